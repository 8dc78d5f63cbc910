/*
 * Emits a title through C_2.C and a subtitle through C_2.B, both given the same padding, for a row
 * or a column chosen by variant. Variant 0 casts the scope to RowScope and puts a call with a 4 dp
 * modifier from F1_2.B between the two. Every other value casts to ColumnScope and emits them back
 * to back.
 */
package app.compose.internal

import androidx.compose.runtime.Composer
import androidx.compose.ui.unit.dp
import androidx.glance.GlanceModifier
import androidx.glance.layout.ColumnScope
import androidx.glance.layout.RowScope
import com.facebook.react.devsupport.C_2
import com.google.android.gms.internal.measurement.F1_2
import com.google.android.gms.internal.measurement.M1_2
import kotlin.jvm.functions.Function3

class LabeledTextContent(
    val title: String,
    val padding: Float,
    val subtitle: String,
    val variant: Int,
) : Function3<Any?, Composer, Int, Unit> {
    override operator fun invoke(
        scope: Any?,
        `$composer`: Composer,
        `$changed`: Int,
    ) {
        when (variant) {
            0 -> {
                scope as RowScope
                C_2.C(title, padding, `$composer`)
                M1_2.d(F1_2.B(GlanceModifier, 4.dp), `$composer`, 0)
                C_2.B(subtitle, padding, `$composer`)
            }

            else -> {
                // Any nonzero variant, negatives included, needs a ColumnScope here, or the cast
                // throws.
                scope as ColumnScope
                C_2.C(title, padding, `$composer`)
                C_2.B(subtitle, padding, `$composer`)
            }
        }
    }
}
