/*
 * Renders a live preview of a configured widget inside an ordinary view. setWidgetConfig and
 * setError store their inputs and start IO coroutines. refreshWidget turns the config and error
 * into a loading, error or freshly computed WidgetState, and publishState moves to the main thread
 * so updateWidgetView can compose the widget into the host held by session. Nothing is drawn until
 * session and its state value are set.
 */
package app.widget.glance

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.unit.dp
import androidx.glance.ExperimentalGlanceApi
import androidx.glance.appwidget.compose
import app.weather2.WeatherError
import app.widget.forecast.WidgetConfig
import au.gov.mivator.metview.widget.room.WidgetDatabase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class WidgetPreviewView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    private var error: WeatherError? = null
    private var config: WidgetConfig? = null
    private var refresh: Job? = null

    @JvmField
    var session: StateHolder? = null

    /**
     * Looks up the widget kind registered under the config's variation, and yields null if there
     * is no config or nothing is registered for it.
     */
    private val widget: RegisteredAppWidget<*>?
        get() = WidgetTypeRegistry.widgets.getOrDefault(config?.variation, null)


    fun setError(error: WeatherError?) {
        this.error = error
        if (error != null) {
            CoroutineScope(Dispatchers.IO).launch {
                // No preview state is published here; the widget kind's recache runs on the
                // attached session, or on a fresh holder with no view if none is attached.
                widget?.also {
                    val session = existingStateHolder(it.instance)
                    val stateLambda = WidgetStateLambda(it.instance::recache, session)
                    stateLambda.invoke()
                }
            }
        }
    }

    /** The session showing [instance] here; one with no view yet while the preview has not started. */
    private fun existingStateHolder(instance: GlanceWidget<*>): StateHolder =
        session ?: StateHolder(mutableStateOf(null))

    fun setWidgetConfig(widgetConfig: WidgetConfig) {
        // Compared before the field is overwritten, so a different geohash forces the loading
        // state first; a first config with a non-null geohash also counts as a change.
        val placeChanged = widgetConfig.geohash != config?.geohash
        this.config = widgetConfig
        // A newer config cancels the refresh of the one before, so only the newest is published.
        refresh?.cancel()
        refresh = CoroutineScope(Dispatchers.IO).launch {
            refreshWidget(placeChanged)
        }
    }

    suspend fun publishState(state: WidgetState<Any>) {
        withContext(Dispatchers.Main) {
            updateWidgetView(state)
        }
    }

    suspend fun refreshWidget(forcePreviewLoading: Boolean) {
        // Without a session there is nowhere to draw, so no cache write or update happens.
        if (session == null) return
        val config = config ?: return
        if (forcePreviewLoading) {
            val loadingState = WidgetStatePreviewLoading<Any>(config)
            publishState(loadingState)
        }

        // An error replaces the preview; no forecast is loaded in that case.
        val currentError = error
        if (currentError != null) {
            val errorState = WidgetStatePreviewError<Any>(currentError, config)
            publishState(errorState)
            return
        }

        val context = context.applicationContext
        val db = WidgetDatabase.getInstance(context)
        db.getWidgetConfigDao().updateCache(config)

        val state = widget!!.instance.runUpdate(context, config, false) as WidgetState<Any>
        // The error is read again because setError may have set it while runUpdate was running,
        // and a state computed for a preview that now has an error is dropped.
        if (error == null) {
            publishState(state)
        }
    }

    /** Draws [state] as the widget kind draws it, at its largest layout that fits the preview. */
    @OptIn(ExperimentalGlanceApi::class)
    private suspend fun updateWidgetView(state: WidgetState<Any>) {
        val instance = widget?.instance ?: return
        val host = session?.state?.value ?: return
        val landscape = resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
        val (width, height) = if (landscape) instance.landscapePreviewSize() else instance.portraitPreviewSize()
        val sizes = instance.variationMap.values
        // Picks the layout with the largest area that fits both dimensions, else the smallest one;
        // e.g. for a 300x200 preview with layouts 250x150, 320x180 and 200x100, it picks 250x150
        // because 320 is too wide.
        val size = sizes.filter { it.width <= width.dp && it.height <= height.dp }
            .maxByOrNull { it.width.value * it.height.value } ?: sizes.minBy { it.width.value * it.height.value }
        host.updateAppWidget(instance.compose(context, size = size, state = state))
    }

    companion object {
        @JvmField
        val defaultIndex = 0
    }

}
