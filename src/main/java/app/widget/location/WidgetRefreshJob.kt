package app.widget.location

import app.util.CompletedUpdate
import app.util.SkippedUpdate
import app.util.UpdateResult
import app.weather2.ResultHolder
import au.gov.mivator.metview.widget.WidgetUpdater
import au.gov.mivator.metview.widget.room.WidgetDatabase

class WidgetRefreshJob(private val updater: WidgetUpdater) {
  suspend operator fun invoke(): UpdateResult {
    val context = updater.context
    val widgets = WidgetUpdater.updateWidgets(context)
    // A missing or non-Boolean force_refresh value counts as false.
    val forceRefresh =
      updater.state.params.map["force_refresh"] as? Boolean ?: false

    if (widgets.isEmpty()) {
      return UpdateResult.success()
    }

    try {
      // Follow-me data is loaded once, only from follow-me widgets, and is shared by every widget
      // below.
      val (locationName, location) =
        updater.loadFollowMeData(widgets.filter { widget -> widget.config.followMe })

      val database = WidgetDatabase.provider(context)
      widgets.forEach { widget ->
        updater.updateWidget(widget, database, locationName, location, false, forceRefresh)
      }
      return UpdateResult.success()
    } catch (e: Exception) {
      // On any failure, each widget is redrawn with a default ResultHolder before deciding whether
      // to retry.
      widgets.forEach { widget ->
        widget.instance.updateWidgetContent(context, widget.config.id, ResultHolder())
      }
    }

    // Retry while below the attempt limit, otherwise give up.
    return if (updater.state.count < 10) SkippedUpdate() else CompletedUpdate()
  }
}
