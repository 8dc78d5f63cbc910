/*
 * Mirrors warning features into Mapbox feature states and handles taps and the popup on the
 * warnings map. refreshStyleColors takes the source and source layer from the "light" style entry
 * and, when either changes, writes a "status" state for each feature through updateFeatureStates.
 * activeFeatureIds records which ids hold a state, so stale ones can be removed later. Taps query
 * three warning layers and pass the result to QueryFeaturesCallback, and onLeaveWarnings undoes
 * the states, the labels source and the popup. setUp needs an existing map view.
 */
package app.map.warnings

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.VectorDrawable
import android.widget.LinearLayout
import androidx.annotation.DrawableRes
import app.map.warnings.model.FeatureInfo
import app.map.warnings.model.LayerConfigState
import au.gov.mivator.metview.mapbox.manager.RNTMapBox
import au.gov.mivator.metview.mapbox.manager.RNTMapBoxManager
import com.facebook.react.uimanager.ThemedReactContext
import com.mapbox.bindgen.Value
import com.mapbox.geojson.FeatureCollection
import com.mapbox.geojson.Point
import com.mapbox.maps.RenderedQueryGeometry
import com.mapbox.maps.RenderedQueryOptions
import com.mapbox.maps.extension.style.sources.generated.GeoJsonSource
import com.mapbox.maps.extension.style.sources.getSourceAs
import com.mapbox.maps.plugin.gestures.OnMapClickListener
import com.mapbox.maps.plugin.gestures.gestures
import kotlin.jvm.internal.Ref
import mapstyle.StateCallback

