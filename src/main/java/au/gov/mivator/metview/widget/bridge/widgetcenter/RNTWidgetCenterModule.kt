/*
 * Connects React Native to the home-screen widgets. It counts the placed widgets on a background
 * thread, refreshes every widget through WidgetUpdater, and hands a config from JavaScript to the
 * widget configuration activity when that activity is current. Every method settles its promise.
 * reloadAllTimelines and saveConfig resolve null on success and reject with an error code on
 * failure.
 */
package au.gov.mivator.metview.widget.bridge.widgetcenter

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import app.widget.WidgetConfigActivity
import app.widget.glance.WidgetTypeRegistry
import au.gov.mivator.metview.widget.WidgetUpdater
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import mapping.ConfigMapper

class RNTWidgetCenterModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {
    override fun getName(): String = "RNWidgetCenter"

    @ReactMethod
    fun getWidgetCount(promise: Promise) {
        // The count runs on the IO dispatcher in a new scope, and countWidgets resolves the
        // promise from that background thread.
        CoroutineScope(Dispatchers.IO).launch {
            countWidgets(promise)
        }
    }

    @ReactMethod
    fun reloadAllTimelines(promise: Promise) {
        try {
            WidgetUpdater.refreshAll(reactApplicationContext)
            promise.resolve(null)
        } catch (e: Exception) {
            promise.reject("RNWidgetCenter", "Failed to reload widgets: ${e.message}")
        }
    }

    @ReactMethod
    fun saveConfig(
        config: ReadableMap,
        promise: Promise,
    ) {
        try {
            // A config can be applied only while a WidgetConfigActivity is the current activity;
            // any other activity, or none, gives NO_ACTIVITY.
            if (currentActivity is WidgetConfigActivity) {
                val activity = currentActivity as WidgetConfigActivity
                // If the map can't be converted, the !! throws, and the catch below rejects the
                // promise with ERROR_SETTING_LOCATION.
                val widgetConfig = ConfigMapper.readWidgetConfig(config)!!
                activity.applyWidgetConfig(widgetConfig)
                promise.resolve(null)
            } else {
                promise.reject("NO_ACTIVITY", "No RNTConfigureWidgetActivity found")
            }
        } catch (e: Exception) {
            promise.reject("ERROR_SETTING_LOCATION", "Failed to set location: ${e.message}")
        }
    }

    /** Resolves the number of Glance widgets placed, of every kind. */
    private fun countWidgets(promise: Promise) {
        val context = reactApplicationContext
        val manager = AppWidgetManager.getInstance(context)
        // Each registered widget type adds the IDs placed for its receiver; for example, 2 of one
        // type plus 1 of another resolves 3, and none placed resolves 0.
        promise.resolve(WidgetTypeRegistry.widgets.values.sumOf {
            manager.getAppWidgetIds(ComponentName(context, it.receiverClass)).size
        })
    }
}

