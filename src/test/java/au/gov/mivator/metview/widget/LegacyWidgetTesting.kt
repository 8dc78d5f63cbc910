package au.gov.mivator.metview.widget

import android.content.Context
import android.os.Looper
import au.gov.mivator.metview.widget.stores.WidgetStore
import au.gov.mivator.metview.widget.weatherwidget.WeatherLayout
import au.gov.mivator.metview.widget.weatherwidget.WeatherLayoutTheme
import com.google.firebase.analytics.FirebaseAnalytics
import org.joda.time.DateTimeUtils
import org.robolectric.Shadows.shadowOf
import weatherapi.WeatherApiServer
import java.time.Clock

/**
 * The widget's stores and layouts are app-wide objects that outlive a test, while Robolectric hands
 * out the same widget ids again: this clears what they keep, and points the API at the stand-in.
 */
fun resetLegacyWidget(context: Context): WeatherApiServer {
    val server = WeatherApiServer.shared
    server.serverError = false
    server.clock = Clock.systemUTC()
    DateTimeUtils.setCurrentMillisSystem()
    for (id in 1..3) {
        WidgetStore.clean(context, id)
        WeatherLayout.removeActiveLayout(id)
        WeatherLayout.setTheme(id, WeatherLayoutTheme.DAY)
    }
    FirebaseAnalytics.getInstance(context).events.clear()
    return server
}

/** Runs the main looper, where the API's answers arrive, until [condition] holds. */
fun waitUntil(what: String, condition: () -> Boolean) {
    var tries = 0
    while (!condition()) {
        check(++tries < 750) { "timed out waiting for $what" }
        Thread.sleep(20)
        shadowOf(Looper.getMainLooper()).idle()
    }
}
