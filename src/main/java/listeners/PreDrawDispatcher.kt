package listeners

import android.view.View
import android.view.ViewTreeObserver
import splash.SplashState
import splash.SplashStatus

// Kind 1 holds back drawing [target] while the splash is still initializing; the only kind used.
class PreDrawDispatcher(val kind: Int, val target: View) : ViewTreeObserver.OnPreDrawListener {
    override fun onPreDraw(): Boolean {
        if (SplashState.state == SplashStatus.INITIALIZING) {
            return false
        }
        // Once the splash is up the listener is no longer needed.
        target.viewTreeObserver.removeOnPreDrawListener(this)
        return true
    }
}
