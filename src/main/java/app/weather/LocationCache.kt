/*
 * Caches one location record per geohash in the Room database, refreshed from the API service,
 * with a ten-minute lifetime passed to CacheableRequest. fetchAndStore clears the geohash's rows
 * through the delete callable with code 4, first before the request when hard-expired and again
 * after it returns, then inserts a new LocationInfo stamped with the current time through
 * CacheUpdateBlock. readTimestamp reads that stamp back.
 */
package app.weather

import androidx.room.CoroutinesRoom
import app.price.CacheUpdateBlock
import app.widget.forecast.WeatherCacheDao
import app.widget.forecast.GeohashDeleteCallable
import app.widget.forecast.LocationInfo
import java.util.concurrent.TimeUnit

/**
 * Ten minutes converts to 600,000 milliseconds, which becomes this cache's lifetime.
 */
class LocationCache : CacheableRequest(
    TimeUnit.MILLISECONDS.convert(10L, TimeUnit.MINUTES)
) {


    override suspend fun fetchAndStore(dao: WeatherCacheDao, geohash: String, isHardExpired: Boolean) {
        if (isHardExpired) {
            CoroutinesRoom.execute(dao.database, true, GeohashDeleteCallable(dao, geohash, 4))
        }
        val networkResponse = apiService.getLocationInfo(geohash)
        // Existing rows are cleared only after the request returns, so unless hard-expired a failed
        // fetch keeps the previous entry readable.
        CoroutinesRoom.execute(dao.database, true, GeohashDeleteCallable(dao, geohash, 4))
        val locationEntity = LocationInfo(
            geohash,
            networkResponse.data.id,
            networkResponse.data.name,
            networkResponse.data.state,
            networkResponse.data.latitude,
            networkResponse.data.longitude,
            networkResponse.data.timezone,
            System.currentTimeMillis()
        )
        CoroutinesRoom.execute(dao.database, true, CacheUpdateBlock(3, dao, locationEntity))
    }

    override suspend fun readTimestamp(dao: WeatherCacheDao, geohash: String): Long? {
        // With no stored row for the geohash this yields null rather than a timestamp.
        return dao.getLocationInfo(geohash)?.fetchedAt
    }
}
