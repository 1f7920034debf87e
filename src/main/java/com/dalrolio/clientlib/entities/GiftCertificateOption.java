package com.dalrolio.clientlib.entities;

/**
 * Entity class representing one purchasable value of a gift certificate.
 */
public abstract class GiftCertificateOption {

  public abstract String formattedPrice();

  public abstract Integer price();

  public static Builder builder() {
    return new AutoValue_GiftCertificateOption.Builder();
  }

  /**
   * Builder class for the GiftCertificateOption.
   */
  public abstract static class Builder {
    public abstract Builder formattedPrice(String formattedPrice);

    public abstract Builder price(Integer price);

    public abstract GiftCertificateOption build();
  }
}
