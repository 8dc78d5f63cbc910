// Stand-in: ArcGIS Runtime (not served by any registry): a map: spatial reference, basemap, operational layers and scale range (0 = no limit).
package com.esri.arcgisruntime.mapping;

import com.esri.arcgisruntime.geometry.SpatialReference;
import com.esri.arcgisruntime.loadable.Loadable;

/**
 * Loads at once rather than in the background as in ArcGIS Runtime; loading reaches the basemap
 * and operational layers, and a layer or basemap added after loading loads when it is added.
 */
public class ArcGISMap extends Loadable {
  private final SpatialReference spatialReference;
  private final LayerList operationalLayers = new LayerList(layer -> { if (isLoaded()) layer.loadAsync(); });
  private Basemap basemap;
  private double minScale;
  private double maxScale;

  public ArcGISMap(SpatialReference spatialReference) {
    this.spatialReference = spatialReference;
  }

  public SpatialReference getSpatialReference() { return spatialReference; }
  public LayerList getOperationalLayers() { return operationalLayers; }
  public Basemap getBasemap() { return basemap; }
  public double getMinScale() { return minScale; }
  public void setMinScale(double minScale) { this.minScale = minScale; }
  public double getMaxScale() { return maxScale; }
  public void setMaxScale(double maxScale) { this.maxScale = maxScale; }

  public void setBasemap(Basemap basemap) {
    this.basemap = basemap;
    if (isLoaded()) basemap.loadAsync();
  }

  @Override protected void onLoad() {
    if (basemap != null) basemap.loadAsync();
    for (com.esri.arcgisruntime.layers.Layer layer : operationalLayers) layer.loadAsync();
  }
}
