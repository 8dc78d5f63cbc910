/*
 * Refreshes the cached daily forecast every 10 minutes. The timestamp comes from the stored row's
 * fetchedAt. A refresh requests daily forecasts for the geohash and maps the first entry's now,
 * rain and text fields into a DailyForecast row. It then deletes the geohash's old row and writes
 * the new one, each in its own Room write transaction.
 */
package app.weather

import app.price.CacheUpdateBlock
import app.widget.forecast.DailyForecast
import app.widget.forecast.WeatherCacheDao
import app.widget.forecast.GeohashDeleteCallable
import androidx.room.CoroutinesRoom
import java.util.concurrent.TimeUnit

/**
 * Caches daily forecasts with 10-minute refresh interval.
 */
@Suppress("TooManyFunctions")
class DailyForecastCache : CacheableRequest(
    refreshIntervalMs = TimeUnit.MINUTES.toMillis(10),
) {
    override suspend fun readTimestamp(db: WeatherCacheDao, geohash: String): Long? {
        return db.getDailyForecast(geohash)?.fetchedAt
    }

    override suspend fun fetchAndStore(db: WeatherCacheDao, geohash: String, isHardExpired: Boolean) {
        // On hard expiry the old row is removed before the network call, so a failed fetch leaves
        // no row, and readTimestamp then returns null.
        if (isHardExpired) CoroutinesRoom.execute(db.database, true, GeohashDeleteCallable(db, geohash, 3))
        val response = apiService.getDailyForecasts(geohash)
        // If data is missing or empty, nothing is written, so the existing row and its timestamp
        // stay as they were.
        val dto = response.data?.firstOrNull() ?: return
        // fetchedAt is set after the response arrives, so the next staleness check counts from
        // this write.
        val entity = DailyForecast(
            geohash = geohash,
            date = dto.date,
            isNight = dto.now?.isNight,
            nowLabel = dto.now?.nowLabel,
            laterLabel = dto.now?.laterLabel,
            tempNow = dto.now?.tempNow,
            tempLater = dto.now?.tempLater,
            rainMin = dto.rain?.amount?.lowerRange,
            rainMax = dto.rain?.amount?.upperRange,
            rainUnits = dto.rain?.amount?.units,
            fetchedAt = System.currentTimeMillis(),
            shortText = dto.shortText,
            iconDescriptor = dto.iconDescriptor,
        )
        // The old row is deleted only once a usable entry exists, so a failed request keeps the
        // previous forecast.
        CoroutinesRoom.execute(db.database, true, GeohashDeleteCallable(db, geohash, 3))
        CoroutinesRoom.execute(db.database, true, CacheUpdateBlock(7, db, entity))
    }
}
