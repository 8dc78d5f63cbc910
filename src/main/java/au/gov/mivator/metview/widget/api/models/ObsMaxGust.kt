/*
 * Maximum gust with nullable speeds in kilometres and knots and a non-null time string.
 */
package au.gov.mivator.metview.widget.api.models

import com.google.gson.annotations.SerializedName

data class ObsMaxGust(
    @SerializedName("speed_kilometre") val speedKilometre: Double?,
    @SerializedName("speed_knot") val speedKnot: Double?,
    @SerializedName("time") val time: String
)
