/*
 * Stores one hazard count per geohash in Room, along with the time it was fetched.
 */
package app.widget.forecast

import androidx.room.Entity
import androidx.room.PrimaryKey
import kotlinx.serialization.Serializable

@Entity(tableName = "hazard_count")
@Serializable
data class HazardCount(
    @PrimaryKey
    val geohash: String,
    val count: Int,
    val fetchedAt: Long,
)
