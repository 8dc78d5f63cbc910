// Stand-in: ArcGIS Runtime (not served by any registry): a point.
package com.esri.arcgisruntime.geometry;

public class Point extends Geometry {
  private final double x;
  private final double y;

  public Point(double x, double y, SpatialReference spatialReference) {
    super(spatialReference);
    this.x = x;
    this.y = y;
  }

  public double getX() {
    return x;
  }

  public double getY() {
    return y;
  }

  /** True when the other geometry is a point in the same spatial reference within tolerance on each axis. */
  public boolean equals(Geometry other, double tolerance) {
    if (!(other instanceof Point) || !getSpatialReference().equals(other.getSpatialReference())) return false;
    Point point = (Point) other;
    return Math.abs(point.x - x) <= tolerance && Math.abs(point.y - y) <= tolerance;
  }
}
