package app.dispatch

/**
 * Equality is still generated from the constructor, so it compares zIndex, name and type.
 */
data class MapHazardsActiveLayersData(val zIndex: Int, val name: String, val type: String) {
    // Hash and text form list the fields as name, type, zIndex.
    override fun hashCode(): Int = (name.hashCode() * 31 + type.hashCode()) * 31 + zIndex.hashCode()

    override fun toString(): String = "MapHazardsActiveLayersData(name=$name, type=$type, zIndex=$zIndex)"
}
