/*
 * Configures the React Native host: the native package list, the "index" entry module and the JS
 * engine choice. getPackages builds a fixed list, copies it into a mutable list and appends four
 * more packages. Developer support is off, and no TurboModule delegate builder or UI manager
 * provider is supplied. The engine is picked from hermesEnabled, which is fixed at true.
 */
package app.reactnative.host

import app.dispatch.MapBoxPackage
import au.gov.mivator.metview.MainApplication
import au.gov.mivator.metview.RNTRadarPackage
import au.gov.mivator.metview.widget.bridge.WidgetLocationPackager
import com.facebook.react.ReactNativeHost
import com.facebook.react.ReactPackage
import com.facebook.react.JSEngineResolutionAlgorithm
import com.facebook.react.ReactPackageTurboModuleManagerDelegate
import com.facebook.react.bridge.UIManagerProvider
import com.horcrux.svg.SvgPackage
import com.reactnativecommunity.asyncstorage.AsyncStoragePackage
import com.swmansion.reanimated.ReanimatedPackage
import io.invertase.notifee.NotifeePackage
import modules.ModulePackage
import variants.VariantPackage
import basic.SimplePackage
import extras.ExtraPackage
import com.facebook.react.shell.MainReactPackage

class MainReactHost(
    application: MainApplication
) : ReactNativeHost(application) {

    /**
     * Packages are handed to React Native in exactly this order. The integer arguments are passed
     * through unchanged.
     */
    public override fun getPackages(): List<ReactPackage> = listOf(
        MainReactPackage(),
        NotifeePackage(),
        AsyncStoragePackage(),
        ModulePackage(7),
        ModulePackage(13),
        ModulePackage(14),
        ModulePackage(10),
        ModulePackage(16),
        ModulePackage(11),
        ModulePackage(15),
        ModulePackage(12),
        ExtraPackage(1),
        ModulePackage(5),
        ModulePackage(4),
        ModulePackage(8),
        com.facebook.react.g_2(1),
        ModulePackage(6),
        com.margelo.nitro.mmkv.b_2(),
        VariantPackage(0),
        ExtraPackage(2),
        ModulePackage(9),
        SimplePackage(),
        ReanimatedPackage(),
        VariantPackage(2),
        VariantPackage(1),
        ExtraPackage(0),
        SvgPackage(),
        MapBoxPackage(),
        AppPackage(),
        WidgetLocationPackager(),
        RNTRadarPackage()).toMutableList().apply {
          // toMutableList copies the fixed list, so these four are added after every package above
          // and end the returned list.
          add(ModulePackage(0))
          add(ModulePackage(2))
          add(ModulePackage(3))
          add(ModulePackage(1))
        }

  /**
   * Names the JS entry module, "index", that React Native loads from the bundle.
   */
  public override fun getJSMainModuleName(): String = "index"

  public override fun getBundleAssetName(): String? = super.getBundleAssetName()

  public override fun getJSBundleFile(): String? = super.getJSBundleFile()

  /**
   * Returning false keeps developer support off for every build that uses this host.
   */
  override fun getUseDeveloperSupport(): Boolean = false

  /**
   * Returning null supplies no TurboModule delegate builder.
   */
  override fun getReactPackageTurboModuleManagerDelegateBuilder(): ReactPackageTurboModuleManagerDelegate.Builder? = null

  /**
   * hermesEnabled is always true, so this returns HERMES.
   */
  override fun getJSEngineResolutionAlgorithm(): JSEngineResolutionAlgorithm =
      when (hermesEnabled) {
        true -> JSEngineResolutionAlgorithm.HERMES
        false -> JSEngineResolutionAlgorithm.JSC
      }

  /**
   * Returning null supplies no UI manager provider.
   */
  override fun getUIManagerProvider(): UIManagerProvider? = null
  /**
   * This is a constant set at construction and never changed.
   */
  val hermesEnabled: Boolean = true
}
