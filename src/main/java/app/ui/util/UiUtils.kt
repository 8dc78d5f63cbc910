/*
 * Prepares an activity's splash screen by recording the theme in shared SplashState, switching to
 * a splash theme when the activity's theme resolves one, and marking the state as initializing. It
 * then registers a pre-draw listener and, on Android 12 and later, an exit-animation listener,
 * builds a SplashController, and posts a runnable to the UI thread.
 */
package app.ui.util

import android.os.Build
import android.util.TypedValue
import android.view.View

import com.facebook.react.ReactActivity
import com.facebook.react.bridge.UiThreadUtil
import com.facebook.react.SplashShowRunnable

import listeners.PreDrawDispatcher

import splash.SplashController
import splash.SplashExitListener
import splash.SplashState
import splash.SplashStatus

/**
 * Base class for UI operations, together with static UI helpers.
 */
abstract class UiUtils {
    /**
     * Static UI helpers.
     */
    companion object {
        @JvmStatic
        fun setupSplashScreen(
            activity: ReactActivity,
            themeResId: Int,
        ) {
            SplashState.themeResId = themeResId

            // Apply the theme referenced by this theme attribute, if any.
            val splashScreenTheme =
                run {
                    val typedValue = TypedValue()
                    // Only a resolved attribute with a nonzero resource id counts; otherwise the
                    // current theme is kept.
                    if (activity.theme
                            .resolveAttribute(2130904047, typedValue, true) &&
                        typedValue.resourceId != 0
                    ) {
                        typedValue.resourceId
                    } else {
                        null
                    }
                }

            if (splashScreenTheme != null) {
                activity.setTheme(splashScreenTheme)
            }

            // The !! throws if no view with the content id is found.
            val contentView = activity.findViewById<View>(android.R.id.content)!!

            SplashState.state = SplashStatus.INITIALIZING

            contentView.viewTreeObserver.addOnPreDrawListener(PreDrawDispatcher(1, contentView))

            // The activity's splashScreen API exists only from API level 31 (S), so older devices
            // skip this listener.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                activity.splashScreen.setOnExitAnimationListener(SplashExitListener(activity))
            }

            // The controller reads the theme id back from SplashState, which is why it is stored
            // at the start.
            SplashState.controller = SplashController(activity, SplashState.themeResId, false)

            UiThreadUtil.runOnUiThread(SplashShowRunnable(6))
        }
    }
}
