// Stand-in: ArcGIS Runtime (not served by any registry): the layers of a map, basemap or group; each added layer is handed to its owner.
package com.esri.arcgisruntime.mapping;

import com.esri.arcgisruntime.layers.Layer;
import java.util.ArrayList;
import java.util.function.Consumer;

public class LayerList extends ArrayList<Layer> {
  private final Consumer<Layer> onAdded;

  public LayerList(Consumer<Layer> onAdded) {
    this.onAdded = onAdded;
  }

  @Override public boolean add(Layer layer) {
    super.add(layer);
    onAdded.accept(layer);
    return true;
  }

  @Override public void add(int index, Layer layer) {
    super.add(index, layer);
    onAdded.accept(layer);
  }
}
