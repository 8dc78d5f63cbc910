/*
 * Packs many unrelated deferred jobs into one Runnable type: each instance holds an integer kind
 * and two untyped slots, and run() casts target and payload to the types that kind expects before
 * acting. Each kind must be paired with matching argument types, because a mismatch surfaces only
 * as a cast failure when the runnable executes, not when it is built. Several kinds complete a
 * CompletionSource or future so another thread can wait for the outcome. Others read or write App
 * Check token state in SharedPreferences, show a React Native loading popup, or forward Mapbox
 * lifecycle, battery, movement and render events to static helpers.
 */
package app.tasks

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Rect
import android.graphics.Typeface
import android.os.Process
import android.os.StrictMode
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.PopupWindow
import android.widget.TextView

import appcheck.StoredToken
import appcheck.TokenManager
import appcheck.TokenStorage
import autofill.AutofillEntry
import cache.ItemCache
import callbacks.DispatchCallback
import checks.Checks
import completion.CompletionSource
import core.AppInstance
import errors.DevError
import events.Event
import events.EventSubscriber
import executors.CompletableTask
import executors.ThreadSettings
import fonts.TypefaceReceiver
import frames.FrameListener
import host.HostActivity
import host.HostListener
import inject.DeferredProvider
import inject.LazySet
import limits.StringLimits
import logging.DevLog
import packager.StatusListener
import providers.ProviderHandler
import providers.ValueProvider
import queue.SerialQueue
import referrer.ReferrerConnection
import referrer.ReferrerInvocationHandler
import reporting.DataCollector
import reporting.MetadataPublisher
import sparse.SparseArrays
import threads.LowPriorityExecutor
import tokens.AccessToken
import workers.WorkerGroup

import com.facebook.react.bridge.queue.MessageQueueThreadImpl
import com.facebook.react.common.futures.SimpleSettableFuture
import com.facebook.react.fabric.mounting.SurfaceMountingManager
import com.facebook.react.modules.core.ReactChoreographer
import com.mapbox.common.BatteryMonitorObserver
import com.mapbox.common.LifecycleMonitorAndroid
import com.mapbox.common.LifecycleState
import com.mapbox.common.LifecycleUtils
import com.mapbox.common.MovementInfo
import com.mapbox.common.MovementModeObserver
import com.mapbox.common.battery.AndroidBatteryMonitor
import com.mapbox.common.movement.AndroidMovementMonitor
import com.mapbox.maps.renderer.MapboxRenderThread
import com.mapbox.maps.renderer.RenderEvent
import com.mapbox.maps.renderer.RendererError
import com.mapbox.maps.renderer.egl.EGLCore

import java.lang.reflect.Proxy
import java.util.UUID
import java.util.concurrent.Callable
import java.util.concurrent.atomic.AtomicMarkableReference

import okhttp3.Request

import org.json.JSONException
import org.json.JSONObject

// Lets the callee's declared parameter type decide the target of a cast whose generic arguments are not known here.
@Suppress("UNCHECKED_CAST")
private fun <T> uncheckedCast(value: Any?): T = value as T

