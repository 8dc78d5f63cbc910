/*
 * Builds and drives the native ArcGIS map behind the RNTRadar React Native view.
 * createViewInstance assembles a Web Mercator map with a tiled basemap, a group of radar tile
 * layers and a vector label layer. React props then feed the viewpoint, zoom limits, radar URLs,
 * active frame and modal state into that map, and radar frames are switched by opacity inside the
 * one group layer. Map listeners clamp the view to MAP_EXTENT, recompute the scalebar and forward
 * taps, loading and attribution through the shared RNTRadar module. tryDispatchMapLoaded sends
 * loaded only once the basemap, the labels and every radar layer have finished loading, and props
 * that touch mapView assume createViewInstance ran first.
 */
package au.gov.mivator.metview

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.view.MotionEvent

import androidx.core.content.ContextCompat

import com.esri.arcgisruntime.ArcGISRuntimeEnvironment
import com.esri.arcgisruntime.geometry.Envelope
import com.esri.arcgisruntime.geometry.GeodeticCurveType
import com.esri.arcgisruntime.geometry.Geometry
import com.esri.arcgisruntime.geometry.GeometryEngine
import com.esri.arcgisruntime.geometry.LinearUnit
import com.esri.arcgisruntime.geometry.LinearUnitId
import com.esri.arcgisruntime.geometry.Point
import com.esri.arcgisruntime.geometry.PointCollection
import com.esri.arcgisruntime.geometry.Polyline
import com.esri.arcgisruntime.geometry.SpatialReferences
import com.esri.arcgisruntime.layers.ArcGISVectorTiledLayer
import com.esri.arcgisruntime.layers.GroupLayer
import com.esri.arcgisruntime.layers.WebTiledLayer
import com.esri.arcgisruntime.mapping.ArcGISMap
import com.esri.arcgisruntime.mapping.Basemap
import com.esri.arcgisruntime.mapping.Viewpoint
import com.esri.arcgisruntime.mapping.view.AnimationCurve
import com.esri.arcgisruntime.mapping.view.BackgroundGrid
import com.esri.arcgisruntime.mapping.view.DefaultMapViewOnTouchListener
import com.esri.arcgisruntime.mapping.view.Graphic
import com.esri.arcgisruntime.mapping.view.GraphicsOverlay
import com.esri.arcgisruntime.mapping.view.MapView
import com.esri.arcgisruntime.symbology.PictureMarkerSymbol
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.common.MapBuilder
import com.facebook.react.uimanager.SimpleViewManager
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.annotations.ReactProp

import java.util.NoSuchElementException

import kotlin.collections.sortedArrayWith
import kotlin.math.floor
import kotlin.math.log10
import kotlin.math.pow

/**
 * Opacity for the active radar frame; every other frame gets OPACITY_ZERO.
 */
const val OPACITY_FULL = 1.0f
/**
 * Inactive frames keep this tiny non-zero opacity and stay visible rather than being hidden.
 */
const val OPACITY_ZERO = 0.00001f
const val METERS_PER_KM = 1_000.0
/**
 * In Web Mercator map units; moveToInitialViewpoint animates only when the pin is at most this far
 * (1,000 km) from the current center.
 */
const val DISTANCE_THRESHOLD = 1_000_000.0

// Tiled Layer Service
const val BASE_LAYER_URL = "https://tiles.arcgis.com/tiles/eJi5Ccfp64bqr5ym/arcgis/rest/services/bom_app_basemap_stdres/MapServer/tile/{level}/{row}/{col}"
const val LABEL_LAYER_URL = "https://www.arcgis.com/home/item.html?id=04ddf8f684bf4e4390fa473f008ff2f1"

/**
 * Order does not matter: dispatchScalebar sorts a descending copy and picks the largest multiplier
 * that fits within one power of ten.
 */
val SCALEBAR_MULTIPLIERS = arrayOf(1.0, 1.2, 1.5, 1.6, 2.0, 2.4, 3.0, 3.6, 4.0, 5.0, 6.0, 8.0, 9.0,10.0)

/**
 * Applied through ArcGISRuntimeEnvironment.setLicense each time a view is created.
 */
val LICENSE_KEY =
    "YOUR_ARCGIS_LICENSE_KEY"

const val PIN_REFERENCE = R.drawable.location_pin

/**
 * Web Mercator bounds that the map center is kept within; the extent is 5,543,710.64 map units
 * wide and 5,160,891.86 high.
 */
