/*
 * Describes forecast rain as Gson reads it from JSON: a chance, a category label for no rain, an
 * optional amount range, and three precipitation amounts keyed by percent chance, all nullable.
 */
package au.gov.mivator.metview.widget.api.models

import com.google.gson.annotations.SerializedName

data class Rain(
    @SerializedName("chance")
    val chance: Double?,
    @SerializedName("chance_of_no_rain_category")
    val chanceOfNoRainCategory: String?,
    @SerializedName("amount")
    val amount: RainAmount?,
    @SerializedName("precipitation_amount_25_percent_chance")
    val precipitationAmount25PercentChance: Double?,
    @SerializedName("precipitation_amount_50_percent_chance")
    val precipitationAmount50PercentChance: Double?,
    @SerializedName("precipitation_amount_75_percent_chance")
    val precipitationAmount75PercentChance: Double?
)
