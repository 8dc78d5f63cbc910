package app.widget

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.glance.ExperimentalGlanceApi
import androidx.glance.appwidget.compose
import app.price.CacheUpdateBlock
import app.weather2.Weather500Error
import app.widget.daily.DailyWidget
import app.widget.forecast.DailyForecast
import app.widget.forecast.HourlyForecastTimestep
import app.widget.forecast.LocationInfo
import app.widget.forecast.Observations
import app.widget.forecast.WidgetConfig
import app.widget.glance.GlanceWidget
import app.widget.glance.WidgetState
import app.widget.glance.WidgetStateAvailable
import app.widget.glance.WidgetStateError
import app.widget.glance.WidgetStateLoading
import app.widget.hourly.HourlyWidgetDefinition
import au.gov.mivator.metview.widget.room.WidgetDatabase
import au.gov.mivator.metview.widget.variations.WidgetVariation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import temperature.TemperatureWidgetVariant

@OptIn(ExperimentalGlanceApi::class)
@RunWith(RobolectricTestRunner::class)
class GlanceWidgetsRenderTest {
    private val context = RuntimeEnvironment.getApplication()

    private fun texts(widget: GlanceWidget<*>, w: Int, h: Int, state: WidgetState<*>?): List<String> = runBlocking {
        val views = widget.compose(context, size = DpSize(w.dp, h.dp), state = state)
        val root = FrameLayout(context)
        val out = mutableListOf<String>()
        fun walk(v: View) {
            if (v is TextView && v.visibility == View.VISIBLE) out += v.text.toString()
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(views.apply(context, root))
        out
    }

    @Test
    fun dailyShowsForecast() {
        val config = WidgetConfig(1, "App default", WidgetVariation.DAILY, null, null, null, null, false, "r1r0fsn")
        val db = WidgetDatabase.getInstance(context)
        val dao = db.getWidgetDao()
        runBlocking(Dispatchers.IO) {
            dao.database.runInTransaction(CacheUpdateBlock(3, dao, LocationInfo("r1r0fsn", "x", "Melbourne", "VIC", -37.8, 144.9, "Australia/Melbourne", 1L)))
            dao.database.runInTransaction(CacheUpdateBlock(7, dao, DailyForecast("r1r0fs", "2024", false, "Max", "Overnight min", 18.0, 9.0, 0.0, 2.0, "mm", 1L, "Mostly sunny.", "mostly_sunny")))
            dao.database.runInTransaction(CacheUpdateBlock(5, dao, Observations("r1r0fs", 14.5, 12.5, 1L)))
        }
        val state = WidgetStateAvailable(runBlocking { DailyWidget.saveWidgetState(db, config) })
        println(texts(DailyWidget, 172, 164, state))
        println(texts(DailyWidget, 94, 76, state))
        println(texts(DailyWidget, 40, 40, state))
        println(texts(DailyWidget, 302, 164, WidgetStateError<Any>(Weather500Error())))
        println(texts(DailyWidget, 94, 88, WidgetStateError<Any>(Weather500Error())))
        println(texts(DailyWidget, 302, 164, WidgetStateLoading<Any>()))
        println(texts(DailyWidget, 302, 164, null))
    }
}
