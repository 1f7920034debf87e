package com.dalrolio.clientlib.entities;

/**
 * Entity class representing a review of a business.
 */
public abstract class Review {

  public abstract String id();

  public abstract String excerpt();

  public abstract Double rating();

  public abstract String ratingImageUrl();

  public abstract String ratingImageLargeUrl();

  public abstract String ratingImageSmallUrl();

  public abstract Long timeCreated();

  public abstract User user();

  public static Builder builder() {
    return new AutoValue_Review.Builder();
  }

  /**
   * Builder class for the Review.
   */
  public abstract static class Builder {
    public abstract Builder id(String id);

    public abstract Builder excerpt(String excerpt);

    public abstract Builder rating(Double rating);

    public abstract Builder ratingImageUrl(String ratingImageUrl);

    public abstract Builder ratingImageLargeUrl(String ratingImageLargeUrl);

    public abstract Builder ratingImageSmallUrl(String ratingImageSmallUrl);

    public abstract Builder timeCreated(Long timeCreated);

    public abstract Builder user(User user);

    public abstract Review build();
  }
}
