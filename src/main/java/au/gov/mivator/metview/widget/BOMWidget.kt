/*
 * Serves as the base for home-screen widget providers. It keeps one RemoteViews per widget id,
 * built from whichever layout the subclass's layoutManager marks as active. Each rebuild attaches
 * a tap handler that opens MainActivity and then asks WidgetStore to fetch data. Resizes go
 * through onAppWidgetOptionsChanged and updateLayout, which turn the reported size into a layout
 * choice and rebuild the views. Deletion clears the cached views, the active layout and the stored
 * data. Subclasses fill in the views through the protected setters, which find view ids via the
 * active layout and skip any resource that layout lacks.
 */
package au.gov.mivator.metview.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Build
import android.os.Bundle
import android.widget.RemoteViews

import androidx.appcompat.content.res.AppCompatResources

import au.gov.mivator.metview.MainActivity
import au.gov.mivator.metview.helpers.FirebaseAnalyticsHelper
import au.gov.mivator.metview.widget.layout.LayoutManager
import au.gov.mivator.metview.widget.layout.LayoutResource
import au.gov.mivator.metview.widget.stores.WidgetStore

abstract class BOMWidget : AppWidgetProvider() {

    /**
     * Keyed by widget id and held on this provider instance. Each updateAppWidget replaces the
     * entry, so getRemoteViews returns the most recently built views.
     */
    private val mRemoteViews: MutableMap<Int, RemoteViews> = mutableMapOf()

    abstract val layoutManager: LayoutManager

    /**
     * Views are rebuilt from scratch on every call, so anything set on the previous RemoteViews
     * for this id is dropped. Subclasses that override this get the fresh object from
     * getRemoteViews only after this base version has run.
     */
    open fun updateAppWidget(context: Context, appWidgetId: Int) {
        mRemoteViews[appWidgetId] = RemoteViews(context.packageName, layoutManager.getActiveLayout(appWidgetId).id)

        // The click target is the active layout's root, so a tap anywhere on the widget opens the
        // app.
        mRemoteViews[appWidgetId]!!.createClickThroughIntent(context,
                                                          appWidgetId,
                                                            layoutManager.getActiveLayout(appWidgetId).layoutRootId)

        WidgetStore.fetchIfReady(context, appWidgetId)
    }

    /**
     * Removes this widget's own cached views, layout and stored data before WidgetStore sweeps for
     * widgets that are no longer active.
     */
    open fun cleanAppWidget(context: Context, appWidgetId: Int) {
        mRemoteViews.remove(appWidgetId)
        layoutManager.removeActiveLayout(appWidgetId)
        WidgetStore.clean(context, appWidgetId)
        WidgetStore.cleanInactiveWidgets(context)
    }

    /**
     * this::class.java is the runtime subclass, so only widgets of the concrete provider are
     * returned, not those of other BOMWidget subclasses.
     */
    fun getActiveWidgetIds(context: Context) : IntArray? {
        return getAppWidgetManager(context)?.getAppWidgetIds(ComponentName(context, this::class.java))
    }

    /**
     * Final, so subclasses customise per-widget work through updateAppWidget instead.
     */
    final override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        // There may be multiple widgets active, so update them all
        appWidgetIds.forEach { appWidgetId ->
            // Perform this loop procedure for each App Widget that belongs to this provider
            updateAppWidget(context, appWidgetId)
        }

