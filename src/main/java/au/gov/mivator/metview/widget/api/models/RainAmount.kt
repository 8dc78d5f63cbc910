/*
 * Holds a rain amount range parsed by Gson; each numeric bound may be null, but units is declared
 * non-null.
 */
package au.gov.mivator.metview.widget.api.models

import com.google.gson.annotations.SerializedName

data class RainAmount(
    @SerializedName("lower_range")
    val lowerRange: Double?,
    @SerializedName("upper_range")
    val upperRange: Double?,
    @SerializedName("min")
    val min: Double?,
    @SerializedName("max")
    val max: Double?,
    @SerializedName("units")
    val units: String
)
