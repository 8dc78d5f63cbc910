package au.gov.mivator.metview

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Looper
import au.gov.mivator.metview.widget.bridge.themedalert.ThemedAlertModule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * The README's example: plays the JavaScript host's part on the started app. It lists the app's own native
 * modules and view managers that MainReactHost's packages register, and calls the JS-facing methods of the
 * modules.
 * Run it with `mvn -B -q test -Dtest=ReadmeExample`.
 */
@RunWith(RobolectricTestRunner::class)
class ReadmeExample {
    @Test
    fun example() {
        val app = RuntimeEnvironment.getApplication()
        val activity = startMainActivity(app)
        val host = JsHost(app).apply { themedContext(activity) }
        // The app's own (React Native's core ones left out).
        val own = { it: Any -> !it.javaClass.name.startsWith("com.facebook.react.") }
        host.modules.filter(own).forEach { println("Native module: ${it.name} (${it.javaClass.name})") }
        host.viewManagers.filter(own).forEach { println("View manager: ${it.name} (${it.javaClass.name})") }

        // R3: the location-permission alert, answered with each of its buttons, then with no activity.
        for ((answer, button) in listOf("Agree" to DialogInterface.BUTTON_POSITIVE, "Not Now" to DialogInterface.BUTTON_NEGATIVE)) {
            val promise = JsPromise()
            (host.module("ThemedAlertModule") as ThemedAlertModule).showLocationPermissionAlert(promise)
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(button).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            println("ThemedAlertModule.showLocationPermissionAlert, $answer -> ${promise.value}")
        }
        shadowOf(activity).nextStartedActivity.let { println("Opened: ${it.action} ${it.data}") }
        val promise = JsPromise()
        (JsHost(app).module("ThemedAlertModule") as ThemedAlertModule).showLocationPermissionAlert(promise)
        println("ThemedAlertModule.showLocationPermissionAlert, no activity -> ${promise.code}: ${promise.message}")
    }
}
