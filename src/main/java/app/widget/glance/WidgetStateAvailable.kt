package app.widget.glance

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Widget state for when we have data.
 */
@Serializable
@SerialName("au.gov.mivator.metview.widget.variations.WidgetState.Available")
data class WidgetStateAvailable<T>(val data: T) : WidgetState<T>() {
  /**
   * Prints "Available" rather than the class name, matching the other state labels.
   */
  override fun toString(): String = "Available(data=$data)"
}
