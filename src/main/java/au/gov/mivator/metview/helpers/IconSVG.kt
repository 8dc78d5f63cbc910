/*
 * Collects drawable resource ids for weather icons as compile-time constants, one per condition
 * and variant. Constant names follow the WeatherCodeId entry names, with Night and RightNow
 * suffixes selecting the matching _night and _rn drawables. Not every condition has every variant.
 */
package au.gov.mivator.metview.helpers

import au.gov.mivator.metview.R

object IconSVG {
     const val MissingData = R.drawable.ic_00_missing_data
     const val MissingDataNight = R.drawable.ic_00_missing_data_night
     /**
      * Sunny has no night constant; Clear supplies the night form instead.
      */
     const val Sunny = R.drawable.ic_01_sunny
     const val Clear = R.drawable.ic_02_clear
     const val ClearNight = R.drawable.ic_02_clear_night
     const val PartlyCloudy = R.drawable.ic_03_partly_cloudy
     const val PartlyCloudyNight = R.drawable.ic_03_partly_cloudy_night
     /**
      * RightNow forms exist for PartlyCloudy, Cloudy, MostlySunny, Wind, Rain, Frost, Snow,
      * Storms, LightShowers and HeavyShowers; Fog and Dust have only a NightRightNow form.
      */
     const val PartlyCloudyRightNow = R.drawable.ic_03_partly_cloudy_rn
     const val Cloudy = R.drawable.ic_04_cloudy
     const val CloudyRightNow = R.drawable.ic_04_cloudy_rn
     const val CloudyNight = R.drawable.ic_04_cloudy_night
     const val MostlySunny = R.drawable.ic_05_mostly_sunny
     const val MostlySunnyNight = R.drawable.ic_05_mostly_sunny_night
     const val MostlySunnyRightNow = R.drawable.ic_05_mostly_sunny_rn
     /**
      * Drawable numbering skips 07: Haze is 06 and LightRain is 08.
      */
     const val Haze = R.drawable.ic_06_haze
     const val HazeNight = R.drawable.ic_06_haze_night
     const val LightRain = R.drawable.ic_08_light_rain
     const val LightRainNight = R.drawable.ic_08_light_rain_night
     const val Wind = R.drawable.ic_09_wind
     const val WindRightNow = R.drawable.ic_09_wind_rn
     const val WindNight = R.drawable.ic_09_wind_night
     /**
      * Wind is the only condition with both a RightNow and a NightRightNow form.
      */
     const val WindNightRightNow = R.drawable.ic_09_wind_night_rn
     const val Fog = R.drawable.ic_10_fog
     const val FogNightRightNow = R.drawable.ic_10_fog_night_rn
     const val FogNight = R.drawable.ic_10_fog_night
     const val Showers = R.drawable.ic_11_showers
     const val ShowersNight = R.drawable.ic_11_showers_night
     const val Rain = R.drawable.ic_12_rain
     const val RainRightNow = R.drawable.ic_12_rain_rn
     const val RainNight = R.drawable.ic_12_rain_night
     const val Dust = R.drawable.ic_13_dust
     const val DustNightRightNow = R.drawable.ic_13_dust_night_rn
     const val DustNight = R.drawable.ic_13_dust_night
     const val Frost = R.drawable.ic_14_frost
     const val FrostNight = R.drawable.ic_14_frost_night
     const val FrostRightNow = R.drawable.ic_14_frost_rn
     const val Snow = R.drawable.ic_15_snow
     const val SnowRightNow = R.drawable.ic_15_snow_rn
     const val SnowNight = R.drawable.ic_15_snow_night
     const val Storms = R.drawable.ic_16_storms
     const val StormsRightNow = R.drawable.ic_16_storms_rn
     const val StormsNight = R.drawable.ic_16_storms_night
     const val LightShowers = R.drawable.ic_17_light_showers
     const val LightShowersRightNow = R.drawable.ic_17_light_showers_rn
     const val LightShowersNight = R.drawable.ic_17_light_showers_night
     const val HeavyShowers = R.drawable.ic_18_heavy_showers
     const val HeavyShowersRightNow = R.drawable.ic_18_heavy_showers_rn
     const val HeavyShowersNight = R.drawable.ic_18_heavy_showers_night
     /**
      * TropicalCyclone has day and night forms only, with no RightNow variant.
      */
     const val TropicalCyclone = R.drawable.ic_19_tropical_cyclone
     const val TropicalCycloneNight = R.drawable.ic_19_tropical_cyclone_night
}
