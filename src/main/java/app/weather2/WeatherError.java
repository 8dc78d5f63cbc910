package app.weather2;

import initializers.LazyInitializer;

import kotlin.Lazy;

public abstract class WeatherError extends Exception {
    public static final WeatherErrorHolder Companion = new WeatherErrorHolder();
    // Serializer for the error types, created on first use.
    public static final Lazy serializerLazy = A8.j.lazy(A8.l_2.PUBLICATION, new LazyInitializer(22));
    public final String title;
    public final String description;

    public WeatherError(String title, String description) {
        // Only the description becomes the exception message. The title is never part of it.
        super(description);
        this.title = title;
        this.description = description;
    }

    @Override
    public final String getMessage() {
        return this.description;
    }
}
