package app.widget.forecast;

public final class WidgetConfigSerializerHolder {
    public WidgetConfigSerializerHolder() {
    }

    /**
     * Returns the plugin-generated WidgetConfig serializer, and this class holds no state.
     */
    public final Z8.a_2 serializer() {
        return WidgetConfig.Companion.serializer();
    }
}
