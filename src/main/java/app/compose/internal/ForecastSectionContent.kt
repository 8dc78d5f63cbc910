/*
 * Renders the column body of a forecast section by branching on caseIndex and issuing a fixed
 * sequence of composer calls for the chosen case. Each case from 0 to 11 unpacks DailyWidgetData
 * from payload and sends the heading, the header icon and the two dark-mode flags to M1_2.c. All
 * of those cases except 8 and 9 then wrap a ForecastSectionDetails for the same data through
 * ComposableLambdas.create and pass it to D1_2.K, followed by case-specific condition, temperature
 * and summary calls. The instance holds only its constructor values, so it takes the same branch
 * on every call. Any other index uses the fallback inputs: a Double? value and a
 * ForecastTextStyle.
 */
package app.compose.internal

import app.widget.daily.DailyWidgetData
import com.facebook.react.devsupport.C_2
import com.google.android.gms.internal.measurement.D1_2
import com.google.android.gms.internal.measurement.F1_2
import com.google.android.gms.internal.measurement.M1_2
import lambdas.ComposableLambdas
import layout.ColumnContentScope
import runtime.UiComposer
import ui.ModifierFactory

/**
 * Column content of a forecast section; [caseIndex] selects which layout is drawn.
 * [payload] is the widget data (a temperature value in the fallback layout) and
 * [heading] the section title (the text style in the fallback layout).
 */
