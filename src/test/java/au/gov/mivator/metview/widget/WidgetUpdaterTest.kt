/*
 * Tests WidgetUpdater, the WorkManager worker that refreshes the Glance widgets' caches, and its
 * unique periodic schedule. WorkManager runs on a SynchronousExecutor, and runRefreshes releases
 * each enqueued one-off run through the test driver, then polls until the run finishes.
 * placeWidgets binds two widgets, stores three configs in Room (a fixed place, a follow-me widget,
 * and one with no bound widget) and simulates a GPS fix. The tests then read the weather caches,
 * configs and Glance state that the worker wrote.
 */
package au.gov.mivator.metview.widget

import android.Manifest
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProviderInfo
import android.content.ComponentName
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import androidx.glance.appwidget.GlanceAppWidgetManager
import androidx.glance.appwidget.state.getAppWidgetState
import androidx.work.Configuration
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import app.weather2.Weather500Error
import app.widget.daily.DailyWidget
import app.widget.forecast.WidgetConfig
import app.widget.glance.DailyWidgetReceiver
import app.widget.glance.TemperatureWidgetReceiver
import app.widget.glance.WidgetStateError
import app.widget.glance.WidgetStateStorage
import au.gov.mivator.metview.widget.room.WidgetDatabase
import au.gov.mivator.metview.widget.variations.WidgetVariation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import weatherapi.WeatherApiServer

/** The refresh worker, run from MainActivity's enqueue, and its periodic schedule. */
@RunWith(RobolectricTestRunner::class)
class WidgetUpdaterTest {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * The shared server outlives each test, so any flag set on it must be reset, as the finally
     * block below does.
     */
    private val server = WeatherApiServer.shared
    private val db = WidgetDatabase.getInstance(context)
    private val daily = ComponentName(context, DailyWidgetReceiver::class.java)
    private val temperature = ComponentName(context, TemperatureWidgetReceiver::class.java)

    @Before
    fun setUp() {
        // Runs before each test so that enqueued work executes on the calling thread once its
        // constraints are met.
        WorkManagerTestInitHelper.initializeTestWorkManager(context, Configuration.Builder().setExecutor(SynchronousExecutor()).build())
    }

    /** Runs every enqueued one-off refresh with its constraints met and waits for it. */
    private fun runRefreshes() {
        val workManager = WorkManager.getInstance(context)
        val driver = WorkManagerTestInitHelper.getTestDriver(context)!!
        val infos = workManager.getWorkInfosByTag(WidgetUpdater::class.java.name).get()
            .filter { it.state == WorkInfo.State.ENQUEUED && it.periodicityInfo == null }
        infos.forEach { driver.setAllConstraintsMet(it.id) }
        infos.forEach { info ->
            val deadline = System.currentTimeMillis() + 30_000
            // Each run gets up to 30 seconds; on timeout the loop just stops and the assertions
            // that follow report the failure.
            while (!workManager.getWorkInfoById(info.id).get()!!.state.isFinished && System.currentTimeMillis() < deadline) Thread.sleep(50)
        }
    }

    private fun placeWidgets(): Pair<Int, Int> {
        val manager = shadowOf(AppWidgetManager.getInstance(context))
        // Only ids 11 and 12 are bound; config 13 below has no widget.
        manager.addBoundWidget(11, AppWidgetProviderInfo().apply { provider = daily })
        manager.addBoundWidget(12, AppWidgetProviderInfo().apply { provider = temperature })
        runBlocking(Dispatchers.IO) {
            // The fields go in this order: id, appearance, variation, display name, name, state,
            // postcode, followMe, geohash.
            db.getWidgetConfigDao().updateCache(WidgetConfig(11, "App default", WidgetVariation.DAILY, null, "Melbourne", "VIC", "3000", false, "r1r0fsn"))
            // This follow-me config has an empty geohash, which the worker is expected to fill
            // from the device's location.
            db.getWidgetConfigDao().updateCache(WidgetConfig(12, "App default", WidgetVariation.TEMPERATURE, null, null, null, null, true, ""))
            // a config whose widget is gone
            db.getWidgetConfigDao().updateCache(WidgetConfig(13, "App default", WidgetVariation.DAILY, null, null, null, null, false, "r1r0fsn"))
        }
        // follow-me: the device is in Ballarat
        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // The fix is stamped with the current time and has 10 m accuracy.
        val fix = Location(LocationManager.GPS_PROVIDER).apply {
            latitude = -37.5622; longitude = 143.8503; accuracy = 10f; time = System.currentTimeMillis()
        }
        shadowOf(context.getSystemService(LocationManager::class.java)).simulateLocation(fix)
        return 11 to 12
    }

