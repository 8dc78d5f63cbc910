package app.map.warnings.model

/**
 * Radar frames: each tile URL with its source layer, observations first, then nowcast.
 * A frame index runs over [layerIds] in that order.
 */
data class RainConfig(
    val observationUrls: List<String>,
    val observationLayers: List<String>,
    val nowcastUrls: List<String>,
    val nowcastLayers: List<String>
) {
    val layerIds: Lazy<List<String>> = lazy { observationLayers + nowcastLayers }
    val sourceIds: Lazy<List<String>> = lazy { observationUrls + nowcastUrls }
}
