package au.gov.mivator.metview

import android.app.NotificationManager
import android.content.Intent
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import au.gov.mivator.metview.widget.WidgetUpdater
import org.robolectric.shadows.ShadowDialog
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import weatherapi.WeatherApiServer
import org.robolectric.RobolectricTestRunner

/**
 * Starts the app as a phone would: the Application named by the manifest, then the launcher
 * activity that the manifest declares, with the weather API stand-in serving the app. The README's start
 * command runs this class alone.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun start() {
        // The weather API stand-in (stubs/weatherapi); the app's API base URLs point at it.
        println("Weather API stand-in: ${WeatherApiServer.shared.baseUrl}")
        val app = RuntimeEnvironment.getApplication()
        println("Application: ${app.javaClass.name}")
        val notifications = app.getSystemService(NotificationManager::class.java)!!
        notifications.notificationChannelGroups.forEach { println("Channel group: ${it.id} '${it.name}'") }
        notifications.notificationChannels.forEach {
            println("Channel: ${it.id} in ${it.group}, importance ${it.importance}, '${it.name}'")
        }
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        val activity = app.packageManager.queryIntentActivities(launcher, 0).single().activityInfo.name
        println("Launcher activity: $activity")
        val main = startMainActivity(app)
        val splash = ShadowDialog.getLatestDialog()
        println("Started: ${main.javaClass.name}, splash ${splash?.javaClass?.name} showing: ${splash?.isShowing}")
        val work = WorkManager.getInstance(app).getWorkInfosByTag(WidgetUpdater::class.java.name).get()
        val specs = WorkManagerImpl.getInstance(app).workDatabase.workSpecDao()
        work.forEach { println("Work enqueued: ${it.tags.sorted()} ${it.state}, input ${specs.getWorkSpec(it.id.toString())?.input}") }

        // MainApplication.onCreate made both groups and both channels, named by the app.
        assertEquals(MainApplication::class.java, app.javaClass)
        assertEquals(setOf("warnings", "weather"), notifications.notificationChannelGroups.map { it.id }.toSet())
        for ((channel, group) in listOf("weather_warnings" to "warnings", "weather_rain" to "weather")) {
            val c = notifications.getNotificationChannel(channel)
            assertEquals(group, c.group)
            assertEquals(NotificationManager.IMPORTANCE_HIGH, c.importance)
            assertEquals(BuildConfig.APP_NAME, c.name)
        }
        // The manifest's launcher is MainActivity (its own checks are in MainActivityTest).
        assertEquals(MainActivity::class.java.name, activity)
    }
}
