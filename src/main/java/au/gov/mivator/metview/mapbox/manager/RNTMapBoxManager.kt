/*
 * Bridges a Mapbox MapView into React Native as the view type "RNTMapBoxView", turning React props
 * and commands into map state and reporting map activity back through rntMapBox as bubbled events.
 * createViewInstance inflates the layout and wires the map, and each styleUri prop goes through
 * setupMapboxMap, which clears the readiness flags, loads the style and, in its style-loaded and
 * map-loaded callbacks, re-applies the pin, camera, zoom bounds and layer state. The
 * mapSettingsPreference string picks the active overlay: rain props are ignored while it is
 * "map_warnings", hazard props are ignored otherwise, and changing it hands over through
 * handleMapPreferenceChange. Camera changes recompute the scalebar, and each touch release pulls
 * the viewport back inside fixed extents.
 */
package au.gov.mivator.metview.mapbox.manager

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.graphics.drawable.toBitmap
import au.gov.mivator.metview.R
import au.gov.mivator.metview.mapbox.views.RNTMapBoxViewWrapper
import callbacks.CameraEaseCallback
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.ViewGroupManager
import com.facebook.react.uimanager.annotations.ReactProp
import com.facebook.react.common.MapBuilder
import com.mapbox.bindgen.Expected
import com.mapbox.common.Cancelable
import com.mapbox.geojson.Point
import com.mapbox.maps.CameraBoundsOptions
import com.mapbox.maps.CameraOptions
import com.mapbox.maps.MapView
import com.mapbox.maps.MapboxMap
import com.mapbox.maps.Projection
import com.mapbox.maps.ResourceRequest
import com.mapbox.maps.ResponseSourceType
import com.mapbox.maps.ScreenCoordinate
import com.mapbox.maps.plugin.animation.MapAnimationOptions
import com.mapbox.maps.plugin.animation.easeTo
import com.mapbox.maps.plugin.annotation.annotations
import com.mapbox.maps.plugin.annotation.generated.PointAnnotation
import com.mapbox.maps.plugin.annotation.generated.PointAnnotationManager
import com.mapbox.maps.plugin.annotation.generated.PointAnnotationOptions
import com.mapbox.maps.plugin.annotation.generated.createPointAnnotationManager
import com.mapbox.maps.plugin.attribution.attribution
import com.mapbox.maps.plugin.attribution.generated.AttributionSettings
import com.mapbox.maps.plugin.compass.compass
import com.mapbox.maps.plugin.gestures.gestures
import com.mapbox.maps.plugin.logo.generated.LogoSettings
import com.mapbox.maps.plugin.logo.logo
import com.mapbox.maps.plugin.scalebar.generated.ScaleBarSettings
import com.mapbox.maps.plugin.scalebar.scalebar
import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.floor
import kotlin.math.sin
import kotlin.math.sqrt
import app.map.warnings.model.FeatureInfo
import app.map.warnings.model.LayerConfigState
import app.map.warnings.model.RainConfig
import app.map.warnings.model.StyleLayerInfo
import app.map.warnings.RainLayerManager
import app.map.warnings.WarningFeatureController
import app.dispatch.MapHazardsActiveLayersData

/**
 * Holds per-view state in fields, so it tracks one map at a time: a second createViewInstance
 * replaces context, container and mapView.
 */
class RNTMapBoxManager(@JvmField val rntMapBox: RNTMapBox) : ViewGroupManager<FrameLayout>() {
  /**
   * Scalebar width in pixels; while it is 0 dispatchScalebar sends nothing.
   */
  private var maxScalebarWidth = 0
  private var pointAnnotationManager: PointAnnotationManager? = null
  /**
   * Built by setInitialPosition and re-applied on every style load, since a new style can arrive
   * after the position prop.
   */
  private var cameraOptions: CameraOptions? = null
  private var initialViewpoint: Point? = null
  private var initialPointAnnotation: PointAnnotation? = null
  private var loadingView: View? = null
  private var container: FrameLayout? = null

