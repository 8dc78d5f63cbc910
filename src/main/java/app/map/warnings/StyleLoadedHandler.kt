/*
 * Applies one of three updates to a freshly loaded map style, selected by kind. For warnings it
 * loads the area GeoJSON into custom_areas_source and copies the active fill and line layers onto
 * that source. It then builds a clustered label source with circle, icon and count layers, and
 * sets a status feature state per area, keeping the ids in controller.featureStateIds so the next
 * call can clear ids that disappeared. For rain it either swaps which fill layer is opaque,
 * tracked through host.currentSourceId, or registers vector sources and rain layers, then advances
 * the host and subscribes to render-frame-finished events. Sources are created before the layers
 * or feature states that refer to them.
 */
package app.map.warnings

import android.util.Log
import au.gov.mivator.metview.R
import com.mapbox.bindgen.Value
import com.mapbox.geojson.FeatureCollection
import com.mapbox.maps.Style
import com.mapbox.maps.extension.style.expressions.dsl.generated.step
import com.mapbox.maps.extension.style.expressions.generated.Expression
import com.mapbox.maps.extension.style.layers.Layer
import com.mapbox.maps.extension.style.layers.addLayer
import com.mapbox.maps.extension.style.layers.addLayerAbove
import com.mapbox.maps.extension.style.layers.addLayerBelow
import com.mapbox.maps.extension.style.layers.generated.CircleLayer
import com.mapbox.maps.extension.style.layers.generated.FillLayer
import com.mapbox.maps.extension.style.layers.generated.LineLayer
import com.mapbox.maps.extension.style.layers.generated.SymbolLayer
import com.mapbox.maps.extension.style.layers.getLayerAs
import com.mapbox.maps.extension.style.sources.addSource
import com.mapbox.maps.extension.style.sources.generated.GeoJsonSource
import com.mapbox.maps.extension.style.sources.generated.geoJsonSource
import com.mapbox.maps.extension.style.sources.generated.vectorSource
import com.mapbox.maps.extension.style.sources.getSourceAs
import mapstyle.ExpressionBlock
import mapstyle.SourceBlock
import mapstyle.StateCallback
import app.dispatch.MapHazardsActiveLayersData
import app.map.warnings.model.LayerConfigState
import app.map.warnings.model.RainConfig

/**
 * One listener serves three jobs chosen by kind: 0 takes a LayerConfigState and WarningFeatureController,
 * 1 a RainLayerManager and a layer id, any other kind a RainConfig and RainLayerManager;
 * other pairings fail the casts.
 */
