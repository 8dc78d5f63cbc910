/*
 * Loading state for widget previews that carries a WidgetConfig and keeps WidgetStateLoading's
 * default message.
 */
package app.widget.glance

import app.widget.forecast.WidgetConfig
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Loading preview state. Holds a configuration to preview. */
@Serializable
@SerialName("au.gov.mivator.metview.widget.variations.WidgetState.PreviewLoading")
data class WidgetStatePreviewLoading<T>(val widgetConfig: WidgetConfig) : WidgetStateLoading<T>() {
  /**
   * Prints a short label instead of the full class name.
   */
  override fun toString(): String = "PreviewLoading(widgetConfig=$widgetConfig)"
}
