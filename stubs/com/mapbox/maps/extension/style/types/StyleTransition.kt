// Stand-in: a Mapbox style transition (duration and delay in ms).
package com.mapbox.maps.extension.style.types

import com.mapbox.bindgen.Value

class StyleTransition private constructor(val duration: Long, val delay: Long) {
    fun toValue() = Value(hashMapOf("duration" to Value(duration), "delay" to Value(delay)))

    class Builder {
        private var duration = 0L
        private var delay = 0L
        fun duration(duration: Long) = apply { this.duration = duration }
        fun delay(delay: Long) = apply { this.delay = delay }
        fun build() = StyleTransition(duration, delay)
    }
}
