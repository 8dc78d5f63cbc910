// Stand-in: ArcGIS Runtime (not served by any registry): the common part of polylines and polygons: their points.
package com.esri.arcgisruntime.geometry;

public abstract class Multipart extends Geometry {
  private final PointCollection points;

  Multipart(PointCollection points) {
    super(points.getSpatialReference());
    this.points = points;
  }

  PointCollection getPoints() {
    return points;
  }
}
