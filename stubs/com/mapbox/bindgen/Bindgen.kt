// Stand-in: the Mapbox bindgen value types (Value, Expected, None) that the map code passes to the Mapbox stand-in.
package com.mapbox.bindgen

import com.google.gson.JsonElement

/** A style value: a String, Number, Boolean, HashMap<String, Value>, List<Value> or null. */
class Value(val contents: Any?) {
    override fun equals(other: Any?) = other is Value && other.contents == contents
    override fun hashCode() = contents.hashCode()
    override fun toString() = contents.toString()

    companion object {
        @JvmStatic
        fun valueOf(value: String) = Value(value)

        /** A JSON element as a Value; objects become live HashMaps. */
        @JvmStatic
        fun fromJson(json: JsonElement?): Value = when {
            json == null || json.isJsonNull -> Value(null)
            json.isJsonObject -> Value(HashMap(json.asJsonObject.entrySet().associate { it.key to fromJson(it.value) }))
            json.isJsonArray -> Value(json.asJsonArray.map { fromJson(it) })
            json.asJsonPrimitive.isBoolean -> Value(json.asBoolean)
            json.asJsonPrimitive.isNumber -> Value(json.asDouble)
            else -> Value(json.asString)
        }
    }
}

/** Either a value or an error. */
class Expected<E, V> private constructor(val error: E?, val value: V?) {
    val isValue get() = error == null
    val isError get() = error != null
    override fun toString() = if (isError) "Error($error)" else "Value($value)"

    companion object {
        @JvmStatic
        fun <E, V> value(value: V): Expected<E, V> = Expected(null, value)
        @JvmStatic
        fun <E, V> error(error: E): Expected<E, V> = Expected(error, null)
    }
}

class None private constructor() {
    companion object {
        @JvmStatic
        fun getInstance() = INSTANCE
        private val INSTANCE = None()
    }
}