  private val rntMapBoxWarnings = WarningFeatureController(rntMapBox, this)
  private val rntMapBoxRain = RainLayerManager(rntMapBox, this)
  /**
   * Expected to carry "min" and "max" zoom values; setZoomScale does nothing unless both are
   * present.
   */
  private var levelOfDisplay: ReadableMap? = null
  private var styleUri: String? = null
  // The load subscriptions of the last style set, cancelled when another is set.
  private var styleLoaded: Cancelable? = null
  private var mapLoaded: Cancelable? = null
  /**
   * Set by a map loading error and cleared by the next successful network response, so recovery is
   * dispatched once per error episode.
   */
  private var inErrorState = false
  var context: ThemedReactContext? = null
  /**
   * Gates addLocationPin and the immediate camera update in setInitialPosition; reset to false on
   * each new style load.
   */
  var isStyleReady = false
  var isMapReady = false
  var mapView: MapView? = null
  /**
   * Values acted on are "map_rain", "map_rain_coverage" and "map_warnings"; any other value leaves
   * both overlays as they are.
   */
  var mapSettingsPreference = "map_rain"

  /**
   * Created on first access only, and that access needs both context and container set, i.e. after
   * createViewInstance. It adds itself to the container and shows the camera zoom to two decimals
   * on every camera change.
   */
  private val tvZoomLevelLabel: TextView by lazy {
    val label = TextView(requireNotNull(context), null)
    label.layoutParams = ViewGroup.LayoutParams(
      ViewGroup.LayoutParams.WRAP_CONTENT,
      ViewGroup.LayoutParams.WRAP_CONTENT
    )
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
      label.setAutoSizeTextTypeWithDefaults(TextView.AUTO_SIZE_TEXT_TYPE_UNIFORM)
    } else {
      label.setAutoSizeTextTypeWithDefaults(TextView.AUTO_SIZE_TEXT_TYPE_UNIFORM)
    }

    label.setTextColor(Color.YELLOW)
    label.setBackgroundColor(Color.BLACK)
    requireNotNull(container).addView(label)

