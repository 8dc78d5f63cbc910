// Stand-in: Google Play services location (not served). What a caller asks of the fused location provider.
package com.google.android.gms.location;

/**
 * Setters here return nothing and accept any value, unlike Play services, whose setters chain and
 * reject negative intervals.
 */
public class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = Priority.PRIORITY_HIGH_ACCURACY;

    private int priority = PRIORITY_HIGH_ACCURACY;
    private long interval = 3600000L;
    private long fastestInterval = 600000L;
    private long maxUpdateAgeMillis = 0L;
    private int numUpdates = Integer.MAX_VALUE;

    public LocationRequest() {
    }

    public int getPriority() { return priority; }

    public void setPriority(int priority) { this.priority = priority; }

    public long getInterval() { return interval; }

    public void setInterval(long interval) { this.interval = interval; }

    public long getFastestInterval() { return fastestInterval; }

    public void setFastestInterval(long fastestInterval) { this.fastestInterval = fastestInterval; }

    public int getNumUpdates() { return numUpdates; }

    public void setNumUpdates(int numUpdates) { this.numUpdates = numUpdates; }

    /** A cached fix no older than this is handed over at once (0: never). */
    public long getMaxUpdateAgeMillis() { return maxUpdateAgeMillis; }

    public static final class Builder {
        private final LocationRequest request = new LocationRequest();

        public Builder(int priority, long intervalMillis) {
            request.priority = priority;
            request.interval = intervalMillis;
            request.fastestInterval = intervalMillis;
        }

        public Builder setMaxUpdateAgeMillis(long maxUpdateAgeMillis) {
            request.maxUpdateAgeMillis = maxUpdateAgeMillis;
            return this;
        }

        public Builder setMaxUpdates(int maxUpdates) {
            request.numUpdates = maxUpdates;
            return this;
        }

        /**
         * Returns one shared instance every call, unlike Play services, which builds a new one.
         */
        public LocationRequest build() {
            return request;
        }
    }
}
