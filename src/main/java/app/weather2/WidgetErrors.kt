/*
 * Gives each fixed widget error a title and description, and stores any WeatherError by kind,
 * title and description. serialize writes the runtime class's simple name as the kind. deserialize
 * rebuilds the error by matching that name, so renaming a class changes what it writes, and values
 * stored under the old name then fall to ResultHolder.
 */
package app.weather2

import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.descriptors.element
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.decodeStructure
import kotlinx.serialization.encoding.encodeStructure

/**
 * These kinds take no arguments, so deserialize rebuilds them from the kind alone and drops any
 * stored title and description.
 */
class WidgetErrorNoNetwork : WeatherError("No internet", "Check your connection.")

class WidgetErrorLocation : WeatherError("Location unavailable", "Turn on location or choose a location.")

class WidgetErrorPermission : WeatherError("Location access needed", "Allow location access in Settings.")

class WidgetErrorTimeout : WeatherError("Location timed out", "Try again in a moment.")

class WidgetErrorServer : WeatherError("No weather data", "Technical issue.")

/** An error with no cause the widget can name. */
class ResultHolder(description: String = "Something went wrong.") : WeatherError("Unable to update", description)

/** Stores an error of the widget's state by its kind, title and description. */
object WeatherErrorSerializer : KSerializer<WeatherError> {
    /**
     * The element order here fixes the indices 0, 1 and 2 that serialize and deserialize use, so
     * the three must change together.
     */
    override val descriptor = buildClassSerialDescriptor("au.gov.mivator.metview.helpers.WidgetError") {
        element<String>("type")
        element("title", String.serializer().nullable.descriptor)
        element<String>("description")
    }

    override fun serialize(encoder: Encoder, value: WeatherError) = encoder.encodeStructure(descriptor) {
        encodeStringElement(descriptor, 0, value.javaClass.simpleName)
        encodeNullableSerializableElement(descriptor, 1, String.serializer(), value.title)
        encodeStringElement(descriptor, 2, value.description)
    }

    override fun deserialize(decoder: Decoder): WeatherError = decoder.decodeStructure(descriptor) {
        var type = ""
        var title: String? = null
        var description = ""
        while (true) {
            // Elements may come in any order; an element that never arrives keeps its default: an
            // empty kind, a null title, an empty description.
            when (decodeElementIndex(descriptor)) {
                0 -> type = decodeStringElement(descriptor, 0)
                1 -> title = decodeNullableSerializableElement(descriptor, 1, String.serializer())
                2 -> description = decodeStringElement(descriptor, 2)
                CompositeDecoder.DECODE_DONE -> break
            }
        }
        // For example, kind "WidgetErrorTimeout" gives a new WidgetErrorTimeout with its own fixed
        // texts. Kind "NoInternetError" keeps both stored texts. An unknown kind with description
        // "d" becomes ResultHolder("d") titled "Unable to update", losing the stored title.
        when (type) {
            "NoInternetError" -> NoInternetError(title, description)
            "Weather500Error" -> Weather500Error()
            "WidgetErrorNoNetwork" -> WidgetErrorNoNetwork()
            "WidgetErrorLocation" -> WidgetErrorLocation()
            "WidgetErrorPermission" -> WidgetErrorPermission()
            "WidgetErrorTimeout" -> WidgetErrorTimeout()
            "WidgetErrorServer" -> WidgetErrorServer()
            else -> ResultHolder(description)
        }
    }
}
