/*
 * Holds an immutable review record in which only id is required and every other value may be null.
 * Values enter through the nested Builder, whose build() rejects a missing id before calling the
 * private constructor. A second Builder constructor copies an existing Review, so one value can be
 * changed and a new instance built. equals and hashCode let a null optional value match only
 * another null, and fold each value into the hash in declaration order.
 */
package com.dalrolio.clientlib.entities;

final class AutoValue_Review extends Review {

  private final String id;
  private final String excerpt;
  private final Double rating;
  private final String ratingImageUrl;
  private final String ratingImageLargeUrl;
  private final String ratingImageSmallUrl;
  private final Long timeCreated;
  private final User user;

  private AutoValue_Review(
      String id,
      String excerpt,
      Double rating,
      String ratingImageUrl,
      String ratingImageLargeUrl,
      String ratingImageSmallUrl,
      Long timeCreated,
      User user) {
    // id is the only required value; the rest are stored as given, including null.
    if (id == null) {
      throw new NullPointerException("Null id");
    }
    this.id = id;
    this.excerpt = excerpt;
    this.rating = rating;
    this.ratingImageUrl = ratingImageUrl;
    this.ratingImageLargeUrl = ratingImageLargeUrl;
    this.ratingImageSmallUrl = ratingImageSmallUrl;
    this.timeCreated = timeCreated;
    this.user = user;
  }

  @Override
  public String id() {
    return id;
  }

  @Override
  public String excerpt() {
    return excerpt;
  }

  @Override
  public Double rating() {
    return rating;
  }

  @Override
  public String ratingImageUrl() {
    return ratingImageUrl;
  }

  @Override
  public String ratingImageLargeUrl() {
    return ratingImageLargeUrl;
  }

  @Override
  public String ratingImageSmallUrl() {
    return ratingImageSmallUrl;
  }

  @Override
  public Long timeCreated() {
    return timeCreated;
  }

  @Override
  public User user() {
    return user;
  }

  /**
   * Null optional values print as the word "null", since string concatenation turns a null
   * reference into that text.
   */
  @Override
  public String toString() {
    return "Review{"
        + "id=" + id + ", "
        + "excerpt=" + excerpt + ", "
        + "rating=" + rating + ", "
        + "ratingImageUrl=" + ratingImageUrl + ", "
        + "ratingImageLargeUrl=" + ratingImageLargeUrl + ", "
        + "ratingImageSmallUrl=" + ratingImageSmallUrl + ", "
        + "timeCreated=" + timeCreated + ", "
        + "user=" + user
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof Review) {
      Review that = (Review) o;
      // id is compared directly since it is never null. Each optional value is null-checked first,
      // so two reviews with null excerpts match on that value, while null against a non-null
      // string does not.
      return (this.id.equals(that.id()))
           && ((this.excerpt == null) ? (that.excerpt() == null) : this.excerpt.equals(that.excerpt()))
           && ((this.rating == null) ? (that.rating() == null) : this.rating.equals(that.rating()))
           && ((this.ratingImageUrl == null) ? (that.ratingImageUrl() == null) : this.ratingImageUrl.equals(that.ratingImageUrl()))
           && ((this.ratingImageLargeUrl == null) ? (that.ratingImageLargeUrl() == null) : this.ratingImageLargeUrl.equals(that.ratingImageLargeUrl()))
           && ((this.ratingImageSmallUrl == null) ? (that.ratingImageSmallUrl() == null) : this.ratingImageSmallUrl.equals(that.ratingImageSmallUrl()))
           && ((this.timeCreated == null) ? (that.timeCreated() == null) : this.timeCreated.equals(that.timeCreated()))
           && ((this.user == null) ? (that.user() == null) : this.user.equals(that.user()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Each step multiplies the running value by 1000003 and XORs in the next value's hash, using 0
    // for a null optional. Starting from 1, the first step gives 1000003 ^ id.hashCode(), so order
    // matters. The same values as equals are used, so equal reviews hash alike.
    int h = 1;
    h *= 1000003;
    h ^= this.id.hashCode();
    h *= 1000003;
    h ^= (excerpt == null) ? 0 : this.excerpt.hashCode();
    h *= 1000003;
    h ^= (rating == null) ? 0 : this.rating.hashCode();
    h *= 1000003;
    h ^= (ratingImageUrl == null) ? 0 : this.ratingImageUrl.hashCode();
    h *= 1000003;
    h ^= (ratingImageLargeUrl == null) ? 0 : this.ratingImageLargeUrl.hashCode();
    h *= 1000003;
    h ^= (ratingImageSmallUrl == null) ? 0 : this.ratingImageSmallUrl.hashCode();
    h *= 1000003;
    h ^= (timeCreated == null) ? 0 : this.timeCreated.hashCode();
    h *= 1000003;
    h ^= (user == null) ? 0 : this.user.hashCode();
    return h;
  }

  static final class Builder extends Review.Builder {
    private String id;
    private String excerpt;
    private Double rating;
    private String ratingImageUrl;
    private String ratingImageLargeUrl;
    private String ratingImageSmallUrl;
    private Long timeCreated;
    private User user;
    Builder() {
    }
    /**
     * Copies every value from source. Calling one setter and then build() gives a new review that
     * differs only in that value, without touching source.
     */
    Builder(Review source) {
      this.id = source.id();
      this.excerpt = source.excerpt();
      this.rating = source.rating();
      this.ratingImageUrl = source.ratingImageUrl();
      this.ratingImageLargeUrl = source.ratingImageLargeUrl();
      this.ratingImageSmallUrl = source.ratingImageSmallUrl();
      this.timeCreated = source.timeCreated();
      this.user = source.user();
    }
    /**
     * Setters return this so calls can be chained. A null passed here is accepted and is only
     * checked for id, in build().
     */
    @Override
    public Review.Builder id(String id) {
      this.id = id;
      return this;
    }
    @Override
    public Review.Builder excerpt(String excerpt) {
      this.excerpt = excerpt;
      return this;
    }
    @Override
    public Review.Builder rating(Double rating) {
      this.rating = rating;
      return this;
    }
    @Override
    public Review.Builder ratingImageUrl(String ratingImageUrl) {
      this.ratingImageUrl = ratingImageUrl;
      return this;
    }
    @Override
    public Review.Builder ratingImageLargeUrl(String ratingImageLargeUrl) {
      this.ratingImageLargeUrl = ratingImageLargeUrl;
      return this;
    }
    @Override
    public Review.Builder ratingImageSmallUrl(String ratingImageSmallUrl) {
      this.ratingImageSmallUrl = ratingImageSmallUrl;
      return this;
    }
    @Override
    public Review.Builder timeCreated(Long timeCreated) {
      this.timeCreated = timeCreated;
      return this;
    }
    @Override
    public Review.Builder user(User user) {
      this.user = user;
      return this;
    }
    @Override
    public Review build() {
      // Only id is checked, so a builder with just id set builds a review whose other values are
      // all null. With no id the message is "Missing required properties: id".
      String missing = "";
      if (id == null) {
        missing += " id";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_Review(
          this.id,
          this.excerpt,
          this.rating,
          this.ratingImageUrl,
          this.ratingImageLargeUrl,
          this.ratingImageSmallUrl,
          this.timeCreated,
          this.user);
    }
  }

}
