/*
 * Hosts a React Native configure screen for a home screen widget through a custom delegate. Each
 * subclass fixes widgetType, which the delegate reads to look up preview sizes. applyWidgetConfig
 * starts a coroutine tied to this activity's lifecycle. That coroutine stores the config, queues a
 * refresh and closes the screen.
 */
package app.widget

import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import app.ui.util.UiUtils
import app.widget.forecast.WidgetConfig
import au.gov.mivator.metview.R
import au.gov.mivator.metview.widget.variations.WidgetVariation
import com.facebook.react.ReactActivity
import com.facebook.react.ReactActivityDelegate
import kotlinx.coroutines.launch

abstract class WidgetConfigActivity : ReactActivity() {

    abstract val widgetType : WidgetVariation

    // disable androidx view factory
    override fun onCreate(savedInstanceState: Bundle?) {
        UiUtils.setupSplashScreen(this, R.style.AppTheme)
        // This must come before super.onCreate, because an inflater accepts only one factory and
        // the AppCompat setup inside super would otherwise install its own.
        layoutInflater.factory2 = NonAppCompatViewFactory()
        // Passing null means saved state is never restored, so the screen starts fresh each time.
        super.onCreate(null)
    }

    // use custom delegate
    override fun createReactActivityDelegate(): ReactActivityDelegate = WidgetConfigDelegate(this)

    fun applyWidgetConfig(widgetConfig: WidgetConfig) {
        lifecycleScope.launch {
            WidgetUpdateJob(this@WidgetConfigActivity, widgetConfig).run()
        }
    }
}

/** The configure screen of each widget kind, as the kinds' provider XML names it. */
class DailyWidgetConfigActivity : WidgetConfigActivity() {
    override val widgetType = WidgetVariation.DAILY
}

class HourlyWidgetConfigActivity : WidgetConfigActivity() {
    override val widgetType = WidgetVariation.HOURLY
}

class TemperatureWidgetConfigActivity : WidgetConfigActivity() {
    override val widgetType = WidgetVariation.TEMPERATURE
}
