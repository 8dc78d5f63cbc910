/*
 * Drives the RNTMapBoxView manager as React Native does. It creates the view for tag 7, lays it
 * out at 1080 by 1920 px, pushes props through updateProperties, then runs the main looper so the
 * style load and its listeners finish. Each test then reads the Mapbox map, its style's sources,
 * layers and feature states, and the events the view sent to JS through the host. The tests cover
 * loading and the camera, radar frames, warning areas with their tap popup, switching map
 * settings, and the view's commands.
 */
package au.gov.mivator.metview.mapbox

import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import au.gov.mivator.metview.JsHost
import au.gov.mivator.metview.ShadowArguments
import au.gov.mivator.metview.mapbox.manager.RNTMapBoxManager
import au.gov.mivator.metview.mapbox.views.RNTMapBoxViewWrapper
import au.gov.mivator.metview.R
import com.facebook.react.bridge.JavaOnlyArray
import com.facebook.react.bridge.JavaOnlyMap
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.uimanager.ReactStylesDiffMap
import com.mapbox.geojson.Point
import com.mapbox.maps.MapView
import com.mapbox.maps.Projection
import com.mapbox.maps.Style
import com.mapbox.maps.plugin.annotation.generated.PointAnnotationManager
import android.view.MotionEvent
import android.widget.LinearLayout
import android.widget.TextView
import com.mapbox.maps.MapboxMap
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The shadow makes Arguments.createMap return a Java map, so event payloads can be built and read;
 * the package must be instrumented for the shadow to replace the method.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowArguments::class], instrumentedPackages = ["com.facebook.react.bridge.Arguments"])
class MapViewTest {
    private val host = JsHost(RuntimeEnvironment.getApplication())
    /**
     * The manager comes from the host, which also holds the RNTMapBox module the first test
     * compares it with.
     */
    private val manager = host.viewManager("RNTMapBoxView") as RNTMapBoxManager
    /**
     * The style file from the test resources, as a URL string; the same string is the map cache
     * key checked in the commands test.
     */
    private val styleUri = javaClass.getResource("/maps/style.json")!!.toString()

    /** The map view as JS mounts it (tag 7), laid out as a phone screen. */
    private fun mount(vararg props: Any?): FrameLayout {
        // Tag 7 is the id JS would give the view; each event the view sends carries it first.
        val view = manager.createView(7, host.themedContext(), null, null, null)
        // Exact specs so the map gets the full phone-screen size before layout.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, 1080, 1920)
        set(view, *props)
        return view
    }

