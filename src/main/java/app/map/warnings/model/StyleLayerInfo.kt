package app.map.warnings.model

import app.dispatch.MapHazardsActiveLayersData

/** A warnings style: its vector source and source layer, and the style layers that draw the areas. */
data class StyleLayerInfo(
    val url: String,
    val label: String,
    val source: String,
    val sourceLayerId: String,
    val activeLayers: List<MapHazardsActiveLayersData>
)
