package com.dalrolio.clientlib.entities.options;

/**
 * Entity class representing the coordinates of a location.
 */
public abstract class CoordinateOptions {

  /**
   * Latitude of the location.
   * 
   * @return the latitude of the location
   */
  public abstract Double latitude();

  /**
   * Longitude of the location.
   * 
   * @return the longitude of the location
   */
  public abstract Double longitude();

  /**
   * Accuracy of the latitude and longitude parameters.
   * 
   * @return the accuracy of the latitude and longitude parameters, or null if not set
   */
  public abstract Double accuracy();

  /**
   * Altitude of the location.
   * 
   * @return the altitude, or null if not set
   */
  public abstract Double altitude();

  /**
   * Accuracy of the altitude parameter.
   * 
   * @return the accuracy of the altitude parameter, or null if not set
   */
  public abstract Double altitudeAccuracy();

  /**
   * Encodes the coordinates as a comma-separated list; unset optional values are left empty.
   */
  @Override
  public String toString() {
    // This order fixes the output positions that follow latitude and longitude.
    Double[] coordinates = {accuracy(), altitude(), altitudeAccuracy()};
    String result = latitude() + "," + longitude();

    // Always appends three fields, so the output has five fields and four commas. For example,
    // latitude 37.7, longitude -122.4 and only altitude 10.0 give "37.7,-122.4,,10.0,".
    for (Double coord : coordinates) {
      result = String.format("%s,%s", result, coord == null ? "" : coord.toString());
    }
    return result;
  }

  /**
   * Starts with nothing set; build() throws until latitude and longitude are given.
   */
  public static Builder builder() {
    return new AutoValue_CoordinateOptions.Builder();
  }

  /**
   * Builder class for the CoordinateOptions.
   */
  public abstract static class Builder {
    public abstract Builder latitude(Double latitude);

    public abstract Builder longitude(Double longitude);

    public abstract Builder accuracy(Double accuracy);

    public abstract Builder altitude(Double altitude);

    public abstract Builder altitudeAccuracy(Double altitudeAccuracy);

    public abstract CoordinateOptions build();
  }
}
