/*
 * Builds one of several layouts for a daily forecast item, chosen by the variant fixed at
 * construction, and emits it through the composer handed to invoke. Most variants cast the scope
 * to RowScope and pass the observed temperature to C_2.b. They then make a call with a 12 dp
 * modifier from F1_2.B and pass the daily forecast's icon descriptor, night flag and resolved
 * widget config to weatherIcon, differing only in sizes and trailing integers. Variants 8 and 9
 * need a ColumnScope instead, and one class supplies both the outer and the nested content.
 */
package app.compose.internal

import androidx.compose.runtime.Composer
import androidx.compose.ui.unit.dp
import androidx.glance.GlanceModifier
import androidx.glance.layout.ColumnScope
import androidx.glance.layout.RowScope
import app.compose.lambdas.composableLambdaOf
import app.util.weatherIcon
import app.widget.daily.DailyWidgetData
import com.facebook.imagepipeline.nativecode.b_2
import com.facebook.react.devsupport.C_2
import com.google.android.gms.internal.measurement.D1_2
import com.google.android.gms.internal.measurement.F1_2
import com.google.android.gms.internal.measurement.M1_2
import kotlin.jvm.functions.Function3

/**
 * variant picks the branch in invoke, and any value outside 0 to 11, negatives included, takes the
 * else branch. The nested instances that variants 8 and 10 build share this same item.
 */
