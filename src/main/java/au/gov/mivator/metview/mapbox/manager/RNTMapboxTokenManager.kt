/*
 * Receives the map access token from JavaScript, passes it to MapboxOptions only when it differs
 * from the last token applied, and then emits "onTokenSet" through the device event emitter.
 */
package au.gov.mivator.metview.mapbox.manager

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.modules.core.DeviceEventManagerModule
import com.mapbox.common.MapboxOptions

class RNTMapboxTokenManager(
    reactContext: ReactApplicationContext,
) : ReactContextBaseJavaModule(reactContext) {

    /**
     * This stays null until the first non-blank token and afterwards holds the token last passed
     * to MapboxOptions.
     */
    private var currentToken: String? = null

    override fun getName(): String = "RNTMapboxTokenManager"

    @ReactMethod
    fun setAccessToken(token: String) {
        // A blank token returns here without emitting "onTokenSet", so JavaScript listeners hear
        // nothing.
        if (token.isBlank()) return

        // Calling twice with the same token applies it once but emits the event twice.
        if (currentToken != token) {
            currentToken = token
            MapboxOptions.setAccessToken(token)
        }

        // Token exists (either just set or already set) -> notify JS
        sendTokenReadyEvent()
    }

    private fun sendTokenReadyEvent() {
        reactApplicationContext
            .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
            .emit("onTokenSet", null)
    }
}
