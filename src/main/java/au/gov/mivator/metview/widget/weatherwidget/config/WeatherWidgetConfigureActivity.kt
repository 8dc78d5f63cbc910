/*
 * Lets the user configure one home-screen widget instance: it reads the widget ID from the
 * launching intent, shows a search screen where a place is picked by autocomplete or device
 * geolocation, then a confirmation screen that commits the choice. The activity registers with
 * WidgetStore as an observer and reacts only to updates for its own widget ID. A location update
 * moves it to confirmation, and a search update feeds results to the autocomplete. Saving redraws
 * the widget and returns RESULT_OK with the ID. Any other exit keeps the RESULT_CANCELED set at
 * start.
 */
package au.gov.mivator.metview.widget.weatherwidget.config

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import au.gov.mivator.metview.R
import au.gov.mivator.metview.helpers.FirebaseAnalyticsHelper
import au.gov.mivator.metview.widget.stores.LocationModel
import au.gov.mivator.metview.widget.stores.LocationSearchModel
import au.gov.mivator.metview.widget.stores.Observer
import au.gov.mivator.metview.widget.stores.StoreName
import au.gov.mivator.metview.widget.stores.WidgetStore
import au.gov.mivator.metview.widget.weatherwidget.WeatherWidget

class WeatherWidgetConfigureActivity : AppCompatActivity(), Observer {
    companion object {
        /**
         * Event name and parameter key used by saveConfiguration, which puts the stored location
         * id under the parameter key.
         */
        const val ANALYTICS_EVENT_WIDGET_CREATED: String = "android_widget_created"
        const val ANALYTICS_PARAM_LOCATION: String = "location"
    }

    /**
     * Starts as AppWidgetManager.INVALID_APPWIDGET_ID, so a launch without extras falls into the
     * finish check below.
     */
    var appWidgetId: Int = AppWidgetManager.INVALID_APPWIDGET_ID
    /**
     * Rebuilt each time the search screen is set up and null before then, so forwarded callbacks
     * are skipped until it exists.
     */
    var geolocation: Geolocation? = null
        private set

    private var mLocationAutoComplete: LocationAutoComplete? = null

    /**
     * Registers as soon as the object is built, before onCreate runs; onDestroy removes the
     * registration.
     */
    init {
        WidgetStore.observe(this)
    }

    override fun observedStores(): Array<StoreName> = arrayOf(StoreName.LocationStore, StoreName.LocationSearchStore)

    override fun onReceiveStoreUpdate(context: Context, appWidgetId: Int, storeName: StoreName) {
        // Store notifications are shared by every widget instance, so updates for other IDs are
        // dropped.
        if (this.appWidgetId != appWidgetId) return

        when (storeName) {
            StoreName.LocationStore -> {
                val state = WidgetStore.location.getState(context, appWidgetId) as LocationModel

                // On a geolocation error the search screen stays up with an unavailable label; any
                // other location update switches to the confirmation screen.
                if (state.hasGeolocationError()) {
                    geolocation?.setLabel(getString(R.string.configure_geolocation_unavailable), true)
                } else {
                    initConfirmationScreen()
                }
            }

            StoreName.LocationSearchStore -> {
                val state = WidgetStore.locationSearch.getState(context, appWidgetId) as LocationSearchModel

                // Only reaches the autocomplete once initLocationAutoComplete has created it.
                mLocationAutoComplete?.updateAutoCompleteResults(state.results)
            }

            else -> {}
        }
    }

    fun saveConfiguration(context: Context, appWidgetId: Int) {
        val state = WidgetStore.location.getState(context, appWidgetId) as LocationModel

        // Without a geohash the click does nothing and the activity stays open.
        if (state.geohash != null) {
            val analyticsParams = Bundle()
            analyticsParams.putString(ANALYTICS_PARAM_LOCATION, state.id)
            FirebaseAnalyticsHelper.sendEvent(this,
                ANALYTICS_EVENT_WIDGET_CREATED,
                analyticsParams
            )

            // Redraws the widget with the saved location before control goes back to the host.
            WeatherWidget().updateLayout(context, appWidgetId)

            // The host reads the widget ID back from this result extra.
            val resultValue = Intent()
            resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
            setResult(RESULT_OK, resultValue)
            finish()
        }
    }

    fun setScreen(screen: ConfigurationScreen) {
        setContentView(screen.layoutId)
    }

    fun initConfigureActivity() {
        // Set first so a back press or early finish reports the configuration as cancelled.
        setResult(RESULT_CANCELED)

        val extras = intent.extras
        if (extras != null) {
            appWidgetId = extras.getInt(
                AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID)
        }

        // If this activity was started with an intent without an app widget ID, finish with an error.
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            // finish returns Unit, so this both ends the activity and skips building the search
            // screen.
            return finish()
        }

        initSearchScreen()
    }

    private fun initSearchScreen() {
        setScreen(ConfigurationScreen.SEARCH)


        // Clears the stored location each time the search screen is entered, including from the
        // edit button.
        WidgetStore.location.clean(this, appWidgetId)

        initLocationAutoComplete()
        initGeolocation()
        initCancelWidgetButton()
    }

    /**
     * setContentView replaces the whole layout, so every view lookup and click listener must be
     * redone on each switch.
     */
    private fun initConfirmationScreen() {
        setScreen(ConfigurationScreen.CONFIRM)

        initLocation()
        initEditButton()
        initAddWidgetButton()
        initCancelWidgetButton()
    }

    private fun initLocation() {
        // The non-null assertion throws if the confirmation layout lacks this view.
        val label = findViewById<TextView>(R.id.configure_location_label)!!
        val state = WidgetStore.location.getState(this, appWidgetId) as LocationModel

        label.text = state.displayName
        label.contentDescription = state.displayNameContentDescription


        val icon = findViewById<ImageView>(R.id.configure_location_icon)!!
        // A followMe location shows the crosshair icon, and a fixed place shows the pin.
        val resourceId = if (state.followMe) { R.drawable.ic_crosshair } else { R.drawable.ic_configure_pin }

        icon.setImageResource(resourceId)
    }

    private fun initGeolocation() {
        geolocation = Geolocation(this, appWidgetId, findViewById(R.id.configure_geolocation))
    }

    private fun initLocationAutoComplete(){
        mLocationAutoComplete = LocationAutoComplete(this, appWidgetId, findViewById<AutoCompleteTextView>(R.id.configure_search_location)!!)
    }

    private fun initAddWidgetButton() {
        findViewById<Button>(R.id.configure_add_widget_button)!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) { saveConfiguration(this@WeatherWidgetConfigureActivity, appWidgetId) }
        })
    }

    private fun initCancelWidgetButton() {
        findViewById<ImageView>(R.id.configure_cancel_button)!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) { finish() }
        })
    }

    private fun initEditButton() {
        findViewById<Button>(R.id.configure_edit_location_button)!!.setOnClickListener(object : View.OnClickListener {
            // Goes back to the search screen, which clears the stored location and rebuilds the
            // search helpers.
            override fun onClick(v: View) { initSearchScreen() }
        })
    }

    override fun onCreate(icicle: Bundle?) {
        super.onCreate(icicle)

        initConfigureActivity()
    }

    override fun onDestroy() {
        // Unregisters before the activity is torn down so store updates stop reaching it.
        WidgetStore.unObserve(this)
        super.onDestroy()

    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // The geolocation helper handles the permission outcome it requested; nothing happens if
        // it was never created.
        geolocation?.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        geolocation?.onActivityResult(requestCode, resultCode, data)
    }
}
