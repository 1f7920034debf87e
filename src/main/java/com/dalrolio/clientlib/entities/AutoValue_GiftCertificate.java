/*
 * Holds six gift certificate properties as a value object with a Builder, in which id is the only
 * required property. build() checks id first and throws IllegalStateException naming it, and the
 * private constructor rejects a null id with NullPointerException. Because id is then known to be
 * non-null, equals and hashCode use it without null checks, while the other five fields are
 * compared and hashed null-tolerantly.
 */
package com.dalrolio.clientlib.entities;

import java.util.ArrayList;

final class AutoValue_GiftCertificate extends GiftCertificate {

  private final String id;
  private final String currencyCode;
  private final String imageUrl;
  private final String unusedBalances;
  private final String url;
  /**
   * Stored as the caller's own ArrayList reference, so later edits to that list change what
   * options(), equals and hashCode see.
   */
  private final ArrayList<GiftCertificateOption> options;

  private AutoValue_GiftCertificate(
      String id,
      String currencyCode,
      String imageUrl,
      String unusedBalances,
      String url,
      ArrayList<GiftCertificateOption> options) {
    // Reached through build() only after its own id check has passed, so there the
    // IllegalStateException comes first.
    if (id == null) {
      throw new NullPointerException("Null id");
    }
    this.id = id;
    this.currencyCode = currencyCode;
    this.imageUrl = imageUrl;
    this.unusedBalances = unusedBalances;
    this.url = url;
    this.options = options;
  }

  @Override
  public String id() {
    return id;
  }

  @Override
  public String currencyCode() {
    return currencyCode;
  }

  @Override
  public String imageUrl() {
    return imageUrl;
  }

  @Override
  public String unusedBalances() {
    return unusedBalances;
  }

  @Override
  public String url() {
    return url;
  }

  @Override
  public ArrayList<GiftCertificateOption> options() {
    return options;
  }

  @Override
  public String toString() {
    return "GiftCertificate{"
        + "id=" + id + ", "
        + "currencyCode=" + currencyCode + ", "
        + "imageUrl=" + imageUrl + ", "
        + "unusedBalances=" + unusedBalances + ", "
        + "url=" + url + ", "
        + "options=" + options
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Any GiftCertificate implementation can match, since the other side is read through
    // accessors.
    if (o instanceof GiftCertificate) {
      GiftCertificate that = (GiftCertificate) o;
      // this.id cannot be null here. If that.id() returns null, String.equals gives false rather
      // than throwing.
      return (this.id.equals(that.id()))
           && ((this.currencyCode == null) ? (that.currencyCode() == null) : this.currencyCode.equals(that.currencyCode()))
           && ((this.imageUrl == null) ? (that.imageUrl() == null) : this.imageUrl.equals(that.imageUrl()))
           && ((this.unusedBalances == null) ? (that.unusedBalances() == null) : this.unusedBalances.equals(that.unusedBalances()))
           && ((this.url == null) ? (that.url() == null) : this.url.equals(that.url()))
           && ((this.options == null) ? (that.options() == null) : this.options.equals(that.options()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    // No null branch is needed because the constructor refused a null id; the remaining fields use
    // 0 for null as usual.
    h ^= this.id.hashCode();
    h *= 1000003;
    h ^= (currencyCode == null) ? 0 : this.currencyCode.hashCode();
    h *= 1000003;
    h ^= (imageUrl == null) ? 0 : this.imageUrl.hashCode();
    h *= 1000003;
    h ^= (unusedBalances == null) ? 0 : this.unusedBalances.hashCode();
    h *= 1000003;
    h ^= (url == null) ? 0 : this.url.hashCode();
    h *= 1000003;
    h ^= (options == null) ? 0 : this.options.hashCode();
    return h;
  }

  static final class Builder extends GiftCertificate.Builder {
    private String id;
    private String currencyCode;
    private String imageUrl;
    private String unusedBalances;
    private String url;
    private ArrayList<GiftCertificateOption> options;
    Builder() {
    }
    /**
     * Copies every field from an existing certificate, sharing its options list, so a changed copy
     * can be built.
     */
    Builder(GiftCertificate source) {
      this.id = source.id();
      this.currencyCode = source.currencyCode();
      this.imageUrl = source.imageUrl();
      this.unusedBalances = source.unusedBalances();
      this.url = source.url();
      this.options = source.options();
    }
    @Override
    public GiftCertificate.Builder id(String id) {
      this.id = id;
      return this;
    }
    @Override
    public GiftCertificate.Builder currencyCode(String currencyCode) {
      this.currencyCode = currencyCode;
      return this;
    }
    @Override
    public GiftCertificate.Builder imageUrl(String imageUrl) {
      this.imageUrl = imageUrl;
      return this;
    }
    @Override
    public GiftCertificate.Builder unusedBalances(String unusedBalances) {
      this.unusedBalances = unusedBalances;
      return this;
    }
    @Override
    public GiftCertificate.Builder url(String url) {
      this.url = url;
      return this;
    }
    @Override
    public GiftCertificate.Builder options(ArrayList<GiftCertificateOption> options) {
      this.options = options;
      return this;
    }
    @Override
    public GiftCertificate build() {
      // Names of unset required properties are appended, each with a leading space. With id unset,
      // the message reads "Missing required properties: id".
      String missing = "";
      if (this.id == null) {
        missing += " id";
      }
      // An empty string means nothing was missing, so construction goes ahead.
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_GiftCertificate(
          this.id,
          this.currencyCode,
          this.imageUrl,
          this.unusedBalances,
          this.url,
          this.options);
    }
  }

}
