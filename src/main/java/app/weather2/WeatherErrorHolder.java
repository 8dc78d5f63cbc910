package app.weather2;

/**
 * Returns the shared WeatherError serializer, creating it on the first call.
 */
public final class WeatherErrorHolder {
    public final kotlinx.serialization.KSerializer serializer() {
        return (kotlinx.serialization.KSerializer) WeatherError.serializerLazy.getValue();
    }
}
