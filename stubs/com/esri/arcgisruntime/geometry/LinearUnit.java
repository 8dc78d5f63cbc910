// Stand-in: ArcGIS Runtime (not served by any registry): a linear unit: its abbreviation and size in metres.
package com.esri.arcgisruntime.geometry;

public class LinearUnit {
  private final LinearUnitId id;

  public LinearUnit(LinearUnitId id) {
    this.id = id;
  }

  public String getAbbreviation() {
    return id == LinearUnitId.KILOMETERS ? "km" : "m";
  }

  double getMetersPerUnit() {
    return id == LinearUnitId.KILOMETERS ? 1000.0 : 1.0;
  }
}
