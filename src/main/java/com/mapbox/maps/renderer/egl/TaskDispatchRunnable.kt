/*
 * Bundles many unrelated one-shot tasks into one Runnable, where the integer action picks which
 * branch runs on target with argument. Each branch casts target and argument to the types it
 * expects, so a caller must pair each code with matching objects or run() fails with a
 * ClassCastException. Codes 0 to 21 each have their own branch, and any other code is treated as
 * dispatching a DispatchEvent through an EventDispatchQueue. Several branches take a lock or open
 * a database transaction themselves, so run() can be posted to any executor without extra setup.
 */
package com.mapbox.maps.renderer.egl

import concurrent.ListenableFuture

import room.RoomDatabase
import room.SharedSQLiteStatement
import room.TransactionExecutor

import app.widget.forecast.MaintenanceSqlStatement

import transport.Priority

import android.app.job.JobParameters
import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.ViewParent

import androidx.work.impl.workers.ConstraintTrackingWorker

import app.notifee.core.Logger
import app.notifee.core.database.NotifeeCoreDatabase_Impl

import runtime.TransportContext
import runtime.TransportRuntime

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContext
import com.facebook.react.modules.devloading.DevLoadingModule
import com.facebook.react.uimanager.UIManagerModule
import com.facebook.react.uimanager.events.EventDispatcher
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
import com.mapbox.maps.renderer.RendererSetupErrorListener
import com.swmansion.reanimated.NodesManager
import com.swmansion.reanimated.ReanimatedModule
import com.swmansion.reanimated.layoutReanimation.SharedTransitionManager

import callbacks.ListReceiver

import app.util.MiscHelpers
import app.util.SkippedUpdate

import work.WorkProcessor
import work.WidgetRegistry

import holders.ObjectHolder

import reports.ReportSender

import io.invertase.notifee.PendingEvent
import io.invertase.notifee.PendingEventEmitter

import java.util.LinkedList
import java.util.concurrent.CountDownLatch

import strictmode.Violation

import constraints.ComposableSingletons

import pending.PendingDelivery

import trackers.StateTracker

import model.SpanInfo

import workutils.ForegroundInfoRunnable

import futures.AbstractFuture
import futures.Cancellation
import futures.SettableFuture

import workers.WorkerLogTags

import app.wrapper.DelegateHolder

import events.DispatchEvent
import events.EventDispatchQueue

/**
 * Runnable that runs one of several small tasks, chosen by [action], on [target] with [argument].
 */
