/*
 * Gson reads a location-info payload into this pair of metadata and data.
 */
package au.gov.mivator.metview.widget.api.models

import com.google.gson.annotations.SerializedName

data class LocationInfoResponse(
    @SerializedName("metadata") val metadata: LocationInfoMetadata,
    @SerializedName("data") val data: LocationInfoData
)
