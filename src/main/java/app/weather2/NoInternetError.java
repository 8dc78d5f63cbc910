/*
 * Weather error for a missing connection whose instances all compare equal.
 */
package app.weather2;

public final class NoInternetError extends WeatherError {

    public NoInternetError(String title, String description) {
        super(title, description);
    }

    /**
     * Title and description are ignored, so any two instances are equal, matching the constant
     * hash.
     */
    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        return obj instanceof NoInternetError;
    }

    @Override
    public final int hashCode() {
        return Integer.hashCode(0);
    }

    @Override
    public final String toString() {
        return "NoInternetError(errorCode=0)";
    }
}
