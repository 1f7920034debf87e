/*
 * Holds a coordinate value with a required latitude and longitude and three optional numbers
 * (accuracy, altitude, altitudeAccuracy) that may be null. Instances are made through the nested
 * Builder: its setters store any value, including null, and build() checks only the two required
 * fields before calling the private constructor. Equality and hashing cover all five fields and
 * treat a null optional field as a value of its own.
 */
package com.dalrolio.clientlib.entities.options;

final class AutoValue_CoordinateOptions extends CoordinateOptions {

  private final Double latitude;
  private final Double longitude;
  private final Double accuracy;
  private final Double altitude;
  private final Double altitudeAccuracy;

  private AutoValue_CoordinateOptions(
      Double latitude,
      Double longitude,
      Double accuracy,
      Double altitude,
      Double altitudeAccuracy) {
    // Only latitude and longitude are checked. The optional fields are stored as given, null
    // included.
    if (latitude == null) {
      throw new NullPointerException("Null latitude");
    }
    this.latitude = latitude;
    if (longitude == null) {
      throw new NullPointerException("Null longitude");
    }
    this.longitude = longitude;
    this.accuracy = accuracy;
    this.altitude = altitude;
    this.altitudeAccuracy = altitudeAccuracy;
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
  public Double accuracy() {
    return accuracy;
  }

  @Override
  public Double altitude() {
    return altitude;
  }

  @Override
  public Double altitudeAccuracy() {
    return altitudeAccuracy;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof CoordinateOptions) {
      CoordinateOptions that = (CoordinateOptions) o;
      // Latitude and longitude are non-null by construction, so they are dereferenced directly.
      // For each optional field, two nulls compare equal, and null against a number compares
      // unequal.
      return (this.latitude.equals(that.latitude()))
           && (this.longitude.equals(that.longitude()))
           && (this.accuracy == null ? that.accuracy() == null : this.accuracy.equals(that.accuracy()))
           && (this.altitude == null ? that.altitude() == null : this.altitude.equals(that.altitude()))
           && (this.altitudeAccuracy == null ? that.altitudeAccuracy() == null : this.altitudeAccuracy.equals(that.altitudeAccuracy()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    h ^= latitude.hashCode();
    h *= 1000003;
    h ^= longitude.hashCode();
    h *= 1000003;
    // A null optional field adds 0 before the next multiply. This keeps hashCode consistent with
    // equals, which counts two nulls as equal.
    h ^= (accuracy == null) ? 0 : accuracy.hashCode();
    h *= 1000003;
    h ^= (altitude == null) ? 0 : altitude.hashCode();
    h *= 1000003;
    h ^= (altitudeAccuracy == null) ? 0 : altitudeAccuracy.hashCode();
    return h;
  }

  /**
   * Setters accept null, so an optional value can be cleared again. A null latitude or longitude
   * is only reported when build() runs.
   */
  static final class Builder extends CoordinateOptions.Builder {
    private Double latitude;
    private Double longitude;
    private Double accuracy;
    private Double altitude;
    private Double altitudeAccuracy;
    Builder() {
    }
    /**
     * Copies all five values, nulls included, so a changed copy can be built from an existing
     * coordinate.
     */
    Builder(CoordinateOptions source) {
      this.latitude = source.latitude();
      this.longitude = source.longitude();
      this.accuracy = source.accuracy();
      this.altitude = source.altitude();
      this.altitudeAccuracy = source.altitudeAccuracy();
    }
    @Override
    public CoordinateOptions.Builder latitude(Double latitude) {
      this.latitude = latitude;
      return this;
    }
    @Override
    public CoordinateOptions.Builder longitude(Double longitude) {
      this.longitude = longitude;
      return this;
    }
    @Override
    public CoordinateOptions.Builder accuracy(Double accuracy) {
      this.accuracy = accuracy;
      return this;
    }
    @Override
    public CoordinateOptions.Builder altitude(Double altitude) {
      this.altitude = altitude;
      return this;
    }
    @Override
    public CoordinateOptions.Builder altitudeAccuracy(Double altitudeAccuracy) {
      this.altitudeAccuracy = altitudeAccuracy;
      return this;
    }
    @Override
    public CoordinateOptions build() {
      // Only the two required properties are collected. With neither set, the message is "Missing
      // required properties: latitude longitude", and unset optional fields simply stay null in
      // the result.
      String missing = "";
      if (latitude == null) {
        missing += " latitude";
      }
      if (longitude == null) {
        missing += " longitude";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_CoordinateOptions(
          this.latitude,
          this.longitude,
          this.accuracy,
          this.altitude,
          this.altitudeAccuracy);
    }
  }

}
