// Stand-in: Mapbox point annotations: the manager keeps the points it shows, each with its icon.
package com.mapbox.maps.plugin.annotation.generated

import android.graphics.Bitmap
import com.mapbox.geojson.Point
import com.mapbox.maps.plugin.annotation.AnnotationPlugin

class PointAnnotation(val point: Point, val iconImageBitmap: Bitmap?)

class PointAnnotationOptions {
    var point: Point? = null
        private set
    var iconImageBitmap: Bitmap? = null
        private set

    fun withPoint(point: Point) = apply { this.point = point }
    fun withIconImage(bitmap: Bitmap) = apply { iconImageBitmap = bitmap }
}

class PointAnnotationManager {
    val annotations = ArrayList<PointAnnotation>()

    /**
     * The annotation is only recorded and nothing is drawn on the map, unlike the Mapbox manager,
     * which draws it.
     */
    fun create(options: PointAnnotationOptions): PointAnnotation {
        val annotation = PointAnnotation(requireNotNull(options.point) { "A point annotation needs a point." }, options.iconImageBitmap)
        annotations.add(annotation)
        return annotation
    }

    fun delete(annotation: PointAnnotation) {
        annotations.remove(annotation)
    }
}

fun AnnotationPlugin.createPointAnnotationManager() = PointAnnotationManager()
