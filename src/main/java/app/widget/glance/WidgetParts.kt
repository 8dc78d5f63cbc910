package app.widget.glance

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.glance.ColorFilter
import androidx.glance.GlanceModifier
import androidx.glance.Image
import androidx.glance.ImageProvider
import androidx.glance.layout.Alignment
import androidx.glance.layout.Column
import androidx.glance.layout.Row
import androidx.glance.layout.Spacer
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.height
import androidx.glance.layout.padding
import androidx.glance.layout.width
import androidx.glance.text.FontWeight
import androidx.glance.text.Text
import androidx.glance.text.TextStyle

/** Parts the three widget kinds draw with, in the theme's text colour. */
@Composable
fun WidgetText(text: String, fontSize: Int, weight: FontWeight = FontWeight.Normal) {
    Text(text, style = TextStyle(LocalThemeCompositionLocal.current.widgetTextColor, fontSize.sp, weight))
}

/** "21.5 °", or an em dash without a value. */
@Composable
fun TemperatureText(temperature: Double?, fontSize: Int, weight: FontWeight = FontWeight.Medium) {
    WidgetText(if (temperature != null) "$temperature\u200a\u00b0" else "\u2014", fontSize, weight)
}

/** A label over its value and unit ("Max" over "22 °"); an em dash stands for either if missing. */
@Composable
fun LabeledValue(value: Any?, unit: String?, label: String?, fontSize: Int) {
    Column {
        WidgetText(label ?: "\u2014", 10)
        WidgetText(if (value != null) "$value\u200a$unit" else "\u2014", fontSize, FontWeight.Bold)
    }
}

/** "No rain" when both bounds are 0, else "0 - 2 mm" under "Rain". */
@Composable
fun RainAmount(minimum: Double?, maximum: Double?, fontSize: Int) {
    val unit = if (minimum != null && maximum != null) "mm" else ""
    if (minimum == 0.0 && maximum == 0.0) {
        WidgetText("No rain", fontSize, FontWeight.Bold)
    } else {
        val minimumText: Any = minimum?.toInt() ?: "\u2014"
        val maximumText: Any = maximum?.toInt() ?: "\u2014"
        LabeledValue("$minimumText - $maximumText", unit, "Rain", fontSize)
    }
}

@Composable
fun FeelsLike(feelsLike: Double?, fontSize: Int) {
    Row {
        WidgetText("Feels like ", fontSize)
        Spacer(GlanceModifier.width(4.dp))
        TemperatureText(feelsLike, fontSize, FontWeight.Bold)
    }
}

@Composable
fun WarningsCount(count: Int?) {
    if (count != null && count > 0) WidgetText(if (count == 1) "1 warning" else "$count warnings", 10, FontWeight.Bold)
}

/** The state of a widget smaller than every layout of its kind. */
@Composable
fun ResizeWidget() {
    Row(GlanceModifier.fillMaxSize().padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
        val color = LocalThemeCompositionLocal.current.widgetTextColor
        // Drawable resource id of the "too small" icon
        Image(ImageProvider(2131165344), "Too Small", GlanceModifier.width(16.dp).height(16.dp), colorFilter = ColorFilter.tint(color))
        Spacer(GlanceModifier.width(4.dp))
        WidgetText("Resize widget", 12)
    }
}

/** The content of a layout before its data is known. */
@Composable
fun PlaceholderContent(tooSmall: Boolean) {
    if (tooSmall) ResizeWidget() else Column(GlanceModifier.padding(12.dp)) { LoadingScreenContent() }
}
