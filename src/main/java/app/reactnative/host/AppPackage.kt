/*
 * Registers three native modules and one view manager with React Native, building new instances on
 * every call.
 */
package app.reactnative.host

import au.gov.mivator.metview.mapbox.settings.RNTMapboxSettingsModule
import au.gov.mivator.metview.widget.bridge.themedalert.ThemedAlertModule
import au.gov.mivator.metview.widget.bridge.widgetcenter.RNTWidgetCenterModule
import au.gov.mivator.metview.widget.bridge.widgetpreview.RNTWidgetPreviewViewManager
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager

/**
 * The app's own native modules and view managers that no other package registers.
 */
class AppPackage : ReactPackage {
    /**
     * Each module is given the React application context passed to this call.
     */
    override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> = listOf(
        ThemedAlertModule(reactContext),
        RNTWidgetCenterModule(reactContext),
        RNTMapboxSettingsModule(reactContext),
    )

    /**
     * The view manager takes no context; this list holds only the widget preview manager.
     */
    override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<*, *>> = listOf(
        RNTWidgetPreviewViewManager(),
    )
}
