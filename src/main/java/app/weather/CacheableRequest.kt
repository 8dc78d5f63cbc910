package app.weather

import android.util.Log
import app.widget.forecast.WeatherCacheDao
import app.weather2.Weather500Error
import au.gov.mivator.metview.widget.api.WeatherApiService
import java.net.HttpURLConnection
import java.util.concurrent.TimeUnit
import kotlin.coroutines.cancellation.CancellationException
import com.google.gson.Gson
import okhttp3.OkHttpClient
import retrofit2.HttpException
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Abstract base for weather API caching with TTL-based invalidation.
 *
 * Template method pattern: [fetchIfStale] contains shared control flow (TTL checks,
 * hard expiry detection, error handling). Subclasses override [readTimestamp] and
 * [fetchAndStore] to provide DAO-specific read/write operations.
 */
abstract class CacheableRequest(
    private val refreshIntervalMs: Long,
) {
    // Created on first access.
    val client by lazy { OkHttpClient.Builder().build() }

    /**
     * The base URL is the API's own unless the system property weather.api.url names another.
     */
    protected val apiService: WeatherApiService by lazy {
        val baseUrl = System.getProperty("weather.api.url")?.trimEnd('/')?.plus("/") ?: "https://api.forecast.example/v1/"
        Retrofit.Builder().baseUrl(baseUrl).client(client).addConverterFactory(GsonConverterFactory.create(Gson()))
            .build().create(WeatherApiService::class.java)
    }

    /**
     * Hard expiry is one hour regardless of refreshIntervalMs; with a 10-minute refresh, a
     * 65-minute-old entry is both stale and hard-expired.
     */
    private val staleAfterMs = TimeUnit.HOURS.toMillis(1)

    /**
     * Fetches data if the cache is stale or forced refresh is requested.
     *
     * Checks cache freshness against refreshIntervalMs (or staleAfterMs for hard expiry).
     * If stale, calls [fetchAndStore] to refresh the data. On error, logs the failure;
     * an HTTP 500 is rethrown as [Weather500Error].
     *
     * @param db the forecast DAO
     * @param geohash the geohash key for cache lookup
     * @param forceRefresh if true, bypass TTL and always refresh
     */
    suspend fun fetchIfStale(db: WeatherCacheDao, geohash: String, forceRefresh: Boolean) {
        // Wall-clock time; if the clock moves back, now - cachedAt goes negative and the entry
        // counts as fresh.
        val now = System.currentTimeMillis()
        val cachedAt = readTimestamp(db, geohash)
        val isHardExpired =
            if (cachedAt != null) {
                (now - cachedAt) >= staleAfterMs
            } else {
                // With no stored entry there is nothing to delete, so it is never hard-expired.
                false
            }

        // forceRefresh bypasses the refresh interval but does not force a hard-expiry delete.
        val isStale =
            when {
                forceRefresh -> true
                cachedAt == null -> true
                else -> (now - cachedAt) >= refreshIntervalMs
            }

        if (!isStale) return

        // The hard-expiry flag is handed on so the subclass can drop the old row.
        fetchAndStoreLogged(db, geohash, isHardExpired)
    }

    /**
     * Calls [fetchAndStore] and logs any failure.
     */
    private suspend fun fetchAndStoreLogged(db: WeatherCacheDao, geohash: String, isHardExpired: Boolean) {
        try {
            fetchAndStore(db, geohash, isHardExpired)
        } catch (e: HttpException) {
            Log.e("CacheableRequest", "API call failed with HTTP error: ${e.code()}", e)
            // Only a 500 escapes; other HTTP codes are logged and swallowed, leaving the existing
            // cache as is.
            if (e.code() == HttpURLConnection.HTTP_INTERNAL_ERROR) throw Weather500Error()
        } catch (e: Exception) {
            // A cancelled caller is not a failed call: the cancellation goes on up.
            if (e is CancellationException) throw e
            Log.e("CacheableRequest", "API call failed with an unexpected error", e)
        }
    }

    /**
     * Returns the fetchedAt timestamp from the cache, or null if missing.
     *
     * Subclass-specific: each cache table has its own timestamp field. Implement this
     * method to extract the timestamp from the appropriate cache table.
     *
     * @param db the forecast DAO
     * @param geohash the geohash key
     * @return timestamp in milliseconds, or null if no cache entry exists
     */
    abstract suspend fun readTimestamp(db: WeatherCacheDao, geohash: String): Long?

    /**
     * Fetches data from the API, parses it, and persists to cache.
     *
     * Subclass-specific: maps the response to the cache entity, replaces the stored row
     * and records the fetch time. If isHardExpired is true, the stored row is deleted
     * before fetching.
     *
     * @param db the forecast DAO
     * @param geohash the geohash key
     * @param isHardExpired if true, delete old cache before fetch
     */
    abstract suspend fun fetchAndStore(db: WeatherCacheDao, geohash: String, isHardExpired: Boolean)
}
