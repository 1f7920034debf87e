package com.dalrolio.clientlib.entities;

import java.util.ArrayList;

/**
 * Entity class representing a business.
 */
public abstract class Business {

  public abstract String id();

  public abstract String name();

  public abstract ArrayList<Category> categories();

  public abstract String displayPhone();

  public abstract Double distance();

  public abstract String eat24Url();

  public abstract String imageUrl();

  public abstract Boolean isClaimed();

  public abstract Boolean isClosed();

  public abstract String menuProvider();

  public abstract Long menuDateUpdated();

  public abstract String mobileUrl();

  public abstract String phone();

  public abstract String reservationUrl();

  public abstract Integer reviewCount();

  public abstract String snippetImageUrl();

  public abstract String snippetText();

  public abstract String url();

  public abstract ArrayList<Deal> deals();

  public abstract ArrayList<GiftCertificate> giftCertificates();

  public abstract Location location();

  public abstract Double rating();

  public abstract String ratingImgUrl();

  public abstract String ratingImgUrlLarge();

  public abstract String ratingImgUrlSmall();

  public abstract ArrayList<Review> reviews();

  public static Builder builder() {
    return new AutoValue_Business.Builder();
  }

  /**
   * Builder class for the Business.
   */
  public abstract static class Builder {
    public abstract Builder id(String id);

    public abstract Builder name(String name);

    public abstract Builder categories(ArrayList<Category> categories);

    public abstract Builder displayPhone(String displayPhone);

    public abstract Builder distance(Double distance);

    public abstract Builder eat24Url(String eat24Url);

    public abstract Builder imageUrl(String imageUrl);

    public abstract Builder isClaimed(Boolean isClaimed);

    public abstract Builder isClosed(Boolean isClosed);

    public abstract Builder menuProvider(String menuProvider);

    public abstract Builder menuDateUpdated(Long menuDateUpdated);

    public abstract Builder mobileUrl(String mobileUrl);

    public abstract Builder phone(String phone);

    public abstract Builder reservationUrl(String reservationUrl);

    public abstract Builder reviewCount(Integer reviewCount);

    public abstract Builder snippetImageUrl(String snippetImageUrl);

    public abstract Builder snippetText(String snippetText);

    public abstract Builder url(String url);

    public abstract Builder deals(ArrayList<Deal> deals);

    public abstract Builder giftCertificates(ArrayList<GiftCertificate> giftCertificates);

    public abstract Builder location(Location location);

    public abstract Builder rating(Double rating);

    public abstract Builder ratingImgUrl(String ratingImgUrl);

    public abstract Builder ratingImgUrlLarge(String ratingImgUrlLarge);

    public abstract Builder ratingImgUrlSmall(String ratingImgUrlSmall);

    public abstract Builder reviews(ArrayList<Review> reviews);

    public abstract Business build();
  }
}
