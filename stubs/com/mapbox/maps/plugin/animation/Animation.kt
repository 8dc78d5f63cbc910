// Stand-in: Mapbox camera animation: easeTo moves the camera from where it is to the target over the duration.
package com.mapbox.maps.plugin.animation

import android.animation.Animator
import android.animation.ValueAnimator
import com.mapbox.common.Cancelable
import com.mapbox.geojson.Point
import com.mapbox.maps.CameraOptions
import com.mapbox.maps.MapboxMap

class MapAnimationOptions private constructor(val duration: Long?) {
    class Builder {
        private var duration: Long? = null
        fun duration(duration: Long) = apply { this.duration = duration }
        fun build() = MapAnimationOptions(duration)
    }
}

/** Without options the ease lasts 300 ms. */
fun MapboxMap.easeTo(
    cameraOptions: CameraOptions,
    animationOptions: MapAnimationOptions? = null,
    animatorListener: Animator.AnimatorListener? = null
): Cancelable {
    // Bearing and pitch in cameraOptions are ignored, and center and zoom change linearly. The
    // Mapbox easeTo animates bearing and pitch too.
    val from = cameraState
    val to = cameraOptions.center ?: from.center
    val toZoom = cameraOptions.zoom ?: from.zoom
    val animator = ValueAnimator.ofFloat(0f, 1f).setDuration(animationOptions?.duration ?: 300L)
    animator.addUpdateListener {
        val f = it.animatedFraction.toDouble()
        setCamera(
            CameraOptions.Builder()
                .center(Point.fromLngLat(from.center.longitude() + (to.longitude() - from.center.longitude()) * f,
                    from.center.latitude() + (to.latitude() - from.center.latitude()) * f))
                .zoom(from.zoom + (toZoom - from.zoom) * f)
                .build()
        )
    }
    animatorListener?.let { animator.addListener(it) }
    animator.start()
    return Cancelable { animator.cancel() }
}
