/*
 * Tests the location-permission alert that the themed alert module shows for JS. Each test calls
 * the module through a JsHost, answers the dialog it shows, then runs the main looper so the
 * button or cancel callback settles the JsPromise. The test then checks the promise's value and
 * any activity the host activity started. The module needs the host to hold an activity: a host
 * without one gets a rejection instead of a dialog.
 */
package au.gov.mivator.metview

import android.app.AlertDialog
import android.content.DialogInterface
import android.net.Uri
import android.os.Looper
import android.provider.Settings
import au.gov.mivator.metview.widget.bridge.themedalert.ThemedAlertModule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ThemedAlertModuleTest {
    /**
     * The Robolectric application, shared by the hosts and activities each test creates.
     */
    private val app = RuntimeEnvironment.getApplication()

    /** Calls the module as JS does and answers the dialog it shows with [answer]; returns the settled promise. */
    private fun ask(host: JsHost, answer: (AlertDialog) -> Unit): JsPromise {
        val promise = JsPromise()
        (host.module("ThemedAlertModule") as ThemedAlertModule).showLocationPermissionAlert(promise)
        // The alert is the latest dialog Robolectric recorded; the cast fails if the module showed
        // some other kind of dialog.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        answer(dialog)
        // Runs the work the answer posted, so the promise is settled and the dialog closed before
        // the checks below.
        shadowOf(Looper.getMainLooper()).idle()
        // Every answer, including cancel, must leave the dialog closed.
        assertFalse(dialog.isShowing)
        return promise
    }

    /** "Agree" opens this app's settings screen and resolves "agreed". */
    @Test
    fun agreeOpensAppSettings() {
        val activity = startMainActivity(app)
        // The host is given the running activity; without it the module rejects, as the last test
        // shows.
        val host = JsHost(app).apply { themedContext(activity) }

        val promise = ask(host) { it.getButton(DialogInterface.BUTTON_POSITIVE).performClick() }

        assertEquals("agreed", promise.value)
        // Takes the first intent the activity started; it is null if none was started, and the
        // next lines would then throw.
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, opened.action)
        // A "package:" URI naming this app, so the details screen opens for it and not for another
        // app.
        assertEquals(Uri.fromParts("package", app.packageName, null), opened.data)
    }

    @Test
    fun notNowAndCancelResolveWithoutSettingsAndNoActivityRejects() {
        val activity = startMainActivity(app)
        val host = JsHost(app).apply { themedContext(activity) }

        // Both answers resolve the promise rather than reject it, each with its own value.
        assertEquals("dismissed", ask(host) { it.getButton(DialogInterface.BUTTON_NEGATIVE).performClick() }.value)
        assertEquals("cancelled", ask(host) { it.cancel() }.value)
        // Null: neither "Not now" nor cancel started any activity.
        assertNull(shadowOf(activity).nextStartedActivity)

        // A fresh host that was never given an activity: the promise is already settled when the
        // call returns, so no dialog is answered.
        val promise = JsPromise()
        (JsHost(app).module("ThemedAlertModule") as ThemedAlertModule).showLocationPermissionAlert(promise)
        assertEquals("NO_ACTIVITY", promise.code)
    }
}
