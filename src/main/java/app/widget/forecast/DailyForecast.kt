/*
 * Describes one stored daily forecast row for a location, persisted through Room and also
 * serializable with kotlinx.serialization.
 */
package app.widget.forecast

import androidx.room.Entity
import kotlinx.serialization.Serializable

/**
 * The composite key allows one row per geohash and date string.
 */
@Entity(tableName = "daily_forecast", primaryKeys = ["geohash", "date"])
@Serializable
data class DailyForecast(
    val geohash: String,
    val date: String,
    val isNight: Boolean?,
    val nowLabel: String?,
    val laterLabel: String?,
    val tempNow: Double?,
    val tempLater: Double?,
    val rainMin: Double?,
    val rainMax: Double?,
    val rainUnits: String?,
    val fetchedAt: Long,
    val shortText: String?,
    val iconDescriptor: String?,
)
