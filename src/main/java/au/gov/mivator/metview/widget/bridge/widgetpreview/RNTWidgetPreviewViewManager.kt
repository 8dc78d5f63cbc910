/*
 * Supplies React Native with a widget preview view. createViewInstance builds a WidgetPreviewView
 * that hosts Compose content drawn from that same view. The locationErrorCode and widgetConfig
 * props then push an error state and a widget config into it. Prop updates change only the view's
 * state; the Compose content reads that state to redraw the preview.
 */
package au.gov.mivator.metview.widget.bridge.widgetpreview

import androidx.compose.ui.platform.ComposeView
import app.compose.internal.WidgetPreviewContent
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.uimanager.SimpleViewManager
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.annotations.ReactProp
import errors.ContextUnavalable
import app.weather2.WeatherError
import app.weather2.WidgetErrorLocation
import app.weather2.WidgetErrorNoNetwork
import app.weather2.WidgetErrorPermission
import app.weather2.WidgetErrorServer
import app.weather2.WidgetErrorTimeout
import mapping.ConfigMapper
import app.widget.glance.WidgetPreviewView

class RNTWidgetPreviewViewManager : SimpleViewManager<WidgetPreviewView>() {
    override fun getName(): String = "RNTWidgetPreview"

    var context: ThemedReactContext? = null

    @ReactProp(name = "locationErrorCode")
    fun setLocationErrorCode(
        view: WidgetPreviewView?,
        code: Int?,
    ) {
        val view = view ?: return
        // A null code clears the error, and 1 to 5 pick a specific error; -1 and any other value,
        // such as 7, fall back to ContextUnavalable.
        val error: WeatherError? = when (code) {
            null -> null
            1 -> WidgetErrorPermission()
            2 -> WidgetErrorLocation()
            3 -> WidgetErrorTimeout()
            4 -> WidgetErrorNoNetwork()
            5 -> WidgetErrorServer()
            -1 -> ContextUnavalable()
            else -> ContextUnavalable()
        }
        view.setError(error)
    }

    @ReactProp(name = "widgetConfig")
    fun setWidgetConfig(
        view: WidgetPreviewView?,
        config: ReadableMap,
    ) {
        // A config that can't be mapped is ignored, so the view keeps whatever config it had
        // before.
        val widgetConfig = ConfigMapper.readWidgetConfig(config) ?: return
        view?.setWidgetConfig(widgetConfig)
    }

    override fun createViewInstance(reactContext: ThemedReactContext): WidgetPreviewView {
        // The Compose content reads from this same view, so updates through the props above
        // reach the rendered preview.
        val view = WidgetPreviewView(reactContext, null)
        val composeView = ComposeView(reactContext)
        composeView.setContent {
            WidgetPreviewContent(view)
        }
        view.addView(composeView)
        return view
    }
}
