package app.datastore

import androidx.datastore.core.CorruptionException
import androidx.datastore.core.Serializer
import java.io.InputStream
import java.io.OutputStream
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json

/** Stores a value as JSON; a file not yet written reads as [defaultValue]. */
class DataStoreSerializer<T>(private val serializer: KSerializer<T>, override val defaultValue: T) : Serializer<T> {

    override suspend fun readFrom(input: InputStream): T = try {
        Json.decodeFromString(serializer, input.readBytes().decodeToString())
    } catch (e: SerializationException) {
        throw CorruptionException("Cannot read the widget state", e)
    }

    override suspend fun writeTo(t: T, output: OutputStream) =
        output.write(Json.encodeToString(serializer, t).encodeToByteArray())
}
