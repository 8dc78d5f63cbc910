/*
 * One adapter object serves as the map's loaded, camera-changed and resource-request callback.
 * Each run overload forwards its event, together with the stored manager, to the matching static
 * handler on RNTMapBoxManager. Which overload runs depends only on the event type the map passes
 * in.
 */
package app.dispatch;

import au.gov.mivator.metview.mapbox.manager.RNTMapBoxManager;

import com.mapbox.maps.CameraChanged;
import com.mapbox.maps.CameraChangedCallback;
import com.mapbox.maps.MapLoaded;
import com.mapbox.maps.MapLoadedCallback;
import com.mapbox.maps.ResourceRequest;
import com.mapbox.maps.ResourceRequestCallback;

public final class MapCallbacks implements MapLoadedCallback, CameraChangedCallback, ResourceRequestCallback {
    /**
     * Passed as the first argument of every handler call, so the static handlers know which
     * manager the event belongs to.
     */
    public final RNTMapBoxManager manager;

    public MapCallbacks(RNTMapBoxManager manager) {
        this.manager = manager;
    }

    @Override
    public void run(CameraChanged cameraChanged) {
        RNTMapBoxManager.handleCameraChanged(manager, cameraChanged);
    }

    @Override
    public void run(MapLoaded mapLoaded) {
        RNTMapBoxManager.handleMapLoaded(manager, mapLoaded);
    }

    @Override
    public void run(ResourceRequest resourceRequest) {
        RNTMapBoxManager.handleResourceRequest(manager, resourceRequest);
    }
}
