/*
 * Room database of six tables: the widget configs and the per-geohash weather caches. getInstance
 * hands out one instance per process. RoomCallback creates and drops the tables, and its onOpen
 * passes the handle back through onOpened. Version 2 matches RoomCallback's Delegate(2) and the
 * target of HazardCountMigration.
 */
package au.gov.mivator.metview.widget.room

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase
import app.widget.forecast.DailyForecast
import app.widget.forecast.WidgetConfigDao
import app.widget.forecast.WeatherCacheDao
import app.widget.forecast.HazardCount
import app.widget.forecast.HourlyForecastTimestep
import app.widget.forecast.LocationInfo
import app.widget.forecast.Observations
import app.widget.forecast.WidgetConfig

/** The Glance widgets' configs and weather caches; Room's generated side is [WidgetDatabase_Impl]. */
@Database(
    entities = [LocationInfo::class, HourlyForecastTimestep::class, Observations::class, HazardCount::class,
        WidgetConfig::class, DailyForecast::class],
    version = 2,
)
abstract class WidgetDatabase : RoomDatabase() {
    abstract fun getWeatherCacheDao(): WeatherCacheDao

    abstract fun getWidgetConfigDao(): WidgetConfigDao

    /**
     * Empties each table named in TABLES inside one transaction, so an exception rolls back every
     * deletion; the schema itself stays.
     */
    override fun clearAllTables() = runInTransaction {
        TABLES.forEach { openHelper.writableDatabase.execSQL("DELETE FROM `$it`") }
    }

    /** What the generated open delegate does on open: keep the database and start change tracking. */
    internal fun onOpened(db: SupportSQLiteDatabase) {
        mDatabase = db
        internalInitInvalidationTracker(db)
    }

    companion object {
        /**
         * clearAllTables and RoomCallback.dropAllTables both use this list, so it must name every
         * created table, or that table is skipped.
         */
        val TABLES = listOf("location_info", "hourly_forecast", "observations", "hazard_count", "widget_config", "daily_forecast")

        @Volatile
        private var instance: WidgetDatabase? = null

        /**
         * Double-checked locking: once the database is built, the first check returns without
         * taking the lock. The second check, inside the lock, keeps two racing threads from each
         * building a database.
         */
        fun getInstance(context: Context): WidgetDatabase = instance ?: synchronized(this) {
            // The application context keeps the singleton from holding on to an Activity that was
            // passed in.
            instance ?: Room.databaseBuilder(context.applicationContext, WidgetDatabase::class.java, "widget_database")
                .build().also { instance = it }
        }
    }
}
