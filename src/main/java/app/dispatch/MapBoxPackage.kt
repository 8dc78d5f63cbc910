/*
 * Supplies React Native with the map's native modules and view managers, sharing one RNTMapBox
 * instance between the module list and RNTMapBoxManager. createNativeModules creates that instance
 * and stores it in mapBox; createViewManagers reuses it, creating its own only if it runs first.
 */
package app.dispatch

import au.gov.mivator.metview.mapbox.manager.RNTBackgroundGridViewManager
import au.gov.mivator.metview.mapbox.manager.RNTMapBox
import au.gov.mivator.metview.mapbox.manager.RNTMapBoxManager
import au.gov.mivator.metview.mapbox.manager.RNTMapboxTokenManager
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.ReactPackage
import com.facebook.react.uimanager.BaseViewManager

class MapBoxPackage : ReactPackage {
    @JvmField
    var mapBox: RNTMapBox? = null

    override fun createNativeModules(reactContext: ReactApplicationContext): MutableList<NativeModule> {
        // Each call replaces the stored instance, so a later createViewManagers call uses the
        // newest one.
        mapBox = RNTMapBox(reactContext)
        val modules = mutableListOf<NativeModule>()
        modules.add(mapBox!!)
        modules.add(RNTMapboxTokenManager(reactContext))
        return modules
    }

    override fun createViewManagers(reactContext: ReactApplicationContext): List<BaseViewManager<*, *>> {
        // The manager gets the instance registered as a native module.
        mapBox = mapBox ?: RNTMapBox(reactContext)
        return listOf<BaseViewManager<*, *>>(RNTMapBoxManager(mapBox!!), RNTBackgroundGridViewManager())
    }
}