class WarningFeatureController(
    val mapBox: RNTMapBox,
    val mapBoxManager: RNTMapBoxManager
) : OnMapClickListener {
    /**
     * Ids whose state was set on the current sourceId and sourceLayerId. They are used to find
     * stale ids and in onLeaveWarnings.
     */
    var activeFeatureIds = LinkedHashSet<String>()
    var pendingFeatureIds = LinkedHashSet<String>()
    var featureProperties: Map<String, FeatureInfo> = emptyMap()
    var sourceId: String = ""
    var sourceLayerId: String = ""
    var styleState = LayerConfigState(
        arrayListOf(),
        null,
        null,
        arrayListOf()
    )
    var annotationView: LinearLayout? = null
    /** Ids of the custom_areas_source features that hold a feature state. */
    var featureStateIds: Set<String> = emptySet()
    
    fun refreshStyleColors() {
        val state = styleState
        // Source and source layer come from the style layer whose label is "light", ignoring case; if
        // there is none, both become empty strings.
        val source = state.styles.find { it.label.equals("light", ignoreCase = true) }?.source ?: ""
        val layerId = state.styles.find { it.label.equals("light", ignoreCase = true) }?.sourceLayerId ?: ""
        // States are rewritten only when the source or source layer changes. New features arriving
        // on an unchanged source are not written here.
        if ((source != sourceId || layerId != sourceLayerId) ) {
            sourceId = source
            sourceLayerId = layerId
            // With an empty source or layer id no state is written, and activeFeatureIds keeps its
            // old ids.
            if (sourceId.isNotEmpty() && sourceLayerId.isNotEmpty()) {
                updateFeatureStates(state.features)
            }
        }
        mapBoxManager.mapView?.mapboxMap?.apply {
            // The style handler runs on every refresh, whether or not the source changed.
            getStyle(StyleLoadedHandler(0, state, this@WarningFeatureController))
        }

    }

    /** Hooks the controller to the map: taps, popup layout and popup removal on zoom. */
    fun setUp() {
        val mapView = mapBoxManager.mapView ?: return
        mapView.gestures.addOnMapClickListener(this)
        mapView.viewAnnotationManager.addOnViewAnnotationUpdatedListener(AnnotationUpdateListener(mapView))
        mapView.mapboxMap.subscribeCameraChanged(QueryFeaturesCallback(mapView.mapboxMap, this, Ref.ObjectRef<Double?>(), 0))
    }

    /** Clears the warnings' feature states, labels and popup when the map leaves warnings mode. */
    fun onLeaveWarnings() {
        removeAnnotation()
        val map = mapBoxManager.mapView?.mapboxMap ?: return
        // The states must be removed before the ids are reset below, because the removal needs the
        // current sourceId and sourceLayerId.
        activeFeatureIds.forEach { map.removeFeatureState(sourceId, sourceLayerId, it, StateCallback(1)) }
        activeFeatureIds.clear()
        // The custom area states are removed without a source-layer argument.
        featureStateIds.forEach { map.removeFeatureState("custom_areas_source", it, StateCallback(2)) }
        featureStateIds = emptySet()
        // The ids are forgotten so that coming back to warnings sets the states again.
        sourceId = ""
        sourceLayerId = ""
        map.getStyle()?.getSourceAs<GeoJsonSource>("symbol_layer_source")
            ?.featureCollection(FeatureCollection.fromFeatures(emptyList()))
    }

    fun removeAnnotation() {
        annotationView?.let {
            mapBoxManager.mapView?.viewAnnotationManager?.removeViewAnnotation(it)
        }
    }

    fun updateFeatureStates(features: List<FeatureInfo>) {
        val newIds = LinkedHashSet<String>()
        features.forEach { feature ->
            val status = if (feature.phase == "cancelled") "cancelled" else "active"
            val value = Value(
                hashMapOf<String, Value>("status" to Value(status))
            )
            // With no map view the id is still recorded as active even though no state was set.
            mapBoxManager.mapView?.mapboxMap?.setFeatureState(
                sourceId,
                sourceLayerId,
                feature.featureId,
                value,
                StateCallback(3)
            )
            newIds.add(feature.featureId)
        }
        // Clear the state of features that are no longer present
        val stale = activeFeatureIds - newIds
        stale.forEach { featureId ->
            mapBoxManager.mapView?.mapboxMap?.removeFeatureState(
                sourceId,
                sourceLayerId,
                featureId,
                StateCallback(4)
            )
        }

        activeFeatureIds = newIds
    }

    override fun onMapClick(point: Point): Boolean {
        // An open popup closes on any tap, even outside warnings mode.
        removeAnnotation()
        // Returning false outside warnings mode leaves the click unconsumed. Returning true below
        // consumes it, even when no map is available.
        if (mapBoxManager.mapSettingsPreference != "map_warnings") return false
        val map = mapBoxManager.mapView?.mapboxMap ?: return true
        val pixel = map.pixelForCoordinate(point)
        val options = RenderedQueryOptions(
            listOf("warning-area-fill", "warning-area-fill-duplicate", "clustered-circle-layer"),
            null
        )
        // The query covers only the pixel that was tapped. The tapped point goes to the callback
        // with type 1.
        map.queryRenderedFeatures(RenderedQueryGeometry(pixel), options, QueryFeaturesCallback(map, this, point, 1))
        return true

    }
    companion object {
        /**
         * A vector drawable is drawn onto a new ARGB_8888 bitmap at its intrinsic size. A null
         * context, a missing drawable or any other drawable type throws IllegalArgumentException.
         */
        fun drawableToBitmap(context: ThemedReactContext?, @DrawableRes drawableId: Int): Bitmap {
            val drawable: Drawable? = context?.getDrawable(drawableId)
            return when (drawable) {
                is BitmapDrawable -> drawable.bitmap
                is VectorDrawable -> {
                    Bitmap.createBitmap(
                        drawable.intrinsicWidth,
                        drawable.intrinsicHeight,
                        Bitmap.Config.ARGB_8888
                    ).apply {
                        val canvas = Canvas(this)
                        drawable.setBounds(0, 0, canvas.width, canvas.height)
                        drawable.draw(canvas)
                    }
                }
                else -> throw IllegalArgumentException("unsupported drawable type")
            }
        }
    }
}
