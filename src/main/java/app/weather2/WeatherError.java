/*
 * Base exception for weather failures that carries a title and a description, with the description
 * also used as the message.
 */
package app.weather2;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;

public abstract class WeatherError extends Exception {
    /**
     * Exposes the lazily created serializer through WeatherErrorHolder.serializer.
     */
    public static final WeatherErrorHolder Companion = new WeatherErrorHolder();
    // Serializer for the error types, created on first use.
    public static final Lazy serializerLazy = LazyKt.lazy(LazyThreadSafetyMode.PUBLICATION, () -> WeatherErrorSerializer.INSTANCE);
    public final String title;
    public final String description;

    public WeatherError(String title, String description) {
        super(description);
        this.title = title;
        this.description = description;
    }

    /**
     * Returns the stored description, the same text passed to Exception.
     */
    @Override
    public final String getMessage() {
        return this.description;
    }
}
