// Stand-in: the Mapbox GeoJSON and vector sources, with the properties the map code sets.
package com.mapbox.maps.extension.style.sources.generated

import com.mapbox.bindgen.Value
import com.mapbox.geojson.FeatureCollection
import com.mapbox.maps.extension.style.sources.Source

class GeoJsonSource(sourceId: String, properties: HashMap<String, Value>) : Source(sourceId, properties) {
    /**
     * The data is put on the source at once. The Mapbox GeoJsonSource parses and applies new data
     * asynchronously.
     */
    fun data(data: String) = apply { setProperty("data", Value(data)) }
    fun featureCollection(collection: FeatureCollection) = data(collection.toJson())

    class Builder(private val sourceId: String) {
        private val properties = hashMapOf("type" to Value("geojson"))
        fun featureCollection(collection: FeatureCollection) = apply { properties["data"] = Value(collection.toJson()) }
        fun cluster(cluster: Boolean) = apply { properties["cluster"] = Value(cluster) }
        fun clusterRadius(radius: Long) = apply { properties["clusterRadius"] = Value(radius) }
        fun clusterMaxZoom(zoom: Long) = apply { properties["clusterMaxZoom"] = Value(zoom) }
        fun lineMetrics(lineMetrics: Boolean) = apply { properties["lineMetrics"] = Value(lineMetrics) }
        fun build() = GeoJsonSource(sourceId, properties)
    }
}

class VectorSource(sourceId: String, properties: HashMap<String, Value>) : Source(sourceId, properties) {
    class Builder(private val sourceId: String) {
        private val properties = hashMapOf("type" to Value("vector"))
        fun url(url: String) = apply { properties["url"] = Value(url) }
        fun tiles(tiles: List<String>) = apply { properties["tiles"] = Value(tiles.map { Value(it) }) }
        fun build() = VectorSource(sourceId, properties)
    }
}

fun geoJsonSource(id: String, block: GeoJsonSource.Builder.() -> Unit) = GeoJsonSource.Builder(id).apply(block).build()

fun vectorSource(id: String, block: VectorSource.Builder.() -> Unit) = VectorSource.Builder(id).apply(block).build()
