package app.dispatch

import com.mapbox.bindgen.Expected
import com.mapbox.geojson.Point
import com.mapbox.maps.CameraOptions
import com.mapbox.maps.FeatureExtensionValue
import com.mapbox.maps.MapboxMap
import com.mapbox.maps.QueryFeatureExtensionCallback
import com.mapbox.maps.plugin.animation.easeTo

/** Kind 2: eases the map to a tapped cluster at the zoom where the cluster breaks apart. */
class ExpansionCallback(
    val kind: Int,
    val point: Point,
    val mapboxMap: MapboxMap
) : QueryFeatureExtensionCallback {
    override fun run(result: Expected<String, FeatureExtensionValue>) {
        val zoom = (result.value?.value?.contents as? Number)?.toDouble() ?: return
        mapboxMap.easeTo(CameraOptions.Builder().center(point).zoom(zoom).build())
    }
}
