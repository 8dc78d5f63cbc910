/*
 * Forecast metadata read by Gson; timestamps stay raw strings, while region and type are nullable
 * and may be absent.
 */
package au.gov.mivator.metview.widget.api.models

import com.google.gson.annotations.SerializedName

data class Metadata(
    @SerializedName("response_timestamp") val responseTimestamp: String,
    @SerializedName("issue_time") val issueTime: String,
    @SerializedName("forecast_region") val forecastRegion: String?,
    @SerializedName("forecast_type") val forecastType: String?
)
