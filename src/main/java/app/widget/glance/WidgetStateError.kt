@file:UseSerializers(WeatherErrorSerializer::class)

package app.widget.glance

import app.weather2.WeatherError
import app.weather2.WeatherErrorSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.UseSerializers

/** Error state. Holds [WeatherError]. */
@Serializable
@SerialName("au.gov.mivator.metview.widget.variations.WidgetState.Error")
open class WidgetStateError<T>(val error: WeatherError) : WidgetState<T>()
