/*
 * Registers the radar native module and its view manager with React Native. createViewManagers
 * reuses the RNTRadar that createNativeModules stored and creates one only if none exists, so the
 * manager's events go through the module that holds its MapView.
 */
package au.gov.mivator.metview

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager

class RNTRadarPackage : ReactPackage {
    private var radarModule: RNTRadar? = null

    public override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> {
        radarModule = RNTRadar(reactContext)
        return mutableListOf<NativeModule>(
            radarModule!!
        )
    }

    override fun createViewManagers(
        reactContext: ReactApplicationContext
    ): List<ViewManager<*, *>> {
        // The manager is handed the instance registered as a native module.
        radarModule = radarModule ?: RNTRadar(reactContext)
        return listOf<ViewManager<*, *>>(RNTRadarManager(radarModule!!))
    }
}
