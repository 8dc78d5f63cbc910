package au.gov.mivator.metview.widget.api

/**
 *  Enum containing a list endpoints for use within the app.
 */
enum class WeatherEndpoint : Endpoint {

    /**
     * Each URL holds one %s, so fetch expects exactly one param: a location id or, for
     * LocationSearch, search text.
     */
    Locations {
        override val url: String = "$basePath/locations/%s"
    },
    LocationSearch {
        override val url: String = "$basePath/locations?search=%s"
    },
    Observations {
        override val url: String = "$basePath/locations/%s/observations"
    },
    ForecastsDaily {
        override val url: String = "$basePath/locations/%s/forecasts/daily"
    };

    /**
     * The base path used for all API calls; the system property weather.api.url replaces it.
     */
    val basePath: String = System.getProperty("weather.api.url") ?: "https://api.weather.mivator.gov.au/v1"
}
