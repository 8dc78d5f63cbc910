// Stand-in: Mapbox Maps value types, events and callbacks that the map code and the MapboxMap stand-in pass around.
package com.mapbox.maps

import com.mapbox.bindgen.Expected
import com.mapbox.bindgen.None
import com.mapbox.bindgen.Value
import com.mapbox.geojson.Feature
import com.mapbox.geojson.Point

class MapboxStyleException(message: String) : RuntimeException(message)

data class ScreenCoordinate(val x: Double, val y: Double)

/**
 * The Mapbox CameraState also reports the camera padding; this stub has no padding field.
 */
data class CameraState(val center: Point, val zoom: Double, val bearing: Double, val pitch: Double)

/**
 * This stub holds only center, zoom, bearing and pitch. The Mapbox CameraOptions also takes
 * padding and anchor, which cannot be set here.
 */
class CameraOptions private constructor(val center: Point?, val zoom: Double?, val bearing: Double?, val pitch: Double?) {
    class Builder {
        private var center: Point? = null
        private var zoom: Double? = null
        private var bearing: Double? = null
        private var pitch: Double? = null
        fun center(center: Point?) = apply { this.center = center }
        fun zoom(zoom: Double?) = apply { this.zoom = zoom }
        fun bearing(bearing: Double?) = apply { this.bearing = bearing }
        fun pitch(pitch: Double?) = apply { this.pitch = pitch }
        fun build() = CameraOptions(center, zoom, bearing, pitch)
    }
}

/**
 * This stub holds zoom limits only. The Mapbox CameraBoundsOptions also takes bounds and minimum
 * and maximum pitch.
 */
class CameraBoundsOptions private constructor(val minZoom: Double?, val maxZoom: Double?) {
    class Builder {
        private var minZoom: Double? = null
        private var maxZoom: Double? = null
        fun minZoom(minZoom: Double?) = apply { this.minZoom = minZoom }
        fun maxZoom(maxZoom: Double?) = apply { this.maxZoom = maxZoom }
        fun build() = CameraBoundsOptions(minZoom, maxZoom)
    }
}

object Projection {
    const val EARTH_CIRCUMFERENCE = 40075016.68557849
    const val TILE_SIZE = 512.0

    /** Metres one screen pixel spans at this latitude and zoom (Web Mercator, 512 px tiles). */
    @JvmStatic
    fun getMetersPerPixelAtLatitude(latitude: Double, zoom: Double): Double =
        Math.cos(Math.toRadians(latitude)) * EARTH_CIRCUMFERENCE / (TILE_SIZE * Math.pow(2.0, zoom))
}

class RenderedQueryGeometry(val screenCoordinate: ScreenCoordinate)
class RenderedQueryOptions(val layerIds: List<String>?, val filter: Value?)
class QueriedFeature(val feature: Feature, val source: String, val sourceLayer: String?, val state: Value)
class QueriedRenderedFeature(val queriedFeature: QueriedFeature, val layers: List<String>)
class FeatureExtensionValue(val value: Value?, val featureCollection: List<Feature>?)

enum class ResponseSourceType { NETWORK, CACHE, TILE_STORE, LOCAL_FILE }
class ResponseError(val message: String) {
    override fun toString() = message
}
class ResponseInfo(val source: ResponseSourceType, val error: ResponseError?)
class ResourceRequest(val url: String, val response: ResponseInfo?)

class MapLoadingError(val message: String)
class StyleLoaded
class MapLoaded
class CameraChanged(val cameraState: CameraState)
class RenderFrameFinished

enum class ViewAnnotationAnchor { TOP, BOTTOM, LEFT, RIGHT, CENTER }

class ViewAnnotationAnchorConfig private constructor(val anchor: ViewAnnotationAnchor) {
    class Builder {
        private var anchor = ViewAnnotationAnchor.CENTER
        fun anchor(anchor: ViewAnnotationAnchor) = apply { this.anchor = anchor }
        fun build() = ViewAnnotationAnchorConfig(anchor)
    }
}

class ViewAnnotationOptions private constructor(
    val annotatedFeature: com.mapbox.geojson.Geometry?,
    val allowOverlap: Boolean?,
    val variableAnchors: List<ViewAnnotationAnchorConfig>?,
    val visible: Boolean?
) {
    class Builder {
        var annotatedFeature: com.mapbox.geojson.Geometry? = null
        private var allowOverlap: Boolean? = null
        private var variableAnchors: List<ViewAnnotationAnchorConfig>? = null
        private var visible: Boolean? = null
        fun allowOverlap(allowOverlap: Boolean) = apply { this.allowOverlap = allowOverlap }
        fun variableAnchors(anchors: List<ViewAnnotationAnchorConfig>) = apply { variableAnchors = anchors }
        fun visible(visible: Boolean) = apply { this.visible = visible }
        fun build() = ViewAnnotationOptions(annotatedFeature, allowOverlap, variableAnchors, visible)
    }
}

fun interface StyleLoadedCallback { fun run(styleLoaded: StyleLoaded) }
fun interface MapLoadedCallback { fun run(mapLoaded: MapLoaded) }
fun interface CameraChangedCallback { fun run(cameraChanged: CameraChanged) }
fun interface MapLoadingErrorCallback { fun run(mapLoadingError: MapLoadingError) }
fun interface ResourceRequestCallback { fun run(resourceRequest: ResourceRequest) }
fun interface RenderFrameFinishedCallback { fun run(renderFrameFinished: RenderFrameFinished) }
fun interface FeatureStateOperationCallback { fun run(result: Expected<String, None>) }
fun interface AsyncOperationResultCallback { fun run(result: Expected<String, None>) }
fun interface QueryRenderedFeaturesCallback { fun run(features: Expected<String, List<QueriedRenderedFeature>>) }
fun interface QueryFeatureExtensionCallback { fun run(result: Expected<String, FeatureExtensionValue>) }
