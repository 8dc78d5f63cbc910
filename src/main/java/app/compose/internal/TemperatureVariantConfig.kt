/*
 * Holds the layout, an optional icon size and the font size. The short constructor gives NONE and
 * no icon.
 */
package app.compose.internal

import unit.DpValue

data class TemperatureVariantConfig(
    val layout: TemperatureLayout,
    val iconSize: DpValue?,
    val tempFontSize: Float,
) {
    constructor(tempFontSize: Float) : this(TemperatureLayout.NONE, null, tempFontSize)
}
