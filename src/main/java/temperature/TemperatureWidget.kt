package temperature

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import app.weather.DailyForecastCache
import app.weather.LocationCache
import app.weather.ObservationCache
import app.widget.forecast.WidgetConfig
import app.widget.glance.GlanceWidget
import app.widget.glance.PlaceholderContent
import app.widget.glance.WidgetStateAvailable
import au.gov.mivator.metview.widget.room.WidgetDatabase
import kotlinx.serialization.KSerializer

object TemperatureWidget : GlanceWidget<TemperatureData>() {

    /**
     * Each size is a pair of numbers.
     */
    private val smallSize = 96 to 130
    private val wideSize = 130 to 64

    /**
     * Each variant maps to its own size in dp.
     */
    private val variantSizes = mapOf(
        TemperatureVariant.V_57_40 to DpSize(57.dp, 40.dp),
        TemperatureVariant.V_86_40 to DpSize(86.dp, 40.dp),
        TemperatureVariant.V_114_40 to DpSize(114.dp, 40.dp),
        TemperatureVariant.V_57_68 to DpSize(57.dp, 68.dp),
        TemperatureVariant.V_86_68 to DpSize(86.dp, 68.dp),
    )
    override val variationMap
        get() = variantSizes

    override val sizeInfo
        get() = wideSize

    override val previewLayout
        get() = smallSize

    @Composable
    override fun VariantContent(variant: Enum<*>, state: WidgetStateAvailable<*>) {
        // Throws ClassCastException if given any enum other than TemperatureVariant.
        TemperatureContent(variant as TemperatureVariant, state)
    }

    @Composable
    override fun VariantPlaceholder(variant: Enum<*>, appearance: String) {
        PlaceholderContent()
    }

    override suspend fun fetchCaches(database: WidgetDatabase, widgetConfig: WidgetConfig, refresh : Boolean) {
        // Location uses the full geohash; forecast and observations use its first six characters
        LocationCache().fetchIfStale(database.getWeatherCacheDao(), widgetConfig.geohash, refresh)
        // take(6) returns the whole geohash when it is shorter than six characters.
        DailyForecastCache().fetchIfStale(database.getWeatherCacheDao(), widgetConfig.geohash.take(6), refresh)
        ObservationCache().fetchIfStale(database.getWeatherCacheDao(), widgetConfig.geohash.take(6), refresh)
    }

    override suspend fun readWidgetData(
        database: WidgetDatabase,
        widgetConfig: WidgetConfig,
    ): TemperatureData {
        // These keys must match the ones used in fetchCaches, or the reads miss the cached
        // rows.
        val locationInfo = database.getWeatherCacheDao().getLocationInfo(widgetConfig.geohash)
        val observations = database.getWeatherCacheDao().getObservations(widgetConfig.geohash.take(6))
        val daily = database.getWeatherCacheDao().getDailyForecast(widgetConfig.geohash.take(6))
        return TemperatureData(widgetConfig, locationInfo, observations, daily)
    }

    /**
     * Must serialize the same type that readWidgetData returns.
     */
    override val dataSerializer: KSerializer<TemperatureData>
        get() = TemperatureData.serializer()
}
