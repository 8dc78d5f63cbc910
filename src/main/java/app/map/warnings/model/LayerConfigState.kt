package app.map.warnings.model

/** The warnings to show: the warnings themselves, their areas and labels as GeoJSON, and their styles. */
data class LayerConfigState(
    val features: List<FeatureInfo>,
    val geoJSONFeatureCollection: String?,
    val labelFeatureCollection: String?,
    val styles: List<StyleLayerInfo>
)
