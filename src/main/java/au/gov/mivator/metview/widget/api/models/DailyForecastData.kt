package au.gov.mivator.metview.widget.api.models

import com.google.gson.annotations.SerializedName

// Data classes for Daily Forecasts Response

data class DailyForecastData(
    @SerializedName("astronomical")
    val astronomical: Astronomical?,
    @SerializedName("date")
    val date: String,
    @SerializedName("short_text")
    val shortText: String?,
    @SerializedName("extended_text")
    val extendedText: String?,
    @SerializedName("now")
    val now: ForecastNow?,
    @SerializedName("uv")
    val uv: UV?,
    @SerializedName("icon_descriptor")
    val iconDescriptor: String?,
    @SerializedName("temp_min")
    val tempMin: Double?,
    @SerializedName("temp_max")
    val tempMax: Double?,
    @SerializedName("surf_danger")
    val surfDanger: String?,
    @SerializedName("fire_danger_category")
    val fireDangerCategory: FireDangerCategory?,
    @SerializedName("rain")
    val rain: Rain?
)
