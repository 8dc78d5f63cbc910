/*
 * Encodes and decodes HourlyForecastTimestep by hand through a six-element class descriptor.
 * serialize writes the fields as elements 0 to 5, using nullable element calls for temp and
 * iconDescriptor, which accept null. deserialize collects elements in any order into locals and
 * tracks which ones arrived with a six-bit mask. It constructs the object only when all six are
 * present. The indices in both methods follow the element order of descriptor.
 */
package app.widget.forecast

import app.ui.util.UiUtils
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.StructureKind
import kotlinx.serialization.descriptors.buildSerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.decodeStructure
import kotlinx.serialization.encoding.encodeStructure
import kotlinx.serialization.internal.throwMissingFieldException

@OptIn(InternalSerializationApi::class)
object HourlyForecastTimestepSerializer : KSerializer<HourlyForecastTimestep> {
    @OptIn(ExperimentalSerializationApi::class)
    override val descriptor = buildSerialDescriptor("au.gov.mivator.metview.widget.room.dao.HourlyForecastTimestep", StructureKind.CLASS) {
        element("geohash", String.serializer().descriptor)
        element("time", String.serializer().descriptor)
        element("temp", UiUtils.ensureDefault(Int.serializer()).descriptor)
        element("isNight", Boolean.serializer().descriptor)
        element("iconDescriptor", UiUtils.ensureDefault(String.serializer()).descriptor)
        element("fetchedAt", Long.serializer().descriptor)
    }

    override fun serialize(encoder: Encoder, value: HourlyForecastTimestep) {
        encoder.encodeStructure(descriptor, block = {
            encodeStringElement(descriptor, 0, value.geohash)
            encodeStringElement(descriptor, 1, value.time)
            encodeNullableSerializableElement(descriptor, 2, Int.serializer(), value.temp)
            encodeBooleanElement(descriptor, 3, value.isNight)
            encodeNullableSerializableElement(descriptor, 4, String.serializer(), value.iconDescriptor)
            encodeLongElement(descriptor, 5, value.fetchedAt)
        })
    }

    override fun deserialize(decoder: Decoder): HourlyForecastTimestep {
        return decoder.decodeStructure(descriptor, block = {
            // one bit per decoded field; every field is required, even the nullable ones
            var seen = 0
            var geohash: String? = null
            var time: String? = null
            var temp: Int? = null
            var isNight: Boolean? = null
            var iconDescriptor: String? = null
            var fetchedAt: Long? = null

            while (true) {
                // An index outside 0 to 5, other than DECODE_DONE, ends decoding with
                // UnknownFieldException.
                when (val index = decodeElementIndex(descriptor)) {
                    CompositeDecoder.DECODE_DONE -> break
                    0 -> {
                        geohash = decodeStringElement(descriptor, 0)
                        seen = seen or 1
                    }
                    1 -> {
                        time = decodeStringElement(descriptor, 1)
                        seen = seen or 2
                    }
                    2 -> {
                        // If the element appears more than once, the value read last is kept and
                        // the bit is set again.
                        temp = decodeNullableSerializableElement(descriptor, 2, Int.serializer(), temp)
                        seen = seen or 4
                    }
                    3 -> {
                        isNight = decodeBooleanElement(descriptor, 3)
                        seen = seen or 8
                    }
                    4 -> {
                        // iconDescriptor follows the same rule as temp: null is an accepted value,
                        // but absence is not.
                        iconDescriptor = decodeNullableSerializableElement(descriptor, 4, String.serializer(), iconDescriptor)
                        seen = seen or 0x10
                    }
                    5 -> {
                        fetchedAt = decodeLongElement(descriptor, 5)
                        seen = seen or 0x20
                    }
                    else -> throw UnknownFieldException(index)
                }
            }

            if (seen != 63) {
                // The mask for all six fields is 0x3F = 63. An explicit null for temp still sets
                // bit 4, but leaving temp out gives 1+2+8+16+32 = 59. Decoding then throws
                // MissingFieldException even though the property is nullable.
                throwMissingFieldException(seen, 63, descriptor)
            }

            return@decodeStructure HourlyForecastTimestep(
                geohash = geohash!!,
                time = time!!,
                temp = temp,
                isNight = isNight!!,
                iconDescriptor = iconDescriptor,
                fetchedAt = fetchedAt!!
            )
        })
    }
}
