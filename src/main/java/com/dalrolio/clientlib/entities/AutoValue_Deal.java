/*
 * Holds the twelve properties of a deal as final fields and gives them back through accessors. It
 * also supplies value-based toString, equals and hashCode over those fields. The nested Builder
 * collects values in mutable fields, and build() passes them to the private constructor. No
 * property is required, so a Deal can be built with any mix of null fields; equals, hashCode and
 * toString all treat null as an ordinary value.
 */
package com.dalrolio.clientlib.entities;

import java.util.ArrayList;

final class AutoValue_Deal extends Deal {

  /**
   * None of these fields is checked by the constructor or by build(), so each accessor may return
   * null.
   */
  private final String additionalRestrictions;
  private final String currencyCode;
  private final String id;
  private final String imageUrl;
  private final String importantRestrictions;
  private final Boolean isPopular;
  /**
   * The list reference is stored exactly as passed in. Later changes to that ArrayList therefore
   * show up in options(), toString(), equals and hashCode of this Deal.
   */
  private final ArrayList<DealOption> options;
  private final Long timeEnd;
  private final Long timeStart;
  private final String title;
  private final String url;
  private final String whatYouGet;

  /**
   * Private, so the only way in is Builder.build(); the arguments must follow the field order,
   * because each slot is assigned by position.
   */
  private AutoValue_Deal(
      String additionalRestrictions,
      String currencyCode,
      String id,
      String imageUrl,
      String importantRestrictions,
      Boolean isPopular,
      ArrayList<DealOption> options,
      Long timeEnd,
      Long timeStart,
      String title,
      String url,
      String whatYouGet) {
    this.additionalRestrictions = additionalRestrictions;
    this.currencyCode = currencyCode;
    this.id = id;
    this.imageUrl = imageUrl;
    this.importantRestrictions = importantRestrictions;
    this.isPopular = isPopular;
    this.options = options;
    this.timeEnd = timeEnd;
    this.timeStart = timeStart;
    this.title = title;
    this.url = url;
    this.whatYouGet = whatYouGet;
  }

  @Override
  public String additionalRestrictions() {
    return additionalRestrictions;
  }

  @Override
  public String currencyCode() {
    return currencyCode;
  }

  @Override
  public String id() {
    return id;
  }

  @Override
  public String imageUrl() {
    return imageUrl;
  }

  @Override
  public String importantRestrictions() {
    return importantRestrictions;
  }

  @Override
  public Boolean isPopular() {
    return isPopular;
  }

  @Override
  public ArrayList<DealOption> options() {
    return options;
  }

  @Override
  public Long timeEnd() {
    return timeEnd;
  }

  @Override
  public Long timeStart() {
    return timeStart;
  }

  @Override
  public String title() {
    return title;
  }

  @Override
  public String url() {
    return url;
  }

  @Override
  public String whatYouGet() {
    return whatYouGet;
  }

