package com.dalrolio.clientlib.entities.options;

/**
 * Entity class representing a search area given by its south-west and north-east corners.
 */
public abstract class BoundingBoxOptions {

  public abstract Double swLatitude();

  public abstract Double swLongitude();

  public abstract Double neLatitude();

  public abstract Double neLongitude();

  /**
   * Encodes the box as "swLatitude,swLongitude|neLatitude,neLongitude".
   */
  @Override
  public String toString() {
    return swLatitude() + "," + swLongitude() + "|" + neLatitude() + "," + neLongitude();
  }

  public static Builder builder() {
    return new AutoValue_BoundingBoxOptions.Builder();
  }

  /**
   * Builder class for the BoundingBoxOptions.
   */
  public abstract static class Builder {
    public abstract Builder swLatitude(Double swLatitude);

    public abstract Builder swLongitude(Double swLongitude);

    public abstract Builder neLatitude(Double neLatitude);

    public abstract Builder neLongitude(Double neLongitude);

    public abstract BoundingBoxOptions build();
  }
}
