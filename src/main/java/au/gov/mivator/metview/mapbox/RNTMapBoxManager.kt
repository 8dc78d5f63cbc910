/*
 * Bridges a React Native map component to a Mapbox MapView: React props set the style, camera,
 * zoom limits, rain radar tiles, radar coverage and hazard warnings, and commands centre or move
 * the camera or clear cached map data. Setting styleUri starts a style load, and two subscriptions
 * react to it: the style-loaded callback marks the style ready and adds any pending rain radar
 * layers, and the map-loaded callback applies zoom bounds and shows warnings in warnings mode.
 * Rain radar data becomes vector sources and fill layers cloned from reference layers in the
 * style, and activeIndex picks which of those layers is opaque. Changing mapSettingsPreference
 * swaps radar layers for warnings and back, while camera changes and touch releases drive the
 * scalebar events and the viewport clamp.
 */
package au.gov.mivator.metview.mapbox

import android.annotation.SuppressLint
import android.graphics.drawable.BitmapDrawable
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.g1_2
import au.gov.mivator.metview.R
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.ViewGroupManager
import com.facebook.react.uimanager.annotations.ReactProp
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.mapbox.bindgen.Value
import com.mapbox.common.Cancelable
import com.mapbox.geojson.FeatureCollection
import com.mapbox.geojson.Point
import com.mapbox.maps.CameraBoundsOptions
import com.mapbox.maps.CameraOptions
import com.mapbox.maps.MapView
import com.mapbox.maps.MapboxMap
import com.mapbox.maps.MapboxStyleException
import com.mapbox.maps.Projection
import com.mapbox.maps.ScreenCoordinate
import com.mapbox.maps.Style
import com.mapbox.maps.extension.style.layers.addLayerAbove
import com.mapbox.maps.extension.style.layers.getLayer
import com.mapbox.maps.extension.style.layers.getLayerAs
import com.mapbox.maps.extension.style.layers.generated.FillLayer
import com.mapbox.maps.extension.style.layers.properties.generated.Visibility
import com.mapbox.maps.extension.style.sources.addSource
import com.mapbox.maps.extension.style.sources.generated.GeoJsonSource
import com.mapbox.maps.extension.style.sources.generated.vectorSource
import com.mapbox.maps.extension.style.sources.getSourceAs
import com.mapbox.maps.extension.style.types.StyleTransition
import com.mapbox.maps.plugin.animation.MapAnimationOptions
import com.mapbox.maps.plugin.animation.easeTo
import com.mapbox.maps.plugin.annotation.annotations
import com.mapbox.maps.plugin.annotation.generated.PointAnnotation
import com.mapbox.maps.plugin.annotation.generated.PointAnnotationManager
import com.mapbox.maps.plugin.annotation.generated.PointAnnotationOptions
import com.mapbox.maps.plugin.annotation.generated.createPointAnnotationManager
import com.mapbox.maps.plugin.attribution.attribution
import com.mapbox.maps.plugin.compass.compass
import com.mapbox.maps.plugin.gestures.gestures
import com.mapbox.maps.plugin.logo.logo
import com.mapbox.maps.plugin.scalebar.scalebar
import e.u0_2
import mapdata.MapHazard
import mapdata.MapHazardData
import mapdata.MapHazardLayer
import mapdata.MapHazardStyle
import mapdata.RNTMapBoxWarnings
import mapdata.RainRadarData
import oc.i_2
import x.b_2
import java.util.ArrayList
import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.floor
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * rntMapBox receives the container view and sends every loading, loaded and scalebar event raised
 * here; each createViewInstance call overwrites container and mapView, so one manager holds the
 * state of one map at a time.
 */
@Suppress("unused")
class RNTMapBoxManager(@JvmField val rntMapBox: RNTMapBox) : ViewGroupManager<FrameLayout>() {

    companion object {
        /**
         * These ids are the values of getCommandsMap and are matched in receiveCommand.
         */
        private const val COMMAND_CENTER = 1
        private const val COMMAND_EASE_TO_LOCATION = 2
        private const val COMMAND_CLEAR_CACHE = 3

        /**
         * With a duration of zero, easeCameraToLocation reaches the target without a visible
         * animation.
         */
        private const val EASE_TO_DURATION = 0L
        private const val REACT_CLASS = "RNTMapBox"

        private const val TAG = REACT_CLASS

        /**
         * Corners of the region that restrictViewPortIfNeeded keeps the view inside, spanning 75.3
         * degrees of longitude and 40 degrees of latitude.
         */
        private val SOUTH_WEST_EXTENT: Point = Point.fromLngLat(95.0, -46.999)
        private val NORTH_EAST_EXTENT: Point = Point.fromLngLat(170.3, -6.999)
    }

    /**
     * Context passed in [createViewInstance].
     */
    var context: ThemedReactContext? = null

    /**
     * Controls display of observation or now cast rain radar tiles.
     */
    private var activeIndex: Int = 0

    /**
     * Container of the whole map layout, including the map view and additional UI components.
     */
    lateinit var container: FrameLayout

    /**
     * Mapbox map view.
     */
    var mapView: MapView? = null

