// Stand-in: ArcGIS Runtime (not served by any registry): a geometry in a spatial reference.
package com.esri.arcgisruntime.geometry;

public abstract class Geometry {
  private final SpatialReference spatialReference;

  Geometry(SpatialReference spatialReference) {
    this.spatialReference = spatialReference;
  }

  public SpatialReference getSpatialReference() {
    return spatialReference;
  }
}
