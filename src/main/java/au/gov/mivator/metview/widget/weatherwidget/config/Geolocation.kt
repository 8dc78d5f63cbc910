package au.gov.mivator.metview.widget.weatherwidget.config

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.provider.Settings
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import au.gov.mivator.metview.R
import au.gov.mivator.metview.widget.stores.WidgetStore

/**
 * Binds a view as the current location button. The host activity must pass its permission and
 * activity results to the matching methods below, or the flow stops after the system prompt.
 */
class Geolocation(
    private val mActivity: Activity,
    private val mAppWidgetId: Int,
    mView: View?
) {

    /**
     * Looked up on the activity rather than on mView, so both views must be in the activity's
     * current layout, or construction fails on the non-null property.
     */
    private val mGeolocationLabel: TextView =
        mActivity.findViewById<TextView>(R.id.configure_geolocation_label)!!
    private val mGeolocationIcon: ImageView =
        mActivity.findViewById<ImageView>(R.id.configure_location_icon)!!

    /**
     * Create the geolocation service, and bind the specified view as the current location button.
     */
    init {
        mView?.setOnClickListener { getCurrentLocation() }
    }

    // Callback for fetching current location
    val geohashCallback = { geohash: String? ->
        if (geohash != null) {
            // A null geohash comes after the store has set its error, which the configure screen
            // shows in the label.
            WidgetStore.location.setGeohash(mActivity, mAppWidgetId, geohash, true, true)
        }
    }

    // Callback for alert dialog if location services are off
    val onAlertPositive = { _: DialogInterface, _: Int ->
        mActivity.startActivityForResult(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), LOCATION_SETTING_ACTIVITY_REQUEST)
    }

    /**
     * The user declined to open settings, so the button is shown in its disabled style with the
     * permission prompt.
     */
    val onAlertNegative = { _: DialogInterface, _: Int ->
        val prompt = mActivity.getString(R.string.configure_geolocation_permissions)
        setLabel(prompt, true)
    }

    /**
     * Set the text to use for the geolocation button.
     */
    fun setLabel(text: String, disabledStyle: Boolean = false) {
        val colorResID = if (disabledStyle) R.color.colorDisabled else R.color.colorPrimary
        val iconID = if (disabledStyle) R.drawable.ic_crosshair_disabled else R.drawable.ic_crosshair
        val color = ContextCompat.getColor(mActivity, colorResID)

        mGeolocationLabel.text = text
        mGeolocationLabel.setTextColor(color)
        mGeolocationIcon.setImageResource(iconID)

        // The same icon may still carry a tint from an earlier disabled call, so the enabled style
        // has to clear it.
        if (disabledStyle) {
            mGeolocationIcon.setColorFilter(color)
        } else {
            mGeolocationIcon.clearColorFilter()
        }
    }

    /**
     * Start to get the current location. Ask for permission if
     * required, and make sure location is enabled.
     */
    fun getCurrentLocation() {
        // Without permission, this detours through the system dialog, and the flow resumes in
        // onRequestPermissionsResult.
        if (!WidgetStore.location.hasLocationPermissions(mActivity)) {
            requestPermissions()
        } else {
            handleLocationStatus(true)
        }
    }

    /**
     * Handle the result of the Android permission request.
     */
    fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>, grantResults: IntArray
    ) {
        if (requestCode == LOCATION_PERMISSION_ID) {
            // An empty result means the request was interrupted. Only the first entry is checked,
            // which is coarse location per the order in requestPermissions.
            if (!grantResults.isEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                handleLocationStatus(true)
            } else {
                val prompt = mActivity.getString(R.string.configure_geolocation_permissions)
                setLabel(prompt, true)
            }
        }
    }

    /**
     * Handle the result of the Android location enables request.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // resultCode is not used; location status is checked again instead. showAlert is false so
        // a user who returns from settings with location still off is not shown the same alert
        // again.
        if (requestCode == LOCATION_SETTING_ACTIVITY_REQUEST) {
            handleLocationStatus(false)
        }
    }

    /**
     * Request the permissions to use location services.
     */
    private fun requestPermissions() {
        val permissions = arrayOf(
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
        )

        ActivityCompat.requestPermissions(mActivity, permissions, LOCATION_PERMISSION_ID)
    }

    /**
     * Check that the Android settings have location access enabled and if it
     * is, start the geolocation callback.
     */
    private fun handleLocationStatus(showAlert: Boolean) {
        // The "detecting" label is set before the check, and failure paths overwrite it.
        val prompt = mActivity.getString(R.string.configure_geolocation_detecting)
        setLabel(prompt, false)

        if (WidgetStore.location.isLocationEnabled(mActivity)) {
            WidgetStore.location.getCurrentLocation(mActivity, mAppWidgetId, geohashCallback)
        } else {
            if (showAlert) {
                alertLocationIsDisabled()
            } else {
                val errorPrompt = mActivity.getString(R.string.configure_geolocation_permissions)
                setLabel(errorPrompt, true)
            }
        }
    }

    /**
     * If location is disabled, show an alert asking if we should go to settings
     * so the user can enable it.
     */
    private fun alertLocationIsDisabled() {
        val alertDialog = AlertDialog.Builder(mActivity)

        alertDialog.setTitle("Location settings are off")
        alertDialog.setMessage("Turn on to allow BOM Weather to use this device's location?")
        alertDialog.setPositiveButton("Yes", onAlertPositive)
        alertDialog.setNegativeButton("No", onAlertNegative)

        alertDialog.show()
    }

    companion object {
        /**
         * These codes tell the forwarded callbacks apart, so they must differ from any other
         * request codes the host activity uses.
         */
        const val LOCATION_PERMISSION_ID = 42
        const val LOCATION_SETTING_ACTIVITY_REQUEST = 1
    }
}
