package app.widget.glance

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Loading state. Holds custom loading message. */
@Serializable
@SerialName("au.gov.mivator.metview.widget.variations.WidgetState.Loading")
open class WidgetStateLoading<T>(val message: String = "") : WidgetState<T>()