// Runs one of several deferred actions, chosen by [kind], on [target] with [payload].
class DispatchRunnable(
    val kind: Int,
    val target: Any?,
    val payload: Any?
) : Runnable {
    /**
     * Returns nothing; any exception that a branch does not catch propagates to whatever thread or
     * executor invoked run().
     */
    override fun run() {
        // Kinds are matched exactly from 0 to 28; every other value, negatives included, falls
        // through to the final renderer-error branch.
        when (kind) {
            0 -> (target as IntentListener).onIntent(payload as Intent)
            1 -> {
                // Kind 1 settles the callback once: a normal return from produce() sets the result
                // and any Exception sets the failure, so the waiter is released in both cases; an
                // Error escapes uncaught.
                val wrapper = target as ResultProducer
                val callback = payload as CompletionSource
                try {
                    callback.setResult(wrapper.produce())
                } catch (e: Exception) {
                    callback.setException(e)
                }
            }
            // The element type of the payload is taken from SparseArrays.fill's declared parameter
            // through uncheckedCast, so no check happens here.
            2 -> SparseArrays.fill(target as ItemCache, uncheckedCast(payload))
            3 -> (target as TypefaceReceiver).onTypeface(payload as Typeface)
            4 -> {
                // Kind 4 changes the priority of the thread that is currently executing, then runs
                // the payload on that same thread.
                target as LowPriorityExecutor
                val r = payload as Runnable
                try {
                    // 10 is the background thread priority
                    Process.setThreadPriority(10)
                } catch (e: Throwable) {
                }
                // The lowered priority is not restored afterwards, so it stays in effect for later
                // work on this thread; a failed priority change was ignored above so the task
                // still runs.
                r.run()
            }
            5 -> {
                // Kind 5 returns a debug secret scoped to the instance's persistence key, creating
                // it on first use.
                val appCheckInstance = target as AppInstance
                appCheckInstance.ensureActive()
                val str = appCheckInstance.persistenceKey()
                val context = appCheckInstance.context
                Checks.checkNotNull(context)
                // The key is interpolated into the preferences file name, so each key gets its own
                // store; mode 0 is Context.MODE_PRIVATE.
                Checks.checkNotEmpty(str)
                val encryptedPreferences = context.getSharedPreferences("com.google.firebase.appcheck.debug.store.$str", 0)
                var debugSecret = encryptedPreferences.getString("com.google.firebase.appcheck.debug.DEBUG_SECRET", null)
                // Only when no secret is stored yet is a random UUID generated and saved
                // asynchronously with apply(); later calls read back the same value, so the secret
                // stays stable across launches.
                if (debugSecret == null) {
                    debugSecret = UUID.randomUUID().toString()
                    encryptedPreferences.edit().putString("com.google.firebase.appcheck.debug.DEBUG_SECRET", debugSecret).apply()
                }
                Log.d(
                    "P6.a",
                    "Enter this debug secret into the allow list in the Firebase Console for your project: $debugSecret"
                )
                (payload as CompletionSource).setResult(debugSecret)
            }
            6 -> {
                // Kind 6 connects to the install referrer service entirely through reflection on
                // classes held by ReferrerConnection; a missing class or method raises an
                // exception that the catch below handles.
                val client = target as ReferrerConnection
                val context = payload as Context
                try {
                    val companionClass = ReferrerConnection.clientClass
                    val builder = companionClass.getMethod(
                        "newBuilder", Context::class.java
                    ).invoke(null, context)
                    // The built client is stored on the connection before the listener is created
                    // and before the connection starts.
                    client.referrerClient = builder.javaClass.getMethod(
                        "build"
                    ).invoke(builder)
                    // The listener interface is implemented at runtime by a dynamic proxy; every
                    // call on it is routed to a ReferrerInvocationHandler wrapping this
                    // connection.
                    client.stateListener = Proxy.newProxyInstance(
                        ReferrerConnection.listenerClass.classLoader,
                        arrayOf(ReferrerConnection.listenerClass),
                        ReferrerInvocationHandler(client)
                    )
                    // startConnection is looked up on companionClass but invoked on the built
                    // client instance, passing the proxy listener.
                    companionClass.getMethod(
                        "startConnection", ReferrerConnection.listenerClass
                    ).invoke(client.referrerClient, client.stateListener)
                } catch (e: Exception) {
                    // Any reflective failure is printed to stderr and swallowed; fields assigned
                    // before the failing step keep their values.
                    System.err.println("RNInstallReferrerClient exception. getInstallReferrer will be unavailable: ${e.message}")
                    e.printStackTrace(System.err)
                }
            }
            7 -> {
                // Kind 7 runs the task and then advances the serial queue in finally, so a
                // throwing task still lets the next queued task start, after which its exception
                // propagates.
                val runnable = target as Runnable
                val block = payload as SerialQueue
                try {
                    runnable.run()
                } finally {
                    block.runNext()
                }
            }
            8 -> {
                // Kind 8 restores a previously stored token into the manager's cache and signals
                // completion through the payload.
                val manager = target as TokenManager
                val lock = TokenStorage.logger.tag
                val reference = manager.storage.preferences
                val type = (reference.get() as SharedPreferences)
                    .getString("com.google.firebase.appcheck.TOKEN_TYPE", null)
                val str = (reference.get() as SharedPreferences)
                    .getString("com.google.firebase.appcheck.APP_CHECK_TOKEN", null)
                // Both the type and the token string must be present; if either key is missing
                // nothing is parsed and no token is restored.
                val token = if (type == null || str == null) {
                    null
                } else {
                    try {
                        // The stored type picks the parser: DEFAULT entries hold JSON, UNKNOWN
                        // entries hold the raw token string, and any other type throws so it is
                        // handled like a parse failure.
                        when (type) {
                            "DEFAULT_APP_CHECK_TOKEN" -> StoredToken.fromJson(str)
                            "UNKNOWN_APP_CHECK_TOKEN" -> StoredToken.fromRawToken(str)
                            else -> throw IllegalArgumentException(
                                "No enum constant com.google.firebase.appcheck.internal.StorageHelper.TokenType.$type"
                            )
                        }
                    } catch (e: IllegalArgumentException) {
                        // On an unknown type or any IllegalArgumentException from the parsers,
                        // both keys are removed, so the same bad entry is not parsed again on the
                        // next load.
                        Log.e(
                            lock,
                            "Failed to parse TokenType of stored token " +
                                " with type [$type]" +
                                " with exception: ${e.message}",
                            null
                        )
                        (reference.get() as SharedPreferences).edit()
                            .remove("com.google.firebase.appcheck.APP_CHECK_TOKEN")
                            .remove("com.google.firebase.appcheck.TOKEN_TYPE")
                            .apply()
                        null
                    }
                }
                // A missing or rejected stored token leaves cachedToken as it was rather than
                // clearing it; the completion source is resolved with null either way.
                if (token != null) {
                    manager.cachedToken = token
                }
                (payload as CompletionSource).setResult(null)
            }
            9 -> {
                // Kind 9 is the write side of kind 8: it stores the token under the same two keys
                // that kind 8 reads.
                val manager = target as TokenManager
                val storage = manager.storage
                val token = payload as AccessToken
                // A StoredToken is written as a JSON object of token, receivedAt and expiresIn
                // tagged DEFAULT, matching StoredToken.fromJson in kind 8; any other AccessToken
                // is stored as its raw string tagged UNKNOWN.
                if (token is StoredToken) {
                    val editor = (storage.preferences.get() as SharedPreferences).edit()
                    val json: String? = try {
                        JSONObject().apply {
                            put("token", token.token)
                            put("receivedAt", token.receivedAt)
                            put("expiresIn", token.expiresIn)
                        }.toString()
                    } catch (e: JSONException) {
                        Log.e("Q6.b", "Could not serialize token: ${e.message}")
                        null
                    }
                    editor.putString("com.google.firebase.appcheck.APP_CHECK_TOKEN", json)
                        .putString("com.google.firebase.appcheck.TOKEN_TYPE", "DEFAULT_APP_CHECK_TOKEN")
                        .apply()
                } else {
                    (storage.preferences.get() as SharedPreferences).edit()
                        .putString("com.google.firebase.appcheck.APP_CHECK_TOKEN", token.token)
                        .putString("com.google.firebase.appcheck.TOKEN_TYPE", "UNKNOWN_APP_CHECK_TOKEN")
                        .apply()
                }
            }
            10 -> {
                // Kind 10 installs the real provider into a deferred provider, which may happen
                // only once.
                val provider = target as DeferredProvider
                val data = payload as ValueProvider
                // A delegate still holding the NOT_PROVIDED sentinel marks the first call; a
                // second call throws before any state changes.
                if (provider.delegate !== DeferredProvider.NOT_PROVIDED) {
                    throw IllegalStateException("provide() can be called only once.")
                }
                val previous: ProviderHandler?
                synchronized(provider) {
                    previous = provider.pendingHandler
                    provider.pendingHandler = null
                    provider.delegate = data
                }
                previous!!.onAvailable(data)
            }
            11 -> {
                // Kind 11 adds a provider's value to a lazily built set.
                val lazy = target as LazySet
                val data = payload as ValueProvider
                synchronized(lazy) {
                    // While values is null the provider is queued in pending; once values exists
                    // the provider is resolved at once with get() and its value added. Both paths
                    // hold the set's lock.
                    if (lazy.values == null) {
                        lazy.pending.add(data)
                    } else {
                        val delegate = lazy.values
                        delegate.add(data.get())
                    }
                }
            }
            // Kind 12 takes the subscriber from the key of a map entry and delivers the event to
            // it; the entry's value is not used.
            12 -> ((target as Map.Entry<*, *>).key as EventSubscriber).onEvent(payload as Event)
            13 -> {
                // Kind 13 applies the pool's priority and, when present, its StrictMode thread
                // policy to the current thread before running the task; neither setting is
                // restored afterwards.
                val pool = target as ThreadSettings
                Process.setThreadPriority(pool.priority)
                val policy = pool.threadPolicy
                if (policy != null) {
                    StrictMode.setThreadPolicy(policy)
                }
                (payload as Runnable).run()
            }
            14 -> {
                // Kind 14 bridges a Callable into the future held by an AutofillEntry: the call's
                // return value or its Exception completes the future.
                val callable = target as Callable<*>
                @Suppress("UNCHECKED_CAST")
                val settableFuture = (payload as AutofillEntry).future as CompletableTask<Any?>
                try {
                    settableFuture.set(callable.call())
                } catch (e: Exception) {
                    settableFuture.setException(e)
                }
            }
            15 -> {
                val metadataPublisher = target as MetadataPublisher
                val payloadJson = payload as String
                // Kind 15 publishes the JSON string with Boolean.FALSE as the second argument.
                metadataPublisher.publish(payloadJson, java.lang.Boolean.FALSE)
            }
            16 -> {
                // Kind 16 records a metadata value and schedules a background write only when the
                // value changed.
                val fetchingDataCollector = target as DataCollector
                val value = payload as String?
                val metadata = fetchingDataCollector.controller.metadata
                // Comparison and storage both use the result of StringLimits.limit with 1024, not
                // the raw value.
                val trimmedValue = StringLimits.limit(1024, value)
                @Suppress("UNCHECKED_CAST")
                val reference = metadata.valueReference as AtomicMarkableReference<String?>
                synchronized(reference) {
                    // Equal values return early with no write and no background task; == compares
                    // by equals and handles null, so two nulls also count as unchanged.
                    if (trimmedValue == reference.reference) {
                        return
                    }
                    // The mark is set to true together with the new value, and the check and the
                    // set are atomic under the reference's lock.
                    reference.set(trimmedValue, true)
                }
                val reportWriteWorker = metadata.workers as WorkerGroup
                // The write task is submitted only after the lock is released.
                reportWriteWorker.background.submit(com.mapbox.maps.plugin.gestures.b_2(3, metadata))
            }
            17 -> {
                // Kind 17 builds a HostListener from the host activity and the manager and hands
                // it to the manager.
                val manager = target as androidx.fragment.app.H_2
                val host = payload as HostActivity
                manager.u.a(HostListener(host, manager))
            }
            18 -> {
                @Suppress("UNCHECKED_CAST")
                MessageQueueThreadImpl.c(target as SimpleSettableFuture<Any?>, payload as Callable<Any?>)
            }
            19 -> {
                // Kind 19 shows a status message in a popup over the last used React activity.
                val systemPresentation = target as LoadingOverlay
                val statusMessage = payload as String?
                val existingWindow = systemPresentation.popup as PopupWindow?
                if (existingWindow == null || !existingWindow.isShowing()) {
                    val activity = (systemPresentation.host as com.facebook.react.runtime.D_2).a.getLastUsedActivity()
                    if (activity == null) {
                        DevLog.warn("ReactNative", "Unable to display loading message because react activity isn't available")
                    } else {
                        try {
                            val activityRect = Rect()
                            // The top edge of the window's visible display frame is the status bar
                            // height, so the popup can be placed just below it.
                            activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(activityRect)
                            val statusBarHeight = activityRect.top
                            val inflater = activity.getSystemService("layout_inflater") as LayoutInflater
                            val bubbleView = inflater.inflate(2131493201, null) as TextView
                            bubbleView.setText(statusMessage)
                            // -1 and -2 are LayoutParams MATCH_PARENT and WRAP_CONTENT: full
                            // width, height of the text.
                            val popupWindow = PopupWindow(bubbleView, -1, -2)
                            // A non-touchable popup lets touches pass through to the activity
                            // beneath it.
                            popupWindow.setTouchable(false)
                            // Gravity 0 with x 0 and y equal to the status bar height anchors the
                            // popup at the left edge right below the status bar.
                            popupWindow.showAtLocation(activity.getWindow().getDecorView(), 0, 0, statusBarHeight)
                            // The view and window are stored only after showAtLocation returns; a
                            // BadTokenException from an inactive activity window leaves both
                            // fields unchanged.
                            systemPresentation.textView = bubbleView
                            systemPresentation.popup = popupWindow
                        } catch (e: WindowManager.BadTokenException) {
                            DevLog.warn("ReactNative", "Unable to display loading message because react activity isn't active, message: $statusMessage")
                        }
                    }
                }
            }
            20 -> {
                // Kind 20 asks the packager for its status and reports the answer to the listener.
                val devSupport = target as com.facebook.react.devsupport.a_2
                val manager = devSupport.d
                val packagerHost = manager.b.a()
                val callback = payload as StatusListener
                // With no packager host the listener gets false at once on this thread; otherwise
                // the answer arrives later from the HTTP callback.
                if (packagerHost === null) {
                    DevLog.error("ReactNative", "No packager host configured.")
                    callback.onPackagerStatusFetched(false)
                } else {
                    val statusClient = manager.e
                    val request = Request.Builder().url("http://$packagerHost/status").build()
                    // enqueue sends the request asynchronously; a DispatchCallback of kind 24
                    // receives the response together with the listener.
                    statusClient.a.newCall(request).enqueue(DispatchCallback(24, callback))
                }
            }
            21 -> {
                val devSupport = target as com.facebook.react.devsupport.a_2
                val error = payload as DevError
                // Kind 21 passes the error's message and the error itself to the dev support
                // object.
                devSupport.E(error.message, error)
            }
            22 -> {
                // Kinds 22 to 28 and the fallback only unpack target and payload and pass them to
                // static helpers of the owning library class, so those helpers decide what
                // happens.
                val mounter = target as SurfaceMountingManager
                val view = payload as View
                SurfaceMountingManager.b(mounter, view)
            }
            23 -> {
                val choreographer = target as ReactChoreographer
                val callback = payload as FrameListener
                ReactChoreographer.c(choreographer, callback)
            }
            24 -> {
                val newState = payload as LifecycleState
                LifecycleMonitorAndroid.b(uncheckedCast(target), newState)
            }
            25 -> {
                @Suppress("UNCHECKED_CAST")
                val clientMonitorState = target as Function1<LifecycleState, Unit>
                val currentState = payload as LifecycleState
                LifecycleUtils.c(clientMonitorState, currentState)
            }
            26 -> {
                val observer = target as BatteryMonitorObserver
                AndroidBatteryMonitor.a(observer, uncheckedCast(payload))
            }
            27 -> {
                val observer = target as MovementModeObserver
                val movement = payload as MovementInfo
                AndroidMovementMonitor.a(observer, movement)
            }
            28 -> {
                val thread = target as MapboxRenderThread
                val event = payload as RenderEvent
                MapboxRenderThread.f(thread, event)
            }
            else -> {
                // Any unmatched kind ends here, so a wrong kind fails at this cast unless the
                // payload happens to be a RendererError.
                val error = payload as RendererError
                EGLCore.a(uncheckedCast(target), error)
            }
        }
    }
}
