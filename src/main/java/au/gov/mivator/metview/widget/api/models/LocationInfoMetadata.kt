package au.gov.mivator.metview.widget.api.models

import com.google.gson.annotations.SerializedName

/**
 * Gson sets these by reflection, so a missing key can leave these non-null Strings null.
 */
data class LocationInfoMetadata(
    @SerializedName("response_timestamp") val responseTimestamp: String,
    @SerializedName("copyright") val copyright: String
)
