package app.widget

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.glance.ExperimentalGlanceApi
import androidx.glance.appwidget.compose
import app.weather2.Weather500Error
import app.widget.daily.DailyWidget
import app.widget.forecast.WidgetConfig
import app.widget.glance.GlanceWidget
import app.widget.glance.WidgetState
import app.widget.glance.WidgetStateAvailable
import app.widget.glance.WidgetStateError
import app.widget.glance.WidgetStateLoading
import app.widget.hourly.HourlyWidgetDefinition
import au.gov.mivator.metview.widget.room.WidgetDatabase
import au.gov.mivator.metview.widget.variations.WidgetVariation
import java.time.Instant
import java.time.ZoneId
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import temperature.TemperatureWidgetVariant
import weatherapi.WeatherApiServer

/** G1, G2, G3 and G7: each kind drawn from caches filled from the stand-in API, and the states. */
@OptIn(ExperimentalGlanceApi::class)
@RunWith(RobolectricTestRunner::class)
class GlanceWidgetsRenderTest {
    private val context = RuntimeEnvironment.getApplication()
    private val db = WidgetDatabase.getInstance(context)

    init {
        WeatherApiServer.shared
    }

    /** The widget's state for Ballarat (one warning), its caches filled as the worker fills them. */
    private fun <T : app.widget.glance.ImageSource> ballarat(widget: GlanceWidget<T>, variation: WidgetVariation) =
        runBlocking(Dispatchers.IO) {
            val config = WidgetConfig(1, "App default", variation, null, null, null, null, false, "r1q636h")
            widget.loadWidgetState(db, config, true)
            WidgetStateAvailable(widget.saveWidgetState(db, config))
        }

    private fun texts(widget: GlanceWidget<*>, w: Int, h: Int, state: WidgetState<*>): List<String> = runBlocking {
        val root = widget.compose(context, size = DpSize(w.dp, h.dp), state = state).apply(context, FrameLayout(context))
        val out = mutableListOf<String>()
        fun walk(v: View) {
            if (v is TextView && v.visibility == View.VISIBLE) out += v.text.toString()
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(root)
        out
    }

    @Test
    fun dailyShowsMoreAsItGrows() {
        val state = ballarat(DailyWidget, WidgetVariation.DAILY)
        val daily = state.data.dailyForecastData!!
        val temp = "${state.data.observationData!!.temp}\u200a\u00b0"
        assertEquals(listOf("Ballarat, VIC", temp, "1 warning"), texts(DailyWidget, 94, 76, state))
        assertEquals(
            listOf("Ballarat, VIC", temp, daily.nowLabel, "${daily.tempNow!!.toInt()}\u200a\u00b0", daily.laterLabel,
                "${daily.tempLater!!.toInt()}\u200a\u00b0", "Rain", "0 - 8\u200amm", "Showers.",
                "Feels like ", "${state.data.observationData!!.tempFeelsLike}\u200a\u00b0", "1 warning"),
            texts(DailyWidget, 302, 184, state),
        )
    }

    @Test
    fun hourlyShowsLocalHours() {
        val state = ballarat(HourlyWidgetDefinition, WidgetVariation.HOURLY)
        val hours = state.data.hourlyForecast!!
        fun hour(i: Int): String {
            val t = Instant.parse(hours[i].time).atZone(ZoneId.of("Australia/Melbourne"))
            return "${(t.hour % 12).let { if (it == 0) 12 else it }}\u200a${if (t.hour < 12) "am" else "pm"}"
        }
        val three = texts(HourlyWidgetDefinition, 216, 84, state)
        assertEquals(listOf("Ballarat, VIC", "1 warning", hour(0), "${hours[0].temp}\u200a\u00b0", hour(1)), three.take(5))
        assertEquals(2 + 2 * 3, three.size)
        assertEquals(2 + 2 * 9, texts(HourlyWidgetDefinition, 608, 144, state).size)
    }

    @Test
    fun temperatureShowsFeelsLikeWhenTall() {
        val state = ballarat(TemperatureWidgetVariant, WidgetVariation.TEMPERATURE)
        val obs = state.data.observations!!
        assertEquals(listOf("${obs.temp}\u200a\u00b0"), texts(TemperatureWidgetVariant, 86, 40, state))
        assertEquals(listOf("${obs.temp}\u200a\u00b0", "Feels like ", "${obs.tempFeelsLike}\u200a\u00b0"),
            texts(TemperatureWidgetVariant, 57, 68, state))
    }

    @Test
    fun loadingErrorAndTooSmallStates() {
        assertEquals(listOf("Loading..."), texts(HourlyWidgetDefinition, 216, 84, WidgetStateLoading<Any>()))
        val error = WidgetStateError<Any>(Weather500Error())
        assertEquals(listOf("No weather data", Weather500Error().description), texts(DailyWidget, 172, 88, error))
        assertEquals(listOf("No weather data"), texts(DailyWidget, 94, 88, error))
        assertTrue(texts(DailyWidget, 40, 40, WidgetStateLoading<Any>()) == listOf("Resize widget"))
        assertEquals(listOf("Resize widget"), texts(HourlyWidgetDefinition, 80, 40, ballarat(HourlyWidgetDefinition, WidgetVariation.HOURLY)))
    }
}
