/*
 * Sunrise and sunset times as raw strings, bound by Gson to snake_case keys.
 */
package au.gov.mivator.metview.widget.api.models

import com.google.gson.annotations.SerializedName

data class Astronomical(
    @SerializedName("sunrise_time")
    val sunriseTime: String,
    @SerializedName("sunset_time")
    val sunsetTime: String
)
