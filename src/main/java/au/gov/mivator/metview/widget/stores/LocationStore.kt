/*
 * Keeps location state for each widget: a geohash, the place details fetched for it, whether it is
 * night there, and any geolocation error. A device fix flows from getCurrentLocation through
 * requestNewLocationData and GeolocationCallback, falling back to the provider's cached last
 * location, and ends as a 7-character geohash passed to the caller's callback. setGeohash stores a
 * geohash, hands its 6-character prefix to the owned observations and daily-forecast stores, and
 * fetches place details, which update copies into the model. updateIsNight combines the forecast's
 * sunrise and sunset with the stored timezone to set isNight and arm a timer for the next change,
 * which clean cancels.
 */
package au.gov.mivator.metview.widget.stores

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.os.Looper

import androidx.core.app.ActivityCompat

import au.gov.mivator.metview.widget.Timer
import au.gov.mivator.metview.widget.api.Endpoint
import au.gov.mivator.metview.widget.api.WeatherEndpoint

import com.fonfon.kgeohash.GeoHash
import com.github.debop.kodatimes.hours
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationAvailability
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task

import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.Duration
import org.joda.time.LocalDateTime
import org.json.JSONObject

private const val ERROR_MESSAGE_DEFAULT =
    "There was a problem getting your current location"

class LocationStore : ApiStore() {
    override val storeName = StoreName.LocationStore
    override val defaultModel: Model = LocationModel()
    override val fetchEndpoint: Endpoint = WeatherEndpoint.Locations

    /**
     * Built with the receiver class and ACTION_NIGHT_CHANGE; updateIsNight arms it with the
     * milliseconds until the next sunrise or sunset, and clean clears it.
     */
    val nightChangeTimeout =
        Timer(
            WidgetStore.StoreReceiver::class.java,
            ACTION_NIGHT_CHANGE
        )

    /**
     * Child stores owned by this store; setGeohash feeds them the geohash prefix and
     * updateChildren refetches both.
     */
    val observations = ObservationsStore()
    val dailyForecast = DailyForecastStore()

    companion object {
        // Geohash length produced by latLonToGeohash; setGeohash passes only the first 6
        // characters to the child stores.
        private const val BOM_GEOHASH_LENGTH = 7
        const val ACTION_NIGHT_CHANGE = "au.gov.mivator.metview.widget.stores.action.NIGHT_CHANGE"
        private const val LOCATION_REQUEST_UPDATE_INTERVAL = 5000L
        // Zero lets a fix be delivered as soon as one exists instead of waiting the 5000 ms
        // interval.
        private const val LOCATION_REQUEST_FASTEST_INTERVAL = 0L
    }

    override fun fetchParameters(context: Context, appWidgetId: Int): Array<String> {
        val model = getState(context, appWidgetId) as LocationModel
        // With no geohash stored, the endpoint gets an empty string as its parameter.
        return arrayOf(model.geohash ?: "")
    }

    override fun update(response: JSONObject, context: Context, appWidgetId: Int) {
        val model = getState(context, appWidgetId) as LocationModel
        // A response without a data object is read as empty, so every field is read from an empty
        // object; followMe, error and isNight carry over from the current model.
        val data = response.optJSONObject("data") ?: JSONObject()

        setState(
            context, appWidgetId, model.copy(
                geohash = data.optNullString("geohash"),
                id = data.optNullString("id"),
                name = data.optNullString("name"),
                state = data.optNullString("state"),
                timezone = data.optNullString("timezone")
            )
        )
    }

    override fun onErrorWillNotify(context: Context, appWidgetId: Int) {
        super.onErrorWillNotify(context, appWidgetId)
        val model = getState(context, appWidgetId) as LocationModel
        // Only a widget following the device location, with a fetch error recorded, has that error
        // replaced with POSITION_UNAVAILABLE.
        if (model.followMe && model.hasFetchError()) {
            setState(
                context, appWidgetId, model.copy(
                    error =
                        GeolocationErrors.POSITION_UNAVAILABLE
                )
            )
        }
    }

