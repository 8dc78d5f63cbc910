/*
 * Renders every widget kind through Glance, using caches filled from the weather API. Each case
 * composes a variant at its own size into RemoteViews and inflates them. The view tree is then
 * flattened into a compact string of texts, icons and blocks, and compared with the expected
 * string. Besides available data, it covers the loading, error and too-small states, and the
 * lookup of weather codes by condition id.
 */
package app.widget

import android.view.View
import android.view.ViewGroup
import android.text.Spanned
import android.text.style.TextAppearanceSpan
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.glance.ExperimentalGlanceApi
import androidx.glance.appwidget.compose
import app.weather2.Weather500Error
import app.weather2.WeatherCodes
import app.widget.daily.DailyWidget
import app.widget.daily.Variant
import app.widget.forecast.WidgetConfig
import app.widget.glance.GlanceWidget
import app.widget.glance.WidgetState
import app.widget.glance.WidgetStateAvailable
import app.widget.glance.WidgetStateError
import app.widget.glance.WidgetStateLoading
import app.widget.hourly.HourlyWidgetDefinition
import app.widget.hourly.HourlyVariant
import au.gov.mivator.metview.widget.room.WidgetDatabase
import au.gov.mivator.metview.widget.variations.WidgetVariation
import java.time.Instant
import java.time.ZoneId
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import temperature.TemperatureVariant
import temperature.TemperatureWidget
import weatherapi.WeatherApiServer

/** Each kind drawn from caches filled from the stand-in API, and the states. */
@OptIn(ExperimentalGlanceApi::class)
@RunWith(RobolectricTestRunner::class)
class GlanceWidgetsRenderTest {
    private val context = RuntimeEnvironment.getApplication()
    private val db = WidgetDatabase.getInstance(context)

    init {
        // Reading shared initializes the server object before any test fetches.
        WeatherApiServer.shared
    }

    /** The widget's state for Ballarat (one warning), its caches filled as the worker fills them. */
    private fun <T : app.widget.glance.WidgetData> ballarat(widget: GlanceWidget<T>, variation: WidgetVariation) =
        runBlocking(Dispatchers.IO) {
            val config = WidgetConfig(1, "App default", variation, null, null, null, null, false, "r1q636h")
            // With refresh true every cache fetches regardless of age. readWidgetData then reads
            // back with the same keys, as the widget would.
            widget.fetchCaches(db, config, true)
            WidgetStateAvailable(widget.readWidgetData(db, config))
        }

