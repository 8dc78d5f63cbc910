/*
 * Maps each of the two configuration screens, search and confirm, to its layout resource.
 */
package au.gov.mivator.metview.widget.weatherwidget.config

import androidx.annotation.LayoutRes
import au.gov.mivator.metview.R

enum class ConfigurationScreen(@LayoutRes val layoutId: Int) {
    SEARCH(R.layout.configure_screen_search),
    CONFIRM(R.layout.configure_screen_confirm),
}
