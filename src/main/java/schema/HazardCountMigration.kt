/*
 * Migration from schema 1 to 2 that creates hazard_count; RoomCallback reuses it so fresh
 * databases get the same table.
 */
package schema

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/** Version 2 added the hazard counts. */
class HazardCountMigration : Migration(1, 2) {
    override fun migrate(db: SupportSQLiteDatabase) {
        db.execSQL("CREATE TABLE IF NOT EXISTS `hazard_count` (`geohash` TEXT NOT NULL, `count` INTEGER NOT NULL, `fetchedAt` INTEGER NOT NULL, PRIMARY KEY(`geohash`))")
    }
}
