package app.widget.hourly

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import androidx.glance.GlanceModifier
import androidx.glance.layout.Alignment
import androidx.glance.layout.Column
import androidx.glance.layout.Row
import androidx.glance.layout.Spacer
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.height
import androidx.glance.layout.padding
import androidx.glance.layout.width
import androidx.glance.text.FontWeight
import app.util.locationLabel
import app.util.weatherIcon
import app.widget.forecast.HourlyForecastTimestep
import app.widget.glance.ResizeWidget
import app.widget.glance.WarningsCount
import app.widget.glance.WidgetStateAvailable
import app.widget.glance.WidgetText
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter

/** The hourly widget: place and warnings over one column per hour (time, icon, temperature). */
@Composable
fun HourlyContent(variant: Style2, state: WidgetStateAvailable<*>) {
    if (variant == Style2.TOO_SMALL_2COL) return ResizeWidget()
    val data = state.data as HourlyWidgetData
    Column(GlanceModifier.fillMaxSize().padding(12.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            WidgetText(locationLabel(data.locationInfo, data.widgetConfig), 12, FontWeight.Bold)
            Spacer(GlanceModifier.width(8.dp))
            WarningsCount(data.hazardCount)
        }
        Spacer(GlanceModifier.height(4.dp))
        Row(GlanceModifier.fillMaxSize()) {
            data.hourlyForecast.orEmpty().take(variant.columns).forEach {
                Column(GlanceModifier.defaultWeight(), horizontalAlignment = Alignment.CenterHorizontally) {
                    TimeTemp(it, data.locationInfo?.timezone, variant.name.startsWith("SMALL").not())
                }
            }
        }
    }
}

/** The local time, an optional weather icon and the temperature of one hour. */
@Composable
private fun TimeTemp(forecastItem: HourlyForecastTimestep, rawTimezone: String?, showIcon: Boolean) {
    val rawTime = forecastItem.time
    // A missing or blank time or timezone shows an em dash instead of a time.
    val timeStr =
        if (rawTime.isBlank() || rawTimezone.isNullOrBlank()) {
            "\u2014"
        } else {
            try {
                val dt = ZonedDateTime.parse(rawTime, DateTimeFormatter.ISO_DATE_TIME)
                    .withZoneSameInstant(ZoneId.of(rawTimezone))
                // Hour 0 shows as 12 am, hour 12 as 12 pm and hour 13 as 1 pm.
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
    if (showIcon) weatherIcon(forecastItem.iconDescriptor, forecastItem.isNight, true, false, 24f, true)
    WidgetText(forecastItem.temp?.let { "$it\u200a\u00b0" } ?: "\u2014", 14, FontWeight.Medium)
}
