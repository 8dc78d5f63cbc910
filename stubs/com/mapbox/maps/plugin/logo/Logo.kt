// Stand-in: the Mapbox logo plugin: keeps whether it is enabled and its settings.
package com.mapbox.maps.plugin.logo

import com.mapbox.maps.MapView
import com.mapbox.maps.plugin.logo.generated.LogoSettings

class LogoPlugin {
    var enabled = true
    var settings = LogoSettings.Builder()
        private set

    fun updateSettings(block: LogoSettings.Builder.() -> Unit) {
        settings.block()
    }
}

val MapView.logo: LogoPlugin
    get() = plugin(LogoPlugin::class.java) { LogoPlugin() }