val MAP_EXTENT: Envelope = Envelope(
    12133824.5, -5942074.07,
    17677535.14, -781182.21, SpatialReferences.getWebMercator()
)

/**
 * Exact midpoint of MAP_EXTENT, e.g. x = (12133824.5 + 17677535.14) / 2 = 14905679.82; used when
 * the view is too large to clamp.
 */
val MAP_EXTENT_CENTER: Point = Point(
    14905679.82, -3361628.14,
    SpatialReferences.getWebMercator()
)

class RNTRadarManager(val radarModule: RNTRadar) : SimpleViewManager<MapView>() {
  private var rainRadarUrl: ReadableArray? = null
  private var levelOfDisplay: ReadableMap? = null
  // Index into radarGroupLayer.layers of the frame shown at full opacity; it may be set before the
  // layers exist and is reapplied by resetRadar.
  private var activeIndex: Int = 0
  private var radarGroupLayer: GroupLayer? = null
  // Scalebar width limit in density-independent pixels; 0, the default, disables dispatchScalebar.
  private var maxScalebarWidth: Int = 0
  private var initialViewpoint: Viewpoint? = null
  // initialViewpoint's center projected to Web Mercator, shared by the pin graphic and the
  // distance test in moveToInitialViewpoint.
  private var initialGeometry: Geometry? = null
  private var graphicsOverlay: GraphicsOverlay? = null
  private var context: ThemedReactContext? = null
  private var mapView: MapView? = null

  private var isAnimating = false
  private var isRadarModalExpanded = false
  // Counts done-loading callbacks of the current radar layers; it is reset to 0 when the URLs
  // change and compared with the URL count.
  private var radarLayersLoadedCount = 0
  private var isBaseMapInitialized = false
  private var isLabelLayerInitialized = false

  // Sets the license before any ArcGIS object is built, then assembles the map. Each load listener
  // sets its flag and retries the loaded event, which can succeed only once the radar layers have
  // also loaded.
  override fun createViewInstance(reactContext: ThemedReactContext): MapView {
    ArcGISRuntimeEnvironment.setLicense(LICENSE_KEY)
    this.context = reactContext

    // initialize MapView
    mapView = MapView(reactContext)
    mapView!!.setAttributionTextVisible(false)
    mapView!!.interactionOptions.isRotateEnabled = false
    mapView!!.interactionOptions.isMagnifierEnabled = false

    // set up graphics overlay for location pin
    graphicsOverlay = GraphicsOverlay()
    mapView!!.graphicsOverlays.add(graphicsOverlay)

    // create GroupLayer rain radar layers
    radarGroupLayer = GroupLayer()
    // Radar stays hidden until didOpen runs at the end of the modal-open animation.
    radarGroupLayer!!.isVisible = false

    mapView!!.map = ArcGISMap(SpatialReferences.getWebMercator())
    mapView!!.backgroundGrid = BackgroundGrid(Color.parseColor("#F7F6EE"), Color.parseColor("#DEDEDE"), 1f, 16f)

    val basemap = Basemap(WebTiledLayer(BASE_LAYER_URL))
    basemap.addDoneLoadingListener {
      isBaseMapInitialized = true
      tryDispatchMapLoaded()
    }
    mapView!!.map.basemap = basemap
    // Added before the label layer so that labels draw above the radar frames.
    mapView!!.map.operationalLayers.add(radarGroupLayer)

    val labelLayer = ArcGISVectorTiledLayer(LABEL_LAYER_URL)
    labelLayer.addDoneLoadingListener {
      isLabelLayerInitialized = true
      tryDispatchMapLoaded()
    }
    mapView!!.map.operationalLayers.add(labelLayer)

    // handle MapView events
    initMapViewListeners()

    // setup MapView references for extensions / plugins
    radarModule.setMapView(mapView)

    return mapView!!
  }

  // Touch down reports loading and touch up retries loaded, so a gesture shows as loading until
  // all layers are ready; attribution changes are forwarded as they happen.
  private fun initMapViewListeners() {
    mapView!!.setOnTouchListener(@SuppressLint("ClickableViewAccessibility") object : DefaultMapViewOnTouchListener(context, mapView) {
      override fun onSingleTapConfirmed(event: MotionEvent): Boolean {
        radarModule.dispatchSingleTap()
        return super.onSingleTapConfirmed(event)
      }

      override fun onDown(event: MotionEvent): Boolean {
        radarModule.dispatchLoading()
        return super.onDown(event)
      }

      override fun onUp(event: MotionEvent): Boolean {
        tryDispatchMapLoaded()
        return super.onUp(event)
      }
    })

    mapView!!.addAttributionTextChangedListener {
      radarModule.dispatchAttribution(it.attributionText)
    }

    // Work runs only when navigation settles. A correcting animation from stayInsideMapExtent ends
    // with another settle, so the scalebar is computed again for the final view.
    mapView!!.addNavigationChangedListener {
      if (!it.isNavigating) {
        stayInsideMapExtent()
        dispatchScalebar()
      }
    }
  }

