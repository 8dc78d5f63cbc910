/*
 * Holds a required night flag plus optional now and later labels and temperatures, each read by
 * Gson from its snake_case key.
 */
package au.gov.mivator.metview.widget.api.models

import com.google.gson.annotations.SerializedName

data class ForecastNow(
    @SerializedName("is_night")
    val isNight: Boolean,
    @SerializedName("now_label")
    val nowLabel: String?,
    @SerializedName("later_label")
    val laterLabel: String?,
    @SerializedName("temp_now")
    val tempNow: Double?,
    @SerializedName("temp_later")
    val tempLater: Double?
)
