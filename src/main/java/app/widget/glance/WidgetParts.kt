package app.widget.glance

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.glance.ColorFilter
import androidx.glance.GlanceModifier
import androidx.glance.Image
import androidx.glance.ImageProvider
import androidx.glance.appwidget.cornerRadius
import androidx.glance.background
import androidx.glance.layout.Alignment
import androidx.glance.layout.Box
import androidx.glance.layout.Column
import androidx.glance.layout.Row
import androidx.glance.layout.Spacer
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.fillMaxWidth
import androidx.glance.layout.height
import androidx.glance.layout.padding
import androidx.glance.layout.width
import androidx.glance.text.FontWeight
import androidx.glance.text.Text
import androidx.glance.text.TextStyle
import au.gov.mivator.metview.R

/** Parts the three widget kinds draw with, in the theme's text colour. */
@Composable
fun WidgetText(text: String, fontSize: Int, weight: FontWeight = FontWeight.Normal) {
    Text(text, style = TextStyle(LocalThemeCompositionLocal.current.widgetTextColor, fontSize.sp, weight))
}

/** "21.5 °", or an em dash without a value; 32 sp bold unless given. */
@Composable
fun TemperatureText(temperature: Double?, fontSize: Int = 32, weight: FontWeight = FontWeight.Bold) {
    WidgetText(if (temperature != null) "$temperature\u200a\u00b0" else "\u2014", fontSize, weight)
}

/**
 * A value and unit in bold, then its label at the same size ("22 °", "Max"): beside it after 4 dp when [inline],
 * else under it; an em dash stands for either if missing.
 */
@Composable
fun LabeledValue(value: Any?, unit: String?, label: String?, fontSize: Int, inline: Boolean) {
    val content = @Composable {
        WidgetText(if (value != null) "$value\u200a$unit" else "\u2014", fontSize, FontWeight.Bold)
        if (inline) Spacer(GlanceModifier.width(4.dp))
        WidgetText(label ?: "\u2014", fontSize)
    }
    if (inline) Row(verticalAlignment = Alignment.CenterVertically) { content() } else Column { content() }
}

/** "No rain" when both bounds are 0, else "0 - 2 mm" labelled "Rain". */
@Composable
fun RainAmount(minimum: Double?, maximum: Double?, fontSize: Int, inline: Boolean) {
    val unit = if (minimum != null && maximum != null) "mm" else ""
    if (minimum == 0.0 && maximum == 0.0) {
        WidgetText("No rain", fontSize, FontWeight.Bold)
    } else {
        val minimumText: Any = minimum?.toInt() ?: "\u2014"
        val maximumText: Any = maximum?.toInt() ?: "\u2014"
        LabeledValue("$minimumText - $maximumText", unit, "Rain", fontSize, inline)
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

/** The place in 12 sp bold and, after 8 dp, the warnings badge. */
@Composable
fun WidgetHeader(label: String, hazardCount: Int?) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        WidgetText(label, 12, FontWeight.Bold)
        Spacer(GlanceModifier.width(8.dp))
        WarningsCount(hazardCount)
    }
}

/** A 12 dp warnings icon, then the count in 10 sp bold without the theme colour. */
@Composable
fun WarningsCount(count: Int?) {
    if (count == null || count <= 0) return
    Row(verticalAlignment = Alignment.CenterVertically) {
        Image(ImageProvider(R.drawable.active_warnings_icon), "warnings", GlanceModifier.width(12.dp).height(12.dp))
        Spacer(GlanceModifier.width(4.dp))
        val style = TextStyle(fontSize = 10.sp, fontWeight = FontWeight.Bold)
        Text(if (count == 1) "1 warning" else "$count warnings", style = style)
    }
}

/** The state of a widget smaller than every layout of its kind. */
@Composable
fun ResizeWidget() {
    Row(GlanceModifier.fillMaxSize().padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
        val color = LocalThemeCompositionLocal.current.widgetTextColor
        Image(ImageProvider(R.drawable.widget_too_small), "Too Small", GlanceModifier.width(16.dp).height(16.dp), colorFilter = ColorFilter.tint(color))
        Spacer(GlanceModifier.width(4.dp))
        WidgetText("Resize widget", 12)
    }
}

/** The content of a layout before its data is known. */
@Composable
fun PlaceholderContent() {
    Column(GlanceModifier.padding(12.dp)) { LoadingScreenContent() }
}

/** A loading block of [height] by [width] dp, or the full width without one; round blocks are circles. */
@Composable
fun Block(height: Int, width: Int? = null, round: Boolean = false) {
    val size = GlanceModifier.height(height.dp)
        .then(if (width != null) GlanceModifier.width(width.dp) else GlanceModifier.fillMaxWidth())
    val shape = if (round) GlanceModifier.cornerRadius((height / 2).dp) else GlanceModifier
    Box(size.background(LocalThemeCompositionLocal.current.widgetTextColor).then(shape)) {}
}

/** The header's loading blocks: a 12 dp square, 4 dp, a 12 dp circle. */
@Composable
fun HeaderBlocks() {
    Row {
        Block(12, 12)
        Spacer(GlanceModifier.width(4.dp))
        Block(12, 12, true)
    }
}
