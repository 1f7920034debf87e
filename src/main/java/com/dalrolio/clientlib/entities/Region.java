package com.dalrolio.clientlib.entities;

/**
 * Entity class representing the map region of a search response.
 */
public abstract class Region {

  public abstract Coordinate center();

  public abstract Span span();

  public static Builder builder() {
    return new AutoValue_Region.Builder();
  }

  /**
   * Builder class for the Region.
   */
  public abstract static class Builder {
    public abstract Builder center(Coordinate center);

    public abstract Builder span(Span span);

    public abstract Region build();
  }
}
