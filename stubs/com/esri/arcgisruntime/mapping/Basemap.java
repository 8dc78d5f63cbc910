// Stand-in: ArcGIS Runtime (not served by any registry): a basemap made of base layers.
package com.esri.arcgisruntime.mapping;

import com.esri.arcgisruntime.layers.Layer;
import com.esri.arcgisruntime.loadable.Loadable;

public class Basemap extends Loadable {
  private final LayerList baseLayers = new LayerList(layer -> { if (isLoaded()) layer.loadAsync(); });

  public Basemap(Layer baseLayer) {
    baseLayers.add(baseLayer);
  }

  public LayerList getBaseLayers() {
    return baseLayers;
  }

  @Override protected void onLoad() {
    for (Layer layer : baseLayers) layer.loadAsync();
  }
}
