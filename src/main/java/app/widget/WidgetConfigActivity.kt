package app.widget

import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import app.ui.util.UiUtils
import app.widget.forecast.WidgetConfig
import app.widget.glance.WidgetStore
import au.gov.mivator.metview.R
import com.facebook.react.ReactActivity
import com.facebook.react.n_2
import kotlinx.coroutines.launch

abstract class WidgetConfigActivity : ReactActivity() {

    abstract val widgetType : WidgetStore

    // disable androidx view factory
    override fun onCreate(savedInstanceState: Bundle?) {
        UiUtils.setupSplashScreen(this, R.style.AppTheme)
        // A LayoutInflater accepts only one factory, so this must be set before super.onCreate,
        // which would otherwise install the AppCompat one.
        layoutInflater.factory2 = NonAppCompatViewFactory()
        // Passing null discards any saved state, so each launch starts fresh.
        super.onCreate(null)
    }

    // use custom delegate
    override fun v(): n_2 = WidgetConfigDelegate(this)

    fun applyWidgetConfig(widgetConfig: WidgetConfig) {
        // Tied to the activity lifecycle: the job is cancelled if the activity is destroyed first.
        lifecycleScope.launch {
            WidgetUpdateJob(this@WidgetConfigActivity, widgetConfig).run()
        }
    }
}
