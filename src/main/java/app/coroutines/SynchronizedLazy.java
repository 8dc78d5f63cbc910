/*
 * Lazy value that the initializer computes on first getValue and then caches in v. The
 * UninitializedValue marker in v means no value has been stored yet. Threads may race to run the
 * initializer, but a compare-and-set lets only the first result be stored, and every later caller
 * gets that stored value.
 */
package app.coroutines;

import java.io.Serializable;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

import kotlin.Lazy;
import kotlin.jvm.functions.Function0;

public final class SynchronizedLazy implements Lazy, Serializable {
    // Updates the field "v" by name, so that field keeps its name
    public static final AtomicReferenceFieldUpdater UPDATER = AtomicReferenceFieldUpdater.newUpdater(SynchronizedLazy.class, Object.class, "v");
    public volatile Function0 initializer;
    public volatile Object v;

    @Override
    public final boolean isInitialized() {
        return v != UninitializedValue.instance;
    }

    @Override
    public final Object getValue() {
        Object value = this.v;
        UninitializedValue uninitialized = UninitializedValue.instance;
        if (value != uninitialized) {
            return value;
        }
        Function0 initializer = this.initializer;
        if (initializer != null) {
            // The initializer runs outside any lock, so two threads may both call it; only one
            // result is kept below.
            Object newValue = initializer.invoke();
            AtomicReferenceFieldUpdater updater = UPDATER;
            while (true) {
                if (updater.compareAndSet(this, uninitialized, newValue)) {
                    // Dropping the function after a successful store lets it, and anything it
                    // captured, be garbage-collected.
                    this.initializer = null;
                    return newValue;
                } else if (updater.get(this) != uninitialized) {
                    return this.v;
                }
            }
        }
        // With no initializer left, v is returned as it stands.
        return this.v;
    }

    @Override
    public final String toString() {
        return isInitialized() ? String.valueOf(getValue()) : "Lazy value not initialized yet.";
    }
}
