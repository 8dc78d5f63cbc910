/*
 * Holds the background and text colours widgets draw with, and the composition local that supplies
 * them.
 */
package app.widget.glance

import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color
import androidx.glance.unit.ColorProvider

/** The colours a widget draws with, given by [GlanceWidget.WidgetTheme]. */
data class WidgetColors(val colorProvider: ColorProvider, val widgetTextColor: ColorProvider) {
    companion object {
        val App = WidgetColors(ColorProvider(Color(0xFF0B3D91)), ColorProvider(Color.White))
    }
}

/**
 * Code read outside WidgetTheme gets the App colours. A static local redraws the whole subtree
 * whenever the provided value changes.
 */
val LocalThemeCompositionLocal = staticCompositionLocalOf { WidgetColors.App }
