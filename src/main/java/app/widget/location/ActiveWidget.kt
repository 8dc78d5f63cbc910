package app.widget.location

import app.widget.forecast.WidgetConfig
import app.widget.glance.WidgetGlanceAppWidget
import app.widget.glance.WidgetStore

/**
 * Equality and hashCode compare config, variation and instance together.
 */
internal data class ActiveWidget(
  val config: WidgetConfig,
  val variation: WidgetStore,
  val instance: WidgetGlanceAppWidget,
)
