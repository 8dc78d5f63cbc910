/*
 * Creates the six tables of schema version 2 with CREATE IF NOT EXISTS, drops them by the names in
 * WidgetDatabase.TABLES, and forwards each open to WidgetDatabase.onOpened. onValidateSchema
 * reports success without inspecting the database, so no column is compared against the entities.
 */
package schema

import androidx.room.RoomOpenHelper
import androidx.sqlite.db.SupportSQLiteDatabase
import au.gov.mivator.metview.widget.room.WidgetDatabase
import au.gov.mivator.metview.widget.room.WidgetDatabase_Impl

/** Creates, drops and opens the widget database's tables, as Room's generated open delegate would. */
class RoomCallback(private val database: WidgetDatabase_Impl) : RoomOpenHelper.Delegate(2) {
    override fun createAllTables(db: SupportSQLiteDatabase) {
        db.execSQL("CREATE TABLE IF NOT EXISTS `location_info` (`geohash` TEXT NOT NULL, `id` TEXT NOT NULL, `name` TEXT NOT NULL, `state` TEXT NOT NULL, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `timezone` TEXT NOT NULL, `fetchedAt` INTEGER NOT NULL, PRIMARY KEY(`geohash`))")
        // The key (geohash, time) allows one row per hour per place. isNight is stored as INTEGER
        // 0 or 1, and temp and iconDescriptor may be NULL.
        db.execSQL("CREATE TABLE IF NOT EXISTS `hourly_forecast` (`geohash` TEXT NOT NULL, `time` TEXT NOT NULL, `temp` INTEGER, `isNight` INTEGER NOT NULL, `iconDescriptor` TEXT, `fetchedAt` INTEGER NOT NULL, PRIMARY KEY(`geohash`, `time`))")
        db.execSQL("CREATE TABLE IF NOT EXISTS `observations` (`geohash` TEXT NOT NULL, `temp` REAL, `tempFeelsLike` REAL, `fetchedAt` INTEGER NOT NULL, PRIMARY KEY(`geohash`))")
        // Running the migration's own SQL gives fresh and upgraded databases an identical
        // hazard_count table.
        HazardCountMigration().migrate(db)
        // Keyed by widget id; variation holds a WidgetVariation name, and followMe is stored as 0
        // or 1.
        db.execSQL("CREATE TABLE IF NOT EXISTS `widget_config` (`id` INTEGER NOT NULL, `appearance` TEXT NOT NULL, `variation` TEXT NOT NULL, `displayName` TEXT, `name` TEXT, `state` TEXT, `postcode` TEXT, `followMe` INTEGER NOT NULL, `geohash` TEXT NOT NULL, PRIMARY KEY(`id`))")
        // The key (geohash, date) keeps one forecast row per day per place.
        db.execSQL("CREATE TABLE IF NOT EXISTS `daily_forecast` (`geohash` TEXT NOT NULL, `date` TEXT NOT NULL, `isNight` INTEGER, `nowLabel` TEXT, `laterLabel` TEXT, `tempNow` REAL, `tempLater` REAL, `rainMin` REAL, `rainMax` REAL, `rainUnits` TEXT, `fetchedAt` INTEGER NOT NULL, `shortText` TEXT, `iconDescriptor` TEXT, PRIMARY KEY(`geohash`, `date`))")
    }

    override fun dropAllTables(db: SupportSQLiteDatabase) {
        WidgetDatabase.TABLES.forEach { db.execSQL("DROP TABLE IF EXISTS `$it`") }
    }

    override fun onCreate(db: SupportSQLiteDatabase) {}

    /**
     * Lets the database keep the opened handle and start invalidation tracking on it.
     */
    override fun onOpen(db: SupportSQLiteDatabase) = database.onOpened(db)

    /**
     * A ValidationResult of true with a null message marks the schema valid.
     */
    override fun onValidateSchema(db: SupportSQLiteDatabase) = RoomOpenHelper.ValidationResult(true, null)
}
