/*
 * Holds the rain part of one hourly forecast, which Gson fills from the JSON keys named in each
 * SerializedName, with the amount range nested as a HourlyForecastRainAmount.
 */
package au.gov.mivator.metview.widget.api.models

import com.google.gson.annotations.SerializedName

/**
 * The chance fields and the three percentile amounts are nullable, so callers must handle absent
 * values; amount is typed non-null, but Gson sets fields by reflection, so a missing key could
 * still leave it null.
 */
data class HourlyForecastRain(
    @SerializedName("chance") val chance: Int?,
    @SerializedName("chance_of_no_rain_category") val chanceOfNoRainCategory: String?,
    @SerializedName("amount") val amount: HourlyForecastRainAmount,

    @SerializedName("precipitation_amount_10_percent_chance") val precipitationAmount10PercentChance: Double?,
    @SerializedName("precipitation_amount_25_percent_chance") val precipitationAmount25PercentChance: Double?,
    @SerializedName("precipitation_amount_50_percent_chance") val precipitationAmount50PercentChance: Double?
)
