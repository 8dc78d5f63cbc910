package app.widget.location

import com.google.android.gms.location.LocationCallback

/** On timeout or cancellation of the wait for a fix, drops the callback. */
class LocationUpdatesRemover(private val provider: LocationProvider, private val callback: LocationCallback) : (Throwable?) -> Unit {
    override fun invoke(cause: Throwable?) {
        provider.fusedClient.removeLocationUpdates(callback)
    }
}
