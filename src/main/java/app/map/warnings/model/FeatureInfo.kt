package app.map.warnings.model

/** A warning shown on the map; featureId names its area in the warnings sources. */
data class FeatureInfo(
    val hazardId: String,
    val phase: String,
    val shortTitle: String,
    val featureId: String
)
