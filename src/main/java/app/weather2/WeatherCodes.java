/*
 * Lookup tables between numeric weather condition codes and condition names. descriptions maps
 * each code to a small map with a canonical "id" and a display "description". codes maps names
 * back to codes and also accepts variant spellings. codeOf reads only codes and never fails,
 * turning null or unknown input into the missing data code. Because every canonical id in
 * descriptions is also a key in codes, a name can be normalised by going through both maps: "hazy"
 * gives 6, and entry 6 in descriptions has the id "haze".
 */
package app.weather2;

import java.util.Map;

import kotlin.collections.MapsKt;

public abstract class WeatherCodes {
    /**
     * Keys are Integer codes 0 to 6 and 8 to 19. Code 7 has no entry in either table. Each value
     * is an inner map with exactly two keys, "id" and "description".
     */
    public static final Map descriptions = MapsKt.mapOf(new kotlin.Pair(0, MapsKt.mapOf(new kotlin.Pair("id", "missing_data"), new kotlin.Pair("description", "Missing data"))), new kotlin.Pair(1, MapsKt.mapOf(new kotlin.Pair("id", "sunny"), new kotlin.Pair("description", "Sunny"))), new kotlin.Pair(2, MapsKt.mapOf(new kotlin.Pair("id", "clear"), new kotlin.Pair("description", "Clear"))), new kotlin.Pair(3, MapsKt.mapOf(new kotlin.Pair("id", "partly_cloudy"), new kotlin.Pair("description", "Partly cloudy"))), new kotlin.Pair(4, MapsKt.mapOf(new kotlin.Pair("id", "cloudy"), new kotlin.Pair("description", "Cloudy"))), new kotlin.Pair(5, MapsKt.mapOf(new kotlin.Pair("id", "mostly_sunny"), new kotlin.Pair("description", "Mostly sunny"))), new kotlin.Pair(6, MapsKt.mapOf(new kotlin.Pair("id", "haze"), new kotlin.Pair("description", "Haze"))), new kotlin.Pair(8, MapsKt.mapOf(new kotlin.Pair("id", "light_rain"), new kotlin.Pair("description", "Light rain"))), new kotlin.Pair(9, MapsKt.mapOf(new kotlin.Pair("id", "wind"), new kotlin.Pair("description", "Wind"))), new kotlin.Pair(10, MapsKt.mapOf(new kotlin.Pair("id", "fog"), new kotlin.Pair("description", "Fog"))), new kotlin.Pair(11, MapsKt.mapOf(new kotlin.Pair("id", "showers"), new kotlin.Pair("description", "Showers"))), new kotlin.Pair(12, MapsKt.mapOf(new kotlin.Pair("id", "rain"), new kotlin.Pair("description", "Rain"))), new kotlin.Pair(13, MapsKt.mapOf(new kotlin.Pair("id", "dust"), new kotlin.Pair("description", "Dust"))), new kotlin.Pair(14, MapsKt.mapOf(new kotlin.Pair("id", "frost"), new kotlin.Pair("description", "Frost"))), new kotlin.Pair(15, MapsKt.mapOf(new kotlin.Pair("id", "snow"), new kotlin.Pair("description", "Snow"))), new kotlin.Pair(16, MapsKt.mapOf(new kotlin.Pair("id", "storms"), new kotlin.Pair("description", "Storms"))), new kotlin.Pair(17, MapsKt.mapOf(new kotlin.Pair("id", "light_showers"), new kotlin.Pair("description", "Light showers"))), new kotlin.Pair(18, MapsKt.mapOf(new kotlin.Pair("id", "heavy_showers"), new kotlin.Pair("description", "Heavy showers"))), new kotlin.Pair(19, MapsKt.mapOf(new kotlin.Pair("id", "tropical_cyclone"), new kotlin.Pair("description", "Tropical cyclone"))));
    // Condition names, including alternative spellings, mapped to their codes.
    public static final Map codes = MapsKt.mapOf(new kotlin.Pair("missing_data", 0), new kotlin.Pair("sunny", 1), new kotlin.Pair("clear", 2), new kotlin.Pair("partly_cloudy", 3), new kotlin.Pair("cloudy", 4), new kotlin.Pair("mostly_sunny", 5), new kotlin.Pair("haze", 6), new kotlin.Pair("hazy", 6), new kotlin.Pair("light_rain", 8), new kotlin.Pair("wind", 9), new kotlin.Pair("windy", 9), new kotlin.Pair("fog", 10), new kotlin.Pair("shower", 11), new kotlin.Pair("showers", 11), new kotlin.Pair("rain", 12), new kotlin.Pair("dust", 13), new kotlin.Pair("dusty", 13), new kotlin.Pair("frost", 14), new kotlin.Pair("snow", 15), new kotlin.Pair("storm", 16), new kotlin.Pair("stormy", 16), new kotlin.Pair("storms", 16), new kotlin.Pair("light_shower", 17), new kotlin.Pair("light_showers", 17), new kotlin.Pair("heavy_shower", 18), new kotlin.Pair("heavy_showers", 18), new kotlin.Pair("tropical_cyclone", 19), new kotlin.Pair("cyclone", 19));

    /**
     * Unknown names and null both give 0. Matching is exact, so "Sunny" gives 0 while "sunny"
     * gives 1, and "windy" gives 9.
     */
    public static final int codeOf(String str) {
        // A null name is replaced by the missing data key before the lookup.
        Object obj = "missing_data";
        if (str != null) {
            obj = str;
        }
        // The containsKey check keeps MapsKt.getValue from being called with a missing key.
        // Unmatched names are answered with the value stored under "missing_data", which is 0.
        return codes.containsKey(obj) ? ((Number) MapsKt.getValue(codes, obj)).intValue() : ((Number) MapsKt.getValue(codes, "missing_data")).intValue();
    }
}
