// Stand-in: ArcGIS Runtime (not served by any registry): the map view as a renderer that keeps what it is given. It loads the map it is handed,
// keeps the viewpoint (centre in the map's spatial reference and a scale held inside the map's scale range),
// answers the visible area from its size, and tells its listeners when a navigation ends and when the
// attribution of its layers changes. 1 dp is 1/96 inch at the map's scale.
package com.esri.arcgisruntime.mapping.view;

import android.content.Context;
import android.view.View;
import com.esri.arcgisruntime.concurrent.ListenableFuture;
import com.esri.arcgisruntime.geometry.GeometryEngine;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.PointCollection;
import com.esri.arcgisruntime.geometry.Polygon;
import com.esri.arcgisruntime.geometry.SpatialReference;
import com.esri.arcgisruntime.layers.GroupLayer;
import com.esri.arcgisruntime.layers.Layer;
import com.esri.arcgisruntime.mapping.ArcGISMap;
import com.esri.arcgisruntime.mapping.Viewpoint;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Draws nothing, unlike ArcGIS Runtime's view: it keeps the map, a centre and a scale, and answers
 * from them. Setting the map loads it at once. A viewpoint needs the map set first, because its
 * target is projected into the map's spatial reference. Attribution is recomputed only when the
 * map or viewpoint is set. Pause, resume and dispose only set flags.
 */
public class MapView extends View {
  private static final double METERS_PER_DP_AT_SCALE_1 = 0.0254 / 96;

  public static class InteractionOptions {
    private boolean rotateEnabled = true;
    private boolean magnifierEnabled = true;

    public boolean isRotateEnabled() { return rotateEnabled; }
    public void setRotateEnabled(boolean enabled) { rotateEnabled = enabled; }
    public boolean isMagnifierEnabled() { return magnifierEnabled; }
    public void setMagnifierEnabled(boolean enabled) { magnifierEnabled = enabled; }
  }

  public static class AttributionTextChangedEvent {
    private final String attributionText;

    AttributionTextChangedEvent(String attributionText) { this.attributionText = attributionText; }

    public String getAttributionText() { return attributionText; }
  }

  public interface AttributionTextChangedListener {
    void attributionTextChanged(AttributionTextChangedEvent event);
  }

  public static class NavigationChangedEvent {
    private final boolean navigating;

    NavigationChangedEvent(boolean navigating) { this.navigating = navigating; }

    public boolean isNavigating() { return navigating; }
  }

  public interface NavigationChangedListener {
    void navigationChanged(NavigationChangedEvent event);
  }

  private final InteractionOptions interactionOptions = new InteractionOptions();
  private final List<GraphicsOverlay> graphicsOverlays = new ArrayList<>();
  private final List<AttributionTextChangedListener> attributionListeners = new ArrayList<>();
  private final List<NavigationChangedListener> navigationListeners = new ArrayList<>();
  private ArcGISMap map;
  private BackgroundGrid backgroundGrid;
  private boolean attributionTextVisible = true;
  private String attributionText = "";
  private Point center;
  private double scale = Double.NaN;
  private boolean paused;
  private boolean disposed;

  public MapView(Context context) {
    super(context);
  }

  public InteractionOptions getInteractionOptions() { return interactionOptions; }
  public List<GraphicsOverlay> getGraphicsOverlays() { return graphicsOverlays; }
  public BackgroundGrid getBackgroundGrid() { return backgroundGrid; }
  public void setBackgroundGrid(BackgroundGrid grid) { backgroundGrid = grid; }
  public boolean isAttributionTextVisible() { return attributionTextVisible; }
  public void setAttributionTextVisible(boolean visible) { attributionTextVisible = visible; }
  public String getAttributionText() { return attributionText; }
  public boolean isPaused() { return paused; }
  public boolean isDisposed() { return disposed; }
  public void resume() { paused = false; }
  public void pause() { paused = true; }
  public void dispose() { disposed = true; }
  public ArcGISMap getMap() { return map; }

  public void setMap(ArcGISMap map) {
    this.map = map;
    map.loadAsync();
    updateAttribution();
  }

