package app.widget

import android.os.Bundle
import app.widget.glance.WidgetTypeRegistry
import au.gov.mivator.metview.BuildConfig
import au.gov.mivator.metview.widget.room.WidgetDatabase
import com.facebook.react.ReactActivityDelegate
import kotlinx.coroutines.runBlocking
import org.json.JSONObject

// The JS component's name is not in the code: the configure screen runs the app's one component, which
// tells the screens apart by the widgetConfig launch option.
class WidgetConfigDelegate(val activity: WidgetConfigActivity) : ReactActivityDelegate(activity, BuildConfig.APP_NAME) {

    var extras: Bundle? = null
    override fun getLaunchOptions(): Bundle? = extras

    override fun onCreate(savedInstanceState: Bundle?) {
        // Must be set before load, which writes into this bundle.
        extras = plainActivity.intent.extras
        val database = WidgetDatabase.getInstance(plainActivity.applicationContext)
        // put the stored widget config into the launch options before React starts
        runBlocking {
            WidgetConfigLoader(database, this@WidgetConfigDelegate).load()
        }
        super.onCreate(savedInstanceState)
    }

    companion object {
        const val PARAM_NAME = "widgetConfig"
    }

    /**
     * Built at most once, and only when no stored config exists.
     */
    val previewSizesLazy = lazy {
        JSONObject().apply {
            putPreviewSizes(this)
        }.toString()
    }

    fun putPreviewSizes(jsonObject: JSONObject) {
        // Throws NullPointerException if the widget type is not registered.
        val (previewWidthPortrait, previewHeightPortrait) = WidgetTypeRegistry.widgets[activity.widgetType]!!.instance.portraitPreviewSize()
        val (previewWidthLandscape, previewHeightLandscape) = WidgetTypeRegistry.widgets[activity.widgetType]!!.instance.landscapePreviewSize()
        // Stored as "width,height", e.g. width 300 and height 200 give "300,200".
        jsonObject.put("previewSizePortrait", "${previewWidthPortrait},${previewHeightPortrait}")
        jsonObject.put("previewSizeLandscape", "${previewWidthLandscape},${previewHeightLandscape}")
    }
}
