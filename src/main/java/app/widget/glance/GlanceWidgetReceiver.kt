/*
 * Three concrete receivers each pass one widget object to a shared base, which gives it to Glance
 * as the widget to render and calls WidgetUpdater after Glance's own handling of the update,
 * enable and disable broadcasts.
 */
package app.widget.glance

import android.appwidget.AppWidgetManager
import android.content.Context
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.GlanceAppWidgetReceiver
import app.widget.daily.DailyWidget
import app.widget.hourly.HourlyWidgetDefinition
import au.gov.mivator.metview.widget.WidgetUpdater
import temperature.TemperatureWidget

/**
 * Glance's receiver for one widget kind, with the app's hooks: every update also runs
 * WidgetUpdater, and the periodic refresh lives from the first placed widget to the last.
 */
abstract class GlanceWidgetReceiver(widget: GlanceWidget<*>) : GlanceAppWidgetReceiver() {
    @JvmField
    val widget: GlanceWidget<*>

    init {
        this.widget = widget
    }

    /**
     * Glance renders whatever this returns, so the widget object passed by each subclass decides
     * what is drawn.
     */
    override val glanceAppWidget: GlanceAppWidget get() = widget

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        super.onUpdate(context, appWidgetManager, appWidgetIds)
        // The application context is passed, not the receiver's own context, which is only valid
        // during this broadcast.
        WidgetUpdater.update(context.applicationContext)
    }

    override fun onDisabled(context: Context) {
        super.onDisabled(context)
        WidgetUpdater.cancel(context.applicationContext)
    }

    override fun onEnabled(context: Context?) {
        super.onEnabled(context)
        // Here the context is nullable, so scheduling is skipped if it or its application context
        // is null, while super still runs first.
        if (context != null) {
            val applicationContext = context.applicationContext
            if (applicationContext != null) {
                WidgetUpdater.schedule(applicationContext)
            }
        }
    }
}

class DailyWidgetReceiver : GlanceWidgetReceiver(DailyWidget)

class HourlyWidgetReceiver : GlanceWidgetReceiver(HourlyWidgetDefinition)

class TemperatureWidgetReceiver : GlanceWidgetReceiver(TemperatureWidget)
