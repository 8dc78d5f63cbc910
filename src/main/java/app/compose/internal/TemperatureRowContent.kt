/*
 * Row counterpart of TemperatureColumnContent: it passes StackDirection.COLUMN, builds its gaps
 * with F1_2.B instead of F1_2.o, and always passes the daily high and low pair to C_2.l, since it
 * has no spacer flag.
 */
package app.compose.internal

import com.facebook.react.devsupport.C_2
import com.google.android.gms.internal.measurement.F1_2
import com.google.android.gms.internal.measurement.M1_2
import layout.RowContentScope
import runtime.UiComposer
import ui.ModifierFactory

class TemperatureRowContent(
    @JvmField val currentHigh: Double?,
    @JvmField val highUnit: String?,
    @JvmField val iconSize: Float,
    @JvmField val spacing: Float,
    @JvmField val currentLow: Double?,
    @JvmField val lowUnit: String?,
    @JvmField val dayHigh: Double?,
    @JvmField val dayLow: Double?,
) : Function3<RowContentScope, UiComposer, Int, Unit> {

    override fun invoke(rowScope: RowContentScope, composer: UiComposer, changed: Int) {
        val style = StackDirection.COLUMN
        // The same truncation applies here, so 18.9 becomes 18 before it is passed with the unit
        // string.
        C_2.k(currentHigh?.toInt(), "\u00b0", highUnit, style, iconSize, composer, 3120)
        val modifier = ModifierFactory.EMPTY
        M1_2.d(F1_2.B(modifier, spacing), composer, 0)
        C_2.k(currentLow?.toInt(), "\u00b0", lowUnit, style, iconSize, composer, 3120)
        M1_2.d(F1_2.B(modifier, spacing), composer, 0)
        C_2.l(dayHigh, dayLow, style, iconSize, composer, 384)
    }
}
