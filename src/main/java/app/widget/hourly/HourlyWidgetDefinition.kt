package app.widget.hourly

import androidx.compose.runtime.Composable
import app.weather.HazardCache
import app.weather.HourlyForecastCache
import app.weather.LocationCache
import app.weather2.Weather500Error
import app.widget.forecast.WidgetConfig
import app.widget.glance.ImageSource
import app.widget.glance.WidgetGlanceAppWidget
import app.widget.glance.WidgetStateAvailable
import au.gov.mivator.metview.widget.room.WidgetDatabase
import com.google.android.gms.internal.measurement.D1_2
import java.util.concurrent.TimeUnit
import kotlin.jvm.Throws

object HourlyWidgetDefinition : WidgetGlanceAppWidget() {
    override val smallSize = 320 to 230
    override val sizeInfo = 512 to 132

    // Width and height for each layout variant
    val sizeMap: Map<Style2, v0.g_2> = mapOf(
        Style2.TOO_SMALL_2COL to v0.g_2(p2.e_2.a(80f, 40f)),
        Style2.SMALL_3COL to v0.g_2(p2.e_2.a(216f, 84f)),
        Style2.SMALL_4COL to v0.g_2(p2.e_2.a(280f, 84f)),
        Style2.SMALL_5COL to v0.g_2(p2.e_2.a(352f, 84f)),
        Style2.SMALL_7COL to v0.g_2(p2.e_2.a(480f, 84f)),
        Style2.SMALL_9COL to v0.g_2(p2.e_2.a(608f, 84f)),
        Style2.MEDIUM_3COL to v0.g_2(p2.e_2.a(216f, 110f)),
        Style2.MEDIUM_4COL to v0.g_2(p2.e_2.a(280f, 110f)),
        Style2.MEDIUM_5COL to v0.g_2(p2.e_2.a(352f, 110f)),
        Style2.MEDIUM_7COL to v0.g_2(p2.e_2.a(480f, 110f)),
        Style2.MEDIUM_9COL to v0.g_2(p2.e_2.a(608f, 110f)),
        Style2.LARGE_3COL to v0.g_2(p2.e_2.a(216f, 144f)),
        Style2.LARGE_4COL to v0.g_2(p2.e_2.a(280f, 144f)),
        Style2.LARGE_5COL to v0.g_2(p2.e_2.a(352f, 144f)),
        Style2.LARGE_7COL to v0.g_2(p2.e_2.a(480f, 144f)),
        Style2.LARGE_9COL to v0.g_2(p2.e_2.a(608f, 144f))
    )

    override val variationMap: Map<Style2, v0.g_2>
        get() = sizeMap

    /**
     * Must match the type saveWidgetState returns.
     */
    override val contentTransform = HourlyWidgetData.serializer()

    @Composable
    override fun composeEnumState(variant: Style2, state: WidgetStateAvailable) {
        D1_2.E(variant, state)
    }

    @Composable
    override fun composeEnumNamedState(variant: Style2, appearance: String) {
        D1_2.G(variant)
    }

    /**
     * Fetches run in order, so a Weather500Error from one skips those after it. Caches already
     * fetched keep what they stored.
     */
    @Throws(Weather500Error::class)
    override suspend fun loadWidgetState(db: WidgetDatabase, id: WidgetConfig, full: Boolean) {
        LocationCache().fetchIfStale(db.dao(), id.geohash, full)
        // Ten minutes in milliseconds is 600000. Forecast and hazards use the first six geohash
        // characters, so nearby locations share those rows. Location uses the full geohash.
        HourlyForecastCache(TimeUnit.MILLISECONDS.convert(10L, TimeUnit.MINUTES)).fetchIfStale(db.dao(), id.geohash.take(6), full)
        HazardCache().fetchIfStale(db.dao(), id.geohash.take(6), full)
    }

    /**
     * Only reads rows cached by loadWidgetState. The keys must match those used there, or the
     * reads miss.
     */
    override suspend fun saveWidgetState(db: WidgetDatabase, id: WidgetConfig): ImageSource {
        val locationInfo = db.dao().getLocationInfo(id.geohash)
        val forecastData = db.dao().getHourlyForecast(id.geohash.take(6))
        val warnings = db.dao().getHazardCount(id.geohash.take(6))
        return HourlyWidgetData(id, locationInfo, forecastData, warnings)
    }

}
