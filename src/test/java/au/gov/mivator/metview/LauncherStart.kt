package au.gov.mivator.metview

import android.app.Application
import androidx.work.testing.WorkManagerTestInitHelper
import com.facebook.soloader.SoLoader
import org.robolectric.Robolectric

/**
 * Starts the launcher activity as a phone would, with WorkManager's test set-up. React Native's JS engine
 * is native and no JS runs here: SoLoader's test mode makes library loads no-ops, but the merged-library
 * mapping that MainApplication hands SoLoader calls the libraries' native JNI_OnLoad, so it is dropped and
 * the React instance manager gets built (its JS context then fails to start, on its own thread).
 */
fun startMainActivity(app: Application): MainActivity {
    WorkManagerTestInitHelper.initializeTestWorkManager(app)
    SoLoader::class.java.getDeclaredField("externalSoMapping").apply { isAccessible = true }.set(null, null)
    return Robolectric.buildActivity(MainActivity::class.java).setup().get()
}
