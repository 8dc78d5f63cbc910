/*
 * Holds one hourly forecast entry that Gson builds from a JSON object, mapping each snake_case key
 * to a camelCase property. The "wind" and "rain" objects are read into HourlyForecastWind and
 * HourlyForecastRain.
 */
package au.gov.mivator.metview.widget.api.models

import com.google.gson.annotations.SerializedName

/**
 * Temperatures, dew point, icon descriptor and rain are nullable, so an entry may lack them. Times
 * and forecast-period references stay as raw strings. Gson sets fields by reflection, so the
 * non-null types are not enforced while parsing.
 */
data class HourlyForecast(@SerializedName("time")
                            val time: String,
                          @SerializedName("temp")
                            val temp: Int?,
                          @SerializedName("temp_feels_like")
                            val tempFeelsLike: Int?,
                          @SerializedName("is_night")
                            val isNight: Boolean,
                          @SerializedName("icon_descriptor")
                            val iconDescriptor: String?,
                          @SerializedName("next_forecast_period")
                            val nextForecastPeriod: String,
                          @SerializedName("dew_point")
                            val dewPoint: Double?,
                          @SerializedName("next_three_hourly_forecast_period")
                            val nextThreeHourlyForecastPeriod: String,
                          @SerializedName("wind")
                            val wind: HourlyForecastWind,
                          @SerializedName("relative_humidity")
                            val relativeHumidity: Int,
                          @SerializedName("uv")
                            val uv: Int,
                          @SerializedName("rain")
                            val rain: HourlyForecastRain?)
