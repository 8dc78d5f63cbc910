// Stand-in: the Mapbox map of a MapView, drawing nothing: it loads a style (JSON text or a file/http URL),
// keeps camera, bounds, style and feature states, answers projections and rendered-feature queries from
// them, and calls the subscribers as the SDK does (style loaded, map loaded, camera changed, frame drawn).
package com.mapbox.maps

import android.os.Handler
import android.os.Looper
import android.view.View
import com.google.gson.JsonParser
import com.mapbox.bindgen.Expected
import com.mapbox.bindgen.None
import com.mapbox.bindgen.Value
import com.mapbox.common.Cancelable
import com.mapbox.geojson.Feature
import com.mapbox.geojson.FeatureCollection
import com.mapbox.geojson.MultiPolygon
import com.mapbox.geojson.Point
import com.mapbox.geojson.Polygon
import java.net.URL
import kotlin.math.PI
import kotlin.math.atan
import kotlin.math.exp
import kotlin.math.ln
import kotlin.math.pow
import kotlin.math.tan

/**
 * Every answer here comes from the in-memory style and camera, with no tiles drawn or fetched, so
 * projections, queries and loading events can differ from what the Mapbox SDK reports for the same
 * map.
 */
class MapboxMap internal constructor(private val view: View) {
    private val handler = Handler(Looper.getMainLooper())
    private var style: Style? = null
    private val pendingStyleCallbacks = ArrayList<Style.OnStyleLoaded>()
    private val styleLoaded = ArrayList<StyleLoadedCallback>()
    private val mapLoaded = ArrayList<MapLoadedCallback>()
    private val cameraChanged = ArrayList<CameraChangedCallback>()
    private val loadingErrors = ArrayList<MapLoadingErrorCallback>()
    private val resourceRequests = ArrayList<ResourceRequestCallback>()
    private val framesFinished = ArrayList<RenderFrameFinishedCallback>()
    private var renderPending = false
    var minZoom = 0.0
        private set
    var maxZoom = 22.0
        private set
    var cameraState = CameraState(Point.fromLngLat(0.0, 0.0), 0.0, 0.0, 0.0)
        private set

    /** Loads the style after the current message, as the SDK loads it asynchronously. */
    fun loadStyle(style: String) {
        this.style = null
        handler.post { finishLoading(style) }
    }

    fun getStyle(): Style? = style

    /** Runs the callback now if the style is loaded, else once it is. */
    fun getStyle(onStyleLoaded: Style.OnStyleLoaded) {
        val current = style
        if (current != null) onStyleLoaded.onStyleLoaded(current) else pendingStyleCallbacks.add(onStyleLoaded)
    }

    fun subscribeStyleLoaded(callback: StyleLoadedCallback) = styleLoaded.subscribe(callback)
    fun subscribeMapLoaded(callback: MapLoadedCallback) = mapLoaded.subscribe(callback)
    fun subscribeCameraChanged(callback: CameraChangedCallback) = cameraChanged.subscribe(callback)
    fun subscribeMapLoadingError(callback: MapLoadingErrorCallback) = loadingErrors.subscribe(callback)
    fun subscribeResourceRequest(callback: ResourceRequestCallback) = resourceRequests.subscribe(callback)
    fun subscribeRenderFrameFinished(callback: RenderFrameFinishedCallback) = framesFinished.subscribe(callback)

    /** Moves the camera; the zoom stays within the bounds. */
    fun setCamera(options: CameraOptions) {
        cameraState = CameraState(
            options.center ?: cameraState.center,
            (options.zoom ?: cameraState.zoom).coerceIn(minZoom, maxZoom),
            options.bearing ?: cameraState.bearing,
            options.pitch ?: cameraState.pitch
        )
        cameraChanged.toList().forEach { it.run(CameraChanged(cameraState)) }
        requestRender()
    }

    fun setBounds(options: CameraBoundsOptions): Expected<String, None> {
        // Only the zoom limits are read here; the SDK also applies the options' coordinate bounds
        // and pitch limits.
        val min = options.minZoom ?: minZoom
        val max = options.maxZoom ?: maxZoom
        if (min > max) return Expected.error("minZoom $min is above maxZoom $max.")
        minZoom = min
        maxZoom = max
        setCamera(CameraOptions.Builder().build())
        return Expected.value(None.getInstance())
    }

