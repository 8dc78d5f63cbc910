/*
 * Sets up the app process and the single React Native host used by the rest of the app. MultiDex
 * is installed in attachBaseContext, before onCreate runs, and onCreate then initialises native
 * library loading and, on Android 8.0 and later, registers two notification groups with one
 * high-importance channel each. The reactHost getter reads its settings from the reactNativeHost
 * field, which must be a MainReactHost, and on first access builds a ReactHostImpl that it stores
 * in ReactHostHolder. Later accesses find the holder filled and return that same instance, so
 * every caller shares one host.
 */
package au.gov.mivator.metview

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationChannelGroup
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.multidex.MultiDex
import com.facebook.react.ReactApplication
import com.facebook.react.ReactHost
import com.facebook.react.ReactNativeHost
import com.facebook.react.bridge.JSBundleLoader
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.defaults.DefaultComponentsRegistry
import com.facebook.react.defaults.DefaultReactHostDelegate
import com.facebook.react.fabric.ComponentFactory
import com.facebook.react.runtime.JSCInstance
import com.facebook.react.runtime.JSRuntimeFactory
import com.facebook.react.runtime.ReactHostImpl
import com.facebook.react.runtime.cxxreactpackage.CxxReactPackage
import com.facebook.react.runtime.hermes.HermesInstance
import com.facebook.react.soloader.OpenSourceMergedSoMapping
import com.facebook.soloader.SoLoader
import app.reactnative.host.MainReactHost
import reactnative.ReactHostHolder
import reactnative.TurboModuleDelegateBuilder

class MainApplication : Application(), ReactApplication {
    /**
     * Posted notifications must name one of these channel ids to land in the matching channel
     * created in onCreate.
     */
    val warningGroupId = "warnings"
    val warningChannelId = "weather_warnings"

    val weatherGroupId = "weather"
    val rainChannelId = "weather_rain"

    override val reactNativeHost: ReactNativeHost =
        MainReactHost(this)

    override fun attachBaseContext(context: Context) {
        super.attachBaseContext(context)
        // Runs here rather than in onCreate so that classes in secondary dex files can already be
        // loaded when onCreate and any code it calls run.
        MultiDex.install(this)
    }

    // Builds the shared React host once and reuses it afterwards.
    override val reactHost: ReactHost
        get() {
            val context = applicationContext
            val host = reactNativeHost
            // Throws IllegalArgumentException for any other host type, because the bundle, module
            // name and Hermes settings below are read from MainReactHost's members.
            require(host is MainReactHost) {
                "You can call getDefaultReactHost only with instances of DefaultReactNativeHost"
            }
            val packages = host.packages
            val bundleAssetName = host.bundleAssetName ?: "index"
            val jsBundleFile = host.jsBundleFile
            val cxxReactPackageProviders =
                emptyList<(ReactApplicationContext) -> CxxReactPackage>()
            // Errors reported by the React host are rethrown rather than swallowed, so they
            // surface as crashes.
            val exceptionHandler: (Exception) -> Unit = { throw it }
            // The values above are recomputed on every access, but they are only used when the
            // holder is still empty.
            if (ReactHostHolder.reactHost == null) {
                val jsBundleLoader =
                    if (jsBundleFile != null) {
                        if (jsBundleFile.startsWith("assets://")) {
                            JSBundleLoader.createAssetLoader(context, jsBundleFile, true)
                        } else {
                            JSBundleLoader.createFileLoader(jsBundleFile)
                        }
                    } else {
                        JSBundleLoader.createAssetLoader(context, "assets://$bundleAssetName", true)
                    }
                val jsRuntimeFactory: JSRuntimeFactory =
                    if (host.hermesEnabled) HermesInstance() else JSCInstance()
                val turboModuleDelegateBuilder = TurboModuleDelegateBuilder()
                for (provider in cxxReactPackageProviders) {
                    turboModuleDelegateBuilder.cxxReactPackageProviders.add { provider(it) }
                }
                val delegate =
                    DefaultReactHostDelegate(
                        jsMainModulePath = host.jsMainModuleName,
                        jsBundleLoader = jsBundleLoader,
                        reactPackages = packages,
                        jsRuntimeFactory = jsRuntimeFactory,
                        exceptionHandler = exceptionHandler,
                        turboModuleManagerDelegateBuilder = turboModuleDelegateBuilder,
                    )
                val componentFactory = ComponentFactory()
                // The default Fabric components are registered into the factory before it is
                // handed to ReactHostImpl, which renders with it.
                DefaultComponentsRegistry.register(componentFactory)
                ReactHostHolder.reactHost =
                    ReactHostImpl(context, delegate, componentFactory, true, false)
            }
            // The holder is non-null at this point, because it was either filled above or filled
            // by an earlier call.
            return ReactHostHolder.reactHost as ReactHost
        }

    override fun onCreate() {
        super.onCreate()
        // This runs before the version check so that native libraries load on every Android
        // version, including those that return early below.
        SoLoader.init(this, OpenSourceMergedSoMapping)

        // Notification channels exist only from API 26 (O), so older devices skip channel setup
        // and post without channels.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return
        }

        val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager

        // Creating the same ids on every launch is allowed: for an existing channel Android
        // updates only its name and description and keeps the user's importance and sound choices.
        val warningGroup = NotificationChannelGroup(warningGroupId, BuildConfig.APP_NAME)
        val warningChannel =
            NotificationChannel(
                warningChannelId,
                BuildConfig.APP_NAME,
                NotificationManager.IMPORTANCE_HIGH,
            )
        // The group is assigned before createNotificationChannel, because the channel's settings
        // are taken when it is created.
        warningChannel.group = warningGroupId
        notificationManager.createNotificationChannelGroup(warningGroup)
        notificationManager.createNotificationChannel(warningChannel)

        val weatherGroup = NotificationChannelGroup(weatherGroupId, BuildConfig.APP_NAME)
        val rainChannel =
            NotificationChannel(
                rainChannelId,
                BuildConfig.APP_NAME,
                NotificationManager.IMPORTANCE_HIGH,
            )
        rainChannel.group = weatherGroupId
        notificationManager.createNotificationChannelGroup(weatherGroup)
        notificationManager.createNotificationChannel(rainChannel)
    }
}
