package au.gov.mivator.metview

import android.graphics.Color
import android.view.View.MeasureSpec
import com.esri.arcgisruntime.geometry.GeometryEngine
import com.esri.arcgisruntime.geometry.Point
import com.esri.arcgisruntime.geometry.SpatialReferences
import com.esri.arcgisruntime.layers.ArcGISVectorTiledLayer
import com.esri.arcgisruntime.layers.GroupLayer
import com.esri.arcgisruntime.layers.WebTiledLayer
import com.esri.arcgisruntime.mapping.Viewpoint
import com.esri.arcgisruntime.mapping.view.MapView
import com.esri.arcgisruntime.symbology.PictureMarkerSymbol
import com.facebook.react.bridge.JavaOnlyArray
import com.facebook.react.bridge.JavaOnlyMap
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.uimanager.ReactStylesDiffMap
import com.facebook.react.uimanager.ViewManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The radar view as JS drives it: RNTRadarPackage's manager creates the view, JS sets props and sends commands. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowArguments::class], instrumentedPackages = ["com.facebook.react.bridge.Arguments"])
class RNTRadarTest {
    private val host = JsHost(RuntimeEnvironment.getApplication())
    private val radarPackage = RNTRadarPackage()
    private val module = radarPackage.createNativeModules(host.context).single()
    @Suppress("UNCHECKED_CAST")
    private val manager = radarPackage.createViewManagers(host.context).single() as ViewManager<MapView, *>

