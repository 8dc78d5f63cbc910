package app.widget.glance

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** What a widget shows: loading, an error, or its data. */
@Serializable
@SerialName("au.gov.mivator.metview.widget.variations.WidgetState")
sealed class WidgetState<T>
