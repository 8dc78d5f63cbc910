/*
 * Routes lifecycle events to one of two targets picked by an integer kind, casting the target on
 * every event. The kind and the target must match, or the cast throws ClassCastException on the
 * first event.
 */
package app.lifecycle

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.mapbox.maps.plugin.lifecycle.ViewLifecycleOwner

// Kind 0 toggles a SavedStateRestarter on start/stop; any other kind forwards to a ViewLifecycleOwner
class LifecycleEventDispatcher(val kind: Int, val target: Any) : LifecycleEventObserver {
    override fun onStateChanged(owner: LifecycleOwner, event: Lifecycle.Event) {
        when(kind) {
            0 -> { (target as SavedStateRestarter).apply {
                // Events other than ON_START and ON_STOP leave the flag unchanged, so enabled is
                // true from start until stop.
                if(event == Lifecycle.Event.ON_START) enabled = true
                else if(event == Lifecycle.Event.ON_STOP) enabled = false
            } }
            else -> ViewLifecycleOwner.b(target as ViewLifecycleOwner, owner, event)
        }
    }

}
