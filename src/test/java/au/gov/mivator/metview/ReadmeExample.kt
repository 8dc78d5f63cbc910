/*
 * Drives the started app from the JavaScript side and prints what comes back, so its output reads
 * as a worked example rather than a set of assertions. The first test starts MainActivity, resumes
 * a JsHost's bridge context with it so modules find a current activity, then calls the alert and
 * widget-center modules with JsPromise objects and reads what they settled with. The second builds
 * its own JsHost and feeds props and commands straight to the map view managers, reading back the
 * events recorded in host.sent. Neither test asserts anything, so only a thrown exception fails
 * it.
 */
package au.gov.mivator.metview

import android.app.AlertDialog
import android.content.DialogInterface
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProviderInfo
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.widget.DailyWidgetConfigActivity
import app.widget.glance.DailyWidgetReceiver
import au.gov.mivator.metview.widget.bridge.widgetcenter.RNTWidgetCenterModule
import com.facebook.react.ReactRootView
import com.facebook.react.bridge.JavaOnlyMap
import com.facebook.react.uimanager.ReactStylesDiffMap
import com.facebook.react.uimanager.ViewManager
import java.time.Duration
import org.robolectric.Robolectric
import weatherapi.WeatherApiServer
import au.gov.mivator.metview.mapbox.manager.RNTMapboxTokenManager
import au.gov.mivator.metview.mapbox.settings.RNTMapboxSettingsModule
import au.gov.mivator.metview.widget.bridge.WidgetLocation
import au.gov.mivator.metview.widget.bridge.themedalert.ThemedAlertModule
import com.facebook.react.bridge.JavaOnlyArray
import com.mapbox.common.MapboxOptions
import com.mapbox.common.TelemetryUtils
import org.robolectric.annotation.Config
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * The README's example: plays the JavaScript host's part on the started app. It lists the app's own native
 * modules and view managers that MainReactHost's packages register, and calls the JS-facing methods of the
 * modules and drives the views through their managers.
 * Run it with `mvn -B -q test -Dtest=ReadmeExample`.
 */
