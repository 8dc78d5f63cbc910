/*
 * Exposes the HazardCountSerializer singleton through a stateless instance method.
 */
package app.widget.forecast;

public final class HazardCountSerializerHolder {
    public HazardCountSerializerHolder() {
    }

    public final Z8.a_2 serializer() {
        return HazardCountSerializer.INSTANCE;
    }
}
