package app.widget.forecast;

public final class ObservationsSerializer {
    public ObservationsSerializer() {
    }

    /**
     * Returns the shared ObservationsSerializer2.INSTANCE, and this class holds no state.
     */
    public final Z8.a_2 serializer() {
        return ObservationsSerializer2.INSTANCE;
    }
}