    fun setGeohash(
        context: Context,
        appWidgetId: Int,
        geohash: String,
        followMe: Boolean = false,
        forceUpdate: Boolean = false
    ) {
        // Requires a geohash of at least 6 characters, since substring(0, 6) throws on shorter
        // input; the child stores get the prefix and each child's setGeohash is called on every
        // call.
        observations.setGeohash(context, appWidgetId, geohash.substring(0, 6))
        dailyForecast.setGeohash(context, appWidgetId, geohash.substring(0, 6))
        val model = getState(context, appWidgetId) as LocationModel
        // Every call clears any stored error and sets followMe, which defaults to false, so a
        // manually chosen place stops following the device.
        setState(context, appWidgetId, model.copy(geohash = geohash, followMe = followMe, error = null))
        // model still holds the state read before setState, so this compares against the previous
        // geohash; the place details are refetched only when it changed or forceUpdate is set.
        if (model.geohash != geohash || forceUpdate) {
            fetch(context, appWidgetId)
        }
    }

    fun updateChildren(context: Context, appWidgetId: Int) {
        observations.fetch(context, appWidgetId)
        dailyForecast.fetch(context, appWidgetId)
    }

    fun getCurrentLocation(
        context: Context,
        appWidgetId: Int,
        callback: ((String?) -> Unit)? = null
    ) {
        // followMe is set to true and saved before any check, so it stays on even when permission
        // or location services fail below.
        var model = getState(context, appWidgetId) as LocationModel
        model = setState(
            context, appWidgetId, model.copy(followMe = true)
        ) as LocationModel
        // Checks run in order: permissions first, then whether a provider is enabled; each failure
        // stores its own error and calls back with null.
        if (!hasLocationPermissions(context)) {
            setState(
                context, appWidgetId, model.copy(
                    error =
                        GeolocationErrors.PERMISSION_DENIED
                ), true
            )
            callback?.invoke(null)
        } else if (!isLocationEnabled(context)) {
            setState(
                context,
                appWidgetId, model.copy(
                    error =
                        GeolocationErrors.LOCATION_UNAVAILABLE
                ),
                true
            )
            callback?.invoke(null)
        } else {
            requestNewLocationData(context, appWidgetId, callback)
        }
    }

    /**
     * Builds the fallback listener used when a fresh fix gives no location; a null cached location
     * stores LOCATION_UNAVAILABLE instead of producing a geohash.
     */
    fun lastLocationResultListener(
        context: Context,
        appWidgetId: Int,
        callback: ((String?) -> Unit)? = null
    ): OnCompleteListener<Location> {
        return object : OnCompleteListener<Location> {
            override fun onComplete(lastLocation: Task<Location>) {
                val result = lastLocation.result
                if (result == null) {
                    val model = getState(context, appWidgetId) as LocationModel
                    setState(
                        context, appWidgetId, model.copy(
                            error =
                                GeolocationErrors.LOCATION_UNAVAILABLE
                        ), true
                    )
                } else {
                    val geohash = latLonToGeohash(result.latitude, result.longitude)
                    callback?.invoke(geohash)
                }
            }
        }
    }

    fun requestNewLocationData(
        context: Context,
        appWidgetId: Int,
        callback: ((String?) -> Unit)? = null
    ) {
        // High accuracy with numUpdates = 1 asks for a single fix, which arrives in
        // GeolocationCallback.
        val locationRequest = LocationRequest().apply {
            priority = LocationRequest.PRIORITY_HIGH_ACCURACY
            interval = LOCATION_REQUEST_UPDATE_INTERVAL
            fastestInterval = LOCATION_REQUEST_FASTEST_INTERVAL
            numUpdates = 1
        }

        getLocationProvider(context).requestLocationUpdates(
            locationRequest,
            GeolocationCallback(context, appWidgetId, callback),
            Looper.myLooper()
        )
    }

    /**
     * Both coarse and fine location must be granted; either one missing counts as denied.
     */
    fun hasLocationPermissions(context: Context): Boolean {
        return getPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED && getPermission(
            context,
            Manifest.permission.ACCESS_FINE_LOCATION
        ) ==
                PackageManager.PERMISSION_GRANTED
    }

    fun getPermission(context: Context, permission: String): Int {
        return ActivityCompat.checkSelfPermission(
            context,
            permission
        )
    }

    fun isLocationEnabled(context: Context): Boolean {
        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // Either GPS or network location being on is enough.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
                        locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
    }

    fun getLocationProvider(context: Context): FusedLocationProviderClient {
        return LocationServices.getFusedLocationProviderClient(context)
    }

    private fun latLonToGeohash(lat: Double, lon: Double, len: Int = BOM_GEOHASH_LENGTH): String {
        return GeoHash(lat, lon, len).toString()
    }