class StyleLoadedHandler(
    val kind: Int,
    val payload: Any,
    val target: Any
) : Style.OnStyleLoaded {
    @Suppress("UNCHECKED_CAST")
    override fun onStyleLoaded(style: Style) {
        when (kind) {
            0 -> {
                val warnings = this.payload as LayerConfigState
                val areasJson = warnings.geoJSONFeatureCollection
                val controller = this.target as WarningFeatureController
                if (areasJson != null) {
                    val collection = FeatureCollection.fromJson(areasJson)
                    // An existing source only has its data replaced, so layers already bound to it
                    // keep working; adding the same source id a second time is rejected by the
                    // style.
                    if (style.styleSourceExists("custom_areas_source")) {
                        val source = style.getSourceAs<GeoJsonSource>("custom_areas_source")
                        source?.data(collection.toJson())
                    } else {
                        style.addSource(geoJsonSource("custom_areas_source", SourceBlock(2, collection)))
                    }
                }
                // Layers are looked up on the controller's map view rather than on the style
                // argument; if that view or its style is null, every fill or line lookup below
                // yields null, throws, and is only logged.
                val mapStyle = controller.mapBoxManager.mapView?.getMapboxMap()?.getStyle()
                val layers = ArrayList<MapHazardsActiveLayersData>()
                for (group in controller.styleState.styles) {
                    layers.addAll(group.activeLayers)
                }
                // Ascending zIndex, with aboveId starting at the highest-z layer: for layers a (z
                // 1) and b (z 3), a-duplicate goes above b and b-duplicate above a-duplicate, so
                // all copies sit over every original in the same relative order.
                val sorted = layers.sortedBy { it.zIndex }
                var aboveId = sorted.lastOrNull()?.name ?: ""
                // Copy each area layer onto the custom areas source, stacking every copy above the previous one.
                for (layerInfo in sorted) {
                    val layerId = layerInfo.name
                    val duplicateId = layerId + "-duplicate"
                    // Existing copies are skipped so a repeated style load adds nothing twice;
                    // aboveId is not advanced for them, so new copies stack on the last copy made
                    // in this call.
                    if (mapStyle != null && mapStyle.styleLayerExists(duplicateId)) {
                        continue
                    }
                    val type = layerInfo.type
                    if (type == "fill" || type == "line") {
                        try {
                            val layer: Layer = when (type) {
                                "fill" -> mapStyle?.getLayerAs<FillLayer>(layerId)
                                "line" -> mapStyle?.getLayerAs<LineLayer>(layerId)
                                else -> error("Unsupported layer type")
                            } ?: throw NullPointerException("Layer not found or incorrect type: $layerId")
                            // The original layer's full property map is copied, pointed at the
                            // GeoJSON source, and stripped of source-layer, which applies only to
                            // vector sources.
                            val value = mapStyle?.getStyleLayerProperties(layer.layerId)?.value
                            val properties = value?.contents as HashMap<String, Value>
                            properties["source"] = Value.valueOf("custom_areas_source")
                            properties.remove("source-layer")
                            val duplicate: Layer = when (type) {
                                "fill" -> FillLayer(duplicateId, "custom_areas_source")
                                "line" -> LineLayer(duplicateId, "custom_areas_source")
                                else -> error("Unsupported layer type")
                            }
                            // The copy must exist in the style before its properties can be set;
                            // aboveId moves as soon as the add succeeds, even if setting
                            // properties then fails.
                            mapStyle!!.addLayerAbove(duplicate, aboveId)
                            aboveId = duplicateId
                            mapStyle.setStyleLayerProperties(duplicate.layerId, value!!)
                        } catch (e: Exception) {
                            // A failing layer is logged and skipped, and the loop goes on with the
                            // next one.
                            Log.e("RNTMapboxWarnings", "Error adding layer: $layerId", e)
                        }
                    }
                }
                val manager = controller.mapBoxManager
                val labelsJson = warnings.labelFeatureCollection
                if (labelsJson != null) {
                    val collection = FeatureCollection.fromJson(labelsJson)
                    // When the label source already exists only its data changes; images, source
                    // and layers are created only on the first pass.
                    if (style.styleSourceExists("symbol_layer_source")) {
                        val source = style.getSourceAs<GeoJsonSource>("symbol_layer_source")
                        source?.data(collection.toJson())
                    } else {
                        if (!style.hasStyleImage("active-warnings-icon")) {
                            style.addImage("active-warnings-icon", WarningFeatureController.drawableToBitmap(manager.context, R.drawable.active_warnings_icon))
                        }
                        if (!style.hasStyleImage("cancelled-warnings-icon")) {
                            style.addImage("cancelled-warnings-icon", WarningFeatureController.drawableToBitmap(manager.context, R.drawable.cancelled_warnings_icon))
                        }
                        // Points close together merge into clusters up to zoom 9; at higher zooms
                        // every label is drawn on its own.
                        val source = GeoJsonSource.Builder("symbol_layer_source")
                            .featureCollection(collection)
                            .cluster(true)
                            .clusterRadius(40L)
                            .clusterMaxZoom(9L)
                            .build()
                        // Cluster features carry point_count and unclustered points do not, so
                        // each feature is drawn either by the circle and count layers or by the
                        // icon layer, never both.
                        val clusterLayer = CircleLayer("clustered-circle-layer", "symbol_layer_source")
                        clusterLayer.filter(Expression.has("point_count"))
                        clusterLayer.circleColor(Expression.rgba(30.0, 30.0, 30.0, 1.0))
                        clusterLayer.circleRadius(step(ExpressionBlock(4)))
                        val pointLayer = SymbolLayer("unclustered-point-layer", "symbol_layer_source")
                        pointLayer.filter(Expression.not(Expression.has("point_count")))
                        pointLayer.iconImage(Expression.switchCase(ExpressionBlock(3)))
                        val countLayer = SymbolLayer("clustered-count-layer", "symbol_layer_source")
                        countLayer.filter(Expression.has("point_count"))
                        countLayer.textField(Expression.get("point_count"))
                        countLayer.textSize(14.0)
                        countLayer.textColor(Expression.rgba(255.0, 255.0, 255.0, 0.7))
                        countLayer.textFont(listOf("Inter Medium", "Arial Unicode MS Regular"))
                        // The icon layer goes beneath the cluster circles and the count text is
                        // added last so it sits on top; a failure anywhere here stops the
                        // remaining additions and is only logged.
                        try {
                            style.addSource(source)
                            style.addLayer(clusterLayer)
                            style.addLayerBelow(pointLayer, clusterLayer.layerId)
                            style.addLayer(countLayer)
                        } catch (e: Exception) {
                            Log.e("RNTMapboxWarnings", "addLabelGeoJsonToSource: " + e.localizedMessage)
                        }
                    }
                }
                controller.updateFeatureStates(warnings.features)
                // The area collection is parsed again to derive feature states: any phase other
                // than cancelled, including a missing one, yields active, so a feature with phase
                // expired gets status active. Features without an id get no state.
                val stateJson = warnings.geoJSONFeatureCollection
                if (stateJson != null) {
                    val collection = FeatureCollection.fromJson(stateJson)
                    val ids = LinkedHashSet<String>()
                    val features = collection.features()
                    if (features != null) {
                        for (feature in features) {
                            val featureId = feature.id()
                            if (featureId != null) {
                                val phase = feature.getStringProperty("phase")
                                var status = "cancelled"
                                if (phase != "cancelled") {
                                    status = "active"
                                }
                                val state = Value(hashMapOf("status" to Value(status)))
                                manager.mapView?.getMapboxMap()
                                    ?.setFeatureState("custom_areas_source", featureId, state, StateCallback(5))
                                ids.add(featureId)
                            }
                        }
                    }
                    // Clear the state of features that are no longer present.
                    for (featureId in controller.featureStateIds - ids) {
                        manager.mapView?.getMapboxMap()
                            ?.removeFeatureState("custom_areas_source", featureId, StateCallback(6))
                    }
                    // The stored set becomes this pass's ids, so a later call with {B, C} after
                    // {A, B} removes only A; when the area JSON is null, states and the stored set
                    // are left as they were.
                    controller.featureStateIds = ids
                }
            }
            1 -> {
                val host = this.payload as RainLayerManager
                var prevId = host.currentSourceId
                val id = this.target as String
                // If the requested id is already current, prevId is cleared so that layer is not
                // hidden before being shown again.
                if (prevId == id) {
                    prevId = null
                }
                if (prevId != null) {
                    style.getLayerAs<FillLayer>(prevId)?.fillOpacity(0.0)
                }
                // Missing layers are skipped by the safe calls, yet currentSourceId still moves to
                // the new id.
                style.getLayerAs<FillLayer>(id)?.fillOpacity(1.0)
                host.currentSourceId = id
            }
            else -> {
                val config = this.payload as RainConfig
                // Duplicates are dropped so each vector source id is added once per call; there is
                // no check for sources already in the style.
                for (sourceId in config.sourceIds.value.distinct()) {
                    style.addSource(vectorSource(sourceId, SourceBlock(3, sourceId)))
                }
                // Rain layers are added only for reference layers present in the style, each
                // reference layer being passed to addRainLayers with its URLs and layer ids.
                val observationLayer = style.getLayerAs<FillLayer>("BOM-RainRateStaticReference-Observation")
                val nowcastLayer = style.getLayerAs<FillLayer>("BOM-RainRateStaticReference-Nowcast")
                val host = this.target as RainLayerManager
                if (observationLayer != null) {
                    RainLayerManager.addRainLayers(config.observationUrls, config.observationLayers, observationLayer, style)
                }
                if (nowcastLayer != null) {
                    RainLayerManager.addRainLayers(config.nowcastUrls, config.nowcastLayers, nowcastLayer, style)
                }
                // The render-frame subscription handle is kept on the host, or null when there is
                // no map view.
                host.advanceTile()
                host.pendingStyleRequest = host.mapBoxManager.mapView?.getMapboxMap()
                    ?.subscribeRenderFrameFinished(RenderFrameListener(0, host))
            }
        }
    }
}
