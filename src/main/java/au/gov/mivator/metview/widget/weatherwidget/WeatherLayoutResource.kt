/*
 * Names the parts of a weather widget layout that WeatherLayout binds to view ids and
 * WeatherWidget fills in.
 */
package au.gov.mivator.metview.widget.weatherwidget

import au.gov.mivator.metview.widget.layout.LayoutResource

enum class WeatherLayoutResource : LayoutResource {

    OBS_TEMP,
    NOW_LABEL,
    NOW_TEMP,
    NOW_VIEW,
    LATER_LABEL,
    LATER_TEMP,
    LATER_VIEW,
    WEATHER_ICON,
    LOCATION_LABEL,
    LOCATION_ICON


}
