/*
 * Observation metadata read by Gson; all four fields, observation time included, are non-null
 * strings kept unparsed.
 */
package au.gov.mivator.metview.widget.api.models

import com.google.gson.annotations.SerializedName

data class ObsMetadata(
    @SerializedName("response_timestamp") val responseTimestamp: String,
    @SerializedName("issue_time") val issueTime: String,
    @SerializedName("copyright") val copyright: String,
    @SerializedName("observation_time") val observationTime: String
)
