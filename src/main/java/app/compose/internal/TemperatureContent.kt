/*
 * Draws a weather icon and a temperature in one of two layouts picked at construction. The two
 * constructors take the same five values and differ only in parameter order. Passing config first
 * gives variant 1 and passing label first gives variant 0, so callers choose the layout by the
 * order of their arguments.
 */
package app.compose.internal

import com.facebook.react.devsupport.C_2
import com.google.android.gms.internal.measurement.F1_2
import com.google.android.gms.internal.measurement.M1_2
import app.util.MiscHelpers
import layout.ColumnContentScope
import layout.RowContentScope
import runtime.UiComposer
import ui.EmptyModifier

// Variant 0 lays icon and temperature out in a row; variant 1 stacks them in a column and
// draws the icon only when the config has an icon size. The receiver is typed Any because
// the two variants get different scopes.
class TemperatureContent : Function3<Any, UiComposer, Int, Unit> {
    val variant: Int
    val config: TemperatureVariantConfig
    val temperature: Double?
    val label: String
    val showIcon: Boolean
    val showUnit: Boolean

    constructor(
        config: TemperatureVariantConfig,
        temperature: Double?,
        label: String,
        showIcon: Boolean,
        showUnit: Boolean,
    ) {
        variant = 1
        this.config = config
        this.temperature = temperature
        this.label = label
        this.showIcon = showIcon
        this.showUnit = showUnit
    }

    constructor(
        label: String,
        showIcon: Boolean,
        showUnit: Boolean,
        config: TemperatureVariantConfig,
        temperature: Double?,
    ) {
        variant = 0
        this.label = label
        this.showIcon = showIcon
        this.showUnit = showUnit
        this.config = config
        this.temperature = temperature
    }

    override fun invoke(
        p1: Any,
        p2: UiComposer,
        p3: Int,
    ) {
        if (variant == 0) {
            p1 as RowContentScope
            // A missing icon size falls back to 24f here, so this layout always draws the icon.
            MiscHelpers.weatherIcon(
                label,
                false,
                showIcon,
                showUnit,
                config.iconSize?.value ?: 24f,
                false,
                p2,
                196608,
                2,
            )
            M1_2.d(F1_2.B(EmptyModifier.instance, 4f), p2, 0)
            C_2.b(temperature, config.tempFontSize, 500, p2, 0, 0)
        } else {
            p1 as ColumnContentScope
            // The group brackets the optional icon so the composer sees the same structure whether
            // or not iconSize is set. The end call runs in both cases and must stay paired with
            // the start.
            p2.startReplaceableGroup(-1070666352)
            config.iconSize?.let {
                MiscHelpers.weatherIcon(label, false, showIcon, showUnit, it.value, false, p2, 196608, 2)
                M1_2.d(F1_2.o(EmptyModifier.instance, 4f), p2, 0)
            }
            p2.endReplaceableGroup(false)
            // The temperature is drawn the same way in both variants, after any icon.
            C_2.b(temperature, config.tempFontSize, 500, p2, 0, 0)
        }
    }
}