class TaskDispatchRunnable(
  @JvmField val action: Int,
  @JvmField val target: Any?,
  @JvmField val argument: Any?
) : Runnable {
  override fun run() {
    when (action) {
      // Codes 0 to 4 and 17 pass the cast pair straight to a static helper and do nothing else.
      0 -> EGLCore.notifyRendererSetupError(target as LinkedList<*>, argument as RendererSetupErrorListener)
      1 -> NodesManager.attachEventDispatcher(target as NodesManager, argument as EventDispatcher)
      2 -> ReanimatedModule.setUpWithUIManager(target as ReanimatedModule, argument as UIManagerModule)
      3 -> ReanimatedModule.setUpWithReactContext(target as ReanimatedModule, argument as ReactApplicationContext)
      4 -> SharedTransitionManager.handleViewParent(target as SharedTransitionManager, argument as ViewParent)
      5 -> {
        // The delivery's receiver must be a ListReceiver and its key a String, and the list in
        // argument is handed to it unchanged.
        val delivery = target as PendingDelivery
        (delivery.receiver as ListReceiver).onListReceived(delivery.key as String, argument as List<*>)
      }
      6 -> {
        val command = argument as Runnable
        val executor = target as TransactionExecutor
        // scheduleNext sits in finally, so it is called whether or not command throws; an
        // exception from command still propagates after it.
        try {
          command.run()
        } finally {
          executor.scheduleNext()
        }
      }
      7 -> (target as WorkProcessor).onExecuted(argument as SpanInfo, false)
      8 -> {
        val registry = target as WidgetRegistry
        val runExpedited: AbstractFuture = argument as SettableFuture
        // If the registry's result already holds a Cancellation, the given future is cancelled
        // too, with interruption allowed; otherwise it is left untouched.
        if (registry.resultFuture.value is Cancellation) {
          runExpedited.cancel(true)
        }
      }
      9 -> {
        // Reading the static field makes sure the service class is initialized.
        JobInfoSchedulerService.classInitMarker
        (target as JobInfoSchedulerService).jobFinished(argument as JobParameters, false)
      }
      10 -> {
        val context = target as Context
        val intent = argument as Intent
        // A failure to start the activity is logged and swallowed, so this branch never throws.
        try {
          context.startActivity(intent)
        } catch (e: Exception) {
          Logger.e("IntentUtils", "An error occurred whilst trying to start activity on Ui Thread", e)
        }
      }
      11 -> {
        val sender = target as ReportSender
        try {
          val transport = sender.transport
          val priority = Priority.HIGHEST
          // A context with HIGHEST priority is derived from the primary one, and that context is
          // passed to the uploader together with the value 1.
          val transportContext = (transport.primary as TransportContext).withPriority(priority)
          TransportRuntime.getInstance().uploader.logAndUpdateState(transportContext, 1)
        } catch (e: Exception) {
          // Sending is best effort; the latch is released either way.
        }
        (argument as CountDownLatch).countDown()
      }
      12 -> {
        val emitter = target as PendingEventEmitter
        val context = argument as ReactContext
        // The loop runs while holding the pendingEvents monitor, so other code that locks the same
        // list cannot change it mid-loop. This branch does not clear the list.
        synchronized(emitter.pendingEvents) {
          for (event in emitter.pendingEvents as ArrayList<PendingEvent>) {
            emitter.emitEvent(context, event)
          }
        }
      }
      13 -> {
        val violation = argument as Violation
        // The violation is logged with the name from target and then rethrown, so run() ends with
        // that exception.
        Log.e("FragmentStrictMode", "Policy violation with PENALTY_DEATH in " + (target as String), violation)
        throw violation
      }
      14 -> {
        val listenersList = target as List<ComposableSingletons>
        val tracker = argument as StateTracker
        for (listener in listenersList) {
          // State is read again for each listener. Each listener's currentValue is set before its
          // callback gets the same state.
          val state = tracker.currentState
          listener.currentValue = state
          listener.updateCallback(listener.callback, state)
        }
      }
      15 -> {
        val foregroundRunnable = target as ForegroundInfoRunnable
        val foregroundFuture = argument as SettableFuture
        // This is the opposite check to code 8: when not cancelled, the worker's foreground info
        // future is chained into foregroundFuture; when cancelled, foregroundFuture is cancelled.
        if (foregroundRunnable.future.value !is Cancellation) {
          foregroundFuture.setFuture(foregroundRunnable.worker.getForegroundInfoAsync())
        } else {
          foregroundFuture.cancel(true)
        }
      }
      16 -> {
        val worker = target as ConstraintTrackingWorker
        val innerFuture = argument as ListenableFuture
        // The decision is made under worker.lock: unmet constraints complete the future with a
        // SkippedUpdate, and otherwise the future follows innerFuture's outcome.
        synchronized(worker.lock) {
          if (worker.areConstraintsUnmet) {
            val future = worker.future
            // Reading the static field makes sure the tag holder is initialized.
            WorkerLogTags.TAG
            future.set(SkippedUpdate())
          } else {
            worker.future.setFuture(innerFuture)
          }
        }
      }
      17 -> DevLoadingModule.displayMessage(target as DevLoadingModule, argument as String)
      18 -> {
        val database: RoomDatabase = ((target as DelegateHolder).delegate as ObjectHolder).primary as NotifeeCoreDatabase_Impl
        database.assertNotSuspendingTransaction()
        val builder = StringBuilder()
        builder.append("DELETE FROM work_data WHERE id in (")
        val ids = argument as List<String?>
        // One placeholder is added per id, and the ids are bound in order from index 1. For three
        // ids the indices are 1, 2 and 3. A null id is bound as SQL NULL, which an IN comparison
        // never matches.
        MiscHelpers.appendPlaceholders(builder, ids.size)
        val sql = builder.append(")").toString()
        database.assertNotMainThread()
        database.assertNotSuspendingTransaction()
        val statement = database.openHelper.writableDatabase.compileStatement(sql)
        var index = 1
        for (id in ids) {
          if (id == null) {
            statement.bindNull(index)
          } else {
            statement.bindString(index, id)
          }
          index++
        }
        // setTransactionSuccessful is reached only if the delete does not throw. endTransaction in
        // finally then commits, or else rolls back.
        database.beginTransaction()
        try {
          statement.executeUpdateDelete()
          database.setTransactionSuccessful()
        } finally {
          database.endTransaction()
        }
      }
      19 -> {
        val dao = (target as DelegateHolder).delegate as ObjectHolder
        val database: RoomDatabase = dao.primary as NotifeeCoreDatabase_Impl
        database.assertNotSuspendingTransaction()
        val sharedStatement: SharedSQLiteStatement = dao.secondary as MaintenanceSqlStatement
        // The shared statement is acquired here and released in finally after endTransaction, so
        // it is returned even when the delete throws.
        val statement = sharedStatement.acquire()
        // The statement has one parameter at index 1, and a null id is bound as NULL.
        val id = argument as String?
        if (id == null) {
          statement.bindNull(1)
        } else {
          statement.bindString(1, id)
        }
        database.beginTransaction()
        try {
          statement.executeUpdateDelete()
          database.setTransactionSuccessful()
        } finally {
          database.endTransaction()
          sharedStatement.release(statement)
        }
      }
      20 -> {
        val queue = target as EventDispatchQueue
        // argument may be null because of the nullable cast. The flag is set before flush runs.
        queue.enabled = argument as Boolean?
        queue.flush()
      }
      21 -> {
        val queue = target as EventDispatchQueue
        // The context is replaced before flush, so flush runs with the new context.
        queue.reactContext = argument as ReactContext
        queue.flush()
      }
      else -> {
        val queue = target as EventDispatchQueue
        val event = argument as DispatchEvent
        synchronized(queue.listeners) {
          // The event is queued in pendingEvents when no listener is registered under its name, or
          // when dispatch returns false. Because of the short circuit, dispatch is not called when
          // the name is missing.
          if (!queue.listeners.containsKey(event.name) || !queue.dispatch(event)) {
            queue.pendingEvents.add(event)
          }
        }
      }
    }
  }
}