    private fun state(id: Int) = runBlocking {
        // Reads widget 11's Glance state through DailyWidget's state definition, using the Glance
        // id mapped from the app widget id.
        getAppWidgetState(context, DailyWidget.stateDefinition as WidgetStateStorage, GlanceAppWidgetManager(context).getGlanceIdBy(id))
    }

    @Test
    fun refreshFillsCachesOnceAndShowsServerErrors() {
        placeWidgets()
        WidgetUpdater.enqueueRefresh(context)
        runRefreshes()
        val dao = db.getWeatherCacheDao()
        runBlocking(Dispatchers.IO) {
            // Place info is keyed by the full 7-character geohash, while forecasts, observations
            // and hazards use its first 6 ("r1r0fsn" becomes "r1r0fs").
            assertEquals("Melbourne", dao.getLocationInfo("r1r0fsn")!!.name)
            assertNotNull(dao.getDailyForecast("r1r0fs"))
            assertNotNull(dao.getObservations("r1r0fs"))
            assertEquals(0, dao.getHazardCount("r1r0fs"))
            // the follow-me widget now points at Ballarat and has its caches
            assertEquals("r1q636h", db.getWidgetConfigDao().getWidgetConfig(12)!!.geohash)
            assertEquals("Ballarat", dao.getLocationInfo("r1q636h")!!.name)
            assertNotNull(dao.getObservations("r1q636"))
            // The config without a bound widget has been removed.
            assertEquals(null, db.getWidgetConfigDao().getWidgetConfig(13))
        }
        val fetched = runBlocking(Dispatchers.IO) { dao.getObservations("r1r0fs")!!.fetchedAt to dao.getLocationInfo("r1r0fsn")!!.fetchedAt }

        // a second, unforced run within 10 minutes fetches nothing
        WidgetUpdater.update(context)
        runRefreshes()
        assertEquals(fetched, runBlocking(Dispatchers.IO) { dao.getObservations("r1r0fs")!!.fetchedAt to dao.getLocationInfo("r1r0fsn")!!.fetchedAt })

        server.serverError = true
        // The finally block restores the shared server even if a run throws, so later tests do not
        // see 500s.
        try {
            WidgetUpdater.enqueueRefresh(context)
            runRefreshes()
        } finally {
            server.serverError = false
        }
        // A failed fetch leaves widget 11's Glance state as an error that wraps the 500.
        assertTrue((state(11) as WidgetStateError<*>).error is Weather500Error)
    }

    @Test
    fun periodicRefreshLivesFromFirstWidgetToLast() {
        val receiver = DailyWidgetReceiver()
        // Reads the single entry under the unique work name "WidgetUpdater"; single throws if
        // there is none or more than one.
        val periodic = { WorkManager.getInstance(context).getWorkInfosForUniqueWork("WidgetUpdater").get().single().state }
        // Enabling the first widget enqueues the periodic work, and disabling the last one cancels
        // it.
        receiver.onReceive(context, Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED))
        assertEquals(WorkInfo.State.ENQUEUED, periodic())
        receiver.onReceive(context, Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED))
        assertEquals(WorkInfo.State.CANCELLED, periodic())
    }
}
