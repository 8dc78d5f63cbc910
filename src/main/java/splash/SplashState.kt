package splash

/** The splash of this process: the theme it was set up with, where it is, and its dialog. */
object SplashState {
    var themeResId: Int = 0

    var state: SplashStatus = SplashStatus.INITIALIZING

    var controller: SplashController? = null
}
