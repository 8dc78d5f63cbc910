// Stand-in: the Mapbox compass plugin: keeps whether it is enabled.
package com.mapbox.maps.plugin.compass

import com.mapbox.maps.MapView

class CompassPlugin {
    var enabled = true
}

val MapView.compass: CompassPlugin
    get() = plugin(CompassPlugin::class.java) { CompassPlugin() }
