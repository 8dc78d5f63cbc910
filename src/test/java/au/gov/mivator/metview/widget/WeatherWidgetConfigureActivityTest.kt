/*
 * Tests the widget configure screen as a launcher opens it: a widget is placed through the shadow
 * AppWidgetManager, then the activity is built for the new id and taken through setup. The tests
 * cover searching for and picking a place, the current location with the permission refused and
 * then granted, and the current location while location services are off. The activity keeps its
 * search and location state in WidgetStore under the widget id, and answers from the API arrive on
 * the main looper, which waitUntil runs.
 */
package au.gov.mivator.metview.widget

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.provider.Settings
import android.widget.AutoCompleteTextView
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import au.gov.mivator.metview.R
import au.gov.mivator.metview.widget.stores.LocationModel
import au.gov.mivator.metview.widget.stores.LocationSearchModel
import au.gov.mivator.metview.widget.stores.WidgetStore
import au.gov.mivator.metview.widget.weatherwidget.WeatherWidget
import au.gov.mivator.metview.widget.weatherwidget.config.WeatherWidgetConfigureActivity
import com.google.firebase.analytics.FirebaseAnalytics
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class WeatherWidgetConfigureActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private val appWidgets = AppWidgetManager.getInstance(app)
    private val locations = app.getSystemService(LocationManager::class.java)
    /**
     * Set for each test in setUp; the id WidgetStore keys its state by.
     */
    private var widgetId = 0
    private lateinit var controller: ActivityController<WeatherWidgetConfigureActivity>
    /**
     * Read through the controller each time, so it is always the activity the controller now
     * holds.
     */
    private val activity get() = controller.get()

    @Before
    fun setUp() {
        // Runs before the widget is created, because Robolectric gives out the same widget ids
        // again in each test.
        resetLegacyWidget(app)
        // The launcher places the widget, then starts its configure screen for the new id.
        widgetId = shadowOf(appWidgets).createWidget(WeatherWidget::class.java, R.layout.weatherwidget_60dp)
        // setup takes the activity through create, start and resume, so its views exist before any
        // test runs.
        controller = Robolectric.buildActivity(WeatherWidgetConfigureActivity::class.java,
            Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)).setup()
    }

    @After
    fun tearDown() {
        controller.destroy()
    }

    /**
     * Null when the current layout has no view with that id.
     */
    private fun label(id: Int) = activity.findViewById<TextView>(id)?.text?.toString()

    /**
     * The search state the activity stored for this widget.
     */
    private fun searchState() = WidgetStore.locationSearch.getState(app, widgetId) as LocationSearchModel

    @Test
    fun searchPickConfirmAndSave() {
        val search = activity.findViewById<AutoCompleteTextView>(R.id.configure_search_location)!!
        search.setText("Po")
        Thread.sleep(300) // time for an answer, had a request gone out
        waitUntil("the main looper") { true }
        assertEquals("Po", searchState().searchValue)
        // Typing is stored, but a two-letter search never reaches the API.
        assertFalse("a 2-letter search is not sent", searchState().hasFetched)
        // No results yet, so the field has no adapter.
        assertNull(search.adapter)

        search.setText("Port")
        // The adapter appears once the API's answer arrives, here with two places.
        waitUntil("the matching places") { search.adapter?.count == 2 }
        // Each dropdown row is a TextView showing the place's name.
        val shown = (0 until 2).map { (search.adapter.getView(it, null, ListView(activity)) as TextView).text }
        assertEquals(listOf("Port Augusta, SA", "Port Lincoln, SA"), shown)

        // A tap on the second place in the dropdown.
        val list = ListView(activity).apply { adapter = search.adapter }
        // The listener is called directly with position 1, as a tap on that row would call it.
        search.onItemClickListener.onItemClick(list, search.adapter.getView(1, null, list), 1, 1L)
        // Picking a place moves to the confirm screen, which names it.
        waitUntil("the confirm screen") { label(R.id.configure_location_label) == "Port Lincoln, SA" }
        // A searched place gets the pin icon; the current location gets the crosshair in the next
        // test.
        assertEquals(R.drawable.ic_configure_pin,
            shadowOf(activity.findViewById<ImageView>(R.id.configure_location_icon)!!.drawable).createdFromResId)

        activity.findViewById<android.view.View>(R.id.configure_add_widget_button)!!.performClick()
        assertTrue(activity.isFinishing)
        // The result carries the widget id, which tells the launcher to keep the widget.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals(widgetId, shadowOf(activity).resultIntent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0))
        // Saving logs exactly one analytics event.
        val created = FirebaseAnalytics.getInstance(app).events.single()
        assertEquals("android_widget_created", created.first)
        assertEquals("Port Lincoln-r1bd7w3", created.second.getString("location"))
        // The widget's views are updated later, once its forecast load runs on the main looper.
        waitUntil("the widget to show the place") {
            shadowOf(appWidgets).getViewFor(widgetId).findViewById<TextView>(R.id.weatherwidget_location)?.text?.toString() == "Port Lincoln, SA"
        }
    }

    @Test
    fun currentLocationAsksPermissionAndTurnsTheFixIntoAPlace() {
        // The order the activity is expected to request them in.
        val permissions = arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
        activity.findViewById<android.view.View>(R.id.configure_geolocation)!!.performClick()
        // The shadow records the last permission request with its request code.
        val asked = shadowOf(activity).lastRequestedPermission
        assertEquals(permissions.toList(), asked.requestedPermissions.toList())

        // Refused: the code's denied message.
        activity.onRequestPermissionsResult(asked.requestCode, permissions, intArrayOf(PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED))
        // A refusal leaves the message that asks for the permission.
        assertEquals(app.getString(R.string.configure_geolocation_permissions), label(R.id.configure_geolocation_label))

        // Granted: the location service's fix becomes a geohash, then a place to confirm.
        shadowOf(app).grantPermissions(*permissions)
        // Location and GPS are switched on before the grant result, so the activity finds them on
        // when it reacts to it.
        shadowOf(locations).setLocationEnabled(true)
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        activity.onRequestPermissionsResult(asked.requestCode, permissions, intArrayOf(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED))
        // Once granted, the label says the location is being found.
        assertEquals(app.getString(R.string.configure_geolocation_detecting), label(R.id.configure_geolocation_label))
        // Delivers the fix to the location listeners, timestamped now.
        shadowOf(locations).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = -37.5622
            longitude = 143.8503
            time = System.currentTimeMillis()
        })
        waitUntil("the confirm screen") { label(R.id.configure_location_label) == "Ballarat, VIC" }
        assertEquals(R.drawable.ic_crosshair,
            shadowOf(activity.findViewById<ImageView>(R.id.configure_location_icon)!!.drawable).createdFromResId)
        val stored = WidgetStore.location.getState(app, widgetId) as LocationModel
        // The geohash computed from the fix is what gets stored.
        assertEquals("r1q636h", stored.geohash)
        // A current-location widget follows the device.
        assertTrue(stored.followMe)
    }

    @Test
    fun currentLocationWithLocationOffOffersTheSettings() {
        // Permissions are granted up front, so the tap skips the request and reaches the
        // location-services check.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
        shadowOf(locations).setLocationEnabled(false)
        activity.findViewById<android.view.View>(R.id.configure_geolocation)!!.performClick()

        // The positive button of the dialog that offers the location settings.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // The settings screen is started for a result, so the test waits for it to be recorded.
        waitUntil("the settings screen") { shadowOf(activity).peekNextStartedActivityForResult() != null }
        val settings = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.intent.action)

        // Back from the settings with location still off.
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_CANCELED, null)
        // Coming back with location still off shows the permission message again.
        assertEquals(app.getString(R.string.configure_geolocation_permissions), label(R.id.configure_geolocation_label))
        // No place is stored for the widget.
        assertNull((WidgetStore.location.getState(app, widgetId) as LocationModel).geohash)
    }
}
