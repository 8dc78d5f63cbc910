// Stand-in: Mapbox style layers. A layer keeps its properties until it is added to a style; then, like a layer
// taken from the style, each property set goes to the style.
package com.mapbox.maps.extension.style.layers

import com.mapbox.bindgen.Value
import com.mapbox.maps.MapboxStyleException
import com.mapbox.maps.Style
import com.mapbox.maps.extension.style.expressions.generated.Expression
import com.mapbox.maps.extension.style.layers.generated.CircleLayer
import com.mapbox.maps.extension.style.layers.generated.FillLayer
import com.mapbox.maps.extension.style.layers.generated.LineLayer
import com.mapbox.maps.extension.style.layers.generated.SymbolLayer
import com.mapbox.maps.extension.style.layers.properties.generated.Visibility

abstract class Layer(val layerId: String, val sourceId: String, type: String) {
    private val pending = LinkedHashMap<String, Value>()
    private var style: Style? = null
    private val created = hashMapOf("id" to Value(layerId), "type" to Value(type), "source" to Value(sourceId))

    open fun visibility(visibility: Visibility) = setProperty("visibility", Value(visibility.value))

    fun filter(filter: Expression) = setProperty("filter", filter.toValue())

    protected fun setProperty(name: String, value: Value): Layer {
        val bound = style
        if (bound == null) pending[name] = value else bound.setStyleLayerProperty(layerId, name, value)
        return this
    }

    internal fun bindTo(style: Style, above: String?, below: String?) {
        // Adds only the id, type and source, then sends the earlier properties one call each.
        // Mapbox adds the layer with all its properties in one call.
        val result = style.addStyleLayer(created, above, below)
        result.error?.let { throw MapboxStyleException("Add layer failed: $it") }
        this.style = style
        pending.forEach { style.setStyleLayerProperty(layerId, it.key, it.value) }
    }

    internal fun attach(style: Style) = apply { this.style = style }
}

private class OtherLayer(layerId: String, sourceId: String, type: String) : Layer(layerId, sourceId, type)

fun Style.getLayer(layerId: String): Layer? {
    val properties = layer(layerId) ?: return null
    val sourceId = properties["source"]?.contents as? String ?: ""
    /**
     * Other types come back as a plain layer here, unlike Mapbox, which returns their own classes
     * such as RasterLayer.
     */
    val layer = when (val type = properties["type"]?.contents as? String ?: "") {
        "fill" -> FillLayer(layerId, sourceId)
        "line" -> LineLayer(layerId, sourceId)
        "circle" -> CircleLayer(layerId, sourceId)
        "symbol" -> SymbolLayer(layerId, sourceId)
        else -> OtherLayer(layerId, sourceId, type)
    }
    return layer.attach(this)
}

inline fun <reified T : Layer> Style.getLayerAs(layerId: String): T? = getLayer(layerId) as? T

fun Style.addLayer(layer: Layer) = layer.bindTo(this, null, null)

fun Style.addLayerAbove(layer: Layer, above: String?) = layer.bindTo(this, above, null)

fun Style.addLayerBelow(layer: Layer, below: String?) = layer.bindTo(this, null, below)
