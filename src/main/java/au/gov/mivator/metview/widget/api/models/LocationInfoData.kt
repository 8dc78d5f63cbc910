/*
 * Describes one forecast location, which Gson maps from the keys named below: its identifiers,
 * name, state, coordinates, timezone and marine details.
 */
package au.gov.mivator.metview.widget.api.models

import com.google.gson.annotations.SerializedName

/**
 * Only tidalPoint and marineAreaId are nullable; hasWave is a primitive Boolean, so it reads false
 * if its key is missing.
 */
data class LocationInfoData(
    @SerializedName("id") val id: String,
    @SerializedName("geohash") val geohash: String,
    @SerializedName("name") val name: String,
    @SerializedName("state") val state: String,
    @SerializedName("latitude") val latitude: Double,
    @SerializedName("longitude") val longitude: Double,
    @SerializedName("tidal_point") val tidalPoint: String?,
    @SerializedName("marine_area_id") val marineAreaId: String?,
    @SerializedName("has_wave") val hasWave: Boolean,
    @SerializedName("timezone") val timezone: String
)
