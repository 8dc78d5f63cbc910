package app.widget.glance

import au.gov.mivator.metview.widget.variations.WidgetVariation

/**
 * Contains all the information needed to register the receiver for a given widget variation.
 *
 * @param T the widget state this variation uses
 */
data class RegisteredAppWidget<T : WidgetData>(
  val variation: WidgetVariation,
  val instance: GlanceWidget<T>,
  val receiverClass: Class<*>,
)
