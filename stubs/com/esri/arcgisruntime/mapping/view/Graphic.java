// Stand-in: ArcGIS Runtime (not served by any registry): a geometry drawn with a symbol.
package com.esri.arcgisruntime.mapping.view;

import com.esri.arcgisruntime.geometry.Geometry;
import com.esri.arcgisruntime.symbology.Symbol;

public class Graphic {
  private final Geometry geometry;
  private final Symbol symbol;

  public Graphic(Geometry geometry, Symbol symbol) {
    this.geometry = geometry;
    this.symbol = symbol;
  }

  public Geometry getGeometry() { return geometry; }
  public Symbol getSymbol() { return symbol; }
}
