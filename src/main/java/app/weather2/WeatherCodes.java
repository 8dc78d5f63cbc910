package app.weather2;

import java.util.Map;

import kotlin.collections.MapsKt;

public abstract class WeatherCodes {
    /**
     * Keys run from 0 to 19 with no entry for 7. Each code maps to an "id" and a "description".
     */
    public static final Map descriptions = MapsKt.mapOf(new A8.n_2(0, MapsKt.mapOf(new A8.n_2("id", "missing_data"), new A8.n_2("description", "Missing data"))), new A8.n_2(1, MapsKt.mapOf(new A8.n_2("id", "sunny"), new A8.n_2("description", "Sunny"))), new A8.n_2(2, MapsKt.mapOf(new A8.n_2("id", "clear"), new A8.n_2("description", "Clear"))), new A8.n_2(3, MapsKt.mapOf(new A8.n_2("id", "partly_cloudy"), new A8.n_2("description", "Partly cloudy"))), new A8.n_2(4, MapsKt.mapOf(new A8.n_2("id", "cloudy"), new A8.n_2("description", "Cloudy"))), new A8.n_2(5, MapsKt.mapOf(new A8.n_2("id", "mostly_sunny"), new A8.n_2("description", "Mostly sunny"))), new A8.n_2(6, MapsKt.mapOf(new A8.n_2("id", "haze"), new A8.n_2("description", "Haze"))), new A8.n_2(8, MapsKt.mapOf(new A8.n_2("id", "light_rain"), new A8.n_2("description", "Light rain"))), new A8.n_2(9, MapsKt.mapOf(new A8.n_2("id", "wind"), new A8.n_2("description", "Wind"))), new A8.n_2(10, MapsKt.mapOf(new A8.n_2("id", "fog"), new A8.n_2("description", "Fog"))), new A8.n_2(11, MapsKt.mapOf(new A8.n_2("id", "showers"), new A8.n_2("description", "Showers"))), new A8.n_2(12, MapsKt.mapOf(new A8.n_2("id", "rain"), new A8.n_2("description", "Rain"))), new A8.n_2(13, MapsKt.mapOf(new A8.n_2("id", "dust"), new A8.n_2("description", "Dust"))), new A8.n_2(14, MapsKt.mapOf(new A8.n_2("id", "frost"), new A8.n_2("description", "Frost"))), new A8.n_2(15, MapsKt.mapOf(new A8.n_2("id", "snow"), new A8.n_2("description", "Snow"))), new A8.n_2(16, MapsKt.mapOf(new A8.n_2("id", "storms"), new A8.n_2("description", "Storms"))), new A8.n_2(17, MapsKt.mapOf(new A8.n_2("id", "light_showers"), new A8.n_2("description", "Light showers"))), new A8.n_2(18, MapsKt.mapOf(new A8.n_2("id", "heavy_showers"), new A8.n_2("description", "Heavy showers"))), new A8.n_2(19, MapsKt.mapOf(new A8.n_2("id", "tropical_cyclone"), new A8.n_2("description", "Tropical cyclone"))));
    // Condition names, including alternative spellings, mapped to their codes.
    public static final Map codes = MapsKt.mapOf(new A8.n_2("missing_data", 0), new A8.n_2("sunny", 1), new A8.n_2("clear", 2), new A8.n_2("partly_cloudy", 3), new A8.n_2("cloudy", 4), new A8.n_2("mostly_sunny", 5), new A8.n_2("haze", 6), new A8.n_2("hazy", 6), new A8.n_2("light_rain", 8), new A8.n_2("wind", 9), new A8.n_2("windy", 9), new A8.n_2("fog", 10), new A8.n_2("shower", 11), new A8.n_2("showers", 11), new A8.n_2("rain", 12), new A8.n_2("dust", 13), new A8.n_2("dusty", 13), new A8.n_2("frost", 14), new A8.n_2("snow", 15), new A8.n_2("storm", 16), new A8.n_2("stormy", 16), new A8.n_2("light_shower", 17), new A8.n_2("light_showers", 17), new A8.n_2("heavy_shower", 18), new A8.n_2("heavy_showers", 18), new A8.n_2("tropical_cyclone", 19), new A8.n_2("cyclone", 19));

    /**
     * Null and unknown names both give 0, the missing_data code. The lookup is exact and
     * case-sensitive: "hazy" gives 6, "Sunny" gives 0.
     */
    public static final int codeOf(String str) {
        Object obj = "missing_data";
        if (str != null) {
            obj = str;
        }
        Map map = codes;
        // The name must be checked with containsKey first, because getValue would fail on an
        // absent key.
        return map.containsKey(obj) ? ((Number) MapsKt.getValue(map, obj)).intValue() : ((Number) MapsKt.getValue(map, "missing_data")).intValue();
    }
}
