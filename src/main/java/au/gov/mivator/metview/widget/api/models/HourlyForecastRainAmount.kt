/*
 * Holds a rain amount range and its units, which Gson maps from the keys named below.
 */
package au.gov.mivator.metview.widget.api.models

import com.google.gson.annotations.SerializedName

/**
 * Every figure is nullable, and only units is typed non-null.
 */
data class HourlyForecastRainAmount(
    @SerializedName("lower_range") val lowerRange: Double?,
    @SerializedName("upper_range") val upperRange: Double?,
    @SerializedName("min") val min: Double?,
    @SerializedName("max") val max: Double?,
    @SerializedName("units") val units: String
)
