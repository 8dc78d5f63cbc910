/*
 * Reads and writes the weather caches, keyed by geohash, in the widget database. Each insertion
 * adapter is built by insertion. It writes an INSERT OR REPLACE with one placeholder per listed
 * column and binds the entity's values in that same order. Each getter passes its SQL and its own
 * kind number to read. read binds the geohash, or NULL, and runs ForecastReadCallable on a
 * non-transactional coroutine call. The callable must return the type that kind's getter declares.
 */
package app.widget.forecast

import androidx.room.CoroutinesRoom
import androidx.room.Dao
import androidx.room.EntityInsertionAdapter
import androidx.room.Query
import androidx.room.RoomSQLiteQuery
import androidx.room.util.createCancellationSignal
import androidx.sqlite.db.SimpleSQLiteQuery
import androidx.sqlite.db.SupportSQLiteStatement
import au.gov.mivator.metview.widget.room.WidgetDatabase_Impl

/**
 * The weather caches' DAO. Its reads run [ForecastReadCallable], its deletes [GeohashDeleteCallable]
 * and its inserts app.price.CacheUpdateBlock, all on the fields below.
 */
@Dao
class WeatherCacheDao(@JvmField val database: WidgetDatabase_Impl) {
    /**
     * The five statements here use indices 0 to 4 on the same database; WidgetConfigDao uses 5 and
     * 6.
     */
    @JvmField val dailyForecastUpdateAdapter = MaintenanceSqlStatement(database, 0)
    @JvmField val locationInfoUpdateAdapter = MaintenanceSqlStatement(database, 1)
    @JvmField val hourlyForecastUpdateAdapter = MaintenanceSqlStatement(database, 2)
    @JvmField val observationsUpdateAdapter = MaintenanceSqlStatement(database, 3)
    @JvmField val hazardCountUpdateAdapter = MaintenanceSqlStatement(database, 4)

    /**
     * Each array must list the entity's fields in the same order as its column string, since
     * values are bound by position.
     */
    val locationInfoInsertionAdapter = insertion<LocationInfo>("location_info", "geohash,id,name,state,latitude,longitude,timezone,fetchedAt") {
        arrayOf(it.geohash, it.id, it.name, it.state, it.latitude, it.longitude, it.timezone, it.fetchedAt)
    }
    val hourlyForecastInsertionAdapter = insertion<HourlyForecastTimestep>("hourly_forecast", "geohash,time,temp,isNight,iconDescriptor,fetchedAt") {
        arrayOf(it.geohash, it.time, it.temp, it.isNight, it.iconDescriptor, it.fetchedAt)
    }
    val observationsInsertionAdapter = insertion<Observations>("observations", "geohash,temp,tempFeelsLike,fetchedAt") {
        arrayOf(it.geohash, it.temp, it.tempFeelsLike, it.fetchedAt)
    }
    val hazardCountInsertionAdapter = insertion<HazardCount>("hazard_count", "geohash,count,fetchedAt") {
        arrayOf(it.geohash, it.count, it.fetchedAt)
    }
    val dailyForecastInsertionAdapter = insertion<DailyForecast>("daily_forecast",
        "geohash,date,isNight,nowLabel,laterLabel,tempNow,tempLater,rainMin,rainMax,rainUnits,fetchedAt,shortText,iconDescriptor") {
        arrayOf(it.geohash, it.date, it.isNight, it.nowLabel, it.laterLabel, it.tempNow, it.tempLater, it.rainMin, it.rainMax,
            it.rainUnits, it.fetchedAt, it.shortText, it.iconDescriptor)
    }

    /**
     * A null geohash matches no row, since SQL equality with NULL is never true.
     */
    @Query("SELECT * FROM location_info WHERE geohash = :geohash")
    suspend fun getLocationInfo(geohash: String?): LocationInfo? =
        read("SELECT * FROM location_info WHERE geohash = ?", geohash, 0)

    /**
     * Rows come back oldest time first.
     */
    @Query("SELECT * FROM hourly_forecast WHERE geohash = :geohash ORDER BY time ASC")
    suspend fun getHourlyForecast(geohash: String?): List<HourlyForecastTimestep> =
        read("SELECT * FROM hourly_forecast WHERE geohash = ? ORDER BY time ASC", geohash, 1)

    /**
     * Null when no observation is stored for this geohash.
     */
    @Query("SELECT * FROM observations WHERE geohash = :geohash")
    suspend fun getObservations(geohash: String?): Observations? =
        read("SELECT * FROM observations WHERE geohash = ?", geohash, 2)

    @Query("SELECT count FROM hazard_count WHERE geohash = :geohash")
    suspend fun getHazardCount(geohash: String?): Int? =
        read("SELECT count FROM hazard_count WHERE geohash = ?", geohash, 3)

    /**
     * This getter passes kind 5.
     */
    @Query("SELECT * FROM daily_forecast WHERE geohash = :geohash")
    suspend fun getDailyForecast(geohash: String?): DailyForecast? =
        read("SELECT * FROM daily_forecast WHERE geohash = ?", geohash, 5)

    /**
     * The cast is unchecked: if ForecastReadCallable returns another type for a kind, the failure
     * shows at the caller, not here.
     */
    @Suppress("UNCHECKED_CAST")
    private suspend fun <T> read(sql: String, geohash: String?, kind: Int): T {
        // The query is acquired for exactly one argument, the geohash at index 1.
        val query = RoomSQLiteQuery.acquire(sql, 1)
        if (geohash == null) query.bindNull(1) else query.bindString(1, geohash)
        // The cancellation signal lets cancelling the calling coroutine cancel the running query.
        return CoroutinesRoom.execute(database, false, createCancellationSignal(), ForecastReadCallable(this, query, kind)) as T
    }

    private fun <T> insertion(table: String, columns: String, values: (T) -> Array<Any?>) =
        object : EntityInsertionAdapter<T>(database) {
            // For example, "geohash,count,fetchedAt" on hazard_count gives INSERT OR REPLACE INTO
            // `hazard_count` (geohash,count,fetchedAt) VALUES (?,?,?). A row that conflicts on the
            // table's keys is replaced, not rejected.
            override fun createQuery() =
                "INSERT OR REPLACE INTO `$table` ($columns) VALUES (${columns.split(',').joinToString(",") { "?" }})"

            // Element i of the array is bound at parameter i + 1 according to its runtime type,
            // with null bound as NULL.
            override fun bind(statement: SupportSQLiteStatement, entity: T) = SimpleSQLiteQuery.bind(statement, values(entity))
        }
}
