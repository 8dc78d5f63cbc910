/*
 * Fills a row with a fixed "Feels like " label and the feels-like value, with a call on a 4 dp
 * modifier from F1_2.B between them. Both texts read textColor from the theme through the composer
 * and use alpha as their size in sp. Only the weight differs: normal for the label and bold for
 * the value.
 */
package app.compose.internal

import androidx.compose.runtime.Composer
import androidx.compose.runtime.InternalComposeApi
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.glance.GlanceModifier
import androidx.glance.layout.RowScope
import androidx.glance.text.FontWeight
import androidx.glance.text.TextStyle
import app.theme.LocalThemeCompositionLocal
import com.google.android.gms.internal.measurement.F1_2
import com.google.android.gms.internal.measurement.M1_2
import kotlin.jvm.functions.Function3

class FeelsLikeContent(
    val alpha: Float,
    val feelsLike: Double?,
) : Function3<RowScope, Composer, Int, Unit> {
    @OptIn(InternalComposeApi::class)
    override operator fun invoke(
        `$this$Row`: RowScope,
        `$composer`: Composer,
        `$changed`: Int,
    ) {
        M1_2.e(
            "Feels like ",
            null,
            TextStyle(
                color =
                    `$composer`.consume(LocalThemeCompositionLocal).textColor,
                fontSize = alpha.sp,
                fontWeight = FontWeight.Normal,
            ),
            0,
            `$composer`,
            6,
            10,
        )
        M1_2.d(F1_2.B(GlanceModifier, 4.dp), `$composer`, 0)
        // A value of 21.5 gives "21.5", a hair space (U+200A) and "°". A value of 21.0 keeps its
        // ".0" because the Double is formatted as it is, and null gives an em dash.
        M1_2.e(
            if (feelsLike != null) {
                "$feelsLike\u200a°"
            } else {
                "—"
            },
            null,
            TextStyle(
                color =
                    `$composer`.consume(LocalThemeCompositionLocal).textColor,
                fontSize = alpha.sp,
                fontWeight = FontWeight.Bold,
            ),
            0,
            `$composer`,
            0,
            10,
        )
    }
}
