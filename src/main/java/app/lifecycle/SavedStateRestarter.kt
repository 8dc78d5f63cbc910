/*
 * Attaches a restarter to a SavedStateOwner while the owner's lifecycle is still INITIALIZED, runs
 * the onAttach callback, then registers a kind-0 LifecycleEventDispatcher. From then on, that
 * dispatcher flips enabled as the owner starts and stops.
 */
package app.lifecycle

import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import savedstate.SavedStateOwner
import util.KindedObject

class SavedStateRestarter(val owner: SavedStateOwner, val onAttach: () -> Unit) {
    var savedState: Bundle? = null
    /**
     * Holds true only after attach has run to its end.
     */
    var restored = false
    var attached = false
    val registry = KindedObject(0.toByte(), 20)
    val components = LinkedHashMap<Any?, Any?>()

    var enabled = true

    fun attach() {
        val lifecycle = owner.lifecycle
        // The owner's lifecycle is a registry whose current state is read directly
        check((lifecycle as LifecycleRegistry).d == Lifecycle.State.INITIALIZED) {
            "Restarter must be created only during owner's initialization stage"
        }
        check(!attached) { "SavedStateRegistry was already attached." }
        // onAttach runs before the observer is added and before attached is set, so if it throws,
        // attached stays false.
        onAttach()
        owner.lifecycle.addObserver(LifecycleEventDispatcher(0, this))
        attached = true
    }
}
