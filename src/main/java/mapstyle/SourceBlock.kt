package mapstyle

import com.mapbox.geojson.FeatureCollection
import com.mapbox.maps.extension.style.sources.generated.GeoJsonSource
import com.mapbox.maps.extension.style.sources.generated.VectorSource

/**
 * Source builder blocks of the map's style: kind 2 fills a GeoJSON source with the feature
 * collection in target, kind 3 points a vector source at the URL in target.
 */
class SourceBlock(val kind: Int, val target: Any) : (Any?) -> Unit {
    override fun invoke(input: Any?) {
        when (kind) {
            2 -> {
                (input as GeoJsonSource.Builder).apply {
                    featureCollection(target as FeatureCollection)
                    // Line metrics are turned on because Mapbox line-gradient styling needs them on
                    // the GeoJSON source.
                    lineMetrics(true)
                }
            }
            3 -> {
                (input as VectorSource.Builder).apply { url(target as String) }
            }
        }
    }
}
