/*
 * Stacks a placeholder sized by value, an M1_2.d call sized 4f and an F1_2.a call sized by range,
 * in that order. The value is passed both as a raw Float and as a DpValue.
 */
package app.compose.internal

import block.Blocks
import com.google.android.gms.internal.measurement.F1_2
import com.google.android.gms.internal.measurement.M1_2
import layout.ColumnContentScope
import runtime.UiComposer
import ui.EmptyModifier
import unit.DpValue

class SpacedContent(val value: Float, val range: Float) :
    Function3<ColumnContentScope, UiComposer, Int, Unit> {
    override fun invoke(
        columnScope: ColumnContentScope,
        composer: UiComposer,
        changed: Int,
    ) {
        Blocks.placeholder(value, DpValue(value), composer, 0, 0)
        M1_2.d(F1_2.o(EmptyModifier.instance, 4f), composer, 0)
        F1_2.a(null, DpValue(range), composer, 0, 1)
    }
}
