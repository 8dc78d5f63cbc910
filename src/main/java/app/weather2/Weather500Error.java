/*
 * Weather error with fixed texts and an error code of 500 that equals any other instance of its
 * type.
 */
package app.weather2;

public final class Weather500Error extends WeatherError {
    public final int errorCode;

    /**
     * Takes no arguments: the title, the description and the code are the same for every instance.
     */
    public Weather500Error() {
        super("No weather data", "Technical issue. \u2028Try searching for your location.");
        this.errorCode = 500;
    }

    /**
     * Only errorCode is compared, and it is always 500, so every instance equals every other.
     */
    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Weather500Error)) {
            return false;
        }
        Weather500Error weather500Error = (Weather500Error) obj;
        return this.errorCode == weather500Error.errorCode;
    }

    @Override
    public final int hashCode() {
        return Integer.hashCode(this.errorCode);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("Weather500Error(errorCode=");
        return sb.append(this.errorCode).append(")").toString();
    }
}