  @Override
  public String toString() {
    // Fields appear in declaration order. A null field prints as "null" through string
    // concatenation, and options uses ArrayList's own toString.
    return "Deal{"
        + "additionalRestrictions=" + additionalRestrictions + ", "
        + "currencyCode=" + currencyCode + ", "
        + "id=" + id + ", "
        + "imageUrl=" + imageUrl + ", "
        + "importantRestrictions=" + importantRestrictions + ", "
        + "isPopular=" + isPopular + ", "
        + "options=" + options + ", "
        + "timeEnd=" + timeEnd + ", "
        + "timeStart=" + timeStart + ", "
        + "title=" + title + ", "
        + "url=" + url + ", "
        + "whatYouGet=" + whatYouGet
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Accepts any Deal, not only this class, and reads the other side through its accessors.
    // Another Deal subclass with the same values therefore compares equal.
    if (o instanceof Deal) {
      Deal that = (Deal) o;
      // Each pair matches when both are null or when equals holds. The && chain stops at the first
      // field that differs, so later fields are not read.
      return ((this.additionalRestrictions == null) ? (that.additionalRestrictions() == null) : this.additionalRestrictions.equals(that.additionalRestrictions()))
           && ((this.currencyCode == null) ? (that.currencyCode() == null) : this.currencyCode.equals(that.currencyCode()))
           && ((this.id == null) ? (that.id() == null) : this.id.equals(that.id()))
           && ((this.imageUrl == null) ? (that.imageUrl() == null) : this.imageUrl.equals(that.imageUrl()))
           && ((this.importantRestrictions == null) ? (that.importantRestrictions() == null) : this.importantRestrictions.equals(that.importantRestrictions()))
           && ((this.isPopular == null) ? (that.isPopular() == null) : this.isPopular.equals(that.isPopular()))
           && ((this.options == null) ? (that.options() == null) : this.options.equals(that.options()))
           && ((this.timeEnd == null) ? (that.timeEnd() == null) : this.timeEnd.equals(that.timeEnd()))
           && ((this.timeStart == null) ? (that.timeStart() == null) : this.timeStart.equals(that.timeStart()))
           && ((this.title == null) ? (that.title() == null) : this.title.equals(that.title()))
           && ((this.url == null) ? (that.url() == null) : this.url.equals(that.url()))
           && ((this.whatYouGet == null) ? (that.whatYouGet() == null) : this.whatYouGet.equals(that.whatYouGet()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Starts at 1, then for each field in declaration order multiplies by 1000003 and XORs in that
    // field's hash, using 0 for null. Int overflow wraps silently. Because the fields mirror the
    // ones equals compares, equal Deals get equal hashes; swapping two fields' values gives a
    // different hash because the multiply happens between them.
    int h = 1;
    h *= 1000003;
    h ^= (additionalRestrictions == null) ? 0 : this.additionalRestrictions.hashCode();
    h *= 1000003;
    h ^= (currencyCode == null) ? 0 : this.currencyCode.hashCode();
    h *= 1000003;
    h ^= (id == null) ? 0 : this.id.hashCode();
    h *= 1000003;
    h ^= (imageUrl == null) ? 0 : this.imageUrl.hashCode();
    h *= 1000003;
    h ^= (importantRestrictions == null) ? 0 : this.importantRestrictions.hashCode();
    h *= 1000003;
    h ^= (isPopular == null) ? 0 : this.isPopular.hashCode();
    h *= 1000003;
    h ^= (options == null) ? 0 : this.options.hashCode();
    h *= 1000003;
    h ^= (timeEnd == null) ? 0 : this.timeEnd.hashCode();
    h *= 1000003;
    h ^= (timeStart == null) ? 0 : this.timeStart.hashCode();
    h *= 1000003;
    h ^= (title == null) ? 0 : this.title.hashCode();
    h *= 1000003;
    h ^= (url == null) ? 0 : this.url.hashCode();
    h *= 1000003;
    h ^= (whatYouGet == null) ? 0 : this.whatYouGet.hashCode();
    return h;
  }

  /**
   * Setters overwrite one field and return this for chaining. build() can be called more than
   * once; each call makes a new Deal from the current values and leaves the builder unchanged.
   */
  static final class Builder extends Deal.Builder {
    private String additionalRestrictions;
    private String currencyCode;
    private String id;
    private String imageUrl;
    private String importantRestrictions;
    private Boolean isPopular;
    private ArrayList<DealOption> options;
    private Long timeEnd;
    private Long timeStart;
    private String title;
    private String url;
    private String whatYouGet;
    Builder() {
    }
    /**
     * Starts from an existing Deal so only some fields need changing. The options list is taken by
     * reference, so the source and any Deal built from here share the same ArrayList.
     */
    Builder(Deal source) {
      this.additionalRestrictions = source.additionalRestrictions();
      this.currencyCode = source.currencyCode();
      this.id = source.id();
      this.imageUrl = source.imageUrl();
      this.importantRestrictions = source.importantRestrictions();
      this.isPopular = source.isPopular();
      this.options = source.options();
      this.timeEnd = source.timeEnd();
      this.timeStart = source.timeStart();
      this.title = source.title();
      this.url = source.url();
      this.whatYouGet = source.whatYouGet();
    }
    @Override
    public Deal.Builder additionalRestrictions(String additionalRestrictions) {
      this.additionalRestrictions = additionalRestrictions;
      return this;
    }
    @Override
    public Deal.Builder currencyCode(String currencyCode) {
      this.currencyCode = currencyCode;
      return this;
    }
    @Override
    public Deal.Builder id(String id) {
      this.id = id;
      return this;
    }
    @Override
    public Deal.Builder imageUrl(String imageUrl) {
      this.imageUrl = imageUrl;
      return this;
    }
    @Override
    public Deal.Builder importantRestrictions(String importantRestrictions) {
      this.importantRestrictions = importantRestrictions;
      return this;
    }
    @Override
    public Deal.Builder isPopular(Boolean isPopular) {
      this.isPopular = isPopular;
      return this;
    }
    @Override
    public Deal.Builder options(ArrayList<DealOption> options) {
      this.options = options;
      return this;
    }
    @Override
    public Deal.Builder timeEnd(Long timeEnd) {
      this.timeEnd = timeEnd;
      return this;
    }
    @Override
    public Deal.Builder timeStart(Long timeStart) {
      this.timeStart = timeStart;
      return this;
    }
    @Override
    public Deal.Builder title(String title) {
      this.title = title;
      return this;
    }
    @Override
    public Deal.Builder url(String url) {
      this.url = url;
      return this;
    }
    @Override
    public Deal.Builder whatYouGet(String whatYouGet) {
      this.whatYouGet = whatYouGet;
      return this;
    }
    @Override
    public Deal build() {
      return new AutoValue_Deal(
          this.additionalRestrictions,
          this.currencyCode,
          this.id,
          this.imageUrl,
          this.importantRestrictions,
          this.isPopular,
          this.options,
          this.timeEnd,
          this.timeStart,
          this.title,
          this.url,
          this.whatYouGet);
    }
  }

}
