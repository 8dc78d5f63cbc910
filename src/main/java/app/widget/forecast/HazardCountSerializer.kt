/*
 * Converts HazardCount to and from any kotlinx.serialization format by hand. serialize writes
 * geohash, count and fetchedAt as elements 0, 1 and 2 of descriptor. deserialize reads elements in
 * whatever order the decoder yields them and records each one in a bitmask. It builds the object
 * only once all three have been seen. The element indices used in both methods must match the
 * order of elements in descriptor.
 */
package app.widget.forecast

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.decodeStructure
import kotlinx.serialization.encoding.encodeStructure
import kotlinx.serialization.internal.throwMissingFieldException

@OptIn(InternalSerializationApi::class)
object HazardCountSerializer : KSerializer<HazardCount> {
    /**
     * Element order here fixes the indices 0 to 2 used below, so reordering these lines without
     * updating both methods would swap fields.
     */
    override val descriptor: SerialDescriptor = buildClassSerialDescriptor("au.gov.mivator.metview.widget.room.dao.HazardCount") {
        element("geohash", String.serializer().descriptor)
        element("count", Int.serializer().descriptor)
        element("fetchedAt", Long.serializer().descriptor)
    }

    override fun serialize(encoder: Encoder, value: HazardCount) {
        encoder.encodeStructure(descriptor, block = {
            encodeStringElement(descriptor, 0, value.geohash)
            encodeIntElement(descriptor, 1, value.count)
            encodeLongElement(descriptor, 2, value.fetchedAt)
        })
    }

    override fun deserialize(decoder: Decoder): HazardCount {
        return decoder.decodeStructure(descriptor, block = {
            // one bit per decoded field; every field is required
            var seen = 0
            var geohash: String? = null
            var count: Int? = null
            var fetchedAt: Long? = null

            while (true) {
                // A field appearing twice is not rejected: the later value replaces the earlier
                // one and its bit is simply set again.
                when (val index = decodeElementIndex(descriptor)) {
                    CompositeDecoder.DECODE_DONE -> break
                    0 -> {
                        geohash = decodeStringElement(descriptor, 0)
                        seen = seen or 1
                    }
                    1 -> {
                        count = decodeIntElement(descriptor, 1)
                        seen = seen or 2
                    }
                    2 -> {
                        fetchedAt = decodeLongElement(descriptor, 2)
                        seen = seen or 4
                    }
                    else -> throw UnknownFieldException(index)
                }
            }

            if (seen != 7) {
                // For example, input with geohash and fetchedAt but no count gives seen = 1 or 4 =
                // 5, not 7, so the library throws a MissingFieldException naming count.
                throwMissingFieldException(seen, 7, descriptor)
            }

            return@decodeStructure HazardCount(
                geohash = geohash!!,
                count = count!!,
                fetchedAt = fetchedAt!!
            )
        })
    }
}
