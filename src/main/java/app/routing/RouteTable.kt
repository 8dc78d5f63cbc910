/*
 * register() appends providers under a non-blank pattern in a lazily created multimap. lookup()
 * hands out the values queued per path in a copy of the constructor's map, one at a time, and
 * drops a key once its list is used up.
 */
package app.routing

import androidx.collection.MutableScatterMap
import app.handlers.GlanceWidget
import app.normalize.Normalizer
import app.providers.RouteProvider

internal class RouteTable(
  map: LinkedHashMap<String, List<Any?>>?,
  private val normalizer: Normalizer,
) : ComposableSingletons {
  private var trie: MutableScatterMap<String, MutableList<RouteProvider>>? = null
  private val index = if (map.isNullOrEmpty()) null else MutableScatterMap<String, List<Any?>>(map.size).apply {
    putAll(map)
  }

  override fun register(pattern: String, route: RouteProvider): RouteEntry {
    if (pattern.isBlank()) throw IllegalArgumentException("Registered key is empty or blank")
    val t = trie ?: MutableScatterMap<String, MutableList<RouteProvider>>().also { trie = it }
    t.getOrPut(pattern) { mutableListOf() }.add(route)

    return GlanceWidget(t, pattern, route, 3)
  }

  override fun lookup(path: String): Any? {
    // A key holding [a, b] yields a, then b, then null, because each call removes the key and puts
    // back only the tail.
    val entries = index?.remove(path) ?: return null
    if (entries.isEmpty()) return null
    // Keep the remaining entries for the next lookup of the same key
    if (entries.size > 1) index?.put(path, entries.subList(1, entries.size))
    return entries[0]
  }
}