    private fun createView(): MapView {
        val view = manager.createView(TAG, host.themedContext(), null, null, null)
        view.measure(MeasureSpec.makeMeasureSpec(400, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(800, MeasureSpec.EXACTLY))
        view.layout(0, 0, 400, 800)
        return view
    }

    private fun MapView.set(prop: String, value: Any?) = manager.updateProperties(this, ReactStylesDiffMap(JavaOnlyMap.of(prop, value)))

    private fun events(name: String) =
        host.sent("RCTEventEmitter.receiveEvent").filter { it[0] == TAG && it[1] == name }.map { it[2] as ReadableMap? }

    private fun MapView.center() = getCurrentViewpoint(Viewpoint.Type.CENTER_AND_SCALE)!!.targetGeometry as Point

    // JS sends the commands by their numbers from getCommandsMap, which reach the int form
    @Suppress("DEPRECATION")
    @Test
    fun radarViewFollowsItsProps() {
        val view = createView()
        // the view's events go through the module that JS has
        assertSame(module, (manager as RNTRadarManager).radarModule)
        val map = view.map
        val group = map.operationalLayers[0] as GroupLayer
        val labels = map.operationalLayers[1] as ArcGISVectorTiledLayer
        // the label service's copyright, as the runtime reads it from the service
        labels.attribution = "Labels (c) Service"

        view.set("levelOfDisplay", JavaOnlyMap.of("min", 2.0e7, "max", 1.0e5))
        view.set("initialPosition", JavaOnlyMap.of("latitude", -37.8136, "longitude", 144.9631, "scale", 1.0e7))
        view.set("rainRadarUrl", JavaOnlyArray.of("http://127.0.0.1/radar/1/{level}/{col}/{row}.png", "http://127.0.0.1/radar/2/{level}/{col}/{row}.png"))
        view.set("activeIndex", 1)
        view.set("maxScalebarWidth", 100)

        // basemap, labels, pin and grid
        assertEquals(BASE_LAYER_URL, (map.basemap.baseLayers.single() as WebTiledLayer).templateUri)
        assertEquals(LABEL_LAYER_URL, labels.uri)
        assertEquals(2, map.operationalLayers.size)
        val pin = view.graphicsOverlays.single().graphics.single()
        val pinAt = GeometryEngine.project(pin.geometry, SpatialReferences.getWgs84()) as Point
        assertEquals(144.9631, pinAt.x, 1e-9)
        assertEquals(-37.8136, pinAt.y, 1e-9)
        assertEquals(8f, (pin.symbol as PictureMarkerSymbol).offsetY)
        assertEquals(Color.parseColor("#F7F6EE"), view.backgroundGrid.color)
        assertEquals(Color.parseColor("#DEDEDE"), view.backgroundGrid.gridLineColor)
        assertFalse(view.interactionOptions.isRotateEnabled || view.interactionOptions.isMagnifierEnabled)
        assertEquals(2.0e7, map.minScale, 0.0)
        assertEquals(1.0e5, map.maxScale, 0.0)
        assertTrue(view.center().equals(pin.geometry, 1e-6))

        // one tile layer per URL in the radar group, only the active frame shown, the group hidden until opened
        assertEquals(listOf("http://127.0.0.1/radar/1/{level}/{col}/{row}.png", "http://127.0.0.1/radar/2/{level}/{col}/{row}.png"),
            group.layers.map { (it as WebTiledLayer).templateUri })
        assertEquals(listOf(OPACITY_ZERO, OPACITY_FULL), group.layers.map { it.opacity })
        assertFalse(group.isVisible)
        view.set("activeIndex", 0)
        assertEquals(listOf(OPACITY_FULL, OPACITY_ZERO), group.layers.map { it.opacity })

        // events reach JS as events of the view: loaded once every layer is in, attribution, scalebar.
        // 100 dp at 1:10,000,000 spans 264.6 km of Web Mercator, about 209 km on the ground at Melbourne: 200 km.
        assertTrue(events("loaded").isNotEmpty())
        assertEquals("Labels (c) Service", events("attributionUpdate").last()!!.getString("attribution"))
        assertEquals("200km", events("scalebarText").last()!!.getString("text"))
        assertEquals(95, events("scalebarLength").last()!!.getInt("length"))

        // open: resume, then the radar shows when the animation ends
        view.pause()
        view.set("isRadarModalExpanded", true)
        assertFalse(view.isPaused)
        view.set("isAnimating", true)
        assertFalse(group.isVisible)
        view.set("isAnimating", false)
        assertTrue(group.isVisible)

        // the user moves away; "center" brings the view back to the initial position
        view.setViewpoint(Viewpoint(MAP_EXTENT_CENTER, 5.0e6))
        manager.receiveCommand(view, RNTRadarManager.COMMAND_CENTER, null)
        assertTrue(view.center().equals(pin.geometry, 1e-6))

        // close: pause, then hide the radar and return to the initial position
        view.setViewpoint(Viewpoint(MAP_EXTENT_CENTER, 5.0e6))
        view.set("isRadarModalExpanded", false)
        assertTrue(view.isPaused)
        view.set("isAnimating", false)
        assertFalse(group.isVisible)
        assertTrue(view.center().equals(pin.geometry, 1e-6))
        assertEquals(1.0e7, view.getCurrentViewpoint(Viewpoint.Type.CENTER_AND_SCALE)!!.targetScale, 0.0)

        manager.receiveCommand(view, RNTRadarManager.COMMAND_DISPOSE, null)
        assertTrue(view.isDisposed)
    }

    @Test
    fun viewpointIsKeptInsideTheMapExtent() {
        val view = createView()
        view.set("initialPosition", JavaOnlyMap.of("latitude", -33.8688, "longitude", 151.2093, "scale", 1.0e7))
        val mercator = SpatialReferences.getWebMercator()

        // a view inside the extent stays where it is
        view.setViewpoint(Viewpoint(Point(14.0e6, -3.0e6, mercator), 1.0e7))
        assertTrue(view.center().equals(Point(14.0e6, -3.0e6, mercator), 1e-6))

        // past the west edge: the centre goes to the extent's west edge, the other axis kept
        view.setViewpoint(Viewpoint(Point(9.0e6, -3.0e6, mercator), 1.0e7))
        assertTrue(view.center().equals(Point(MAP_EXTENT.xMin, -3.0e6, mercator), 1e-6))

        // past the east and north edges: the centre goes to that corner
        view.setViewpoint(Viewpoint(Point(20.0e6, 1.0e6, mercator), 1.0e7))
        assertTrue(view.center().equals(Point(MAP_EXTENT.xMax, MAP_EXTENT.yMax, mercator), 1e-6))

        // zoomed out past the extent: centred on the extent, the scale kept
        view.setViewpoint(Viewpoint(Point(14.0e6, -3.0e6, mercator), 1.0e8))
        assertTrue(view.center().equals(MAP_EXTENT_CENTER, 1e-6))
        assertEquals(1.0e8, view.getCurrentViewpoint(Viewpoint.Type.CENTER_AND_SCALE)!!.targetScale, 0.0)
    }

    private companion object {
        const val TAG = 41
    }
}
