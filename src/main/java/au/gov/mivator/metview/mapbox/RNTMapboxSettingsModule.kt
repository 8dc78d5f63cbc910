/*
 * Lets React Native code, through the module name RNTMapboxSettingsModule, switch Mapbox telemetry
 * event collection on or off.
 */
package au.gov.mivator.metview.mapbox

import android.util.Log
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.mapbox.common.TelemetryUtils

class RNTMapboxSettingsModule (private val reactContext: ReactApplicationContext): ReactContextBaseJavaModule(reactContext) {

  @ReactMethod
  fun setTelemetryEnabled(state: Boolean) {
    // Errors from the events service reach only this callback and are logged, so the JavaScript
    // caller gets no result or error back.
    TelemetryUtils.setEventsCollectionState(state) { eventsServiceError ->
      Log.e("$TAG.setTelemetryEnabled", "EventsServiceError: $eventsServiceError")
    }
  }

  override fun getName(): String {
    return REACT_CLASS
  }

  companion object {
    const val REACT_CLASS: String = "RNTMapboxSettingsModule"
    const val TAG: String = "RNTMapboxSettingsModule"
  }
}
