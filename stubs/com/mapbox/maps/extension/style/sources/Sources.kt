// Stand-in: Mapbox style sources. A source keeps its properties until it is added to a style; then, like a source
// taken from the style, each property set goes to the style.
package com.mapbox.maps.extension.style.sources

import com.mapbox.bindgen.Value
import com.mapbox.maps.MapboxStyleException
import com.mapbox.maps.Style
import com.mapbox.maps.extension.style.sources.generated.GeoJsonSource
import com.mapbox.maps.extension.style.sources.generated.VectorSource

abstract class Source(val sourceId: String, internal val properties: HashMap<String, Value>) {
    private var style: Style? = null

    protected fun setProperty(name: String, value: Value) {
        val bound = style
        if (bound == null) properties[name] = value else bound.setStyleSourceProperty(sourceId, name, value)
    }

    internal fun bindTo(style: Style) {
        style.addStyleSource(sourceId, properties).error?.let { throw MapboxStyleException("Add source failed: $it") }
        this.style = style
    }

    internal fun attach(style: Style) = apply { this.style = style }
}

fun Style.addSource(source: Source) = source.bindTo(this)

fun Style.getSource(sourceId: String): Source? {
    val properties = sources[sourceId] ?: return null
    val source = when (properties["type"]?.contents) {
        "geojson" -> GeoJsonSource(sourceId, properties)
        "vector" -> VectorSource(sourceId, properties)
        else -> return null
    }
    return source.attach(this)
}

inline fun <reified T : Source> Style.getSourceAs(sourceId: String): T? = getSource(sourceId) as? T