  // Expects latitude, longitude and scale keys; the Viewpoint is built in WGS84 and its center is
  // projected to Web Mercator. The method uses the view stored by createViewInstance, not the
  // mapView argument.
  @ReactProp(name = "initialPosition")
  fun setInitialPosition(mapView: MapView?, initialPosition: ReadableMap?) {
    if (initialPosition == null) return

    // set initial viewpoint for "center"
    initialViewpoint = Viewpoint(initialPosition.getDouble("latitude"), initialPosition.getDouble("longitude"), initialPosition.getDouble("scale"))

    // convert initialViewpoint location to initialGeometry for use with location pin graphic
    initialGeometry = GeometryEngine.project(initialViewpoint!!.targetGeometry, SpatialReferences.getWebMercator())
    // Replaces any earlier pin, because addLocationPin clears the overlay before adding.
    addLocationPin()

    // center map on initial position
    this.mapView!!.setViewpointAsync(initialViewpoint!!)
  }

  // Expects min and max keys, which are applied as the map's minScale and maxScale.
  @ReactProp(name = "levelOfDisplay")
  fun setLevelOfDisplay(mapView: MapView?, levelOfDisplay: ReadableMap?) {
    if (levelOfDisplay == null) return

    this.levelOfDisplay = levelOfDisplay
    setZoomScale()
  }

  // Each array entry must be a tile URL string; the whole radar group is rebuilt and activeIndex
  // is reapplied.
  @ReactProp(name = "rainRadarUrl")
  fun setRadarUrls(mapView: MapView?, rainRadarUrl: ReadableArray?) {
    if (rainRadarUrl == null) return

    this.rainRadarUrl = rainRadarUrl
    resetRadar()
  }

  @ReactProp(name = "activeIndex")
  fun setActiveIndex(mapView: MapView?, activeIndex: Int?) {
    if (activeIndex == null) return

    this.activeIndex = activeIndex
    showCurrentRadarLayer()
  }

  @ReactProp(name = "maxScalebarWidth")
  fun setMaxScalebarWidth(mapView: MapView?, maxScalebarWidth: Int?) {
    if (maxScalebarWidth == null) return

    this.maxScalebarWidth = maxScalebarWidth
    dispatchScalebar()
  }

  // The flag is stored first so that a later isAnimating=false picks didOpen or didClose from the
  // latest value; opening resumes the view at once and closing pauses it.
  @ReactProp(name = "isRadarModalExpanded")
  fun setIsRadarModalExpanded(mapView: MapView?, isRadarModalExpanded: Boolean) {
    this.isRadarModalExpanded = isRadarModalExpanded
    if (isRadarModalExpanded) {
      willOpen()
    } else {
      willClose()
    }
  }

  // Only the end of an animation (false) acts: a finished open reveals the radar, and a finished
  // close hides it and recenters.
  @ReactProp(name = "isAnimating")
  fun setIsAnimating(mapView: MapView?, isAnimating: Boolean) {
    this.isAnimating = isAnimating
    if (!isAnimating) {
      if (isRadarModalExpanded) {
        didOpen()
      } else {
        didClose()
      }
    }
  }

  private fun willOpen() {
    mapView!!.resume()
    dispatchScalebar()
  }

  private fun willClose() {
    mapView!!.pause()
  }

  private fun didOpen() {
    radarGroupLayer!!.isVisible = true
    tryDispatchMapLoaded()
  }

  // Hides the radar and, if an initial position was set, recenters on it.
  private fun didClose() {
    radarGroupLayer!!.isVisible = false
    if (initialViewpoint != null) {
      // reset to center map on initial position
      mapView!!.setViewpointAsync(initialViewpoint!!)
    }
  }

  // False while no URLs have been set, since size() of null is null; an empty URL array counts as
  // initialized with zero loads.
  private fun isRadarInitialized(): Boolean = radarLayersLoadedCount == rainRadarUrl?.size()

