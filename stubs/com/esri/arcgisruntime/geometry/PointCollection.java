// Stand-in: ArcGIS Runtime (not served by any registry): an ordered collection of points.
package com.esri.arcgisruntime.geometry;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PointCollection implements Iterable<Point> {
  private final List<Point> points = new ArrayList<>();

  public PointCollection(Iterable<Point> points) {
    for (Point point : points) this.points.add(point);
  }

  SpatialReference getSpatialReference() {
    return points.isEmpty() ? null : points.get(0).getSpatialReference();
  }

  @Override public Iterator<Point> iterator() {
    return points.iterator();
  }
}
