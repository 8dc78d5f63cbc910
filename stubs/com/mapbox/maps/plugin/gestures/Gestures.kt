// Stand-in: the Mapbox gestures plugin: keeps its switches and hands a tap on the map to the click listeners.
package com.mapbox.maps.plugin.gestures

import com.mapbox.geojson.Point
import com.mapbox.maps.MapView
import com.mapbox.maps.ScreenCoordinate

fun interface OnMapClickListener {
    fun onMapClick(point: Point): Boolean
}

class GesturesPlugin(private val mapView: MapView) {
    var rotateEnabled = true
    var pitchEnabled = true
    private val clickListeners = ArrayList<OnMapClickListener>()

    fun addOnMapClickListener(listener: OnMapClickListener) {
        clickListeners.add(listener)
    }

    /** Listeners are asked in turn until one takes the click. */
    fun onTap(pixel: ScreenCoordinate) {
        val point = mapView.mapboxMap.coordinateForPixel(pixel)
        clickListeners.toList().any { it.onMapClick(point) }
    }
}

val MapView.gestures: GesturesPlugin
    get() = plugin(GesturesPlugin::class.java) { GesturesPlugin(this) }
