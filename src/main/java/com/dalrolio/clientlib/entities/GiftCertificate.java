package com.dalrolio.clientlib.entities;

import java.util.ArrayList;

/**
 * Entity class representing a gift certificate offered by a business.
 */
public abstract class GiftCertificate {

  public abstract String id();

  public abstract String currencyCode();

  public abstract String imageUrl();

  public abstract String unusedBalances();

  public abstract String url();

  public abstract ArrayList<GiftCertificateOption> options();

  public static Builder builder() {
    return new AutoValue_GiftCertificate.Builder();
  }

  /**
   * Builder class for the GiftCertificate.
   */
  public abstract static class Builder {
    public abstract Builder id(String id);

    public abstract Builder currencyCode(String currencyCode);

    public abstract Builder imageUrl(String imageUrl);

    public abstract Builder unusedBalances(String unusedBalances);

    public abstract Builder url(String url);

    public abstract Builder options(ArrayList<GiftCertificateOption> options);

    public abstract GiftCertificate build();
  }
}
