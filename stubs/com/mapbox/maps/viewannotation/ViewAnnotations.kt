// Stand-in: Mapbox view annotations: the views are added to the MapView and kept with their options.
package com.mapbox.maps.viewannotation

import android.view.View
import android.widget.FrameLayout
import com.mapbox.geojson.Geometry
import com.mapbox.maps.MapView
import com.mapbox.maps.ScreenCoordinate
import com.mapbox.maps.ViewAnnotationOptions

interface OnViewAnnotationUpdatedListener {
    fun onViewAnnotationPositionUpdated(view: View, leftTopCoordinate: ScreenCoordinate, width: Double, height: Double)
    fun onViewAnnotationVisibilityUpdated(view: View, visible: Boolean)
}

class ViewAnnotationManager(private val mapView: MapView) {
    /** The annotation views shown, with their options. */
    val annotations = LinkedHashMap<View, ViewAnnotationOptions>()
    private val listeners = ArrayList<OnViewAnnotationUpdatedListener>()

    fun addViewAnnotation(view: View, options: ViewAnnotationOptions) {
        annotations[view] = options
        // The view stays at the MapView's top-left and no position update is ever sent. Mapbox
        // moves the view over its geometry and reports each move.
        mapView.addView(view, FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT))
        listeners.toList().forEach { it.onViewAnnotationVisibilityUpdated(view, options.visible ?: true) }
    }

    fun removeViewAnnotation(view: View): Boolean {
        annotations.remove(view) ?: return false
        mapView.removeView(view)
        listeners.toList().forEach { it.onViewAnnotationVisibilityUpdated(view, false) }
        return true
    }

    fun addOnViewAnnotationUpdatedListener(listener: OnViewAnnotationUpdatedListener) {
        listeners.add(listener)
    }
}

fun viewAnnotationOptions(block: ViewAnnotationOptions.Builder.() -> Unit): ViewAnnotationOptions =
    ViewAnnotationOptions.Builder().apply(block).build()

fun ViewAnnotationOptions.Builder.geometry(geometry: Geometry): ViewAnnotationOptions.Builder =
    apply { annotatedFeature = geometry }
