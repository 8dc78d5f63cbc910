package app.widget

import app.widget.forecast.WidgetConfig
import au.gov.mivator.metview.widget.WidgetUpdater
import au.gov.mivator.metview.widget.room.WidgetDatabase

class WidgetUpdateJob(private val activity: WidgetConfigActivity, private val widgetConfig: WidgetConfig) {

    suspend fun run() {
        val provider = WidgetDatabase.databaseProvider
        val database = provider.getDatabase(activity.applicationContext)
        // Runs before the refresh is queued, so the refresh is queued only after this write
        // returns.
        database.forecastDao.updateCache(widgetConfig)
        WidgetUpdater.enqueueRefresh(activity.applicationContext)
        // -1 is Activity.RESULT_OK
        activity.setResult(-1)
        activity.finishAndRemoveTask()
    }
}
