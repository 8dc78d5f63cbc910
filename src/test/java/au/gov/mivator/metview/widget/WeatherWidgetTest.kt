/*
 * Robolectric tests that drive the WeatherWidget RemoteViews widget end to end against a local
 * WeatherApiServer. Each test creates a widget through the shadow AppWidgetManager and sizes it
 * with an options broadcast. It gives the widget a place through WidgetStore.location and reads
 * the rendered views back with getViewFor. setClock pins Joda's clock and the server's clock to
 * the same instant, so forecasts and the day or night look are fixed. Refresh and night-change
 * alarms are fired by hand on the shadow AlarmManager, and waitUntil polls because fetches finish
 * asynchronously.
 */
package au.gov.mivator.metview.widget

import android.app.AlarmManager
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import android.widget.ImageView
import android.widget.TextView
import au.gov.mivator.metview.R
import au.gov.mivator.metview.startMainActivity
import au.gov.mivator.metview.widget.bridge.WidgetLocation
import au.gov.mivator.metview.widget.bridge.WidgetLocationPackager
import au.gov.mivator.metview.widget.stores.ApiModel
import au.gov.mivator.metview.widget.stores.LocalStorage
import au.gov.mivator.metview.widget.stores.LocationModel
import au.gov.mivator.metview.widget.stores.LocationStore
import au.gov.mivator.metview.widget.stores.ObservationsModel
import au.gov.mivator.metview.widget.stores.WidgetStore
import au.gov.mivator.metview.widget.weatherwidget.WeatherLayout
import au.gov.mivator.metview.widget.weatherwidget.WeatherWidget
import com.facebook.react.bridge.PromiseImpl
import com.facebook.react.bridge.BridgeReactContext
import com.google.firebase.analytics.FirebaseAnalytics
import org.joda.time.DateTimeUtils
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import weatherapi.WeatherApiServer
import java.net.URL
import java.time.Clock
import java.time.Instant
import java.time.ZoneOffset

@RunWith(RobolectricTestRunner::class)
class WeatherWidgetTest {
    private val app = RuntimeEnvironment.getApplication()
    private val appWidgets = AppWidgetManager.getInstance(app)
    /**
     * The shadow lists scheduled alarms and fires them on demand, so tests step through refreshes
     * without real time passing.
     */
    private val alarms = shadowOf(app.getSystemService(AlarmManager::class.java))
    private lateinit var server: WeatherApiServer

    @Before
    fun setUp() {
        // The server is replaced before each test, and setClock writes to it, so setClock must
        // only run after setUp.
        server = resetLegacyWidget(app)
    }

    /** Sets the device's and the weather service's clocks to one instant. */
    private fun setClock(instant: String) {
        // The widget reads "now" from Joda while the server uses its own Clock; setting both to
        // one instant keeps the served data and the widget's idea of day or night in step.
        DateTimeUtils.setCurrentMillisFixed(Instant.parse(instant).toEpochMilli())
        server.clock = Clock.fixed(Instant.parse(instant), ZoneOffset.UTC)
    }

    /** Places a widget as a launcher does, then reports the size the launcher gives it. */
    private fun placeWidget(heightDp: Int): Int {
        // The widget starts on the 60dp layout resource; resize then reports the real size, and
        // that size decides the layout.
        val id = shadowOf(appWidgets).createWidget(WeatherWidget::class.java, R.layout.weatherwidget_60dp)
        resize(id, heightDp)
        return id
    }

