/*
 * Immutable value holding a hazard id, short title and active flag.
 */
package app.map.warnings

data class TempButtonData(
    val hazardId: String,
    val shortTitle: String,
    val isActive: Boolean
)
