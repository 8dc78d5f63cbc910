/*
 * Runs one deferred action on an untyped target, with the action chosen by the integer kind given
 * at construction. Each branch casts the target to the type it needs, so a kind paired with the
 * wrong target fails with ClassCastException when run() is called. Most branches call a single
 * method on the target or a static helper that takes it. A few carry their own logic: saving a
 * string queue to preferences, recreating an activity with a reflective fallback, scanning
 * content-capture ids for disappeared nodes, reading an install referrer, and pushing process
 * lifecycle events.
 */
package app.dispatch

import A8.UnitValue

import B2.ResultContinuation

import E6.ForecastContentLambda

import H0.ActivityRecreateReflection
import H0.RecreateCallback

import K.ContentCaptureEvent
import K.EventType

import P7.InstallReferrerReader

import android.app.Dialog
import android.content.SharedPreferences
import android.os.Handler
import android.util.Log
import android.widget.PopupWindow

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner

import au.gov.mivator.metview.mapbox.manager.RNTMapBoxManager

import com.facebook.react.bridge.queue.MessageQueueThreadImpl
import com.facebook.react.common.futures.SimpleSettableFuture
import com.facebook.react.fabric.mounting.MountItemDispatcher
import com.facebook.react.fabric.mounting.SurfaceMountingManager
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler
import com.facebook.react.modules.core.DeviceEventManagerModule
import com.facebook.react.modules.core.ReactChoreographer
import com.facebook.react.modules.debug.DevMenuModule
import com.facebook.react.modules.debug.DevSettingsModule
import com.facebook.react.uimanager.ViewManagerRegistry
import com.mapbox.common.module.cronet.CronetRequestDetail
import com.mapbox.maps.NativeMapImpl

import java.util.ArrayDeque
import java.util.ArrayList

/**
 * Runnable that performs one of several deferred actions, selected by [kind], on [target].
 */