  // Symbol creation is asynchronous, so the overlay is cleared and filled in the done listener and
  // at most one pin remains; the symbol is offset 8 on its y axis.
  private fun addLocationPin() {
    if (initialGeometry == null) return
    val drawable = ContextCompat.getDrawable(context!!, R.drawable.location_pin) as BitmapDrawable
    val pinSymbol = PictureMarkerSymbol.createAsync(drawable)
    pinSymbol.addDoneListener {
      pinSymbol.get().run {
        offsetY = 8f
        val graphic = Graphic(initialGeometry, this)
        graphicsOverlay!!.graphics.clear()
        graphicsOverlay!!.graphics.add(graphic)
      }
    }
  }

  // Example: a pin 400,000 units from the current center is within DISTANCE_THRESHOLD, so the view
  // animates over 0.5 s. At 2,000,000 units it jumps without animation, as it also does when no
  // current viewpoint exists.
  private fun moveToInitialViewpoint() {
    if (initialViewpoint == null || initialGeometry == null) return

    // get current center as geometry and find distance from center to location pin geometry
    val currentViewpoint = mapView!!.getCurrentViewpoint(Viewpoint.Type.CENTER_AND_SCALE)
    if (currentViewpoint != null) {
      val currentGeometry = currentViewpoint.targetGeometry
      val distance = GeometryEngine.distanceBetween(initialGeometry!!, currentGeometry)

      if (distance <= DISTANCE_THRESHOLD) {
        // if center is within 1000km of location pin geometry, animate the move
        mapView!!.setViewpointAsync(initialViewpoint!!, 0.5f, AnimationCurve.EASE_OUT_QUART)
      } else {
        // otherwise, simply set the viewpoint
        mapView!!.setViewpoint(initialViewpoint!!)
      }
    } else {
      mapView!!.setViewpoint(initialViewpoint!!)
    }
  }

  // ArcGIS minScale is the most zoomed-out scale allowed and maxScale is the most zoomed-in.
  private fun setZoomScale() {
    if (levelOfDisplay == null) return
    mapView!!.map.minScale = levelOfDisplay!!.getDouble("min")
    mapView!!.map.maxScale = levelOfDisplay!!.getDouble("max")
  }

  // Each new layer starts visible at OPACITY_ZERO and increments the loaded count when it is done;
  // showCurrentRadarLayer then raises the active one.
  private fun updateRadarLayers() {
    if (rainRadarUrl == null) return
    radarLayersLoadedCount = 0
    radarGroupLayer!!.layers.clear()
    // A non-string entry fails the cast with ClassCastException.
    for (url in rainRadarUrl!!.toArrayList()) {
      val radarLayer = WebTiledLayer(url as String)
      radarLayer.addDoneLoadingListener {
        radarLayersLoadedCount++
        tryDispatchMapLoaded()
      }
      radarLayer.isVisible = true
      radarLayer.opacity = OPACITY_ZERO
      radarGroupLayer!!.layers.add(radarLayer)
    }
  }

  // Example: with three layers and activeIndex 1, the opacities become ZERO, FULL, ZERO. An
  // activeIndex of 3 or -1 returns early and leaves the previous opacities unchanged.
  private fun showCurrentRadarLayer() {
    if (activeIndex < 0 || radarGroupLayer!!.layers.size <= activeIndex) return

    var index = 0
    radarGroupLayer!!.layers.forEach {
      if (index == activeIndex) {
        it.opacity = OPACITY_FULL
      } else {
        it.opacity = OPACITY_ZERO
      }
      ++index
    }
  }

  private fun resetRadar() {
    updateRadarLayers()
    showCurrentRadarLayer()
  }

