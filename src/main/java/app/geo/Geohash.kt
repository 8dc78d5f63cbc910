package app.geo

import com.fonfon.kgeohash.GeoHash

/** The 7-character geohash of a position, as the widget caches key places. */
fun geohashOf(latitude: Double, longitude: Double): String = GeoHash(latitude, longitude, 7).toString()
