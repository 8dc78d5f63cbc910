/*
 * Gust speed in kilometres and knots; either may be null.
 */
package au.gov.mivator.metview.widget.api.models

import com.google.gson.annotations.SerializedName

data class ObsGust(
    @SerializedName("speed_kilometre") val speedKilometre: Double?,
    @SerializedName("speed_knot") val speedKnot: Double?
)
