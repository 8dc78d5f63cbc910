/*
 * Turns forecast icon descriptor strings into a numeric weather code, then into a display label or
 * a drawable resource id. Every public lookup first calls getIconCodeFromDescriptor. That call
 * resolves aliases such as "haze" and "hazy" to one code, and it sends null or unknown input to
 * the missing-data code. The label lookup then reads weatherIconCodes. The drawable lookup picks
 * between a right-now icon set and a standard icon set, and each set has a night branch and a day
 * branch. No state is shared beyond these fixed maps.
 */
package au.gov.mivator.metview.helpers

import au.gov.mivator.metview.R

/**
 * Keyed by the numeric code. Each entry holds the descriptor under "id" and a readable label under
 * "description". Code 7 has no entry, and no descriptor in weatherDescriptor maps to it.
 */
val weatherIconCodes: Map<Int, Map<String, String>> = mapOf(
    0 to mapOf(
        "id" to WeatherCodeId.MissingData.descriptor,
        "description" to "Missing data"
    ),
    1 to mapOf(
        "id" to WeatherCodeId.Sunny.descriptor,
        "description" to "Sunny"
    ),
    2 to mapOf(
        "id" to WeatherCodeId.Clear.descriptor,
        "description" to "Clear"
    ),
    3 to mapOf(
        "id" to WeatherCodeId.PartlyCloudy.descriptor,
        "description" to "Partly cloudy"
    ),
    4 to mapOf(
        "id" to WeatherCodeId.Cloudy.descriptor,
        "description" to "Cloudy"
    ),
    5 to mapOf(
        "id" to WeatherCodeId.MostlySunny.descriptor,
        "description" to "Mostly sunny"
    ),
    6 to mapOf(
        "id" to WeatherCodeId.Haze.descriptor,
        "description" to "Haze"
    ),
    8 to mapOf(
        "id" to WeatherCodeId.LightRain.descriptor,
        "description" to "Light rain"
    ),
    9 to mapOf(
        "id" to WeatherCodeId.Wind.descriptor,
        "description" to "Wind"
    ),
    10 to mapOf(
        "id" to WeatherCodeId.Fog.descriptor,
        "description" to "Fog"
    ),
    11 to mapOf(
        "id" to WeatherCodeId.Showers.descriptor,
        "description" to "Showers"
    ),
    12 to mapOf(
        "id" to WeatherCodeId.Rain.descriptor,
        "description" to "Rain"
    ),
    13 to mapOf(
        "id" to WeatherCodeId.Dust.descriptor,
        "description" to "Dust"
    ),
    14 to mapOf(
        "id" to WeatherCodeId.Frost.descriptor,
        "description" to "Frost"
    ),
    15 to mapOf(
        "id" to WeatherCodeId.Snow.descriptor,
        "description" to "Snow"
    ),
    16 to mapOf(
        "id" to WeatherCodeId.Storms.descriptor,
        "description" to "Storms"
    ),
    17 to mapOf(
        "id" to WeatherCodeId.LightShowers.descriptor,
        "description" to "Light showers"
    ),
    18 to mapOf(
        "id" to WeatherCodeId.HeavyShowers.descriptor,
        "description" to "Heavy showers"
    ),
    19 to mapOf(
        "id" to WeatherCodeId.TropicalCyclone.descriptor,
        "description" to "Tropical cyclone"
    )

)

/**
 * Reverse lookup from descriptor string to code. Several spellings share one code, for example
 * "storm" and "stormy" both give 16, so the exact input cannot be recovered from the code. Keys
 * match exactly, so a difference in case or spacing falls through to the missing-data fallback.
 */
val weatherDescriptor: Map<String, Int> = mapOf(
    "missing_data" to 0,
    "sunny" to 1,
    "clear" to 2,
    "partly_cloudy" to 3,
    "cloudy" to 4,
    "mostly_sunny" to 5,
    "haze" to 6,
    "hazy" to 6,
    "light_rain" to 8,
    "wind" to 9,
    "windy" to 9,
    "fog" to 10,
    "shower" to 11,
    "showers" to 11,
    "rain" to 12,
    "dust" to 13,
    "dusty" to 13,
    "frost" to 14,
    "snow" to 15,
    "storm" to 16,
    "stormy" to 16,
    "light_shower" to 17,
    "light_showers" to 17,
    "heavy_shower" to 18,
    "heavy_showers" to 18,
    "tropical_cyclone" to 19,
    "cyclone" to 19
)

/**
 * Resolves a descriptor to its code without throwing for unknown text. For example,
 * "light_showers" gives 17, while a string that is not a key, such as "drizzle", gets the code
 * stored under the missing-data descriptor.
 */
