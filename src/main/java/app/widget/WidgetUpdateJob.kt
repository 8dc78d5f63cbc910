/*
 * Saves the chosen widget config, then queues a widget refresh, then ends the configure screen
 * with a success result naming the widget.
 */
package app.widget

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.content.Intent
import app.widget.forecast.WidgetConfig
import au.gov.mivator.metview.widget.WidgetUpdater
import au.gov.mivator.metview.widget.room.WidgetDatabase

class WidgetUpdateJob(private val activity: WidgetConfigActivity, private val widgetConfig: WidgetConfig) {

    suspend fun run() {
        val database = WidgetDatabase.getInstance(activity.applicationContext)
        database.getWidgetConfigDao().updateCache(widgetConfig)
        WidgetUpdater.enqueueRefresh(activity.applicationContext)
        // The host places the widget only when the result names it.
        activity.setResult(Activity.RESULT_OK, Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetConfig.id))
        // This also removes the task from the recent tasks list, so the configure screen does not
        // remain there.
        activity.finishAndRemoveTask()
    }
}
