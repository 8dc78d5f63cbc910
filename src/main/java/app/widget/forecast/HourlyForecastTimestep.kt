/*
 * Holds one hourly forecast step for a geohash and time string, stored in Room with that pair as
 * its key.
 */
package app.widget.forecast

import androidx.room.Entity
import kotlinx.serialization.Serializable

@Entity(tableName = "hourly_forecast", primaryKeys = ["geohash", "time"])
@Serializable
data class HourlyForecastTimestep(
    val geohash: String,
    val time: String,
    val temp: Int?,

    val isNight: Boolean,
    val iconDescriptor: String?,
    val fetchedAt: Long,
)
