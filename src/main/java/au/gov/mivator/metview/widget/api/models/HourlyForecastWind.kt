/*
 * Holds wind for one hourly forecast, giving the speed and gust speed in both kilometres and
 * knots, as Gson maps them.
 */
package au.gov.mivator.metview.widget.api.models

import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable, so any one may be absent.
 */
data class HourlyForecastWind(
    @SerializedName("speed_kilometre") val speedKilometre: Double?,
    @SerializedName("speed_knot") val speedKnot: Double?,
    @SerializedName("direction") val direction: String?,
    @SerializedName("gust_speed_kilometre") val gustSpeedKilometre: Double?,
    @SerializedName("gust_speed_knot") val gustSpeedKnot: Double?
)
