package app.weather

import androidx.room.CoroutinesRoom
import app.price.CacheUpdateBlock
import app.widget.forecast.WeatherCacheDao
import app.widget.forecast.GeohashDeleteCallable
import app.widget.forecast.HourlyForecastTimestep

class HourlyForecastCache(ttl: Long) : CacheableRequest(ttl) {

    override suspend fun fetchAndStore(dao: WeatherCacheDao, geohash: String, isHardExpired: Boolean) {
        if (isHardExpired) {
            CoroutinesRoom.execute(dao.database, true, GeohashDeleteCallable(dao, geohash, 0))
        }
        // Hard-expired rows were already deleted above, so a failed request here leaves
        // this geohash with no hourly data.
        val networkResponse = apiService.getHourlyForecast(geohash)
        val hourlyEntity = networkResponse.data.map {
            // Each timestep takes its own clock reading. An empty response stores no rows, so
            // readTimestamp then returns null.
            HourlyForecastTimestep(geohash, it.time, it.temp, it.isNight, it.iconDescriptor, System.currentTimeMillis())
        }
        CoroutinesRoom.execute(dao.database, true, GeohashDeleteCallable(dao, geohash, 0))
        CoroutinesRoom.execute(dao.database, true, CacheUpdateBlock(4, dao, hourlyEntity))
    }

    override suspend fun readTimestamp(dao: WeatherCacheDao, geohash: String): Long? {
        // The first stored timestep carries the fetch time of the whole list
        return dao.getHourlyForecast(geohash).firstOrNull()?.fetchedAt
    }
}
