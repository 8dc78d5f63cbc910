/*
 * Maps a drawable name to a resource id and a res-scheme Uri. Names are lowercased and hyphens
 * become underscores. Numeric names are taken directly as ids, and other names are looked up once
 * and remembered in a map shared under the object's lock.
 */
package app.image

import android.content.Context
import android.net.Uri
import java.util.Locale

object ResourceResolver {
    private val resourceIdCache = HashMap<String, Int>()
    fun resolveResourceId(context: Context, name: String?): Int {
        if (name == null || name.isEmpty()) return 0
        val normalized = name.lowercase(Locale.ROOT).replace("-", "_")
        return try {
            // For example, "42" returns 42 with no lookup, while "My-Icon" goes on as "my_icon".
            normalized.toInt()
        } catch (e: NumberFormatException) {
            synchronized(this) {
                val cached = resourceIdCache[normalized]
                if (cached != null) cached.toInt() else {
                    val identifier = context.resources.getIdentifier(normalized, "drawable", context.packageName)
                    // A 0 from a failed lookup is cached too, so an unknown name is not looked up
                    // again.
                    resourceIdCache[normalized] = identifier
                    identifier
                }
            }
        }
    }

    fun toResourceUri(context: Context, name: String?): Uri {
        val resourceId = resolveResourceId(context, name)
        // An id of 0 or below, including one from null or empty input, gives Uri.EMPTY.
        return if (resourceId > 0) Uri.Builder().scheme("res").path(resourceId.toString()).build() else Uri.EMPTY
    }
}