    private fun resize(id: Int, heightDp: Int) {
        // Width is held at 250 to 300 and min and max height are equal, so only heightDp varies
        // between calls.
        val options = Bundle().apply {
            putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, 250)
            putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH, 300)
            putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, heightDp)
            putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, heightDp)
        }
        // The options are stored in the manager and also broadcast to the WeatherWidget component,
        // as a launcher does when it resizes a widget.
        appWidgets.updateAppWidgetOptions(id, options)
        app.sendBroadcast(Intent(AppWidgetManager.ACTION_APPWIDGET_OPTIONS_CHANGED)
            .setComponent(ComponentName(app, WeatherWidget::class.java))
            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)
            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_OPTIONS, options))
        waitUntil("the resize") { true }
    }

    /**
     * Returns null rather than throwing when the current layout has no such view, for example a
     * view that only the taller layout holds.
     */
    private fun text(id: Int, viewId: Int) = shadowOf(appWidgets).getViewFor(id).findViewById<TextView>(viewId)?.text?.toString()

    /**
     * The image view must exist (!!); createdFromResId gives the drawable's resource id, so tests
     * compare R.drawable ids rather than bitmaps.
     */
    private fun image(id: Int, viewId: Int) =
        shadowOf(shadowOf(appWidgets).getViewFor(id).findViewById<ImageView>(viewId)!!.drawable).createdFromResId

    private fun background(id: Int) = shadowOf(shadowOf(appWidgets).getViewFor(id).background).createdFromResId

    /**
     * single throws unless exactly one scheduled alarm has this action, so every use also checks
     * that re-arming replaced the old alarm instead of adding one.
     */
    private fun alarm(action: String) = alarms.scheduledAlarms.single { shadowOf(it.operation).savedIntent.action == action }

    /**
     * Asks the server directly, with the geohash cut to 6 characters ("r1r0fsn" becomes "r1r0fs"),
     * so the expected temperature follows whatever the server serves at its current clock.
     */
    private fun observedTemp(geohash: String) =
        JSONObject(URL("${server.baseUrl}/locations/${geohash.take(6)}/observations").readText()).getJSONObject("data").getDouble("temp")

    @Test
    fun showsItsPlaceRefreshesSwitchesToNightAndOpensTheAppOnClick() {
        setClock("2024-06-01T02:00:00Z") // noon in Melbourne
        // A height of 80dp is above the 60dp boundary checked in resizingPicksTheLayoutByHeight,
        // so the layout with the now and later labels is used.
        val id = placeWidget(80)
        // The place as the configure screen stores it.
        WidgetStore.location.setGeohash(app, id, "r1r0fsn")
        // The name, the forecast max and the observation can arrive at different times, so all
        // three are awaited before any other view is checked.
        waitUntil("the place's weather") {
            text(id, R.id.weatherwidget_location) == "Melbourne, VIC" && text(id, R.id.weatherwidget_now_temp) == "18°" &&
                text(id, R.id.weatherwidget_temperature) == "${observedTemp("r1r0fsn")}°"
        }
        assertEquals("Max", text(id, R.id.weatherwidget_now_label))
        assertEquals("Overnight min", text(id, R.id.weatherwidget_later_label))
        assertEquals("9°", text(id, R.id.weatherwidget_temp_later))
        assertEquals(R.drawable.ic_05_mostly_sunny_rn, image(id, R.id.weatherwidget_weather_icon))
        assertEquals(R.drawable.ic_widget_pin, image(id, R.id.weatherwidget_location_icon))
        assertEquals(R.drawable.weather_mood_3, background(id))

        // The 10-minute alarm fetches again, re-arms itself, and the new observation shows.
        val refresh = alarm(WidgetStore.ACTION_STORE_FETCH)
        // Exact equality holds because Robolectric's SystemClock does not advance between
        // scheduling the alarm and this check.
        assertEquals(WidgetStore.AUTO_UPDATE_INTERVAL, refresh.triggerAtMs - SystemClock.elapsedRealtime())
        // The clock moves two hours forward before the alarm fires, so the refreshed observation
        // is the one served at the new time.
        setClock("2024-06-01T04:00:00Z")
        alarms.fireAlarm(refresh)
        waitUntil("the refreshed observation and forecast") {
            text(id, R.id.weatherwidget_temperature) == "${observedTemp("r1r0fsn")}°" &&
                alarms.scheduledAlarms.any { shadowOf(it.operation).savedIntent.action == LocationStore.ACTION_NIGHT_CHANGE }
        }
        // alarm() finds exactly one fetch alarm after firing, so the refresh re-armed itself once.
        assertNotNull(alarm(WidgetStore.ACTION_STORE_FETCH))

        // At sunset the night-change alarm turns the widget to its night look.
        setClock("2024-06-01T12:00:00Z")
        alarms.fireAlarm(alarm(LocationStore.ACTION_NIGHT_CHANGE))
        // Firing the night-change alarm swaps the active layout to the night variant; the icon and
        // background below change with it.
        waitUntil("the night look") { WeatherLayout.getActiveLayout(id).id == R.layout.weatherwidget_60dp_night }
        assertEquals(R.drawable.ic_05_mostly_sunny_night, image(id, R.id.weatherwidget_weather_icon))
        assertEquals(R.drawable.weather_mood_5, background(id))
        assertEquals("Melbourne, VIC", text(id, R.id.weatherwidget_location))

        // A click opens MainActivity with the clicked widget.
        shadowOf(appWidgets).getViewFor(id).findViewById<android.view.View>(R.id.weatherwidget)!!.performClick()
        val started = shadowOf(app).nextStartedActivity
        assertEquals("au.gov.mivator.metview.MainActivity", started.component?.className)
        assertEquals(BOMWidget.ACTION_WIDGET_CLICK, started.action)
        assertEquals(id, started.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0))

        // MainActivity, started by that click, records the clicked widget; JS then reads its place.
        startMainActivity(app, started)
        var answer: Any? = null
        val module = WidgetLocationPackager().createNativeModules(BridgeReactContext(app)).single() as WidgetLocation
        // Resolve stores the first argument and reject stores the whole argument array, so a
        // rejection makes the cast on the next line fail.
        module.getClickedWidgetLocation(PromiseImpl({ answer = it[0] }, { answer = it }))
        val location = JSONObject(answer as String)
        assertEquals("r1r0fsn", location.getString("geohash"))
        assertEquals("Melbourne", location.getString("name"))
        assertEquals("VIC", location.getString("state"))
    }

    @Test
    fun resizingPicksTheLayoutByHeight() {
        val id = placeWidget(40)
        assertEquals(R.layout.weatherwidget_40dp, WeatherLayout.getActiveLayout(id).id)
        // The 40dp layout has no now label, so the lookup returns null.
        assertNull(shadowOf(appWidgets).getViewFor(id).findViewById(R.id.weatherwidget_now_label))

        resize(id, 60)
        assertEquals(R.layout.weatherwidget_60dp, WeatherLayout.getActiveLayout(id).id)
        assertNotNull(shadowOf(appWidgets).getViewFor(id).findViewById(R.id.weatherwidget_now_label))

        // At 59dp the layout falls back to 40dp, so 60dp is the lowest height that gets the taller
        // layout.
        resize(id, 59)
        assertEquals(R.layout.weatherwidget_40dp, WeatherLayout.getActiveLayout(id).id)
    }

    @Test
    fun deletingCleansItsStateAndLogsTheEvent() {
        val id = placeWidget(80)
        WidgetStore.location.setGeohash(app, id, "r3gx2f7")
        // The place's weather has landed, so no fetch writes the widget's state again after the delete.
        waitUntil("the place and its weather") {
            text(id, R.id.weatherwidget_location) == "Sydney, NSW" &&
                listOf(WidgetStore.location.observations, WidgetStore.location.dailyForecast)
                    .all { (it.getState(app, id) as ApiModel).hasFetched }
        }
        // The placed widget must be registered as active before the delete, or the removal check
        // below would prove nothing.
        assertTrue(id in LocalStorage.getActiveWidgetIds(app))

        app.sendBroadcast(Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED)
            .setComponent(ComponentName(app, WeatherWidget::class.java))
            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id))
        // The analytics event is the last sign that the delete was handled, so the checks below
        // wait for it.
        waitUntil("the delete") { FirebaseAnalytics.getInstance(app).events.isNotEmpty() }

        // Exactly one event is logged, and the first part of each pair is compared with the event
        // name.
        assertEquals(listOf("android_widget_deleted"), FirebaseAnalytics.getInstance(app).events.map { it.first })
        assertTrue(id !in LocalStorage.getActiveWidgetIds(app))
        assertNull((WidgetStore.location.getState(app, id) as LocationModel).geohash)
        // No scheduled alarm may still carry this widget's id in its intent.
        assertTrue(alarms.scheduledAlarms.none { shadowOf(it.operation).savedIntent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0) == id })
    }

    @Test
    fun anUnknownPlaceOrAFailingServiceShowsNoData() {
        val id = placeWidget(80)
        // The server has no place for this geohash and answers 404; the location model keeps that
        // error.
        WidgetStore.location.setGeohash(app, id, "s00000p")
        waitUntil("the error") { (WidgetStore.location.getState(app, id) as LocationModel).apiFetchError != null }
        assertEquals(404, (WidgetStore.location.getState(app, id) as LocationModel).apiFetchError!!.code)
        // With no place and no observation, the location and temperature views show a dash.
        assertEquals("—", text(id, R.id.weatherwidget_location))
        assertEquals("—", text(id, R.id.weatherwidget_temperature))

        // With serverError set, the observations fetch for a known place records 500 and the
        // temperature shows a dash again.
        server.serverError = true
        WidgetStore.location.setGeohash(app, id, "r1r0fsn")
        waitUntil("the error") { (WidgetStore.location.observations.getState(app, id) as ObservationsModel).apiFetchError != null }
        assertEquals(500, (WidgetStore.location.observations.getState(app, id) as ObservationsModel).apiFetchError!!.code)
        assertEquals("—", text(id, R.id.weatherwidget_temperature))
    }
}
