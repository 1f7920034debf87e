package com.dalrolio.clientlib.entities;

import java.util.ArrayList;

/**
 * Entity class representing the response of a business search.
 */
public abstract class SearchResponse {

  public abstract ArrayList<Business> businesses();

  public abstract Region region();

  public abstract Integer total();

  public static Builder builder() {
    return new AutoValue_SearchResponse.Builder();
  }

  /**
   * Builder class for the SearchResponse.
   */
  public abstract static class Builder {
    public abstract Builder businesses(ArrayList<Business> businesses);

    public abstract Builder region(Region region);

    public abstract Builder total(Integer total);

    public abstract SearchResponse build();
  }
}
