package mapping

import app.widget.forecast.WidgetConfig
import au.gov.mivator.metview.widget.variations.WidgetVariation
import com.facebook.react.bridge.ReadableMap

/** Reads a widget config from JS, in the shape of the configure screen's widgetConfig launch option. */
object ConfigMapper {
    /** Null when the map lacks the id, the kind, the appearance or the place's geohash. */
    fun readWidgetConfig(map: ReadableMap): WidgetConfig? {
        fun ReadableMap.has(key: String) = hasKey(key) && !isNull(key)
        fun ReadableMap.string(key: String) = if (has(key)) getString(key) else null
        if (!map.has("id") || !map.has("location")) return null
        val location = map.getMap("location")!!
        return WidgetConfig(
            id = map.getInt("id"),
            appearance = map.string("appearance") ?: return null,
            variation = WidgetVariation.valueOf(map.string("variation") ?: return null),
            displayName = location.string("displayName"),
            name = location.string("name"),
            state = location.string("state"),
            postcode = location.string("postcode"),
            followMe = location.has("followMe") && location.getBoolean("followMe"),
            geohash = location.string("geohash") ?: return null,
        )
    }
}
