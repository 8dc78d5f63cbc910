/*
 * Refreshes the cached hazard count every minute. The timestamp is read with a raw query on
 * hazard_count, run through ForecastReadCallable in a non-writing Room call. A refresh stores how
 * many hazards the API returned for the geohash, replacing the previous row.
 */
package app.weather

import android.os.CancellationSignal
import app.price.CacheUpdateBlock
import app.widget.forecast.WeatherCacheDao
import app.widget.forecast.ForecastReadCallable
import app.widget.forecast.GeohashDeleteCallable
import app.widget.forecast.HazardCount
import androidx.room.CoroutinesRoom
import androidx.room.RoomSQLiteQuery
import java.util.concurrent.TimeUnit

/**
 * Caches hazard counts with 1-minute refresh interval.
 */
@Suppress("TooManyFunctions")
class HazardCache : CacheableRequest(
    refreshIntervalMs = TimeUnit.MILLISECONDS.convert(1, TimeUnit.MINUTES),
) {
    override suspend fun readTimestamp(db: WeatherCacheDao, geohash: String): Long? {
        val sql = "SELECT * FROM hazard_count WHERE geohash = ?"
        // The query is acquired with one bind slot, which holds the geohash.
        @Suppress("DEPRECATION") val query = RoomSQLiteQuery.acquire(sql, 1)
        if (geohash == null) query.bindNull(1) else query.bindString(1, geohash)
        @Suppress("DEPRECATION")
        val row = CoroutinesRoom.execute(
            db.database,
            false,
            CancellationSignal(),
            ForecastReadCallable(db, query, 4),
        )
        // If there is no row, the result is null, and CacheableRequest then treats the entry as
        // stale.
        return (row as HazardCount?)?.fetchedAt
    }

    override suspend fun fetchAndStore(db: WeatherCacheDao, geohash: String, isHardExpired: Boolean) {
        if (isHardExpired) CoroutinesRoom.execute(db.database, true, GeohashDeleteCallable(db, geohash, 2))
        val response = apiService.getHazards(geohash)
        // The old row is deleted only after getHazards returns, so an exception from the request
        // leaves the previous count unless hard expiry already removed it.
        CoroutinesRoom.execute(db.database, true, GeohashDeleteCallable(db, geohash, 2))
        // The count is the size of the returned list: three hazards store 3. An empty list still
        // stores 0 with a fresh timestamp.
        val entity = HazardCount(
            count = response.data.size,
            geohash = geohash,
            fetchedAt = System.currentTimeMillis(),
        )
        CoroutinesRoom.execute(db.database, true, CacheUpdateBlock(6, db, entity))
    }
}
