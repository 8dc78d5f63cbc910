/*
 * Runs one of twelve unrelated background jobs chosen by an integer task id, each reading its
 * inputs from three untyped constructor arguments. A single run method switches on the id, casts
 * the arguments to the types that job expects and performs it. Jobs include finishing a completion
 * after intent handling, logging a personalization choice, writing an image to disk, recording
 * crash keys and non-fatal errors, showing a loading dialog, starting emoji font loading,
 * delivering HTTP results, signalling a waiting thread and pushing signal values to remote
 * settings. No state is shared between jobs beyond the objects passed in.
 */
package app.tasks

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import app.analytics.EventLogger
import app.analytics.EventLoggerImpl
import app.cache.DiskCache
import app.cache.KeyedMap
import app.completion.CompletionSource
import app.config.PersonalizationLogger
import app.config.RemoteSettings
import app.config.SignalSet
import app.configdata.ConfigSnapshot
import app.core.AppComponent
import app.crash.CrashReporter
import app.devtools.LoadingViewCallback
import app.emoji.EmojiConfigFactory
import app.eventdata.EventMetadata
import app.holder.MutablePairHolder
import app.holder.PairHolder
import app.http.HttpCallback
import app.http.HttpResponse
import app.http.PendingCall
import app.image.ImageData
import app.initializer.InitCallback
import app.inject.LazyProvider
import app.keys.CacheKey
import app.keyvalue.KeyValueStore
import app.listeners.SwitchingClickListener
import app.metadata.FontMetadataLoader
import app.metadata.LoadCallback
import app.metadata.MetadataLoader
import app.typeface.TypefaceHelper
import app.wrapper.DelegateHolder
import com.facebook.react.ReactInstanceEventListener
import com.facebook.react.ReactInstanceManager
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.devsupport.u_2
import com.mapbox.common.LifecycleMonitorAndroid
import com.mapbox.common.LifecycleMonitoringState
import java.io.IOException
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.locks.Condition
import java.util.concurrent.locks.Lock
import java.util.concurrent.locks.ReentrantLock
import kotlin.jvm.internal.Ref

/**
 * The meaning and type of each argument depend on taskId, so a caller must pass them in the order
 * the matching branch casts them. A mismatch fails with a ClassCastException when run executes,
 * not when the object is built.
 */
