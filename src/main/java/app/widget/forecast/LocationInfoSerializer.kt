/*
 * Reads and writes LocationInfo field by field for kotlinx.serialization, with no nullable
 * elements since every property is non-null. serialize emits the eight properties as elements 0 to
 * 7 in declaration order. deserialize loops over decodeElementIndex, stores each element in a
 * nullable local and ORs a distinct bit into a mask. It then requires the full mask before
 * building the object with non-null assertions. descriptor, serialize and deserialize share the
 * same index numbering, so all three must change together.
 */
package app.widget.forecast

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
object LocationInfoSerializer : KSerializer<LocationInfo> {
    @OptIn(ExperimentalSerializationApi::class)
    override val descriptor = buildSerialDescriptor("au.gov.mivator.metview.widget.room.dao.LocationInfo", StructureKind.CLASS) {
        element("geohash", String.serializer().descriptor)
        element("id", String.serializer().descriptor)
        element("name", String.serializer().descriptor)
        element("state", String.serializer().descriptor)
        element("latitude", Double.serializer().descriptor)
        element("longitude", Double.serializer().descriptor)
        element("timezone", String.serializer().descriptor)
        element("fetchedAt", Long.serializer().descriptor)
    }

    override fun serialize(encoder: Encoder, value: LocationInfo) {
        encoder.encodeStructure(descriptor, block = {
            encodeStringElement(descriptor, 0, value.geohash)
            encodeStringElement(descriptor, 1, value.id)
            encodeStringElement(descriptor, 2, value.name)
            encodeStringElement(descriptor, 3, value.state)
            encodeDoubleElement(descriptor, 4, value.latitude)
            encodeDoubleElement(descriptor, 5, value.longitude)
            encodeStringElement(descriptor, 6, value.timezone)
            encodeLongElement(descriptor, 7, value.fetchedAt)
        })
    }

    override fun deserialize(decoder: Decoder): LocationInfo {
        return decoder.decodeStructure(descriptor, block = {
            // one bit per decoded field; every field is required
            var seen = 0
            var geohash: String? = null
            var id: String? = null
            var name: String? = null
            var state: String? = null
            var latitude: Double? = null
            var longitude: Double? = null
            var timezone: String? = null
            var fetchedAt: Long? = null

            while (true) {
                // Elements may arrive in any order. For example, a decoder that yields timezone
                // first fills index 6 and bit 0x40 before geohash is seen.
                when (val index = decodeElementIndex(descriptor)) {
                    // DECODE_DONE ends the loop, and completeness is checked only after it, not
                    // per element.
                    CompositeDecoder.DECODE_DONE -> break
                    0 -> {
                        geohash = decodeStringElement(descriptor, 0)
                        seen = seen or 1
                    }
                    1 -> {
                        id = decodeStringElement(descriptor, 1)
                        seen = seen or 2
                    }
                    2 -> {
                        name = decodeStringElement(descriptor, 2)
                        seen = seen or 4
                    }
                    3 -> {
                        state = decodeStringElement(descriptor, 3)
                        seen = seen or 8
                    }
                    4 -> {
                        latitude = decodeDoubleElement(descriptor, 4)
                        seen = seen or 0x10
                    }
                    5 -> {
                        longitude = decodeDoubleElement(descriptor, 5)
                        seen = seen or 0x20
                    }
                    6 -> {
                        timezone = decodeStringElement(descriptor, 6)
                        seen = seen or 0x40
                    }
                    7 -> {
                        fetchedAt = decodeLongElement(descriptor, 7)
                        seen = seen or 0x80
                    }
                    else -> throw UnknownFieldException(index)
                }
            }

            if (seen != 255) {
                // The eight bits 0x01 through 0x80 sum to 255. Input missing only timezone leaves
                // seen = 255 - 64 = 191, so MissingFieldException is thrown naming that field. As
                // a result, the !! assertions below are reached only when every local has been
                // assigned.
                throwMissingFieldException(seen, 255, descriptor)
            }

            return@decodeStructure LocationInfo(
                geohash = geohash!!,
                id = id!!,
                name = name!!,
                state = state!!,
                latitude = latitude!!,
                longitude = longitude!!,
                timezone = timezone!!,
                fetchedAt = fetchedAt!!
            )
        })
    }
}