    /**
     * Custom view to show loading indicator (visible until the style is loaded).
     */
    private var loadingView: View? = null

    /**
     * Maximum pixel width of the scalebar.
     */
    private var maxScalebarWidth: Int = 0

    /**
     * Flag indicating if the radar coverage is on or off.
     */
    private var isRadarCoverageOn = false

    /**
     * Expected to hold "min" and "max" doubles, which setZoomScale turns into camera zoom bounds.
     */
    private var levelOfDisplay: ReadableMap? = null

    /**
     * Set from the initialPosition prop; addLocationPin puts the marker here and replaces the
     * previous one held in initialPointAnnotation.
     */
    private var initialViewpoint: Point? = null
    private var initialPointAnnotation: PointAnnotation? = null
    /**
     * Built on first use, which comes from addLocationPin, so mapView must already exist by then.
     */
    private val pointAnnotationManager: PointAnnotationManager by lazy {
        mapView!!.annotations.createPointAnnotationManager()
    }

    /**
     * Reset to false whenever a new style is requested and set to true in the map-loaded callback.
     */
    private var isMapReady: Boolean = false

    /**
     * Is true when current map style is loaded.
     */
    private var isStyleReady: Boolean = false

    /**
     * Keeps updated rain radar data needed for generating vector tile rendering layers.
     */
    private var rainRadarData: RainRadarData? = null

    // The load subscriptions of the last style set, cancelled when another is set.
    private var styleLoaded: Cancelable? = null
    private var mapLoaded: Cancelable? = null

    /**
     * The code compares this with "map_rain", "map_rain_coverage" and "map_warnings"; warnings
     * mode blocks radar layers from being added.
     */
    var mapSettingsPreference: String = "map_rain"

    /**
     * Built lazily with this manager as its argument, so it is created on the first warnings call.
     */
    private val rntMapBoxWarnings: RNTMapBoxWarnings by lazy { RNTMapBoxWarnings(this@RNTMapBoxManager) }
    /**
     * Starts as true so that the first style load adds radar layers if radar data arrived before
     * the style was ready.
     */
    private var isPendingRainRadarCreation: Boolean = true

    /**
     * Built in setInitialPosition and reused by the center command to return to the initial
     * position and zoom.
     */
    private var cameraOptions: CameraOptions? = null

    private val tvZoomLevelLabel by lazy { context?.let { g1_2(it) } }

    /**
     * Remembers the opaque radar layer so the next switch can hide it without touching all the
     * others.
     */
    private var lastShownRainLayerId: String? = null
    /**
     * Replaced in full each time the mapHazardsData prop changes, and then handed to the warnings
     * helper.
     */
    private var mapHazardData = MapHazardData(null, null, ArrayList(), ArrayList())

    private var styleUri: String? = null

    override fun getName(): String = REACT_CLASS

    /**
     * Maps the command names used on the JavaScript side to the ids handled in receiveCommand.
     */
    override fun getCommandsMap(): Map<String, Int> = mapOf(
        "center" to COMMAND_CENTER,
        "easeCameraToLocation" to COMMAND_EASE_TO_LOCATION,
        "clearCache" to COMMAND_CLEAR_CACHE
    )

    /**
     * Each native event name is paired with its bubbled registration name, the JavaScript prop
     * that receives it; for example scalebarText is delivered to onScalebarTextUpdate and
     * singleTap to onSingleTap.
     */
    override fun getExportedCustomBubblingEventTypeConstants(): Map<String, Any> {
        return u0_2().apply {
            g("scalebarText", i_2.A("phasedRegistrationNames", i_2.A("bubbled", "onScalebarTextUpdate")))
            g("scalebarLength", i_2.A("phasedRegistrationNames", i_2.A("bubbled", "onScalebarLengthUpdate")))
            g("singleTap", i_2.A("phasedRegistrationNames", i_2.A("bubbled", "onSingleTap")))
            g("loaded", i_2.A("phasedRegistrationNames", i_2.A("bubbled", "onMapLoaded")))
            g("loading", i_2.A("phasedRegistrationNames", i_2.A("bubbled", "onMapLoading")))
            g("hazardTap", i_2.A("phasedRegistrationNames", i_2.A("bubbled", "onHazardTap")))
        }.e()
    }

    /**
     * Inflates the layout, configures the Mapbox view and hands the container to rntMapBox, then
     * reports a loading state until a style finishes loading.
     */
    override fun createViewInstance(reactContext: ThemedReactContext): FrameLayout {
        context = reactContext
        container = LayoutInflater.from(reactContext).inflate(R.layout.map_layout, null) as FrameLayout
        loadingView = container.findViewById(R.id.loading_view)

        val mapViewWrapper = container.findViewById<RNTMapBoxViewWrapper>(R.id.mapview)

        // Rotation and pitch are turned off, which keeps the map north-up, so the bottom-left and
        // top-right screen corners read in restrictViewPortIfNeeded are the west/south and
        // east/north edges of the view.
        mapView = mapViewWrapper.mapview?.apply {
            compass.enabled = false
            gestures.apply {
                rotateEnabled = false
                pitchEnabled = false
            }
            // Every camera change recomputes the scalebar, so zooming or panning north and south
            // keeps its length and label up to date.
            mapboxMap.subscribeCameraChanged { dispatchScalebar() }
        }

        // Runs after mapView is assigned, because initMapViewListeners and updateAttributePosition
        // both dereference it with !!.
        initMapViewListeners()
        updateAttributePosition()
        rntMapBox.setView(container)
        rntMapBox.dispatchLoading()

        return container
    }

