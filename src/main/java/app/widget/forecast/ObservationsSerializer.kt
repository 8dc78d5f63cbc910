/*
 * Serializes Observations, a geohash with optional temperature and feels-like values plus a fetch
 * time, through a hand-written four-element descriptor. serialize writes geohash and fetchedAt as
 * plain elements and the two temperatures through nullable element calls. deserialize accepts the
 * elements in any order and marks each with one bit of a four-bit mask. It returns an Observations
 * only when all four were present, passing the temperatures through as possibly null.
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
object ObservationsSerializer : KSerializer<Observations> {
    @OptIn(ExperimentalSerializationApi::class)
    override val descriptor = buildSerialDescriptor("au.gov.mivator.metview.widget.room.dao.Observations", StructureKind.CLASS) {
        element("geohash", String.serializer().descriptor)
        element("temp", UiUtils.ensureDefault(Double.serializer()).descriptor)
        element("tempFeelsLike", UiUtils.ensureDefault(Double.serializer()).descriptor)
        element("fetchedAt", Long.serializer().descriptor)
    }

    override fun serialize(encoder: Encoder, value: Observations) {
        encoder.encodeStructure(descriptor, block = {
            encodeStringElement(descriptor, 0, value.geohash)
            encodeNullableSerializableElement(descriptor, 1, Double.serializer(), value.temp)
            encodeNullableSerializableElement(descriptor, 2, Double.serializer(), value.tempFeelsLike)
            encodeLongElement(descriptor, 3, value.fetchedAt)
        })
    }

    override fun deserialize(decoder: Decoder): Observations {
        return decoder.decodeStructure(descriptor, block = {
            // one bit per decoded field; every field is required, even the nullable ones
            var seen = 0
            var geohash: String? = null
            var temp: Double? = null
            var tempFeelsLike: Double? = null
            var fetchedAt: Long? = null

            while (true) {
                // Indices follow descriptor order: 0 geohash, 1 temp, 2 tempFeelsLike, 3
                // fetchedAt. Any other index besides DECODE_DONE throws UnknownFieldException.
                when (val index = decodeElementIndex(descriptor)) {
                    CompositeDecoder.DECODE_DONE -> break
                    0 -> {
                        geohash = decodeStringElement(descriptor, 0)
                        seen = seen or 1
                    }
                    1 -> {
                        // An explicit null here is valid and still marks bit 2.
                        temp = decodeNullableSerializableElement(descriptor, 1, Double.serializer(), temp)
                        seen = seen or 2
                    }
                    2 -> {
                        tempFeelsLike = decodeNullableSerializableElement(descriptor, 2, Double.serializer(), tempFeelsLike)
                        seen = seen or 4
                    }
                    3 -> {
                        fetchedAt = decodeLongElement(descriptor, 3)
                        seen = seen or 8
                    }
                    else -> throw UnknownFieldException(index)
                }
            }

            if (seen != 15) {
                // The full mask is 1+2+4+8 = 15. Input lacking tempFeelsLike gives seen = 11, so
                // decoding fails with MissingFieldException rather than defaulting that value to
                // null.
                throwMissingFieldException(seen, 15, descriptor)
            }

            return@decodeStructure Observations(
                geohash = geohash!!,
                temp = temp,
                tempFeelsLike = tempFeelsLike,
                fetchedAt = fetchedAt!!
            )
        })
    }
}