class ForecastSectionContent(
    @JvmField val caseIndex: Int,
    @JvmField val payload: Any?,
    @JvmField val heading: Any?,
) : Function3<ColumnContentScope, UiComposer, Int, Unit> {

    /**
     * Casts happen inside each branch, so a wrong input type fails only when that branch runs. In
     * cases 0 to 11, a null or non-DailyWidgetData payload, or a non-null heading that is not a
     * String, throws instead of reaching the composer.
     */
    override fun invoke(columnScope: ColumnContentScope, composer: UiComposer, changed: Int) {
        when (caseIndex) {
            0 -> {
                // Cases 0 to 11 repeat this same prefix of payload cast, settings, flags, icon and
                // header call, so a change to the header must be made in all twelve branches.
                val data = payload as DailyWidgetData
                val settings = data.settings
                val isDark = settings.isDark
                val darkAndNonTransparent = settings.isDarkAndNonTransparent()
                val icon = data.headerIcon
                // The third argument is true in cases 0 to 7 and false in cases 8 to 11; the
                // header call is otherwise identical in every case.
                M1_2.c(heading as String?, icon, true, isDark, darkAndNonTransparent, composer, 384)
                val modifier = ModifierFactory.EMPTY
                // The item straight after the header uses the scope's fillModifier(), while the
                // fixed gaps elsewhere use F1_2.o on the EMPTY modifier with 2f or 12f.
                M1_2.d(columnScope.fillModifier(), composer, 0)
                val spacing = 2f
                // Cases 0, 5 and 6 pass C_2.Q built from the 2f spacing, with 2 as the last
                // argument. Cases 1 to 4, 10 and 11 pass null with 3, and case 7 passes F1_2.f
                // with 6.
                D1_2.K(
                    C_2.Q(modifier, 0.0f, 0.0f, 0.0f, spacing, 7), 0, 1,
                    ComposableLambdas.create(-1019576870, ForecastSectionDetails(data, 0), composer),
                    composer, 3072, 2,
                )
                // current may be null; the safe call then passes a null condition and C_2.j still
                // runs.
                val current = data.current
                // Case 0 passes 14.0f here and as the eighth C_2.A argument, while cases 5 and 6
                // pass 0.0f in both places.
                C_2.j(current?.condition, 14.0f, composer, 48, 0)
                M1_2.d(F1_2.o(modifier, spacing), composer, 0)
                // temperatures is read once and shared by C_2.A and the summary call. When it is
                // null, all six temperature arguments and the summary become null, yet both calls
                // still run.
                val temperatures = data.temperatures
                C_2.A(
                    temperatures?.currentHigh, temperatures?.highUnit,
                    temperatures?.currentLow, temperatures?.lowUnit,
                    temperatures?.dayHigh, temperatures?.dayLow,
                    0.0f, 14.0f, composer, 102236160, 128,
                )
                M1_2.d(columnScope.fillModifier(), composer, 0)
                // The second argument is 1, with trailing 48 and 0, in most cases; case 10 passes
                // 0 with 0 and 2, and case 11 passes 3.
                C_2.m(temperatures?.summary, 1, composer, 48, 0)
                // Cases 0 to 6 and 8 to 11 all end with this 12f item; case 7 and the fallback end
                // without it.
                M1_2.d(F1_2.o(modifier, 12f), composer, 0)
            }

            // Case 1 has only the header, the details block and the summary, with no condition or
            // temperature calls; case 4 repeats it with another lambda key and details index.
            1 -> {
                val data = payload as DailyWidgetData
                val settings = data.settings
                val isDark = settings.isDark
                val darkAndNonTransparent = settings.isDarkAndNonTransparent()
                val icon = data.headerIcon
                M1_2.c(heading as String?, icon, true, isDark, darkAndNonTransparent, composer, 384)
                val modifier = ModifierFactory.EMPTY
                M1_2.d(columnScope.fillModifier(), composer, 0)
                D1_2.K(
                    null, 0, 1,
                    ComposableLambdas.create(-588769602, ForecastSectionDetails(data, 1), composer),
                    composer, 3072, 3,
                )
                M1_2.d(columnScope.fillModifier(), composer, 0)
                val temperatures = data.temperatures
                C_2.m(temperatures?.summary, 1, composer, 48, 0)
                M1_2.d(F1_2.o(modifier, 12f), composer, 0)
            }

            // Cases 2 and 3 follow the same sequence and differ only in the Boolean given to
            // C_2.z: false here and true in case 3.
            2 -> {
                val data = payload as DailyWidgetData
                val settings = data.settings
                val isDark = settings.isDark
                val darkAndNonTransparent = settings.isDarkAndNonTransparent()
                val icon = data.headerIcon
                M1_2.c(heading as String?, icon, true, isDark, darkAndNonTransparent, composer, 384)
                val modifier = ModifierFactory.EMPTY
                M1_2.d(columnScope.fillModifier(), composer, 0)
                D1_2.K(
                    null, 0, 1,
                    ComposableLambdas.create(619148573, ForecastSectionDetails(data, 2), composer),
                    composer, 3072, 3,
                )
                // Here the 2f value is used only for the gaps around the condition and as a C_2.z
                // argument, since the details block takes null rather than a C_2.Q modifier.
                val spacing = 2f
                M1_2.d(F1_2.o(modifier, spacing), composer, 0)
                val current = data.current
                // The condition call here passes 0.0f with trailing 0 and 2, not case 0's 14.0f
                // with 48 and 0.
                C_2.j(current?.condition, 0.0f, composer, 0, 2)
                M1_2.d(F1_2.o(modifier, spacing), composer, 0)
                val temperatures = data.temperatures
                // C_2.z takes a Boolean and two floats after the six temperature values, with
                // spacing as the first float; cases 0, 5 and 6 use C_2.A with two floats instead.
                C_2.z(
                    temperatures?.currentHigh, temperatures?.highUnit,
                    temperatures?.currentLow, temperatures?.lowUnit,
                    temperatures?.dayHigh, temperatures?.dayLow,
                    false, spacing, 0.0f, composer, 14155776,
                )
                M1_2.d(columnScope.fillModifier(), composer, 0)
                C_2.m(temperatures?.summary, 1, composer, 48, 0)
                M1_2.d(F1_2.o(modifier, 12f), composer, 0)
            }

            // Same sequence as case 2, except that C_2.z receives true.
            3 -> {
                val data = payload as DailyWidgetData
                val settings = data.settings
                val isDark = settings.isDark
                val darkAndNonTransparent = settings.isDarkAndNonTransparent()
                val icon = data.headerIcon
                M1_2.c(heading as String?, icon, true, isDark, darkAndNonTransparent, composer, 384)
                val modifier = ModifierFactory.EMPTY
                M1_2.d(columnScope.fillModifier(), composer, 0)
                D1_2.K(
                    null, 0, 1,
                    ComposableLambdas.create(1827066748, ForecastSectionDetails(data, 3), composer),
                    composer, 3072, 3,
                )
                val spacing = 2f
                M1_2.d(F1_2.o(modifier, spacing), composer, 0)
                val current = data.current
                C_2.j(current?.condition, 0.0f, composer, 0, 2)
                M1_2.d(F1_2.o(modifier, spacing), composer, 0)
                val temperatures = data.temperatures
                C_2.z(
                    temperatures?.currentHigh, temperatures?.highUnit,
                    temperatures?.currentLow, temperatures?.lowUnit,
                    temperatures?.dayHigh, temperatures?.dayLow,
                    true, spacing, 0.0f, composer, 14155776,
                )
                M1_2.d(columnScope.fillModifier(), composer, 0)
                C_2.m(temperatures?.summary, 1, composer, 48, 0)
                M1_2.d(F1_2.o(modifier, 12f), composer, 0)
            }

            // Same layout as case 1 (header, details block, summary and closing gap), with its own
            // lambda key and details index 4.
            4 -> {
                val data = payload as DailyWidgetData
                val settings = data.settings
                val isDark = settings.isDark
                val darkAndNonTransparent = settings.isDarkAndNonTransparent()
                val icon = data.headerIcon
                M1_2.c(heading as String?, icon, true, isDark, darkAndNonTransparent, composer, 384)
                val modifier = ModifierFactory.EMPTY
                M1_2.d(columnScope.fillModifier(), composer, 0)
                D1_2.K(
                    null, 0, 1,
                    ComposableLambdas.create(-25558873, ForecastSectionDetails(data, 4), composer),
                    composer, 3072, 3,
                )
                M1_2.d(columnScope.fillModifier(), composer, 0)
                val temperatures = data.temperatures
                C_2.m(temperatures?.summary, 1, composer, 48, 0)
                M1_2.d(F1_2.o(modifier, 12f), composer, 0)
            }

            // Cases 5 and 6 match, except that case 6 has no 2f gap between the details block and
            // the condition call.
            5 -> {
                val data = payload as DailyWidgetData
                val settings = data.settings
                val isDark = settings.isDark
                val darkAndNonTransparent = settings.isDarkAndNonTransparent()
                val icon = data.headerIcon
                M1_2.c(heading as String?, icon, true, isDark, darkAndNonTransparent, composer, 384)
                val modifier = ModifierFactory.EMPTY
                M1_2.d(columnScope.fillModifier(), composer, 0)
                val spacing = 2f
                D1_2.K(
                    C_2.Q(modifier, 0.0f, 0.0f, 0.0f, spacing, 7), 0, 1,
                    ComposableLambdas.create(1182359302, ForecastSectionDetails(data, 5), composer),
                    composer, 3072, 2,
                )
                M1_2.d(F1_2.o(modifier, spacing), composer, 0)
                val current = data.current
                C_2.j(current?.condition, 0.0f, composer, 0, 2)
                M1_2.d(F1_2.o(modifier, spacing), composer, 0)
                val temperatures = data.temperatures
                C_2.A(
                    temperatures?.currentHigh, temperatures?.highUnit,
                    temperatures?.currentLow, temperatures?.lowUnit,
                    temperatures?.dayHigh, temperatures?.dayLow,
                    0.0f, 0.0f, composer, 1572864, 384,
                )
                M1_2.d(columnScope.fillModifier(), composer, 0)
                C_2.m(temperatures?.summary, 1, composer, 48, 0)
                M1_2.d(F1_2.o(modifier, 12f), composer, 0)
            }

            6 -> {
                val data = payload as DailyWidgetData
                val settings = data.settings
                val isDark = settings.isDark
                val darkAndNonTransparent = settings.isDarkAndNonTransparent()
                val icon = data.headerIcon
                M1_2.c(heading as String?, icon, true, isDark, darkAndNonTransparent, composer, 384)
                val modifier = ModifierFactory.EMPTY
                M1_2.d(columnScope.fillModifier(), composer, 0)
                val spacing = 2f
                D1_2.K(
                    C_2.Q(modifier, 0.0f, 0.0f, 0.0f, spacing, 7), 0, 1,
                    ComposableLambdas.create(-1904689819, ForecastSectionDetails(data, 6), composer),
                    composer, 3072, 2,
                )
                // Unlike case 5, the condition call here follows the details block directly.
                val current = data.current
                C_2.j(current?.condition, 0.0f, composer, 0, 2)
                M1_2.d(F1_2.o(modifier, spacing), composer, 0)
                val temperatures = data.temperatures
                C_2.A(
                    temperatures?.currentHigh, temperatures?.highUnit,
                    temperatures?.currentLow, temperatures?.lowUnit,
                    temperatures?.dayHigh, temperatures?.dayLow,
                    0.0f, 0.0f, composer, 1572864, 384,
                )
                M1_2.d(columnScope.fillModifier(), composer, 0)
                C_2.m(temperatures?.summary, 1, composer, 48, 0)
                M1_2.d(F1_2.o(modifier, 12f), composer, 0)
            }

            // Case 7 issues only the header and the details block on
            // F1_2.f(ModifierFactory.EMPTY), with no fill item, condition, temperatures, summary
            // or closing gap.
            7 -> {
                val data = payload as DailyWidgetData
                val settings = data.settings
                val isDark = settings.isDark
                val darkAndNonTransparent = settings.isDarkAndNonTransparent()
                val icon = data.headerIcon
                M1_2.c(heading as String?, icon, true, isDark, darkAndNonTransparent, composer, 384)
                // The details index is 10 here, not 7, and cases 10 and 11 pass 11 and 12. So from
                // case 7 on, ForecastSectionDetails does not receive caseIndex, while cases 0 to 6
                // pass their own index.
                D1_2.K(
                    F1_2.f(ModifierFactory.EMPTY), 0, 0,
                    ComposableLambdas.create(-94733152, ForecastSectionDetails(data, 10), composer),
                    composer, 3072, 6,
                )
            }

            // Cases 8 to 11 switch the header flag to false. Case 8 has no details block and
            // passes only the current temperature, with 24.0f, before the closing gap.
            8 -> {
                val data = payload as DailyWidgetData
                val settings = data.settings
                val isDark = settings.isDark
                val darkAndNonTransparent = settings.isDarkAndNonTransparent()
                val icon = data.headerIcon
                M1_2.c(heading as String?, icon, false, isDark, darkAndNonTransparent, composer, 384)
                val modifier = ModifierFactory.EMPTY
                M1_2.d(columnScope.fillModifier(), composer, 0)
                val current = data.current
                // current?.temperature is null when current is null, and C_2.b is still called;
                // the third argument is 0 here, against 500 in the fallback.
                C_2.b(current?.temperature, 24.0f, 0, composer, 48, 4)
                M1_2.d(F1_2.o(modifier, 12f), composer, 0)
            }

            // Case 9 is case 8 with a fill item and the summary added before the closing gap.
            9 -> {
                val data = payload as DailyWidgetData
                val settings = data.settings
                val isDark = settings.isDark
                val darkAndNonTransparent = settings.isDarkAndNonTransparent()
                val icon = data.headerIcon
                M1_2.c(heading as String?, icon, false, isDark, darkAndNonTransparent, composer, 384)
                val modifier = ModifierFactory.EMPTY
                M1_2.d(columnScope.fillModifier(), composer, 0)
                val current = data.current
                C_2.b(current?.temperature, 24.0f, 0, composer, 48, 4)
                M1_2.d(columnScope.fillModifier(), composer, 0)
                val temperatures = data.temperatures
                C_2.m(temperatures?.summary, 1, composer, 48, 0)
                M1_2.d(F1_2.o(modifier, 12f), composer, 0)
            }

            // Case 10 matches case 4 except for the false header flag, details index 11 and the
            // summary arguments 0, 0 and 2.
            10 -> {
                val data = payload as DailyWidgetData
                val settings = data.settings
                val isDark = settings.isDark
                val darkAndNonTransparent = settings.isDarkAndNonTransparent()
                val icon = data.headerIcon
                M1_2.c(heading as String?, icon, false, isDark, darkAndNonTransparent, composer, 384)
                val modifier = ModifierFactory.EMPTY
                M1_2.d(columnScope.fillModifier(), composer, 0)
                D1_2.K(
                    null, 0, 1,
                    ComposableLambdas.create(779399942, ForecastSectionDetails(data, 11), composer),
                    composer, 3072, 3,
                )
                M1_2.d(columnScope.fillModifier(), composer, 0)
                val temperatures = data.temperatures
                C_2.m(temperatures?.summary, 0, composer, 0, 2)
                M1_2.d(F1_2.o(modifier, 12f), composer, 0)
            }

            // Case 11 matches case 10 except for details index 12 and the summary arguments 3, 48
            // and 0.
            11 -> {
                val data = payload as DailyWidgetData
                val settings = data.settings
                val isDark = settings.isDark
                val darkAndNonTransparent = settings.isDarkAndNonTransparent()
                val icon = data.headerIcon
                M1_2.c(heading as String?, icon, false, isDark, darkAndNonTransparent, composer, 384)
                val modifier = ModifierFactory.EMPTY
                M1_2.d(columnScope.fillModifier(), composer, 0)
                D1_2.K(
                    null, 0, 1,
                    ComposableLambdas.create(1987318117, ForecastSectionDetails(data, 12), composer),
                    composer, 3072, 3,
                )
                M1_2.d(columnScope.fillModifier(), composer, 0)
                val temperatures = data.temperatures
                C_2.m(temperatures?.summary, 3, composer, 48, 0)
                M1_2.d(F1_2.o(modifier, 12f), composer, 0)
            }

            else -> {
                // Any caseIndex outside 0 to 11, including negative ones, lands here. heading must
                // then be a non-null ForecastTextStyle, or the cast throws, and only its fontSize
                // is used.
                val fontSize = (heading as ForecastTextStyle).fontSize
                // payload is cast to Double?, so null passes through, while a boxed Int or any
                // other non-Double throws ClassCastException; no header is issued in this branch.
                C_2.b(payload as Double?, fontSize, 500, composer, 0, 0)
            }
        }
    }
}
