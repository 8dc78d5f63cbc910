/*
 * Writes a WidgetConfig into the widget_config table with an insert that replaces any row it
 * conflicts with. Room takes the SQL from createQuery and calls bind for each entity, which fills
 * the nine placeholders in column order.
 */
package app.widget.forecast

import androidx.room.EntityInsertionAdapter
import androidx.sqlite.db.SupportSQLiteStatement
import au.gov.mivator.metview.widget.room.WidgetDatabase_Impl

class WidgetConfigInsertionAdapter(val dao: WidgetConfigDao, database: WidgetDatabase_Impl) : EntityInsertionAdapter<WidgetConfig>(database) {
    /**
     * Placeholder order must match the bind indexes below (1 is id, 9 is geohash), or values land
     * in the wrong columns.
     */
    override fun createQuery(): String = "INSERT OR REPLACE INTO `widget_config` (`id`,`appearance`,`variation`,`displayName`,`name`,`state`,`postcode`,`followMe`,`geohash`) VALUES (?,?,?,?,?,?,?,?,?)"

    override fun bind(statement: SupportSQLiteStatement, entity: WidgetConfig) {
        // The Int id is widened to Long because bindLong takes a Long.
        statement.bindLong(1, entity.id.toLong())
        statement.bindString(2, entity.appearance)
        // The variation is stored by its enum constant name
        statement.bindString(3, dao.__WidgetVariation_enumToString(entity.variation))
        // bindString needs a non-null String, so each nullable text field goes through bindNull
        // when absent.
        if (entity.displayName == null) {
            statement.bindNull(4)
        } else {
            statement.bindString(4, entity.displayName)
        }
        if (entity.name == null) {
            statement.bindNull(5)
        } else {
            statement.bindString(5, entity.name)
        }
        if (entity.state == null) {
            statement.bindNull(6)
        } else {
            statement.bindString(6, entity.state)
        }
        if (entity.postcode == null) {
            statement.bindNull(7)
        } else {
            statement.bindString(7, entity.postcode)
        }
        // Booleans are stored as 0 or 1
        statement.bindLong(8, if (entity.followMe) 1L else 0L)
        // geohash is non-null in WidgetConfig, so it is bound with no null check.
        statement.bindString(9, entity.geohash)
    }
}