    /**
     * Uses flat Web Mercator around the center, ignoring the bearing and pitch that the SDK's
     * projection applies; coordinateForPixel inverts it the same way.
     */
    fun pixelForCoordinate(coordinate: Point): ScreenCoordinate {
        val (x, y) = project(coordinate)
        val (cx, cy) = project(cameraState.center)
        return ScreenCoordinate(x - cx + view.width / 2.0, y - cy + view.height / 2.0)
    }

    fun coordinateForPixel(pixel: ScreenCoordinate): Point {
        val (cx, cy) = project(cameraState.center)
        val size = worldSize()
        val x = cx + pixel.x - view.width / 2.0
        val y = cy + pixel.y - view.height / 2.0
        val lng = x / size * 360.0 - 180.0
        val lat = Math.toDegrees(2 * atan(exp(PI * (1 - 2 * y / size))) - PI / 2)
        return Point.fromLngLat(lng, lat)
    }

    fun setFeatureState(sourceId: String, sourceLayerId: String?, featureId: String, state: Value, callback: FeatureStateOperationCallback): Cancelable {
        val current = style
        val result: Expected<String, None> = when {
            current == null -> Expected.error("Style is not loaded.")
            !current.styleSourceExists(sourceId) -> Expected.error("Source $sourceId is not in the style.")
            else -> {
                @Suppress("UNCHECKED_CAST")
                current.featureStates.getOrPut("$sourceId/${sourceLayerId.orEmpty()}/$featureId") { HashMap() }
                    .putAll(state.contents as Map<String, Value>)
                requestRender()
                Expected.value(None.getInstance())
            }
        }
        callback.run(result)
        return Cancelable { }
    }

    fun setFeatureState(sourceId: String, featureId: String, state: Value, callback: FeatureStateOperationCallback) =
        setFeatureState(sourceId, null, featureId, state, callback)

    fun removeFeatureState(sourceId: String, sourceLayerId: String?, featureId: String, callback: FeatureStateOperationCallback): Cancelable {
        val current = style
        if (current == null) {
            callback.run(Expected.error("Style is not loaded."))
        } else {
            current.featureStates.remove("$sourceId/${sourceLayerId.orEmpty()}/$featureId")
            requestRender()
            callback.run(Expected.value(None.getInstance()))
        }
        return Cancelable { }
    }

    fun removeFeatureState(sourceId: String, featureId: String, callback: FeatureStateOperationCallback) =
        removeFeatureState(sourceId, null, featureId, callback)

    /**
     * The GeoJSON features of the queried visible layers, top layer first, whose polygons hold the
     * coordinate under the pixel. Vector tiles are never fetched, so their layers hold no features.
     */
    fun queryRenderedFeatures(geometry: RenderedQueryGeometry, options: RenderedQueryOptions, callback: QueryRenderedFeaturesCallback): Cancelable {
        val current = style
        if (current == null) {
            callback.run(Expected.error("Style is not loaded."))
            return Cancelable { }
        }
        val point = coordinateForPixel(geometry.screenCoordinate)
        val found = ArrayList<QueriedRenderedFeature>()
        for (layer in current.layers.reversed()) {
            val layerId = layer["id"]?.contents as String
            // Only layer ids and visibility narrow the query here; the SDK also applies the
            // options' filter and each layer's own filter and zoom range.
            if (options.layerIds != null && layerId !in options.layerIds) continue
            if (current.layerProperty(layerId, "visibility") == "none") continue
            val sourceId = layer["source"]?.contents as? String ?: continue
            // A GeoJSON source whose data is a URL rather than inline text yields no features
            // here, unlike the SDK.
            val data = current.sources[sourceId]?.get("data")?.contents as? String ?: continue
            FeatureCollection.fromJson(data).features()?.filter { contains(it, point) }?.forEach { feature ->
                val state = current.featureStates["$sourceId//${feature.id()}"] ?: HashMap()
                found.add(QueriedRenderedFeature(QueriedFeature(feature, sourceId, null, Value(state)), listOf(layerId)))
            }
        }
        callback.run(Expected.value(found))
        return Cancelable { }
    }

