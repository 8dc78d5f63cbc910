package au.gov.mivator.metview.widget.weatherwidget

/**
 * Chosen in WeatherWidget from location.isNight. DAY is the fallback for widgets never themed.
 */
enum class WeatherLayoutTheme {
    DAY,
    NIGHT
}
