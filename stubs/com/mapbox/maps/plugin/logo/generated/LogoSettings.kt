// Stand-in: the Mapbox logo settings.
package com.mapbox.maps.plugin.logo.generated

class LogoSettings {
    class Builder {
        var enabled = true
        var position = 0
        var marginLeft = 0f
        var marginBottom = 0f
    }
}