    /** Sources are never clustered here, so no feature is a cluster to expand. */
    fun getGeoJsonClusterExpansionZoom(sourceIdentifier: String, cluster: Feature, callback: QueryFeatureExtensionCallback): Cancelable {
        callback.run(Expected.error("Feature ${cluster.id()} of $sourceIdentifier is not a cluster."))
        return Cancelable { }
    }

    /** Schedules one drawn frame for all changes made until then. */
    fun requestRender() {
        if (renderPending) return
        renderPending = true
        handler.post {
            renderPending = false
            if (style != null) framesFinished.toList().forEach { it.run(RenderFrameFinished()) }
        }
    }

    private fun finishLoading(uri: String) {
        val json = try {
            if (uri.trimStart().startsWith("{")) uri else fetch(uri)
        } catch (e: Exception) {
            loadingErrors.toList().forEach { it.run(MapLoadingError("Failed to load style $uri: ${e.message}")) }
            return
        }
        val loaded = Style(JsonParser.parseString(json).asJsonObject, this)
        style = loaded
        val waiting = pendingStyleCallbacks.toList()
        pendingStyleCallbacks.clear()
        waiting.forEach { it.onStyleLoaded(loaded) }
        styleLoaded.toList().forEach { it.run(StyleLoaded()) }
        requestRender()
        // Map loaded follows one message after style loaded, with no tiles to wait for, unlike the
        // SDK, which waits until the visible tiles are loaded.
        handler.post { if (style === loaded) mapLoaded.toList().forEach { it.run(MapLoaded()) } }
    }

    private fun fetch(uri: String): String {
        cache[uri]?.let {
            resourceRequests.toList().forEach { it.run(ResourceRequest(uri, ResponseInfo(ResponseSourceType.CACHE, null))) }
            return it
        }
        val source = if (uri.startsWith("file:")) ResponseSourceType.LOCAL_FILE else ResponseSourceType.NETWORK
        val text = try {
            URL(uri).readText()
        } catch (e: Exception) {
            resourceRequests.toList().forEach { it.run(ResourceRequest(uri, ResponseInfo(source, ResponseError(e.toString())))) }
            throw e
        }
        cache[uri] = text
        resourceRequests.toList().forEach { it.run(ResourceRequest(uri, ResponseInfo(source, null))) }
        return text
    }

    private fun worldSize() = Projection.TILE_SIZE * 2.0.pow(cameraState.zoom)

    private fun project(point: Point): Pair<Double, Double> {
        val size = worldSize()
        val lat = Math.toRadians(point.latitude())
        return Pair((point.longitude() + 180.0) / 360.0 * size, (1 - ln(tan(PI / 4 + lat / 2)) / PI) / 2 * size)
    }

    private fun contains(feature: Feature, point: Point): Boolean = when (val geometry = feature.geometry()) {
        is Polygon -> inPolygon(geometry.coordinates(), point)
        is MultiPolygon -> geometry.coordinates().any { inPolygon(it, point) }
        else -> false
    }

    /** Inside the outer ring and outside every hole (even-odd rule). */
    private fun inPolygon(rings: List<List<Point>>, point: Point) =
        rings.withIndex().all { (index, ring) -> inRing(ring, point) == (index == 0) }

    private fun inRing(ring: List<Point>, p: Point): Boolean {
        var inside = false
        for (i in ring.indices) {
            val a = ring[i]
            val b = ring[(i + 1) % ring.size]
            if ((a.latitude() > p.latitude()) != (b.latitude() > p.latitude()) &&
                p.longitude() < (b.longitude() - a.longitude()) * (p.latitude() - a.latitude()) / (b.latitude() - a.latitude()) + a.longitude()
            ) inside = !inside
        }
        return inside
    }

    private fun <T> MutableList<T>.subscribe(callback: T): Cancelable {
        add(callback)
        return Cancelable { remove(callback) }
    }

    companion object {
        /** Styles fetched so far, by URL; clearData empties it. */
        @JvmStatic
        val cache = HashMap<String, String>()

        @JvmStatic
        fun clearData(callback: AsyncOperationResultCallback) {
            cache.clear()
            callback.run(Expected.value(None.getInstance()))
        }
    }
}
