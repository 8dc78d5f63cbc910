// Stand-in: ArcGIS Runtime (not served by any registry): a future that runs listeners when done; this renderer completes its work at once.
package com.esri.arcgisruntime.concurrent;

import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public interface ListenableFuture<V> extends Future<V> {
  void addDoneListener(Runnable listener);

  static <V> ListenableFuture<V> completed(V value) {
    return new ListenableFuture<V>() {
      @Override public void addDoneListener(Runnable listener) { listener.run(); }
      @Override public boolean cancel(boolean mayInterruptIfRunning) { return false; }
      @Override public boolean isCancelled() { return false; }
      @Override public boolean isDone() { return true; }
      @Override public V get() { return value; }
      @Override public V get(long timeout, TimeUnit unit) { return value; }
    };
  }
}
