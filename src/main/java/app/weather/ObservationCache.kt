package app.weather

import app.price.CacheUpdateBlock
import app.room.RoomTransactions
import app.widget.forecast.ForecastDao2
import app.widget.forecast.GeohashDeleteCallable
import app.widget.forecast.Observations
import java.util.concurrent.TimeUnit

/**
 * The TTL is 10 minutes, which is 600000 milliseconds.
 */
class ObservationCache : CacheableRequest(
    TimeUnit.MILLISECONDS.convert(10L, TimeUnit.MINUTES)
) {

    override suspend fun fetchAndStore(dao: ForecastDao2, geohash: String, forceFetch: Boolean) {
        if (forceFetch) {
            RoomTransactions.withTransaction(dao.getDatabase(), GeohashDeleteCallable(dao, geohash, 2))
        }
        val networkResponse = getApiService().getObservations(geohash)
        // Clearing waits for the network call. The delete and the insert below then run as two
        // separate transactions.
        RoomTransactions.withTransaction(dao.getDatabase(), GeohashDeleteCallable(dao, geohash, 2))
        val obsEntity = Observations(
            geohash,
            networkResponse.getData().getTemp(),
            networkResponse.getData().getTempFeelsLike(),
            System.currentTimeMillis()
        )
        RoomTransactions.withTransaction(dao.getDatabase(), CacheUpdateBlock(5, dao, obsEntity))
    }

    override suspend fun readTimestamp(dao: ForecastDao2, geohash: String): Long? {
        // Null when no observation row exists for this geohash.
        return dao.getObservations(geohash)?.fetchedAt
    }
}