fun getIconCodeFromDescriptor(iconDescriptor: String?): Int {
    var descriptor = iconDescriptor
    // Null is swapped for the missing-data descriptor so that the lookup below always has a string
    // key.
    if (descriptor == null) {
        descriptor = WeatherCodeId.MissingData.descriptor
    }
    // The containsKey check lets getValue run only on keys that are present; every other string
    // takes the missing-data branch.
    return if (weatherDescriptor.containsKey(descriptor)) {
        weatherDescriptor.getValue(descriptor)
    } else {
        weatherDescriptor.getValue(WeatherCodeId.MissingData.descriptor)
    }
}

/**
 * Looks up the label for the resolved code; for example, "heavy_shower" gives 18, which gives
 * "Heavy showers". Every code value in weatherDescriptor has an entry in weatherIconCodes, so the
 * fallback to entry 0 is reached only if the two tables stop matching.
 */
fun getIconTextFromDescriptor(iconDescriptor: String?): String {
    val iconCode = getIconCodeFromDescriptor(iconDescriptor)
    return if (weatherIconCodes.containsKey(iconCode)) {
        weatherIconCodes.getValue(iconCode).getValue("description")
    } else {
        weatherIconCodes.getValue(0).getValue("description")
    }
}

/**
 * Returns a drawable resource id. isRightNow picks the current-conditions icon set over the
 * standard set, and both helpers treat a null isNight as day.
 */
fun getIconSVGFromDescriptor(iconDescriptor: String?, isNight: Boolean?, isRightNow : Boolean): Int {

    if (isRightNow)
        return getRightNowIcon(iconDescriptor, isNight)
    else {
        return getStandardIcon(iconDescriptor, isNight)
    }
}

/**
 * Night and day each map the resolved code through a when. Anything unmatched, including the
 * missing-data code, lands in the missing-data drawable for that time of day. Compared with
 * getStandardIcon, this set swaps in the "_rn" drawables: at night for wind, fog and dust, and by
 * day for partly cloudy, cloudy, mostly sunny, wind, rain, frost, snow, storms, light showers and
 * heavy showers.
 */
private fun getRightNowIcon(iconDescriptor: String?, isNight: Boolean?): Int {
    val iconCode = getIconCodeFromDescriptor(iconDescriptor)
    // A null isNight counts as day.
    return if(isNight ?: false) {
        when (iconCode) {
            // There is no sunny-night drawable, so codes 1 and 2 share the clear-night icon.
            1, 2 -> { // Sunny, Clear
                R.drawable.ic_02_clear_night
            }
            3 -> { // Partly cloudy
                R.drawable.ic_03_partly_cloudy_night
            }
            4 -> { // Cloudy
                R.drawable.ic_04_cloudy_night
            }
            5 -> { // Mostly Sunny
                R.drawable.ic_05_mostly_sunny_night
            }
            6 -> { // Haze
                R.drawable.ic_06_haze_night
            }
            8 -> { // Light rain
                R.drawable.ic_08_light_rain_night
            }
            9 -> { // Wind
                R.drawable.ic_09_wind_night_rn
            }
            10 -> { // Fog
                R.drawable.ic_10_fog_night_rn
            }
            11 -> { // Showers
                R.drawable.ic_11_showers_night
            }
            12 -> { // Rain
                R.drawable.ic_12_rain_night
            }
            13 -> { // Dust
                R.drawable.ic_13_dust_night_rn
            }
            14 -> { // Frost
                R.drawable.ic_14_frost_night
            }
            15 -> { // Snow
                R.drawable.ic_15_snow_night
            }
            16 -> { // Storms
                R.drawable.ic_16_storms_night
            }
            17 -> { // Light showers
                R.drawable.ic_17_light_showers_night
            }
            18 -> { // Heavy showers
                R.drawable.ic_18_heavy_showers_night
            }
            19 -> { // Tropical cyclones
                R.drawable.ic_19_tropical_cyclone_night
            }
            else -> { // Missing data
                R.drawable.ic_00_missing_data_night
            }
        }
    } else {
        // Day
        when (iconCode) {
            // By day, sunny and clear keep separate icons, unlike the night branch.
            1 -> { // Sunny
                R.drawable.ic_01_sunny
            }
            2 -> { // Clear
                R.drawable.ic_02_clear
            }
            3 -> { // Partly cloudy
                R.drawable.ic_03_partly_cloudy_rn
            }
            4 -> { // Cloudy
                R.drawable.ic_04_cloudy_rn
            }
            5 -> { // Mostly sunny
                R.drawable.ic_05_mostly_sunny_rn
            }
            6 -> { // Haze
                R.drawable.ic_06_haze
            }
            8 -> { // Light rain
                R.drawable.ic_08_light_rain
            }
            9 -> { // Wind
                R.drawable.ic_09_wind_rn
            }
            10 -> { // Fog
                R.drawable.ic_10_fog
            }
            11 -> { // Showers
                R.drawable.ic_11_showers
            }
            12 -> { // Rain
                R.drawable.ic_12_rain_rn
            }
            13 -> { // Dust
                R.drawable.ic_13_dust
            }
            14 -> { // Frost
                R.drawable.ic_14_frost_rn
            }
            15 -> { // Snow
                R.drawable.ic_15_snow_rn
            }
            16 -> { // Storms
                R.drawable.ic_16_storms_rn
            }
            17 -> { // Light showers
                R.drawable.ic_17_light_showers_rn
            }
            18 -> { // Heavy showers
                R.drawable.ic_18_heavy_showers_rn
            }
            19 -> { // Tropical cyclone
                R.drawable.ic_19_tropical_cyclone
            }
            else -> { // Missing data
                R.drawable.ic_00_missing_data
            }
        }
    }
}

