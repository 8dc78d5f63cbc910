/*
 * Tests two Mapbox bridge modules and the background grid view manager, each fetched by name from
 * a JsHost on the Robolectric application. The token test checks what the module writes into
 * MapboxOptions and which events it sends to JS. The settings test reads back Mapbox's global
 * telemetry flag. The grid test draws the view into a recording Canvas and inspects the colours
 * and the path it receives.
 */
package au.gov.mivator.metview.mapbox

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.view.View
import au.gov.mivator.metview.JsHost
import au.gov.mivator.metview.R
import au.gov.mivator.metview.mapbox.manager.RNTMapboxTokenManager
import au.gov.mivator.metview.mapbox.settings.RNTMapboxSettingsModule
import com.facebook.react.uimanager.SimpleViewManager
import com.mapbox.common.MapboxOptions
import com.mapbox.common.TelemetryUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowLegacyPath

@RunWith(RobolectricTestRunner::class)
class MapModulesTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * JUnit makes a new instance for each test, so each test gets its own host and its own list of
     * sent calls.
     */
    private val host = JsHost(app)

    @Test
    fun setAccessTokenSetsEachNewTokenOnceAndTellsJs() {
        val tokens = host.module("RNTMapboxTokenManager") as RNTMapboxTokenManager
        // A new token is written straight into MapboxOptions.
        tokens.setAccessToken("pk.first")
        assertEquals("pk.first", MapboxOptions.getAccessToken())
        // The same token again is not set again, but JS still hears that a token is set.
        MapboxOptions.setAccessToken("set elsewhere")
        // MapboxOptions now holds a different value, yet this call leaves it alone: the module
        // compares with the token it last set, not with what MapboxOptions holds.
        tokens.setAccessToken("pk.first")
        assertEquals("set elsewhere", MapboxOptions.getAccessToken())
        // A blank token sends no event: the expected list below has only the two events from the
        // "pk.first" calls.
        tokens.setAccessToken(" ")
        // Each recorded call is the event name followed by its payload, which is null here.
        assertEquals(listOf(listOf("onTokenSet", null), listOf("onTokenSet", null)), host.sent("RCTDeviceEventEmitter.emit"))
    }

    @Test
    fun setTelemetryEnabledSwitchesMapboxTelemetry() {
        val settings = host.module("RNTMapboxSettingsModule") as RNTMapboxSettingsModule
        settings.setTelemetryEnabled(false)
        // A global Mapbox flag, so the two calls must run in this order for each assertion to see
        // the other's effect.
        assertFalse(TelemetryUtils.getEventsCollectionState())
        settings.setTelemetryEnabled(true)
        assertTrue(TelemetryUtils.getEventsCollectionState())
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.LEGACY)
    fun backgroundGridDrawsCentredLinesOverItsBackground() {
        @Suppress("UNCHECKED_CAST")
        val manager = host.viewManager("RNTBackgroundGridView") as SimpleViewManager<View>
        // View tag 3 on the host's themed context, with no props or state.
        val view = manager.createView(3, host.themedContext(), null, null, null)
        // Gives the view a 100 by 100 px size, which the line spacing in the comment below depends
        // on.
        view.layout(0, 0, 100, 100)
        val drawn = mutableListOf<Pair<Int, Path?>>()
        // Records each drawPaint and drawPath in call order; the background fill should come
        // first, then one path holding every grid line.
        view.draw(object : Canvas() {
            override fun drawPaint(paint: Paint) { drawn += paint.color to null }
            override fun drawPath(path: Path, paint: Paint) { drawn += paint.color to path }
        })
        // Exactly two draws, background colour then grid colour; an extra or missing draw changes
        // the list's length and fails.
        assertEquals(listOf(app.getColor(R.color.gridBackground), app.getColor(R.color.gridColor)), drawn.map { it.first })
        // 32 px apart, centred in 100 px: 4 lines each way at 2, 34, 66 and 98.
        val points = Shadow.extract<ShadowLegacyPath>(drawn[1].second).points
        // Vertical lines start at y = 0 and horizontal ones at x = 0, so each filter keeps one
        // start point per line.
        val vertical = points.filter { it.y == 0f }.map { it.x }
        val horizontal = points.filter { it.x == 0f }.map { it.y }
        assertEquals(listOf(2f, 34f, 66f, 98f), vertical)
        assertEquals(listOf(2f, 34f, 66f, 98f), horizontal)
    }
}
