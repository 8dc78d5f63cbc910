/*
 * Picks a mood-background drawable for a forecast descriptor and a time of day. WeatherMood holds
 * the drawable ids as named constants. getWeatherMoodFromDescriptor resolves the descriptor
 * through getIconCodeFromDescriptor and then groups the codes into moods, more coarsely at night
 * than by day.
 */
package au.gov.mivator.metview.helpers

import au.gov.mivator.metview.R

/**
 * Each constant is named after the number in its drawable's name, and ZeroNight is the night
 * counterpart of Zero.
 */
object WeatherMood {
    const val Eight = R.drawable.weather_mood_8
    const val Eighteen = R.drawable.weather_mood_18
    const val Eleven = R.drawable.weather_mood_11
    const val Fifteen = R.drawable.weather_mood_15
    const val Five = R.drawable.weather_mood_5
    const val Four = R.drawable.weather_mood_4
    const val Fourteen = R.drawable.weather_mood_14
    const val Nine = R.drawable.weather_mood_9
    const val Nineteen = R.drawable.weather_mood_19
    const val One = R.drawable.weather_mood_1
    const val Seven = R.drawable.weather_mood_7
    const val Seventeen = R.drawable.weather_mood_17
    const val Six = R.drawable.weather_mood_6
    const val Sixteen = R.drawable.weather_mood_16
    const val Ten = R.drawable.weather_mood_10
    const val Thirteen = R.drawable.weather_mood_13
    const val Three = R.drawable.weather_mood_3
    const val Twelve = R.drawable.weather_mood_12
    const val Twenty = R.drawable.weather_mood_20
    const val TwentyOne = R.drawable.weather_mood_21
    const val Two = R.drawable.weather_mood_2
    const val Zero = R.drawable.weather_mood_0
    const val ZeroNight = R.drawable.weather_mood_0_night
}

/**
 * A null isNight is treated as day. At night several codes share one mood: for example, "fog" (10)
 * and "snow" (15) both give Five, while by day they give Twelve and Eighteen. Unmatched codes,
 * including missing data, fall to ZeroNight at night and Zero by day.
 */
fun getWeatherMoodFromDescriptor(iconDescriptor: String?, isNight: Boolean?): Int {
    val iconCode = getIconCodeFromDescriptor(iconDescriptor)
    return if(isNight ?: false) {
        when (iconCode) {
            1, 2 -> WeatherMood.Two     //clear night
            3, 4, 5, 9, 10, 14, 15 -> WeatherMood.Five  //cloudy night
            6 -> WeatherMood.Eight      //haze night
            // Light rain, showers, light showers, rain and heavy showers all share one night mood.
            8, 11, 17, 12, 18 -> WeatherMood.Ten //rainy night
            13 -> WeatherMood.Sixteen   //Dust night
            19, 16 -> WeatherMood.Twenty      //stormy night
            else -> WeatherMood.ZeroNight //undefined night
        }
    } else {
        // Day
        when (iconCode) {
            1 , 2 -> WeatherMood.One    //sunny & clear day
            3, 5 -> WeatherMood.Three  //Cloudy day
            4 -> WeatherMood.Six    //Cloudy day 2
            6 -> WeatherMood.Seven     //haze day
            8 -> WeatherMood.Nine     //rainy day
            9 -> WeatherMood.Eleven    //wind day
            10 -> WeatherMood.Twelve    //fog day
            // Showers and light showers share a day mood, but heavy showers (18) get their own
            // mood below.
            11, 17 -> WeatherMood.Thirteen    //showers & light shower day
            13 -> WeatherMood.Fifteen    //dust day
            12 -> WeatherMood.Fourteen    //rain day
            14 -> WeatherMood.Seventeen    //frost day
            15 -> WeatherMood.Eighteen    //snow day
            18 -> WeatherMood.TwentyOne    //heavy shower day
            // Storms and tropical cyclones share one mood both by day and by night.
            19, 16 -> WeatherMood.Nineteen    //storm day
            else -> WeatherMood.Zero
        }
    }
}