  // Rotation is disabled, so the visible center is the map center and each clamp test reduces to
  // the center leaving MAP_EXTENT. For example, xMin < MAP_EXTENT.xMin - xMargin means centerX <
  // MAP_EXTENT.xMin, and the center is then moved onto that edge.
  private fun stayInsideMapExtent() {
    // get current visible area of the map as a polygon
    val visibleArea = mapView!!.visibleArea ?: return

    // get current center and scale as Viewpoint
    val currentViewpoint = mapView!!.getCurrentViewpoint(Viewpoint.Type.CENTER_AND_SCALE) ?: return

    val visibleExtent = visibleArea.extent
    val visibleCenter = visibleExtent.center
    val currentGeometry = currentViewpoint.targetGeometry
    val currentScale = currentViewpoint.targetScale
    val currentPoint = currentGeometry as? Point ?: return

    // calculate safe area exceeding boundary by half of the current viewpoint dimensions
    val xMargin = visibleCenter.x - visibleExtent.xMin
    val yMargin = visibleCenter.y - visibleExtent.yMin

    // width >= W + width/2 holds only when the view is at least twice the extent's width, i.e.
    // 11,087,421.28 units, or twice its height, 10,321,783.72; the view then recenters instead of
    // clamping.
    if (visibleExtent.width >= MAP_EXTENT.width + xMargin || visibleExtent.height >= MAP_EXTENT.height + yMargin) {
      // check if the visible bounds are too large, then center on the map extent
      if (!currentPoint.equals(MAP_EXTENT_CENTER, 5.0)) {
        // The 5-unit tolerance check stops a re-animation once the view is centered, since the end
        // of each animation calls this method again.
        val centeredViewpoint = Viewpoint(MAP_EXTENT_CENTER, currentScale)
        mapView!!.setViewpointAsync(centeredViewpoint, 0.5f, AnimationCurve.EASE_OUT_QUART)
      }
    } else {
      var newX = currentPoint.x
      var newY = currentPoint.y
      // check if the current center is within bounds otherwise adjust location to be inside bounds
      if (visibleExtent.xMin < MAP_EXTENT.xMin - xMargin) {
        newX = MAP_EXTENT.xMin
      }
      if (visibleExtent.xMax > MAP_EXTENT.xMax + xMargin) {
        newX = MAP_EXTENT.xMax
      }
      if (visibleExtent.yMax > MAP_EXTENT.yMax + yMargin) {
        newY = MAP_EXTENT.yMax
      }
      if (visibleExtent.yMin < MAP_EXTENT.yMin - yMargin) {
        newY = MAP_EXTENT.yMin
      }
      // set new viewpoint if current viewpoint center is out of bounds
      if (newX != currentPoint.x || newY != currentPoint.y) {
        // Moves only when a coordinate changed, so the call made after the corrective animation
        // settles does nothing.
        val newGeometry = Point(newX, newY, SpatialReferences.getWebMercator())
        val newViewpoint = Viewpoint(newGeometry, currentScale)
        mapView!!.setViewpointAsync(newViewpoint, 0.5f, AnimationCurve.EASE_OUT_QUART)
      }
    }
  }

  // Measures the geodesic length in metres of a horizontal line maxScalebarWidth dp wide through
  // the visible center, then rounds it down to a readable value. Example: 100 dp measuring 3,700 m
  // gives power 1,000 and powerLength 3.7. The largest multiplier not above that is 3.6, floored
  // to 3 because it exceeds 2, so the bar is 3,000 m, drawn 100 * 3000 / 3700 = 81 dp wide and
  // labelled 3km.
  private fun dispatchScalebar() {
    if (maxScalebarWidth == 0) return

    // get current visible area of the map as a polygon
    val visibleArea = mapView!!.visibleArea ?: return

    // get current spatial reference
    val spatialReference = mapView!!.spatialReference ?: return

    // center of visible map
    val centerPoint = visibleArea.extent.center

    // segment width scaled to map units
    val segmentWidth = maxScalebarWidth * mapView!!.unitsPerDensityIndependentPixel

    // center of map as scalebar graphic
    val scalebarStartPoint = Point(centerPoint.x - (segmentWidth * 0.5), centerPoint.y, spatialReference)
    val scalebarEndPoint = Point(centerPoint.x + (segmentWidth * 0.5), centerPoint.y, spatialReference)

    // create polyline to get the length of scalebar from center polyline segment
    val pointCollection = PointCollection(listOf(scalebarStartPoint, scalebarEndPoint))
    val scalebarPolyLine = Polyline(pointCollection)
    // For any length of at least 1 m, powerLength lies in [1, 10), so the loop matches at
    // multiplier 1.0 at the latest.
    val scalebarLength = GeometryEngine.lengthGeodetic(scalebarPolyLine, LinearUnit(LinearUnitId.METERS), GeodeticCurveType.GEODESIC)

    // if scalebar length is zero (i.e. at world scale), don't try to render scalebar
    if (floor(scalebarLength) == 0.0) return

    // calculate power of polyline length, e.g., 10, 100, 1000
    val scalebarPower = 10.0.pow(floor(log10(scalebarLength)))

    // segment length in units of power (e.g., scalebar digit place (i.e., 10, 100, 1000))
    val powerLength = scalebarLength / scalebarPower

    // iterate multipliers from biggest to smallest
    for (multiplier in SCALEBAR_MULTIPLIERS.sortedArrayWith { a, b -> b.compareTo(a) }) {

      // skip multipliers that are too large
      if (multiplier <= powerLength) {
        // get value of minimum length of scalebar
        val minScalebarValue = if (multiplier > 2) floor(multiplier) else multiplier

        // get distance from start to end of scalebar
        val scalebarSegmentLength = minScalebarValue * scalebarPower

        // get proportional segment length of scalebar and pass as view width
        val scalebarWidth = segmentWidth / scalebarLength * scalebarSegmentLength / mapView!!.unitsPerDensityIndependentPixel

        // segmentWidth is in map units, so dividing by unitsPerDensityIndependentPixel turns the
        // proportional length back into dp for the JavaScript view width; toInt truncates.
        radarModule.dispatchScalebarLength(scalebarWidth.toInt())

        // create scalebar text in metres, or kilometres above 1000 m
        var scalebarTextUnit = LinearUnitId.METERS
        var scalebarTextValue = scalebarSegmentLength
        // The comparison is strict: exactly 1,000 m stays as 1000m, while 2,000 m becomes 2km.
        if (scalebarTextValue > METERS_PER_KM) {
          scalebarTextUnit = LinearUnitId.KILOMETERS
          scalebarTextValue /= METERS_PER_KM
        }
        // The value is truncated to an integer before the unit abbreviation is appended.
        val scalebarText = "${scalebarTextValue.toInt()}${LinearUnit(scalebarTextUnit).abbreviation}"
        radarModule.dispatchScalebarText(scalebarText)
        return
      }
    }

    throw NoSuchElementException("Array contains no element matching the predicate.")
  }

