// Stand-in: ArcGIS Runtime (not served by any registry): something that loads once and then tells its done-loading listeners (at once if already loaded).
package com.esri.arcgisruntime.loadable;

import java.util.ArrayList;
import java.util.List;

public abstract class Loadable {
  private boolean loaded;
  private final List<Runnable> doneLoadingListeners = new ArrayList<>();

  public void addDoneLoadingListener(Runnable listener) {
    if (loaded) listener.run(); else doneLoadingListeners.add(listener);
  }

  public boolean isLoaded() {
    return loaded;
  }

  public void loadAsync() {
    if (loaded) return;
    loaded = true;
    onLoad();
    List<Runnable> listeners = new ArrayList<>(doneLoadingListeners);
    doneLoadingListeners.clear();
    for (Runnable listener : listeners) listener.run();
  }

  /** Loads what this one holds. */
  protected void onLoad() {}
}
