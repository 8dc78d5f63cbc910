package app.widget.forecast;

public final class WidgetConfigSerializer {
    public WidgetConfigSerializer() {
    }

    /**
     * Returns the shared DailyForecastSerializer.INSTANCE, and this class holds no state.
     */
    public final Z8.a_2 serializer() {
        return DailyForecastSerializer.INSTANCE;
    }
}
