// Stand-in: ArcGIS Runtime (not served by any registry): a layer: visibility, opacity and the attribution its service gives.
package com.esri.arcgisruntime.layers;

import com.esri.arcgisruntime.loadable.Loadable;

public abstract class Layer extends Loadable {
  private boolean visible = true;
  private float opacity = 1f;
  private String attribution = "";

  public boolean isVisible() { return visible; }
  public void setVisible(boolean visible) { this.visible = visible; }
  public float getOpacity() { return opacity; }
  public void setOpacity(float opacity) { this.opacity = opacity; }
  public String getAttribution() { return attribution; }
  public void setAttribution(String attribution) { this.attribution = attribution; }
}
