/*
 * Lists the weather conditions, each with a lowercase snake_case descriptor string. Entry names
 * match the condition names of the IconSVG constants, without the Night or RightNow variants.
 */
package au.gov.mivator.metview.helpers

enum class WeatherCodeId(val descriptor: String) {
    MissingData("missing_data"),
    Sunny("sunny"),
    Clear("clear"),
    PartlyCloudy("partly_cloudy"),
    Cloudy("cloudy"),
    MostlySunny("mostly_sunny"),
    Haze("haze"),
    LightRain("light_rain"),
    Wind("wind"),
    Fog("fog"),
    Showers("showers"),
    Rain("rain"),
    Dust("dust"),
    Frost("frost"),
    Snow("snow"),
    Storms("storms"),
    LightShowers("light_showers"),
    HeavyShowers("heavy_showers"),
    TropicalCyclone("tropical_cyclone"),
}
