package au.gov.mivator.metview

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MainReactHostTest {
    private val m = "au.gov.mivator.metview"

    /** The app's own native modules and view managers by JS name. */
    private val appModules = mapOf(
        "ThemedAlertModule" to "$m.widget.bridge.themedalert.ThemedAlertModule",
        "WidgetLocation" to "$m.widget.bridge.WidgetLocation",
        "RNWidgetCenter" to "$m.widget.bridge.widgetcenter.RNTWidgetCenterModule",
        "RNTMapboxSettingsModule" to "$m.mapbox.settings.RNTMapboxSettingsModule",
        "RNTMapBox" to "$m.mapbox.manager.RNTMapBox",
        "RNTMapboxTokenManager" to "$m.mapbox.manager.RNTMapboxTokenManager",
        "RNTRadar" to "$m.RNTRadar",
    )
    private val appViewManagers = mapOf(
        "RNTWidgetPreview" to "$m.widget.bridge.widgetpreview.RNTWidgetPreviewViewManager",
        "RNTMapBoxView" to "$m.mapbox.manager.RNTMapBoxManager",
        "RNTBackgroundGridView" to "$m.mapbox.manager.RNTBackgroundGridViewManager",
        "RNTRadar" to "$m.RNTRadarManager",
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
