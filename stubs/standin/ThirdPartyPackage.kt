// Stand-in: the base of the stand-ins for the third-party React Native packages in
// MainReactHost's list that no registry serves as a Maven artifact (their JavaScript halves are
// not part of this app either). Each registers no module and no view.
package standin

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager

open class ThirdPartyPackage(val kind: Int = 0) : ReactPackage {
    override fun createNativeModules(context: ReactApplicationContext): List<NativeModule> = emptyList()

    override fun createViewManagers(context: ReactApplicationContext): List<ViewManager<*, *>> = emptyList()
}
