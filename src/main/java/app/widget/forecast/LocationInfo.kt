/*
 * Stores resolved details for one location, keyed by geohash in Room, including name, state,
 * coordinates, timezone and fetch time.
 */
package app.widget.forecast

import androidx.room.Entity
import androidx.room.PrimaryKey
import kotlinx.serialization.Serializable

@Entity(tableName = "location_info")
@Serializable
data class LocationInfo(
    @PrimaryKey
    val geohash: String,
    val id: String,
    val name: String,
    val state: String,
    val latitude: Double,
    val longitude: Double,
    val timezone: String,
    val fetchedAt: Long,
)
