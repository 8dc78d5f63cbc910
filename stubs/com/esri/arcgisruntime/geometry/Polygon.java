// Stand-in: ArcGIS Runtime (not served by any registry): a polygon.
package com.esri.arcgisruntime.geometry;

/**
 * The extent is the smallest and largest x and y found over the polygon's points.
 */
public class Polygon extends Multipart {
  public Polygon(PointCollection points) {
    super(points);
  }

  public Envelope getExtent() {
    double xMin = Double.MAX_VALUE, yMin = Double.MAX_VALUE, xMax = -Double.MAX_VALUE, yMax = -Double.MAX_VALUE;
    for (Point point : getPoints()) {
      xMin = Math.min(xMin, point.getX());
      yMin = Math.min(yMin, point.getY());
      xMax = Math.max(xMax, point.getX());
      yMax = Math.max(yMax, point.getY());
    }
    return new Envelope(xMin, yMin, xMax, yMax, getSpatialReference());
  }
}
