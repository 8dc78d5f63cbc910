package splash

import android.app.Activity
import android.os.Build
import android.window.SplashScreen
import android.window.SplashScreenView
import androidx.annotation.RequiresApi

/** Removes the platform's own splash screen (API 31+) at once, since the splash dialog takes its place. */
@RequiresApi(Build.VERSION_CODES.S)
class SplashExitListener(private val activity: Activity) : SplashScreen.OnExitAnimationListener {
    override fun onSplashScreenExit(view: SplashScreenView) {
        view.remove()
        activity.splashScreen.clearOnExitAnimationListener()
    }
}
