package com.dalrolio.clientlib.entities;

/**
 * Entity class representing the latitude and longitude extent of a region.
 */
public abstract class Span {

  public abstract Double latitudeDelta();

  public abstract Double longitudeDelta();

  public static Builder builder() {
    return new AutoValue_Span.Builder();
  }

  /**
   * Builder class for the Span.
   */
  public abstract static class Builder {
    public abstract Builder latitudeDelta(Double latitudeDelta);

    public abstract Builder longitudeDelta(Double longitudeDelta);

    public abstract Span build();
  }
}
