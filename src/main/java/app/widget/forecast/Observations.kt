/*
 * Room row and serializable record, one per geohash, holding nullable temperature readings and
 * their fetch time.
 */
package app.widget.forecast

import androidx.room.Entity
import androidx.room.PrimaryKey
import kotlinx.serialization.Serializable

@Serializable
@Entity(tableName = "observations")
data class Observations(@PrimaryKey val geohash: String, val temp: Double?, val tempFeelsLike: Double?, val fetchedAt: Long)
