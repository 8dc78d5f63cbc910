/*
 * ActionDispatcher is one Function2 whose kind, fixed at construction, picks which of several
 * unrelated two-argument actions invoke runs against the stored target. Kind 0 merges
 * applied-change sets into an observer's pending value with a compare-and-set loop. Kind 8 folds
 * collector context elements to check that an emission runs under the collecting job. Kind 9
 * routes remembered objects being released, and the default kind records snapshot changes as
 * recomposer invalidations. Kinds 1 to 7 cast p1 to a Composer and pass the target to a composable
 * call. Every kind casts target and arguments to fixed types, so a mismatched target fails at
 * invoke time with a ClassCastException.
 */
package app.flow

import app.collections.ItemVector
import app.collections.ScatterSetWrapper
import app.collectors.SafeCollector
import app.compose.ContentHost
import app.context.ContextElement
import app.coroutines.NothingValueException
import app.coroutines.UnitValue
import app.dispatch.SwitchFunction0
import app.jobs.ChildHandle
import app.jobs.Job
import app.jobs.JobKey
import app.jobs.JobSupport
import app.jobs.ResumableContinuation
import app.platform.ConfigMapper
import app.remember.RememberEventDispatcher
import app.runtime.Composer
import app.runtime.ComposerUtils
import app.runtime.NodeLifecycleCallback
import app.runtime.Preconditions
import app.runtime.RecomposeScope
import app.runtime.Recomposer
import app.runtime.RecomposerState
import app.runtime.RememberObserverHolder
import app.scatter.MutableScatterSet
import app.scatter.ScatterSetDefaults
import app.scopes.ScopeCoroutine
import app.widget.daily.Variant
import app.widget.glance.StateHolder
import app.widget.hourly.HourlyVariant
import temperature.Shape
import app.widget.views.StateHolderView
import com.facebook.react.devsupport.C_2
import com.google.android.gms.internal.measurement.D1_2
import com.google.android.gms.internal.measurement.M1_2
import com.google.android.gms.internal.measurement.h2_2

class ActionDispatcher(val kind: Int, val target: Any?) : Function2<Any?, Any?, Any?> {

  /**
   * The arity argument is dropped; only kind and target are kept.
   */
  constructor(arity: Int, kind: Int, target: Any?) : this(kind, target)

