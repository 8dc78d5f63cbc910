/*
 * Forwards map events from native code to JavaScript as events aimed at one registered view.
 * setView must be called first, because each dispatch method builds an optional WritableMap
 * payload and hands it to safeEmit, which addresses the event to the view's id. Only the most
 * recently registered view receives events, since a later setView replaces the earlier one.
 */
package au.gov.mivator.metview.mapbox.manager

import android.view.View
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.WritableMap
import com.facebook.react.uimanager.events.RCTEventEmitter

class RNTMapBox(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {


    /**
     * This is the single event target; it stays null until setView is called, and safeEmit returns
     * early while it is null.
     */
    private var view: View? = null

    // Events are dropped while no view is attached or the bridge is inactive.
    private fun safeEmit(eventName: String, event: WritableMap?) {
        val view = this.view ?: return
        if (reactApplicationContext.hasActiveCatalystInstance()) {
            // Any exception from getJSModule or receiveEvent is caught and dropped, so a dispatch
            // never throws back into the map code that called it.
            try {
                reactApplicationContext.getJSModule(RCTEventEmitter::class.java)
                    .receiveEvent(view.id, eventName, event)
            } catch (e: Exception) {
            }
        }
    }

    fun setView(view: View) { this.view = view }

    fun dispatchStyleLoaded() {
        safeEmit("styleLoaded", null)
    }

    fun dispatchTilesLoading(isLoading: Boolean) {
        // For example, dispatchTilesLoading(true) emits "onTilesLoading" with the payload
        // {isLoading: true}.
        val event = Arguments.createMap().apply {
            putBoolean("isLoading", isLoading)
        }
        safeEmit("onTilesLoading", event)
    }

    fun dispatchPanEnded() {
        safeEmit("onPanEnded", null)
    }

    fun dispatchLoaded() {
        safeEmit("loaded", null)
    }

    fun dispatchLoading() {
        safeEmit("loading", null)
    }

    fun dispatchLoadError(message : String) {
        val event = Arguments.createMap().apply {
            putString("message", message)
        }
        safeEmit("loadError", event)
    }

    fun dispatchScalebarLength(length: Int) {
        val event = Arguments.createMap().apply {
            putInt("length", length)
        }
        safeEmit("scalebarLength", event)
    }
    fun dispatchScalebarText(text: String) {
        val event = Arguments.createMap().apply {
            putString("text", text)
        }
        safeEmit("scalebarText", event)
    }

    fun dispatchRecoveredFromError() {
        safeEmit("recoveredFromError", null)
    }

    fun dispatchHazardTap(hazardId: String) {
        val event = Arguments.createMap().apply {
            putString("hazardId", hazardId)
        }
        safeEmit("hazardTap", event)
    }



    /**
     * @return the name of this module.
     */
    override fun getName() : String {
        return REACT_CLASS
    }


    companion object {
        /**
         * getName returns this value, so JavaScript finds the module under "RNTMapBox".
         */
        const val REACT_CLASS : String = "RNTMapBox"
    }
}
