/*
 * Draws the daily widget for a Variant, and its loading placeholder. DailyContent takes a
 * WidgetStateAvailable whose data must be DailyWidgetData. It picks the temperature and icon sizes
 * for the variant and which of feels-like, now/later/rain and the short text to show. It builds
 * these from Observed, NowLaterRain and Headline and the shared widget parts. DailyPlaceholder
 * sketches the same layouts with Blocks and Tiles. Both show ResizeWidget for TOO_SMALL and draw
 * nothing else.
 */
package app.widget.daily

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.glance.GlanceModifier
import androidx.glance.layout.Alignment
import androidx.glance.layout.Column
import androidx.glance.layout.Row
import androidx.glance.layout.Spacer
import androidx.glance.layout.fillMaxHeight
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.fillMaxWidth
import androidx.glance.layout.height
import androidx.glance.layout.padding
import androidx.glance.layout.width
import androidx.glance.text.FontWeight
import androidx.glance.text.Text
import androidx.glance.text.TextStyle
import app.util.locationLabel
import app.util.weatherIcon
import app.widget.forecast.DailyForecast
import app.widget.glance.Block
import app.widget.glance.FeelsLike
import app.widget.glance.HeaderBlocks
import app.widget.glance.LabeledValue
import app.widget.glance.LocalThemeCompositionLocal
import app.widget.glance.RainAmount
import app.widget.glance.ResizeWidget
import app.widget.glance.TemperatureText
import app.widget.glance.WidgetHeader
import app.widget.glance.WidgetStateAvailable

/**
 * The daily widget, each variant with its own sections (ForecastSectionContent): the header, the observed
 * temperature (bold, 44 to 24 sp) with the day's icon, then by variant feels-like, now/later/rain and the short text.
 */
