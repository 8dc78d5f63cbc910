// Stand-in: ArcGIS Runtime (not served by any registry): the grid drawn where the map has no data.
package com.esri.arcgisruntime.mapping.view;

public class BackgroundGrid {
  private final int color;
  private final int gridLineColor;
  private final float gridLineWidth;
  private final float gridSize;

  public BackgroundGrid(int color, int gridLineColor, float gridLineWidth, float gridSize) {
    this.color = color;
    this.gridLineColor = gridLineColor;
    this.gridLineWidth = gridLineWidth;
    this.gridSize = gridSize;
  }

  public int getColor() { return color; }
  public int getGridLineColor() { return gridLineColor; }
  public float getGridLineWidth() { return gridLineWidth; }
  public float getGridSize() { return gridSize; }
}
