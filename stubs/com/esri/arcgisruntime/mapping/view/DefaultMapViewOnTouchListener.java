// Stand-in: ArcGIS Runtime (not served by any registry): the map view's touch listener, turning touches into gesture callbacks.
package com.esri.arcgisruntime.mapping.view;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * ArcGIS Runtime's listener pans, zooms and rotates the map, but this one only forwards down,
 * single tap and up to overridable methods that return true; onUp runs on each ACTION_UP.
 */
public class DefaultMapViewOnTouchListener implements View.OnTouchListener {
  protected final MapView mMapView;
  private final GestureDetector gestureDetector;

  public DefaultMapViewOnTouchListener(Context context, MapView mapView) {
    mMapView = mapView;
    gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
      @Override public boolean onDown(MotionEvent event) {
        return DefaultMapViewOnTouchListener.this.onDown(event);
      }

      @Override public boolean onSingleTapConfirmed(MotionEvent event) {
        return DefaultMapViewOnTouchListener.this.onSingleTapConfirmed(event);
      }
    });
  }

  @Override public boolean onTouch(View view, MotionEvent event) {
    boolean handled = gestureDetector.onTouchEvent(event);
    if (event.getActionMasked() == MotionEvent.ACTION_UP) handled |= onUp(event);
    return handled;
  }

  public boolean onSingleTapConfirmed(MotionEvent event) { return true; }
  public boolean onDown(MotionEvent event) { return true; }
  public boolean onUp(MotionEvent event) { return true; }
}
