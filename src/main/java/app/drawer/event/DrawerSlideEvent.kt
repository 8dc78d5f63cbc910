/*
 * Sends a drawer slide offset to React Native as a topDrawerSlide event tied to a surface and
 * view.
 */
package app.drawer.event

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.WritableMap
import com.facebook.react.uimanager.events.Event

class DrawerSlideEvent(
  val offset: Float,
  surfaceId: Int,
  viewTag: Int
) : Event(surfaceId, viewTag) {
  override fun getEventName(): String = "topDrawerSlide"

  override fun getEventData(): WritableMap {
    val event = Arguments.createMap()
    // Widened to double for the map payload.
    event.putDouble("offset", offset.toDouble())
    return event
  }
}
