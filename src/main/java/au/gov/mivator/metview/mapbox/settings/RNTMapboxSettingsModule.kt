/*
 * Exposes a React Native bridge module that lets JavaScript switch Mapbox telemetry event
 * collection on or off.
 */
package au.gov.mivator.metview.mapbox.settings

import android.util.Log
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.mapbox.common.TelemetryUtils

class RNTMapboxSettingsModule(
    private val reactContext: ReactApplicationContext
) : ReactContextBaseJavaModule(reactContext) {

    override fun getName(): String {
        return REACT_CLASS
    }

    @ReactMethod
    fun setTelemetryEnabled(enabled: Boolean) {
        // The lambda is the error callback of setEventsCollectionState; the error is only logged,
        // and the JavaScript caller gets no result or failure back.
        TelemetryUtils.setEventsCollectionState(enabled) {
            Log.e(TAG + ".setTelemetryEnabled", "EventsServiceError: " + it)
        }
    }

    companion object {
        const val REACT_CLASS = "RNTMapboxSettingsModule"
        const val TAG = REACT_CLASS
    }
}
