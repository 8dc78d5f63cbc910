// Stand-in: ArcGIS Runtime (not served by any registry): graphics drawn over the map.
package com.esri.arcgisruntime.mapping.view;

import java.util.ArrayList;
import java.util.List;

public class GraphicsOverlay {
  private final List<Graphic> graphics = new ArrayList<>();

  public List<Graphic> getGraphics() {
    return graphics;
  }
}