  /**
   * Every branch except kind 8 returns UnitValue.instance; kind 8 returns an Int.
   */
  override operator fun invoke(p1: Any?, p2: Any?): Any? = when (kind) {
    0 -> {
      val applied = p1 as Set<*>
      p2 as Snapshot
      val observer = target as StateObserver
      update@ while (true) {
        val pending = observer.pendingChanges
        val old = pending.get()
        // A null pending value becomes the applied set itself, a single set becomes a two-element
        // list, and a list gains the new set at its end, so a pending list of 2 sets becomes 3.
        val merged: Collection<*> = when (old) {
          null -> applied
          is Set<*> -> listOf(old, applied)
          is List<*> -> old + listOf(applied)
          else -> {
            Preconditions.runtimeError("Unexpected notification")
            throw NothingValueException()
          }
        }
        // Retry while the pending value is unchanged; otherwise merge again
        do {
          // Only a winning compare-and-set drains changes and may schedule the executor; a lost
          // race leaves the inner loop once pending no longer equals old, and the outer loop
          // merges again from the fresh value.
          if (pending.compareAndSet(old, merged)) {
            if (observer.drainChanges()) {
              observer.onChangedExecutor.invoke(SwitchFunction0(2, observer))
            }
            break@update
          }
        } while (pending.get() === old)
      }
      UnitValue.instance
    }

    1 -> {
      val composer = p1 as Composer
      p2 as Int
      // Kinds 1 to 7 all pass updateChangedFlags(1) on to the call; the Int in p2 is only checked
      // by its cast.
      val flags = ComposerUtils.updateChangedFlags(1)
      C_2.d(target as Variant, composer, flags)
      UnitValue.instance
    }

    2 -> {
      val composer = p1 as Composer
      p2 as Int
      val flags = ComposerUtils.updateChangedFlags(1)
      D1_2.G(target as HourlyVariant, composer, flags)
      UnitValue.instance
    }

    3 -> {
      val composer = p1 as Composer
      p2 as Int
      val flags = ComposerUtils.updateChangedFlags(1)
      M1_2.b(target as String, composer, flags)
      UnitValue.instance
    }

    4 -> {
      val composer = p1 as Composer
      p2 as Int
      val flags = ComposerUtils.updateChangedFlags(1)
      h2_2.b(target as Shape, composer, flags)
      UnitValue.instance
    }

    5 -> {
      val composer = p1 as Composer
      p2 as Int
      val flags = ComposerUtils.updateChangedFlags(1)
      ConfigMapper.render(target as Int?, composer, flags)
      UnitValue.instance
    }

    6 -> {
      val composer = p1 as Composer
      p2 as Int
      val flags = ComposerUtils.updateChangedFlags(1)
      StateHolderView.render(target as StateHolder, composer, flags)
      UnitValue.instance
    }

    7 -> {
      val composer = p1 as Composer
      p2 as Int
      val flags = ComposerUtils.updateChangedFlags(1)
      ContentHost.render(target as Function2<*, *, *>, composer, flags)
      UnitValue.instance
    }

    8 -> {
      val count = p1 as Int
      val element = p2 as ContextElement
      val key = element.key
      // Looks up the collector's own element for the same key so the two can be compared.
      val collectElement = (target as SafeCollector).collectContext.get(key)
      if (key === JobKey.instance) {
        val collectJob = collectElement as Job?
        var emissionParent: Job? = null
        var current: Job? = element as Job
        // Walk up through scope coroutines to the nearest job that is not one
        while (current != null) {
          // The walk stops at the collecting job or at the first job that is not a scope
          // coroutine; scope coroutines are skipped by following their parent handle.
          if (current === collectJob || current !is ScopeCoroutine) {
            emissionParent = current
            break
          }
          val parentHandle = JobSupport.parentHandleUpdater.get(current) as ChildHandle?
          current = parentHandle?.parent
        }
        // Any other stop point means the emission runs under a different job, and check throws
        // IllegalStateException.
        check(emissionParent === collectJob) {
          "Flow invariant is violated:\n" +
              "\t\tEmission from another coroutine is detected.\n" +
              "\t\tChild of $emissionParent, expected child of $collectJob.\n" +
              "\t\tFlowCollector is not thread-safe and concurrent emissions are prohibited.\n" +
              "\t\tTo mitigate this restriction please use 'channelFlow' builder instead of 'flow'"
        }
        (if (collectJob == null) count else count + 1)
      } else {
        // For other keys a mismatch yields Int.MIN_VALUE instead of a count; a match adds one.
        if (element !== collectElement) Int.MIN_VALUE else count + 1
      }
    }

    9 -> {
      p1 as Int
      val dispatcher = target as RememberEventDispatcher
      // Lifecycle callbacks go into a releasing set created on first use and are also appended to
      // the current remembering list.
      if (p2 is NodeLifecycleCallback) {
        var releasing = dispatcher.releasing as MutableScatterSet<Any?>?
        if (releasing == null) {
          val defaultCapacity = ScatterSetDefaults.defaultCapacity
          releasing = MutableScatterSet<Any?>()
          dispatcher.releasing = releasing
        }
        releasing.plusAssign(p2)
        (dispatcher.currentRememberingList as ItemVector<Any?>).add(p2)
      }
      // Remember-observer holders are handed to forgetting, and recompose scopes are released; one
      // object can match more than one of these checks.
      if (p2 is RememberObserverHolder) {
        dispatcher.forgetting(p2)
      }
      if (p2 is RecomposeScope) {
        p2.release()
      }
      UnitValue.instance
    }

    else -> {
      val recomposer = target as Recomposer
      val changed = p1 as Set<*>
      p2 as Snapshot
      // The state check and the invalidation collection both run under stateLock, while the
      // returned continuation is resumed only after the lock is left.
      val continuation = synchronized(recomposer.stateLock) {
        // Below Idle, the changes are ignored and nothing is resumed.
        if ((recomposer.state.value as RecomposerState) >= RecomposerState.Idle) {
          val invalidations = recomposer.snapshotInvalidations
          if (changed is ScatterSetWrapper<*>) {
            val set = changed.backingSet
            val elements = set.elements
            val metadata = set.metadata
            // Each metadata word holds 8 slot bytes; lastIndex is the last word that is scanned.
            val lastIndex = metadata.size - 2
            if (lastIndex >= 0) {
              var i = 0
              // Scan the metadata groups and visit every occupied slot
              while (true) {
                var slot = metadata[i]
                if (((slot.inv() shl 7) and slot and -9187201950435737472L) != -9187201950435737472L) {
                  // Before lastIndex, i - lastIndex is negative, so its inverse is non-negative,
                  // the shift gives 0 and count is 8; at i == lastIndex, 0.inv() is -1, the shift
                  // gives 1 and count is 7.
                  val count = 8 - ((i - lastIndex).inv() ushr 31)
                  for (j in 0 until count) {
                    // A low byte below 128 marks an occupied slot; the element index is the word
                    // index times 8 plus j, and each step shifts to the next byte.
                    if ((slot and 0xffL) < 128L) {
                      val element = elements[(i shl 3) + j]
                      // State objects not read in 1 are skipped; every other element is added.
                      if (element !is StateObject || element.isReadIn(1)) {
                        invalidations.add(element)
                      }
                    }
                    slot = slot shr 8
                  }
                  // A word with fewer than 8 slots is the last, so the scan ends there.
                  if (count != 8) {
                    break
                  }
                }
                if (i == lastIndex) {
                  break
                }
                i++
              }
            }
          } else {
            // For other set types, the same filter runs through plain iteration.
            for (element in changed) {
              if (element is StateObject && !element.isReadIn(1)) {
                continue
              }
              invalidations.add(element)
            }
          }
          // The result is the continuation to resume, or null.
          recomposer.deriveStateLocked()
        } else {
          null
        }
      }
      if (continuation != null) {
        (continuation as ResumableContinuation).resumeWith(UnitValue.instance)
      }
      UnitValue.instance
    }
  }
}
