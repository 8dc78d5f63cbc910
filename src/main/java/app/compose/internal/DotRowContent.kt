/*
 * Composable content that draws a row of dot cells sized by the widget variant, or a column that
 * puts a header lambda above that same row. The column branch does not draw the row itself. It
 * wraps a second DotRowContent of kind 0 in a composable lambda and hands it on, so both cases
 * share one cell loop.
 */
package app.compose.internal

import com.facebook.imagepipeline.nativecode.b_2
import com.facebook.react.devsupport.C_2
import com.google.android.gms.internal.measurement.D1_2
import com.google.android.gms.internal.measurement.F1_2
import composition.ComposableLambdaFactory
import layout.ColumnContentScope
import layout.RowContentScope
import runtime.UiComposer
import ui.EmptyModifier
import widget.WidgetVariant

/**
 * Kind 0 draws a row of dot cells whose count depends on [variant]; any other kind draws a
 * column with a leading row followed by that dot row.
 */
class DotRowContent(val variant: WidgetVariant, val kind: Int) :
    Function3<Any, UiComposer, Int, Unit> {
    override fun invoke(
        scope: Any,
        composer: UiComposer,
        changed: Int,
    ) {
        when (kind) {
            0 -> {
                val rowScope = scope as RowContentScope
                val count: Int
                // The count repeats every five ordinals, so ordinal 7 falls in the 2, 7, 12 group
                // and gets 5 cells. Ordinal 15 gets 2, and any ordinal above 15 throws
                // NoWhenBranchMatchedException.
                when (variant.ordinal) {
                    0, 5, 10 -> {
                        count = 3
                    }

                    1, 6, 11 -> {
                        count = 4
                    }

                    2, 7, 12 -> {
                        count = 5
                    }

                    3, 8, 13 -> {
                        count = 7
                    }

                    4, 9, 14 -> {
                        count = 9
                    }

                    15 -> {
                        count = 2
                    }

                    else -> throw NoWhenBranchMatchedException()
                }
                var index = 0
                // Every cell gets the same rowScope.weighted modifier. Only the first cell passes
                // 0 instead of 2 as the first float to C_2.Q, so a count of 3 passes 0, 2, 2.
                while (index < count) {
                    b_2.c(
                        C_2.Q(
                            rowScope.weighted(EmptyModifier.instance),
                            if (index > 0) 2f else 0f,
                            0.0f,
                            0.0f,
                            0.0f,
                            14,
                        ),
                        0,
                        1,
                        ComposableSingletons.lambda,
                        composer,
                        3072,
                        2,
                    )
                    index += 1
                }
            }

            else -> {
                // This only checks the receiver: a scope of any other type throws
                // ClassCastException before anything is drawn.
                scope as ColumnContentScope
                D1_2.K(null, 0, 0, ComposableSingletons.headerLambda, composer, 3072, 7)
                D1_2.K(
                    C_2.Q(F1_2.h(EmptyModifier.instance), 0.0f, 18f, 0.0f, 0.0f, 13),
                    1,
                    0,
                    ComposableLambdaFactory.composableLambda(-1213144803, DotRowContent(variant, 0), composer),
                    composer,
                    3072,
                    4,
                )
            }
        }
    }
}
