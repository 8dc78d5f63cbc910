/*
 * Routes many unrelated callbacks through one function object: the constructor's kind picks a
 * branch in invoke, target is the captured receiver, and input is the single argument the caller
 * passes. Each branch casts target and input to the types it expects, so a mismatched pairing
 * fails with ClassCastException when invoked. Branches with nothing to return yield
 * UnitValue.INSTANCE, and the usage-pruning branch yields null. Kinds 2 and 3, and every kind
 * above 15, fall to the else branch, which shuts down a RecomposeRunner.
 */
package app.dispatch

import app.coroutines.UnitValue
import app.map.warnings.TempButtonData
import app.map.warnings.WarningFeatureController
import app.map.buttons.LayerButton
import app.widget.glance.StateHolder

import app.jobs.CoroutineScopes
import app.handlers.JobCompletionCallback

import android.appwidget.AppWidgetHostView
import android.appwidget.AppWidgetProviderInfo
import android.content.pm.ActivityInfo
import android.util.Log

import au.gov.mivator.metview.mapbox.manager.RNTMapBoxManager

import app.nodes.NodeOwner
import app.nodes.NodeState

import com.facebook.react.bridge.ReadableArray
import com.mapbox.geojson.FeatureCollection
import com.mapbox.maps.MapView
import com.mapbox.maps.extension.style.sources.generated.GeoJsonSource
import com.mapbox.maps.extension.style.sources.generated.VectorSource
import com.mapbox.maps.plugin.logo.generated.LogoSettings
import com.swmansion.rnscreens.ScreenViewManager

import app.serial.ClassDescriptor
import app.serial.DescriptorBuilder
import app.serializers.GeneratedDescriptor
import app.serializers.SingletonSerializer

import app.sheet.SheetEvent
import app.sheet.SheetHost
import app.sheet.SheetPresenter

import app.datastore.StoreCorruptionException
import app.prefs.MutablePrefs
import app.prefs.PrefKey
import app.usage.UsageLog

import java.util.Collections
import java.util.Objects

import app.collections.ObjectIntMap

import app.runtime.ChangeListener
import app.runtime.ChangeRecorder
import app.runtime.RecomposeRunner
import app.runtime.RunnerState

import app.snapshot.StateObserver

import app.sessions.SessionData
import app.sessions.SessionRepository

