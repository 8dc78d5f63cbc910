/*
 * Tests the Glance widgets' configure activity and the JS-facing RNWidgetCenter module and
 * RNTWidgetPreview view manager, all reached through JsHost. configure opens
 * DailyWidgetConfigActivity with a React instance that has no working JS executor, so tests
 * inspect only the launch props its root view receives. Module calls resolve or reject a JsPromise
 * that the tests check directly. Forced refreshes are counted from WorkManager's stored work
 * input. Preview tests mount the view manager's view and record the texts of every drawing added
 * to its AppWidgetHostView, and waitFor pumps the main looper while background work completes.
 */
package au.gov.mivator.metview.widget.bridge

import android.app.Activity
import android.appwidget.AppWidgetHostView
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProviderInfo
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.widget.DailyWidgetConfigActivity
import app.widget.forecast.WidgetConfig
import app.widget.glance.DailyWidgetReceiver
import app.widget.glance.HourlyWidgetReceiver
import au.gov.mivator.metview.JsHost
import au.gov.mivator.metview.JsPromise
import au.gov.mivator.metview.widget.WidgetUpdater
import au.gov.mivator.metview.widget.bridge.widgetcenter.RNTWidgetCenterModule
import au.gov.mivator.metview.widget.room.WidgetDatabase
import au.gov.mivator.metview.widget.variations.WidgetVariation
import au.gov.mivator.metview.widget.weatherwidget.WeatherWidget
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import androidx.work.testing.WorkManagerTestInitHelper
import com.facebook.react.ReactApplication
import com.facebook.react.ReactInstanceManager
import com.facebook.react.ReactNativeHost
import com.facebook.react.ReactRootView
import com.facebook.react.bridge.JavaOnlyMap
import com.facebook.react.bridge.JavaScriptExecutorFactory
import com.facebook.react.common.LifecycleState
import com.facebook.react.uimanager.ReactStylesDiffMap
import com.facebook.react.uimanager.ViewManager
import java.time.Duration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import weatherapi.WeatherApiServer

/** The Glance widgets' configure screen and what its JS calls: RNWidgetCenter and the RNTWidgetPreview view. */
@RunWith(RobolectricTestRunner::class)
class WidgetBridgeTest {
    private val app = RuntimeEnvironment.getApplication()
        // Robolectric starts no content provider, so the manifest's startup provider never sets up WorkManager.
        .also { WorkManagerTestInitHelper.initializeTestWorkManager(it) }
    private val widgets = shadowOf(AppWidgetManager.getInstance(app))
    private val host = JsHost(app)
    /**
     * The module comes from JsHost by its JS name; the tests call its methods directly.
     */
    private val center = host.module("RNWidgetCenter") as RNTWidgetCenterModule
    private val dao = WidgetDatabase.getInstance(app).getWidgetConfigDao()

    /**
     * These maps have the shape JS sends for a place; both are fixed places with followMe false.
     */
    private val melbourne = JavaOnlyMap.of("geohash", "r1r0fsn", "displayName", "Melbourne", "name", "Melbourne",
        "state", "VIC", "postcode", "3000", "followMe", false)
    private val sydney = JavaOnlyMap.of("geohash", "r3gx2f7", "displayName", "Sydney", "name", "Sydney",
        "state", "NSW", "postcode", "2000", "followMe", false)

    private fun jsConfig(id: Int, location: JavaOnlyMap) =
        JavaOnlyMap.of("id", id.toDouble(), "appearance", "App default", "variation", "DAILY", "location", location)

    /** Places a widget of [receiver]'s kind under [id], as a launcher binds it. */
    private fun place(id: Int, receiver: Class<*> = DailyWidgetReceiver::class.java) {
        val component = ComponentName(app, receiver)
        // The provider is installed before the id is bound to it, so the shadow knows the
        // provider's info.
        widgets.addInstalledProvider(AppWidgetProviderInfo().apply { provider = component })
        widgets.bindAppWidgetId(id, component)
    }

