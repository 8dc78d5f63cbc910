/*
 * Bundles one widget's config, its variation and its GlanceWidget instance as a single value.
 */
package app.widget.location

import app.widget.forecast.WidgetConfig
import app.widget.glance.GlanceWidget
import au.gov.mivator.metview.widget.variations.WidgetVariation

data class ActiveWidget(
  val config: WidgetConfig,
  val variation: WidgetVariation,
  val instance: GlanceWidget<*>,
)
