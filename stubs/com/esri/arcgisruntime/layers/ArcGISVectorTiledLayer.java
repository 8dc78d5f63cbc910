// Stand-in: ArcGIS Runtime (not served by any registry): a vector tile layer from a service or item URL.
package com.esri.arcgisruntime.layers;

public class ArcGISVectorTiledLayer extends Layer {
  private final String uri;

  public ArcGISVectorTiledLayer(String uri) {
    this.uri = uri;
  }

  public String getUri() {
    return uri;
  }
}