    /**
     * Opens the configure screen for widget [id] as the launcher does. No JS engine runs here: React's instance is
     * made without one and marked as started, so the root view gets its component and launch options only.
     */
    private fun configure(id: Int): Activity {
        val manager = ReactInstanceManager.builder().setApplication(app).setBundleAssetName("index.android.bundle")
            .setInitialLifecycleState(LifecycleState.BEFORE_CREATE)
            .setJavaScriptExecutorFactory(object : JavaScriptExecutorFactory {
                // Any real attempt to start JS fails loudly here instead of hanging.
                override fun create() = error("no JS engine")
                override fun startSamplingProfiler() = Unit
                override fun stopSamplingProfiler(filename: String) = Unit
            }).build()
        // Setting this private flag stops the manager from creating its context, which would call
        // the executor factory above; if React Native renames the field, getDeclaredField throws
        // NoSuchFieldException.
        field(ReactInstanceManager::class.java, "mHasStartedCreatingInitialContext").setBoolean(manager, true)
        // The app's ReactNativeHost gets this manager, so the activity's root view uses it rather
        // than building its own.
        field(ReactNativeHost::class.java, "mReactInstanceManager").set((app as ReactApplication).reactNativeHost, manager)
        val intent = Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)
        // setup drives the activity through create, start and resume, as the launcher's configure
        // intent would.
        return Robolectric.buildActivity(DailyWidgetConfigActivity::class.java, intent).setup().get()
            .also { host.themedContext(it) }
    }

    private fun field(type: Class<*>, name: String) = type.getDeclaredField(name).apply { isAccessible = true }

    private fun launchOption(activity: Activity): JSONObject {
        // The ReactRootView is the first child of the content frame; its "widgetConfig" launch
        // prop holds a JSON string.
        val root = activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as ReactRootView
        return JSONObject(root.appProperties!!.getString("widgetConfig")!!)
    }

    /**
     * Runs one module method with a fresh JsPromise and returns the promise so tests can check
     * settled, code and value.
     */
    private fun call(method: RNTWidgetCenterModule.(JsPromise) -> Unit) = JsPromise().also { center.method(it) }

    /** The forced refreshes WorkManager holds, by whether their input says force_refresh. */
    private fun forcedRefreshes() = runBlocking(Dispatchers.IO) {
        // Reads WorkManager's internal spec table because WorkInfo does not expose a work
        // request's input data.
        val specs = WorkManagerImpl.getInstance(app).workDatabase.workSpecDao()
        WorkManager.getInstance(app).getWorkInfosByTag(WidgetUpdater::class.java.name).get()
            .count { specs.getWorkSpec(it.id.toString())!!.input.getBoolean("force_refresh", false) }
    }

    private fun waitFor(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (!condition()) {
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
            // Each pass runs main-looper tasks due within 20 ms, then sleeps so background threads
            // can progress; after 30 seconds the assertion fails with the message.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(10)
        }
    }

    @Test
    fun newWidgetGetsPreviewSizesAndSavingPlacesIt() {
        place(7)
        val activity = configure(7)
        val option = launchOption(activity)
        // A widget with no stored config gets only the two preview sizes, with no config fields.
        assertEquals(setOf("previewSizePortrait", "previewSizeLandscape"), option.keys().asSequence().toSet())
        assertEquals("212,230", option.getString("previewSizePortrait"))
        assertEquals("452,128", option.getString("previewSizeLandscape"))

        val before = forcedRefreshes()
        val saved = call { saveConfig(jsConfig(7, melbourne), it) }
        // Settled with a null code means the promise resolved.
        assertTrue(saved.settled && saved.code == null)
        waitFor("the configure screen to finish") { activity.isFinishing }

        // The stored row uses "Melbourne" for both the display name and the name, taken from the
        // map's "displayName" and "name" keys.
        assertEquals(WidgetConfig(7, "App default", WidgetVariation.DAILY, "Melbourne", "Melbourne", "VIC", "3000", false, "r1r0fsn"),
            runBlocking { dao.getWidgetConfig(7) })
        // Saving enqueues exactly one forced refresh.
        assertEquals(before + 1, forcedRefreshes())
        // RESULT_OK together with the widget id is what tells the launcher to keep the new widget.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals(7, shadowOf(activity).resultIntent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1))
    }

    @Test
    fun existingWidgetGetsItsStoredConfig() {
        place(8)
        // The config is stored before the screen opens, so the launch prop is built from it.
        runBlocking { dao.updateCache(WidgetConfig(8, "Transparent", WidgetVariation.DAILY, "Home", "Sydney", "NSW", "2000", true, "r3gx2f7")) }
        val option = launchOption(configure(8))
        assertEquals(8, option.getInt("id"))
        assertEquals("Transparent", option.getString("appearance"))
        assertEquals("DAILY", option.getString("variation"))
        val location = option.getJSONObject("location")
        // Each location field comes back from the stored config, including followMe true and the
        // display name "Home".
        assertEquals(listOf("r3gx2f7", "Home", "Sydney", "NSW", "2000", true),
            listOf("geohash", "displayName", "name", "state", "postcode", "followMe").map { location.get(it) })
        assertEquals("212,230", option.getString("previewSizePortrait"))
    }

    @Test
    fun saveConfigNeedsTheConfigureScreenAndAPlace() {
        val noScreen = call { saveConfig(jsConfig(9, melbourne), it) }
        // With no configure screen open, saveConfig rejects with NO_ACTIVITY.
        assertEquals("NO_ACTIVITY", noScreen.code)

        place(9)
        val activity = configure(9)
        // A location without a geohash is rejected; the screen stays open and nothing is stored.
        val noPlace = call { saveConfig(jsConfig(9, JavaOnlyMap.of("name", "Melbourne")), it) }
        assertEquals("ERROR_SETTING_LOCATION", noPlace.code)
        assertFalse(activity.isFinishing)
        assertEquals(null, runBlocking { dao.getWidgetConfig(9) })
    }

    @Test
    fun countsPlacedGlanceWidgetsAndReloadsThem() {
        place(11)
        place(12)
        place(13, HourlyWidgetReceiver::class.java)
        // Id 13 is an hourly Glance widget and id 14 uses the legacy WeatherWidget receiver.
        place(14, WeatherWidget::class.java)
        val count = call { getWidgetCount(it) }
        waitFor("the count") { count.settled }
        // Three widgets are counted, so the legacy widget is left out of the count; the count
        // settles asynchronously, hence the wait.
        assertEquals(3, count.value)

        val before = forcedRefreshes()
        val reload = call { reloadAllTimelines(it) }
        // reloadAllTimelines has settled as soon as the call returns and enqueues one forced
        // refresh.
        assertTrue(reload.settled && reload.code == null)
        assertEquals(before + 1, forcedRefreshes())
    }

    /** Opens the configure screen of widget [id] and puts JS's preview of [location] on it. */
    private fun preview(id: Int, location: JavaOnlyMap): Pair<(String, Any?) -> Unit, List<List<String>>> {
        // Only evaluated so the shared server object exists; the value is discarded.
        WeatherApiServer.shared
        place(id)
        val activity = configure(id)
        @Suppress("UNCHECKED_CAST")
        val manager = host.viewManager("RNTWidgetPreview") as ViewManager<View, *>
        val view = manager.createView(id, host.themedContext(activity), null, null, null)
        // Pushes one prop at a time through updateProperties, as React's renderer would.
        val set = { prop: String, value: Any? -> manager.updateProperties(view, ReactStylesDiffMap(JavaOnlyMap.of(prop, value))) }
        set("widgetConfig", jsConfig(id, location))
        // Attaching the view with a fixed 600 by 600 size lets it lay out and draw.
        activity.addContentView(view, ViewGroup.LayoutParams(600, 600))
        // What the preview showed, in order, as its host view takes each drawing.
        val shown = mutableListOf<List<String>>()
        // Each drawing is added as a new child of the host view, so every addition is recorded as
        // that child's texts.
        view.findHost()!!.setOnHierarchyChangeListener(object : ViewGroup.OnHierarchyChangeListener {
            override fun onChildViewAdded(parent: View, child: View) { shown += child.texts() }
            override fun onChildViewRemoved(parent: View, child: View) = Unit
        })
        return set to shown
    }

    @Test
    fun previewShowsThePlaceFromTheCaches() {
        val (set, shown) = preview(21, melbourne)
        waitFor("Melbourne's forecast") { "Mostly sunny." in shown.lastOrNull().orEmpty() }
        // The first drawing, the loading blocks, has no text.
        assertEquals(emptyList<String>(), shown.first()) // the loading blocks
        assertTrue(shown.last().toString(), "Melbourne" in shown.last())

        set("widgetConfig", jsConfig(21, sydney))
        waitFor("Sydney's forecast") { "Partly cloudy." in shown.last() }
    }

    @Test
    fun previewShowsTheLocationErrorUntilCleared() {
        val (set, shown) = preview(22, melbourne)
        waitFor("the preview") { shown.isNotEmpty() }
        val titles = mapOf(1 to "Location access needed", 2 to "Location unavailable", 3 to "Location timed out",
            4 to "No internet", 5 to "No weather data", -1 to "Location unavailable")
        for ((code, title) in titles) {
            set("locationErrorCode", code)
            waitFor("the error of code $code") { title in shown.last() }
        }
        // The last error set is the -1 case, and it also carries the general message.
        assertTrue(shown.last().toString(), "Something went wrong finding your location." in shown.last())

        set("locationErrorCode", null)
        set("widgetConfig", jsConfig(22, sydney))
        // Clearing the error and changing the place brings back the loading drawing, which has no
        // text.
        waitFor("Sydney loading") { shown.last().isEmpty() }
    }

    /**
     * Depth-first search in child order, returning the first AppWidgetHostView found, or null if
     * there is none.
     */
    private fun View.findHost(): AppWidgetHostView? = when (this) {
        is AppWidgetHostView -> this
        is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).findHost() }
        else -> null
    }

    /**
     * Collects every TextView's text depth-first in child order; other leaf views add nothing.
     */
    private fun View.texts(): List<String> = when (this) {
        is TextView -> listOf(text.toString())
        is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
        else -> emptyList()
    }
}
