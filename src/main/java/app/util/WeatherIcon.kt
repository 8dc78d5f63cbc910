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
            val isLight = loadIconFromString
            when (forecast) {
                "clear", "sunny" -> if (isLight == true) {
                    2131165575
                } else {
                    2131165585
                }
                "cloudy" -> 2131165576
                "partly_cloudy", "mostly_sunny" -> 2131165580
                "fog", "haze", "hazy" -> 2131165577
                "wind", "windy", "dust", "dusty" -> 2131165587
                "tropical_cyclone", "cyclone" -> 2131165586
                "rain", "light_rain" -> 2131165581
                "shower", "showers", "light_shower", "light_showers", "heavy_shower", "heavy_showers" -> 2131165582
                "snow" -> 2131165583
                "storms", "storm" -> 2131165584
                "frost" -> 2131165578
                else -> 2131165579
            }
        } else {
            val code = WeatherCodes.codeOf(forecast)
            // hasBorder only changes the ids used when loadIconFromString is false, and
            // codes 1, 2, 6, 8, 11 and 19 are the same in both tables. Code 7 and any
            // unlisted code take the else id.
            if (hasBorder) {
                when (code) {
                    1 -> if (loadIconFromString) 2131165382 else 2131165379
                    2 -> if (loadIconFromString) 2131165382 else 2131165380
                    3 -> if (loadIconFromString) 2131165386 else 2131165387
                    4 -> if (loadIconFromString) 2131165391 else 2131165392
                    5 -> if (loadIconFromString) 2131165395 else 2131165396
                    6 -> if (loadIconFromString) 2131165399 else 2131165397
                    8 -> if (loadIconFromString) 2131165402 else 2131165400
                    9 -> if (loadIconFromString) 2131165406 else 2131165407
                    10 -> if (loadIconFromString) 2131165411 else 2131165408
                    11 -> if (loadIconFromString) 2131165413 else 2131165412
                    12 -> if (loadIconFromString) 2131165416 else 2131165417
                    13 -> if (loadIconFromString) 2131165421 else 2131165418
                    14 -> if (loadIconFromString) 2131165425 else 2131165426
                    15 -> if (loadIconFromString) 2131165430 else 2131165431
                    16 -> if (loadIconFromString) 2131165434 else 2131165435
                    17 -> if (loadIconFromString) 2131165437 else 2131165438
                    18 -> if (loadIconFromString) 2131165440 else 2131165441
                    19 -> if (loadIconFromString) 2131165443 else 2131165442
                    else -> if (loadIconFromString) 2131165378 else 2131165377
                }
            } else {
                when (code) {
                    1 -> if (loadIconFromString) 2131165382 else 2131165379
                    2 -> if (loadIconFromString) 2131165382 else 2131165380
                    3 -> if (loadIconFromString) 2131165386 else 2131165384
                    4 -> if (loadIconFromString) 2131165391 else 2131165389
                    5 -> if (loadIconFromString) 2131165395 else 2131165393
                    6 -> if (loadIconFromString) 2131165399 else 2131165397
                    8 -> if (loadIconFromString) 2131165402 else 2131165400
                    9 -> if (loadIconFromString) 2131165405 else 2131165403
                    10 -> if (loadIconFromString) 2131165410 else 2131165408
                    11 -> if (loadIconFromString) 2131165413 else 2131165412
                    12 -> if (loadIconFromString) 2131165416 else 2131165414
                    13 -> if (loadIconFromString) 2131165420 else 2131165418
                    14 -> if (loadIconFromString) 2131165425 else 2131165422
                    15 -> if (loadIconFromString) 2131165430 else 2131165427
                    16 -> if (loadIconFromString) 2131165434 else 2131165432
                    17 -> if (loadIconFromString) 2131165437 else 2131165436
                    18 -> if (loadIconFromString) 2131165440 else 2131165439
                    19 -> if (loadIconFromString) 2131165443 else 2131165442
                    else -> if (loadIconFromString) 2131165378 else 2131165377
                }
            }
        }

    val iconSizeDp = GlanceModifier.width(iconSize.dp).height(iconSize.dp)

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
    if (locationName != null && !locationName.isBlank()) {
        return locationName
    }
    val locality = widgetConfig.name
    if (locality != null && !locality.isBlank()) {
        val region = widgetConfig.state
        if (region != null && !region.isBlank()) {
            return "$locality, $region"
        }
    }
    val name = location?.name ?: ""
    val state = location?.state ?: ""
    return "$name, $state"
}
