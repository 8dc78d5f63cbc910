package app.widget.daily

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import androidx.glance.GlanceModifier
import androidx.glance.layout.Alignment
import androidx.glance.layout.Column
import androidx.glance.layout.Row
import androidx.glance.layout.Spacer
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.padding
import androidx.glance.layout.width
import androidx.glance.text.FontWeight
import app.util.locationLabel
import app.util.weatherIcon
import app.widget.glance.FeelsLike
import app.widget.glance.LabeledValue
import app.widget.glance.RainAmount
import app.widget.glance.ResizeWidget
import app.widget.glance.TemperatureText
import app.widget.glance.WarningsCount
import app.widget.glance.WidgetStateAvailable
import app.widget.glance.WidgetText

/**
 * The daily widget: place, icon and observed temperature; from 172 dp wide the now/later
 * forecast, with more rows the rain range, short text and feels-like.
 */
@Composable
fun DailyContent(variant: Variant, state: WidgetStateAvailable<*>) {
    if (variant == Variant.TOO_SMALL) return ResizeWidget()
    val data = state.data as DailyWidgetData
    val daily = data.dailyForecastData
    val width = variant.name.split('_')[1].toInt()
    val rows = if (variant == Variant.V_94_76) 1 else variant.name.last().digitToInt()
    Column(GlanceModifier.fillMaxSize().padding(12.dp)) {
        WidgetText(locationLabel(data.locationInfo, data.widgetConfig), 12, FontWeight.Bold)
        Row(verticalAlignment = Alignment.CenterVertically) {
            weatherIcon(daily?.iconDescriptor, daily?.isNight == true, true, false, 32f, true)
            Spacer(GlanceModifier.width(4.dp))
            TemperatureText(data.observationData?.temp, 24)
            if (width >= 172) {
                Spacer(GlanceModifier.width(12.dp))
                LabeledValue(daily?.tempNow?.toInt(), "\u00b0", daily?.nowLabel, 12)
                Spacer(GlanceModifier.width(12.dp))
                LabeledValue(daily?.tempLater?.toInt(), "\u00b0", daily?.laterLabel, 12)
            }
            if (width >= 302) {
                Spacer(GlanceModifier.width(12.dp))
                RainAmount(daily?.rainMin, daily?.rainMax, 12)
            }
        }
        if (rows >= 2) {
            if (width < 302) RainAmount(daily?.rainMin, daily?.rainMax, 12)
            if (width >= 172) WidgetText(daily?.shortText ?: "\u2014", 12)
        }
        if (rows >= 3) FeelsLike(data.observationData?.tempFeelsLike, 12)
        WarningsCount(data.hazardCount)
    }
}
