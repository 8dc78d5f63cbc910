package au.gov.mivator.metview;

/** Build constants that the Android build would generate; the code reads APP_NAME. */
public final class BuildConfig {
    public static final String APP_NAME = "MetView";
}