    private fun set(view: FrameLayout, vararg props: Any?) {
        // Props are given as alternating keys and values, then wrapped as the diff map React
        // Native passes; the looper runs afterwards so work the props posted is done.
        manager.updateProperties(view, ReactStylesDiffMap(JavaOnlyMap.of(*props)))
        idle()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Each recorded call is the view tag, the event name and its payload; this keeps the names in
     * the order they were sent.
     */
    private fun events() = host.sent("RCTEventEmitter.receiveEvent").map { it[1] as String }

    /**
     * The payload of the last event with this name; it throws if no such event was sent.
     */
    private fun lastEvent(name: String) = host.sent("RCTEventEmitter.receiveEvent").last { it[1] == name }[2] as ReadableMap

    /**
     * The Mapbox MapView held by the wrapper the manager placed inside the view.
     */
    private fun mapView(view: FrameLayout) = view.findViewById<RNTMapBoxViewWrapper>(R.id.rap_mapbox_view)!!.mapview

    /**
     * Throws if no style has loaded yet.
     */
    private fun style(view: FrameLayout): Style = mapView(view).mapboxMap.getStyle()!!

    @Test
    fun loadsTheStyleAtTheInitialPositionAndSendsTheEvents() {
        val view = mount(
            "styleUri", styleUri,
            "initialPosition", JavaOnlyMap.of("latitude", -33.86, "longitude", 151.2, "scale", 5.0),
            "levelOfDisplay", JavaOnlyMap.of("min", 3.0, "max", 10.0),
            "maxScalebarWidth", 200
        )
        val map = mapView(view).mapboxMap
        // The manager works with the same module instance the host gives JS.
        assertSame(host.module("RNTMapBox"), manager.rntMapBox)
        // distinct keeps each event's first appearance, so this checks the first-appearance order
        // of the three events even if some were sent again.
        assertEquals(listOf("loading", "styleLoaded", "loaded"), events().filter { it in setOf("loading", "styleLoaded", "loaded") }.distinct())
        assertEquals(7, host.sent("RCTEventEmitter.receiveEvent").last()[0])
        // The second layer comes from style.json, which shows the file itself was loaded.
        assertEquals("BOM-RainRateStaticReference-Observation", style(view).layers[1]["id"]?.contents)
        // The initial position's scale becomes the camera zoom.
        assertEquals(Point.fromLngLat(151.2, -33.86), map.cameraState.center)
        assertEquals(5.0, map.cameraState.zoom, 0.0)
        // levelOfDisplay's min and max become the map's zoom bounds.
        assertEquals(3.0 to 10.0, map.minZoom to map.maxZoom)
        // The loading overlay is hidden once the map has loaded.
        assertEquals(View.GONE, view.findViewById<View>(R.id.loader)!!.visibility)
        // 200 px span 200 * 2031 m = 406 km at zoom 5 there, which rounds down to 400 km.
        val metersPerPixel = Projection.getMetersPerPixelAtLatitude(-33.86, 5.0)
        assertEquals("400 km", lastEvent("scalebarText").getString("text"))
        // The bar's length is 400 km in pixels, truncated: 400,000 / about 2031 gives 196.
        assertEquals((400_000 / metersPerPixel).toInt(), lastEvent("scalebarLength").getInt("length"))
    }

    /**
     * Builds the mapboxRainRadar prop: observation and nowcast frames as parallel lists of tile
     * URLs and layer names.
     */
    private fun radar(obsUrls: List<String>, obsLayers: List<String>, nowUrls: List<String>, nowLayers: List<String>) = JavaOnlyMap.of(
        "observationUrls", JavaOnlyArray.from(obsUrls), "observationLayers", JavaOnlyArray.from(obsLayers),
        "nowCastUrl", JavaOnlyArray.from(nowUrls), "nowCastLayers", JavaOnlyArray.from(nowLayers)
    )

    /**
     * Frames are indexed across both lists: 0 is obs1, 1 is obs2 and 2 is now1, as the opacity
     * checks below show.
     */
    private val frames = radar(listOf("https://tiles/o1", "https://tiles/o2"), listOf("obs1", "obs2"), listOf("https://tiles/n1"), listOf("now1"))

    /**
     * Each layer's id, in the style's stacking order.
     */
    private fun ids(style: Style) = style.layers.map { it["id"]?.contents }

    private fun opacity(style: Style, layerId: String) = style.layerProperty(layerId, "fill-opacity")

    @Test
    fun radarFramesGetOneLayerEachAndOnlyTheActiveFrameShows() {
        // As JS mounts the map: the radar comes before the style has loaded.
        val view = mount("styleUri", styleUri, "mapboxRainRadar", frames, "activeIndex", 1, "isRadarCoverageOn", true)
        // The style is kept: later prop changes edit this same style until a new styleUri is set.
        val style = style(view)
        // Each frame's source is keyed by its own tile URL.
        assertEquals("https://tiles/o2", style.sources["https://tiles/o2"]?.get("url")?.contents)
        // Each group follows its reference layer, with the observation frames in the reverse of
        // their order in the prop.
        assertEquals(listOf("BOM-RainRateStaticReference-Observation", "obs2", "obs1", "BOM-RainRateStaticReference-Nowcast", "now1"), ids(style).subList(1, 6))
        // Each frame copies its reference layer's paint, on its own source and source layer.
        val obs2 = style.layer("obs2")!!
        assertEquals(listOf("https://tiles/o2", "obs2"), listOf(obs2["source"]?.contents, obs2["source-layer"]?.contents))
        assertEquals("#1e88e5", style.layerProperty("obs2", "fill-color"))
        // Only the frame at activeIndex 1, obs2, is opaque; the others stay in the style at
        // opacity 0.
        assertEquals(listOf(0.0, 1.0, 0.0), listOf("obs1", "obs2", "now1").map { opacity(style, it) })
        val coverage = listOf("Coverage-PatternFill", "Coverage-PatternFill-E", "Coverage-SolidFill", "Coverage-SolidFill-E", "Coverage-Label")
        // Coverage on makes all five coverage layers visible.
        assertEquals(listOf("visible"), coverage.map { style.layerProperty(it, "visibility") }.distinct())
        // The view tells JS that tiles started loading, then that they finished.
        assertEquals(listOf(true, false), host.sent("RCTEventEmitter.receiveEvent").filter { it[1] == "onTilesLoading" }.map { (it[2] as ReadableMap).getBoolean("isLoading") })

        set(view, "activeIndex", 2, "isRadarCoverageOn", false)
        // Index 2 passes both observations and lands on the nowcast frame.
        assertEquals(listOf(0.0, 0.0, 1.0), listOf("obs1", "obs2", "now1").map { opacity(style, it) })
        // Coverage off hides all five coverage layers.
        assertEquals(listOf("none"), coverage.map { style.layerProperty(it, "visibility") }.distinct())

        // A new style comes without the radar: its frames are added to it again, the active one showing.
        set(view, "styleUri", styleUri)
        // Setting the same URI again still loads a new Style object.
        val next = style(view)
        assertNotSame(style, next)
        assertEquals(listOf(0.0, 0.0, 1.0), listOf("obs1", "obs2", "now1").map { opacity(next, it) })
    }

    @Test
    fun radarWithUrlsAndLayersOfOtherCountsClearsTheFrames() {
        val view = mount("styleUri", styleUri, "mapboxRainRadar", frames)
        set(view, "mapboxRainRadar", radar(listOf("https://tiles/o1", "https://tiles/o2"), listOf("obs1"), listOf("https://tiles/n1"), listOf("now1")))
        val style = style(view)
        // The counts don't match, so every frame is removed, including the nowcast frame whose own
        // counts do match.
        assertEquals(listOf(null, null), listOf("obs1", "now1").map { style.layer(it) })
        // The frames' sources are removed along with their layers.
        assertFalse(style.styleSourceExists("https://tiles/o1"))
    }

    /**
     * A 2 by 2 degree square feature: f1 spans 151 to 153 and -34.5 to -32.5, f2 spans 150 to 152
     * and -35 to -33, so both contain 151.5, -33.5.
     */
    private fun polygon(id: String, phase: String, west: Double, south: Double) =
        """{"type":"Feature","id":"$id","properties":{"phase":"$phase"},"geometry":{"type":"Polygon",""" +
            """"coordinates":[[[$west,$south],[${west + 2},$south],[${west + 2},${south + 2}],[$west,${south + 2}],[$west,$south]]]}}"""

    /**
     * A label point at the tap point, carrying the hazard id and whether it is active.
     */
    private fun label(hazardId: String, active: Boolean) =
        """{"type":"Feature","properties":{"hazardId":"$hazardId","isActive":$active},"geometry":{"type":"Point","coordinates":[151.5,-33.5]}}"""

    /**
     * One hazard, tying its id and popup title to the id of its area feature.
     */
    private fun hazard(hazardId: String, phase: String, title: String, featureId: String) =
        JavaOnlyMap.of("hazardId", hazardId, "phase", phase, "shortTitle", title, "featureId", featureId)

    /** The warnings map with two overlapping warnings, the cancelled one first. */
    private fun warningsMap(): FrameLayout {
        // The warnings setting with the same camera as the first test, so the tap point is on
        // screen.
        val view = mount("styleUri", styleUri, "mapSettingsPreference", "map_warnings",
            "initialPosition", JavaOnlyMap.of("latitude", -33.86, "longitude", 151.2, "scale", 5.0))
        set(view, "mapHazardsData", JavaOnlyMap.of(
            "hazards", JavaOnlyArray.of(hazard("h1", "active", "Severe Thunderstorm", "f1"), hazard("h2", "cancelled", "Flood Watch", "f2")),
            "geoJSONFeatureCollection", """{"type":"FeatureCollection","features":[${polygon("f2", "cancelled", 150.0, -35.0)},${polygon("f1", "active", 151.0, -34.5)}]}""",
            "labelFeatureCollection", """{"type":"FeatureCollection","features":[${label("h1", true)},${label("h2", false)}]}""",
            "styles", JavaOnlyArray.of(JavaOnlyMap.of("url", "mapbox://styles/bom/warnings", "label", "light", "source", "warnings", "sourceLayerId", "areas",
                "activeLayers", JavaOnlyArray.of(JavaOnlyMap.of("zIndex", 2, "name", "warning-area-line", "type", "line"),
                    JavaOnlyMap.of("zIndex", 1, "name", "warning-area-fill", "type", "fill"),
                    // not copied, and the copies after it still stack above the last one added
                    JavaOnlyMap.of("zIndex", 0, "name", "warning-area-label", "type", "symbol"))))
        ))
        return view
    }

    /**
     * Feature states are keyed as source, source layer and feature id joined by slashes; the
     * GeoJSON source has no source layer, hence the empty middle part.
     */
    private fun status(style: Style, key: String) = style.featureStates[key]?.get("status")?.contents

    @Test
    fun warningsShowWithTheirStatesAndATapOpensThePopupThatSendsHazardTap() {
        val view = warningsMap()
        val style = style(view)
        // The warning areas' GeoJSON goes into its own source.
        assertEquals("geojson", style.sources["custom_areas_source"]?.get("type")?.contents)
        // Copies follow zIndex order, fill (1) before line (2), originals then duplicates; the
        // symbol layer isn't copied, and the three cluster layers for the labels sit on top.
        assertEquals(listOf("warning-area-fill", "warning-area-line", "warning-area-fill-duplicate", "warning-area-line-duplicate",
            "unclustered-point-layer", "clustered-circle-layer", "clustered-count-layer"), ids(style).takeLast(7))
        val copy = style.layer("warning-area-fill-duplicate")!!
        // A copy reads the GeoJSON source and has no source layer.
        assertEquals(listOf("custom_areas_source", null), listOf(copy["source"]?.contents, copy["source-layer"]?.contents))
        assertEquals(style.layerProperty("warning-area-fill", "fill-color"), style.layerProperty("warning-area-fill-duplicate", "fill-color"))
        // Each feature's phase becomes its status on both the styled source, named by the styles
        // entry's source and sourceLayerId, and the GeoJSON source.
        assertEquals(listOf("active", "cancelled", "active", "cancelled"),
            listOf("warnings/areas/f1", "warnings/areas/f2", "custom_areas_source//f1", "custom_areas_source//f2").map { status(style, it) })
        // The label source clusters its points.
        assertEquals(true, style.sources["symbol_layer_source"]?.get("cluster")?.contents)
        assertTrue(style.hasStyleImage("active-warnings-icon") && style.hasStyleImage("cancelled-warnings-icon"))

        // A tap where both areas lie lists both warnings, the active one first.
        val mapView = tapBothWarnings(view)
        // The popup is the only view annotation on the map.
        val popup = mapView.viewAnnotationManager.annotations.keys.single() as LinearLayout
        // Keeps just the children that hold a text view, which are the warning rows.
        val items = (0 until popup.childCount).map { popup.getChildAt(it) }.filter { it.findViewById<TextView>(R.id.text) != null }
        // The active warning is listed first, although the cancelled one comes first in the
        // hazards and in the features.
        assertEquals(listOf("Severe Thunderstorm", "Flood Watch"), items.map { it.findViewById<TextView>(R.id.text)!!.text.toString() })
        items[0].performClick()
        // A tap on a row sends hazardTap with that row's hazard id.
        assertEquals("h1", lastEvent("hazardTap").getString("hazardId"))
        // The popup is removed once a row is tapped.
        assertTrue(mapView.viewAnnotationManager.annotations.isEmpty())
    }

    private fun tapBothWarnings(view: FrameLayout) = mapView(view).also { mapView ->
        val pixel = mapView.mapboxMap.pixelForCoordinate(Point.fromLngLat(151.5, -33.5))
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            // A down then an up at the same pixel and time, which the map takes as a tap.
            mapView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, pixel.x.toFloat(), pixel.y.toFloat(), 0))
        }
        idle()
    }

    @Test
    fun leavingWarningsForRainClearsTheirStatesAndPopupAndComingBackRestoresThem() {
        val view = warningsMap()
        val style = style(view)
        // The annotation map is read again after the setting changes below.
        val annotations = tapBothWarnings(view).viewAnnotationManager.annotations
        assertEquals(1, annotations.size)
        set(view, "mapSettingsPreference", "map_rain")
        // Leaving warnings removes every feature state.
        assertTrue(style.featureStates.isEmpty())
        assertTrue(annotations.isEmpty())
        // The label source no longer holds the hazards.
        assertFalse(style.sources["symbol_layer_source"]?.get("data")?.contents.toString().contains("h1"))
        set(view, "mapSettingsPreference", "map_warnings")
        // Coming back sets the statuses again on both sources.
        assertEquals(listOf("active", "active"), listOf("warnings/areas/f1", "custom_areas_source//f1").map { status(style, it) })
    }

    @Test
    fun commandsMoveTheCameraAndClearTheCache() {
        val view = mount("styleUri", styleUri, "initialPosition", JavaOnlyMap.of("latitude", -33.86, "longitude", 151.2, "scale", 5.0))
        val map = mapView(view).mapboxMap
        // Command names mapped to the ids that receiveCommand takes.
        val commands = manager.commandsMap
        val looper = shadowOf(Looper.getMainLooper())
        // Arguments are latitude, then longitude.
        manager.receiveCommand(view, commands["easeCameraToLocation"]!!, JavaOnlyArray.of(-37.81, 144.96))
        // Moves the looper clock forward a second so the ease animation can finish.
        looper.idleFor(Duration.ofSeconds(1))
        assertEquals(Point.fromLngLat(144.96, -37.81), map.cameraState.center)
        assertTrue("onPanEnded" in events())
        // center eases back to the initial position.
        manager.receiveCommand(view, commands["center"]!!, null)
        // center animates, so the camera has not moved yet when the call returns.
        assertEquals(Point.fromLngLat(144.96, -37.81), map.cameraState.center)
        looper.idleFor(Duration.ofSeconds(1))
        assertEquals(Point.fromLngLat(151.2, -33.86), map.cameraState.center)
        // From more than 1,000 km away (Perth), center sets the camera at once.
        manager.receiveCommand(view, commands["easeCameraToLocation"]!!, JavaOnlyArray.of(-31.95, 115.86))
        looper.idleFor(Duration.ofSeconds(1))
        manager.receiveCommand(view, commands["center"]!!, null)
        // No idling was needed here: the camera jumped straight back.
        assertEquals(Point.fromLngLat(151.2, -33.86), map.cameraState.center)

        // Loading the style put it into the cache under its URL.
        assertTrue(MapboxMap.cache.containsKey(styleUri))
        manager.receiveCommand(view, commands["clearCache"]!!, null)
        assertTrue(MapboxMap.cache.isEmpty())
        // An id that isn't in the commands map throws.
        assertThrows(IllegalArgumentException::class.java) { manager.receiveCommand(view, 9, null) }
    }
}
