package au.gov.mivator.metview.mapbox

import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import au.gov.mivator.metview.JsHost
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
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MapViewTest {
    private val host = JsHost(RuntimeEnvironment.getApplication())
    private val manager = host.viewManager("RNTMapBoxView") as RNTMapBoxManager
    private val styleUri = javaClass.getResource("/maps/style.json")!!.toString()

    /** The map view as JS mounts it (tag 7), laid out as a phone screen. */
    private fun mount(vararg props: Any?): FrameLayout {
        val view = manager.createView(7, host.themedContext(), null, null, null)
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, 1080, 1920)
        set(view, *props)
        return view
    }

    private fun set(view: FrameLayout, vararg props: Any?) {
        manager.updateProperties(view, ReactStylesDiffMap(JavaOnlyMap.of(*props)))
        idle()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun events() = host.sent("RCTEventEmitter.receiveEvent").map { it[1] as String }

    private fun lastEvent(name: String) = host.sent("RCTEventEmitter.receiveEvent").last { it[1] == name }[2] as ReadableMap

    private fun mapView(view: FrameLayout) = view.findViewById<RNTMapBoxViewWrapper>(R.id.rap_mapbox_view)!!.mapview

    private fun style(view: FrameLayout): Style = mapView(view).mapboxMap.getStyle()!!

    @Test
    fun m1_loadsTheStyleAtTheInitialPositionAndSendsTheEvents() {
        val view = mount(
            "styleUri", styleUri,
            "initialPosition", JavaOnlyMap.of("latitude", -33.86, "longitude", 151.2, "scale", 5.0),
            "levelOfDisplay", JavaOnlyMap.of("min", 3.0, "max", 10.0),
            "maxScalebarWidth", 200
        )
        val map = mapView(view).mapboxMap
        assertEquals(listOf("loading", "styleLoaded", "loaded"), events().filter { it in setOf("loading", "styleLoaded", "loaded") }.distinct())
        assertEquals(7, host.sent("RCTEventEmitter.receiveEvent").first()[0])
        assertEquals("BOM-RainRateStaticReference-Observation", style(view).layers[1]["id"]?.contents)
        assertEquals(Point.fromLngLat(151.2, -33.86), map.cameraState.center)
        assertEquals(5.0, map.cameraState.zoom, 0.0)
        assertEquals(3.0 to 10.0, map.minZoom to map.maxZoom)
        assertEquals(View.GONE, view.findViewById<View>(R.id.loader)!!.visibility)
        // 200 px span 200 * 2031 m = 406 km at zoom 5 there, which rounds down to 400 km.
        val metersPerPixel = Projection.getMetersPerPixelAtLatitude(-33.86, 5.0)
        assertEquals("400 km", lastEvent("scalebarText").getString("text"))
        assertEquals((400_000 / metersPerPixel).toInt(), lastEvent("scalebarLength").getInt("length"))
    }
}
