/*
 * Ties each widget kind to the widget object that fills and draws it and to its receiver class, in
 * one map keyed by kind.
 */
package app.widget.glance

import app.widget.daily.DailyWidget
import app.widget.hourly.HourlyWidgetDefinition
import au.gov.mivator.metview.widget.variations.WidgetVariation
import temperature.TemperatureWidget

/** Each widget kind with its widget and receiver. */
object WidgetTypeRegistry {
    /**
     * Every WidgetVariation value has an entry, and each key equals the variation stored inside
     * its value.
     */
    val widgets: Map<WidgetVariation, RegisteredAppWidget<*>> = mapOf(
        WidgetVariation.DAILY to RegisteredAppWidget(WidgetVariation.DAILY, DailyWidget, DailyWidgetReceiver::class.java),
        WidgetVariation.HOURLY to RegisteredAppWidget(WidgetVariation.HOURLY, HourlyWidgetDefinition, HourlyWidgetReceiver::class.java),
        WidgetVariation.TEMPERATURE to
            RegisteredAppWidget(WidgetVariation.TEMPERATURE, TemperatureWidget, TemperatureWidgetReceiver::class.java),
    )
}
