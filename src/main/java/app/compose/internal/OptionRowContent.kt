/*
 * Draws one option row from left to right: M1_2.a with checked and iconDescription, an M1_2.d call
 * sized 4f, the title under rowScope.weighted, and then the count badge when contentDescription is
 * true.
 */
package app.compose.internal

import badge.Badges
import com.facebook.imagepipeline.nativecode.b_2
import com.facebook.react.devsupport.C_2
import com.google.android.gms.internal.measurement.F1_2
import com.google.android.gms.internal.measurement.M1_2
import composition.ComposableLambdaFactory
import layout.RowContentScope
import runtime.UiComposer
import ui.EmptyModifier

class OptionRowContent(
    val checked: Boolean,
    val iconDescription: Boolean,
    val contentDescription: Boolean,
    val countAnimated: Int?,
    val countEndPadding: String,
) : Function3<RowContentScope, UiComposer, Int, Unit> {
    override fun invoke(
        rowScope: RowContentScope,
        composer: UiComposer,
        changed: Int,
    ) {
        M1_2.a(checked, iconDescription, composer, 0)
        val base = EmptyModifier.instance
        M1_2.d(F1_2.B(base, 4f), composer, 0)
        val modifier = rowScope.weighted(base)
        // The end padding leaves room for the count badge drawn after the title.
        val showBadge = contentDescription
        // The value 12 is passed only when the badge follows. Without a badge, 0 is passed and no
        // room is held back.
        val valueToEnd = if (showBadge) 12f else 0f
        b_2.c(
            C_2.Q(modifier, 0.0f, 0.0f, valueToEnd, 0.0f, 11),
            0,
            0,
            ComposableLambdaFactory.composableLambda(
                -1099983391,
                OptionTitle(1, countEndPadding),
                composer,
            ),
            composer,
            3072,
            6,
        )
        // countAnimated is passed on unchanged, null included, because this row does no check of
        // its own.
        if (showBadge) {
            Badges.countBadge(countAnimated, composer, 0)
        }
    }
}