    /**
     * For easeCameraToLocation, argument 0 is latitude and argument 1 is longitude; a null
     * argument array does nothing, and an unknown id throws IllegalArgumentException.
     */
    override fun receiveCommand(view: FrameLayout, commandId: Int, args: ReadableArray?) {
        when (commandId) {
            COMMAND_CENTER -> moveToInitialViewpoint()
            COMMAND_EASE_TO_LOCATION -> args?.let { easeCameraToLocation(it.getDouble(0), it.getDouble(1)) }
            COMMAND_CLEAR_CACHE -> clearCache()
            else -> throw IllegalArgumentException(
                String.format("Unsupported command %d received by %s.", commandId, "RNTMapBoxManager")
            )
        }
    }

    /**
     * Clears the map data and logs any error.
     */
    private fun clearCache() {
        // Static call on MapboxMap; the result arrives in the callback, and only an error is
        // logged.
        MapboxMap.clearData { result ->
            result.error?.let { Log.d(TAG, it) }
        }
    }

    /**
     * Attach all new layers above reference layer and update the source and source layer to match the new renderable
     * tile information provided by MapBox API.
     */
    private fun addRainLayers(
        rainTileUrls: List<String>,
        sourceLayerIds: List<String>,
        rainRateStaticReferenceLayer: FillLayer,
        style: Style
    ) {
        // Tracks source layer ids already used in this call, so when an id repeats only the first
        // URL paired with it gets a layer.
        val addedSourceLayerIds = mutableSetOf<String>()

        // The reference layer's properties serve as a template for every new layer; if they can't
        // be read, no layers are added for this group.
        val referenceLayerProperties = style.getStyleLayerProperties(rainRateStaticReferenceLayer.layerId).value

        if (referenceLayerProperties == null) {
            Log.d(TAG, "Failed to retrieve style reference layer for rain tiles.")
            return
        }

        // URLs and source layer ids are paired by index, so both lists need matching lengths;
        // setMapboxRainRadar only builds data when the counts match.
        for (index in rainTileUrls.indices) {
            if (!addedSourceLayerIds.contains(sourceLayerIds[index])) {
                addedSourceLayerIds.add(sourceLayerIds[index])

                try {
                    createAndAddNewLayer(
                        style,
                        referenceLayerProperties,
                        rainRateStaticReferenceLayer.layerId,
                        sourceLayerIds[index],
                        rainTileUrls[index]
                    )
                } catch (e: MapboxStyleException) {
                    // A failure on one layer is logged and the loop goes on, so the remaining
                    // layers are still added.
                    FirebaseCrashlytics.getInstance().log("Error adding layer (id: ${sourceLayerIds[index]}, source: ${rainTileUrls[index]}): $e")
                }
            }
        }
    }

    /**
     * Removes every layer and source named in the given radar data from the current style; ids
     * that are not in the style are skipped, so calling it twice is harmless.
     */
    private fun clearRainLayers(rainRadarData: RainRadarData) {
        mapView?.apply {
            getMapboxMap().getStyle {
                for (layerId in rainRadarData.layerIds) {
                    if (it.styleLayerExists(layerId)) {
                        it.removeStyleLayer(layerId)
                    }
                }
                // Sources are removed after the layers, since a style source still used by a layer
                // cannot be removed.
                for (sourceId in rainRadarData.sourceIds) {
                    if (it.styleSourceExists(sourceId)) {
                        it.removeStyleSource(sourceId)
                    }
                }
            }
        }
    }

    /**
     * Places a marker at the initial viewpoint, replacing the previous one.
     */
    private fun addLocationPin() {
        // Without an initial viewpoint nothing happens and any existing pin stays where it is.
        initialViewpoint?.let { vp ->

            initialPointAnnotation?.let { pointAnnotation ->
                pointAnnotationManager.delete(pointAnnotation)
            }

            // Needs context, so this only works after createViewInstance has run.
            val imageBitmap: BitmapDrawable = b_2.b(context!!, R.drawable.ic_marker) as BitmapDrawable
            val pointAnnotationOptions: PointAnnotationOptions = PointAnnotationOptions()
                .withPoint(vp)
                .withIconImage(imageBitmap.bitmap)

            initialPointAnnotation = pointAnnotationManager.create(pointAnnotationOptions)
        }
    }

    /**
     * Applies the min and max zoom from levelOfDisplay as camera bounds; it runs when the prop is
     * set and again on every map load.
     */
    private fun setZoomScale() {
        val minZoom = levelOfDisplay?.getDouble("min")
        val maxZoom = levelOfDisplay?.getDouble("max")

        if (minZoom != null && maxZoom != null) {
            mapView?.apply {
                getMapboxMap().setBounds(
                    CameraBoundsOptions.Builder().minZoom(minZoom).maxZoom(maxZoom).build()
                )
            }
        }
    }

