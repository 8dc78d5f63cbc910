/*
 * Holds the observation payload that Gson fills from JSON, matching each field to its
 * SerializedName key; scalar readings are nullable, while wind, gust and station are nested
 * objects declared non-null.
 */
package au.gov.mivator.metview.widget.api.models

import com.google.gson.annotations.SerializedName

data class ObservationData(
    @SerializedName("temp")
    val temp: Double?,
    @SerializedName("temp_feels_like")
    val tempFeelsLike: Double?,
    @SerializedName("wind")
    val wind: ObsWind,
    @SerializedName("gust")
    val gust: ObsGust,
    @SerializedName("max_gust")
    val maxGust: ObsMaxGust?,
    @SerializedName("max_temp")
    val maxTemp: ObsMaxTemp?,
    @SerializedName("min_temp")
    val minTemp: ObsMinTemp?,
    @SerializedName("rain_since_9am")
    val rainSince9am: Double?,
    @SerializedName("humidity")
    val humidity: Int?,
    @SerializedName("station")
    val station: ObsStation
)
