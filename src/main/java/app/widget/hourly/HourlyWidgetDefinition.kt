/*
 * Defines the hourly forecast widget on the GlanceWidget base. fetchCaches fills three caches in
 * the widget database, readWidgetData reads the same keys back into an HourlyWidgetData, and the
 * composables cast the variant and draw one of sixteen sized layouts from sizeMap. dataSerializer
 * and readWidgetData share the HourlyWidgetData type.
 */
package app.widget.hourly

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import app.weather.HazardCache
import app.weather.HourlyForecastCache
import app.weather.LocationCache
import app.weather2.Weather500Error
import app.widget.forecast.WidgetConfig
import app.widget.glance.GlanceWidget
import app.widget.glance.WidgetStateAvailable
import au.gov.mivator.metview.widget.room.WidgetDatabase
import java.util.concurrent.TimeUnit
import kotlin.jvm.Throws

object HourlyWidgetDefinition : GlanceWidget<HourlyWidgetData>() {
    override val previewLayout = 320 to 230
    override val sizeInfo = 512 to 132

    // Width and height for each layout variant
    val sizeMap: Map<HourlyVariant, DpSize> = mapOf(
        HourlyVariant.TOO_SMALL_2COL to DpSize(80.dp, 40.dp),
        HourlyVariant.SMALL_3COL to DpSize(216.dp, 84.dp),
        HourlyVariant.SMALL_4COL to DpSize(280.dp, 84.dp),
        HourlyVariant.SMALL_5COL to DpSize(352.dp, 84.dp),
        HourlyVariant.SMALL_7COL to DpSize(480.dp, 84.dp),
        HourlyVariant.SMALL_9COL to DpSize(608.dp, 84.dp),
        HourlyVariant.MEDIUM_3COL to DpSize(216.dp, 110.dp),
        HourlyVariant.MEDIUM_4COL to DpSize(280.dp, 110.dp),
        HourlyVariant.MEDIUM_5COL to DpSize(352.dp, 110.dp),
        HourlyVariant.MEDIUM_7COL to DpSize(480.dp, 110.dp),
        HourlyVariant.MEDIUM_9COL to DpSize(608.dp, 110.dp),
        HourlyVariant.LARGE_3COL to DpSize(216.dp, 144.dp),
        HourlyVariant.LARGE_4COL to DpSize(280.dp, 144.dp),
        HourlyVariant.LARGE_5COL to DpSize(352.dp, 144.dp),
        HourlyVariant.LARGE_7COL to DpSize(480.dp, 144.dp),
        HourlyVariant.LARGE_9COL to DpSize(608.dp, 144.dp)
    )

    override val variationMap: Map<HourlyVariant, DpSize>
        get() = sizeMap

    /**
     * Must match the type readWidgetData returns.
     */
    override val dataSerializer = HourlyWidgetData.serializer()

    @Composable
    override fun VariantContent(variant: Enum<*>, state: WidgetStateAvailable<*>) {
        // The cast throws if the variant comes from an enum other than HourlyVariant.
        HourlyContent(variant as HourlyVariant, state)
    }

    @Composable
    override fun VariantPlaceholder(variant: Enum<*>, appearance: String) {
        HourlyPlaceholder(variant as HourlyVariant)
    }

    /**
     * The three fetches run one after another, so if an earlier one throws, the later caches are
     * not fetched.
     */
    @Throws(Weather500Error::class)
    override suspend fun fetchCaches(db: WidgetDatabase, config: WidgetConfig, refresh: Boolean) {
        // The location is keyed by the full geohash, while forecast and hazards use its first six
        // characters. Configs that share that prefix therefore share those rows, and take(6)
        // returns the whole string when it is shorter.
        LocationCache().fetchIfStale(db.getWeatherCacheDao(), config.geohash, refresh)
        // The forecast cache gets 10 minutes converted to milliseconds, which is 600000.
        HourlyForecastCache(TimeUnit.MILLISECONDS.convert(10L, TimeUnit.MINUTES)).fetchIfStale(db.getWeatherCacheDao(), config.geohash.take(6), refresh)
        HazardCache().fetchIfStale(db.getWeatherCacheDao(), config.geohash.take(6), refresh)
    }

    /**
     * Only reads rows cached by fetchCaches. The keys must match those used there, or the
     * reads miss.
     */
    override suspend fun readWidgetData(db: WidgetDatabase, config: WidgetConfig): HourlyWidgetData {
        // The same keys as in fetchCaches: the full geohash for the location and the six-character
        // prefix for forecast and hazards. The DAO results go into the data object unchanged,
        // nulls included.
        val locationInfo = db.getWeatherCacheDao().getLocationInfo(config.geohash)
        val forecastData = db.getWeatherCacheDao().getHourlyForecast(config.geohash.take(6))
        val warnings = db.getWeatherCacheDao().getHazardCount(config.geohash.take(6))
        return HourlyWidgetData(config, locationInfo, forecastData, warnings)
    }

}
