// Stand-in: ArcGIS Runtime (not served by any registry): a marker drawn from a picture, offset from its point.
package com.esri.arcgisruntime.symbology;

import android.graphics.drawable.BitmapDrawable;
import com.esri.arcgisruntime.concurrent.ListenableFuture;

public class PictureMarkerSymbol extends Symbol {
  private final BitmapDrawable image;
  private float offsetY;

  private PictureMarkerSymbol(BitmapDrawable image) {
    this.image = image;
  }

  public static ListenableFuture<PictureMarkerSymbol> createAsync(BitmapDrawable image) {
    return ListenableFuture.completed(new PictureMarkerSymbol(image));
  }

  public BitmapDrawable getImage() { return image; }
  public float getOffsetY() { return offsetY; }
  public void setOffsetY(float offsetY) { this.offsetY = offsetY; }
}
