package com.dalrolio.clientlib.entities;

/**
 * Entity class representing the author of a review.
 */
public abstract class User {

  public abstract String id();

  public abstract String imageUrl();

  public abstract String name();

  public static Builder builder() {
    return new AutoValue_User.Builder();
  }

  /**
   * Builder class for the User.
   */
  public abstract static class Builder {
    public abstract Builder id(String id);

    public abstract Builder imageUrl(String imageUrl);

    public abstract Builder name(String name);

    public abstract User build();
  }
}
