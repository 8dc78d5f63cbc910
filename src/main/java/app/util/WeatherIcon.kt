/*
 * Picks a weather drawable and tint for a forecast, draws it as a square tinted Glance Image, and
 * builds a widget location label from config or location data. weatherIcon works in three steps:
 * it chooses the tint from the nightly and emoji flags, then the drawable id, then the size. If
 * either flag is set, the id comes from a plain table matched directly on the forecast string.
 * Otherwise the forecast goes through WeatherCodes.codeOf into a bordered or a mixed bordered/flat
 * table, and loadIconFromString picks the alt variant in each. locationLabel is a separate
 * non-composable helper that shares no state with the icon code.
 */
package app.util

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.glance.ColorFilter
import androidx.glance.GlanceModifier
import androidx.glance.Image
import androidx.glance.ImageProvider
import androidx.glance.layout.height
import androidx.glance.layout.width
import androidx.glance.unit.ColorProvider
import app.weather2.WeatherCodes
import app.widget.forecast.LocationInfo
import app.widget.forecast.WidgetConfig
import au.gov.mivator.metview.R

// =====================================================================
// Weather icon resolution
// =====================================================================

@Composable
fun weatherIcon(
    forecast: String?,
    nightly: Boolean = false,
    loadIconFromString: Boolean,
    emojiIcon: Boolean,
    iconSize: Float = 32f,
    hasBorder: Boolean = true
): Unit {
    // Branch order matters: nightly plus emoji uses the light color, nightly alone uses
    // dark, emoji alone uses light, and everything else uses the fixed palette color.
    val color: ColorProvider =
        when {
            // With emojiIcon set, the nightly flag makes no difference to the tint. Only nightly
            // without emoji reaches DarkGray, for example nightly = true and emojiIcon = false.
            nightly && emojiIcon -> ColorProvider(Color.White)
            nightly -> ColorProvider(Color.DarkGray)
            emojiIcon -> ColorProvider(Color.White)
            else -> ColorProvider(Color(0xFFFFC107))
        }

    // drawable resource ids
    val iconRes: Int =
        if (nightly || emojiIcon) {
            // In this branch, loadIconFromString only changes the icon for "clear" and
            // "sunny". An unlisted or null forecast gets the last fallback id.
            when (forecast) {
                "clear", "sunny" -> if (loadIconFromString) {
                    // Example: forecast "sunny", nightly true and loadIconFromString true give
                    // weather_icon_plain_clear_light. This is the only plain-table entry that
                    // depends on that flag.
                    R.drawable.weather_icon_plain_clear_light
                } else {
                    // Matching on the string is exact and case-sensitive, so "Sunny" or " sunny"
                    // falls through to weather_icon_plain_default.
                    R.drawable.weather_icon_plain_clear
                }
                "cloudy" -> R.drawable.weather_icon_plain_cloudy
                "partly_cloudy", "mostly_sunny" -> R.drawable.weather_icon_plain_partly_cloudy
                "fog", "haze", "hazy" -> R.drawable.weather_icon_plain_fog
                "wind", "windy", "dust", "dusty" -> R.drawable.weather_icon_plain_wind
                "tropical_cyclone", "cyclone" -> R.drawable.weather_icon_plain_tropical_cyclone
                "rain", "light_rain" -> R.drawable.weather_icon_plain_rain
                "shower", "showers", "light_shower", "light_showers", "heavy_shower", "heavy_showers" -> R.drawable.weather_icon_plain_shower
                "snow" -> R.drawable.weather_icon_plain_snow
                "storms", "storm" -> R.drawable.weather_icon_plain_storms
                "frost" -> R.drawable.weather_icon_plain_frost
                else -> R.drawable.weather_icon_plain_default
            }
        } else {
            // Only the daytime, non-emoji path converts the forecast to a number. Both tables
            // below compare that result against the integers 1 to 19 and skip 7.
            val code = WeatherCodes.codeOf(forecast)
            // hasBorder only changes the ids used when loadIconFromString is false, and
            // codes 1, 2, 6, 8, 11 and 19 are the same in both tables. Code 7 and any
            // unlisted code take the else id.
            if (hasBorder) {
                // In this table each code keeps the bordered family for both the alt and non-alt
                // ids. Example: code 4 with loadIconFromString false gives
                // weather_icon_bordered_cloudy.
                when (code) {
                    1 -> if (loadIconFromString) R.drawable.weather_icon_bordered_sunny_alt else R.drawable.weather_icon_bordered_sunny
                    // When loadIconFromString is true, codes 1 and 2 both resolve to
                    // weather_icon_bordered_sunny_alt. They differ only in the non-alt case, as
                    // sunny versus clear.
                    2 -> if (loadIconFromString) R.drawable.weather_icon_bordered_sunny_alt else R.drawable.weather_icon_bordered_clear
                    3 -> if (loadIconFromString) R.drawable.weather_icon_bordered_partly_cloudy_alt else R.drawable.weather_icon_bordered_partly_cloudy
                    4 -> if (loadIconFromString) R.drawable.weather_icon_bordered_cloudy_alt else R.drawable.weather_icon_bordered_cloudy
                    5 -> if (loadIconFromString) R.drawable.weather_icon_bordered_mostly_sunny_alt else R.drawable.weather_icon_bordered_mostly_sunny
                    6 -> if (loadIconFromString) R.drawable.weather_icon_bordered_haze_alt else R.drawable.weather_icon_bordered_haze
                    8 -> if (loadIconFromString) R.drawable.weather_icon_bordered_light_rain_alt else R.drawable.weather_icon_bordered_light_rain
                    9 -> if (loadIconFromString) R.drawable.weather_icon_bordered_wind_alt else R.drawable.weather_icon_bordered_wind
                    10 -> if (loadIconFromString) R.drawable.weather_icon_bordered_fog_alt else R.drawable.weather_icon_bordered_fog
                    11 -> if (loadIconFromString) R.drawable.weather_icon_bordered_showers_alt else R.drawable.weather_icon_bordered_showers
                    12 -> if (loadIconFromString) R.drawable.weather_icon_bordered_rain_alt else R.drawable.weather_icon_bordered_rain
                    13 -> if (loadIconFromString) R.drawable.weather_icon_bordered_dust_alt else R.drawable.weather_icon_bordered_dust
                    14 -> if (loadIconFromString) R.drawable.weather_icon_bordered_frost_alt else R.drawable.weather_icon_bordered_frost
                    15 -> if (loadIconFromString) R.drawable.weather_icon_bordered_snow_alt else R.drawable.weather_icon_bordered_snow
                    16 -> if (loadIconFromString) R.drawable.weather_icon_bordered_storms_alt else R.drawable.weather_icon_bordered_storms
                    17 -> if (loadIconFromString) R.drawable.weather_icon_bordered_light_showers_alt else R.drawable.weather_icon_bordered_light_showers
                    18 -> if (loadIconFromString) R.drawable.weather_icon_bordered_heavy_showers_alt else R.drawable.weather_icon_bordered_heavy_showers
                    19 -> if (loadIconFromString) R.drawable.weather_icon_bordered_tropical_cyclone_alt else R.drawable.weather_icon_bordered_tropical_cyclone
                    else -> if (loadIconFromString) R.drawable.weather_icon_bordered_default_alt else R.drawable.weather_icon_bordered_default
                }
            } else {
                // This table mixes families per code. Example: code 3 gives
                // weather_icon_flat_partly_cloudy without alt, but
                // weather_icon_bordered_partly_cloudy_alt with alt.
                when (code) {
                    1 -> if (loadIconFromString) R.drawable.weather_icon_bordered_sunny_alt else R.drawable.weather_icon_bordered_sunny
                    2 -> if (loadIconFromString) R.drawable.weather_icon_bordered_sunny_alt else R.drawable.weather_icon_bordered_clear
                    3 -> if (loadIconFromString) R.drawable.weather_icon_bordered_partly_cloudy_alt else R.drawable.weather_icon_flat_partly_cloudy
                    4 -> if (loadIconFromString) R.drawable.weather_icon_bordered_cloudy_alt else R.drawable.weather_icon_flat_cloudy
                    5 -> if (loadIconFromString) R.drawable.weather_icon_bordered_mostly_sunny_alt else R.drawable.weather_icon_flat_mostly_sunny
                    6 -> if (loadIconFromString) R.drawable.weather_icon_bordered_haze_alt else R.drawable.weather_icon_bordered_haze
                    8 -> if (loadIconFromString) R.drawable.weather_icon_bordered_light_rain_alt else R.drawable.weather_icon_bordered_light_rain
                    // Code 9 uses flat ids for both variants. Codes 10 and 13 use a flat id only
                    // on the alt side. So for these three codes hasBorder also changes the id
                    // chosen when loadIconFromString is true.
                    9 -> if (loadIconFromString) R.drawable.weather_icon_flat_wind_alt else R.drawable.weather_icon_flat_wind
                    // Example: code 10 with hasBorder false gives weather_icon_flat_fog_alt when
                    // loadIconFromString is true and weather_icon_bordered_fog when it is false.
                    10 -> if (loadIconFromString) R.drawable.weather_icon_flat_fog_alt else R.drawable.weather_icon_bordered_fog
                    11 -> if (loadIconFromString) R.drawable.weather_icon_bordered_showers_alt else R.drawable.weather_icon_bordered_showers
                    12 -> if (loadIconFromString) R.drawable.weather_icon_bordered_rain_alt else R.drawable.weather_icon_flat_rain
                    13 -> if (loadIconFromString) R.drawable.weather_icon_flat_dust_alt else R.drawable.weather_icon_bordered_dust
                    14 -> if (loadIconFromString) R.drawable.weather_icon_bordered_frost_alt else R.drawable.weather_icon_flat_frost
                    15 -> if (loadIconFromString) R.drawable.weather_icon_bordered_snow_alt else R.drawable.weather_icon_flat_snow
                    16 -> if (loadIconFromString) R.drawable.weather_icon_bordered_storms_alt else R.drawable.weather_icon_flat_storms
                    17 -> if (loadIconFromString) R.drawable.weather_icon_bordered_light_showers_alt else R.drawable.weather_icon_flat_light_showers
                    18 -> if (loadIconFromString) R.drawable.weather_icon_bordered_heavy_showers_alt else R.drawable.weather_icon_flat_heavy_showers
                    19 -> if (loadIconFromString) R.drawable.weather_icon_bordered_tropical_cyclone_alt else R.drawable.weather_icon_bordered_tropical_cyclone
                    else -> if (loadIconFromString) R.drawable.weather_icon_bordered_default_alt else R.drawable.weather_icon_bordered_default
                }
            }
        }

    // Width and height both come from iconSize, so the icon is always square. The default 32f
    // gives 32dp by 32dp.
    val iconSizeDp = GlanceModifier.width(iconSize.dp).height(iconSize.dp)

    // The color chosen above is applied as a tint filter over the whole drawable. The content
    // description stays the same whatever the forecast.
    Image(
        provider = ImageProvider(iconRes),
        contentDescription = "Weather Icon",
        modifier = iconSizeDp,
        colorFilter = ColorFilter.tint(color)
    )
}

// =====================================================================
// Widget location label
// =====================================================================

fun locationLabel(location: LocationInfo?, widgetConfig: WidgetConfig): String {
    // Priority is the configured name, then "name, state" (only when both are
    // non-blank), then the location's own name and state. A null location yields ", ".
    val locationName = widgetConfig.displayName
    // isBlank treats both "" and whitespace-only strings as absent, so a displayName of "  " falls
    // through to the next source.
    if (locationName != null && !locationName.isBlank()) {
        return locationName
    }
    val locality = widgetConfig.name
    // A non-blank name does not return alone. If state is null or blank, the code skips the config
    // pair entirely and uses the location's fields.
    if (locality != null && !locality.isBlank()) {
        val region = widgetConfig.state
        if (region != null && !region.isBlank()) {
            // Example: name "Town" and state "ST" produce "Town, ST". The location argument is not
            // consulted in this case.
            return "$locality, $region"
        }
    }
    // A null location or a null field becomes an empty string, so the result always contains the
    // ", " separator. Example: name "Town" with a null state yields "Town, ".
    val name = location?.name ?: ""
    val state = location?.state ?: ""
    return "$name, $state"
}
