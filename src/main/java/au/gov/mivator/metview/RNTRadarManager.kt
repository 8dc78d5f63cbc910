package au.gov.mivator.metview

import com.esri.arcgisruntime.geometry.Envelope
import com.esri.arcgisruntime.geometry.Point
import com.esri.arcgisruntime.geometry.SpatialReferences

const val OPACITY_FULL = 1.0f
/**
 * Kept just above zero rather than exactly 0.
 */
const val OPACITY_ZERO = 0.00001f
const val METERS_PER_KM = 1_000.0
const val DISTANCE_THRESHOLD = 1_000_000.0

// Tiled Layer Service
const val BASE_LAYER_URL = "https://tiles.arcgis.com/tiles/eJi5Ccfp64bqr5ym/arcgis/rest/services/bom_app_basemap_stdres/MapServer/tile/{level}/{row}/{col}"
const val LABEL_LAYER_URL = "https://www.arcgis.com/home/item.html?id=04ddf8f684bf4e4390fa473f008ff2f1"

/**
 * Ascending steps within one decade, from 1.0 up to 10.0.
 */
val SCALEBAR_MULTIPLIERS = arrayOf(1.0, 1.2, 1.5, 1.6, 2.0, 2.4, 3.0, 3.6, 4.0, 5.0, 6.0, 8.0, 9.0,10.0)

val LICENSE_KEY =
    "YOUR_ARCGIS_LICENSE_KEY"

const val PIN_REFERENCE = R.drawable.location_pin

val MAP_EXTENT: Envelope = Envelope(
    12133824.5, -5942074.07,
    17677535.14, -781182.21, SpatialReferences.getWebMercator()
)

/**
 * Midpoint of MAP_EXTENT: x = (12133824.5 + 17677535.14) / 2 = 14905679.82, y = (-5942074.07 +
 * -781182.21) / 2 = -3361628.14.
 */
val MAP_EXTENT_CENTER: Point = Point(
    14905679.82, -3361628.14,
    SpatialReferences.getWebMercator()
)
