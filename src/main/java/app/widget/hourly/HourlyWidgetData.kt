package app.widget.hourly

import app.widget.forecast.HourlyForecastTimestep
import app.widget.forecast.HourlyForecastTimestepSerializer
import app.widget.forecast.LocationInfo
import app.widget.forecast.LocationInfoSerializer
import app.widget.forecast.WidgetConfig
import app.widget.forecast.WidgetConfigSerializer
import app.widget.glance.ImageSource
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The SerialName fixes the stored type name apart from the Kotlin package. Moving or renaming the
 * class keeps saved state readable, but changing this string does not.
 */
@Serializable
@SerialName("au.gov.mivator.metview.widget.variations.hourly.HourlyWidgetData")
data class HourlyWidgetData(
    @Serializable(with = WidgetConfigSerializer::class)
    override val widgetConfig: WidgetConfig,
    @Serializable(with = LocationInfoSerializer::class)
    override val locationInfo: LocationInfo?,
    val hourlyForecast: List<
            @Serializable(with = HourlyForecastTimestepSerializer::class)
            HourlyForecastTimestep
            >?,
    val hazardCount: Int?
) : ImageSource
