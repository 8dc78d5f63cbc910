package mapstyle

import com.mapbox.bindgen.Expected
import com.mapbox.bindgen.None
import com.mapbox.maps.FeatureStateOperationCallback

/** The map's feature-state callbacks; mode tells the call sites apart. */
class StateCallback(val mode: Int) : FeatureStateOperationCallback {
    override fun run(result: Expected<String, None>) {
        when (mode) {
            // These modes drop the result on purpose; none forwards it.
            1, 2, 3, 4, 5, 6 -> {}
        }
    }
}