    /**
     * Shows the loading view, resets the ready flags and loads the given style, replacing the load
     * subscriptions of any earlier style.
     */
    private fun setupMapboxMap(styleUrl: String) {
        loadingView?.visibility = View.VISIBLE
        rntMapBox.dispatchLoading()

        // every style load must initially recreate rain radar layers.
        isPendingRainRadarCreation = true
        isStyleReady = false

        isMapReady = false

        mapView?.apply {
            getMapboxMap().run {
                // Cancelling the old subscriptions stops a callback from an earlier style load
                // from marking the map ready or adding layers for this one.
                styleLoaded?.cancel()
                mapLoaded?.cancel()
                loadStyle(styleUrl)

                // Once the style is loaded, the coverage visibility is reapplied and the radar
                // layers are added, because the new style does not have them.
                styleLoaded = subscribeStyleLoaded { _ ->
                    isStyleReady = true
                    loadingView?.visibility = View.GONE

                    updateRadarCoverageVisibility()

                    // Radar layers are added here only if they are still pending and the map is
                    // not in warnings mode; otherwise setMapboxRainRadar or a preference change
                    // adds them.
                    if (isPendingRainRadarCreation) {
                        // do not load radar layers on warnings screen.
                        if (mapSettingsPreference != "map_warnings") {
                            rainRadarData?.let {
                                addRainLayers(it)
                            }
                        }
                    }

                    return@subscribeStyleLoaded
                }

                // The map-loaded callback reports loaded to React, applies the zoom bounds and, in
                // warnings mode, shows the warnings.
                mapLoaded = subscribeMapLoaded {
                    isMapReady = true
                    rntMapBox.dispatchLoaded()

                    setZoomScale()

                    if (mapSettingsPreference == "map_warnings") {
                        rntMapBoxWarnings.showWarnings()
                    }

                    return@subscribeMapLoaded
                }
            }
        }
    }

    /**
     * Positions the Mapbox logo and attribution and configures the built-in scalebar.
     */
    private fun updateAttributePosition() {
        // The logo is placed bottom-left and the attribution bottom-right; the built-in scalebar
        // is off because dispatchScalebar sends the values to React to draw.
        mapView!!.logo.updateSettings { position = Gravity.BOTTOM or Gravity.START }
        mapView!!.attribution.updateSettings { position = Gravity.BOTTOM or Gravity.END }
        mapView!!.scalebar.updateSettings { enabled = false }
    }

    /**
     * Takes latitude first, while Point.fromLngLat takes longitude first, so the two values swap
     * order here.
     */
    private fun easeCameraToLocation(lat: Double, lng: Double) {
        val point = Point.fromLngLat(lng, lat)

        val options = CameraOptions.Builder()
            .center(point)
            .build()

        mapView?.apply {
            getMapboxMap().easeTo(
                options,
                MapAnimationOptions.Builder().duration(EASE_TO_DURATION).build()
            )
        }
    }

    /**
     * Returns to the initial viewpoint and zoom saved in cameraOptions; it does nothing until
     * setInitialPosition has run.
     */
    private fun moveToInitialViewpoint() {
        cameraOptions?.apply {
            if (this.center == null) {
                return
            }

            val targetCameraState = this

            mapView?.apply {
                val currentCameraState = getMapboxMap()
                val currentTargetLatitude = currentCameraState.cameraState.center.latitude()
                val currentTargetLongitude = currentCameraState.cameraState.center.longitude()
                val destinationLatitude = targetCameraState.center!!.latitude()
                val destinationLongitude = targetCameraState.center!!.longitude()

                // Haversine formula
                val earthRadius = 6371

                // Haversine distance in km between the current centre and the target; for example,
                // going from latitude 0 to 10 at the same longitude gives dLat 0.1745 rad, a about
                // 0.0076, c about 0.1745 and a distance of about 1112 km.
                val dLat = Math.toRadians(destinationLatitude - currentTargetLatitude)
                val dLon = Math.toRadians(destinationLongitude - currentTargetLongitude)

                val a =
                    sin(dLat / 2).pow(2.0) +
                            cos(Math.toRadians(currentTargetLatitude)) *
                            cos(Math.toRadians(destinationLatitude)) *
                            sin(dLon / 2).pow(2.0)

                val c = 2 * atan2(sqrt(a), sqrt(1 - a))
                val screenCenterDistanceToDestination = earthRadius * c

                // Targets more than 1000 km away are jumped to at once, and nearer ones are eased
                // to, so long trips don't animate across the whole continent.
                if (screenCenterDistanceToDestination > 1000) {
                    currentCameraState.setCamera(cameraOptions!!)
                } else {
                    getMapboxMap().easeTo(targetCameraState)
                }
            }
        }
    }

