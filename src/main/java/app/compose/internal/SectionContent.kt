/*
 * Renders a section as a header box followed by a body drawn by D1_2.H with the given label and
 * count. Each of the three flag cases sets its own numbers for the header box, for the M1_2.d call
 * between header and body, and for the body call. Each case also hands the matching index 0, 1 or
 * 2 to SectionHeader, so header and body stay in step.
 */
package app.compose.internal

import com.facebook.react.devsupport.C_2
import com.google.android.gms.internal.measurement.D1_2
import com.google.android.gms.internal.measurement.F1_2
import com.google.android.gms.internal.measurement.M1_2
import composition.ComposableLambdaFactory
import container.Containers
import layout.ColumnContentScope
import runtime.UiComposer
import ui.EmptyModifier
import app.widget.hourly.HourlyWidgetData

/**
 * A header followed by the section body; [flags] selects one of three paddings and body layouts.
 */
class SectionContent(
    val count: Int,
    val flags: Int,
    val label: HourlyWidgetData,
    val badgeIcon: Int?,
    val badgeText: String,
) : Function3<ColumnContentScope, UiComposer, Int, Unit> {
    override fun invoke(
        columnScope: ColumnContentScope,
        composer: UiComposer,
        changed: Int,
    ) {
        // Only 0 and 1 are matched. The value 2 and any other value, negative ones included, take
        // the last branch.
        when (flags) {
            0 -> {
                val modifier = EmptyModifier.instance
                // Unlike the other two branches, this header modifier is also wrapped in F1_2.h,
                // and its second float is 16 rather than 12.
                Containers.box(
                    F1_2.h(C_2.Q(modifier, 12f, 16f, 12f, 0.0f, 8)),
                    null,
                    ComposableLambdaFactory.composableLambda(
                        -1769175129,
                        SectionHeader(badgeText, badgeIcon, label, 0),
                        composer,
                    ),
                    composer,
                    384,
                )
                M1_2.d(F1_2.o(modifier, 8f), composer, 0)
                D1_2.H(label, count, true, false, 32f, 0, composer, 221568, 8)
            }

            1 -> {
                val modifier = EmptyModifier.instance
                Containers.box(
                    C_2.Q(modifier, 12f, 12f, 12f, 0.0f, 8),
                    null,
                    ComposableLambdaFactory.composableLambda(
                        664332213,
                        SectionHeader(badgeText, badgeIcon, label, 1),
                        composer,
                    ),
                    composer,
                    384,
                )
                M1_2.d(F1_2.o(modifier, 4f), composer, 0)
                D1_2.H(label, count, true, true, 16f, 0, composer, 224640, 0)
            }

            else -> {
                val modifier = EmptyModifier.instance
                // Each branch uses its own composableLambda key, so the three header lambdas are
                // never keyed alike even though they build the same SectionHeader type.
                Containers.box(
                    C_2.Q(modifier, 12f, 12f, 12f, 0.0f, 8),
                    null,
                    ComposableLambdaFactory.composableLambda(
                        1989244621,
                        SectionHeader(badgeText, badgeIcon, label, 2),
                        composer,
                    ),
                    composer,
                    384,
                )
                M1_2.d(F1_2.o(modifier, 4f), composer, 0)
                D1_2.H(label, count, false, false, 0.0f, 0, composer, 196992, 24)
            }
        }
    }
}
