package com.dalrolio.clientlib.entities;

/**
 * Entity class representing the coordinates of a location.
 */
public abstract class Coordinate {

  public abstract Double latitude();

  public abstract Double longitude();

  public static Builder builder() {
    return new AutoValue_Coordinate.Builder();
  }

  /**
   * Builder class for the Coordinate.
   */
  public abstract static class Builder {
    public abstract Builder latitude(Double latitude);

    public abstract Builder longitude(Double longitude);

    public abstract Coordinate build();
  }
}
