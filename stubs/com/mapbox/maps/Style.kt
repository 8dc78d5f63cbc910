// Stand-in: a loaded Mapbox style kept in memory: its sources, layers (bottom to top), images and feature states.
package com.mapbox.maps

import android.graphics.Bitmap
import com.google.gson.JsonObject
import com.mapbox.bindgen.Expected
import com.mapbox.bindgen.None
import com.mapbox.bindgen.Value

/**
 * Keeps the style's JSON as Value maps and accepts any property name, value or source definition,
 * unlike the Mapbox SDK, which checks them against the style specification and returns an error
 * for those it rejects.
 */
@Suppress("UNCHECKED_CAST")
class Style internal constructor(json: JsonObject, val map: MapboxMap) {
    fun interface OnStyleLoaded {
        fun onStyleLoaded(style: Style)
    }

    /** Sources by id, each as its style JSON ("type", "url", "data", ...). */
    val sources = LinkedHashMap<String, HashMap<String, Value>>()
    /** Layers from bottom to top, each as its style JSON ("id", "type", "source", "paint", "layout", ...). */
    val layers = ArrayList<HashMap<String, Value>>()
    val images = HashMap<String, Bitmap>()
    /** Feature states by "source/sourceLayer/featureId" (an empty source layer for GeoJSON sources). */
    val featureStates = HashMap<String, HashMap<String, Value>>()

    init {
        json.getAsJsonObject("sources")?.entrySet()?.forEach { (id, source) ->
            sources[id] = Value.fromJson(source).contents as HashMap<String, Value>
        }
        json.getAsJsonArray("layers")?.forEach { layers.add(Value.fromJson(it).contents as HashMap<String, Value>) }
    }

    fun layer(layerId: String) = layers.find { it["id"]?.contents == layerId }

    fun styleLayerExists(layerId: String) = layer(layerId) != null

    fun styleSourceExists(sourceId: String) = sources.containsKey(sourceId)

    fun hasStyleImage(imageId: String) = images.containsKey(imageId)

    /** A copy of the layer's properties: changing it changes nothing until it is set back. */
    fun getStyleLayerProperties(layerId: String): Expected<String, Value> {
        val layer = layer(layerId) ?: return Expected.error("Layer $layerId is not in the style.")
        return Expected.value(copy(Value(layer)))
    }

    /** Sets every given property but the layer's id and type. */
    fun setStyleLayerProperties(layerId: String, properties: Value): Expected<String, None> {
        val layer = layer(layerId) ?: return Expected.error("Layer $layerId is not in the style.")
        (properties.contents as Map<String, Value>).forEach { (key, value) ->
            when (key) {
                "id", "type" -> Unit
                "paint", "layout" -> (value.contents as Map<String, Value>).forEach { setLayerProperty(layer, it.key, it.value) }
                else -> layer[key] = copy(value)
            }
        }
        map.requestRender()
        return Expected.value(None.getInstance())
    }

    fun setStyleLayerProperty(layerId: String, name: String, value: Value): Expected<String, None> {
        val layer = layer(layerId) ?: return Expected.error("Layer $layerId is not in the style.")
        setLayerProperty(layer, name, value)
        map.requestRender()
        return Expected.value(None.getInstance())
    }

    /** Adds a layer above [above], below [below], or on top. */
    fun addStyleLayer(properties: HashMap<String, Value>, above: String?, below: String?): Expected<String, None> {
        val id = properties["id"]?.contents as String
        if (styleLayerExists(id)) return Expected.error("Layer $id already exists.")
        val index = when {
            above != null -> layers.indexOf(layer(above) ?: return Expected.error("Layer $above is not in the style.")) + 1
            below != null -> layers.indexOf(layer(below) ?: return Expected.error("Layer $below is not in the style."))
            else -> layers.size
        }
        layers.add(index, properties)
        map.requestRender()
        return Expected.value(None.getInstance())
    }

    fun removeStyleLayer(layerId: String): Expected<String, None> {
        val layer = layer(layerId) ?: return Expected.error("Layer $layerId is not in the style.")
        layers.remove(layer)
        map.requestRender()
        return Expected.value(None.getInstance())
    }

    fun addStyleSource(sourceId: String, properties: HashMap<String, Value>): Expected<String, None> {
        if (styleSourceExists(sourceId)) return Expected.error("Source $sourceId already exists.")
        sources[sourceId] = properties
        map.requestRender()
        return Expected.value(None.getInstance())
    }

    fun setStyleSourceProperty(sourceId: String, name: String, value: Value): Expected<String, None> {
        val source = sources[sourceId] ?: return Expected.error("Source $sourceId is not in the style.")
        source[name] = value
        map.requestRender()
        return Expected.value(None.getInstance())
    }

    /** A source that a layer still uses cannot be removed. */
    fun removeStyleSource(sourceId: String): Expected<String, None> {
        if (!styleSourceExists(sourceId)) return Expected.error("Source $sourceId is not in the style.")
        if (layers.any { it["source"]?.contents == sourceId }) return Expected.error("Source $sourceId is in use.")
        sources.remove(sourceId)
        featureStates.keys.removeAll { it.startsWith("$sourceId/") }
        map.requestRender()
        return Expected.value(None.getInstance())
    }

    fun addImage(imageId: String, bitmap: Bitmap): Expected<String, None> {
        images[imageId] = bitmap
        return Expected.value(None.getInstance())
    }

    /** A property value as the style holds it: layout and paint properties sit in their own objects. */
    fun layerProperty(layerId: String, name: String): Any? {
        val layer = layer(layerId) ?: return null
        val group = if (name in LAYOUT) "layout" else "paint"
        return (layer[group]?.contents as Map<String, Value>?)?.get(name)?.contents ?: layer[name]?.contents
    }

    private fun setLayerProperty(layer: HashMap<String, Value>, name: String, value: Value) {
        if (name == "filter" || name == "source" || name == "source-layer") {
            layer[name] = value
            return
        }
        val group = if (name in LAYOUT) "layout" else "paint"
        val properties = layer.getOrPut(group) { Value(HashMap<String, Value>()) }.contents as HashMap<String, Value>
        properties[name] = copy(value)
    }

    private fun copy(value: Value): Value = when (val contents = value.contents) {
        is Map<*, *> -> Value(HashMap((contents as Map<String, Value>).mapValues { copy(it.value) }))
        is List<*> -> Value((contents as List<Value>).map { copy(it) })
        else -> value
    }

    companion object {
        /**
         * Only these five names count as layout properties here; any other layout property, such
         * as line-cap, is stored under paint, unlike the SDK, which places each by the style
         * specification.
         */
        private val LAYOUT = setOf("visibility", "icon-image", "text-field", "text-size", "text-font")
    }
}
