/*
 * Single map-loading-error callback whose kind selects the receiver. Kind 0 sends the error to
 * RNTMapBoxManager's handler, 1 passes it to NativeObserver.g with a load-error listener, and any
 * other kind passes it to Snapshotter.a with a weak reference.
 */
package app.dispatch;

import au.gov.mivator.metview.mapbox.manager.RNTMapBoxManager;

import com.mapbox.maps.MapLoadingError;
import com.mapbox.maps.MapLoadingErrorCallback;
import com.mapbox.maps.NativeObserver;
import com.mapbox.maps.Snapshotter;
import com.mapbox.maps.plugin.delegates.listeners.OnMapLoadErrorListener;

import java.lang.ref.WeakReference;

public final class MapLoadErrorCallback implements MapLoadingErrorCallback {
    public final int kind;
    public final Object target;

    public MapLoadErrorCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run(MapLoadingError mapLoadingError) {
        // target is cast according to kind, so its type must match: a wrong pairing fails with
        // ClassCastException here.
        switch (this.kind) {
            case 0:
                RNTMapBoxManager.handleMapLoadingError((RNTMapBoxManager) this.target, mapLoadingError);
                return;
            case 1:
                NativeObserver.g((OnMapLoadErrorListener) this.target, mapLoadingError);
                return;
            default:
                // Every kind other than 0 and 1 lands here, so target must then be a
                // WeakReference.
                Snapshotter.a((WeakReference) this.target, mapLoadingError);
                return;
        }
    }
}
