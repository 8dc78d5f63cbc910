/*
 * Top-level object Gson parses from an observations reply, pairing its metadata with one
 * observation.
 */
package au.gov.mivator.metview.widget.api.models

import com.google.gson.annotations.SerializedName

data class ObservationsResponse(
    @SerializedName("metadata")
    val metadata: ObsMetadata,
    @SerializedName("data")
    val data: ObservationData
)
