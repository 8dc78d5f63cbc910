/*
 * Reads and writes widget_config rows by widget id in the widget database. Reads run
 * WidgetConfigQuery without a transaction: mode 0 for one row and mode 1 for the whole table.
 * Writes run in a transaction: the insertion adapter for updateCache, WidgetDeleteCallable for
 * deleteWidget and WidgetUpdateCallable for updateGeohash.
 */
package app.widget.forecast

import androidx.room.CoroutinesRoom
import androidx.room.Dao
import androidx.room.RoomSQLiteQuery
import androidx.room.util.createCancellationSignal
import au.gov.mivator.metview.widget.room.WidgetDatabase_Impl
import au.gov.mivator.metview.widget.variations.WidgetVariation
import java.util.concurrent.Callable

/** The widget_config DAO, on the statements and callables of this package. */
@Dao
class WidgetConfigDao(@JvmField val database: WidgetDatabase_Impl) {
    @JvmField val deleteWidgetStatement = MaintenanceSqlStatement(database, 5)
    @JvmField val updateGeohashStatement = MaintenanceSqlStatement(database, 6)
    private val insertionAdapter = WidgetConfigInsertionAdapter(this, database)

    /**
     * Variations are stored by constant name, so renaming a constant breaks reading rows stored
     * under the old name.
     */
    fun __WidgetVariation_enumToString(variation: WidgetVariation): String = variation.name

    suspend fun getWidgetConfig(id: Int): WidgetConfig? {
        val query = RoomSQLiteQuery.acquire("SELECT * FROM widget_config WHERE id = ?", 1)
        // The Int id is widened to Long for SQLite binding.
        query.bindLong(1, id.toLong())
        return CoroutinesRoom.execute(database, false, createCancellationSignal(), WidgetConfigQuery(this, query, 0)) as WidgetConfig?
    }

    @Suppress("UNCHECKED_CAST")
    suspend fun getWidgets(): List<WidgetConfig> {
        // The query takes no arguments, so it is acquired with a count of 0.
        val query = RoomSQLiteQuery.acquire("SELECT * FROM widget_config", 0)
        return CoroutinesRoom.execute(database, false, createCancellationSignal(), WidgetConfigQuery(this, query, 1)) as List<WidgetConfig>
    }

    /** Inserts the config, replacing the row of the same widget id. */
    suspend fun updateCache(config: WidgetConfig) {
        // The Callable runs the insert inside the transaction that execute opens.
        CoroutinesRoom.execute(database, true, Callable { insertionAdapter.insert(config) })
    }

    suspend fun deleteWidget(id: Int) {
        CoroutinesRoom.execute(database, true, WidgetDeleteCallable(this, id))
    }

    suspend fun updateGeohash(id: Int, geohash: String?) {
        // A null geohash is passed on to the callable as it is.
        CoroutinesRoom.execute(database, true, WidgetUpdateCallable(this, geohash, id))
    }
}
