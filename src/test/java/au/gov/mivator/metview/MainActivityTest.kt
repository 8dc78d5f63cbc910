/*
 * Checks, under Robolectric, what starting MainActivity leaves behind: the splash dialog, one
 * forced widget refresh job in WorkManager, and how back is handled at the task root.
 */
package au.gov.mivator.metview

import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import au.gov.mivator.metview.widget.WidgetUpdater
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import splash.SplashController

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /** The splash is up, a forced widget refresh is enqueued, and back at the root moves the task back. */
    @Test
    fun startShowsSplashEnqueuesRefreshAndBackMovesTaskBack() {
        val app = RuntimeEnvironment.getApplication()
        val activity = startMainActivity(app)

        val splash = ShadowDialog.getLatestDialog()
        assertTrue(splash is SplashController && splash.isShowing)

        // single() fails unless exactly one job carries the tag; getWorkInfosByTag gives no input
        // data, so the job's spec is read from WorkManager's own database by its id.
        val work = WorkManager.getInstance(app).getWorkInfosByTag(WidgetUpdater::class.java.name).get().single()
        val spec = WorkManagerImpl.getInstance(app).workDatabase.workSpecDao().getWorkSpec(work.id.toString())!!
        assertTrue(spec.input.getBoolean("force_refresh", false))

        // At the root, back moves the whole task to the background while the activity keeps
        // running.
        activity.onBackPressed()
        assertTrue(shadowOf(activity).isTaskMovedToBack)
        assertFalse(activity.isFinishing)
    }
}
