/*
 * Checks the caches' staleness and failure rules on the shared widget database. Each case writes
 * an Observations or HazardCount row with a chosen fetchedAt, runs fetchIfStale, then reads the
 * row back. The read-back shows whether the row was kept, refetched or removed.
 */
package app.weather

import app.price.CacheUpdateBlock
import app.weather2.Weather500Error
import app.widget.forecast.HazardCount
import app.widget.forecast.Observations
import au.gov.mivator.metview.widget.room.WidgetDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import weatherapi.WeatherApiServer

/** The caches' fetch rules against the stand-in weather API. */
@RunWith(RobolectricTestRunner::class)
class CacheRulesTest {
    /**
     * Setting serverError on this shared server makes its answers fail with status 500.
     */
    private val server = WeatherApiServer.shared
    private val dao = WidgetDatabase.getInstance(RuntimeEnvironment.getApplication()).getWeatherCacheDao()
    private val minute = 60_000L

    /**
     * Stores an observation whose fetchedAt lies millis in the past and returns that timestamp, so
     * the test can check whether a fetch replaced it.
     */
    private fun observedAgo(geohash: String, millis: Long): Long = (System.currentTimeMillis() - millis).also {
        dao.database.runInTransaction(CacheUpdateBlock(5, dao, Observations(geohash, 1.0, 1.0, it)))
    }

    @Test
    fun refetchesOnlyStaleRows() { runBlocking(Dispatchers.IO) {
        // A row 5 minutes old counts as fresh, so fetchedAt is unchanged.
        val fresh = observedAgo("r1r0fs", 5 * minute)
        ObservationCache().fetchIfStale(dao, "r1r0fs", false)
        assertEquals(fresh, dao.getObservations("r1r0fs")!!.fetchedAt)

        // At 11 minutes the row is stale and refetched, so fetchedAt differs.
        val stale = observedAgo("r1r0fs", 11 * minute)
        ObservationCache().fetchIfStale(dao, "r1r0fs", false)
        assertNotEquals(stale, dao.getObservations("r1r0fs")!!.fetchedAt)

        // hazards go stale after one minute: Ballarat has one warning
        dao.database.runInTransaction(CacheUpdateBlock(6, dao, HazardCount("r1q636", 0, System.currentTimeMillis() - 2 * minute)))
        // A count of 0 that is two minutes old is refetched and becomes 1.
        HazardCache().fetchIfStale(dao, "r1q636", false)
        assertEquals(1, dao.getHazardCount("r1q636"))
    } }

    @Test
    fun failuresKeepTheCacheButNotHourOldRowsAnd500Escapes() { runBlocking(Dispatchers.IO) {
        // "zzzzzz" is no place: the API answers 404
        val kept = observedAgo("zzzzzz", 20 * minute)
        // The 404 fails the fetch, and a 20-minute-old row stays as it was.
        ObservationCache().fetchIfStale(dao, "zzzzzz", false)
        assertEquals(kept, dao.getObservations("zzzzzz")!!.fetchedAt)

        observedAgo("zzzzzz", 61 * minute)
        // After 61 minutes, a failed fetch deletes the row instead.
        ObservationCache().fetchIfStale(dao, "zzzzzz", false)
        assertNull(dao.getObservations("zzzzzz"))

        server.serverError = true
        try {
            // The inner runBlocking is needed because assertThrows takes a plain, non-suspending
            // lambda; refresh true forces the fetch.
            assertThrows(Weather500Error::class.java) { runBlocking { LocationCache().fetchIfStale(dao, "r1r0fsn", true) } }
        } finally {
            // Resetting in finally keeps later fetches from getting 500 answers.
            server.serverError = false
        }
    } }
}
