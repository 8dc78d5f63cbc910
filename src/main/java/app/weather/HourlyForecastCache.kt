package app.weather

import app.price.CacheUpdateBlock
import app.room.RoomTransactions
import app.widget.forecast.ForecastDao2
import app.widget.forecast.GeohashDeleteCallable
import app.widget.forecast.HourlyForecastTimestep

class HourlyForecastCache(ttl: Long) : CacheableRequest(ttl) {

    override suspend fun fetchAndStore(dao: ForecastDao2, geohash: String, forceFetch: Boolean) {
        if (forceFetch) {
            RoomTransactions.withTransaction(dao.getDatabase(), GeohashDeleteCallable(dao, geohash, 1))
        }
        // With forceFetch the rows were already deleted above, so a failed request here leaves
        // this geohash with no hourly data.
        val networkResponse = getApiService().getHourlyForecast(geohash)
        val hourlyEntity = networkResponse.getData().map {
            // Each timestep takes its own clock reading. An empty response stores no rows, so
            // readTimestamp then returns null.
            HourlyForecastTimestep(geohash, it.getTime(), it.getTemp(), it.isNight(), it.getIconDescriptor(), System.currentTimeMillis())
        }
        RoomTransactions.withTransaction(dao.getDatabase(), GeohashDeleteCallable(dao, geohash, 1))
        RoomTransactions.withTransaction(dao.getDatabase(), CacheUpdateBlock(4, dao, hourlyEntity))
    }

    override suspend fun readTimestamp(dao: ForecastDao2, geohash: String): Long? {
        // The first stored timestep carries the fetch time of the whole list
        return dao.getHourlyForecast(geohash).firstOrNull()?.fetchedAt
    }
}
