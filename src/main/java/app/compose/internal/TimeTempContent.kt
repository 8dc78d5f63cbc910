/*
 * Fills one hourly column from top to bottom: the timestep's time in the location's own zone, an
 * optional weather icon and the whole-number temperature, with M1_2.d calls between them. Both
 * texts take their colour from the theme consumed through Locals.theme. Missing or unreadable data
 * shows a dash instead of failing.
 */
package app.compose.internal

import com.google.android.gms.internal.measurement.F1_2
import com.google.android.gms.internal.measurement.M1_2
import app.widget.forecast.HourlyForecastTimestep
import app.util.MiscHelpers
import layout.ColumnContentScope
import measure.TextUnits
import runtime.UiComposer
import text.FontWeightSpec
import text.TextStyleSpec
import theme.ThemeValues
import ui.Locals
import unit.TextUnitValue
import app.widget.hourly.HourlyWidgetData
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter

class TimeTempContent(
    val forecastItem: HourlyForecastTimestep,
    val dayInfo: HourlyWidgetData,
    val showIcon: Boolean,
    val showDetails: Boolean,
    val iconSize: Float,
) : Function3<ColumnContentScope, UiComposer, Int, Unit> {
    override fun invoke(
        columnScope: ColumnContentScope,
        composer: UiComposer,
        changed: Int,
    ) {
        val timeStr: String
        val rawTime = forecastItem.time
        val rawTimezone = dayInfo.locationInfo?.timezone
        // A null or blank time or timezone, or any parse or zone error, yields the em dash, so bad
        // forecast data never throws out of composition.
        timeStr =
            if (rawTime.isNullOrBlank() || rawTimezone.isNullOrBlank()) {
                "\u2014"
            } else {
                try {
                    val dt = ZonedDateTime.parse(rawTime, DateTimeFormatter.ISO_DATE_TIME)
                        .withZoneSameInstant(ZoneId.of(rawTimezone))
                    // The time is converted to the location's zone before the hour is read. Hour 0
                    // maps to 12 am, and hour 13 with minute 30 gives 1:30 pm, with a hair space
                    // before the suffix.
                    val hour12 = (dt.hour % 12).let { if (it == 0) 12 else it }
                    val amPm = if (dt.hour < 12) "am" else "pm"
                    // Only a minute of exactly 30 is shown, so 13:15 still prints 1 pm.
                    val minsSuffix = if (dt.minute == 30) ":30" else ""
                    "${hour12}${minsSuffix}\u200a$amPm"
                } catch (e: Exception) {
                    "\u2014"
                }
            }
        val themeKey = Locals.theme
        M1_2.e(
            timeStr,
            null,
            TextStyleSpec(
                (composer.consume(themeKey) as ThemeValues).textColor,
                TextUnitValue(TextUnits.sp(10)),
                FontWeightSpec(400),
                120,
            ),
            0,
            composer,
            0,
            10,
        )
        // The replaceable group wraps the optional icon so the content after it keeps its place
        // whether or not showIcon is set.
        composer.startReplaceableGroup(2105904866)
        if (showIcon) {
            M1_2.d(columnScope.fillModifier(), composer, 0)
            val animated = dayInfo.widgetConfig.isEnabled()
            MiscHelpers.weatherIcon(
                forecastItem.iconDescriptor,
                showDetails,
                forecastItem.isNight,
                animated,
                iconSize,
                false,
                composer,
                196608,
                0,
            )
        }
        composer.endReplaceableGroup(false)
        M1_2.d(F1_2.B(columnScope.fillModifier(), 32f), composer, 0)
        // toInt drops the fraction toward zero, so 21.7 shows 21 and -0.4 shows 0, each followed
        // by a hair space and a degree sign.
        M1_2.e(
            forecastItem.temp?.let { "${it.toInt()}\u200a\u00b0" } ?: "\u2014",
            null,
            TextStyleSpec(
                (composer.consume(themeKey) as ThemeValues).textColor,
                TextUnitValue(TextUnits.sp(14)),
                FontWeightSpec(500),
                120,
            ),
            0,
            composer,
            0,
            10,
        )
        M1_2.d(F1_2.o(columnScope.fillModifier(), 12f), composer, 0)
    }
}
