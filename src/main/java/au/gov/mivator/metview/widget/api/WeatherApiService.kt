/*
 * Declares the five GET calls of the weather API. Each call is addressed by a geohash path segment
 * and answered with its own response model. Retrofit generates the implementation. Because these
 * are suspend functions, they run inside coroutines and throw, rather than return, when a call
 * fails or the status is not 2xx.
 */
package au.gov.mivator.metview.widget.api

import au.gov.mivator.metview.widget.api.models.DailyForecastsResponse
import au.gov.mivator.metview.widget.api.models.HazardsResponse
import au.gov.mivator.metview.widget.api.models.HourlyForecastResponse
import au.gov.mivator.metview.widget.api.models.LocationInfoResponse
import au.gov.mivator.metview.widget.api.models.ObservationsResponse
import retrofit2.http.GET
import retrofit2.http.Path

/** The weather API as the Glance widgets' caches call it (Retrofit). */
interface WeatherApiService {
    /**
     * Retrofit URL-encodes the geohash into {geohash} exactly as the caller passes it, whether
     * that is a full geohash or a prefix.
     */
    @GET("locations/{geohash}")
    suspend fun getLocationInfo(@Path("geohash") geohash: String): LocationInfoResponse

    @GET("locations/{geohash}/forecasts/daily")
    suspend fun getDailyForecasts(@Path("geohash") geohash: String): DailyForecastsResponse

    @GET("locations/{geohash}/observations")
    suspend fun getObservations(@Path("geohash") geohash: String): ObservationsResponse

    @GET("locations/{geohash}/forecasts/hourly")
    suspend fun getHourlyForecast(@Path("geohash") geohash: String): HourlyForecastResponse

    @GET("locations/{geohash}/warnings")
    suspend fun getHazards(@Path("geohash") geohash: String): HazardsResponse
}