class ForecastDetailContent(
    val item: DailyWidgetData,
    val variant: Int,
) : Function3<Any?, Composer, Int, Unit> {
    override operator fun invoke(
        scope: Any?,
        `$composer`: Composer,
        `$changed`: Int,
    ) {
        // Variants 7, 8 and 9 also serve as the nested contents of variants 8 and 10.
        when (variant) {
            0 -> {
                // The cast is the branch's precondition: a scope that is not a RowScope, null
                // included, throws here before anything is emitted. The same holds for every other
                // branch's cast.
                scope as RowScope
                C_2.b(item.observationData?.temp, 44f, 0, `$composer`, 48, 4)
                M1_2.d(F1_2.B(GlanceModifier, 12.dp), `$composer`, 0)
                // dailyForecastData may be null. Then every ?. read below yields null, and isNight
                // == true turns the missing flag into false, so the icon call still runs.
                val it = item.dailyForecastData
                weatherIcon(
                    it?.iconDescriptor,
                    false,
                    it?.isNight == true,
                    item.widgetConfig.resolve(),
                    44.dp,
                    false,
                    `$composer`,
                    24576,
                    34,
                )
            }

            // Variants 1, 2, 3 and 7 pass identical arguments: 0f to C_2.b and 0.dp to
            // weatherIcon, with trailing integers that differ from those of variant 0.
            1 -> {
                scope as RowScope
                C_2.b(item.observationData?.temp, 0f, 0, `$composer`, 0, 6)
                M1_2.d(F1_2.B(GlanceModifier, 12.dp), `$composer`, 0)
                val it2 = item.dailyForecastData
                weatherIcon(
                    it2?.iconDescriptor,
                    false,
                    it2?.isNight == true,
                    item.widgetConfig.resolve(),
                    0.dp,
                    false,
                    `$composer`,
                    0,
                    50,
                )
            }

            2 -> {
                scope as RowScope
                C_2.b(item.observationData?.temp, 0f, 0, `$composer`, 0, 6)
                M1_2.d(F1_2.B(GlanceModifier, 12.dp), `$composer`, 0)
                val it3 = item.dailyForecastData
                weatherIcon(
                    it3?.iconDescriptor,
                    false,
                    it3?.isNight == true,
                    item.widgetConfig.resolve(),
                    0.dp,
                    false,
                    `$composer`,
                    0,
                    50,
                )
            }

            3 -> {
                scope as RowScope
                C_2.b(item.observationData?.temp, 0f, 0, `$composer`, 0, 6)
                M1_2.d(F1_2.B(GlanceModifier, 12.dp), `$composer`, 0)
                val it4 = item.dailyForecastData
                weatherIcon(
                    it4?.iconDescriptor,
                    false,
                    it4?.isNight == true,
                    item.widgetConfig.resolve(),
                    0.dp,
                    false,
                    `$composer`,
                    0,
                    50,
                )
            }

            4 -> {
                scope as RowScope
                C_2.b(item.observationData?.temp, 0f, 0, `$composer`, 0, 6)
                M1_2.d(F1_2.B(GlanceModifier, 12.dp), `$composer`, 0)
                val it5 = item.dailyForecastData
                weatherIcon(
                    it5?.iconDescriptor,
                    false,
                    it5?.isNight == true,
                    item.widgetConfig.resolve(),
                    0.dp,
                    false,
                    `$composer`,
                    0,
                    50,
                )
                // Only variant 4 follows the icon with a second 12 dp call and C_2.z.
                M1_2.d(F1_2.B(GlanceModifier, 12.dp), `$composer`, 0)
                // All six values come from the same it5 read used for the icon, and each is null
                // when dailyForecastData is null. false, 2 and 0f are fixed here.
                C_2.z(
                    it5?.tempNow,
                    it5?.nowLabel,
                    it5?.tempLater,
                    it5?.laterLabel,
                    it5?.rainMin,
                    it5?.rainMax,
                    false,
                    2,
                    0f,
                    `$composer`,
                    14155776,
                )
            }

            // Like variant 0, but with 40f and 40.dp in place of 44f and 44.dp. Variant 6 repeats
            // variant 0 exactly.
            5 -> {
                scope as RowScope
                C_2.b(item.observationData?.temp, 40f, 0, `$composer`, 48, 4)
                M1_2.d(F1_2.B(GlanceModifier, 12.dp), `$composer`, 0)
                val it7 = item.dailyForecastData
                weatherIcon(
                    it7?.iconDescriptor,
                    false,
                    it7?.isNight == true,
                    item.widgetConfig.resolve(),
                    40.dp,
                    false,
                    `$composer`,
                    24576,
                    34,
                )
            }

            6 -> {
                scope as RowScope
                C_2.b(item.observationData?.temp, 44f, 0, `$composer`, 48, 4)
                M1_2.d(F1_2.B(GlanceModifier, 12.dp), `$composer`, 0)
                val it8 = item.dailyForecastData
                weatherIcon(
                    it8?.iconDescriptor,
                    false,
                    it8?.isNight == true,
                    item.widgetConfig.resolve(),
                    44.dp,
                    false,
                    `$composer`,
                    24576,
                    34,
                )
            }

            7 -> {
                scope as RowScope
                C_2.b(item.observationData?.temp, 0f, 0, `$composer`, 0, 6)
                M1_2.d(F1_2.B(GlanceModifier, 12.dp), `$composer`, 0)
                val it9 = item.dailyForecastData
                weatherIcon(
                    it9?.iconDescriptor,
                    false,
                    it9?.isNight == true,
                    item.widgetConfig.resolve(),
                    0.dp,
                    false,
                    `$composer`,
                    0,
                    50,
                )
            }

            8 -> {
                scope as ColumnScope
                M1_2.d(scope.a(), `$composer`, 0)
                // The nested ForecastDetailContent(item, 7) casts its own scope to RowScope, so
                // D1_2.K has to invoke the lambda with a RowScope. After it, this branch passes
                // tempFeelsLike to C_2.j.
                D1_2.K(
                    null,
                    0,
                    1,
                    composableLambdaOf(1303458426, ForecastDetailContent(item, 7), `$composer`),
                    `$composer`,
                    3072,
                    3,
                )
                M1_2.d(scope.a(), `$composer`, 0)
                C_2.j(item.observationData?.tempFeelsLike, 0f, `$composer`, 0, 2)
                // Variants 8 and 9 close with F1_2.o on 12 dp, whereas the row variants use
                // F1_2.B.
                M1_2.d(F1_2.o(GlanceModifier, 12.dp), `$composer`, 0)
            }

            9 -> {
                scope as ColumnScope
                M1_2.d(scope.a(), `$composer`, 0)
                val it11 = item.dailyForecastData
                // it11 feeds C_2.A the same six forecast fields that variant 4 gives C_2.z, here
                // with 12.dp where variant 4 passes false and 2.
                C_2.A(
                    it11?.tempNow,
                    it11?.nowLabel,
                    it11?.tempLater,
                    it11?.laterLabel,
                    it11?.rainMin,
                    it11?.rainMax,
                    12.dp,
                    0f,
                    `$composer`,
                    14155776,
                    256,
                )
                M1_2.d(scope.a(), `$composer`, 0)
                // A null dailyForecastData passes a null shortText.
                C_2.m(item.dailyForecastData?.shortText, 0, `$composer`, 0, 2)
                M1_2.d(F1_2.o(GlanceModifier, 12.dp), `$composer`, 0)
            }

            10 -> {
                scope as RowScope
                // Fresh ForecastDetailContent instances for variants 8 and 9 are built on every
                // invocation. Both cast their scope to ColumnScope, so each b_2.c call must invoke
                // its lambda with one.
                b_2.c(
                    F1_2.f(GlanceModifier),
                    0,
                    0,
                    composableLambdaOf(1594370070, ForecastDetailContent(item, 8), `$composer`),
                    `$composer`,
                    3072,
                    6,
                )
                // The only 32 dp value in this file sits between the two b_2.c calls.
                M1_2.d(F1_2.B(GlanceModifier, 32.dp), `$composer`, 0)
                b_2.c(
                    F1_2.f(GlanceModifier),
                    0,
                    0,
                    composableLambdaOf(1911896141, ForecastDetailContent(item, 9), `$composer`),
                    `$composer`,
                    3072,
                    6,
                )
            }

            11 -> {
                scope as RowScope
                // Variant 11 pairs a 24f temperature with an 8 dp modifier, the only one below 12
                // dp among these branches. Like variants 1 to 3, it passes 0.dp to weatherIcon.
                C_2.b(item.observationData?.temp, 24f, 0, `$composer`, 48, 4)
                M1_2.d(F1_2.B(GlanceModifier, 8.dp), `$composer`, 0)
                val it14 = item.dailyForecastData
                weatherIcon(
                    it14?.iconDescriptor,
                    false,
                    it14?.isNight == true,
                    item.widgetConfig.resolve(),
                    0.dp,
                    false,
                    `$composer`,
                    0,
                    50,
                )
            }

            else -> {
                scope as RowScope
                // The fallback keeps 24f from variant 11 but uses the 12 dp modifier and a 40.dp
                // icon, as in variant 5.
                C_2.b(item.observationData?.temp, 24f, 0, `$composer`, 48, 4)
                M1_2.d(F1_2.B(GlanceModifier, 12.dp), `$composer`, 0)
                val it15 = item.dailyForecastData
                weatherIcon(
                    it15?.iconDescriptor,
                    false,
                    it15?.isNight == true,
                    item.widgetConfig.resolve(),
                    40.dp,
                    false,
                    `$composer`,
                    24576,
                    34,
                )
            }
        }
    }
}
