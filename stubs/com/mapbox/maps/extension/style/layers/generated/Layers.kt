// Stand-in: the Mapbox layer types the map code makes, with the properties it sets.
package com.mapbox.maps.extension.style.layers.generated

import com.mapbox.bindgen.Value
import com.mapbox.maps.extension.style.expressions.generated.Expression
import com.mapbox.maps.extension.style.layers.Layer
import com.mapbox.maps.extension.style.layers.properties.generated.Visibility
import com.mapbox.maps.extension.style.types.StyleTransition

class FillLayer(layerId: String, sourceId: String) : Layer(layerId, sourceId, "fill") {
    override fun visibility(visibility: Visibility) = apply { super.visibility(visibility) }
    fun fillOpacity(opacity: Double) = apply { setProperty("fill-opacity", Value(opacity)) }
    fun fillOpacityTransition(transition: StyleTransition) = apply { setProperty("fill-opacity-transition", transition.toValue()) }
}

/**
 * No line properties can be set here. The Mapbox LineLayer offers lineColor, lineWidth and the
 * other line paint and layout properties.
 */
class LineLayer(layerId: String, sourceId: String) : Layer(layerId, sourceId, "line")

class CircleLayer(layerId: String, sourceId: String) : Layer(layerId, sourceId, "circle") {
    fun circleColor(color: Expression) = apply { setProperty("circle-color", color.toValue()) }
    fun circleRadius(radius: Expression) = apply { setProperty("circle-radius", radius.toValue()) }
}

class SymbolLayer(layerId: String, sourceId: String) : Layer(layerId, sourceId, "symbol") {
    fun iconImage(image: Expression) = apply { setProperty("icon-image", image.toValue()) }
    fun textField(field: Expression) = apply { setProperty("text-field", field.toValue()) }
    fun textSize(size: Double) = apply { setProperty("text-size", Value(size)) }
    fun textColor(color: Expression) = apply { setProperty("text-color", color.toValue()) }
    fun textFont(fonts: List<String>) = apply { setProperty("text-font", Value(fonts.map { Value(it) })) }
}
