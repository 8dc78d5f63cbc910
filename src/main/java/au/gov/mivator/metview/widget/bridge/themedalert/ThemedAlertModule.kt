/*
 * Shows a React Native caller a themed dialog that explains background location use, then settles
 * the caller's promise with a string that says how the dialog closed. "agreed" comes after the
 * app's system settings page is opened, "dismissed" from the Not Now button, and "cancelled" when
 * the dialog is cancelled without a button. The promise is rejected when no activity is attached
 * or the dialog can't be built or shown. The companion helpers receive the promise from the button
 * and cancel listeners, so each path settles it.
 */
package au.gov.mivator.metview.widget.bridge.themedalert

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.view.ContextThemeWrapper
import au.gov.mivator.metview.R
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod

class ThemedAlertModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {
    override fun getName(): String = "ThemedAlertModule"

    @ReactMethod
    fun showLocationPermissionAlert(promise: Promise) {
        // The activity is read once and captured by the Agree listener, so the settings page is
        // launched from the same activity that showed the dialog.
        val activity = currentActivity

        if (activity == null) {
            promise.reject("NO_ACTIVITY", "No current activity available")
            return
        }

        try {
            // Dialog theme style resource
            val wrapper = ContextThemeWrapper(activity, R.style.LocationAlertTheme)
            val builder = AlertDialog.Builder(wrapper)
                .setTitle("How we use your location")
                .setMessage(
                    "Skycast app uses your device location to update weather information " +
                            "in the widget.\n\n" +
                            "The widget needs access to this data even when the app is closed or not in use.\n\n" +
                            "Set your location permission to 'allow all the time'.",
                )
                .setNegativeButton("Not Now") { dialog, which -> onNotNowClicked(promise, dialog, which) }
                .setPositiveButton("Agree") { dialog, which -> onAgreeClicked(activity, promise, dialog, which) }
                .setOnCancelListener { dialog -> onCancelled(promise, dialog) }

            // Exceptions thrown while creating or showing the dialog end up in the catch below;
            // button choices settle the promise later, from the listeners.
            builder.create().show()
        } catch (e: Exception) {
            promise.reject("ALERT_ERROR", "Failed to show alert", e)
        }
    }

    companion object {
        private fun onAgreeClicked(
            activity: Activity,
            promise: Promise,
            dialog: DialogInterface,
            which: Int,
        ) {
            dialog.dismiss()
            // The package URI names this app, so the settings screen opens on this app's details
            // page, where location permission can be changed.
            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                data = Uri.fromParts("package", activity.packageName, null)
            }
            activity.startActivity(intent)
            // Resolves as soon as settings is launched, not after the permission changes, so this
            // value says nothing about the permission granted.
            promise.resolve("agreed")
        }

        private fun onNotNowClicked(
            promise: Promise,
            dialog: DialogInterface,
            which: Int,
        ) {
            dialog.dismiss()
            promise.resolve("dismissed")
        }

        private fun onCancelled(
            promise: Promise,
            dialog: DialogInterface,
        ) {
            // No dismiss call is made here, because the listener only runs once the dialog is
            // already being cancelled.
            promise.resolve("cancelled")
        }
    }
}
