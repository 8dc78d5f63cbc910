/*
 * Hands a failed location task to a coroutine suspended waiting for a Location, then unregisters
 * the callback through the provider's fused client.
 */
package app.handlers

import android.location.Location
import app.widget.location.LocationProvider
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.tasks.OnFailureListener
import kotlinx.coroutines.CancellableContinuation

/** A failed location request fails the waiting coroutine and drops the callback. */
class FailureHandler(
    private val continuation: CancellableContinuation<Location>,
    private val provider: LocationProvider,
    private val callback: LocationCallback,
) : OnFailureListener {
    override fun onFailure(e: Exception) {
        // The isActive check avoids resuming a continuation twice, which would throw.
        if (continuation.isActive) continuation.resumeWith(Result.failure(e))
        // Updates are removed even when the continuation is no longer active.
        provider.fusedClient.removeLocationUpdates(callback)
    }
}
