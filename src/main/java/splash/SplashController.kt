package splash

import android.app.Activity
import android.app.Dialog

/**
 * The splash: a dialog over [activity] drawn with the splash theme (full screen). Back and outside
 * touches do not dismiss it; with [fade] it fades in and out, otherwise it appears at once.
 */
class SplashController(activity: Activity, themeResId: Int, fade: Boolean) : Dialog(activity, themeResId) {
    init {
        setOwnerActivity(activity)
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        window?.setWindowAnimations(if (fade) android.R.style.Animation_Dialog else 0)
    }
}
