/*
 * Wraps a widget's content in a full-size Box with a background and a tap action, then applies the
 * caller's modifier. The background comes from the config's appearance. A tap opens MainActivity
 * with a custom-scheme URI. Only when both config and location are given does that URI carry query
 * parameters: either "use my location", or the saved place's fields.
 */
package app.util2

import android.content.Intent
import android.net.Uri
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.glance.GlanceModifier
import androidx.glance.GlanceTheme
import androidx.glance.LocalContext
import androidx.glance.action.clickable
import androidx.glance.appwidget.action.actionStartActivity
import androidx.glance.background
import androidx.glance.layout.Box
import androidx.glance.layout.fillMaxSize
import app.widget.forecast.LocationInfo
import app.widget.forecast.WidgetConfig
import app.widget.glance.LocalThemeCompositionLocal
import au.gov.mivator.metview.MainActivity

@Composable
fun WidgetContent(
    modifier: GlanceModifier = GlanceModifier,
    config: WidgetConfig? = null,
    location: LocationInfo? = null,
    content: @Composable (() -> Unit)
) {

    val context = LocalContext.current

    var widgetModifier = GlanceModifier.fillMaxSize()

    // A null config counts as "App default". That value, and any other unmatched one, takes the
    // else branch and uses the app theme's colour provider.
    widgetModifier = when (config?.appearance ?: "App default") {
        "Transparent" -> {
            widgetModifier.background(Color.Transparent)
        }
        "System default" -> {
            widgetModifier.background(GlanceTheme.colors.widgetBackground)
        }
        else -> {
            widgetModifier.background(LocalThemeCompositionLocal.current.colorProvider)
        }
    }

    val uriBuilder = Uri.Builder()
        .scheme("bomweather")
        .authority("widget")

    // Without both values the URI has no query. With followMe false it becomes, for example,
    // "?useMyLocation=false&geohash=…&id=…&name=…&state=…&postcode=…&variation=…", and Uri.Builder
    // encodes each value.
    if (location != null && config != null) {
        if (config.followMe) {
            uriBuilder.appendQueryParameter("useMyLocation", "true")
        } else {
            uriBuilder.appendQueryParameter("useMyLocation", "false")
            uriBuilder.appendQueryParameter("geohash", location.geohash)
            uriBuilder.appendQueryParameter("id", location.id)
            uriBuilder.appendQueryParameter("name", location.name)
            uriBuilder.appendQueryParameter("state", location.state)
            uriBuilder.appendQueryParameter("postcode", config.postcode)
            uriBuilder.appendQueryParameter("variation", config.variation.toString())
        }
    }

    val uri = uriBuilder.build()

    // setPackage limits the intent to this app. FLAG_ACTIVITY_NEW_TASK is needed to start an
    // activity from outside an activity context. FLAG_ACTIVITY_CLEAR_TOP reuses a running
    // MainActivity and removes activities above it.
    val intent = Intent(context, MainActivity::class.java).apply {
        action = Intent.ACTION_VIEW
        data = uri
        setPackage(context.packageName)
        flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
    }

    widgetModifier = widgetModifier.clickable(actionStartActivity(intent))

    // The caller's modifier is chained after fillMaxSize, background and clickable, so it adds to
    // them and does not replace them.
    widgetModifier = widgetModifier.then(modifier)

    Box(widgetModifier) { content() }

}

