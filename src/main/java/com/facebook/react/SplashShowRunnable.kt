package com.facebook.react

import splash.SplashState
import splash.SplashStatus

// Kind 6 shows the splash dialog set up by UiUtils.setupSplashScreen; the only kind used.
class SplashShowRunnable(val kind: Int) : Runnable {
    override fun run() {
        SplashState.controller?.show()
        SplashState.state = SplashStatus.VISIBLE
    }
}
