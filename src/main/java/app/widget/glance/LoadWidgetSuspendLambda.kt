package app.widget.glance

import android.content.Context
import app.weather2.WeatherError
import app.widget.forecast.WidgetConfig
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.delay

internal suspend fun LoadWidgetSuspendLambda(
  owner: GlanceWidget,
  context: Context,
  request: WidgetConfig,
  retryCount: Ref.IntRef,
) {
  delay(500L)
  try {
    owner.refreshWidget(context, request, false)
  } catch (exc: Exception) {
    val e = exc
    // Every failure becomes an error state with the current retry count. The count is passed
    // through unchanged here.
    handleError(owner, context, retryCount, e)
  }
}

private suspend fun handleError(
  owner: GlanceWidget,
  context: Context,
  retryCount: Ref.IntRef,
  e: Exception,
) {
  val currentRetry = retryCount.element
  // Exceptions without a message still produce a readable error.
  val message = e.message ?: "Unknown error"
  val error = WeatherError(message)
  owner.setErrorState(context, currentRetry, error)
}