@Composable
fun DailyContent(variant: Variant, state: WidgetStateAvailable<*>) {
    if (variant == Variant.TOO_SMALL) return ResizeWidget()
    // The cast throws if the state holds another widget kind's data.
    val data = state.data as DailyWidgetData
    val daily = data.dailyForecastData
    val feelsLike = data.observationData?.tempFeelsLike
    // There is no bottom padding here; each layout ends with its own 12 dp spacer instead.
    Column(GlanceModifier.fillMaxSize().padding(start = 12.dp, top = 12.dp, end = 12.dp)) {
        WidgetHeader(locationLabel(data.locationInfo, data.widgetConfig), data.hazardCount)
        // V_482_R1 returns from the Column here with two columns 32 dp apart, so the size table
        // and everything after it never run for it.
        if (variant == Variant.V_482_R1) return@Column Row(GlanceModifier.fillMaxHeight()) {
            Column(GlanceModifier.fillMaxHeight()) {
                Spacer(GlanceModifier.defaultWeight())
                // 32 sp temperature, 32 dp icon, 12 dp between them.
                Observed(data, 32, 32, 12)
                Spacer(GlanceModifier.defaultWeight())
                FeelsLike(feelsLike, 12)
                Spacer(GlanceModifier.height(12.dp))
            }
            Spacer(GlanceModifier.width(32.dp))
            Column(GlanceModifier.fillMaxHeight()) {
                Spacer(GlanceModifier.defaultWeight())
                // Side by side, with the rain amount.
                NowLaterRain(daily, 12, true)
                Spacer(GlanceModifier.defaultWeight())
                Headline(daily?.shortText, 2)
                Spacer(GlanceModifier.height(12.dp))
            }
        }
        // Temperature sp and icon dp (0: only the temperature)
        val (tempSize, iconSize) = when (variant) {
            // For example, V_94_R1 gives 24 sp with icon size 0, so only the temperature is drawn.
            // V_172_R1, V_172_R2, V_172_R3 and V_302_R1 fall to 32 sp with a 32 dp icon.
            Variant.V_94_76, Variant.V_94_R1 -> 24 to 0
            Variant.V_94_R2 -> 24 to 32
            Variant.V_94_R3 -> 24 to 40
            Variant.V_302_R2 -> 40 to 40
            Variant.V_302_R3, Variant.V_340_R3 -> 44 to 44
            else -> 32 to 32
        }
        // This weighted spacer shares the free height with the one before the short text, so the
        // temperature row floats between the header and the text.
        Spacer(GlanceModifier.defaultWeight())
        if (iconSize == 0) {
            TemperatureText(data.observationData?.temp, tempSize)
        } else {
            // The gap is 8 dp only for V_94_R2. Sizes above 32 (40 or 44, for V_302_R2, V_302_R3
            // and V_340_R3) add 2 dp below the row.
            Observed(data, tempSize, iconSize, if (variant == Variant.V_94_R2) 8 else 12,
                if (tempSize > 32) GlanceModifier.padding(bottom = 2.dp) else GlanceModifier) {
                // Only V_302_R1 puts now and later in the same row after the icon: stacked, labels
                // beside values, no rain.
                if (variant == Variant.V_302_R1) {
                    Spacer(GlanceModifier.width(12.dp))
                    NowLaterRain(daily, 12, false, false)
                }
            }
        }
        // 14 sp only on the widest three-row layout; all others use 12 sp.
        val fontSize = if (variant == Variant.V_340_R3) 14 else 12
        // Feels-like, then now/later/rain: stacked at 172 dp wide, side by side from 302 dp with two or more rows
        val stacked = variant == Variant.V_172_R2 || variant == Variant.V_172_R3
        // This runs for V_172_R2, V_172_R3 and V_302_R2, and for the 44 sp layouts V_302_R3 and
        // V_340_R3. Those two skip the first 2 dp spacer.
        if (stacked || variant == Variant.V_302_R2 || tempSize == 44) {
            if (tempSize < 44) Spacer(GlanceModifier.height(2.dp))
            FeelsLike(feelsLike, fontSize)
            Spacer(GlanceModifier.height(2.dp))
            // The 172 dp layouts stack the values; V_172_R2 also drops the rain amount, while
            // V_172_R3 keeps it. The 302 and 340 dp layouts lay them out side by side with rain.
            NowLaterRain(daily, fontSize, !stacked, variant != Variant.V_172_R2)
        }
        // V_94_76 has no short text. V_94_R3 allows three lines, V_94_R2 two, and every other
        // layout one.
        if (variant != Variant.V_94_76) {
            Spacer(GlanceModifier.defaultWeight())
            Headline(daily?.shortText, if (variant == Variant.V_94_R3) 3 else if (variant == Variant.V_94_R2) 2 else 1)
        }
        Spacer(GlanceModifier.height(12.dp))
    }
}

/** The observed temperature in bold, [gap] dp, the day's icon of [iconSize] dp, then [end] (ForecastDetailContent). */
@Composable
private fun Observed(
    data: DailyWidgetData, tempSize: Int, iconSize: Int, gap: Int, modifier: GlanceModifier = GlanceModifier,
    end: @Composable () -> Unit = {}
) {
    val daily = data.dailyForecastData
    Row(modifier, verticalAlignment = Alignment.CenterVertically) {
        TemperatureText(data.observationData?.temp, tempSize)
        Spacer(GlanceModifier.width(gap.dp))
        // With no daily forecast the icon gets a null descriptor and false for loadIconFromString.
        weatherIcon(daily?.iconDescriptor, loadIconFromString = daily?.isNight == true,
            emojiIcon = data.widgetConfig.isTransparentOrSystemDefault(), iconSize = iconSize.toFloat())
        // The end slot sits in the same row, after the icon.
        end()
    }
}

/**
 * Now, later and, with [rain], the rain amount: side by side 12 dp apart, each value over its label, or stacked
 * 2 dp apart, each value beside its label.
 */
