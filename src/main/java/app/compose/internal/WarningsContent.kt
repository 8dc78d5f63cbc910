/*
 * Draws a warnings line: an image built from nightModeColor with the content description
 * "warnings", an M1_2.d call sized 4f, and forcedHoursCount as text at 10 sp with font weight 700.
 */
package app.compose.internal

import com.google.android.gms.internal.measurement.F1_2
import com.google.android.gms.internal.measurement.M1_2
import image.Images
import layout.RowContentScope
import measure.TextUnits
import runtime.UiComposer
import text.FontWeightSpec
import text.TextStyleSpec
import ui.DrawableIcon
import ui.EmptyModifier
import unit.TextUnitValue

class WarningsContent(
    val nightModeColor: Int,
    val forcedHoursCount: String,
) : Function3<RowContentScope, UiComposer, Int, Unit> {
    override fun invoke(
        rowScope: RowContentScope,
        composer: UiComposer,
        changed: Int,
    ) {
        val icon = DrawableIcon(nightModeColor)
        val modifier = EmptyModifier.instance
        Images.image(
            icon,
            "warnings",
            F1_2.o(F1_2.B(modifier, 12f), 12f),
            0,
            null,
            composer,
            48,
            24,
        )
        M1_2.d(F1_2.B(modifier, 4f), composer, 0)
        // The first style argument is null here, while TimeTempContent passes the theme text
        // colour, so this text does not take that colour from the theme itself.
        M1_2.e(
            forcedHoursCount,
            null,
            TextStyleSpec(
                null,
                TextUnitValue(TextUnits.sp(10)),
                FontWeightSpec(700),
                121,
            ),
            0,
            composer,
            0,
            10,
        )
    }
}
