// Stand-in: the Mapbox scale bar settings.
package com.mapbox.maps.plugin.scalebar.generated

class ScaleBarSettings {
    class Builder {
        var enabled = true
    }
}
