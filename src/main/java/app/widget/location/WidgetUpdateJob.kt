package app.widget.location

import android.content.Context
import androidx.work.WorkManager
import au.gov.mivator.metview.widget.WidgetUpdater

suspend fun updateWidgetsIfNeeded(context: Context) {
  val widgets = WidgetUpdater.getActiveWidgets(context.applicationContext)
  // No widget is placed, so the unique work "WidgetUpdater" is cancelled.
  if (widgets.isEmpty()) {
    WorkManager.getInstance(context.applicationContext).cancelUniqueWork("WidgetUpdater")
  }
}
