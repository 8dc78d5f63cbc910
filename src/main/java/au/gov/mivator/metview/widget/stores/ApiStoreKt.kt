@file:JvmName("ApiStoreKt")

package au.gov.mivator.metview.widget.stores

import org.json.JSONObject

/**
 * Missing keys and JSON nulls both give null.
 */
fun JSONObject.optNullString(key: String): String? {
    if (isNull(key)) return null
    return this.optString(key, null)
}

/**
 * A value of the wrong type also gives null instead of throwing.
 */
fun JSONObject.optNullInt(key: String) = try {
    if (isNull(key)) null else this.getInt(key)
} catch (ex: Exception) {
    null
}

fun JSONObject.optNullDouble(key: String) = try {
    if (isNull(key)) null else this.getDouble(key)
} catch (ex: Exception) {
    null
}

fun JSONObject.optNullBoolean(key: String) = try {
    if (isNull(key)) null else this.getBoolean(key)
} catch (ex: Exception) {
    null
}
