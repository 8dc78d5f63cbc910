/*
 * Runs one widget refresh pass for a background worker. It resolves a geohash for follow-me
 * widgets, then passes every active widget to WidgetUpdater.updateWidget with that result. If
 * there are no widgets, it succeeds at once. If anything throws, each widget gets an empty
 * ResultHolder.
 */
package app.widget.location

import androidx.work.ListenableWorker
import app.weather2.ResultHolder
import au.gov.mivator.metview.widget.WidgetUpdater
import au.gov.mivator.metview.widget.room.WidgetDatabase

class WidgetRefreshJob(private val updater: WidgetUpdater) {
  suspend operator fun invoke(): ListenableWorker.Result {
    val context = updater.applicationContext
    val widgets = WidgetUpdater.getActiveWidgets(context)
    val forceRefresh =
      updater.inputData.keyValueMap["force_refresh"] as? Boolean ?: false

    if (widgets.isEmpty()) {
      return ListenableWorker.Result.success()
    }

    try {
      val (geohash, error) =
        WidgetUpdater.fetchGeohash(updater, ArrayList(widgets.filter { widget -> widget.config.followMe }))

      val database = WidgetDatabase.getInstance(context)
      widgets.forEach { widget ->
        WidgetUpdater.updateWidget(updater, widget, database, geohash, error, false, forceRefresh)
      }
      return ListenableWorker.Result.success()
    } catch (e: Exception) {
      widgets.forEach { widget ->
        widget.instance.updateWidgetContent(context, widget.config.id, ResultHolder())
      }
    }

    // Retry while below the attempt limit, otherwise give up.
    return if (updater.runAttemptCount < 10) ListenableWorker.Result.retry() else ListenableWorker.Result.failure()
  }
}
