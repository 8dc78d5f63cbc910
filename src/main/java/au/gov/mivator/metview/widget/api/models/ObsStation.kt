/*
 * Station details read by Gson: identifier, name and integer distance, each nullable; toString
 * prints all three, nulls included.
 */
package au.gov.mivator.metview.widget.api.models

import com.google.gson.annotations.SerializedName

data class ObsStation(
    @SerializedName("bom_id") val bomId: String?,
    @SerializedName("name") val name: String?,
    @SerializedName("distance") val distance: Int?
) {
    override fun toString(): String =
        "ObsStation(bomId=$bomId, name=$name, distance=$distance)"
}
