package app.map.warnings.model

/**
 * Radar frames: each tile URL (key) with its source layer (value), observations first, then nowcast.
 * A frame index runs over [layerIds] in that order.
 */
data class RainConfig(
    val observationKeys: List<String>,
    val observationValues: List<String>,
    val nowcastKeys: List<String>,
    val nowcastValues: List<String>
) {
    val layerIds: Lazy<List<String>> = lazy { observationValues + nowcastValues }
    val sourceIds: Lazy<List<String>> = lazy { observationKeys + nowcastKeys }
}
