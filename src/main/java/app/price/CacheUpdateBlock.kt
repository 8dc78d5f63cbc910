/*
 * Runs one insert into the weather cache inside a database transaction, choosing the DAO insertion
 * adapter from kind and casting entity to that adapter's type.
 */
package app.price

import app.widget.forecast.DailyForecast
import app.widget.forecast.WeatherCacheDao
import app.widget.forecast.HazardCount
import app.widget.forecast.HourlyForecastTimestep
import app.widget.forecast.LocationInfo
import app.widget.forecast.Observations
import java.util.concurrent.Callable

/**
 * Stores one cache entity in a transaction; kind 3 location, 4 hourly list, 5 observations,
 * 6 hazard count, 7 daily forecast.
 */
class CacheUpdateBlock(private val kind: Int, private val dao: WeatherCacheDao, private val entity: Any) : Callable<Unit> {
    @Suppress("UNCHECKED_CAST")
    override fun call() = dao.database.runInTransaction {
        // Any kind other than 3 to 6 goes to the daily forecast adapter; an entity of another type
        // then fails the cast inside the transaction.
        when (kind) {
            3 -> dao.locationInfoInsertionAdapter.insert(entity as LocationInfo)
            4 -> dao.hourlyForecastInsertionAdapter.insert(entity as List<HourlyForecastTimestep>)
            5 -> dao.observationsInsertionAdapter.insert(entity as Observations)
            6 -> dao.hazardCountInsertionAdapter.insert(entity as HazardCount)
            else -> dao.dailyForecastInsertionAdapter.insert(entity as DailyForecast)
        }
    }
}
