/*
 * Carries one observed wind reading parsed by Gson, with speed in both units and the direction as
 * text.
 */
package au.gov.mivator.metview.widget.api.models

import com.google.gson.annotations.SerializedName

data class ObsWind(
    @SerializedName("speed_kilometre")
    val speedKilometre: Double?,
    @SerializedName("speed_knot")
    val speedKnot: Double?,
    @SerializedName("direction")
    val direction: String?
)
