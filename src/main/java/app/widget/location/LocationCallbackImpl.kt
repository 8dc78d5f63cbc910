/*
 * Bridges a single location update into a coroutine. The result resumes the continuation with the
 * last location, or fails it with WidgetErrorNoNetwork when there is none, and then unregisters
 * this callback from the provider's fused client.
 */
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
  private val continuation: CancellableContinuation<Location>
  private val provider: LocationProvider

  constructor(continuation: CancellableContinuation<Location>, provider: LocationProvider) {
    this.continuation = continuation
    this.provider = provider
  }

  override fun onLocationResult(result: LocationResult) {
    // A cancelled or already resumed continuation is left alone.
    if (continuation.isActive) {
      val location = result.lastLocation
      if (location != null) {
        continuation.resume(location, null)
      } else {
        continuation.resumeWith(Result.failure(WidgetErrorNoNetwork()))
      }

      provider.fusedClient.removeLocationUpdates(this)
    }
  }
}
