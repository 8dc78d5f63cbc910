/*
 * Hosts one Mapbox MapView that fills this layout and exposes it through mapview for other code to
 * configure.
 */
package au.gov.mivator.metview.mapbox

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.mapbox.maps.MapView

/**
 * Wrapper for [MapView].
 */
class RNTMapBoxViewWrapper(context: Context, attrs: AttributeSet) :
    FrameLayout(context, attrs) {

    private val mapViewHolder: Lazy<MapView> = lazy { MapView(context) }

    val mapview: MapView by mapViewHolder

    /**
     * Reading mapview here forces the lazy MapView to be created during construction.
     */
    init {
        // Ensure the MapView fills parent
        mapview.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        addView(mapview)
    }
}
