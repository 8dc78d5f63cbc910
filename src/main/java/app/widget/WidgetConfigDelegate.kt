package app.widget

import android.os.Bundle
import app.widget.glance.WidgetTypeRegistry
import au.gov.mivator.metview.widget.room.WidgetDatabase
import com.facebook.react.n_2
import kotlinx.coroutines.runBlocking
import org.json.JSONObject

class WidgetConfigDelegate(val activity: WidgetConfigActivity) : n_2(activity) {

    var extras: Bundle? = null
    override fun a(): Bundle? = extras

    override fun c(savedInstanceState: Bundle?) {
        // Must be set before load, which writes into this bundle.
        extras = a_3.intent.extras
        val provider = WidgetDatabase.databaseProvider
        val database = provider.getDatabase(a_3.applicationContext)
        // put the stored widget config into the launch options before React starts
        runBlocking {
            WidgetConfigLoader(database, this@WidgetConfigDelegate).load()
        }
        super.c(savedInstanceState)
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
        val appWidgetType = WidgetTypeRegistry.widgets[activity.widgetType]!!
        val (previewWidthPortrait, previewHeightPortrait) = appWidgetType.instance.portraitPreviewSize()
        val (previewWidthLandscape, previewHeightLandscape) = WidgetTypeRegistry.widgets[activity.widgetType]!!.instance.landscapePreviewSize()
        // Stored as "width,height", e.g. width 300 and height 200 give "300,200".
        jsonObject.put("previewSizePortrait", "${previewWidthPortrait},${previewHeightPortrait}")
        jsonObject.put("previewSizeLandscape", "${previewWidthLandscape},${previewHeightLandscape}")
    }
}
