// Stand-in: ArcGIS Runtime (not served by any registry): a layer of web tiles from a URL template.
package com.esri.arcgisruntime.layers;

public class WebTiledLayer extends Layer {
  private final String templateUri;

  public WebTiledLayer(String templateUri) {
    this.templateUri = templateUri;
  }

  public String getTemplateUri() {
    return templateUri;
  }
}
