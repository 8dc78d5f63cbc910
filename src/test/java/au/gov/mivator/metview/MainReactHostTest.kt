package au.gov.mivator.metview

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MainReactHostTest {
    private val pkg = "au.gov.mivator.metview"

    /** The app's own native modules and view managers by JS name. */
    private val appModules = mapOf(
        "ThemedAlertModule" to "$pkg.widget.bridge.themedalert.ThemedAlertModule",
        "WidgetLocation" to "$pkg.widget.bridge.WidgetLocation",
        "RNWidgetCenter" to "$pkg.widget.bridge.widgetcenter.RNTWidgetCenterModule",
        "RNTMapboxSettingsModule" to "$pkg.mapbox.settings.RNTMapboxSettingsModule",
        "RNTMapBox" to "$pkg.mapbox.manager.RNTMapBox",
        "RNTMapboxTokenManager" to "$pkg.mapbox.manager.RNTMapboxTokenManager",
        "RNTRadar" to "$pkg.RNTRadar",
    )
    private val appViewManagers = mapOf(
        "RNTWidgetPreview" to "$pkg.widget.bridge.widgetpreview.RNTWidgetPreviewViewManager",
        "RNTMapBoxView" to "$pkg.mapbox.manager.RNTMapBoxManager",
        "RNTBackgroundGridView" to "$pkg.mapbox.manager.RNTBackgroundGridViewManager",
        "RNTRadar" to "$pkg.RNTRadarManager",
    )

    /**
     * Every package of MainReactHost constructs and makes its modules and view managers, and each of the
     * app's own is registered exactly once, by its own class.
     */
    @Test
    fun everyPackageConstructsAndEachAppModuleIsRegisteredOnce() {
        val host = JsHost(RuntimeEnvironment.getApplication())

        for ((name, type) in appModules) {
            assertEquals(name, listOf(type), host.modules.filter { it.name == name }.map { it.javaClass.name })
        }
        for ((name, type) in appViewManagers) {
            assertEquals(name, listOf(type), host.viewManagers.filter { it.name == name }.map { it.javaClass.name })
        }
    }
}