    /**
     * Calculates and dispatches new values for the scalebar width and text.
     */
    private fun dispatchScalebar() {
        // Converts maxScalebarWidth pixels into a rounded distance at the current centre latitude
        // and zoom, then sends the fitting pixel length and the km label.
        val mapboxMap = mapView?.getMapboxMap()
        val ctx = context

        // No scalebar is sent until the maxScalebarWidth prop is set to a non-zero value.
        if (maxScalebarWidth != 0 && mapboxMap != null && ctx != null) {
            val metersPerPixel = Projection.getMetersPerPixelAtLatitude(
                mapboxMap.cameraState.center.latitude(),
                mapboxMap.cameraState.zoom
            )

            val maxWidthMeters = metersPerPixel * maxScalebarWidth
            // For example, 150 m per pixel and a 300 px maximum give 45000 m, which rounds to 40
            // km.
            val maxWidthKm = roundDistance(maxWidthMeters)
            val widthKm = ctx.getString(R.string.distance_km, maxWidthKm.toInt())
            // Converts the rounded km back into pixels, so the bar shrinks to match the label: 40
            // km at 150 m per pixel is 266 px.
            val widthPixels = (maxWidthKm * 1000 / metersPerPixel).toInt()

            rntMapBox.dispatchScalebarLength(widthPixels)
            rntMapBox.dispatchScalebarText(widthKm)
        }
    }

    /**
     * Given a measurement in meters generates a scalebar length in km.
     */
    private fun roundDistance(meters: Double): Double {
        // Floors to whole km, then to tens above 20 and hundreds above 200; for example 57300 m
        // becomes 50, 350000 m becomes 300 and 15800 m stays 15.
        var result = floor(meters / 1000)
        val divideBy: Int

        // Both bounds are strict, so exactly 20 or 200 km is returned unrounded.
        if (result > 20 && result < 200) {
            divideBy = 10
        } else if (result > 200) {
            divideBy = 100
        } else return result

        result = floor(result / divideBy) * divideBy

        return result
    }

    /**
     * Shows the radar layer at [activeIndex] and hides the previously shown one.
     */
    private fun showCurrentRadarLayer() {
        // Layers are switched by fill opacity rather than visibility; no radar data or an
        // activeIndex outside the layer list leaves the map as it is.
        val layers = rainRadarData?.layerIds ?: return

        if (activeIndex < 0 || activeIndex >= layers.count()) {
            return
        }

        val layerToShow = layers[activeIndex]

        mapView?.apply {
            getMapboxMap().getStyle { style ->
                lastShownRainLayerId?.takeIf { it != layerToShow }?.let { layerToHide ->
                    style.getLayerAs<FillLayer>(layerToHide)?.fillOpacity(0.0)
                }

                // Runs after hiding the previous layer, so the new layer stays opaque even when it
                // is the same id as before.
                style.getLayerAs<FillLayer>(layerToShow)?.fillOpacity(1.0)

                // Only updated inside the style callback, once the switch has been made.
                lastShownRainLayerId = layerToShow
            }
        }
    }

    /**
     * Adds the radar sources, then creates and adds the radar layers.
     */
    private fun addRainLayers(data: RainRadarData) {
        // Do not add untill style is loaded.
        if (!isStyleReady) {
            isPendingRainRadarCreation = true

            return
        }

        // Cleared before the style work; the catch below sets it back if adding fails.
        isPendingRainRadarCreation = false

        try {
            mapView?.getMapboxMap()?.getStyle {
                // Each distinct source id is added as a vector source whose single tile URL is
                // that id.
                for (sourceId in data.sourceIds.distinct()) {
                    it.addSource(
                        vectorSource(sourceId) {
                            tiles(listOf(sourceId))
                        }
                    )
                }

                // Both reference layers must exist in the style; requireNotNull throws
                // IllegalArgumentException otherwise, and no radar layers are created.
                val observationRefLayer =
                    requireNotNull(it.getLayerAs<FillLayer>("BOM-RainRateStaticReference-Observation"))
                val forecastRefLayer =
                    requireNotNull(it.getLayerAs<FillLayer>("BOM-RainRateStaticReference-Nowcast"))

                // Observation layers are stacked above the observation reference and nowcast
                // layers above the nowcast reference, so each group keeps the reference's place in
                // the layer order.
                addRainLayers(data.observationUrls, data.observationLayerIds, observationRefLayer, it)
                addRainLayers(data.nowCastUrls, data.nowCastLayerIds, forecastRefLayer, it)
                // New layers start at zero opacity, so this makes the layer at activeIndex the one
                // that is shown.
                showCurrentRadarLayer()
            }
        } catch (ex: Exception) {
            // Left pending, so the next style load tries again.
            isPendingRainRadarCreation = true
            Log.e("RNTMapboxRain", "Failed to add rain layers: ${ex.message}")
        }
    }

