package app.weather2;

public final class WeatherErrorHolder {
    /**
     * Returns the shared serializer. The first call creates it.
     */
    public final Z8.a_2 serializer() {
        return (Z8.a_2) WeatherError.serializerLazy.getValue();
    }
}