@RunWith(RobolectricTestRunner::class)
class ReadmeExample {
    @Test
    fun example() {
        val app = RuntimeEnvironment.getApplication()
        // startMainActivity also sets up WorkManager's test instance and clears SoLoader's library
        // mapping before the activity is built.
        val activity = startMainActivity(app)
        // themedContext(activity) resumes the bridge context with this activity; the returned
        // context itself is not needed here.
        val host = JsHost(app).apply { themedContext(activity) }
        // The app's own (React Native's core ones left out).
        val own = { registered: Any -> !registered.javaClass.name.startsWith("com.facebook.react.") }
        // JsHost holds no modules of React Native's core package, and the filter drops every other
        // class under com.facebook.react., leaving the app's own.
        host.modules.filter(own).forEach { println("Native module: ${it.name} (${it.javaClass.name})") }
        host.viewManagers.filter(own).forEach { println("View manager: ${it.name} (${it.javaClass.name})") }

        // The location-permission alert, answered with each of its buttons, then with no activity.
        for ((answer, button) in listOf("Agree" to DialogInterface.BUTTON_POSITIVE, "Not Now" to DialogInterface.BUTTON_NEGATIVE)) {
            // A fresh promise for each answer, so each line shows only what that click settled
            // with.
            val promise = JsPromise()
            (host.module("ThemedAlertModule") as ThemedAlertModule).showLocationPermissionAlert(promise)
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(button).performClick()
            // Runs whatever the click queued on the main looper before the promise is read.
            shadowOf(Looper.getMainLooper()).idle()
            println("ThemedAlertModule.showLocationPermissionAlert, $answer -> ${promise.value}")
        }
        // The shadow keeps every intent the activity started; this takes the oldest, after both
        // answers have been clicked.
        shadowOf(activity).nextStartedActivity.let { println("Opened: ${it.action} ${it.data}") }
        // A new JsHost whose context was never resumed with an activity, so the module runs with
        // no current activity and the rejection's code and message are printed.
        val promise = JsPromise()
        (JsHost(app).module("ThemedAlertModule") as ThemedAlertModule).showLocationPermissionAlert(promise)
        println("ThemedAlertModule.showLocationPermissionAlert, no activity -> ${promise.code}: ${promise.message}")

        // A daily widget placed as widget 70, then its configure screen, saved from JS.
        val widgets = shadowOf(AppWidgetManager.getInstance(app))
        // Robolectric's AppWidgetManager knows only providers added to it; binding id 70 to the
        // daily receiver gives the module and the configure screen a placed widget to find.
        val daily = ComponentName(app, DailyWidgetReceiver::class.java)
        widgets.addInstalledProvider(AppWidgetProviderInfo().apply { provider = daily })
        widgets.bindAppWidgetId(70, daily)
        val center = host.module("RNWidgetCenter") as RNTWidgetCenterModule
        // Each turn advances the main looper by one second and then sleeps 300 ms, letting work on
        // other threads post its results.
        val idle = { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); Thread.sleep(300) }
        // One idle turn runs before the count is read, as getWidgetCount may settle later.
        val count = JsPromise().also { center.getWidgetCount(it) }.also { idle() }
        println("RNWidgetCenter.getWidgetCount -> ${count.value}")
        // Only whether reloadAllTimelines settled at once is printed, with no idle turn in
        // between.
        println("RNWidgetCenter.reloadAllTimelines -> ${JsPromise().also { center.reloadAllTimelines(it) }.settled}")
        // Builds the location map JS sends for a named place, with followMe off.
        val place = { name: String, geohash: String -> JavaOnlyMap.of("geohash", geohash, "name", name, "followMe", false) }
        val config = JavaOnlyMap.of("id", 70, "appearance", "App default", "variation", "DAILY", "location", place("Melbourne", "r1r0fsn"))
        // Saved while only the main screen is up, so the rejection code is printed.
        println("RNWidgetCenter.saveConfig, main screen -> ${JsPromise().also { center.saveConfig(config, it) }.code}")
        // The widget id reaches the configure screen as EXTRA_APPWIDGET_ID.
        val configure = Robolectric.buildActivity(DailyWidgetConfigActivity::class.java,
            Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 70)).setup().get()
        // From here the configure screen is the current activity the modules see.
        host.themedContext(configure)
        // The first child of the content view is read as the ReactRootView, whose JS module name
        // and initial props are printed.
        val root = configure.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as ReactRootView
        println("Configure screen of widget 70: ${root.jsModuleName}, widgetConfig ${root.appProperties!!.getString("widgetConfig")}")

        // The preview on the configure screen, for one place and then another.
        WeatherApiServer.shared
        @Suppress("UNCHECKED_CAST")
        val previews = host.viewManager("RNTWidgetPreview") as ViewManager<View, *>
        // Tag 1 and the configure screen's themed context, as the UI manager passes them; no
        // initial props, state or responder.
        val preview = previews.createView(1, host.themedContext(configure), null, null, null)
        // Attached at a fixed 600 by 600 so the preview has a window and a size.
        configure.addContentView(preview, ViewGroup.LayoutParams(600, 600))
        for ((name, geohash) in listOf("Melbourne" to "r1r0fsn", "Sydney" to "r3gx2f7")) {
            // Each pass copies the config and replaces only its location, keeping id 70 and the
            // rest.
            previews.updateProperties(preview, ReactStylesDiffMap(JavaOnlyMap.of("widgetConfig", config.copy().apply { putMap("location", place(name, geohash)) })))
            // Waits at most 30 turns, 30 s of looper time and 9 s of sleep, and stops idling once
            // some text starts with the place name.
            repeat(30) { if (preview.texts().none { it.startsWith(name) }) idle() }
            println("RNTWidgetPreview, $name: ${preview.texts()}")
        }
        // Props arrive as diffs, so the widgetConfig set above stays on the view while only
        // locationErrorCode changes.
        previews.updateProperties(preview, ReactStylesDiffMap(JavaOnlyMap.of("locationErrorCode", 1)))
        // Same wait, this time for a text starting with Location.
        repeat(30) { if (preview.texts().none { it.startsWith("Location") }) idle() }
        println("RNTWidgetPreview, locationErrorCode 1: ${preview.texts()}")

        // Saved again, now with the configure screen as the current activity, so the resolved
        // value is printed.
        println("RNWidgetCenter.saveConfig, configure screen -> ${JsPromise().also { center.saveConfig(config, it) }.value}")
        // Idles until the configure screen starts finishing, with the same 30-turn limit.
        repeat(30) { if (!configure.isFinishing) idle() }
        // getIntExtra falls back to 0 when the result intent carries no widget id.
        println("Configure screen finished: ${configure.isFinishing}, result ${shadowOf(configure).resultCode}, " +
            "widget ${shadowOf(configure).resultIntent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0)}")
    }

    /** The Mapbox token and telemetry modules, the clicked widget's location and the two map views, driven through their managers' props and commands. */
    @Test
    @Config(shadows = [ShadowArguments::class], instrumentedPackages = ["com.facebook.react.bridge.Arguments"])
    fun maps() {
        // This test starts no activity, and Arguments is shadowed through @Config.
        val host = JsHost(RuntimeEnvironment.getApplication())
        (host.module("RNTMapboxTokenManager") as RNTMapboxTokenManager).setAccessToken("pk.example")
        // The first argument of each RCTDeviceEventEmitter.emit is the event name.
        println("RNTMapboxTokenManager.setAccessToken -> token ${MapboxOptions.getAccessToken()}, JS got ${host.sent("RCTDeviceEventEmitter.emit").map { it[0] }}")
        (host.module("RNTMapboxSettingsModule") as RNTMapboxSettingsModule).setTelemetryEnabled(false)
        println("RNTMapboxSettingsModule.setTelemetryEnabled(false) -> telemetry ${TelemetryUtils.getEventsCollectionState()}")
        val clicked = JsPromise().also { (host.module("WidgetLocation") as WidgetLocation).getClickedWidgetLocation(it) }
        // Nothing was clicked, so when the value is null the rejection code is printed instead.
        println("WidgetLocation.getClickedWidgetLocation, no widget clicked -> ${clicked.value ?: clicked.code}")

        // Each entry pairs a view manager's JS name with the props JS would send it in one render.
        for ((name, props) in listOf(
            "RNTMapBoxView" to JavaOnlyMap.of("styleUri", javaClass.getResource("/maps/style.json")!!.toString(),
                "initialPosition", JavaOnlyMap.of("latitude", -33.86, "longitude", 151.2, "scale", 5.0), "maxScalebarWidth", 200),
            "RNTRadar" to JavaOnlyMap.of("initialPosition", JavaOnlyMap.of("latitude", -37.81, "longitude", 144.96, "scale", 1.0e7),
                "rainRadarUrl", JavaOnlyArray.of("http://127.0.0.1:9/radar/1", "http://127.0.0.1:9/radar/2"), "maxScalebarWidth", 100))) {
            @Suppress("UNCHECKED_CAST")
            val manager = host.viewManager(name) as ViewManager<View, *>
            // Measured and laid out at 1080 by 1920 before any prop arrives.
            val view = manager.createView(7, host.themedContext(), null, null, null)
            view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            view.layout(0, 0, 1080, 1920)
            manager.updateProperties(view, ReactStylesDiffMap(props))
            // The command number comes from the manager's commands map by name, or 1 when there is
            // no map or no such entry; the empty array passes no arguments.
            manager.receiveCommand(view, manager.commandsMap?.get("center") ?: 1, JavaOnlyArray())
            // Runs what the props and command posted to the main looper before the events are
            // read.
            shadowOf(Looper.getMainLooper()).idle()
            // receiveEvent's arguments are the view tag, the event name and the payload; the tag
            // is left out.
            println("$name events to JS: ${host.sent("RCTEventEmitter.receiveEvent").map { "${it[1]} ${it[2] ?: ""}" }}")
            // Cleared so the next view's line holds only its own events.
            host.sent.clear()
        }
    }

    /**
     * Gathers the text of every TextView under this view, depth first in child order; other leaf
     * views add nothing.
     */
    private fun View.texts(): List<String> = when (this) {
        is TextView -> listOf(text.toString())
        is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
        else -> emptyList()
    }
}
