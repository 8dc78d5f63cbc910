// Stand-in: kgeohash's GeoHash (not served), handing on to ch.hsr:geohash.
package com.fonfon.kgeohash

class GeoHash(lat: Double, lon: Double, charsCount: Int) {
    private val hash = ch.hsr.geohash.GeoHash.withCharacterPrecision(lat, lon, charsCount).toBase32()

    override fun toString(): String = hash
}
