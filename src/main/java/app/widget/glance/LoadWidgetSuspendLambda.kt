package app.widget.glance

import android.content.Context
import app.weather2.ResultHolder
import app.widget.forecast.WidgetConfig
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.delay

internal suspend fun LoadWidgetSuspendLambda(
  owner: GlanceWidget<*>,
  context: Context,
  request: WidgetConfig,
  retryCount: Ref.IntRef,
) {
  delay(500L)
  try {
    owner.runUpdate(context, request, false)
  } catch (exc: Exception) {
    val e = exc
    // Every failure becomes an error state of the widget whose id the count holds.
    handleError(owner, context, retryCount, e)
  }
}

private suspend fun handleError(
  owner: GlanceWidget<*>,
  context: Context,
  retryCount: Ref.IntRef,
  e: Exception,
) {
  val currentRetry = retryCount.element
  // Exceptions without a message still produce a readable error.
  val message = e.message ?: "Unknown error"
  val error = ResultHolder(message)
  owner.updateWidgetContent(context, currentRetry, error)
}
