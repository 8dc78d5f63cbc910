/*
 * One event class carries two signals, choosing its event name and payload key from mode. Only
 * mode 1 builds its coalescing key from the value.
 */
package app.drawer.event

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.WritableMap
import com.facebook.react.uimanager.events.Event

// Mode 0 reports a drawer state change, any other mode a header height change.
class DrawerStateEvent(
  surfaceId: Int,
  viewTag: Int,
  val value: Int,
  val mode: Int
) : Event(surfaceId, viewTag) {
  override fun getEventName(): String =
    when (mode) {
      0 -> "topDrawerStateChanged"
      else -> "topHeaderHeightChange"
    }

  override fun getEventData(): WritableMap =
    when (mode) {
      0 ->
        Arguments.createMap().apply {
          putInt("drawerState", value)
        }

      else ->
        Arguments.createMap().apply {
          // The Int height is sent as a double.
          putDouble("headerHeight", value.toDouble())
        }
    }

  override fun getCoalescingKey(): Short =
    when (mode) {
      // The height, truncated to Short, is the key, so only equal heights coalesce; for example,
      // 70000 wraps to 4464.
      1 -> value.toShort()
      else -> super.getCoalescingKey()
    }
}