    /**
     * @param newMapSettingsPreference Name of the selected map settings preference.
     */
    private fun handleMapPreferenceChange(newMapSettingsPreference: String) {
        // Warnings replace the rain radar layers.
        if (newMapSettingsPreference == "map_warnings") {
            // Entering warnings mode removes the radar layers but keeps rainRadarData, so the rain
            // modes can rebuild them later.
            rainRadarData?.let { clearRainLayers(it) }
            rntMapBoxWarnings.showWarnings()
        }

        // Rain modes clear the warnings and add the radar layers again.
        if (newMapSettingsPreference == "map_rain" || newMapSettingsPreference == "map_rain_coverage") {
            rainRadarData?.let { clearRainLayers(it) }
            rntMapBoxWarnings.hideWarnings()

            // Reset the warning feature states and clear the warning labels.
            val warnings = rntMapBoxWarnings
            // Feature state is removed id by id from both warning sources, and the id sets are
            // emptied so the next warnings pass starts fresh.
            for (featureId in warnings.featureStateIds) {
                warnings.manager.mapView?.getMapboxMap()
                    ?.removeFeatureState(warnings.featureSourceId, warnings.featureSourceLayerId, featureId) { }
            }
            warnings.featureStateIds.clear()
            for (featureId in warnings.customAreaFeatureIds) {
                warnings.manager.mapView?.getMapboxMap()
                    ?.removeFeatureState("custom_areas_source", featureId = featureId) { }
            }
            warnings.customAreaFeatureIds.clear()

            // The label source is emptied rather than removed, so it is still there when warnings
            // are shown again.
            val warningsMapboxMap = rntMapBoxWarnings.manager.mapView?.getMapboxMap()
            if (warningsMapboxMap != null &&
                warningsMapboxMap.getStyle()?.styleSourceExists("symbol_layer_source") == true
            ) {
                warningsMapboxMap.getStyle()?.getSourceAs<GeoJsonSource>("symbol_layer_source")
                    ?.featureCollection(FeatureCollection.fromFeatures(emptyList()))
            }

            // Radar layers are cleared and added again, which also resets their opacity and shows
            // the active one.
            rainRadarData?.let {
                addRainLayers(it)
                showCurrentRadarLayer()
            }
        }
    }

    @ReactProp(name = "isRadarCoverageOn")
    fun setIsRadarCoverageOn(mapBox: FrameLayout?, isOn: Boolean) {
        // Stored first so that the next style load can apply it too, because a fresh style brings
        // its coverage layers with their own visibility.
        isRadarCoverageOn = isOn
        updateRadarCoverageVisibility()
    }

    private fun updateRadarCoverageVisibility() {
        // Sets all five coverage layers together; any layer missing from the current style is
        // skipped.
        val visibility = if (isRadarCoverageOn) Visibility.VISIBLE else Visibility.NONE

        mapView?.getMapboxMap()?.getStyle {
            it.getLayer("Coverage-PatternFill")?.visibility(visibility)
            it.getLayer("Coverage-PatternFill-E")?.visibility(visibility)
            it.getLayer("Coverage-SolidFill")?.visibility(visibility)
            it.getLayer("Coverage-SolidFill-E")?.visibility(visibility)
            it.getLayer("Coverage-Label")?.visibility(visibility)
        }
    }

    @ReactProp(name = "showDebugZoomLevelLabel")
    fun setShowDebugZoomLevelLabel(zoomLevelView: FrameLayout?, showDebugZoomLevelLabel: Boolean) {
    }

    @ReactProp(name = "levelOfDisplay")
    fun setLevelOfDisplay(zoomLevelView: FrameLayout?, levelOfDisplay: ReadableMap?) {
        // A null value keeps the previous zoom limits.
        if (levelOfDisplay == null) {
            return
        }

        this.levelOfDisplay = levelOfDisplay
        setZoomScale()
    }

    @ReactProp(name = "initialPosition")
    fun setInitialPosition(mapBox: FrameLayout?, initialPosition: ReadableMap?) {
        if (initialPosition == null) {
            return
        }

        // Built from the latitude and longitude keys, with longitude passed first as
        // Point.fromLngLat requires.
        initialViewpoint = Point.fromLngLat(
            initialPosition.getDouble("longitude"),
            initialPosition.getDouble("latitude")
        )

        // The "scale" value is used as the camera zoom level.
        cameraOptions = CameraOptions.Builder()
            .center(initialViewpoint)
            .zoom(initialPosition.getDouble("scale"))
            .build()

        addLocationPin()

        // Moves the camera at once, with no animation; mapView must already exist.
        mapView!!.apply {
            getMapboxMap().setCamera(cameraOptions!!)
        }
    }

    /**
     * Set the url for the MapBox base style.
     */
    @ReactProp(name = "styleUri")
    fun setStyleUri(mapBox: FrameLayout?, styleUri: String?) {
        if (styleUri == null) {
            return
        }

        // Each non-null URI starts a new style load, even when it matches the current one.
        this.styleUri = styleUri
        setupMapboxMap(styleUri)
    }

    /**
     * Sets the index of the radar layer to show.
     */
    @ReactProp(name = "activeIndex")
    fun setActiveIndex(mapBox: FrameLayout?, newActiveIndex: Int?) {
        if (newActiveIndex == null) {
            return
        }

        // An index outside the layer range is stored but shows nothing until radar data covers it.
        this.activeIndex = newActiveIndex
        showCurrentRadarLayer()
    }