        super.onUpdate(context, appWidgetManager, appWidgetIds)
    }

    final override fun onDeleted(context: Context, appWidgetIds: IntArray) {
        appWidgetIds.forEach { appWidgetId ->
            // Perform this loop procedure for each App Widget that belongs to this provider
            cleanAppWidget(context, appWidgetId)
            // Sent once for each deleted id, so removing two widgets together logs two events.
            FirebaseAnalyticsHelper.sendEvent(context, ANALYTICS_EVENT_WIDGET_DELETED)
        }

        super.onDeleted(context, appWidgetIds)
    }

    /**
     * Called when the widget is resized. With a null context nothing beyond the superclass call
     * happens.
     */
    final override fun onAppWidgetOptionsChanged(context: Context?, appWidgetManager: AppWidgetManager?, appWidgetId: Int, newOptions: Bundle?) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions)

        context?.let {
            updateLayout(it, appWidgetId)
        }
    }

    fun getOrientation(context: Context) : Int? {
        return context.resources?.configuration?.orientation
    }

    fun updateLayout(context: Context, appWidgetId: Int) {
        // A null orientation compares unequal here, so it follows the landscape branch.
        val isPortrait = getOrientation(context) == Configuration.ORIENTATION_PORTRAIT
        val options = getAppWidgetManager(context)?.getAppWidgetOptions(appWidgetId)

        var width: Int? = null
        var height: Int? = null

        // A size of 0 means it is unknown
        options?.let {
            // Portrait takes min width with max height, and landscape takes max width with min
            // height. For example, portrait options of min width 110 and max height 180 give width
            // 110 and height 180.
            width = (if(isPortrait) it.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH) else it.getInt(
                AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH
            )).let { reportedWidth ->
                if(reportedWidth == 0) null
                else reportedWidth
            }
            height = (if(isPortrait) it.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT) else it.getInt(
                AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT
            )).let { reportedHeight ->
                if(reportedHeight == 0) null
                else reportedHeight
            }
        }

        // The layout changes and the views are rebuilt only when both sizes are known. Otherwise
        // the current layout stays.
        if(width != null && height != null) {
            layoutManager.updateLayout(appWidgetId, width!!, height!!)
            updateAppWidget(context, appWidgetId)
        }

    }

    /**
     * Applies updateLayout to every widget of this provider, for example after an orientation
     * change.
     */
    fun updateLayout(context: Context) {
        getAppWidgetManager(context)?.getAppWidgetIds(ComponentName(context, this::class.java))?.let { widgetIds ->
            // There may be multiple widgets active, so update them all
            widgetIds.forEach { appWidgetId ->
                // Perform this loop procedure for each App Widget that belongs to this provider
                updateLayout(context, appWidgetId)
            }
        }
    }

    fun getAppWidgetManager(context: Context) = AppWidgetManager.getInstance(context)

    fun getDrawable(context: Context, srcId: Int) = AppCompatResources.getDrawable(context, srcId)

    protected fun setLayoutImageViewResource(views: RemoteViews, context: Context, appWidgetId: Int, resource: LayoutResource, srcId: Int) {
        // getResource yields null when the active layout has no view for this resource, and then
        // nothing is set.
        layoutManager.getActiveLayout(appWidgetId).getResource(resource)?.let {

            // On API 21 and later the resource id is passed straight to the view. Older platforms
            // get a bitmap drawn from the drawable instead.
            if(Build.VERSION_CODES.LOLLIPOP <= Build.VERSION.SDK_INT) {
                views.setImageViewResource(it, srcId)
            }
            else {
                // Render the drawable to a bitmap on older platforms
                val bitmap = getDrawable(context, srcId)?.let { drawable ->
                    val bitmap = Bitmap.createBitmap(drawable.intrinsicWidth, drawable.intrinsicHeight, Bitmap.Config.ARGB_8888)
                    val canvas = Canvas(bitmap)
                    drawable.setBounds(0, 0, canvas.width, canvas.height)
                    drawable.draw(canvas)
                    bitmap
                }
                bitmap?.let { bitmap ->
                    views.setImageViewBitmap(it, bitmap)
                }
            }

        }
    }

    protected fun setLayoutTextViewText(views: RemoteViews, appWidgetId: Int, resource: LayoutResource, text: String) {
        layoutManager.getActiveLayout(appWidgetId).getResource(resource)?.let {
            views.setTextViewText(it, text)
        }
    }

    protected fun setLayoutContentDescription(views: RemoteViews, appWidgetId: Int, resource: LayoutResource, text: String) {
        layoutManager.getActiveLayout(appWidgetId).getResource(resource)?.let {
            views.setContentDescription(it, text)
        }
    }

    /**
     * The widget id is used as the request code. PendingIntents that differ only in their extras
     * would otherwise be treated as the same one, and every widget would report the same id.
     */
    private fun RemoteViews.createClickThroughIntent(context: Context, appWidgetId: Int, clickableResourceId: Int) {
        val intent = Intent(context, MainActivity::class.java).apply {
            action = ACTION_WIDGET_CLICK
            putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
        }

        // Assign the pending intent to the clickable resource
        setOnClickPendingIntent(clickableResourceId, PendingIntent.getActivity(context, appWidgetId, intent, 0))
    }

    /**
     * Returns null until updateAppWidget has run for this id, and again after cleanAppWidget.
     */
    fun getRemoteViews(appWidgetId: Int) = mRemoteViews[appWidgetId]

    companion object {
        /**
         * Set as the action on the click intent, so MainActivity can tell a widget tap from other
         * launches.
         */
        const val ACTION_WIDGET_CLICK = "au.gov.mivator.metview.widget.action.WIDGET_CLICK"
        const val ANALYTICS_EVENT_WIDGET_DELETED = "android_widget_deleted"
    }
}
