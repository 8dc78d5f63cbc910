/*
 * Caches one Observations row per geohash, holding temperature and feels-like temperature, with a
 * ten-minute lifetime, using the same delete, fetch and insert order as the location cache with
 * delete code 1 and update code 5.
 */
package app.weather

import androidx.room.CoroutinesRoom
import app.price.CacheUpdateBlock
import app.widget.forecast.WeatherCacheDao
import app.widget.forecast.GeohashDeleteCallable
import app.widget.forecast.Observations
import java.util.concurrent.TimeUnit

class ObservationCache : CacheableRequest(
    TimeUnit.MILLISECONDS.convert(10L, TimeUnit.MINUTES)
) {

    override suspend fun fetchAndStore(dao: WeatherCacheDao, geohash: String, isHardExpired: Boolean) {
        if (isHardExpired) {
            CoroutinesRoom.execute(dao.database, true, GeohashDeleteCallable(dao, geohash, 1))
        }
        val networkResponse = apiService.getObservations(geohash)
        // Runs only after the request returns, so unless hard-expired a failed fetch leaves the
        // previous row readable.
        CoroutinesRoom.execute(dao.database, true, GeohashDeleteCallable(dao, geohash, 1))
        val obsEntity = Observations(
            geohash,
            networkResponse.data.temp,
            networkResponse.data.tempFeelsLike,
            System.currentTimeMillis()
        )
        CoroutinesRoom.execute(dao.database, true, CacheUpdateBlock(5, dao, obsEntity))
    }

    override suspend fun readTimestamp(dao: WeatherCacheDao, geohash: String): Long? {
        // fetchedAt is the insert-time stamp from System.currentTimeMillis.
        return dao.getObservations(geohash)?.fetchedAt
    }
}
