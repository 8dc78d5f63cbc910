package app.widget.glance

import android.appwidget.AppWidgetManager
import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.unit.DpSize
import androidx.glance.GlanceId
import androidx.glance.GlanceModifier
import androidx.glance.GlanceTheme
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.GlanceAppWidgetManager
import androidx.glance.appwidget.SizeMode
import androidx.glance.appwidget.provideContent
import androidx.glance.appwidget.state.updateAppWidgetState
import androidx.glance.state.GlanceStateDefinition
import app.weather2.WeatherError
import app.widget.forecast.WidgetConfig
import au.gov.mivator.metview.widget.room.WidgetDatabase
import kotlin.jvm.internal.Ref
import kotlinx.serialization.KSerializer

/**
 * A Glance widget kind: its size variants, how it fills and reads its caches, and how it draws a
 * variant. The state ([WidgetState]) is kept per widget by [WidgetStateStorage].
 */
abstract class GlanceWidget<T : WidgetData> : GlanceAppWidget() {
    /** Each variant and the exact size it is drawn at. */
    abstract val variationMap: Map<out Enum<*>, DpSize>

    /** Preview size (width, height) of the configure screen in landscape. */
    abstract val sizeInfo: Pair<Int, Int>

    /** Preview size (width, height) of the configure screen in portrait. */
    abstract val previewLayout: Pair<Int, Int>

    /** Serializer of this kind's data in the stored state. */
    abstract val dataSerializer: KSerializer<T>

    /** Fetches the caches this kind reads, each as its own rules say. */
    abstract suspend fun fetchCaches(database: WidgetDatabase, widgetConfig: WidgetConfig, refresh: Boolean)

    /** Reads this kind's data from the caches. */
    abstract suspend fun readWidgetData(database: WidgetDatabase, widgetConfig: WidgetConfig): T

    @Composable
    abstract fun VariantContent(variant: Enum<*>, state: WidgetStateAvailable<*>)

    /** The content of a variant before its data is known. */
    @Composable
    abstract fun VariantPlaceholder(variant: Enum<*>, appearance: String)

    /** The background of the available state. */
    @Composable
    open fun backgroundModifier(state: WidgetStateAvailable<*>): GlanceModifier = GlanceModifier

    fun portraitPreviewSize() = previewLayout

    fun landscapePreviewSize() = sizeInfo

    override val sizeMode: SizeMode get() = SizeMode.Responsive(variationMap.values.toSet())

    private val storage by lazy { WidgetStateStorage(this) }

    override val stateDefinition: GlanceStateDefinition<*> get() = storage

    override suspend fun provideGlance(context: Context, id: GlanceId) {
        val appWidgetId = GlanceAppWidgetManager(context).getAppWidgetId(id)
        val configRef = Ref.ObjectRef<WidgetConfig?>()
        configRef.element = WidgetDatabase.getInstance(context).getWidgetConfigDao().getWidgetConfig(appWidgetId)
        // The widget id, or -1 where there is no placed widget to load into.
        val widgetIdRef = Ref.IntRef()
        widgetIdRef.element = if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) -1 else appWidgetId
        provideContent { WidgetSelectorLambda(this, configRef, widgetIdRef, context) }
    }

    @Composable
    fun WidgetTheme(appearance: String?, content: @Composable () -> Unit) {
        GlanceTheme {
            val colors = if (appearance == "System default") {
                WidgetColors(GlanceTheme.colors.widgetBackground, GlanceTheme.colors.onSurface)
            } else {
                WidgetColors.App
            }
            CompositionLocalProvider(LocalThemeCompositionLocal provides colors, content = content)
        }
    }

    /** Fetches the caches, reads them into the widget's state and redraws it. */
    suspend fun runUpdate(context: Context, config: WidgetConfig, forceRefresh: Boolean): WidgetState<T> {
        val database = WidgetDatabase.getInstance(context)
        val state = try {
            fetchCaches(database, config, forceRefresh)
            WidgetStateAvailable(readWidgetData(database, config))
        } catch (e: WeatherError) {
            WidgetStateError<T>(e)
        }
        setState(context, config.id, state)
        return state
    }

    /** Draws the preview that hosts [holder]'s view again: its error, or else the cached forecast. */
    suspend fun recache(holder: StateHolder) {
        var parent = holder.state.value?.parent
        while (parent != null && parent !is WidgetPreviewView) parent = parent.parent
        (parent as? WidgetPreviewView)?.refreshWidget(false)
    }

    /** Shows [result] on the widget [id]. */
    suspend fun updateWidgetContent(context: Context, id: Int, result: WeatherError) =
        setState(context, id, WidgetStateError<T>(result))

    private suspend fun setState(context: Context, id: Int, state: WidgetState<T>) {
        val glanceId = GlanceAppWidgetManager(context).getGlanceIdBy(id)
        updateAppWidgetState(context, storage, glanceId) { state }
        update(context, glanceId)
    }
}
