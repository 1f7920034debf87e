package com.dalrolio.clientlib.entities;

/**
 * Entity class representing a business category.
 */
public abstract class Category {

  public abstract String alias();

  public abstract String name();

  public static Builder builder() {
    return new AutoValue_Category.Builder();
  }

  /**
   * Builder class for the Category.
   */
  public abstract static class Builder {
    public abstract Builder alias(String alias);

    public abstract Builder name(String name);

    public abstract Category build();
  }
}
