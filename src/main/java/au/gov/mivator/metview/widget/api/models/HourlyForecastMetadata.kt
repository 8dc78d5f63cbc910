package au.gov.mivator.metview.widget.api.models

import com.google.gson.annotations.SerializedName

/**
 * issueTime is non-null here, unlike HazardData.issueTime, yet Gson can still leave it null.
 */
data class HourlyForecastMetadata(@SerializedName("response_timestamp")
                                    val responseTimestamp: String,
                                  @SerializedName("issue_time")
                                    val issueTime: String,
                                  @SerializedName("copyright")
                                    val copyright: String)
