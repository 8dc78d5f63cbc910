package callbacks

import android.animation.Animator
import au.gov.mivator.metview.mapbox.manager.RNTMapBoxManager

/** Tells JS that the camera reached the location it was eased to. */
class CameraEaseCallback(val manager: RNTMapBoxManager) : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {}

    override fun onAnimationEnd(animation: Animator) {
        manager.rntMapBox.dispatchPanEnded()
    }

    override fun onAnimationCancel(animation: Animator) {}

    override fun onAnimationRepeat(animation: Animator) {}
}
