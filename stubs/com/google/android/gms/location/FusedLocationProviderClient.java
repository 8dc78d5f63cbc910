// Stand-in: Google Play services fused location provider (not served). Its fixes come from the device's
// LocationManager (the GPS and network providers), e.g. as a test sets them through Robolectric's
// ShadowLocationManager.simulateLocation.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Fixes come from LocationManager's GPS and network providers rather than from Play services'
 * fused provider. The interval is passed as the minimum time, with a minimum distance of zero, and
 * updates stop after the request's number of updates. A cached fix no older than the maximum
 * update age is posted to the looper. Requesting again with the same callback replaces its earlier
 * listener.
 */
public class FusedLocationProviderClient {
    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};
    private final LocationManager locationManager;
    private final Map<LocationCallback, LocationListener> listeners = new HashMap<>();

    FusedLocationProviderClient(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /** The newest fix any provider holds, or null. */
    public Task<Location> getLastLocation() {
        TaskCompletionSource<Location> source = new TaskCompletionSource<>();
        try {
            source.setResult(newestKnown());
        } catch (SecurityException e) {
            source.setException(e);
        }
        return source.getTask();
    }

    private Location newestKnown() {
        Location newest = null;
        for (String provider : PROVIDERS) {
            Location known = locationManager.getLastKnownLocation(provider);
            if (known != null && (newest == null || known.getTime() > newest.getTime())) newest = known;
        }
        return newest;
    }

    public Task<Void> requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        Looper target = looper != null ? looper : Looper.getMainLooper();
        LocationListener listener = new LocationListener() {
            private int count;

            @Override
            public void onLocationChanged(Location location) {
                if (count >= request.getNumUpdates()) return;
                if (++count >= request.getNumUpdates()) removeLocationUpdates(callback);
                callback.onLocationResult(LocationResult.create(Collections.singletonList(location)));
            }
        };
        try {
            removeLocationUpdates(callback);
            listeners.put(callback, listener);
            for (String provider : PROVIDERS) {
                if (locationManager.isProviderEnabled(provider)) {
                    locationManager.requestLocationUpdates(provider, request.getInterval(), 0f, listener, target);
                }
            }
            Location cached = newestKnown();
            if (cached != null && System.currentTimeMillis() - cached.getTime() <= request.getMaxUpdateAgeMillis()) {
                new Handler(target).post(() -> listener.onLocationChanged(cached));
            }
            source.setResult(null);
        } catch (SecurityException e) {
            listeners.remove(callback);
            source.setException(e);
        }
        return source.getTask();
    }

    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        LocationListener listener = listeners.remove(callback);
        if (listener != null) locationManager.removeUpdates(listener);
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        source.setResult(null);
        return source.getTask();
    }
}
