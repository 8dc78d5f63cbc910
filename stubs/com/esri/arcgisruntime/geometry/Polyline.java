// Stand-in: ArcGIS Runtime (not served by any registry): a polyline.
package com.esri.arcgisruntime.geometry;

public class Polyline extends Multipart {
  public Polyline(PointCollection points) {
    super(points);
  }
}
