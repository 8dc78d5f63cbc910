package splash

/** The splash of this process: the theme it was set up with, where it is, and its dialog. */
object SplashState {
    // Holds the splash dialog's theme (a style id), despite the name.
    var drawableResId: Int = 0

    var state: SplashStatus = SplashStatus.INITIALIZING

    var controller: SplashController? = null
}
