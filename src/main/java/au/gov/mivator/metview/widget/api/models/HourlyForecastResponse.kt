/*
 * Wraps a forecast reply: its metadata plus the HourlyForecast entries in JSON array order.
 */
package au.gov.mivator.metview.widget.api.models

import com.google.gson.annotations.SerializedName

data class HourlyForecastResponse(
    @SerializedName("metadata") val metadata: HourlyForecastMetadata,
    @SerializedName("data") val data: List<HourlyForecast>
)
