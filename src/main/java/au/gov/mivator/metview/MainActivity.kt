package au.gov.mivator.metview

import android.appwidget.AppWidgetManager
import android.content.Intent
import android.os.Bundle
import au.gov.mivator.metview.widget.BOMWidget
import au.gov.mivator.metview.widget.stores.LocalStorage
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
        recordWidgetClick(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        recordWidgetClick(intent)
    }

    /** A legacy widget's click opens this activity: JS asks WidgetLocation for the clicked widget's place. */
    private fun recordWidgetClick(intent: Intent?) {
        if (intent?.action == BOMWidget.ACTION_WIDGET_CLICK) {
            LocalStorage.saveClickedWidgetId(this, intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID))
        }
    }
}