    /**
     * The variant's drawing from its RemoteViews: texts as "text sp" with b (700) or m (500) and /lines when limited
     * (hair spaces as spaces), images as "i<dp>", loading blocks as "<width>x<height>".
     */
    private fun drawn(widget: GlanceWidget<*>, variant: Enum<*>, state: WidgetState<*>): String = runBlocking {
        // The size comes from the variant's own entry in variationMap; passing an enum from
        // another widget fails on `!!`.
        val views = widget.compose(context, size = widget.variationMap[variant]!!, state = state)
        // apply inflates the RemoteViews into real views under a FrameLayout parent, so sizes and
        // spans can be read.
        val root = views.apply(context, FrameLayout(context))
        val out = mutableListOf<String>()
        fun walk(v: View) {
            // A hidden view is skipped together with all its children.
            if (v.visibility != View.VISIBLE) return
            val size = v.layoutParams
            if (v is TextView) {
                val weight = (v.text as? Spanned)?.getSpans(0, v.length(), TextAppearanceSpan::class.java)?.first()?.textFontWeight
                // Hair spaces become plain spaces, and textSize is truncated to an Int. A maxLines
                // below 9 is treated as a limit, so "Showers. 14b/3" means three lines at most,
                // while unlimited TextViews add nothing.
                out += "${v.text.toString().replace('\u200a', ' ')} ${v.textSize.toInt()}" +
                    mapOf(700 to "b", 500 to "m")[weight].orEmpty() + if (v.maxLines < 9) "/${v.maxLines}" else ""
            } else if (v is ImageView && size.width > 0) {
                // An ImageView is recorded only with a positive width, for example a 32 dp icon
                // gives "i32".
                out += "i${size.width}"
            } else if (v.background != null && size.height > 0) {
                // Any other view with a background and a positive height counts as a loading
                // block. Its width -1 is MATCH_PARENT, as in "-1x16".
                out += "${size.width}x${size.height}"
            }
            // Pre-order walk: a parent is recorded before its children, and children in index
            // order.
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(root)
        out.joinToString("|")
    }

    /**
     * Every drawing of available data starts with this header: the location label at 12 sp bold, a
     * 12 dp icon, then "1 warning" at 10 sp bold. The trailing bar joins it to the sections.
     */
    private val header = "Ballarat, VIC 12b|i12|1 warning 10b|"

    /** Issue 14 a-e: per variant the sections of ForecastSectionContent, their sizes and weights. */
    @Test
    fun dailyDrawsEachVariantsSections() {
        val state = ballarat(DailyWidget, WidgetVariation.DAILY)
        val obs = state.data.observationData!!
        val daily = state.data.dailyForecastData!!
        fun feels(sp: Int) = "Feels like  $sp|${obs.tempFeelsLike} ° ${sp}b"
        // The now and later temperatures are truncated by toInt, so 17.6 would read "17 °".
        fun values(sp: Int) =
            "${daily.tempNow!!.toInt()} ° ${sp}b|${daily.nowLabel} $sp|${daily.tempLater!!.toInt()} ° ${sp}b|${daily.laterLabel} $sp"
        // Each entry pairs a variant with its sections, which differ by variant in what they show,
        // text size and line limit. For example, V_340_R3 draws a 44 sp temperature, a 44 dp icon
        // and 14 sp rows.
        mapOf(
            Variant.V_94_76 to "${obs.temp} ° 24b",
            Variant.V_94_R3 to "${obs.temp} ° 24b|i40|Showers. 14b/3",
            Variant.V_172_R2 to "${obs.temp} ° 32b|i32|${feels(12)}|${values(12)}|Showers. 14b/1",
            Variant.V_302_R1 to "${obs.temp} ° 32b|i32|${values(12)}|Showers. 14b/1",
            Variant.V_340_R3 to "${obs.temp} ° 44b|i44|${feels(14)}|${values(14)}|0 - 8 mm 14b|Rain 14|Showers. 14b/1",
            Variant.V_482_R1 to "${obs.temp} ° 32b|i32|${feels(12)}|${values(12)}|0 - 8 mm 12b|Rain 12|Showers. 14b/2",
        ).forEach { (variant, sections) -> assertEquals(variant.name, header + sections, drawn(DailyWidget, variant, state)) }
    }

    /** Local hours; icons at 32 dp in the large layouts, 16 dp in the medium and none in the small. */
    @Test
    fun hourlyDrawsIconsBySize() {
        val state = ballarat(HourlyWidgetDefinition, WidgetVariation.HOURLY)
        // Times are converted to 12-hour local time the same way TimeTemp does it, so hour 0 reads
        // "12 am" and hour 13 reads "1 pm". The expected suffix has no ":30". The Melbourne zone
        // must equal the timezone of the cached location.
        fun hours(count: Int, icon: String) = state.data.hourlyForecast!!.take(count).joinToString("|") {
            val t = Instant.parse(it.time).atZone(ZoneId.of("Australia/Melbourne"))
            "${(t.hour % 12).let { h -> if (h == 0) 12 else h }} ${if (t.hour < 12) "am" else "pm"} 10|$icon${it.temp} ° 14m"
        }
        // SMALL_3COL expects no icon, MEDIUM_4COL 16 dp icons and LARGE_9COL 32 dp icons, with 3,
        // 4 and 9 hour columns.
        mapOf(HourlyVariant.SMALL_3COL to hours(3, ""), HourlyVariant.MEDIUM_4COL to hours(4, "i16|"), HourlyVariant.LARGE_9COL to hours(9, "i32|"))
            .forEach { (variant, hours) -> assertEquals(variant.name, header + hours, drawn(HourlyWidgetDefinition, variant, state)) }
    }

    @Test
    fun temperatureDrawsIconFrom86Wide() {
        val state = ballarat(TemperatureWidget, WidgetVariation.TEMPERATURE)
        val temp = "${state.data.observations!!.temp} °"
        // Temperature drawings have no header. V_57_68 draws only the 18 sp temperature, V_86_40
        // adds a 24 dp icon, and V_114_40 raises the text to 24 sp.
        mapOf(TemperatureVariant.V_57_68 to "$temp 18m", TemperatureVariant.V_86_40 to "i24|$temp 18m", TemperatureVariant.V_114_40 to "i24|$temp 24m")
            .forEach { (variant, drawing) -> assertEquals(variant.name, drawing, drawn(TemperatureWidget, variant, state)) }
    }

    /** The icons look conditions up by name: each id that the descriptions table gives finds its own code. */
    @Test
    fun everyConditionIdFindsItsCode() {
        // Each entry of descriptions maps a code to a map holding its "id". Looking that id up
        // with codeOf must return the same code.
        WeatherCodes.descriptions.forEach { (code, description) ->
            assertEquals(code, WeatherCodes.codeOf((description as Map<*, *>)["id"] as String))
        }
    }

    /** Loading draws each variant's blocks (PreviewLayouts, DotRowContent); errors and too-small sizes. */
    @Test
    fun loadingErrorAndTooSmallStates() {
        val loading = WidgetStateLoading<Any>()
        // The smallest daily layout loads as the header's two 12 dp blocks only.
        assertEquals("12x12|12x12", drawn(DailyWidget, Variant.V_94_76, loading))
        assertEquals("12x12|12x12|32x32|96x32${"|96x14".repeat(6)}|208x16", drawn(DailyWidget, Variant.V_340_R3, loading))
        assertEquals("12x12|12x12|32x32|32x32|-1x16${"|98x14".repeat(6)}|-1x16", drawn(DailyWidget, Variant.V_482_R1, loading))
        // After the header blocks, SMALL_5COL shows five 16 dp blocks, one per hour column, each
        // stretched to width -1.
        assertEquals("12x12|12x12" + "|-1x16".repeat(5), drawn(HourlyWidgetDefinition, HourlyVariant.SMALL_5COL, loading))
        // A too-small layout draws the 16 dp icon and the "Resize widget" text even while loading.
        assertEquals("i16|Resize widget 12", drawn(DailyWidget, Variant.TOO_SMALL, loading))
        val error = WidgetStateError<Any>(Weather500Error())
        // The wider V_172_R1 adds the error's description below the title, while V_94_R1 shows the
        // title alone.
        assertEquals("No weather data 12b|${Weather500Error().description} 12", drawn(DailyWidget, Variant.V_172_R1, error))
        assertEquals("No weather data 12b", drawn(DailyWidget, Variant.V_94_R1, error))
        val hourly = ballarat(HourlyWidgetDefinition, WidgetVariation.HOURLY)
        // TOO_SMALL_2COL draws the resize prompt even when data is available.
        assertEquals("i16|Resize widget 12", drawn(HourlyWidgetDefinition, HourlyVariant.TOO_SMALL_2COL, hourly))
    }
}
