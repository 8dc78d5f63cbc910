// Stand-in: the Mapbox attribution plugin: keeps its settings.
package com.mapbox.maps.plugin.attribution

import com.mapbox.maps.MapView
import com.mapbox.maps.plugin.attribution.generated.AttributionSettings

class AttributionPlugin {
    val settings = AttributionSettings.Builder()

    /**
     * Only updates the kept builder; Mapbox also applies the new settings to the map view.
     */
    fun updateSettings(block: AttributionSettings.Builder.() -> Unit) {
        settings.block()
    }
}

val MapView.attribution: AttributionPlugin
    get() = plugin(AttributionPlugin::class.java) { AttributionPlugin() }
