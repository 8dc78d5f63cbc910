/*
 * Bundles the config, location, observations and daily forecast for a temperature widget as one
 * serializable WidgetData, with the last three each allowed to be null.
 */
package temperature

import app.widget.forecast.DailyForecast
import app.widget.forecast.LocationInfo
import app.widget.forecast.Observations
import app.widget.forecast.WidgetConfig
import app.widget.glance.WidgetData
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The explicit SerialName is the type name written into serialized output, whatever this class's
 * package.
 */
@Serializable
@SerialName("au.gov.mivator.metview.widget.variations.temperature.TemperatureData")
data class TemperatureData(
    override val widgetConfig: WidgetConfig,
    override val locationInfo: LocationInfo?,
    val observations: Observations?,
    val dailyForecast : DailyForecast?
) : WidgetData
