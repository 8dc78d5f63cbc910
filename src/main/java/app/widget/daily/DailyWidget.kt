/*
 * Keeps weather caches filled for one configured location, reads them back into a DailyWidgetData,
 * and turns that data into a layout variant and a weather background. fetchCaches refreshes the
 * location, daily forecast, observation and hazard caches in the widget database, and
 * readWidgetData reads back whatever those fetches last stored, using the same keys. The variant
 * map gives the size for each Variant. VariantContent and VariantPlaceholder cast the generic enum
 * back to Variant before drawing. backgroundModifier picks a drawable from the forecast's night
 * flag and weather code.
 */
package app.widget.daily

import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.glance.GlanceModifier
import androidx.glance.ImageProvider
import androidx.glance.background
import app.weather.DailyForecastCache
import app.weather.HazardCache
import app.weather.LocationCache
import app.weather.ObservationCache
import app.widget.forecast.WidgetConfig
import app.widget.glance.GlanceWidget
import app.widget.glance.WidgetStateAvailable
import au.gov.mivator.metview.widget.room.WidgetDatabase
import kotlinx.serialization.KSerializer
import app.weather2.Weather500Error
import app.weather2.WeatherCodes
import androidx.compose.runtime.Composable
import au.gov.mivator.metview.R

/**
 * This represents the view to be drawn for the current daily forecast.
 */
object DailyWidget : GlanceWidget<DailyWidgetData>() {

    /**
     * sizeInfo returns LARGE_SIZE and previewLayout returns SMALL_SIZE.
     */
    private val SMALL_SIZE = Pair(212, 230)
    private val LARGE_SIZE = Pair(452, 128)

    /**
     * Rows are grouped by height, with 88, 164 and 184 dp for the R1, R2 and R3 groups; within a
     * group only the width changes.
     */
    private val variantSizes: Map<Enum<*>, DpSize> = mapOf(
        Variant.TOO_SMALL to DpSize(40.dp, 40.dp),

        Variant.V_94_76 to DpSize(94.dp, 76.dp),

        Variant.V_94_R1 to DpSize(94.dp, 88.dp),
        Variant.V_172_R1 to DpSize(172.dp, 88.dp),
        Variant.V_302_R1 to DpSize(302.dp, 88.dp),
        Variant.V_482_R1 to DpSize(482.dp, 88.dp),

        Variant.V_94_R2 to DpSize(94.dp, 164.dp),
        Variant.V_172_R2 to DpSize(172.dp, 164.dp),
        Variant.V_302_R2 to DpSize(302.dp, 164.dp),

        Variant.V_94_R3 to DpSize(94.dp, 184.dp),
        Variant.V_172_R3 to DpSize(172.dp, 184.dp),
        Variant.V_302_R3 to DpSize(302.dp, 184.dp),
        Variant.V_340_R3 to DpSize(340.dp, 184.dp)
    )

    /**
     * Built once and handed out by the dataSerializer getter, so each read returns the same
     * instance.
     */
    private val serializer: KSerializer<DailyWidgetData> = DailyWidgetData.serializer()

    @Composable
    override fun VariantContent(variant: Enum<*>, state: WidgetStateAvailable<*>) {
        // The cast throws ClassCastException if the enum passed in is not a Variant.
        DailyContent(variant as Variant, state)
    }

    @Composable
    override fun VariantPlaceholder(variant: Enum<*>, appearance: String) {
        DailyPlaceholder(variant as Variant)
    }

    /**
     * Kotlin has no checked exceptions; the annotation only declares Weather500Error to Java
     * callers.
     */
    @Throws(Weather500Error::class)
    override suspend fun fetchCaches(
        database: WidgetDatabase,
        widgetConfig: WidgetConfig,
        refresh: Boolean
    ) {
        // The location cache is keyed by the full geohash. The forecast, observation and
        // hazard caches below use only its first six characters, and readWidgetData reads them
        // back with the same keys.
        val geohash = widgetConfig.geohash
        // Each call makes new handler instances, so no handler state carries over from one fetch
        // to the next.
        val handler = LocationCache()
        // The fetches run one after another, so a Weather500Error from one skips every fetch
        // after it.
        handler.fetchIfStale(
            database.getWeatherCacheDao(),
            geohash,
            refresh
        )
        val dailyHandler = DailyForecastCache()
        dailyHandler.fetchIfStale(
            database.getWeatherCacheDao(),
            geohash.take(6),
            refresh
        )
        val observationHandler = ObservationCache()
        observationHandler.fetchIfStale(
            database.getWeatherCacheDao(),
            geohash.take(6),
            refresh
        )
        val hazardHandler = HazardCache()
        hazardHandler.fetchIfStale(
            database.getWeatherCacheDao(),
            geohash.take(6),
            refresh
        )
    }

