// Stand-in: the Mapbox map view, a FrameLayout holding its MapboxMap, view annotations and plugins; a tap on it
// goes to the gestures plugin's map click listeners.
package com.mapbox.maps;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import com.mapbox.maps.plugin.gestures.GesturesKt;
import com.mapbox.maps.viewannotation.ViewAnnotationManager;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

public class MapView extends FrameLayout {
    private final MapboxMap mapboxMap = new MapboxMap(this);
    private final ViewAnnotationManager viewAnnotationManager = new ViewAnnotationManager(this);
    private final Map<Class<?>, Object> plugins = new HashMap<>();
    private float downX;
    private float downY;

    public MapView(Context context) {
        super(context);
    }

    public MapboxMap getMapboxMap() {
        return mapboxMap;
    }

    public ViewAnnotationManager getViewAnnotationManager() {
        return viewAnnotationManager;
    }

    /** The plugin of this type, made on first use. */
    @SuppressWarnings("unchecked")
    public <T> T plugin(Class<T> type, Supplier<T> create) {
        return (T) plugins.computeIfAbsent(type, key -> create.get());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
            if (Math.abs(event.getX() - downX) <= slop && Math.abs(event.getY() - downY) <= slop) {
                GesturesKt.getGestures(this).onTap(new ScreenCoordinate(event.getX(), event.getY()));
            }
        }
        return true;
    }
}
