package app.widget.glance

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import au.gov.mivator.metview.widget.WidgetUpdater
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import receiver.goAsync
import updates.ActionUpdate
import updates.DeletedUpdate
import updates.InitialUpdate
import updates.OptionsChangedUpdate
import updates.UpdateWidgets

abstract class GlanceWidgetReceiver(widget: GlanceWidget) : AppWidgetProvider() {
    @JvmField
    val widget: GlanceWidget

    @JvmField
    val scope: CoroutineDispatcher

    init {
        scope = Dispatchers.Default
        this.widget = widget
    }

    /**
     * Every failure below is caught, so a malformed intent is logged and dropped rather than
     * thrown out of the receiver.
     */
    final override fun onReceive(context: Context, intent: Intent) {
        try {
            val action = intent.action
            // Debug and locale-change broadcasts redraw through onUpdate. The ids come from the
            // intent when present, otherwise from every widget bound to this receiver.
            if (action == "androidx.glance.appwidget.action.DEBUG_UPDATE" || action == "android.intent.action.LOCALE_CHANGED") {
                val manager = AppWidgetManager.getInstance(context)
                // canonicalName is null for local or anonymous classes; the resulting error is
                // caught and logged below.
                val currentClass = ComponentName(context.packageName, javaClass.canonicalName
                    ?: error("no canonical name"))
                val ids: IntArray = if (intent.hasExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS)) {
                    intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS)!!
                } else {
                    manager.getAppWidgetIds(currentClass)
                }
                onUpdate(context, manager, ids)
            } else if (action == "ACTION_TRIGGER_LAMBDA") {
                val actionKey = intent.getStringExtra("EXTRA_ACTION_KEY")
                    ?: error("Intent is missing ActionKey extra")
                // -1 marks a missing extra, which is then treated as an error.
                val id = intent.getIntExtra("EXTRA_APPWIDGET_ID", -1)
                if (id == -1) error("Intent is missing AppWidgetId extra")

                goAsync(scope) {
                    ActionUpdate(this@GlanceWidgetReceiver, context, id, actionKey)()
                }
            } else {
                super.onReceive(context, intent)
            }
        } catch (cause: Throwable) {
            // Cancellation ends quietly without a log entry.
            if (cause is CancellationException) return
            Log.e("GlanceAppWidget", "Error in Glance App Widget", cause)
        }
    }

    final override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        updateWidgets(context, appWidgetManager, appWidgetIds)
        // Besides redrawing, each update also runs WidgetUpdater.
        WidgetUpdater.update(context.applicationContext)
    }

    fun updateWidgets(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        goAsync(scope) { UpdateWidgets(this@GlanceWidgetReceiver, context, appWidgetIds)() }
    }

    final override fun onAppWidgetOptionsChanged(context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int, newOptions: Bundle) {
        goAsync(scope) { OptionsChangedUpdate(this@GlanceWidgetReceiver, context, appWidgetId, newOptions)() }
    }

    final override fun onDeleted(context: Context, appWidgetIds: IntArray) {
        goAsync(scope) { DeletedUpdate(this@GlanceWidgetReceiver, context, appWidgetIds)() }
    }

    final override fun onDisabled(context: Context) {
        super.onDisabled(context)
        // onDisabled runs when the last widget is removed, so the scheduled updates stop with it.
        WidgetUpdater.cancel(context.applicationContext)
    }

    final override fun onEnabled(context: Context?) {
        super.onEnabled(context)
        if (context != null) {
            val applicationContext = context.applicationContext
            if (applicationContext != null) {
                // onEnabled runs when the first widget is added, which starts the scheduled
                // updates.
                WidgetUpdater.schedule(applicationContext)
            }
        }
    }

    companion object {
        @JvmStatic
        fun launchInitialUpdate(widget: GlanceWidgetReceiver, scope: CoroutineScope, context: Context) {
            scope.launch { InitialUpdate(context, widget)() }
        }
    }
}