    /**
     * Reads only from the database and starts no fetches. DailyWidgetData declares every field
     * except the config as nullable.
     */
    override suspend fun readWidgetData(
        database: WidgetDatabase,
        widgetConfig: WidgetConfig
    ): DailyWidgetData {
        val geohash = widgetConfig.geohash
        // These keys must stay in step with fetchCaches: the full geohash for location info, and
        // the first six characters for the rest.
        return DailyWidgetData(
            widgetConfig = widgetConfig,
            locationInfo = database.getWeatherCacheDao().getLocationInfo(geohash),
            dailyForecastData = database.getWeatherCacheDao().getDailyForecast(geohash.take(6)),
            observationData = database.getWeatherCacheDao().getObservations(geohash.take(6)),
            hazardCount = database.getWeatherCacheDao().getHazardCount(geohash.take(6))
        )
    }

    override val dataSerializer: KSerializer<DailyWidgetData> get() = serializer

    override val sizeInfo: Pair<Int, Int> get() = LARGE_SIZE

    override val previewLayout: Pair<Int, Int> get() = SMALL_SIZE

    override val variationMap: Map<Enum<*>, DpSize> get() = variantSizes

    @Composable
    override fun backgroundModifier(state: WidgetStateAvailable<*>): GlanceModifier {
        // Its return value is not used; only the modifiers built below are returned.
        super.backgroundModifier(state)
        // The cast throws ClassCastException if the state holds some other WidgetData type.
        val data = state.data as DailyWidgetData

        // Returns a modifier with no background before any forecast field is read.
        if (data.widgetConfig.isTransparentOrSystemDefault()) return GlanceModifier

        val dayForecast = data.dailyForecastData
        // A missing forecast or a null isNight leaves this null. The check below tests for true,
        // so both cases use the day drawables.
        val isNightTime = dayForecast?.isNight
        // The descriptor is null when there is no cached forecast.
        val code = WeatherCodes.codeOf(dayForecast?.iconDescriptor)

        // Drawable resource id for the weather code, with separate night icons
        val resource = if (isNightTime == true) {
            // Night has fewer drawables than day, so several codes share one. For example, code 4
            // gets the partly cloudy night background but its own cloudy background by day.
            when (code) {
                1, 2 -> R.drawable.widget_bg_night_sunny
                3, 4, 5, 9, 10, 14, 15 -> R.drawable.widget_bg_night_partly_cloudy
                6 -> R.drawable.widget_bg_night_haze
                8, 11, 12, 17, 18 -> R.drawable.widget_bg_night_light_rain
                13 -> R.drawable.widget_bg_night_dust
                16, 19 -> R.drawable.widget_bg_night_storms
                else -> R.drawable.widget_bg_night_default
            }
        } else {
            // Any code not listed here falls to the default day drawable, and the same holds for
            // the night table above.
            when (code) {
                1, 2 -> R.drawable.widget_bg_day_sunny
                3, 5 -> R.drawable.widget_bg_day_partly_cloudy
                4 -> R.drawable.widget_bg_day_cloudy
                6 -> R.drawable.widget_bg_day_haze
                8 -> R.drawable.widget_bg_day_light_rain
                9 -> R.drawable.widget_bg_day_wind
                10 -> R.drawable.widget_bg_day_fog
                11, 17 -> R.drawable.widget_bg_day_showers
                12 -> R.drawable.widget_bg_day_rain
                13 -> R.drawable.widget_bg_day_dust
                14 -> R.drawable.widget_bg_day_frost
                15 -> R.drawable.widget_bg_day_snow
                16, 19 -> R.drawable.widget_bg_day_storms
                18 -> R.drawable.widget_bg_day_heavy_showers
                else -> R.drawable.widget_bg_day_default
            }
        }

        // Wraps the drawable resource id so Glance can use it as the background image.
        return GlanceModifier.background(ImageProvider(resource))
    }

}
