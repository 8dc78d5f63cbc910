package app.map.warnings

import app.map.warnings.model.RainConfig
import com.mapbox.maps.Style
import com.mapbox.maps.extension.style.layers.getLayer
import com.mapbox.maps.extension.style.layers.properties.generated.Visibility

// actionType selects the operation to run once the style is loaded; actionArg is its target
class StyleLoadedAction(
    val actionType: Int,
    val actionArg: Any?
) : Style.OnStyleLoaded {

    override fun onStyleLoaded(style: Style) {
        // Each branch casts actionArg without a check, so an argument of the wrong type throws
        // ClassCastException. Any type not listed does nothing.
        when (actionType) {
            0 -> {
                val rainConfig = actionArg as RainConfig
                // Layers are removed before sources because a source still used by a layer cannot
                // be removed. The existence checks skip ids that are already gone.
                rainConfig.layerIds.value.forEach { layerId ->
                    if (style.styleLayerExists(layerId)) {
                        style.removeStyleLayer(layerId)
                    }
                }
                rainConfig.sourceIds.value.forEach { sourceId ->
                    if (style.styleSourceExists(sourceId)) {
                        style.removeStyleSource(sourceId)
                    }
                }
            }
            1 -> {
                // One visibility is applied to all five coverage layers; a missing layer is
                // skipped.
                val visibility = actionArg as Visibility
                style.getLayer("Coverage-PatternFill")?.visibility(visibility)
                style.getLayer("Coverage-PatternFill-E")?.visibility(visibility)
                style.getLayer("Coverage-SolidFill")?.visibility(visibility)
                style.getLayer("Coverage-SolidFill-E")?.visibility(visibility)
                style.getLayer("Coverage-Label")?.visibility(visibility)
            }
        }
    }
}
