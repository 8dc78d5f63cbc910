package app.widget.forecast;

public final class LocationInfoSerializerHolder {
    public LocationInfoSerializerHolder() {
    }

    /**
     * Returns the shared LocationInfoSerializer.INSTANCE, and this class holds no state.
     */
    public final Z8.a_2 serializer() {
        return LocationInfoSerializer.INSTANCE;
    }
}
