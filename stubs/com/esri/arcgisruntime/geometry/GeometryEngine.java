// Stand-in: ArcGIS Runtime (not served by any registry): geometry operations: projection between WGS 84 and Web Mercator, planar distance,
// and geodesic length on the WGS 84 ellipsoid (GeographicLib).
package com.esri.arcgisruntime.geometry;

import java.util.Iterator;
import net.sf.geographiclib.Geodesic;

public final class GeometryEngine {
  private static final double EARTH_RADIUS = 6378137.0;

  private GeometryEngine() {}

  public static Geometry project(Geometry geometry, SpatialReference spatialReference) {
    if (geometry.getSpatialReference().equals(spatialReference)) return geometry;
    if (!(geometry instanceof Point)) throw new IllegalArgumentException("Only points are projected");
    Point point = (Point) geometry;
    if (spatialReference.equals(SpatialReferences.getWebMercator())) {
      double x = EARTH_RADIUS * Math.toRadians(point.getX());
      double y = EARTH_RADIUS * Math.log(Math.tan(Math.PI / 4 + Math.toRadians(point.getY()) / 2));
      return new Point(x, y, spatialReference);
    }
    if (spatialReference.equals(SpatialReferences.getWgs84())) {
      double longitude = Math.toDegrees(point.getX() / EARTH_RADIUS);
      double latitude = Math.toDegrees(2 * Math.atan(Math.exp(point.getY() / EARTH_RADIUS)) - Math.PI / 2);
      return new Point(longitude, latitude, spatialReference);
    }
    throw new IllegalArgumentException("Unknown spatial reference " + spatialReference.getWkid());
  }

  /** The planar distance between two points, in the first one's units. */
  public static double distanceBetween(Geometry geometry1, Geometry geometry2) {
    Point a = (Point) geometry1;
    Point b = (Point) project(geometry2, geometry1.getSpatialReference());
    return Math.hypot(a.getX() - b.getX(), a.getY() - b.getY());
  }

  /** The length along the geodesics between a polyline's points. */
  public static double lengthGeodetic(Geometry geometry, LinearUnit lengthUnit, GeodeticCurveType curveType) {
    Iterator<Point> points = ((Multipart) geometry).getPoints().iterator();
    double meters = 0;
    Point previous = points.hasNext() ? (Point) project(points.next(), SpatialReferences.getWgs84()) : null;
    while (points.hasNext()) {
      Point next = (Point) project(points.next(), SpatialReferences.getWgs84());
      meters += Geodesic.WGS84.Inverse(previous.getY(), previous.getX(), next.getY(), next.getX()).s12;
      previous = next;
    }
    return meters / lengthUnit.getMetersPerUnit();
  }
}