class DispatchRunnable(
    @JvmField val kind: Int,
    @JvmField val target: Any?,
) : Runnable {
    override fun run() {
        // Kinds 0 to 28 each have a branch; any other value, negative ones included, runs the
        // NativeMapImpl branch.
        when (kind) {
            0 -> RNTMapBoxManager.restrictViewPortAfterTouch(target as RNTMapBoxManager)
            1 -> {
                val store = target as app.util2.StringSetStore
                // The queue stays locked through the whole walk and commit, so the stored string
                // reflects one set of items. Each item is followed by the separator, the last one
                // included, so a queue of "a","b" with separator "," is stored as "a,b,".
                synchronized(store.queue as ArrayDeque<*>) {
                    val editor = (store.prefs as SharedPreferences).edit()
                    val key = store.key as String?
                    val builder = StringBuilder()
                    for (item in store.queue as ArrayDeque<*>) {
                        builder.append(item as String?)
                        builder.append(store.separator as String?)
                    }
                    // commit() writes synchronously on the thread running this action, while the
                    // lock is still held.
                    editor.putString(key, builder.toString()).commit()
                }
            }
            2 -> {
                val intentTask = target as C7.IntentTask
                android.util.Log.w(
                    "FirebaseMessaging",
                    "Service took too long to process intent: " + intentTask.intent.action + " finishing.",
                )
                // Completing with null after the warning releases anything waiting on the
                // completer.
                intentTask.completer.complete(null)
            }
            3 -> {
                val activity = target as android.app.Activity
                // A finishing activity is left alone, and nothing is recreated.
                if (activity.isFinishing) return
                // From API 28 on, plain recreate() is used with no reflection.
                if (android.os.Build.VERSION.SDK_INT >= 28) {
                    ActivityRecreateReflection.activityClass
                    activity.recreate()
                    return
                }
                ActivityRecreateReflection.activityClass
                val sdk = android.os.Build.VERSION.SDK_INT
                // API 26 and 27 take the reflective invoke path, so they also need recreateMethod.
                // Other older levels call activity.recreate() inside the same callback setup.
                val useRecreateActivity = sdk == 26 || sdk == 27
                val recreateMethod = ActivityRecreateReflection.invokeMethod
                var recreated = false
                // The reflective route needs at least one of the two fields. When this condition
                // fails, recreated stays false and the fallback at the end runs.
                if ((!useRecreateActivity || recreateMethod != null) && (ActivityRecreateReflection.primaryField != null || ActivityRecreateReflection.altField != null)) {
                    try {
                        val token = ActivityRecreateReflection.tokenField.get(activity)
                        if (token != null) {
                            val thread = ActivityRecreateReflection.activityThreadField.get(activity)
                            if (thread != null) {
                                val app = activity.application
                                // The callback is registered before recreation, and two posted
                                // lambdas bracket the call. Kind 1 is posted first, and kind 2 is
                                // posted afterwards on both success and failure.
                                val callback = RecreateCallback(activity)
                                app.registerActivityLifecycleCallbacks(callback)
                                val handler: Handler = ActivityRecreateReflection.handler
                                handler.post(ForecastContentLambda(1, callback, token))
                                try {
                                    if (useRecreateActivity) {
                                        // The nine arguments must match the reflected method's
                                        // parameters, or invoke throws and the fallback recreate()
                                        // runs.
                                        recreateMethod.invoke(thread, token, null, null, 0, false, null, null, false, false)
                                    } else {
                                        activity.recreate()
                                    }
                                } catch (e: Throwable) {
                                    handler.post(ForecastContentLambda(2, app, callback))
                                    // The rethrow is caught by the outer catch, so recreated stays
                                    // false and recreate() is called once more below.
                                    throw e
                                }
                                handler.post(ForecastContentLambda(2, app, callback))
                                recreated = true
                            }
                        }
                    } catch (e: Throwable) {
                        // Falls back to Activity.recreate() below.
                    }
                }
                // Every path that did not complete the reflective sequence ends here, including a
                // null token or a null thread.
                if (!recreated) {
                    activity.recreate()
                }
            }
            4 -> (target as N.VoidAction).invoke()
            5 -> (target as okhttp3.Call).cancel()
            6 -> {
                val controller = target as K.ContentCaptureController
                // Nothing is scanned or sent unless the controller reports pending changes.
                if (!controller.hasPendingChanges()) return
                val owner = controller.owner
                android.os.Trace.beginSection("ContentCapture:changeChecker")
                try {
                    owner.suspendSemantics(true)
                    // Walks the packed id set and reports ids that are no longer in the current snapshot.
                    val previousNodes = controller.previousNodes
                    val keys = previousNodes.keys
                    val metadata = previousNodes.metadata
                    // Each metadata long packs 8 one-byte slots, and lastIndex is the last group
                    // scanned. A metadata size under 2 skips the scan entirely.
                    val lastIndex = metadata.size - 2
                    if (lastIndex >= 0) {
                        var group = 0
                        while (true) {
                            var slot = metadata[group]
                            // When this bit test equals the mask, the whole group is skipped.
                            // Otherwise its bytes are read low byte first, and a byte below 128
                            // marks a slot holding a key.
                            if (((slot.inv() shl 7) and slot and -0x7f7f7f7f7f7f7f80L) != -0x7f7f7f7f7f7f7f80L) {
                                // Groups before lastIndex scan 8 slots and the group at lastIndex
                                // scans 7. For group 1 with lastIndex 3, (1-3).inv() is 1 and ushr
                                // 31 gives 0, so 8; for group 3, 0.inv() is -1 and ushr 31 gives
                                // 1, so 7.
                                val slotCount = 8 - ((group - lastIndex).inv() ushr 31)
                                for (index in 0 until slotCount) {
                                    if ((slot and 0xffL) < 128L) {
                                        // Group 2, slot 5 maps to key index 2*8+5 = 21.
                                        val id = keys[(group shl 3) + index]
                                        if (!controller.currentSnapshot().contains(id)) {
                                            // Each id missing from the current snapshot gets a
                                            // disappear event and a bounds-update signal, and
                                            // trySend does not suspend.
                                            controller.bufferedEvents.add(
                                                ContentCaptureEvent(id, controller.timestamp, EventType.VIEW_DISAPPEAR, null),
                                            )
                                            controller.boundsUpdates.trySend(UnitValue.INSTANCE)
                                        }
                                    }
                                    slot = slot shr 8
                                }
                                // Only the group at lastIndex yields fewer than 8 slots, so a
                                // scanned last group ends the loop here. A skipped last group is
                                // ended by the equality check below.
                                if (slotCount != 8) break
                            }
                            if (group == lastIndex) break
                            group++
                        }
                    }
                    // The nested trace sections close in finally blocks in reverse order, so begin
                    // and end calls stay paired even if collectTree throws.
                    android.os.Trace.beginSection("ContentCapture:sendAppearEvents")
                    try {
                        controller.collectTree(owner.semanticsOwner.rootNode, controller.rootId)
                    } finally {
                        android.os.Trace.endSection()
                    }
                    // The snapshot is stored only after the scan and the tree walk have read it.
                    // pendingChange is cleared last, so an exception earlier leaves it set.
                    controller.updateSnapshot(controller.currentSnapshot())
                    controller.clearState()
                    controller.pendingChange = false
                } finally {
                    android.os.Trace.endSection()
                }
            }
            7 -> {
                val referrer = target as P7.InstallReferrerHolder
                val client = referrer.client
                try {
                    Log.d("InstallReferrerState", "OK")
                    // Both lookups go through reflection on classes held by InstallReferrerReader.
                    // Any failure before apply() lands in the catch and leaves the stored referrer
                    // unchanged.
                    val details = InstallReferrerReader.clientClass.getMethod("getInstallReferrer")
                        .invoke(client.client)
                    val refs = InstallReferrerReader.referrerDetailsClass
                        .getMethod("getInstallReferrer")
                        .invoke(details) as String?
                    val editor = client.prefs.edit()
                    editor.putString("installReferrer", refs)
                    // apply() queues the write asynchronously, and endConnection is reached only
                    // if every earlier step succeeded.
                    editor.apply()
                    InstallReferrerReader.clientClass.getMethod("endConnection")
                        .invoke(client.client)
                } catch (e: Exception) {
                    System.err.println("RNInstallReferrerClient exception. getInstallReferrer will be unavailable: ${e.message}")
                    e.printStackTrace(System.err)
                }
            }
            8 -> {
                val taskHolder = target as Q6.TaskHolder
                val controller = taskHolder.controller
                // A failure of the source task or of the success continuation reaches the failure
                // listener, which runs on the holder's executor rather than the controller's.
                controller.resultSource.get()
                    .onSuccessTask(
                        controller.successExecutor,
                        ResultContinuation(13, controller),
                    )
                    .addOnFailureListener(
                        taskHolder.executor,
                        ResultContinuation(14, taskHolder),
                    )
            }
            9 -> {
                val monitor = target as Z7.NetworkMonitor
                try {
                    // If the lookup throws SecurityException, capabilities keep their old value
                    // and update() is skipped.
                    monitor.capabilities = monitor.manager.getNetworkCapabilities(monitor.request)
                    monitor.update()
                } catch (unused: SecurityException) {
                }
            }
            10 -> {
                val lro = target as ProcessLifecycleOwner
                // ON_PAUSE is sent only when the resumed counter is 0. ON_STOP is sent only when
                // the started counter is 0 and a pause was already sent, so in this branch stop
                // never precedes pause.
                if (lro.resumedCounter == 0) {
                    lro.pauseSent = true
                    lro.registry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
                }
                if (lro.startedCounter == 0 && lro.pauseSent) {
                    lro.registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
                    lro.stopSent = true
                }
            }
            11 -> {
                val runnable = target as c.RunnableSlot
                val value = runnable.runnable
                // The stored runnable runs at most once per assignment. The slot is cleared only
                // after run() returns, so if run() throws, the slot keeps the runnable.
                if (value != null) {
                    value.run()
                    runnable.runnable = null
                }
            }
            12 -> c.LayoutHelper.refresh(target as c.LayoutHelper)
            13 -> (target as com.google.android.material.carousel.CarouselLayoutManager).l0()
            14 -> MessageQueueThreadImpl.b(target as SimpleSettableFuture<*>)
            15 -> MessageQueueThreadImpl.a(target as MessageQueueThreadImpl)
            16 -> {
                val widget = target as p2.GlanceWidget
                // A popup that exists but is not showing is left in place, and both fields stay
                // set.
                val popupWindow = widget.popup as PopupWindow?
                if (popupWindow != null && popupWindow.isShowing) {
                    popupWindow.dismiss()
                    widget.popup = null
                    widget.anchorView = null
                }
            }
            17 -> (target as G6.TouchGuard).enabled = false
            18 -> {
                val holder = target as p2.DialogHolder
                // Clearing the reference after dismiss makes a later run find null and do nothing.
                val dialog = holder.dialog as Dialog?
                if (dialog != null) {
                    dialog.dismiss()
                    holder.dialog = null
                }
            }
            19 -> (target as p2.DialogShower).show()
            20 -> MountItemDispatcher.a(target as MountItemDispatcher)
            21 -> SurfaceMountingManager.a(target as SurfaceMountingManager)
            22 -> DeviceEventManagerModule.a(target as DefaultHardwareBackBtnHandler)
            23 -> ReactChoreographer.b(target as ReactChoreographer)
            24 -> DevMenuModule.a(target as DevMenuModule)
            25 -> DevSettingsModule.b(target as DevSettingsModule)
            26 -> ViewManagerRegistry.b(target as ArrayList<*>)
            27 -> (target as com.google.android.material.timepicker.e_2).f()
            28 -> CronetRequestDetail.a(target as CronetRequestDetail)
            else -> NativeMapImpl.a(target as NativeMapImpl)
        }
    }
}
