/*
 * Draws the hourly widget. HourlyContent draws the loaded state and HourlyPlaceholder draws the
 * loading blocks. Both show ResizeWidget for TOO_SMALL_2COL. Each variant's size tier comes from
 * the prefix of its enum name, and its column count from variant.columns. TimeTemp fills one
 * column per timestep, showing its time in the place's time zone.
 */
package app.widget.hourly

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import androidx.glance.GlanceModifier
import androidx.glance.layout.Alignment
import androidx.glance.layout.Box
import androidx.glance.layout.Column
import androidx.glance.layout.ColumnScope
import androidx.glance.layout.Row
import androidx.glance.layout.Spacer
import androidx.glance.layout.fillMaxHeight
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.fillMaxWidth
import androidx.glance.layout.height
import androidx.glance.layout.padding
import androidx.glance.layout.width
import androidx.glance.text.FontWeight
import app.util.locationLabel
import app.util.weatherIcon
import app.widget.forecast.HourlyForecastTimestep
import app.widget.glance.Block
import app.widget.glance.HeaderBlocks
import app.widget.glance.ResizeWidget
import app.widget.glance.WidgetHeader
import app.widget.glance.WidgetStateAvailable
import app.widget.glance.WidgetText
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter

/**
 * The hourly widget (SectionContent): the header, then one column per hour; large layouts draw 32 dp icons, medium
 * 16 dp ones and small none.
 */
@Composable
fun HourlyContent(variant: HourlyVariant, state: WidgetStateAvailable<*>) {
    if (variant == HourlyVariant.TOO_SMALL_2COL) return ResizeWidget()
    // Any data type other than HourlyWidgetData throws ClassCastException here.
    val data = state.data as HourlyWidgetData
    // Renaming a variant changes its tier. A name matching neither prefix is drawn as small.
    val large = variant.name.startsWith("LARGE")
    val medium = variant.name.startsWith("MEDIUM")
    Column(GlanceModifier.fillMaxSize()) {
        // Large layouts get 16 dp top padding instead of 12 dp and a full-width header.
        val padding = GlanceModifier.padding(start = 12.dp, top = if (large) 16.dp else 12.dp, end = 12.dp)
        Box(if (large) padding.fillMaxWidth() else padding) {
            WidgetHeader(locationLabel(data.locationInfo, data.widgetConfig), data.hazardCount)
        }
        Spacer(GlanceModifier.height(if (large) 8.dp else 4.dp))
        Row(GlanceModifier.fillMaxSize()) {
            // A null forecast draws no columns. Each column has equal weight, so 3 timesteps in a
            // 5-column variant give 3 columns, each a third wide.
            data.hourlyForecast.orEmpty().take(variant.columns).forEach {
                Column(GlanceModifier.defaultWeight().fillMaxHeight(), horizontalAlignment = Alignment.CenterHorizontally) {
                    // Icons show for large and medium layouts, and details only for medium. The 16
                    // dp size only matters for medium, since small layouts hide the icon.
                    TimeTemp(it, data, large || medium, medium, if (large) 32f else 16f)
                }
            }
        }
    }
}

/** The loading state (DotRowContent): the header's blocks over one 16 dp block per hour column. */
@Composable
fun HourlyPlaceholder(variant: HourlyVariant) {
    if (variant == HourlyVariant.TOO_SMALL_2COL) return ResizeWidget()
    Column(GlanceModifier.fillMaxSize().padding(12.dp)) {
        HeaderBlocks()
        Row(GlanceModifier.fillMaxWidth().padding(top = 18.dp)) {
            repeat(variant.columns) {
                // Every column but the first gets a 2 dp start gap.
                Column(GlanceModifier.defaultWeight().padding(start = if (it > 0) 2.dp else 0.dp)) { Block(16) }
            }
        }
    }
}

/** The local time, an optional weather icon and the temperature of one hour (TimeTempContent). */
@Composable
private fun ColumnScope.TimeTemp(
    forecastItem: HourlyForecastTimestep, data: HourlyWidgetData, showIcon: Boolean, showDetails: Boolean, iconSize: Float
) {
    val rawTime = forecastItem.time
    val rawTimezone = data.locationInfo?.timezone
    // A blank time, a missing zone or an unparsable value all show an em dash.
    val timeStr =
        if (rawTime.isBlank() || rawTimezone.isNullOrBlank()) {
            "\u2014"
        } else {
            try {
                // The instant is kept and moved into the place's zone: 05:30 UTC in a +10:00 zone
                // becomes 15:30, shown as "3:30 pm".
                val dt = ZonedDateTime.parse(rawTime, DateTimeFormatter.ISO_DATE_TIME)
                    .withZoneSameInstant(ZoneId.of(rawTimezone))
                // Hour 0 gives 12 am, 12 gives 12 pm, and 15 gives 3 pm.
                val hour12 = (dt.hour % 12).let { if (it == 0) 12 else it }
                val amPm = if (dt.hour < 12) "am" else "pm"
                // Only half past is shown, with a hair space before the suffix.
                val minsSuffix = if (dt.minute == 30) ":30" else ""
                "${hour12}${minsSuffix}\u200a$amPm"
            } catch (e: Exception) {
                "\u2014"
            }
        }
    WidgetText(timeStr, 10)
    if (showIcon) {
        // Weighted spacers above and below the icon keep it between the time and the temperature.
        Spacer(GlanceModifier.defaultWeight())
        weatherIcon(forecastItem.iconDescriptor, showDetails, forecastItem.isNight,
            data.widgetConfig.isTransparentOrSystemDefault(), iconSize, false)
    }
    Spacer(GlanceModifier.defaultWeight().width(32.dp))
    // A null temperature shows an em dash; otherwise the value's text is followed by a hair space
    // and a degree sign.
    WidgetText(forecastItem.temp?.let { "$it\u200a\u00b0" } ?: "\u2014", 14, FontWeight.Medium)
    Spacer(GlanceModifier.height(12.dp))
}
