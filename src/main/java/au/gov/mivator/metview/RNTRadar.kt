/*
 * Sends native map events to JavaScript. The React Native module holds the radar MapView, and each
 * dispatch method posts a named event through RCTEventEmitter, targeted at that view's id. The
 * view manager calls setMapView when it creates the view and then calls the dispatch methods from
 * map listeners. Any dispatch made before setMapView throws on the null view.
 */
package au.gov.mivator.metview

import com.esri.arcgisruntime.mapping.view.MapView
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.WritableMap
import com.facebook.react.uimanager.events.RCTEventEmitter

class RNTRadar(reactContext: ReactApplicationContext?) : ReactContextBaseJavaModule(
    reactContext!!
) {
    /**
     * Set once per created view; a later call replaces it, so events then target the newest view.
     */
    private var mapView: MapView? = null

    fun setMapView(mapView: MapView?) {
        this.mapView = mapView
    }

    fun dispatchScalebarText(text: String) {
        val payload: WritableMap = Arguments.createMap()
        payload.putString("text", text)
        // The event name is mapped to a JavaScript prop through the manager's exported bubbling
        // event map.
        reactApplicationContext.getJSModule(RCTEventEmitter::class.java)
            .receiveEvent(mapView!!.id, "scalebarText", payload)
    }

    fun dispatchScalebarLength(length: Int) {
        val payload: WritableMap = Arguments.createMap()
        payload.putInt("length", length)
        reactApplicationContext.getJSModule(RCTEventEmitter::class.java)
            .receiveEvent(mapView!!.id, "scalebarLength", payload)
    }

    fun dispatchAttribution(attributionText: String) {
        val payload: WritableMap = Arguments.createMap()
        payload.putString("attribution", attributionText)
        reactApplicationContext.getJSModule(RCTEventEmitter::class.java)
            .receiveEvent(mapView!!.id, "attributionUpdate", payload)
    }

    /**
     * Tap and load-state events carry a null payload, so the event name alone carries the meaning.
     */
    fun dispatchSingleTap() {
        reactApplicationContext.getJSModule(RCTEventEmitter::class.java).receiveEvent(mapView!!.id, "singleTap",null)
    }

    fun dispatchLoading() {
        reactApplicationContext.getJSModule(RCTEventEmitter::class.java).receiveEvent(mapView!!.id, "loading", null)
    }

    fun dispatchLoaded() {
        reactApplicationContext.getJSModule(RCTEventEmitter::class.java).receiveEvent(mapView!!.id, "loaded", null)
    }

    override fun getName(): String {
        return REACT_CLASS
    }

    companion object {
        const val REACT_CLASS = "RNTRadar"
    }
}
