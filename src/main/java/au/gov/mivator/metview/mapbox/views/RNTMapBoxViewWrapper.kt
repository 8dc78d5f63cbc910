/*
 * Wraps a Mapbox MapView in a FrameLayout, creating it during init and adding it to fill the whole
 * wrapper, so callers reach the map through mapview.
 */
package au.gov.mivator.metview.mapbox.views

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.mapbox.maps.MapView

class RNTMapBoxViewWrapper(
    context: Context,
    attrs: AttributeSet
) : FrameLayout(context, attrs) {

    val mapview : MapView by lazy {
        MapView(context)
    }

    init {
        mapview.layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT
        )
        addView(mapview)
    }

}
