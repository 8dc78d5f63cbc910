/*
 * Implements the Room database for widget data. It registers six tables with the invalidation
 * tracker and opens SQLite through the configured factory, with RoomCallback as the open delegate
 * and the schema hashes. It supplies HazardCountMigration as its only auto migration. Each of the
 * two DAOs is created on first request with double-checked locking, and that one instance is then
 * shared by every caller.
 */
package au.gov.mivator.metview.widget.room

import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.room.RoomOpenHelper
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteOpenHelper
import java.util.Collections
import schema.HazardCountMigration
import schema.RoomCallback
import app.widget.forecast.WidgetConfigDao
import app.widget.forecast.WeatherCacheDao

class WidgetDatabase_Impl : WidgetDatabase() {

    /**
     * Volatile makes a DAO written inside the synchronized block visible to threads that read it
     * on the unlocked fast path.
     */
    @Volatile
    @JvmField
    var weatherCacheDao: WeatherCacheDao? = null

    @Volatile
    @JvmField
    var widgetConfigDao: WidgetConfigDao? = null

    override fun createInvalidationTracker(): InvalidationTracker {
        // Both maps are empty, so there are no shadow tables or views, and the tracker watches
        // only the six table names passed below.
        val shadowTablesMap = mutableMapOf<String, String>()
        val viewTables = mutableMapOf<String, Set<String>>()
        return InvalidationTracker(
            this,
            shadowTablesMap,
            viewTables,
            "location_info",
            "hourly_forecast",
            "observations",
            "hazard_count",
            "widget_config",
            "daily_forecast",
        )
    }

    override fun createOpenHelper(config: DatabaseConfiguration): SupportSQLiteOpenHelper {
        val supportConfiguration = SupportSQLiteOpenHelper.Configuration(
            context = config.context,
            name = config.name,
            callback = RoomOpenHelper(
                configuration = config,
                delegate = RoomCallback(this),
                identityHash = "802a407739a3f94ddbe94d13e74fcb81",
                legacyHash = "904d5ac5a17e1fdf65bd5e00cd96d48e",
            ),
            useNoBackupDirectory = false,
            allowDataLossOnRecovery = false,
        )
        return config.sqliteOpenHelperFactory.create(supportConfiguration)
    }

    override fun getAutoMigrations(autoMigrationSpecs: Map<Class<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> = buildList {
        // The list always holds HazardCountMigration whatever specs are passed in; no spec is
        // required, since the set below is empty.
        add(HazardCountMigration())
    }

    override fun getRequiredAutoMigrationSpecs(): Set<Class<out AutoMigrationSpec>> = mutableSetOf()

    /**
     * Neither DAO needs any type converter.
     */
    override fun getRequiredTypeConverters(): Map<Class<*>, List<Class<*>>> = hashMapOf(
        WeatherCacheDao::class.java to Collections.emptyList(),
        WidgetConfigDao::class.java to Collections.emptyList(),
    )

    override fun getWeatherCacheDao(): WeatherCacheDao {
        // The fast path skips locking. The second null check inside synchronized stops two threads
        // from each creating their own DAO.
        if (weatherCacheDao != null) {
            return weatherCacheDao!!
        }
        synchronized(this) {
            if (weatherCacheDao == null) {
                weatherCacheDao = WeatherCacheDao(this)
            }
            return weatherCacheDao!!
        }
    }

    override fun getWidgetConfigDao(): WidgetConfigDao {
        // Uses the same double-checked pattern as getWeatherCacheDao, so only one WidgetConfigDao
        // is ever stored.
        if (widgetConfigDao != null) {
            return widgetConfigDao!!
        }
        synchronized(this) {
            if (widgetConfigDao == null) {
                widgetConfigDao = WidgetConfigDao(this)
            }
            return widgetConfigDao!!
        }
    }
}
