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
import app.widget.forecast.ForecastDao
import app.widget.forecast.ForecastDao2

class WidgetDatabase_Impl : WidgetDatabase() {

    @Volatile
    @JvmField
    var widgetDao: ForecastDao2? = null

    @Volatile
    @JvmField
    var forecastDao: ForecastDao? = null

    /**
     * Only these tables notify observers. An entity whose table is not listed here will not
     * trigger observer updates.
     */
    override fun createInvalidationTracker(): InvalidationTracker {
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

    /**
     * Room compares identityHash with the hash stored in the database file, and opening fails on a
     * mismatch. The hashes must change together with the schema.
     */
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
        // HazardCountMigration is always added. The given spec map is not consulted.
        add(HazardCountMigration())
    }

    override fun getRequiredAutoMigrationSpecs(): Set<Class<out AutoMigrationSpec>> = mutableSetOf()

    /**
     * Neither DAO requires any type converters.
     */
    override fun getRequiredTypeConverters(): Map<Class<*>, List<Class<*>>> = hashMapOf(
        ForecastDao2::class.java to Collections.emptyList(),
        ForecastDao::class.java to Collections.emptyList(),
    )

    override fun getWidgetDao(): ForecastDao2 {
        if (widgetDao != null) {
            return widgetDao!!
        }
        synchronized(this) {
            if (widgetDao == null) {
                widgetDao = ForecastDao2(this)
            }
            return widgetDao!!
        }
    }

    override fun getForecastDao(): ForecastDao {
        if (forecastDao != null) {
            return forecastDao!!
        }
        synchronized(this) {
            if (forecastDao == null) {
                forecastDao = ForecastDao(this)
            }
            return forecastDao!!
        }
    }
}
