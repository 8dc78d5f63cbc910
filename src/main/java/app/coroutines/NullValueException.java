/*
 * NullPointerException subtype that can be thrown with or without a reason message.
 */
package app.coroutines;

public final class NullValueException extends NullPointerException {
    public NullValueException() {
    }

    public NullValueException(String reason) {
        super(reason);
    }
}
