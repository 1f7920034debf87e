/*
 * Immutable latitude and longitude pair, both required, created through the nested Builder and
 * compared and hashed by value.
 */
package com.dalrolio.clientlib.entities;

final class AutoValue_Coordinate extends Coordinate {

    private final Double latitude;
    private final Double longitude;

    /**
     * No range check is made, so any Double, NaN or infinity included, is accepted; only null is
     * rejected.
     */
    private AutoValue_Coordinate(
            Double latitude,
            Double longitude) {
        if (latitude == null) {
            throw new NullPointerException("Null latitude");
        }
        this.latitude = latitude;
        if (longitude == null) {
            throw new NullPointerException("Null longitude");
        }
        this.longitude = longitude;
    }

    @Override
    public Double latitude() {
        return latitude;
    }

    @Override
    public Double longitude() {
        return longitude;
    }

    @Override
    public String toString() {
        return "Coordinate{"
                + "latitude=" + latitude + ", "
                + "longitude=" + longitude
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof Coordinate) {
            Coordinate that = (Coordinate) o;
            // Double.equals compares exact values, so NaN equals NaN, 0.0 and -0.0 differ, and two
            // readings that differ only in the last digit are unequal.
            return (this.latitude.equals(that.latitude()))
                    && (this.longitude.equals(that.longitude()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Starts at 1, then multiplies by 1000003 and XORs in each component's hash, latitude
        // first, with int overflow wrapping; swapping the two values usually changes the hash.
        int h = 1;
        h *= 1000003;
        h ^= this.latitude.hashCode();
        h *= 1000003;
        h ^= this.longitude.hashCode();
        return h;
    }

    static final class Builder extends Coordinate.Builder {
        private Double latitude;
        private Double longitude;
        Builder() {
        }
        /**
         * Copies both values from an existing Coordinate so one can be changed and a new one
         * built.
         */
        Builder(Coordinate source) {
            this.latitude = source.latitude();
            this.longitude = source.longitude();
        }
        @Override
        public Coordinate.Builder latitude(Double latitude) {
            this.latitude = latitude;
            return this;
        }
        @Override
        public Coordinate.Builder longitude(Double longitude) {
            this.longitude = longitude;
            return this;
        }
        /**
         * Reports both missing components together; with only longitude unset the message ends in
         * " longitude".
         */
        @Override
        public Coordinate build() {
            String missing = "";
            if (this.latitude == null) {
                missing += " latitude";
            }
            if (this.longitude == null) {
                missing += " longitude";
            }
            if (!missing.isEmpty()) {
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            return new AutoValue_Coordinate(
                    this.latitude,
                    this.longitude);
        }
    }

}
