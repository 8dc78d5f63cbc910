package app.weather

import app.price.CacheUpdateBlock
import app.room.RoomTransactions
import app.widget.forecast.ForecastDao2
import app.widget.forecast.GeohashDeleteCallable
import app.widget.forecast.LocationInfo
import java.util.concurrent.TimeUnit

/**
 * Entries expire after 10 minutes, passed to CacheableRequest as 600000 milliseconds.
 */
class LocationCache : CacheableRequest(
    TimeUnit.MILLISECONDS.convert(10L, TimeUnit.MINUTES)
) {


    override suspend fun fetchAndStore(dao: ForecastDao2, geohash: String, forceFetch: Boolean) {
        if (forceFetch) {
            RoomTransactions.withTransaction(dao.getDatabase(), GeohashDeleteCallable(dao, geohash, 0))
        }
        val networkResponse = getApiService().getLocationInfo(geohash)
        // Existing rows are cleared only after the request returns, so without forceFetch a failed
        // fetch keeps the previous entry readable.
        RoomTransactions.withTransaction(dao.getDatabase(), GeohashDeleteCallable(dao, geohash, 0))
        val locationEntity = LocationInfo(
            geohash,
            networkResponse.getData().getId(),
            networkResponse.getData().getName(),
            networkResponse.getData().getState(),
            networkResponse.getData().getLatitude(),
            networkResponse.getData().getLongitude(),
            networkResponse.getData().getTimezone(),
            System.currentTimeMillis()
        )
        RoomTransactions.withTransaction(dao.getDatabase(), CacheUpdateBlock(3, dao, locationEntity))
    }

    override suspend fun readTimestamp(dao: ForecastDao2, geohash: String): Long? {
        // Null when nothing is cached for this geohash.
        return dao.getLocationInfo(geohash)?.fetchedAt
    }
}
