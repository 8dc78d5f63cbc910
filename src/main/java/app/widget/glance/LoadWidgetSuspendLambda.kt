/*
 * Runs a delayed widget update and, if it throws, wraps the exception message in a ResultHolder
 * and hands it to owner.updateWidgetContent for the id held in widgetIdRef.
 */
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
  widgetIdRef: Ref.IntRef,
) {
  // Cancellation during this 500 ms wait propagates to the caller, because the wait sits outside
  // the try.
  delay(500L)
  try {
    owner.runUpdate(context, request, false)
  } catch (e: Exception) {
    // Every failure becomes an error state of the widget whose id the ref holds.
    handleError(owner, context, widgetIdRef, e)
  }
}

private suspend fun handleError(
  owner: GlanceWidget<*>,
  context: Context,
  widgetIdRef: Ref.IntRef,
  e: Exception,
) {
  // The id is read when the failure happens, so the ref's value at that moment is used.
  val widgetId = widgetIdRef.element
  val message = e.message ?: "Unknown error"
  val error = ResultHolder(message)
  owner.updateWidgetContent(context, widgetId, error)
}
