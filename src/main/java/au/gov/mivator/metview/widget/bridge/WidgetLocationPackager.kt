/*
 * Registers the WidgetLocation native module with React Native; it adds no view managers, only a
 * new list holding one module built on the given context.
 */
package au.gov.mivator.metview.widget.bridge

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager
import java.util.Collections

class WidgetLocationPackager() : ReactPackage {
    override fun createViewManagers(rctContext: ReactApplicationContext) : MutableList<ViewManager<*, *>> {
        return Collections.emptyList();
    }

    override fun createNativeModules(reactContext:ReactApplicationContext) : MutableList<NativeModule> {
        val modules : ArrayList<NativeModule> = ArrayList<NativeModule>();
        // Each call creates a new WidgetLocation bound to the reactContext passed in.
        modules.add(WidgetLocation(reactContext));
        return  modules;
    }
}
