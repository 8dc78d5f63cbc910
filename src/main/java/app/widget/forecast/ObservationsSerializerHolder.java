package app.widget.forecast;

public final class ObservationsSerializerHolder {
    public ObservationsSerializerHolder() {
    }

    /**
     * Returns the shared ObservationsSerializer.INSTANCE, and this class holds no state.
     */
    public final Z8.a_2 serializer() {
        return ObservationsSerializer.INSTANCE;
    }
}
