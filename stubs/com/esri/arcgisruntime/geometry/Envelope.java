// Stand-in: ArcGIS Runtime (not served by any registry): an axis-aligned rectangle.
package com.esri.arcgisruntime.geometry;

/**
 * Keeps the bounds with each axis's pair ordered, so a minimum never exceeds its maximum; the
 * centre is their midpoint.
 */
public class Envelope extends Geometry {
  private final double xMin;
  private final double yMin;
  private final double xMax;
  private final double yMax;

  public Envelope(double xMin, double yMin, double xMax, double yMax, SpatialReference spatialReference) {
    super(spatialReference);
    this.xMin = Math.min(xMin, xMax);
    this.yMin = Math.min(yMin, yMax);
    this.xMax = Math.max(xMin, xMax);
    this.yMax = Math.max(yMin, yMax);
  }

  public double getXMin() { return xMin; }
  public double getYMin() { return yMin; }
  public double getXMax() { return xMax; }
  public double getYMax() { return yMax; }
  public double getWidth() { return xMax - xMin; }
  public double getHeight() { return yMax - yMin; }

  public Point getCenter() {
    return new Point((xMin + xMax) / 2, (yMin + yMax) / 2, getSpatialReference());
  }
}
