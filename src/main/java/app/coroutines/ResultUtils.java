/*
 * Extracts the exception when a result is a ResultFailure. Any other result, null included, gives
 * null.
 */
package app.coroutines;

import java.io.Serializable;

public abstract class ResultUtils implements Serializable {
    public static final Throwable exceptionOrNull(Object result) {
        if (result instanceof ResultFailure) {
            return ((ResultFailure) result).exception;
        }
        return null;
    }
}
