/*
 * Pairs a display string with an Integer price as a value object with a Builder. Neither field is
 * required, and nothing links the two, so the formatted text need not match the number. Equality
 * and hashing cover both fields, with null treated as a value.
 */
package com.dalrolio.clientlib.entities;

final class AutoValue_GiftCertificateOption extends GiftCertificateOption {

  private final String formattedPrice;
  private final Integer price;

  private AutoValue_GiftCertificateOption(
      String formattedPrice,
      Integer price) {
    this.formattedPrice = formattedPrice;
    this.price = price;
  }

  @Override
  public String formattedPrice() {
    return formattedPrice;
  }

  @Override
  public Integer price() {
    return price;
  }

  @Override
  public String toString() {
    return "GiftCertificateOption{"
        + "formattedPrice=" + formattedPrice + ", "
        + "price=" + price
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Any GiftCertificateOption matches if both fields are equal or both are null.
    if (o instanceof GiftCertificateOption) {
      GiftCertificateOption that = (GiftCertificateOption) o;
      return ((this.formattedPrice == null) ? (that.formattedPrice() == null) : this.formattedPrice.equals(that.formattedPrice()))
           && ((this.price == null) ? (that.price() == null) : this.price.equals(that.price()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Same multiply-then-XOR scheme in field order. With both fields null, h is 1000003 * 1000003
    // = 1000006000009, which wraps in int to -721379959.
    int h = 1;
    h *= 1000003;
    h ^= (formattedPrice == null) ? 0 : this.formattedPrice.hashCode();
    h *= 1000003;
    h ^= (price == null) ? 0 : this.price.hashCode();
    return h;
  }

  static final class Builder extends GiftCertificateOption.Builder {
    private String formattedPrice;
    private Integer price;
    Builder() {
    }
    /**
     * Copies both fields from an existing option so one can be changed before build().
     */
    Builder(GiftCertificateOption source) {
      this.formattedPrice = source.formattedPrice();
      this.price = source.price();
    }
    @Override
    public GiftCertificateOption.Builder formattedPrice(String formattedPrice) {
      this.formattedPrice = formattedPrice;
      return this;
    }
    @Override
    public GiftCertificateOption.Builder price(Integer price) {
      this.price = price;
      return this;
    }
    @Override
    public GiftCertificateOption build() {
      return new AutoValue_GiftCertificateOption(
          this.formattedPrice,
          this.price);
    }
  }

}
