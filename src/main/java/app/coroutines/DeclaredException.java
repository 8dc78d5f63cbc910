/*
 * Unchecked exception that carries only a message, passed to RuntimeException.
 */
package app.coroutines;

public final class DeclaredException extends RuntimeException {
    public DeclaredException(String message) {
        super(message);
    }
}
