// Stand-in: the Mapbox attribution settings.
package com.mapbox.maps.plugin.attribution.generated

class AttributionSettings {
    class Builder {
        var enabled = true
    }
}