    @ReactProp(name = "mapSettingsPreference")
    fun setMapSettingsPreference(mapBox: FrameLayout?, newMapSettingsPreference: String) {
        // Stored before handling, so the style callbacks and setMapboxRainRadar see the new mode.
        mapSettingsPreference = newMapSettingsPreference

        handleMapPreferenceChange(newMapSettingsPreference)
    }

    @ReactProp(name = "mapboxRainRadar")
    fun setMapboxRainRadar(mapBox: FrameLayout?, rainRadarUrls: ReadableMap?) {
        // In warnings mode new radar data is ignored and the old rainRadarData stays in place.
        if (rainRadarUrls == null || mapSettingsPreference == "map_warnings") {
            return
        }

        // Old radar layers are removed before parsing, so invalid new data leaves the map with no
        // radar.
        rainRadarData?.let {
            clearRainLayers(it)
        }

        var nextRainRadarData: RainRadarData? = null
        // stringList drops any non-string entries, which can make the counts differ and the data
        // be rejected.
        val obsImages = rainRadarUrls.getArray("observationUrls")?.stringList()
        val obsIds = rainRadarUrls.getArray("observationLayers")?.stringList()
        val foreCastImages = rainRadarUrls.getArray("nowCastUrl")?.stringList()
        val forecastIds = rainRadarUrls.getArray("nowCastLayers")?.stringList()

        // All four arrays must be present, with observation URLs matching observation ids and
        // nowcast URLs matching nowcast ids in count.
        if (obsImages != null &&
            obsIds != null &&
            foreCastImages != null &&
            forecastIds != null &&
            obsImages.count() == obsIds.count() &&
            foreCastImages.count() == forecastIds.count()
        ) {
            nextRainRadarData = RainRadarData(obsImages, obsIds, foreCastImages, forecastIds)
        }

        // When the check fails, rainRadarData becomes null, so later preference changes have no
        // radar to restore.
        rainRadarData = nextRainRadarData
        rainRadarData?.let {
            addRainLayers(it)
            showCurrentRadarLayer()
        }
    }

    @ReactProp(name = "mapHazardsData")
    fun setMapHazardsData(map: FrameLayout?, readableMap: ReadableMap?) {
        // A null map resets the hazards to empty data rather than leaving the old hazards in
        // place.
        val coverageData = if (readableMap == null) {
            MapHazardData(null, null, ArrayList(), ArrayList())
        } else {
            val hazardsData: ArrayList<MapHazard> = ArrayList()
            readableMap.getArray("hazards")?.let { hazardsArray ->
                for (i in 0 until hazardsArray.size()) {
                    // Missing strings become empty strings, so each hazard always has four
                    // non-null fields.
                    hazardsArray.getMap(i).let { hazard ->
                        hazardsData.add(
                            MapHazard(
                                hazard.getString("hazardId") ?: "",
                                hazard.getString("phase") ?: "",
                                hazard.getString("shortTitle") ?: "",
                                hazard.getString("featureId") ?: ""
                            )
                        )
                    }
                }
            }

            val stylesData: ArrayList<MapHazardStyle> = ArrayList()
            readableMap.getArray("styles")?.let { stylesArray ->
                for (i in 0 until stylesArray.size()) {
                    stylesArray.getMap(i).let { styleInfo ->
                        val activeLayers = ArrayList<MapHazardLayer>()
                        val activeLayersArray = styleInfo.getArray("activeLayers")

                        // A missing activeLayers array gives a style with no layers instead of
                        // failing.
                        for (j in 0 until (activeLayersArray?.size() ?: 0)) {
                            activeLayersArray?.getMap(j)?.let {
                                activeLayers.add(
                                    MapHazardLayer(
                                        it.getInt("zIndex"),
                                        it.getString("name") ?: "",
                                        it.getString("type") ?: ""
                                    )
                                )
                            }
                        }

                        stylesData.add(
                            MapHazardStyle(
                                styleInfo.getString("url") ?: "",
                                styleInfo.getString("label") ?: "",
                                styleInfo.getString("source") ?: "",
                                styleInfo.getString("sourceLayerId") ?: "",
                                activeLayers
                            )
                        )
                    }
                }
            }

            // Either feature collection string may be null when its key is absent.
            MapHazardData(
                readableMap.getString("geoJSONFeatureCollection"),
                readableMap.getString("labelFeatureCollection"),
                hazardsData,
                stylesData
            )
        }

        mapHazardData = coverageData
        rntMapBoxWarnings.hazardData = mapHazardData
        // Warnings are shown on every update whatever the current map mode is.
        rntMapBoxWarnings.showWarnings()
    }