  public SpatialReference getSpatialReference() {
    return map == null ? null : map.getSpatialReference();
  }

  public void addAttributionTextChangedListener(AttributionTextChangedListener listener) {
    attributionListeners.add(listener);
  }

  public void addNavigationChangedListener(NavigationChangedListener listener) {
    navigationListeners.add(listener);
  }

  public Viewpoint getCurrentViewpoint(Viewpoint.Type type) {
    return center == null ? null : new Viewpoint(center, scale);
  }

  public double getUnitsPerDensityIndependentPixel() {
    return scale * METERS_PER_DP_AT_SCALE_1;
  }

  /** The map area the view's size shows around its centre; none before it has a viewpoint and a size. */
  public Polygon getVisibleArea() {
    if (center == null || getWidth() == 0 || getHeight() == 0) return null;
    float density = getResources().getDisplayMetrics().density;
    // Pixels become dp, then map units: at scale 96000 one dp is 96000 × 0.0254 / 96 = 25.4 m, so
    // a view 200 dp wide spans 5080 m, always axis-aligned.
    double halfWidth = getWidth() / density / 2 * getUnitsPerDensityIndependentPixel();
    double halfHeight = getHeight() / density / 2 * getUnitsPerDensityIndependentPixel();
    double x = center.getX(), y = center.getY();
    SpatialReference sr = center.getSpatialReference();
    return new Polygon(new PointCollection(Arrays.asList(new Point(x - halfWidth, y - halfHeight, sr),
        new Point(x + halfWidth, y - halfHeight, sr), new Point(x + halfWidth, y + halfHeight, sr),
        new Point(x - halfWidth, y + halfHeight, sr))));
  }

  public void setViewpoint(Viewpoint viewpoint) {
    notifyNavigation(true);
    center = (Point) GeometryEngine.project(viewpoint.getTargetGeometry(), getSpatialReference());
    double target = viewpoint.getTargetScale();
    // Scales are denominators, so minScale caps the value: with minScale 100000, a target of
    // 500000 becomes 100000; a limit of zero leaves that side open.
    if (map.getMinScale() > 0 && target > map.getMinScale()) target = map.getMinScale();
    if (map.getMaxScale() > 0 && target < map.getMaxScale()) target = map.getMaxScale();
    scale = target;
    updateAttribution();
    notifyNavigation(false);
  }

  public ListenableFuture<Boolean> setViewpointAsync(Viewpoint viewpoint) {
    setViewpoint(viewpoint);
    return ListenableFuture.completed(true);
  }

  public ListenableFuture<Boolean> setViewpointAsync(Viewpoint viewpoint, float durationSeconds, AnimationCurve curve) {
    // Duration and curve are ignored and the viewpoint is set at once, where ArcGIS Runtime
    // animates it.
    return setViewpointAsync(viewpoint);
  }

  private void notifyNavigation(boolean navigating) {
    for (NavigationChangedListener listener : new ArrayList<>(navigationListeners)) {
      listener.navigationChanged(new NavigationChangedEvent(navigating));
    }
  }

  /** The attributions of the loaded, visible layers drawn, joined; listeners hear of each change. */
  private void updateAttribution() {
    Set<String> parts = new LinkedHashSet<>();
    if (map.getBasemap() != null) collectAttribution(map.getBasemap().getBaseLayers(), parts);
    collectAttribution(map.getOperationalLayers(), parts);
    String text = String.join(", ", parts);
    if (text.equals(attributionText)) return;
    attributionText = text;
    for (AttributionTextChangedListener listener : new ArrayList<>(attributionListeners)) {
      listener.attributionTextChanged(new AttributionTextChangedEvent(text));
    }
  }

  private static void collectAttribution(List<Layer> layers, Set<String> parts) {
    for (Layer layer : layers) {
      if (!layer.isLoaded() || !layer.isVisible()) continue;
      if (!layer.getAttribution().isEmpty()) parts.add(layer.getAttribution());
      if (layer instanceof GroupLayer) collectAttribution(((GroupLayer) layer).getLayers(), parts);
    }
  }
}
