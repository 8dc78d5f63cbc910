package app.widget.location

import android.location.Location
import app.weather2.WidgetErrorNoNetwork
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationResult
import kotlinx.coroutines.CancellableContinuation

internal class LocationCallbackImpl : LocationCallback {
  /**
   * Holds a CancellableContinuation owned by a LocationProvider.
   */
  private val target: Any
  private val owner: Any

  constructor(continuation: CancellableContinuation<Location>, provider: LocationProvider) {
    target = continuation
    owner = provider
  }

  @Suppress("UNCHECKED_CAST")
  override fun onLocationResult(result: LocationResult) {
    val continuation = target as CancellableContinuation<Location>
    // A cancelled or finished continuation is neither resumed nor unregistered here.
    if (continuation.isActive) {
      val it = result.lastLocation
      if (it != null) {
        continuation.resume(it, null)
      } else {
        // A result without a location fails the coroutine rather than resuming with null.
        continuation.resumeWith(Result.failure(WidgetErrorNoNetwork()))
      }

      (owner as LocationProvider).fusedClient.removeLocationUpdates(this)
    }
  }
}
