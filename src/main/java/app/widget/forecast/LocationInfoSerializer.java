package app.widget.forecast;

public final class LocationInfoSerializer {
    public LocationInfoSerializer() {
    }

    /**
     * Returns the shared LocationInfoSerializer2.INSTANCE, and this class holds no state.
     */
    public final Z8.a_2 serializer() {
        return LocationInfoSerializer2.INSTANCE;
    }
}
