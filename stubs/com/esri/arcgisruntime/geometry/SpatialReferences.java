// Stand-in: ArcGIS Runtime (not served by any registry): the spatial references in use: WGS 84 (degrees) and Web Mercator (metres).
package com.esri.arcgisruntime.geometry;

public final class SpatialReferences {
  private static final SpatialReference WGS84 = new SpatialReference(4326);
  private static final SpatialReference WEB_MERCATOR = new SpatialReference(3857);

  private SpatialReferences() {}

  public static SpatialReference getWgs84() {
    return WGS84;
  }

  public static SpatialReference getWebMercator() {
    return WEB_MERCATOR;
  }
}
