/*
 * Passes a current high and a current low temperature to C_2.k with StackDirection.ROW, each
 * truncated to an Int and given a degree-sign suffix with its own unit, with an F1_2.o spacing
 * item between them. The daily high and low pair goes to C_2.l, after a second gap, only when
 * spacer is true.
 */
package app.compose.internal

import com.facebook.react.devsupport.C_2
import com.google.android.gms.internal.measurement.F1_2
import com.google.android.gms.internal.measurement.M1_2
import layout.ColumnContentScope
import runtime.UiComposer
import ui.ModifierFactory

class TemperatureColumnContent(
    @JvmField val currentHigh: Double?,
    @JvmField val highUnit: String?,
    @JvmField val iconSize: Float,
    @JvmField val spacing: Float,
    @JvmField val currentLow: Double?,
    @JvmField val lowUnit: String?,
    @JvmField val spacer: Boolean,
    @JvmField val dayHigh: Double?,
    @JvmField val dayLow: Double?,
) : Function3<ColumnContentScope, UiComposer, Int, Unit> {

    override fun invoke(columnScope: ColumnContentScope, composer: UiComposer, changed: Int) {
        val style = StackDirection.ROW
        // toInt truncates toward zero, so 21.7 gives 21 and -3.9 gives -3; a null value stays
        // null.
        C_2.k(currentHigh?.toInt(), "\u00b0", highUnit, style, iconSize, composer, 3120)
        val modifier = ModifierFactory.EMPTY
        M1_2.d(F1_2.o(modifier, spacing), composer, 0)
        C_2.k(currentLow?.toInt(), "\u00b0", lowUnit, style, iconSize, composer, 3120)
        if (spacer) {
            M1_2.d(F1_2.o(modifier, spacing), composer, 0)
            C_2.l(dayHigh, dayLow, style, iconSize, composer, 384)
        }
    }
}