    /**
     * Does nothing unless the daily forecast has astronomical data and a timezone has been
     * fetched.
     */
    fun updateIsNight(context: Context, appWidgetId: Int) {
        val dailyForecastModel =
            dailyForecast.getState(context, appWidgetId) as DailyForecastModel
        val astronomical = dailyForecastModel.astronomical
        val model = getState(context, appWidgetId) as LocationModel
        val timezone = model.timezone

        if (astronomical != null && timezone != null) {
            val zone = DateTimeZone.forID(timezone)
            // Sunrise and sunset are turned into wall-clock times in the place's timezone and then
            // read back as UTC; now is built the same way, so all three compare on one wall-clock
            // scale for today's date.
            val sunrise = DateTime.parse(astronomical.sunriseTime)
                .withZone(zone)
                .toString("HH:mm'Z'")
            val sunset = DateTime.parse(astronomical.sunsetTime)
                .withZone(zone)
                .toString("HH:mm'Z'")
            val now = LocalDateTime(zone).toDateTime(DateTimeZone.UTC)

            val currentDate = now.toString("yyyy-MM-dd'T'")
            val sunriseThisMorning = DateTime.parse("$currentDate$sunrise")

            val sunsetThisEvening = DateTime.parse("$currentDate$sunset")
            val twentyFourHours = 24.hours()

            val nextDateTransition: DateTime
            val isNight: Boolean
            // Example: sunrise 06:30, sunset 18:45, now 20:00. Now is after sunset, so isNight is
            // true and the next change is today's 06:30 plus 24 hours, giving 10 h 30 min =
            // 37,800,000 ms. At 05:00 the next change is today's 06:30; at 12:00 it is 18:45 and
            // isNight is false.
            when {
                // Early hours of morning before the sun rises
                now < sunriseThisMorning ||
                    // After sunset
                    now > sunsetThisEvening -> {
                    isNight = true
                    nextDateTransition =
                        when {
                            now > sunsetThisEvening -> {
                                // After the day we started with, but
                                // before the next sunrise
                                sunriseThisMorning + twentyFourHours
                            }
                            else ->
                                // Before sunrise the day we started with
                                sunriseThisMorning
                        }
                }
                // During the day before the sunset
                else -> {
                    isNight = false
                    nextDateTransition = sunsetThisEvening
                }
            }
            // The timer is rearmed with the new duration each time this runs.
            val nextTimerDuration = Duration(now, nextDateTransition).millis
            setState(context, appWidgetId, model.copy(isNight = isNight), true)
            nightChangeTimeout.setTimeout(context, appWidgetId, nextTimerDuration)
        }
    }

    override fun clean(context: Context, appWidgetId: Int) {
        // Runs the base cleanup before cancelling this widget's pending night-change timer.
        super.clean(context, appWidgetId)
        nightChangeTimeout.clearTimer(context, appWidgetId)
    }

    /**
     * Receives the single fix requested by requestNewLocationData and passes its 7-character
     * geohash to callback.
     */
    inner class GeolocationCallback(
        private val context: Context,
        private val appWidgetId: Int,
        private val callback: ((String?) -> Unit)? = null
    ) : LocationCallback() {
        override fun onLocationResult(locationResult: LocationResult) {
            val lastLocation = locationResult.lastLocation
            // With no location in the result, the answer comes from the provider's cached last
            // location through lastLocationResultListener.
            if (lastLocation == null) {
                getLocationProvider(context).lastLocation
                    .addOnCompleteListener(
                        lastLocationResultListener(
                            context,
                            appWidgetId,
                            callback
                        )
                    )
                return
            }

            val geohash = latLonToGeohash(
                lastLocation.latitude,
                lastLocation.longitude
            )
            callback?.invoke(geohash)
        }

        override fun onLocationAvailability(locationAvailability: LocationAvailability?) {
            super.onLocationAvailability(locationAvailability)
            // A null availability is treated the same as false.
            when (locationAvailability?.isLocationAvailable) {
                true -> return
                else -> {
                    // The pending request is dropped, so the fallback is the only answer.
                    getLocationProvider(context).removeLocationUpdates(this)
                    getLocationProvider(context).lastLocation.addOnCompleteListener(
                        lastLocationResultListener(
                            context,
                            appWidgetId,
                            callback
                        )
                    )
                }
            }
        }
    }
}
