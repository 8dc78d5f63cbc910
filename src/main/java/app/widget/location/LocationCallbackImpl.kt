package app.widget.location

import android.location.Location
import android.os.RemoteException
import app.locationclient.LocationServiceClient
import app.weather2.WidgetErrorNoNetwork
import com.google.android.gms.common.api.internal.ListenerHolders
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationResult
import com.google.android.gms.tasks.TaskCompletionSource
import kotlinx.coroutines.CancellableContinuation

internal class LocationCallbackImpl : LocationCallback {
  /**
   * kind 0 holds a CancellableContinuation owned by a LocationProvider; kind 1 holds a
   * TaskCompletionSource owned by a LocationServiceClient.
   */
  private val kind: Int
  private val target: Any
  private val owner: Any

  constructor(continuation: CancellableContinuation<Location>, provider: LocationProvider) {
    kind = 0
    target = continuation
    owner = provider
  }

  constructor(client: LocationServiceClient, completion: TaskCompletionSource<Location>) {
    kind = 1
    target = completion
    owner = client
  }

  @Suppress("UNCHECKED_CAST")
  override fun onLocationResult(result: LocationResult) {
    when (kind) {
      0 -> {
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
      else -> {
        (target as TaskCompletionSource<Location>).trySetResult(result.lastLocation)
        // trySetResult does not throw if the task is already complete, and it may set a null
        // location.
        try {
          (owner as LocationServiceClient).removeListener(
            ListenerHolders.createListenerKey(this, "GetCurrentLocation"),
            false,
            TaskCompletionSource()
          )
        } catch (e: RemoteException) {
          // Removal failures are ignored
        }
      }
    }
  }
}