/**
 * Follows the same code-to-drawable structure as getRightNowIcon but uses the plain drawables. For
 * example, "windy" at night gives 9, which gives ic_09_wind_night here and ic_09_wind_night_rn in
 * the right-now set.
 */
private fun getStandardIcon(iconDescriptor: String?, isNight: Boolean?): Int {
    val iconCode = getIconCodeFromDescriptor(iconDescriptor)
    return if(isNight ?: false) {
        when (iconCode) {
            // As in the right-now set, sunny and clear share the clear-night drawable after dark.
            1, 2 -> { // Sunny, Clear
                R.drawable.ic_02_clear_night
            }
            3 -> { // Partly cloudy
                R.drawable.ic_03_partly_cloudy_night
            }
            4 -> { // Cloudy
                R.drawable.ic_04_cloudy_night
            }
            5 -> { // Mostly sunny
                R.drawable.ic_05_mostly_sunny_night
            }
            6 -> { // Haze
                R.drawable.ic_06_haze_night
            }
            8 -> { // Light rain
                R.drawable.ic_08_light_rain_night
            }
            9 -> { // Wind
                R.drawable.ic_09_wind_night
            }
            10 -> { // Fog
                R.drawable.ic_10_fog_night
            }
            11 -> { // Showers
                R.drawable.ic_11_showers_night
            }
            12 -> { // Rain
                R.drawable.ic_12_rain_night
            }
            13 -> { // Dust
                R.drawable.ic_13_dust_night
            }
            14 -> { // Frost
                R.drawable.ic_14_frost_night
            }
            15 -> { // Snow
                R.drawable.ic_15_snow_night
            }
            16 -> { // Storms
                R.drawable.ic_16_storms_night
            }
            17 -> { // Light showers
                R.drawable.ic_17_light_showers_night
            }
            18 -> { // Heavy showers
                R.drawable.ic_18_heavy_showers_night
            }
            19 -> { // Tropical cyclones
                R.drawable.ic_19_tropical_cyclone_night
            }
            else -> { // Missing data
                R.drawable.ic_00_missing_data_night
            }
        }
    } else {
        // Day
        when (iconCode) {
            1 -> { // Sunny
                R.drawable.ic_01_sunny
            }
            2 -> { // Clear
                R.drawable.ic_02_clear
            }
            3 -> { // Partly cloudy
                R.drawable.ic_03_partly_cloudy
            }
            4 -> { // Cloudy
                R.drawable.ic_04_cloudy
            }
            5 -> { // Mostly sunny
                R.drawable.ic_05_mostly_sunny
            }
            6 -> { // Haze
                R.drawable.ic_06_haze
            }
            8 -> { // Light rain
                R.drawable.ic_08_light_rain
            }
            9 -> { // Wind
                R.drawable.ic_09_wind
            }
            10 -> { // Fog
                R.drawable.ic_10_fog
            }
            11 -> { // Showers
                R.drawable.ic_11_showers
            }
            12 -> { // Rain
                R.drawable.ic_12_rain
            }
            13 -> { // Dust
                R.drawable.ic_13_dust
            }
            14 -> { // Frost
                R.drawable.ic_14_frost
            }
            15 -> { // Snow
                R.drawable.ic_15_snow
            }
            16 -> { // Storms
                R.drawable.ic_16_storms
            }
            17 -> { // Light showers
                R.drawable.ic_17_light_showers
            }
            18 -> { // Heavy showers
                R.drawable.ic_18_heavy_showers
            }
            19 -> { // Tropical cyclone
                R.drawable.ic_19_tropical_cyclone
            }
            else -> { // Missing data
                R.drawable.ic_00_missing_data
            }
        }
    }
}
