package app.widget.location

import android.content.Context
import androidx.work.WorkManager
import au.gov.mivator.metview.widget.WidgetUpdater

suspend fun updateWidgetsIfNeeded(context: Context) {
  val updatedIDs = WidgetUpdater.updateWidgets(context.applicationContext)
  // No widget was updated, so the unique work "WidgetUpdater" is cancelled.
  if (updatedIDs.isEmpty()) {
    WorkManager.getInstance(context.applicationContext).cancelUniqueWork("WidgetUpdater")
  }
}
