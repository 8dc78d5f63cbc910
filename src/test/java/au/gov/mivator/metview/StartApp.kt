package au.gov.mivator.metview

import android.app.NotificationManager
import android.content.Intent
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Starts the app as a phone would: the Application named by the manifest, then the launcher
 * activity that the manifest declares. The README's start command runs this class alone.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun start() {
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

        // S1: MainApplication.onCreate made both groups and both channels, named by the app.
        assertEquals(MainApplication::class.java, app.javaClass)
        assertEquals(setOf("warnings", "weather"), notifications.notificationChannelGroups.map { it.id }.toSet())
        for ((channel, group) in listOf("weather_warnings" to "warnings", "weather_rain" to "weather")) {
            val c = notifications.getNotificationChannel(channel)
            assertEquals(group, c.group)
            assertEquals(NotificationManager.IMPORTANCE_HIGH, c.importance)
            assertEquals(BuildConfig.APP_NAME, c.name)
        }
    }
}
