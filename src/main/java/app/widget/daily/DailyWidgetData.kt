package app.widget.daily

import Q2.LocationInfo
import Q2.DailyForecast
import Q2.Observations
import Q2.WidgetConfig
import T2.ImageSource
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The fixed serial name keeps the serialized tag unchanged even if this class is renamed or moved.
 */
@Serializable
@SerialName("au.gov.mivator.metview.widget.variations.daily.DailyWidgetData")
data class DailyWidgetData(
    override val widgetConfig: WidgetConfig,
    override val locationInfo: LocationInfo?,
    val observationData: Observations?,
    val dailyForecastData: DailyForecast?,
    val hazardCount: Int?
) : ImageSource
