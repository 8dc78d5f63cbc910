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
        // Each factory call creates a fresh RNTMapBox, so mapBox holds whichever instance was made
        // last.
        mapBox = RNTMapBox(reactContext)
        val modules = mutableListOf<NativeModule>()
        modules.add(mapBox!!)
        modules.add(RNTMapboxTokenManager(reactContext))
        return modules
    }

    override fun createViewManagers(reactContext: ReactApplicationContext): List<BaseViewManager<*, *>> {
        mapBox = RNTMapBox(reactContext)
        // This manager receives the instance made here, not the one registered as a native module.
        return listOf<BaseViewManager<*, *>>(RNTMapBoxManager(mapBox!!), RNTBackgroundGridViewManager())
    }
}
