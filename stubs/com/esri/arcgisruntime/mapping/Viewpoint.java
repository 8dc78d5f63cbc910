// Stand-in: ArcGIS Runtime (not served by any registry): a viewpoint: a target geometry and scale.
package com.esri.arcgisruntime.mapping;

import com.esri.arcgisruntime.geometry.Geometry;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.SpatialReferences;

/**
 * Only holds a target geometry and scale; the latitude-longitude constructor makes a WGS 84 point
 * from them.
 */
public class Viewpoint {
  public enum Type { CENTER_AND_SCALE }

  private final Geometry targetGeometry;
  private final double targetScale;

  public Viewpoint(double latitude, double longitude, double scale) {
    this(new Point(longitude, latitude, SpatialReferences.getWgs84()), scale);
  }

  public Viewpoint(Geometry targetGeometry, double scale) {
    this.targetGeometry = targetGeometry;
    this.targetScale = scale;
  }

  public Geometry getTargetGeometry() {
    return targetGeometry;
  }

  public double getTargetScale() {
    return targetScale;
  }
}
