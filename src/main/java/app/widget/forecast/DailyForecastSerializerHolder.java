package app.widget.forecast;

public final class DailyForecastSerializerHolder {
    public DailyForecastSerializerHolder() {
    }

    /**
     * Returns the plugin-generated DailyForecast serializer, and this class holds no state.
     */
    public final Z8.a_2 serializer() {
        return DailyForecast.Companion.serializer();
    }
}
