/*
 * Puts a JSON string under the widgetConfig key in the launch options that React receives. The
 * string is built from the stored config of the widget named in the launching intent. The delegate
 * runs this in its onCreate, before super, and later returns the same bundle from
 * getLaunchOptions.
 */
package app.widget

import android.appwidget.AppWidgetManager
import au.gov.mivator.metview.widget.room.WidgetDatabase
import org.json.JSONObject

class WidgetConfigLoader(private val database: WidgetDatabase, private val delegate: WidgetConfigDelegate) {
    suspend fun load() {
        val extras = delegate.activity.intent.extras
        var widgetConfig: String? = null
        // With no extras or no id extra, the lookup runs with INVALID_APPWIDGET_ID.
        val widgetId = extras?.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID) ?: AppWidgetManager.INVALID_APPWIDGET_ID
        val config = database.getWidgetConfigDao().getWidgetConfig(widgetId)
        // If the intent carried no extras, nothing is written and the launch options stay null.
        delegate.extras?.let { bundle ->
            if (config != null) {
                widgetConfig = JSONObject().apply {
                    put("id", config.id)
                    put("location", JSONObject().apply {
                        put("geohash", config.geohash)
                        put("displayName", config.displayName)
                        put("name", config.name)
                        put("state", config.state)
                        put("postcode", config.postcode)
                        put("followMe", config.followMe)
                    })
                    put("appearance", config.appearance)
                    put("variation", config.variation)
                    delegate.putPreviewSizes(this)
                }.toString()
            }
            // Without a stored row, the value holds only the two preview sizes: a portrait width
            // of 300 and height of 200 give "previewSizePortrait":"300,200".
            bundle.putString(WidgetConfigDelegate.PARAM_NAME, widgetConfig ?: delegate.previewSizesLazy.value)
        }
    }
}
