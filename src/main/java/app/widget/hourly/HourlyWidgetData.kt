/*
 * Holds the serializable snapshot the hourly widget draws: its config, plus a nullable location,
 * hourly forecast list and hazard count. SerialName fixes the name used in encoded data, whatever
 * the class is called.
 */
package app.widget.hourly

import app.widget.forecast.HourlyForecastTimestep
import app.widget.forecast.LocationInfo
import app.widget.forecast.WidgetConfig
import app.widget.glance.WidgetData
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("au.gov.mivator.metview.widget.variations.hourly.HourlyWidgetData")
data class HourlyWidgetData(
    override val widgetConfig: WidgetConfig,
    override val locationInfo: LocationInfo?,
    val hourlyForecast: List<HourlyForecastTimestep>?,
    val hazardCount: Int?
) : WidgetData