class MultiTaskRunnable(val arg1: Any?, val arg2: Any?, val arg3: Any?, val taskId: Int): Runnable {
	override fun run() {
		// Every id from 0 to 11 has its own branch, and any other id falls through to the
		// signal-upload branch at the end.
		when (taskId) {
			0 -> {
				val handler = this.arg1 as IntentHandler
				val intent = this.arg2 as Intent
				val completion = this.arg3 as CompletionSource
				// Setting the result in finally releases whoever waits on the completion even if
				// handling throws, while the exception still propagates out of run.
				try {
					handler.handleIntent(intent)
				} finally {
					completion.setResult(null)
				}
			}
			1 -> {
				val logger = this.arg1 as PersonalizationLogger
				val arg2_key = this.arg2 as String
				val snapshot = this.arg3 as ConfigSnapshot
				// The state's first slot supplies the event logger and its second is the per-key
				// map of last logged choices; with no logger nothing is logged.
				val state = logger.state
				val optional = (state.first as LazyProvider).get() as EventLogger?
				if (optional != null) {
					val optionalExperiment = snapshot.personalizationMetadata
					// Both the metadata and the config values must be non-empty and the key must
					// have a non-blank choiceId, otherwise the branch ends silently.
					if (optionalExperiment.length() >= 1) {
						val choiceSet = snapshot.configValues
						if (choiceSet.length() >= 1) {
							val jSONObject = optionalExperiment.optJSONObject(arg2_key)
							if (jSONObject != null) {
								val optString = jSONObject.optString("choiceId")
								if (!optString.isEmpty()) {
									val map = state.second as MutableMap<String, String>
									// Each choice is logged only once per key
									synchronized(map) {
										// Only an unchanged choice is skipped. If "k" was logged
										// with "c1", a rerun with "c1" returns here, while "c2"
										// replaces the entry and logs both events again.
										if (optString.equals(map.get(arg2_key))) {
											return
										}
										map.put(arg2_key, optString)
									}
									val bundle = Bundle()
									bundle.putString("arm_key", arg2_key)
									bundle.putString("arm_value", choiceSet.optString(arg2_key))
									bundle.putString("personalization_id", jSONObject.optString("personalizationId"))
									// A missing armIndex is sent as -1.
									bundle.putInt("arm_index", jSONObject.optInt("armIndex", -1))
									bundle.putString("group", jSONObject.optString("group"))
									val eventLogger = optional as EventLoggerImpl
									eventLogger.logEvent("fp", "personalization_assignment", bundle)
									val bundle2 = Bundle()
									bundle2.putString("_fpid", optString)
									eventLogger.logEvent("fp", "_fpc", bundle2)
								}
							}
						}
					}
				}
			}
			2 -> {
				val diskCache = this.arg1 as DiskCache
				val cacheKey = this.arg2 as CacheKey
				val image = this.arg3 as ImageData?
				try {
					diskCache.writeToDisk(cacheKey, image)
				} catch(th: Throwable) {
					try {
						throw th
					} finally {
						diskCache.stagingArea.remove(cacheKey, image!!)
						ImageData.closeSafely(image)
					}
				}
				diskCache.stagingArea.remove(cacheKey, image!!)
				ImageData.closeSafely(image)
			}
			3 -> {
				val reporter = this.arg1 as CrashReporter
				val arg2_key = this.arg2 as String?
				val arg3_value = this.arg3 as String?
				val controller = reporter.controller
				// Both key and value may be null. Only IllegalArgumentException is handled here,
				// and any other error escapes run.
				try {
					val customKeys = controller.userMetadata.customKeys
					(customKeys as KeyValueStore).setValue(arg2_key, arg3_value)
				} catch (e: IllegalArgumentException) {
					val context = controller.context
					// Debuggable builds rethrow, others only log
					if (context == null || (context.getApplicationInfo().flags and 2) == 0) {
						Log.e("FirebaseCrashlytics", "Attempting to set custom attribute with null key, ignoring.", null)
					} else {
						throw e
					}
				}
			}
			4 -> {
				// The thread that executes this job is captured and recorded as the thread of the
				// persisted event.
				val thread = Thread.currentThread()
				val reporter = this.arg1 as CrashReporter
				val arg2_throwable = this.arg2 as Throwable
				val map2 = this.arg3 as Map<String?, String?>
				val controller = reporter.controller
				val currentTimeMillis = System.currentTimeMillis()
				val crashHandler = controller.crashHandler
				// Nothing is written while the crash handler reports that it is already handling
				// an exception.
				if (crashHandler == null || !crashHandler.handlingException.get()) {
					// Integer division truncates, so 12_345 ms becomes 12 seconds.
					val timestampSeconds = currentTimeMillis / 1000
					val sessionId = controller.currentSessionId()
					if (sessionId == null) {
						Log.w(
							"FirebaseCrashlytics",
							"Tried to write a non-fatal exception while no session was open.",
							null
						)
					} else {
						val metadata = EventMetadata(sessionId, timestampSeconds, map2)
						val persister = controller.reportPersister
						val concat = "Persisting non-fatal event for session ".concat(sessionId)
						if (Log.isLoggable("FirebaseCrashlytics", 2)) {
							Log.v("FirebaseCrashlytics", concat, null)
						}
						// The final false and the "error" type mark the event as non-fatal in the
						// persister's terms.
						persister.persistEvent(arg2_throwable, thread, "error", metadata, false)
					}
				}
			}
			5 -> {
				// This branch only casts its arguments and forwards them to the static method,
				// where all of its work happens.
				val arg1_ReactInstanceManager = this.arg1 as ReactInstanceManager
				val arg2_ReactInstanceEventListenerArr = this.arg2 as Array<ReactInstanceEventListener>
				val arg3_ReactApplicationContext = this.arg3 as com.facebook.react.bridge.ReactApplicationContext
				ReactInstanceManager.f(arg1_ReactInstanceManager, arg2_ReactInstanceEventListenerArr, arg3_ReactApplicationContext)
			}
			6 -> {
				val holder = this.arg1 as MutablePairHolder
				// Any dialog shown earlier is dismissed first, so at most one loading dialog stays
				// visible. That holds even when no new one can be shown.
				val dialog = holder.second
				if (dialog != null) {
					(dialog as Dialog).dismiss()
				}
				var activity: Activity? = (holder.first as u_2).u.f.a.getLastUsedActivity()
				// A finishing activity is treated as absent, because building a dialog on it would
				// be pointless.
				if (activity == null || activity.isFinishing()) {
					activity = null
				}
				if (activity != null) {
					val inflate = LayoutInflater.from(activity).inflate(R.layout.full_screen_dev_loading_view, null)
					val imageView: View = inflate.findViewById(R.id.dev_loading_progress_bar)
					// Tapping the progress view hands the callback to the click listener in mode
					// 1.
					imageView.setOnClickListener(SwitchingClickListener(1, this.arg2 as LoadingViewCallback))
					val since: TextView = inflate.findViewById(R.id.dev_loading_view_message)
					since.setText(this.arg3 as String)
					// The new dialog is stored back into the holder so the next run of this branch
					// can dismiss it.
					holder.second = Dialog(activity, R.style.Theme_DevDialog)
					(holder.second as Dialog).setContentView(inflate)
					(holder.second as Dialog).setCancelable(false)
					val window = (holder.second as Dialog).getWindow()
					if (window != null) {
						val attributes = window.getAttributes()
						attributes.dimAmount = 0.2f
						window.setAttributes(attributes)
						window.addFlags(2)
						window.setGravity(48)
						window.setElevation(0.0f)
						window.setBackgroundDrawable(ColorDrawable(0))
						window.setBackgroundDrawableResource(R.drawable.bottom_shadow)
					}
					(holder.second as Dialog).show()
				}
			}
			7 -> {
				// Like task 5, this branch only unpacks its arguments and forwards them to a
				// static method.
				val arg1_entry = this.arg1 as Map.Entry<String?, Long?>
				val arg2_lifecycleMonitoringState = this.arg2 as LifecycleMonitoringState
				val arg3_event = this.arg3 as String
				LifecycleMonitorAndroid.c(arg1_entry, arg2_lifecycleMonitoringState, arg3_event)
			}
			8 -> {
				val holder = this.arg1 as DelegateHolder
				val initCallback = this.arg2 as InitCallback
				val threadPoolExecutor = this.arg3 as ThreadPoolExecutor
				try {
					val providerEmojiProvider = EmojiConfigFactory.create(holder.target as Context?)
					if (providerEmojiProvider != null) {
						val fontLoader = providerEmojiProvider.metadataLoader as FontMetadataLoader
						// The executor is assigned under the loader's own lock so other code
						// synchronizing on it sees the new executor before loading starts.
						synchronized(fontLoader.lock) {
							fontLoader.executor = threadPoolExecutor
						}
						val loader = providerEmojiProvider.metadataLoader as MetadataLoader
						loader.load(LoadCallback(initCallback, threadPoolExecutor))
					} else {
						throw RuntimeException("EmojiCompat font provider not available on this device.")
					}
				} catch (e: Throwable) {
					initCallback.onFailed(e)
					threadPoolExecutor.shutdown()
				}
			}
			9 -> {
				val pendingCall = (this.arg1 as PairHolder).second as PendingCall
				// Cancellation is checked when the result is delivered, so a call cancelled after
				// its response arrived still gets onFailure with "Canceled".
				if (pendingCall.call.isCanceled()) {
					(this.arg2 as HttpCallback).onFailure(pendingCall, IOException("Canceled"))
				} else {
					(this.arg2 as HttpCallback).onResponse(pendingCall, this.arg3 as HttpResponse)
				}
			}
			10 -> {
				(this.arg2 as HttpCallback).onFailure((this.arg1 as PairHolder).second as PendingCall, this.arg3 as Throwable)
			}
			11 -> {
				val signaled = this.arg2 as Ref.BooleanRef
				val condition = this.arg3 as Condition
				val lock: Lock = this.arg1 as ReentrantLock
				// Condition.signal on a ReentrantLock condition requires holding the lock. The
				// flag is also written under it, so a waiter reading the flag under the same lock
				// sees a consistent value.
				lock.lock()
				try {
					// Wake the waiting thread only once
					if (!signaled.element) {
						signaled.element = true
						condition.signal()
					}
				} finally {
					lock.unlock()
				}
			}
			else -> {
				val map = this.arg1 as HashMap<String, Any?>
				val component = this.arg2 as AppComponent
				val completion = this.arg3 as CompletionSource
				try {
					val signalMap = KeyedMap()
					signalMap.contents = HashMap()
					// Values are stored as strings; other types are skipped
					for ((key, value) in map.entries) {
						if (value is String) {
							signalMap.contents.put(key, value as String)
						} else if (value is Long) {
							signalMap.contents.put(key, (value as Long).toString())
						} else if (value is Int) {
							signalMap.contents.put(key, (value as Int).toLong().toString())
						} else if (value is Double) {
							signalMap.contents.put(key, (value as Double).toString())
						} else if (value == null) {
							signalMap.contents.put(key, null as String?)
						}
					}
					val settings = RemoteSettings.getInstance(component)
					val signals = SignalSet(signalMap)
					// The signals are applied on the settings executor, and this thread blocks
					// until that task finishes, so the completion reflects the real outcome.
					TypefaceHelper.awaitTask(TypefaceHelper.callAsync(TaskCallable(1, settings, signals), settings.executor))
					completion.setResult(null)
				} catch (e2: Exception) {
					completion.setException(e2)
				}
			}
		}
	}
}
