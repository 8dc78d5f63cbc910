/*
 * Exposes the HourlyForecastTimestepSerializer singleton through an instance method, and the
 * holder keeps no state.
 */
package app.widget.forecast;

public final class HourlyForecastTimestepSerializerHolder {
    public HourlyForecastTimestepSerializerHolder() {
    }

    public final Z8.a_2 serializer() {
        return HourlyForecastTimestepSerializer.INSTANCE;
    }
}
