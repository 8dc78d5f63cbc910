package au.gov.mivator.metview

import android.os.Bundle
import au.gov.mivator.metview.widget.WidgetUpdater
import com.facebook.react.ReactActivity
import com.facebook.react.ReactActivityDelegate
import com.facebook.react.defaults.DefaultNewArchitectureEntryPoint
import com.facebook.react.defaults.DefaultReactActivityDelegate
import app.ui.util.UiUtils

class MainActivity : ReactActivity() {

    override fun createReactActivityDelegate(): ReactActivityDelegate =
        // The JS component's name is not in the code: the React Native template names it after the app.
        DefaultReactActivityDelegate(this, BuildConfig.APP_NAME, DefaultNewArchitectureEntryPoint.fabricEnabled)

    /**
     * Back at the root moves the task to the background rather than finishing this activity.
     */
    override fun invokeDefaultOnBackPressed() {
        moveTaskToBack(true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        UiUtils.setupSplashScreen(this, R.style.SplashTheme)
        // Saved state is discarded because super always receives null.
        super.onCreate(null)
        WidgetUpdater.enqueueRefresh(applicationContext)
    }
}
