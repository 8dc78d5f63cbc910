/*
 * Serializable snapshot of one daily widget's inputs: its config, cached location, observations,
 * forecast and hazard count. DailyWidget.readWidgetData builds it, and DailyWidget.dataSerializer
 * encodes and decodes it.
 */
package app.widget.daily

import app.widget.forecast.LocationInfo
import app.widget.forecast.DailyForecast
import app.widget.forecast.Observations
import app.widget.forecast.WidgetConfig
import app.widget.glance.WidgetData
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The fixed SerialName keeps the serialized type name apart from this class's package, so moving
 * the class leaves it unchanged. Changing the string would change what encoded data is expected to
 * carry.
 */
@Serializable
@SerialName("au.gov.mivator.metview.widget.variations.daily.DailyWidgetData")
data class DailyWidgetData(
    override val widgetConfig: WidgetConfig,
    override val locationInfo: LocationInfo?,
    val observationData: Observations?,
    val dailyForecastData: DailyForecast?,
    val hazardCount: Int?
) : WidgetData