    /**
     * Set the maximum width the scalebar should display in pixels.
     */
    @ReactProp(name = "maxScalebarWidth")
    fun setMaxScalebarWidth(mapBox: FrameLayout?, newMaxScalebarWidth: Int?) {
        // A null width keeps the previous value.
        if (newMaxScalebarWidth == null) {
            return
        }

        this.maxScalebarWidth = newMaxScalebarWidth
        // Sends the scalebar at once instead of waiting for the next camera change.
        dispatchScalebar()
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initMapViewListeners() {
        mapView!!.apply {
            setOnTouchListener { _, event ->
                val isMapMoving = event.action == MotionEvent.ACTION_UP

                // Only a finger lift triggers the check; the clamp is posted to the main looper so
                // it runs after the map has handled this touch event.
                if (isMapMoving) {
                    Handler(Looper.getMainLooper()).post {
                        restrictViewPortIfNeeded()
                    }
                }

                // Returning false leaves the event unconsumed, so the map still handles its own
                // gestures.
                false
            }
        }
    }

    private fun restrictViewPortIfNeeded() {
        // Eases the camera back inside the region between SOUTH_WEST_EXTENT and NORTH_EAST_EXTENT
        // when the view leaves it.
        if (mapView == null) {
            return
        }

        var correctedLng: Double
        var correctedLat: Double

        mapView!!.run {
            // Pixel (0, height) is the bottom-left corner and (width, 0) the top-right corner,
            // giving the lowest and highest longitude and latitude in view.
            val mapScreenSE = getMapboxMap().coordinateForPixel(ScreenCoordinate(0.0, height.toDouble()))
            val mapScreenNW = getMapboxMap().coordinateForPixel(ScreenCoordinate(width.toDouble(), 0.0))
            val cameraCenter = getMapboxMap().cameraState.center
            val northEastExtentLat = NORTH_EAST_EXTENT.latitude()
            val southWestExtentLat = SOUTH_WEST_EXTENT.latitude()
            val regionDistance = abs(NORTH_EAST_EXTENT.latitude() - SOUTH_WEST_EXTENT.latitude())
            val screenDistance = abs(mapScreenNW.latitude() - mapScreenSE.latitude())
            val northEastExtentLng = NORTH_EAST_EXTENT.longitude()
            val southWestExtentLng = SOUTH_WEST_EXTENT.longitude()
            val regionDistanceLng = abs(NORTH_EAST_EXTENT.longitude() - SOUTH_WEST_EXTENT.longitude())
            val screenDistanceLng = abs(mapScreenNW.longitude() - mapScreenSE.longitude())

            correctedLng = when {
                // If the view is wider than the region, the centre is set to the region's middle:
                // 75.3 / 2 + 95 = 132.65 degrees.
                screenDistanceLng > regionDistanceLng -> regionDistanceLng / 2 + southWestExtentLng
                // The centre moves east by the overshoot; for example, a left edge at 93 with the
                // centre at 100 gives 95 + 100 - 93 = 102.
                mapScreenSE.longitude() < southWestExtentLng -> southWestExtentLng + cameraCenter.longitude() - mapScreenSE.longitude()
                mapScreenNW.longitude() > northEastExtentLng -> cameraCenter.longitude() - (mapScreenNW.longitude() - northEastExtentLng)
                else -> cameraCenter.longitude()
            }
            correctedLat = when {
                // A view taller than the region is centred at 40 / 2 - 46.999 = -26.999 degrees
                // latitude.
                screenDistance > regionDistance -> regionDistance / 2 + southWestExtentLat
                mapScreenSE.latitude() < southWestExtentLat -> southWestExtentLat + cameraCenter.latitude() - mapScreenSE.latitude()
                mapScreenNW.latitude() > northEastExtentLat -> cameraCenter.latitude() - (mapScreenNW.latitude() - northEastExtentLat)
                else -> cameraCenter.latitude()
            }

            // The camera moves only when a correction was made, so a view already inside the
            // region causes no camera change.
            if (correctedLng != cameraCenter.longitude() || correctedLat != cameraCenter.latitude()) {
                val options = CameraOptions.Builder().center(Point.fromLngLat(correctedLng, correctedLat)).build()
                getMapboxMap().easeTo(options)
            }
        }
    }

    /**
     * Keeps only string entries, so an array of mixed types gives a shorter list instead of an
     * error.
     */
    private fun ReadableArray.stringList(): List<String>? {
        return this.toArrayList()
            .filterIsInstance<String>()
    }

    @Throws(MapboxStyleException::class)
    private fun createAndAddNewLayer(
        style: Style,
        referenceLayerProperties: Value,
        referenceLayerId: String,
        sourceLayerName: String,
        sourceName: String
    ) {
        // Reads the reference properties as a map so that the source and source-layer entries can
        // be set.
        @Suppress("UNCHECKED_CAST")
        val newLayerProperties = referenceLayerProperties.contents as HashMap<String, Value>
        newLayerProperties["source"] = Value.valueOf(sourceName)
        newLayerProperties["source-layer"] = Value.valueOf(sourceLayerName)

        // The new layer's id is the source layer name and its source is the tile URL, which
        // matches the ids added as sources in addRainLayers.
        val newLayer = FillLayer(sourceLayerName, sourceName)

        // Inserted directly above the reference layer, then given the reference's properties.
        style.addLayerAbove(newLayer, referenceLayerId)
        style.setStyleLayerProperties(newLayer.layerId, referenceLayerProperties)
        newLayer.visibility(Visibility.VISIBLE)
        // Layers start transparent with an instant opacity transition, so showCurrentRadarLayer
        // switches frames without a fade.
        newLayer.fillOpacity(0.0)
        newLayer.fillOpacityTransition(StyleTransition.Builder().duration(0).build())
    }
}
