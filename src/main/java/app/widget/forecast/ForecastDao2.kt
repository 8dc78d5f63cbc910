package app.widget.forecast

import androidx.room.Dao
import androidx.room.Query

@Dao
interface ForecastDao2 {
    /**
     * A null geohash matches no row, since SQL equality with NULL is never true.
     */
    @Query("SELECT * FROM location_info WHERE geohash = :geohash")
    suspend fun getLocationInfo(geohash: String?): LocationInfo?

    @Query("SELECT * FROM hourly_forecast WHERE geohash = :geohash ORDER BY time ASC")
    suspend fun getHourlyForecast(geohash: String?): List<HourlyForecast>

    /**
     * Null when no observation is stored for this geohash.
     */
    @Query("SELECT * FROM observations WHERE geohash = :geohash")
    suspend fun getObservations(geohash: String?): Observations?

    @Query("SELECT count FROM hazard_count WHERE geohash = :geohash")
    suspend fun getHazardCount(geohash: String?): Int?

    @Query("SELECT * FROM daily_forecast WHERE geohash = :geohash")
    suspend fun getDailyForecast(geohash: String?): List<DailyForecast?>
}
