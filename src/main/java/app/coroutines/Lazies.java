/*
 * Factory for Lazy instances that already hold their value, so nothing is computed later.
 */
package app.coroutines;

import kotlin.Lazy;

public abstract class Lazies extends LazyFactory {
    public static final <T> Lazy lazyOf(T value) {
        return new ValueLazy(value);
    }
}
