package app.map.warnings

import com.mapbox.maps.RenderFrameFinished
import com.mapbox.maps.RenderFrameFinishedCallback

/**
 * Kind 0: the first frame drawn after the radar layers were added ends the tiles' loading state
 * and the subscription that waited for it.
 */
class RenderFrameListener(val kind: Int, val host: RainLayerManager) : RenderFrameFinishedCallback {
    override fun run(renderFrameFinished: RenderFrameFinished) {
        host.pendingStyleRequest?.cancel()
        host.pendingStyleRequest = null
        host.dispatchTilesLoading(false)
    }
}
