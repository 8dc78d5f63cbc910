/*
 * Error state for widget previews that pairs the preview error with a WidgetConfig. The error is
 * also passed to WidgetStateError, so its error property returns the same value.
 * WeatherErrorSerializer handles WeatherError fields.
 */
@file:UseSerializers(WeatherErrorSerializer::class)

package app.widget.glance

import app.weather2.WeatherError
import app.weather2.WeatherErrorSerializer
import app.widget.forecast.WidgetConfig
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.UseSerializers

/** Error preview state. Holds the preview error and configuration. */
@Serializable
@SerialName("au.gov.mivator.metview.widget.variations.WidgetState.PreviewError")
data class WidgetStatePreviewError<T>(
  val previewError: WeatherError,
  val widgetConfig: WidgetConfig,
) : WidgetStateError<T>(previewError) {
  /**
   * Prints the short PreviewError label instead of the full class name.
   */
  override fun toString(): String =
    "PreviewError(previewError=$previewError, widgetConfig=$widgetConfig)"
}
