package splash

/** Where the splash is: INITIALIZING until its dialog is up, then VISIBLE. */
enum class SplashStatus {
    INITIALIZING,
    VISIBLE,
}