@Composable
private fun NowLaterRain(daily: DailyForecast?, fontSize: Int, sideBySide: Boolean, rain: Boolean = true) {
    // The gap is a width in the Row and a height in the Column, so one spacer value serves both
    // arrangements.
    val gap = if (sideBySide) GlanceModifier.width(12.dp) else GlanceModifier.height(2.dp)
    val content = @Composable {
        // Labels go beside values only when stacked. toInt truncates, so 21.7 shows as 21.
        LabeledValue(daily?.tempNow?.toInt(), "\u00b0", daily?.nowLabel, fontSize, !sideBySide)
        Spacer(gap)
        LabeledValue(daily?.tempLater?.toInt(), "\u00b0", daily?.laterLabel, fontSize, !sideBySide)
        if (rain) {
            Spacer(gap)
            RainAmount(daily?.rainMin, daily?.rainMax, fontSize, !sideBySide)
        }
    }
    // The same content lambda is placed in either container.
    if (sideBySide) Row { content() } else Column { content() }
}

/** The short text in 14 sp bold, up to [maxLines] lines; nothing when blank. */
@Composable
private fun Headline(text: String?, maxLines: Int) {
    // A null or blank text returns early, so no empty line takes up height.
    if (text.isNullOrBlank()) return
    val style = TextStyle(LocalThemeCompositionLocal.current.widgetTextColor, 14.sp, FontWeight.Bold)
    Text(text, GlanceModifier.fillMaxWidth(), style, maxLines)
}

/**
 * The loading state (PreviewLayouts): the header's blocks and, for the layouts that have them, blocks where the
 * temperature, icon, values and short text go.
 */
@Composable
fun DailyPlaceholder(variant: Variant) {
    if (variant == Variant.TOO_SMALL) return ResizeWidget()
    // Unlike the content, the placeholder pads 12 dp on all four sides.
    Column(GlanceModifier.fillMaxSize().padding(12.dp)) {
        HeaderBlocks()
        // Only V_340_R3, V_302_R1 and V_482_R1 get body blocks; every other variant shows just the
        // header blocks.
        if (variant == Variant.V_340_R3) {
            Spacer(GlanceModifier.defaultWeight())
            Row {
                Block(32, 32)
                Spacer(GlanceModifier.width(8.dp))
                Block(32, 96)
            }
            Spacer(GlanceModifier.defaultWeight())
            // Three tiles 96 dp wide with two 12 dp gaps span 312 dp.
            Tiles(3, 96, 12, 4)
            Spacer(GlanceModifier.defaultWeight())
            Block(16, 208)
        } else if (variant == Variant.V_302_R1 || variant == Variant.V_482_R1) {
            Row(GlanceModifier.fillMaxSize()) {
                Column(GlanceModifier.defaultWeight().fillMaxHeight()) {
                    Spacer(GlanceModifier.defaultWeight())
                    Row {
                        Block(32, 32)
                        Spacer(GlanceModifier.width(8.dp))
                        // The round block stands for the weather icon.
                        Block(32, 32, true)
                    }
                    Spacer(GlanceModifier.defaultWeight())
                    Block(16)
                }
                Spacer(GlanceModifier.width(32.dp))
                Column(GlanceModifier.defaultWeight().fillMaxHeight()) {
                    Spacer(GlanceModifier.defaultWeight())
                    // Three tiles for V_482_R1 and two for V_302_R1, each 98 dp wide.
                    Tiles(if (variant == Variant.V_482_R1) 3 else 2, 98, 8, 8)
                    Spacer(GlanceModifier.defaultWeight())
                    Block(16)
                }
            }
        }
    }
}

/** [count] tiles of two 14 dp blocks [width] wide, [gap] dp apart, [lineGap] dp between a tile's blocks. */
@Composable
private fun Tiles(count: Int, width: Int, gap: Int, lineGap: Int) {
    Row {
        repeat(count) {
            // The spacer comes only before the second tile onward, so count tiles have count - 1
            // gaps.
            if (it > 0) Spacer(GlanceModifier.width(gap.dp))
            Column {
                Block(14, width)
                Spacer(GlanceModifier.height(lineGap.dp))
                Block(14, width)
            }
        }
    }
}
