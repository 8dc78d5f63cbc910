package app.widget.daily

import I2.DailyForecastCache
import I2.HazardCache
import I2.LocationCache
import I2.ObservationCache
import Q2.WidgetConfig
import T2.BaseWidget
import T2.WidgetState
import au.gov.mivator.metview.widget.room.WidgetDatabase
import com.facebook.react.devsupport.C_2
import kotlinx.serialization.KSerializer
import app.weather2.RefreshException
import app.weather2.WeatherCodes
import androidx.compose.runtime.Composable

/**
 * This represents the view to be drawn for the current daily forecast.
 */
object DailyWidget : BaseWidget() {

    private val SMALL_SIZE = Pair(212, 230)
    private val LARGE_SIZE = Pair(452, 128)

    private val variantSizes: Map<Enum<*>, v0.g_2> = mapOf(
        Variant.TOO_SMALL to v0.g_2(p2.e_2.a(40f, 40f)),

        Variant.V_94_76 to v0.g_2(p2.e_2.a(94f, 76f)),

        Variant.V_94_R1 to v0.g_2(p2.e_2.a(94f, 88f)),
        Variant.V_172_R1 to v0.g_2(p2.e_2.a(172f, 88f)),
        Variant.V_302_R1 to v0.g_2(p2.e_2.a(302f, 88f)),
        Variant.V_482_R1 to v0.g_2(p2.e_2.a(482f, 88f)),

        Variant.V_94_R2 to v0.g_2(p2.e_2.a(94f, 164f)),
        Variant.V_172_R2 to v0.g_2(p2.e_2.a(172f, 164f)),
        Variant.V_302_R2 to v0.g_2(p2.e_2.a(302f, 164f)),

        Variant.V_94_R3 to v0.g_2(p2.e_2.a(94f, 184f)),
        Variant.V_172_R3 to v0.g_2(p2.e_2.a(172f, 184f)),
        Variant.V_302_R3 to v0.g_2(p2.e_2.a(302f, 184f)),
        Variant.V_340_R3 to v0.g_2(p2.e_2.a(340f, 184f))
    )

    private val serializer: KSerializer<DailyWidgetData> = DailyWidgetData.serializer()

    @Composable
    override fun composeEnumState(variant: Enum<*>, state: WidgetState) {
        // The cast throws ClassCastException if the variant comes from any enum other than
        // Variant. Every key in variantSizes is a Variant.
        C_2.c(variant as Variant, state)
    }

    @Composable
    override fun composeEnumNamedState(variant: Enum<*>, appearance: String) {
        C_2.d(variant as Variant)
    }

    @Throws(RefreshException::class)
    override suspend fun loadWidgetState(
        database: WidgetDatabase,
        widget: WidgetConfig,
        fetchIfStale: Boolean
    ) {
        // The location cache is keyed by the full location id. The forecast, observation and
        // hazard caches below use only its first six characters, and saveWidgetState reads them
        // back with the same keys.
        val widgetId = widget.locationId
        val handler = LocationCache()
        // The fetches run one after another, so a RefreshException from one skips every fetch
        // after it.
        handler.fetchIfStale(
            database.q(),
            widgetId,
            fetchIfStale
        )
        val dailyHandler = DailyForecastCache()
        dailyHandler.fetchIfStale(
            database.q(),
            widgetId.take(6),
            fetchIfStale
        )
        val observationHandler = ObservationCache()
        observationHandler.fetchIfStale(
            database.q(),
            widgetId.take(6),
            fetchIfStale
        )
        val hazardHandler = HazardCache()
        hazardHandler.fetchIfStale(
            database.q(),
            widgetId.take(6),
            fetchIfStale
        )
    }

    override suspend fun saveWidgetState(
        database: WidgetDatabase,
        widget: WidgetConfig
    ): DailyWidgetData {
        val widgetId = widget.locationId
        // These keys must stay in step with loadWidgetState: the full id for location info, and
        // the first six characters for the rest.
        return DailyWidgetData(
            widgetConfig = widget,
            locationInfo = database.q().getLocationInfo(widgetId),
            dailyForecastData = database.q().getDailyForecast(widgetId.take(6)),
            observationData = database.q().getObservations(widgetId.take(6)),
            hazardCount = database.q().getHazardCount(widgetId.take(6))
        )
    }

    override fun getContentTransform(): KSerializer<DailyWidgetData> = serializer

    override fun getSizeInfo(): Pair<Int, Int> = LARGE_SIZE

    override fun getPreviewLayout(): Pair<Int, Int> = SMALL_SIZE

    override fun getVariationMap(): Map<Enum<*>, v0.g_2> = variantSizes

    @Composable
    override fun composeStateContent(state: WidgetState): n1.p_2 {
        super.composeStateContent(state)
        // The cast throws if the state holds data from another widget type.
        val data = state.data as DailyWidgetData

        // This check runs before the forecast is read, so these configs never reach the icon
        // lookup.
        if (data.widgetConfig.isTransparentOrSystemDefault()) return n1.n_2.a

        val dayForecast = data.dailyForecastData
        // A missing forecast or a null night flag leaves this null, which selects the day icons
        // below.
        val isNightTime = dayForecast?.isNight
        val desc = dayForecast?.iconDescriptor
        val code = WeatherCodes.lookupCode(desc)

        // Drawable resource id for the weather code, with separate night icons
        val resource = if (isNightTime == true) {
            // Codes not listed fall to each branch's else icon. The night set reuses one icon for
            // more codes than the day set does.
            when (code) {
                1, 2 -> 2131165647
                3, 4, 5, 9, 10, 14, 15 -> 2131165652
                6 -> 2131165655
                8, 11, 12, 17, 18 -> 2131165637
                13 -> 2131165643
                16, 19 -> 2131165648
                else -> 2131165635
            }
        } else {
            when (code) {
                1, 2 -> 2131165636
                3, 5 -> 2131165650
                4 -> 2131165653
                6 -> 2131165654
                8 -> 2131165656
                9 -> 2131165638
                10 -> 2131165639
                11, 17 -> 2131165640
                12 -> 2131165641
                13 -> 2131165642
                14 -> 2131165644
                15 -> 2131165645
                16, 19 -> 2131165646
                18 -> 2131165649
                else -> 2131165634
            }
        }

        return n1.d_2(n1.a_2(resource))
    }

}
