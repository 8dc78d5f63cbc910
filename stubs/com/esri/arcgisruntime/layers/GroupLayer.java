// Stand-in: ArcGIS Runtime (not served by any registry): a layer holding other layers, loaded with it.
package com.esri.arcgisruntime.layers;

import com.esri.arcgisruntime.mapping.LayerList;

public class GroupLayer extends Layer {
  private final LayerList layers = new LayerList(layer -> { if (isLoaded()) layer.loadAsync(); });

  public LayerList getLayers() {
    return layers;
  }

  @Override protected void onLoad() {
    for (Layer layer : layers) layer.loadAsync();
  }
}
