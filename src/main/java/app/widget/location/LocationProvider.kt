/*
 * Resolves the device position to a geohash. getGeohash() checks permissions and translates
 * failures, while getLastKnownOrFreshLocation() reuses a recent cached fix or requests one fresh
 * update, which is delivered through LocationCallbackImpl and bounded by a timeout.
 */
package app.widget.location

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.os.Build
import android.os.Looper
import androidx.core.content.ContextCompat
import app.geo.geohashOf
import app.handlers.FailureHandler
import app.weather2.ResultHolder
import app.weather2.WeatherError
import app.weather2.WidgetErrorLocation
import app.weather2.WidgetErrorNoNetwork
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.Priority
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withTimeout
import java.util.concurrent.TimeUnit

class LocationProvider(private val context: Context) {
  val fusedClient: FusedLocationProviderClient by lazy { LocationServices.getFusedLocationProviderClient(context) }
  /**
   * Asks for one high-accuracy update at a 10 second interval and accepts a fix up to 10 seconds
   * old.
   */
  private val locationRequest = LocationRequest.Builder(Priority.PRIORITY_HIGH_ACCURACY, TimeUnit.SECONDS.toMillis(10))
    .setMaxUpdateAgeMillis(TimeUnit.SECONDS.toMillis(10))
    .setMaxUpdates(1)
    .build()

  suspend fun getGeohash(): String = try {
    // Throws only when neither fine nor coarse is granted and, on Q and above, background is also
    // missing; from Q, a background grant alone lets the request through.
    if (
      ContextCompat.checkSelfPermission(
        context, Manifest.permission.ACCESS_FINE_LOCATION
      ) != PackageManager.PERMISSION_GRANTED &&
      ContextCompat.checkSelfPermission(
        context, Manifest.permission.ACCESS_COARSE_LOCATION
      ) != PackageManager.PERMISSION_GRANTED &&
      (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q ||
          ContextCompat.checkSelfPermission(
            context, Manifest.permission.ACCESS_BACKGROUND_LOCATION
          ) != PackageManager.PERMISSION_GRANTED)
    ) {
      throw WidgetErrorLocation()
    } else {
      getLastKnownOrFreshLocation().let { geohashOf(it.latitude, it.longitude) }
    }
  } catch (e: Exception) {
    // WeatherError passes through unchanged, a SecurityException from the location calls becomes
    // WidgetErrorLocation, and any other exception becomes ResultHolder.
    when (e) {
      is WeatherError -> throw e
      is SecurityException -> throw WidgetErrorLocation()
      else -> throw ResultHolder()
    }
  }

  private suspend fun getLastKnownOrFreshLocation(): Location {
    val lastLocation = fusedClient.lastLocation.await()
    // A cached fix is reused if it is accurate to under 150 m and at most 30 minutes old, or
    // otherwise at most 60 minutes old. For example, 200 m at 45 minutes is reused, but 100 m at
    // 45 minutes is not.
    lastLocation?.let { lastKnown ->
      val age = System.currentTimeMillis() - lastKnown.time
      val accurate = lastKnown.hasAccuracy() && lastKnown.accuracy < 150f
      if (accurate && age <= TimeUnit.MINUTES.toMillis(30) ||
        !accurate && age <= TimeUnit.MINUTES.toMillis(60)
      ) return lastKnown
    }

    // On timeout the stale last known location, if any, is used
    return try {
      withTimeout(TimeUnit.SECONDS.toMillis(15)) {
        suspendCancellableCoroutine<Location> { continuation ->
          val callback = LocationCallbackImpl(continuation, this@LocationProvider)

          // Callbacks run on the main looper. Cancellation, including the 15 second timeout, hands
          // the callback to LocationUpdatesRemover.
          fusedClient.requestLocationUpdates(locationRequest, callback, Looper.getMainLooper())
            .addOnFailureListener(FailureHandler(continuation, this@LocationProvider, callback))

          continuation.invokeOnCancellation(LocationUpdatesRemover(this@LocationProvider, callback))
        }
      }
    } catch (e: TimeoutCancellationException) {
      lastLocation
    } ?: throw WidgetErrorNoNetwork()
  }
}