class CallbackDispatcher(val kind: Int, val target: Any) : Function1<Any?, Any?> {
    override fun invoke(input: Any?): Any? = when (kind) {
        0 -> RNTMapBoxManager.configureLogoPosition(target as MapView, input as LogoSettings.Builder)
        1 -> {
            // Yields the position of the first layer button whose hazardId matches the input's, or
            // -1 when none match.
            val button = input as TempButtonData
            (target as WarningFeatureController).styleState.buttons
                .indexOfFirst { f -> (f as LayerButton).hazardId == button.hazardId }
        }
        4 -> {
            val observer = target as StateObserver
            // Record the read against the scope currently being observed
            synchronized(observer.lock) {
                // Both the current map and its current scope must be set while a read happens; the
                // non-null assertions throw otherwise.
                val scopes = observer.currentMap!!
                val scope = scopes.currentScope!!
                val token = scopes.currentToken
                var reads = scopes.currentReads
                // A scope's read map is created on its first read and registered in scopeToReads,
                // so later reads in the same pass reuse it.
                if (reads == null) {
                    reads = ObjectIntMap()
                    scopes.currentReads = reads
                    scopes.scopeToReads.put(scope, reads)
                }
                scopes.recordRead(input, token, scope, reads)
            }
            UnitValue.INSTANCE
        }
        5 -> {
            val ex = input as StoreCorruptionException
            Log.w("FirebaseSessions", "CorruptionException in session data DataStore", ex)
            val repository = target as SessionRepository
            // Corrupted stored session data is replaced with a fresh session from the generator,
            // with the other two fields left null.
            SessionData(repository.sessionGenerator.newSession(null), null, null)
        }
        6 -> {
            val view = input as AppWidgetHostView
            val state = (target as StateHolder).state
            // Only a host view not already held in state gets patched, so invoking again with the
            // same view skips the reflection.
            if (view != state.value as AppWidgetHostView?) {
                // Give the new host view a fake provider info that points at this app
                val context = view.context
                val info = AppWidgetProviderInfo()
                try {
                    val activityInfo = ActivityInfo()
                    activityInfo.applicationInfo = context.applicationInfo
                    activityInfo.packageName = context.packageName
                    activityInfo.labelRes = activityInfo.applicationInfo.labelRes
                    // Private fields are set by reflection, providerInfo on the provider info and
                    // then mInfo on the view; any failure, such as a missing field, surfaces as
                    // IllegalStateException with the cause attached.
                    val providerField = info.javaClass.getDeclaredField("providerInfo")
                    providerField.isAccessible = true
                    providerField.set(info, activityInfo)
                    val infoField = view.javaClass.getDeclaredField("mInfo")
                    infoField.isAccessible = true
                    infoField.set(view, info)
                } catch (e: Exception) {
                    throw IllegalStateException("Couldn't not set fake provider", e)
                }
            }
            // The view is stored even when it was already the current one.
            state.value = view
            UnitValue.INSTANCE
        }
        // Describes the element at index input as its name, a colon and a space, then that
        // element's serial name.
        7 -> (target as ClassDescriptor).let { "${it.elementNames[input as Int]}: ${it.elementDescriptors[input].serialName()}" }
        8 -> {
            val builder = input as DescriptorBuilder
            builder.annotations = (target as SingletonSerializer).classAnnotations as List<Nothing>
            UnitValue.INSTANCE
        }
        // Same format as kind 7, but the element descriptor comes from getElementDescriptor.
        9 -> (target as GeneratedDescriptor).let { "${it.elementNames[input as Int]}: ${it.getElementDescriptor(input).serialName()}" }
        10 -> (target as SheetHost).contentView().height.toFloat()
        11 -> ScreenViewManager.a(target as ReadableArray, input as Int)
        12 -> {
            SheetPresenter.onEvent(target as SheetPresenter, input as SheetEvent)
            UnitValue.INSTANCE
        }
        13 -> {
            NodeState.attach(input as NodeState, target as NodeOwner)
            UnitValue.INSTANCE
        }
        // Keep only the entries dated today and store how many there are
        14 -> (target as UsageLog).let { usageLog ->
            var count = 0L
            // Only Set-valued entries are touched; entries of any other type pass through
            // unchanged.
            for (entry in (input as MutablePrefs).asMap().entries) {
                if (entry.value is Set<*>) {
                    val key = entry.key as PrefKey
                    val values = entry.value as Set<String>
                    val today = usageLog.dateString(System.currentTimeMillis())
                    // A set containing today's date string is narrowed to a one-element set of
                    // just that string and counted; any other set entry is removed. For example,
                    // keys holding {yesterday, today} and {yesterday} leave one key with {today}
                    // and a count of 1.
                    if (values.contains(today)) {
                        count++
                        input.set(key, Collections.unmodifiableSet(hashSetOf(Objects.requireNonNull(today))))
                    } else {
                        input.remove(key)
                    }
                }
            }
            // With no surviving entries the total is removed rather than stored as zero.
            if (count == 0L) {
                input.remove(UsageLog.TOTAL_COUNT_KEY)
            } else {
                input.set(UsageLog.TOTAL_COUNT_KEY, count)
            }
            null
        }
        15 -> {
            (target as ChangeListener as ChangeRecorder).record(input)
            UnitValue.INSTANCE
        }
        else -> {
            val runner = target as RecomposeRunner
            // The cause is null when the effect job completed normally; it goes both into the
            // cancellation exception and to the completion callback.
            val cause = input as Throwable?
            val cancellation = CoroutineScopes.cancellationException("Recomposer effect job completed", cause)
            // Shut the runner down once its effect job has completed
            synchronized(runner.stateLock) {
                val job = runner.runnerJob
                // With a live runner job, the state moves to ShuttingDown, the job is cancelled,
                // the pending continuation is dropped, and a kind-5 completion callback runs when
                // the job finishes. Without a job, the cancellation is kept as closeCause and the
                // state goes straight to ShutDown.
                if (job != null) {
                    runner.stateFlow.updateState(null, RunnerState.ShuttingDown)
                    job.cancel(cancellation)
                    runner.pendingContinuation = null
                    job.invokeOnCompletion(JobCompletionCallback(5, runner, cause))
                } else {
                    runner.closeCause = cancellation
                    runner.stateFlow.updateState(null, RunnerState.ShutDown)
                }
            }
            UnitValue.INSTANCE
        }
    }
}