    mapView?.getMapboxMap()?.let { mapboxMap ->
      mapboxMap.subscribeCameraChanged {
        label.setText(String.format("%.2f", mapboxMap.cameraState.zoom))
      }
    }
    label
  }

  @ReactProp(name = "showDebugZoomLevelLabel")
  fun setShowDebugZoomLevelLabel(mapView: FrameLayout?, showDebugZoomLevelLabel: Boolean) {
  }

  /* React */
  override fun getName(): String {
    return REACT_CLASS
  }

  /**
   * Order matters: context must be set before setupMapView, and setupMapView fills mapView before
   * the listener and attribution steps, which skip their work when mapView is null.
   */
  override fun createViewInstance(reactContext: ThemedReactContext): FrameLayout {
    context = reactContext
    // The layout must contain a FrameLayout root holding the loader view and an
    // RNTMapBoxViewWrapper with the map.
    val root = LayoutInflater.from(reactContext).inflate(R.layout.rnpm_mapbox, null) as FrameLayout
    container = root
    setupMapView(root)
    initMapViewListeners()
    updateAttributePosition()
    rntMapBox.setView(root)
    rntMapBox.dispatchLoading()
    return root
  }

  /**
   * Maps the command names JS sends to the ids handled in receiveCommand.
   */
  override fun getCommandsMap(): Map<String, Int> {
    return mapOf(
      "center" to COMMAND_CENTER,
      "easeCameraToLocation" to COMMAND_EASE_TO_LOCATION,
      "clearCache" to COMMAND_CLEAR_CACHE
    )
  }

  @Deprecated("Deprecated in Java")
  override fun receiveCommand(view: FrameLayout, commandId: Int, args: ReadableArray?) {
    when (commandId) {
      COMMAND_CENTER -> moveToInitialViewpoint()
      COMMAND_EASE_TO_LOCATION -> {
        // Args are read as latitude at index 0 and longitude at index 1; a missing args array
        // makes the command a no-op.
        if (args == null) return
        easeCameraToLocation(args.getDouble(0), args.getDouble(1))
      }
      COMMAND_CLEAR_CACHE -> clearCache()
      else -> throw IllegalArgumentException(
        String.format("Unsupported command %d received by %s.", commandId, "RNTMapBoxManager")
      )
    }
  }

  /**
   * Each entry maps a native event name to the JS prop that receives it when bubbled; the last two
   * use the same string for both.
   */
  override fun getExportedCustomBubblingEventTypeConstants(): Map<String, Any>? {
    val builder = MapBuilder.builder<String, Any>()
    builder.put("scalebarText", MapBuilder.of("phasedRegistrationNames", MapBuilder.of("bubbled", "onScalebarTextUpdate")))
    builder.put("scalebarLength", MapBuilder.of("phasedRegistrationNames", MapBuilder.of("bubbled", "onScalebarLengthUpdate")))
    builder.put("singleTap", MapBuilder.of("phasedRegistrationNames", MapBuilder.of("bubbled", "onSingleTap")))
    builder.put("loadError", MapBuilder.of("phasedRegistrationNames", MapBuilder.of("bubbled", "onMapLoadError")))
    builder.put("recoveredFromError", MapBuilder.of("phasedRegistrationNames", MapBuilder.of("bubbled", "onMapRecoveredFromError")))
    builder.put("loaded", MapBuilder.of("phasedRegistrationNames", MapBuilder.of("bubbled", "onMapLoaded")))
    builder.put("styleLoaded", MapBuilder.of("phasedRegistrationNames", MapBuilder.of("bubbled", "onStyleLoaded")))
    builder.put("loading", MapBuilder.of("phasedRegistrationNames", MapBuilder.of("bubbled", "onMapLoading")))
    builder.put("hazardTap", MapBuilder.of("phasedRegistrationNames", MapBuilder.of("bubbled", "onHazardTap")))
    builder.put("onTilesLoading", MapBuilder.of("phasedRegistrationNames", MapBuilder.of("bubbled", "onTilesLoading")))
    builder.put("onPanEnded", MapBuilder.of("phasedRegistrationNames", MapBuilder.of("bubbled", "onPanEnded")))
    return builder.build()
  }

  @ReactProp(name = "styleUri")
  fun setStyleUri(mapView: FrameLayout?, styleUri: String?) {
    // A null style is ignored, so the current style stays loaded.
    if (styleUri == null) {
      return
    }
    this.styleUri = styleUri
    setupMapboxMap(styleUri)
  }

  @ReactProp(name = "mapboxRainRadar")
  fun setMapboxRainRadar(mapView: FrameLayout?, data: ReadableMap?) {
    // Rain data is dropped entirely while warnings are shown; it only applies once the preference
    // is a rain mode and the prop is sent again.
    if (mapSettingsPreference == "map_warnings") return

    if (data == null) return
    // The old tile is cleared and loading is signalled before the data is checked, so even data
    // that ends up rejected leaves the radar cleared.
    rntMapBoxRain.clearTile()
    rntMapBoxRain.dispatchTilesLoading(true)

    val observationUrls = data
      .getArray("observationUrls")
      ?.toArrayList()
      ?.filterIsInstance<String>()
    val observationLayers = data
      .getArray("observationLayers")
      ?.toArrayList()
      ?.filterIsInstance<String>()
    val forecastUrls = data
      .getArray("nowCastUrl")
      ?.toArrayList()
      ?.filterIsInstance<String>()
    val forecastLayers = data
      .getArray("nowCastLayers")
      ?.toArrayList()
      ?.filterIsInstance<String>()

    // Only the pairs are compared: 6 observation URLs with 6 layers and 3 forecast URLs with 2
    // layers gives false, while 6/6 and 3/3 gives true even though the two pairs differ.
    val sameSize = observationUrls != null && observationLayers != null &&
        forecastUrls != null && forecastLayers != null &&
        observationUrls.size == observationLayers.size &&
        forecastUrls.size == forecastLayers.size

    // A missing list or a size mismatch sets the config to null rather than keeping the previous
    // one.
    rntMapBoxRain.rainConfig =
      if (sameSize) RainConfig(
        observationUrls!!, observationLayers!!,
        forecastUrls!!, forecastLayers!!
      ) else null
  }

  @ReactProp(name = "activeIndex")
  fun setActiveIndex(mapView: FrameLayout?, index: Int?) {
    if (index != null) {
      rntMapBoxRain.setActiveIndex(index)
    }
  }

  @ReactProp(name = "mapSettingsPreference")
  fun setMapSettingsPreference(mapView: FrameLayout?, newMapSettingsPreference: String) {
    mapSettingsPreference = newMapSettingsPreference
    handleMapPreferenceChange(newMapSettingsPreference)
  }

  @ReactProp(name = "mapHazardsData")
  fun setMapHazardsData(mapView: FrameLayout?, data: ReadableMap?) {
    // Hazard data is ignored unless the warnings preference is active.
    if (mapSettingsPreference != "map_warnings") return

    // Convert ReadableArray to List<FeatureInfo>
    val styleConfig = if (data == null) {
      // Null data yields an empty state, which clears the features, collections and styles shown
      // before.
      LayerConfigState(emptyList(), null, null, emptyList())
    } else {
      val selectedFeatures = data.getArray("hazards")?.let { selectedHazards ->
        List(selectedHazards.size()) { index ->
          val map = selectedHazards.getMap(index)
          FeatureInfo(
            hazardId = map?.getString("hazardId").orEmpty(),
            phase = map?.getString("phase").orEmpty(),
            shortTitle = map?.getString("shortTitle").orEmpty(),
            featureId = map?.getString("featureId").orEmpty()
          )
        }
      } ?: emptyList()

      val grayscalePolygonsString = data.getString("geoJSONFeatureCollection")
      val mergedLabelsString = data.getString("labelFeatureCollection")
      val styles = data.getArray("styles")?.let { styleArray ->
        List(styleArray.size()) { index ->
          val map = styleArray.getMap(index)
          StyleLayerInfo(
            url = map?.getString("url").orEmpty(),
            label = map?.getString("label").orEmpty(),
            source = map?.getString("source").orEmpty(),
            sourceLayerId = map?.getString("sourceLayerId").orEmpty(),
            activeLayers = map?.getArray("activeLayers").let { styleLayers ->
              // Entries that are not maps are skipped
              (0 until (styleLayers?.size() ?: 0)).mapNotNull { i ->
                styleLayers?.getMap(i)?.let { layer ->
                  MapHazardsActiveLayersData(
                    zIndex = layer.getInt("zIndex"),
                    name = layer.getString("name").orEmpty(),
                    type = layer.getString("type").orEmpty(),
                  )
                }
              }
            }
          )
        }
      } ?: emptyList()

      LayerConfigState(
        features = selectedFeatures,
        geoJSONFeatureCollection = grayscalePolygonsString,
        labelFeatureCollection = mergedLabelsString,
        styles = styles
      )
    }
    // The state is replaced before the lookup is rebuilt and the colours refreshed, so the refresh
    // sees both.
    rntMapBoxWarnings.styleState = styleConfig

    // Rebuild the lookup map of features by featureId
    rntMapBoxWarnings.featureProperties = styleConfig.features.associateBy { it.featureId }

    rntMapBoxWarnings.refreshStyleColors()
  }

  @ReactProp(name = "initialPosition")
  fun setInitialPosition(mapView: FrameLayout?, position: ReadableMap?) {
    if (position == null) return
    // Point takes longitude first; the "scale" value is used directly as the camera zoom.
    initialViewpoint = Point
      .fromLngLat(position.getDouble("longitude"), position.getDouble("latitude"))
    cameraOptions = CameraOptions.Builder()
      .center(initialViewpoint)
      .zoom(position.getDouble("scale"))
      .build()
    // This does nothing before the style is ready; the style-loaded callback calls it again and
    // applies cameraOptions then.
    addLocationPin()
    if (isStyleReady) this.mapView?.getMapboxMap()?.setCamera(cameraOptions!!)
  }

  @ReactProp(name = "levelOfDisplay")
  fun setLevelOfDisplay(mapView: FrameLayout?, levelOfDisplay: ReadableMap?) {
    this.levelOfDisplay = levelOfDisplay
    // Applied now if the map exists and again when the map finishes loading.
    setZoomScale()
  }

  @ReactProp(name = "maxScalebarWidth")
  fun setMaxScalebarWidth(mapView: FrameLayout?, width: Int?) {
    if (width == null) return
    maxScalebarWidth = width
    dispatchScalebar()
  }

  @ReactProp(name = "isRadarCoverageOn")
  fun setIsRadarCoverageOn(mapView: FrameLayout?, radarVisible: Boolean) {
    rntMapBoxRain.rainVisible = radarVisible
  }

  /**
   * Replaces the single location pin: any earlier annotation is deleted first, so repeated calls
   * never leave two pins.
   */
  private fun addLocationPin() {
    if (!isStyleReady) return
    val currentLocation = initialViewpoint ?: return
    val annotationManager = pointAnnotationManager ?: return
    initialPointAnnotation.let { annotation ->
      if (annotation != null) {
        // A failed delete is ignored, and the reference is dropped either way so a new pin can
        // still be created.
        try {
          annotationManager.delete(annotation)
        } catch (_: Exception) {
        }
        initialPointAnnotation = null
      }
    }
    val drawable = requireNotNull(context).getDrawable(R.drawable.location_indicator) ?: return
    // A drawable without an intrinsic size reports -1, and toBitmap needs positive sizes, so 1
    // pixel is the fallback.
    val w = drawable.intrinsicWidth.takeIf { it >= 1 } ?: 1
    val h = drawable.intrinsicHeight.takeIf { it >= 1 } ?: 1
    val bitmap = drawable.toBitmap(w, h, Bitmap.Config.ARGB_8888)
    val options = PointAnnotationOptions()
      .withPoint(currentLocation)
      .withIconImage(bitmap)
    initialPointAnnotation = annotationManager.create(options)
  }

  private fun handleResourceRequest(resourceRequest: ResourceRequest) {
    val response = resourceRequest.response ?: return
    // Only network responses count; cached or local responses say nothing about connectivity
    // recovering.
    if (response.source != ResponseSourceType.NETWORK) return
    if (response.error == null && inErrorState) {
      inErrorState = false
      rntMapBox.dispatchRecoveredFromError()
    }
  }

  /** Clears the state of the preference being left and restores the state of the new one. */
  private fun handleMapPreferenceChange(mapSettings: String) {
    when (mapSettings) {
      "map_warnings" -> {
        // Leaving rain clears its tile, then warning styling is reapplied from the stored state.
        rntMapBoxRain.clearTile()
        rntMapBoxWarnings.refreshStyleColors()
      }
      "map_rain", "map_rain_coverage" -> {
        // Warning state is cleared before rain layers are attached again.
        rntMapBoxWarnings.onLeaveWarnings()
        // Re-attach rain layers for the new mode
        rntMapBoxRain.rainConfig?.let { rainConfig ->
          rntMapBoxRain.attachRainLayers(rainConfig)
          rntMapBoxRain.advanceTile()
        }
      }
    }
  }

  private fun setupMapView(root: FrameLayout) {
    loadingView = root.findViewById(R.id.loader)
    val mapboxViewWrapper = root.findViewById<RNTMapBoxViewWrapper>(R.id.rap_mapbox_view)
    mapView = mapboxViewWrapper?.mapview

    rntMapBoxWarnings.setUp()

    // The annotation manager is created once per map view, and any pin reference from before is
    // discarded with it.
    pointAnnotationManager = mapView?.annotations?.createPointAnnotationManager()
    initialPointAnnotation = null

    // Rotation and pitch are off, so the viewport is always an unrotated, flat rectangle whose
    // corners give its bounds.
    mapView?.apply {
      compass.enabled = false
      logo.enabled = false

      gestures.rotateEnabled = false
      gestures.pitchEnabled = false

      // Every camera move recomputes the scalebar for the new latitude and zoom.
      getMapboxMap().subscribeCameraChanged {
        dispatchScalebar()
      }

      getMapboxMap().subscribeMapLoadingError { mapLoadingError ->
        inErrorState = true
        rntMapBox.dispatchLoadError(mapLoadingError.message)
      }

      getMapboxMap().subscribeResourceRequest { request ->
        handleResourceRequest(request)
      }
    }
  }

  @SuppressLint("ClickableViewAccessibility")
  private fun initMapViewListeners() {
    // Returning false leaves the event to the map's own gesture handling.
    mapView?.setOnTouchListener { _, motionEvent ->
      when (motionEvent.action) {
        MotionEvent.ACTION_UP -> {
          // Posting runs the clamp after the current touch event is handled, so it sees the camera
          // the gesture left behind.
          Handler(Looper.getMainLooper()).post {
            restrictViewPortIfNeeded()
          }
        }
      }
      false
    }
  }

  private fun setupMapboxMap(styleUri: String) {
    loadingView?.visibility = View.VISIBLE
    rntMapBox.dispatchLoading()

    // Both flags drop at once so nothing treats the old style as ready while the new one loads.
    isStyleReady = false
    isMapReady = false
    // A new style comes without the radar, so its frames are added again once it has loaded.
    rntMapBoxRain.pendingReset = true
    mapView?.getMapboxMap()?.let { mapboxMap ->
      styleLoaded?.cancel()
      mapLoaded?.cancel()
      mapboxMap.loadStyle(
        styleUri
      )
      // On style load the pin and stored camera are applied here, because props set earlier
      // skipped them while the style was not ready.
      styleLoaded = mapboxMap.subscribeStyleLoaded { _ ->
        isStyleReady = true
        loadingView?.visibility = View.GONE
        rntMapBox.dispatchStyleLoaded()
        addLocationPin()
        cameraOptions?.let {
          mapboxMap.setCamera(it)
        }

        rntMapBoxRain.onStyleLoaded()
      }
      // Zoom bounds and warning colours wait for the full map load.
      mapLoaded = mapboxMap.subscribeMapLoaded {
        isMapReady = true
        rntMapBox.dispatchLoaded()
        setZoomScale()

        if (mapSettingsPreference == "map_warnings") {
          rntMapBoxWarnings.refreshStyleColors()
        }
      }
    }
  }

  private fun dispatchScalebar() {
    val mapboxMap = mapView?.getMapboxMap()
    val context = context ?: return
    // Nothing is sent until a maximum width is set and the map exists.
    if (maxScalebarWidth == 0 || mapboxMap == null) {
      return
    }
    // Example: a maximum width of 200 px at 310 m per pixel gives 62,000 m, rounded to 60 km,
    // drawn as 60,000 / 310 = 193 px.
    val metersPerPixel = Projection.getMetersPerPixelAtLatitude(
      mapboxMap.cameraState.center.latitude(),
      mapboxMap.cameraState.zoom
    )
    // Rounding down keeps the drawn bar no wider than the maximum width.
    val distance = roundDistance(maxScalebarWidth * metersPerPixel)
    val distText = context.getString(R.string.scale_unit_kilometre, distance.toInt())
    // Converts the rounded kilometres back to the pixel length that matches them at this zoom.
    val distPixels = distance * METERS_PER_KM / metersPerPixel
    rntMapBox.dispatchScalebarLength(distPixels.toInt())
    rntMapBox.dispatchScalebarText(distText)
  }

  /**
   * The built-in scale bar and attribution are turned off, since the scalebar is sent to JS
   * instead; only the logo stays, placed at the bottom.
   */
  private fun updateAttributePosition() {
    mapView?.let { mapView ->
      mapView.logo.updateSettings { configureLogoPosition(mapView, this) }
      mapView.attribution.updateSettings { disableAttribution(this) }
      mapView.scalebar.updateSettings { disableScaleBar(this) }
    }
  }

  private fun setZoomScale() {
    // Both bounds are required; with one missing the current bounds stay.
    val minZoomDouble = levelOfDisplay?.getDouble("min")
    val maxZoomDouble = levelOfDisplay?.getDouble("max")
    if (minZoomDouble == null || maxZoomDouble == null) return
    mapView?.getMapboxMap()?.let { map ->
      map.setBounds(
        CameraBoundsOptions.Builder()
          .minZoom(minZoomDouble)
          .maxZoom(maxZoomDouble)
          .build()
      )
    }
  }

  /**
   * Truncates metres to whole kilometres, then to tens above 20 and hundreds above 200: 57,800 m
   * gives 50, 1,234,567 m gives 1200, and 20 or 200 exactly stay as they are. Below 1000 m the
   * result is 0.
   */
  private fun roundDistance(value: Double): Double {
    var r = floor(value / METERS_PER_KM)
    if ((20.0 < r) && r < 200.0) {
      r = 10.0 * floor(r / 10.0)
    } else if (r > 200.0) {
      r = 100.0 * floor(r / 100.0)
    }
    return r
  }

  private fun easeCameraToLocation(lat: Double, long: Double) {
    val point = Point.fromLngLat(long, lat)
    val map = mapView?.getMapboxMap() ?: return
    val cameraOptions = CameraOptions.Builder()
      .center(point)
      .build()
    // With EASE_TO_DURATION at 0 the ease finishes at once, yet it still goes through
    // CameraEaseCallback.
    val animationOption = MapAnimationOptions.Builder()
      .duration(EASE_TO_DURATION)
      .build()

    map.easeTo(
      cameraOptions,
      animationOption,
      CameraEaseCallback(this)
    )
  }

  /*
   * Moves to the initial viewpoint.
   */
  private fun moveToInitialViewpoint() {
    val initCameraOption = cameraOptions
    val initCenterPoint = initCameraOption?.center
    // Does nothing until setInitialPosition has built camera options with a center.
    if (initCameraOption == null || initCenterPoint == null) return
    val map = mapView?.getMapboxMap() ?: return
    val center = map.cameraState.center
    // ease camera if smaller than a distance threshold otherwise just set it
    if (distance(
        center.latitude(),
        center.longitude(),
        initCenterPoint.latitude(),
        initCenterPoint.longitude()
      ) <= DISTANCE_THRESHOLD
    ) {
      map.easeTo(
        initCameraOption
      )
    } else {
      map.setCamera(initCameraOption)
    }
  }

  // Great-circle distance in kilometres (haversine)
  private fun distance(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Double {
    // Mean Earth radius in kilometres; one degree of latitude comes out near 111 km.
    val r = 6371
    val latDistance = Math.toRadians(lat2 - lat1)
    val lonDistance = Math.toRadians(lon2 - lon1)
    val a = sin(latDistance / 2) * sin(latDistance / 2) + (cos(
      Math.toRadians(lat1)
    ) * cos(Math.toRadians(lat2)) * sin(lonDistance / 2) * sin(lonDistance / 2))
    // atan2 keeps the angle stable when a is close to 0 or 1, e.g. for identical or opposite
    // points.
    val c = 2 * atan2(sqrt(a), sqrt(1 - a))
    return r * c
  }

  private fun clearCache() {
    // Clears stored map data through the static MapboxMap API; only a failure is logged.
    MapboxMap.clearData { expected -> onClearCacheResult(expected) }
  }

  /**
   * Updates the viewport of the mapView to remain within predefined bounds.
   * The bounds are defined by a north-east and south-west extents.
   * If the current viewport's north-east or south-west boundaries exceed these limits,
   * this method will adjust the map's center to ensure it remains within the defined extents.
   */
  private fun restrictViewPortIfNeeded() {
    val map = mapView ?: return
    val mapboxMap = map.getMapboxMap()
    // get the current viewport corner points in screen pixels
    val viewPortSouthWest = mapboxMap.coordinateForPixel(
      ScreenCoordinate(
        0.0,
        map.height.toDouble()
      )
    )
    val viewPortNorthEast = mapboxMap.coordinateForPixel(
      ScreenCoordinate(
        map.width.toDouble(),
        0.0
      )
    )
    val cameraPosition = mapboxMap.cameraState.center
    var targetLat = cameraPosition.latitude()
    var targetLng = cameraPosition.longitude()
    // With the extents used here the span is 40 degrees, so a taller viewport is centred at
    // -46.999 + 20 = -26.999.
    val latDiff = abs(NORTH_EAST_EXTENT.latitude() - SOUTH_WEST_EXTENT.latitude())
    // if current viewport is taller than defined extents, center it vertically
    if ((abs(viewPortNorthEast.latitude() - viewPortSouthWest.latitude()) > latDiff)) {
      targetLat = SOUTH_WEST_EXTENT.latitude() + latDiff / 2
    } else if (viewPortSouthWest.latitude() < SOUTH_WEST_EXTENT.latitude()) {
      // if viewport's sw.lat is too South, set cameraPosition's latitude to keep viewport above it
      targetLat =
        cameraPosition.latitude() + (SOUTH_WEST_EXTENT.latitude() - viewPortSouthWest.latitude())
    } else if (viewPortNorthEast.latitude() > NORTH_EAST_EXTENT.latitude()) {
      // if viewport's ne.lat is too North, set cameraPosition's latitude to keep viewport below it
      targetLat =
        cameraPosition.latitude() - (viewPortNorthEast.latitude() - NORTH_EAST_EXTENT.latitude())
    }
    // The span is 75.3 degrees, so a wider viewport is centred at 95 + 37.65 = 132.65.
    val longDiff = abs(NORTH_EAST_EXTENT.longitude() - SOUTH_WEST_EXTENT.longitude())
    // if current viewport is wider than defined extents, center it horizontally
    if (abs(viewPortNorthEast.longitude() - viewPortSouthWest.longitude()) > longDiff) {
      targetLng = SOUTH_WEST_EXTENT.longitude() + longDiff / 2
    } else if (viewPortSouthWest.longitude() < SOUTH_WEST_EXTENT.longitude()) {
      // if viewport's sw.long is too West, set cameraPosition's longitude to keep viewport east of it
      targetLng =
        cameraPosition.longitude() - (viewPortSouthWest.longitude() - SOUTH_WEST_EXTENT.longitude())
    } else if (viewPortNorthEast.longitude() > NORTH_EAST_EXTENT.longitude()) {
      // if viewport's ne.long is too east, set cameraPosition's longitude to keep viewport west of it
      targetLng =
        cameraPosition.longitude() - (viewPortNorthEast.longitude() - NORTH_EAST_EXTENT.longitude())
    }

    // Easing only when a target changed keeps every touch release inside the extents from starting
    // an animation.
    if (targetLng != cameraPosition.longitude() || targetLat != cameraPosition.latitude()) {
      val cameraOptions = CameraOptions.Builder().center(Point.fromLngLat(targetLng, targetLat))
        .build()
      mapboxMap.easeTo(cameraOptions)
    }
  }

  /**
   * Success is silent; only an error value reaches the debug log.
   */
  private fun onClearCacheResult(result: Expected<*, *>) {
    result.error?.let {
      Log.d(TAG, it.toString())
    }
  }

  companion object {
    private const val REACT_CLASS = "RNTMapBoxView"
    private const val TAG = REACT_CLASS

    private const val COMMAND_CENTER = 1
    private const val COMMAND_EASE_TO_LOCATION = 2
    private const val COMMAND_CLEAR_CACHE = 3

    private const val METERS_PER_KM = 1000.0
    /**
     * A zero duration makes easeCameraToLocation move the camera at once.
     */
    private const val EASE_TO_DURATION = 0L
    /**
     * In kilometres, matching the units returned by distance.
     */
    private const val DISTANCE_THRESHOLD = 1_000.0

    /**
     * Point takes longitude first; these two corners bound where restrictViewPortIfNeeded lets the
     * viewport go.
     */
    private val SOUTH_WEST_EXTENT = Point.fromLngLat(95.0, -46.999)
    private val NORTH_EAST_EXTENT = Point.fromLngLat(170.3, -6.999)

    private fun configureLogoPosition(mapView: MapView, updateSettings: LogoSettings.Builder) {
      updateSettings.apply {
        position = Gravity.BOTTOM
        marginLeft = mapView.context.resources.getDimension(R.dimen.m5)
        marginBottom = mapView.context.resources.getDimension(R.dimen.m5)
      }
    }

    private fun disableScaleBar(updateSettings: ScaleBarSettings.Builder) {
      updateSettings.apply { enabled = false }
    }

    private fun disableAttribution(updateSettings: AttributionSettings.Builder) {
      updateSettings.apply { enabled = false }
    }
  }
}
