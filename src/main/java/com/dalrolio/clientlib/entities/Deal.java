package com.dalrolio.clientlib.entities;

import java.util.ArrayList;

/**
 * Entity class representing a deal offered by a business.
 */
public abstract class Deal {

  public abstract String additionalRestrictions();

  public abstract String currencyCode();

  public abstract String id();

  public abstract String imageUrl();

  public abstract String importantRestrictions();

  public abstract Boolean isPopular();

  public abstract ArrayList<DealOption> options();

  public abstract Long timeEnd();

  public abstract Long timeStart();

  public abstract String title();

  public abstract String url();

  public abstract String whatYouGet();

  public static Builder builder() {
    return new AutoValue_Deal.Builder();
  }

  /**
   * Builder class for the Deal.
   */
  public abstract static class Builder {
    public abstract Builder additionalRestrictions(String additionalRestrictions);

    public abstract Builder currencyCode(String currencyCode);

    public abstract Builder id(String id);

    public abstract Builder imageUrl(String imageUrl);

    public abstract Builder importantRestrictions(String importantRestrictions);

    public abstract Builder isPopular(Boolean isPopular);

    public abstract Builder options(ArrayList<DealOption> options);

    public abstract Builder timeEnd(Long timeEnd);

    public abstract Builder timeStart(Long timeStart);

    public abstract Builder title(String title);

    public abstract Builder url(String url);

    public abstract Builder whatYouGet(String whatYouGet);

    public abstract Deal build();
  }
}
