package app.reactnative.host

import au.gov.mivator.metview.widget.bridge.themedalert.ThemedAlertModule
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager

/**
 * The app's own native modules and view managers that no other package registers.
 */
class AppPackage : ReactPackage {
    override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> = listOf(
        ThemedAlertModule(reactContext),
        au.gov.mivator.metview.widget.bridge.widgetcenter.RNTWidgetCenterModule(reactContext),
        au.gov.mivator.metview.mapbox.settings.RNTMapboxSettingsModule(reactContext),
    )

    override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<*, *>> = listOf(
        au.gov.mivator.metview.widget.bridge.widgetpreview.RNTWidgetPreviewViewManager(),
    )
}