  // Called from every load listener, from touch up and from didOpen; loaded is sent each time all
  // three conditions hold, so JavaScript may receive it repeatedly.
  fun tryDispatchMapLoaded() {
    if (isBaseMapInitialized && isLabelLayerInitialized && isRadarInitialized()) {
      radarModule.dispatchLoaded()
    }
  }

  // events
  override fun getExportedCustomBubblingEventTypeConstants(): Map<String, Any>? {
    // Keys are the event names RNTRadar passes to receiveEvent, and values are the JavaScript
    // props that receive them.
    return MapBuilder.builder<String, Any>()
        .put("scalebarText", MapBuilder.of<String, Any>("phasedRegistrationNames", MapBuilder.of<String, Any>("bubbled", "onScalebarTextUpdate")))
        .put("scalebarLength", MapBuilder.of<String, Any>("phasedRegistrationNames", MapBuilder.of<String, Any>("bubbled", "onScalebarLengthUpdate")))
        .put("attributionUpdate", MapBuilder.of<String, Any>("phasedRegistrationNames", MapBuilder.of<String, Any>("bubbled", "onAttributionUpdate")))
        .put("singleTap", MapBuilder.of<String, Any>("phasedRegistrationNames", MapBuilder.of<String, Any>("bubbled", "onSingleTap")))
        .put("loaded", MapBuilder.of<String, Any>("phasedRegistrationNames", MapBuilder.of<String, Any>("bubbled", "onMapLoaded")))
        .put("loading", MapBuilder.of<String, Any>("phasedRegistrationNames", MapBuilder.of<String, Any>("bubbled", "onMapLoading")))
        .build()
  }

  // Commands handling
  override fun getCommandsMap(): Map<String, Int>? {
    return MapBuilder.builder<String, Int>()
        .put("center", COMMAND_CENTER)
        .put("dispose", COMMAND_DISPOSE)
        .build()
  }

  // args are ignored. center uses the stored initial position, dispose acts on the view stored by
  // createViewInstance, and any other id throws.
  override fun receiveCommand(mapView: MapView, commandType: Int, args: ReadableArray?) {
    when (commandType) {
      COMMAND_CENTER -> moveToInitialViewpoint()
      COMMAND_DISPOSE -> this.mapView?.dispose()
      else -> throw IllegalArgumentException(String.format("Unsupported command %d received by %s.", commandType, javaClass.simpleName))
    }
  }

  override fun getName(): String = REACT_CLASS

  companion object {
    const val REACT_CLASS = "RNTRadar"
    const val COMMAND_CENTER = 1
    const val COMMAND_DISPOSE = 2
  }
}
