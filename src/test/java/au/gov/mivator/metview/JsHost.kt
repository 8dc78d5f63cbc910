package au.gov.mivator.metview

import android.app.Activity
import android.app.Application
import com.facebook.react.ReactApplication
import com.facebook.react.BaseReactPackage
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.BridgeReactContext
import com.facebook.react.bridge.JavaScriptModule
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.WritableMap
import com.facebook.react.bridge.queue.ReactQueueConfigurationImpl
import com.facebook.react.bridge.queue.ReactQueueConfigurationSpec
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.ViewManager
import java.lang.reflect.Proxy

/**
 * Plays the JavaScript host's part, and no more: a bridge context on the started app whose JS modules
 * (event emitters) record what native code sends to JS, and the native modules and view managers that
 * MainReactHost's packages create, as React Native creates them.
 */
class JsHost(val app: Application) {
    /** What native code sent to JS: "Module.method" with its arguments. */
    val sent = mutableListOf<Pair<String, List<Any?>>>()
    val context = object : BridgeReactContext(app) {
        @Suppress("UNCHECKED_CAST")
        override fun <T : JavaScriptModule> getJSModule(type: Class<T>): T = jsModule(type) as T
        override fun hasActiveCatalystInstance() = true
        override fun hasActiveReactInstance() = true
        override fun hasCatalystInstance() = true
        override fun hasReactInstance() = true
        override fun getNativeModules(): Collection<NativeModule> = modules
        override fun getNativeModule(name: String): NativeModule? = module(name)
        override fun <T : NativeModule> getNativeModule(type: Class<T>): T? = modules.filterIsInstance(type).firstOrNull()
        override fun <T : NativeModule> hasNativeModule(type: Class<T>) = modules.any { type.isInstance(it) }
    }
    val packages: List<ReactPackage> = (app as ReactApplication).reactNativeHost.let {
        it.javaClass.getMethod("getPackages").invoke(it) as List<ReactPackage>
    }
    val modules: List<NativeModule>
    val viewManagers: List<ViewManager<*, *>>

    init {
        context.initializeMessageQueueThreads(
            ReactQueueConfigurationImpl.create(ReactQueueConfigurationSpec.createDefault()) { throw it })
        // React Native's core package (a BaseReactPackage) makes its modules lazily, when JS first asks.
        modules = packages.filter { it !is BaseReactPackage }.flatMap { it.createNativeModules(context) }
        viewManagers = packages.flatMap { it.createViewManagers(context) }
    }

    fun module(name: String): NativeModule? = modules.firstOrNull { it.name == name }

    fun viewManager(name: String): ViewManager<*, *>? = viewManagers.firstOrNull { it.name == name }

    /** The context a view manager creates its views with, as the UI manager passes it. */
    fun themedContext(activity: Activity? = null): ThemedReactContext {
        activity?.let { context.onHostResume(it) }
        return ThemedReactContext(context, activity ?: app)
    }

    fun sent(name: String) = sent.filter { it.first == name }.map { it.second }

    private fun jsModule(type: Class<*>): Any =
        Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { _, method, args ->
            sent += "${type.simpleName}.${method.name}" to (args?.toList() ?: emptyList())
            zero(method.returnType)
        }

    private fun zero(type: Class<*>): Any? = when (type) {
        java.lang.Boolean.TYPE -> false
        java.lang.Integer.TYPE -> 0
        java.lang.Long.TYPE -> 0L
        java.lang.Double.TYPE -> 0.0
        java.lang.Float.TYPE -> 0f
        else -> null
    }
}

/** A promise as JS holds it: it records the value or the error code and message it settles with. */
class JsPromise : Promise {
    var settled = false
    var value: Any? = null
    var code: String? = null
    var message: String? = null

    override fun resolve(value: Any?) { settled = true; this.value = value }
    override fun reject(code: String, message: String?) = fail(code, message)
    override fun reject(code: String, throwable: Throwable?) = fail(code, throwable?.message)
    override fun reject(code: String, message: String?, throwable: Throwable?) = fail(code, message)
    override fun reject(throwable: Throwable) = fail(null, throwable.message)
    override fun reject(throwable: Throwable, userInfo: WritableMap) = fail(null, throwable.message)
    override fun reject(code: String, userInfo: WritableMap) = fail(code, null)
    override fun reject(code: String, throwable: Throwable?, userInfo: WritableMap) = fail(code, throwable?.message)
    override fun reject(code: String, message: String?, userInfo: WritableMap) = fail(code, message)
    override fun reject(code: String?, message: String?, throwable: Throwable?, userInfo: WritableMap?) = fail(code, message)
    @Deprecated("JS no longer calls it") override fun reject(message: String) = fail(null, message)

    private fun fail(code: String?, message: String?) { settled = true; this.code = code; this.message = message }
}
