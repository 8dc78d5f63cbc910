/*
 * Lazy wrapper around a value supplied at construction. It counts as initialized from the start,
 * and getValue and toString use that value directly, null included.
 */
package app.coroutines;

import java.io.Serializable;

import kotlin.Lazy;

public final class ValueLazy implements Lazy, Serializable {
    public final Object value;

    public ValueLazy(Object value) {
        this.value = value;
    }

    @Override
    public final boolean isInitialized() {
        return true;
    }

    @Override
    public final String toString() {
        return String.valueOf(this.value);
    }

    @Override
    public final Object getValue() {
        return this.value;
    }
}
