/*
 * Stretches a view annotation's zero-sized FrameLayout parent to the map view's full size when the
 * annotation's visibility changes, so its content has room to lay out; position updates are
 * ignored.
 */
package app.map.warnings

import android.view.View
import android.widget.FrameLayout
import com.mapbox.maps.MapView
import com.mapbox.maps.ScreenCoordinate
import com.mapbox.maps.viewannotation.OnViewAnnotationUpdatedListener

class AnnotationUpdateListener(
    val mapView: MapView?
) : OnViewAnnotationUpdatedListener {
    override fun onViewAnnotationVisibilityUpdated(view: View, visible: Boolean) {
        val parentLayout = view.parent as? FrameLayout
        // Only a parent that has not been measured yet is resized, and the resize is skipped while
        // the map itself is still zero-sized.
        if (parentLayout != null && parentLayout.width == 0 && parentLayout.height == 0) {
            if (mapView != null && mapView.width == 0 && mapView.height == 0) {
                return
            }
            mapView?.let { parentLayout.layout(0, 0, it.width, it.height) }
        }
    }

    override fun onViewAnnotationPositionUpdated(
        view: View,
        leftTopCoordinate: ScreenCoordinate,
        width: Double,
        height: Double
    ) {
    }
}
