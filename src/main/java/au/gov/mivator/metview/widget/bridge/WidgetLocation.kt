/*
 * Exposes to React Native JavaScript a native module named "WidgetLocation", whose one method
 * resolves a promise with the stored location of the widget last recorded as clicked. The widget
 * id is read from LocalStorage on every access and then used to look up that widget's state in
 * WidgetStore.location.
 */
package au.gov.mivator.metview.widget.bridge

import au.gov.mivator.metview.widget.stores.LocalStorage
import au.gov.mivator.metview.widget.stores.LocationModel
import au.gov.mivator.metview.widget.stores.WidgetStore
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import org.json.JSONException

class WidgetLocation(private var context: ReactApplicationContext) : ReactContextBaseJavaModule(context) {

    /**
     * The name of the NativeModule
     */
    override fun getName(): String {
        return "WidgetLocation"
    }

    /**
     *  Gets the location of the currently clicked widget
     */
    @ReactMethod
    @Throws(JSONException::class)
    fun getClickedWidgetLocation( promise: Promise) {
        val loc = clickedWidgetId.let { WidgetStore.location.getState(context, it) }
        // The stored model is converted by toRNLocation and handed back to JavaScript through the
        // promise.
        promise.resolve((loc as LocationModel).toRNLocation())
    }

    /**
     *  Gets the ID of the currently clicked widget
     */
    val clickedWidgetId: Int
        get() = LocalStorage.loadClickedWidgetId(context)
}
