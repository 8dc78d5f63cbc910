/*
 * Wraps a daily forecasts reply: metadata plus a list of DailyForecastData, which may be null.
 */
package au.gov.mivator.metview.widget.api.models

import com.google.gson.annotations.SerializedName

data class DailyForecastsResponse(
    @SerializedName("metadata")
    val metadata: Metadata,
    @SerializedName("data")
    val data: List<DailyForecastData>?
)
