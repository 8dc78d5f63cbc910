/*
 * Builds the TurboModule delegate by ignoring the base builder's state and assembling React
 * Native's default delegate instead. C++ packages come from factories collected in a list, so they
 * must be added before build runs.
 */
package reactnative

import com.facebook.react.ReactPackage
import com.facebook.react.ReactPackageTurboModuleManagerDelegate
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.defaults.DefaultTurboModuleManagerDelegate
import com.facebook.react.runtime.cxxreactpackage.CxxReactPackage

/** Builds React Native's default TurboModule delegate with the C++ packages that the app adds. */
class TurboModuleDelegateBuilder : ReactPackageTurboModuleManagerDelegate.Builder() {
    val cxxReactPackageProviders = mutableListOf<(ReactApplicationContext) -> CxxReactPackage>()

    override fun build(
        context: ReactApplicationContext,
        packages: List<ReactPackage>,
    ): ReactPackageTurboModuleManagerDelegate {
        val builder = DefaultTurboModuleManagerDelegate.Builder()
        // Each factory is handed to the default builder in list order; an empty list adds no C++
        // packages.
        cxxReactPackageProviders.forEach { builder.addCxxReactPackage(it) }
        // The chain ends in the default delegate, returned as the base type.
        return builder.setPackages(packages).setReactApplicationContext(context).build()
    }
}
