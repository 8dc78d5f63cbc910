/*
 * Manages the map's rain radar frames: adding a fill layer per frame, removing frame layers and
 * sources, picking the active frame, and toggling the coverage layers. Every change runs inside a
 * getStyle callback (StyleLoadedHandler or StyleLoadedAction), so it reaches the style once the
 * style is loaded. Frames can only be added after onStyleLoaded has set rainEnabled. Before that,
 * attachRainLayers only records pendingReset, and the next onStyleLoaded replays the stored
 * config.
 */
package app.map.warnings

import android.util.Log
import app.map.warnings.model.RainConfig
import au.gov.mivator.metview.mapbox.manager.RNTMapBox
import au.gov.mivator.metview.mapbox.manager.RNTMapBoxManager
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.mapbox.bindgen.Value
import com.mapbox.common.Cancelable
import com.mapbox.maps.Style
import com.mapbox.maps.extension.style.layers.addLayerAbove
import com.mapbox.maps.extension.style.layers.generated.FillLayer
import com.mapbox.maps.extension.style.layers.properties.generated.Visibility
import com.mapbox.maps.extension.style.types.StyleTransition

class RainLayerManager(
    val mapBox: RNTMapBox,
    val mapBoxManager: RNTMapBoxManager
) {
    /** New frames get their layers added; null leaves no radar. */
    var rainConfig: RainConfig? = null
        set(config) {
            // Assigning null does not remove existing layers. clearTile reads this field, so it
            // must run before the config is replaced.
            field = config
            config?.let { attachRainLayers(it) }
        }
    var tileIndex = 0
    var rainVisible = false
        set(visible) {
            field = visible
            // Every assignment reapplies the coverage visibility at once, even when the value has
            // not changed.
            applyVisibility()
        }
    var currentSourceId: String? = null
    var rainEnabled = false
    var pendingStyleRequest: Cancelable? = null
    /**
     * Starts true so that a config set before the first style load is attached by onStyleLoaded.
     */
    var pendingReset: Boolean = true

    fun attachRainLayers(config: RainConfig) {
        // No style loaded yet: the config stays stored and is attached later by onStyleLoaded.
        if (!rainEnabled) {
            pendingReset = true
            return
        }
        pendingStyleRequest?.cancel()
        pendingStyleRequest = null
        pendingReset = false

        try {
            mapBoxManager.mapView?.mapboxMap?.apply {
                getStyle(StyleLoadedHandler(2, config, this@RainLayerManager))
            }
        } catch (e: Exception) {
            // Failures are only logged, and pendingReset stays false, so a later style load does
            // not retry this config.
            Log.e("RNTMapboxRain", "Failed to add rain layers: ${e.message}")
        }
    }
    /** Removes the radar layers and sources of the current frames. */
    fun clearTile() {
        val config = rainConfig ?: return
        mapBoxManager.mapView?.mapboxMap?.getStyle(StyleLoadedAction(0, config))
    }

    fun setActiveIndex(index: Int) {
        tileIndex = index
        advanceTile()
    }

    fun dispatchTilesLoading(isLoading: Boolean) = mapBox.dispatchTilesLoading(isLoading)

    /**
     * A new style comes without the radar: coverage visibility is applied again, and the frames
     * that waited for the style are added, except on the warnings map.
     */
    fun onStyleLoaded() {
        rainEnabled = true
        applyVisibility()
        // On the warnings map the pending frames stay pending and pendingReset remains true.
        if (pendingReset && mapBoxManager.mapSettingsPreference != "map_warnings") {
            rainConfig?.let { attachRainLayers(it) }
        }
    }

    fun advanceTile() {
        val layerIds = rainConfig?.layerIds?.value ?: return
        // An out-of-range index is ignored, e.g. index 5 with three layer ids changes nothing.
        if (tileIndex in layerIds.indices) {
            val activeLayerId = layerIds[tileIndex]
            mapBoxManager.mapView?.mapboxMap?.apply {
                getStyle(StyleLoadedHandler(1, this@RainLayerManager, activeLayerId))
            }
        }
    }

    fun applyVisibility() {
        // StyleLoadedAction type 1 applies this value to the five Coverage layers that exist in
        // the style.
        val visibility = if (rainVisible) Visibility.VISIBLE else Visibility.NONE
        mapBoxManager.mapView?.mapboxMap?.apply {
            getStyle(StyleLoadedAction(1, visibility))
        }
    }
    companion object {
        // Adds one fill layer per distinct source layer, copying the reference layer's properties
        fun addRainLayers(sources: List<String>, sourceLayers: List<String>, referenceLayer: FillLayer, style: Style) {
            // Layer ids equal source-layer ids, so a repeated source layer is added only once. For
            // example, sourceLayers [a, a, b] with sources [s1, s2, s3] gives layer a on s1 and
            // layer b on s3, and s2 is skipped. sourceLayers must be at least as long as sources.
            val sourceLayerSet = mutableSetOf<String>()

            // Without the reference layer's properties there is nothing to copy, so no frame is
            // added.
            val styleRefLayer = style.getStyleLayerProperties(referenceLayer.layerId)?.value
                ?: run {
                    Log.d("RNTMapboxRain", "Failed to retrieve style reference layer for rain tiles.")
                    return
                }

            for (i in 0 until sources.size) {
                if (!sourceLayerSet.contains(sourceLayers[i])) {

                    sourceLayerSet.add(sourceLayers[i])
                    try {
                        addRainLayer(
                            style,
                            styleRefLayer,
                            referenceLayer.layerId,
                            sourceLayers[i],
                            sources[i]
                        )
                    } catch (e: Exception) {
                        // A failed frame is logged to Crashlytics and the loop carries on with the
                        // next one.
                        FirebaseCrashlytics.getInstance().log("Error adding layer (id: ${sourceLayers[i]}, source: ${sources[i]}): $e")
                    }
                }
            }
        }

        fun addRainLayer(
            style: Style,
            styleRefLayer: Value,
            position: String,
            sourceLayerId: String,
            sourceId: String
        ) {

            (styleRefLayer.contents as HashMap<String, Value>).apply {
                put("source", Value.valueOf(sourceId))
                put("source-layer", Value.valueOf(sourceLayerId))
            }
            val fillLayer = FillLayer(
                sourceLayerId,
                sourceId
            )
            style.addLayerAbove(fillLayer, position)
            style.setStyleLayerProperties(
                fillLayer.layerId,
                styleRefLayer
            )
            // Each frame starts visible but fully transparent, with no fade.
            fillLayer
                .visibility(Visibility.VISIBLE)
                .fillOpacity(0.0).fillOpacityTransition(StyleTransition.Builder().duration(0).build())
        }
    }
}
