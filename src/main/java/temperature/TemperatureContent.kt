/*
 * Draws the temperature widget as one vertically centred row. The row holds an optional weather
 * icon from the daily forecast, then the observed temperature. The variant alone decides whether
 * the icon appears and how large the text is.
 */
package temperature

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
import app.util.weatherIcon
import app.widget.glance.TemperatureText
import app.widget.glance.WidgetStateAvailable

/**
 * The temperature widget (TemperatureContent): from 86 dp wide the day's icon, 4 dp, then the observed temperature
 * at weight 500.
 */
@Composable
fun TemperatureContent(variant: TemperatureVariant, state: WidgetStateAvailable<*>) {
    // The cast throws if the state carries any other data type; TemperatureWidget supplies the
    // TemperatureData that its readWidgetData builds.
    val data = state.data as TemperatureData
    val daily = data.dailyForecast
    Column(GlanceModifier.fillMaxSize().padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // Only the two 57 dp wide variants skip the icon. For example, V_86_40 draws the icon
            // then the temperature, while V_57_68 draws only the temperature.
            if (variant != TemperatureVariant.V_57_40 && variant != TemperatureVariant.V_57_68) {
                // A missing daily forecast passes a null descriptor, and `isNight == true` turns a
                // null flag into false.
                weatherIcon(daily?.iconDescriptor, loadIconFromString = daily?.isNight == true,
                    emojiIcon = data.widgetConfig.isTransparentOrSystemDefault(), iconSize = 24f, hasBorder = false)
                Spacer(GlanceModifier.width(4.dp))
            }
            // V_114_40 alone uses 24 sp, every other variant 18 sp; a null temperature is passed
            // on unchanged.
            TemperatureText(data.observations?.temp, if (variant == TemperatureVariant.V_114_40) 24 else 18, FontWeight.Medium)
        }
    }
}
