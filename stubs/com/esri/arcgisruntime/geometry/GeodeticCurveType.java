// Stand-in: ArcGIS Runtime (not served by any registry): geodetic curve types.
package com.esri.arcgisruntime.geometry;

public enum GeodeticCurveType { GEODESIC }
