/*
 * Holds an immutable search result made of a business list, a region and a total. The list and
 * total are required, and the region may be null. The nested Builder gathers the three values,
 * build() reports any missing required ones, and the private constructor stores them. The list is
 * kept by reference rather than copied, so whoever passed it in still shares it.
 */
package com.dalrolio.clientlib.entities;

import java.util.ArrayList;

final class AutoValue_SearchResponse extends SearchResponse {

  private final ArrayList<Business> businesses;
  private final Region region;
  private final Integer total;

  private AutoValue_SearchResponse(
      ArrayList<Business> businesses,
      Region region,
      Integer total) {
    // The region is stored even when null, while the other two values are checked.
    if (businesses == null) {
      throw new NullPointerException("Null businesses");
    }
    this.businesses = businesses;
    this.region = region;
    if (total == null) {
      throw new NullPointerException("Null total");
    }
    this.total = total;
  }

  @Override
  public ArrayList<Business> businesses() {
    return businesses;
  }

  @Override
  public Region region() {
    return region;
  }

  @Override
  public Integer total() {
    return total;
  }

  @Override
  public String toString() {
    return "SearchResponse{"
        + "businesses=" + businesses + ", "
        + "region=" + region + ", "
        + "total=" + total
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof SearchResponse) {
      SearchResponse that = (SearchResponse) o;
      // The lists are compared with ArrayList.equals, which checks for the same elements in the
      // same order. The region uses a null-aware comparison.
      return (this.businesses.equals(that.businesses()))
           && ((this.region == null) ? (that.region() == null) : this.region.equals(that.region()))
           && (this.total.equals(that.total()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    // The list's hash is computed from its current elements, so changing the shared list after
    // this object is used as a map key changes this value.
    h ^= this.businesses.hashCode();
    h *= 1000003;
    h ^= (region == null) ? 0 : this.region.hashCode();
    h *= 1000003;
    h ^= this.total.hashCode();
    return h;
  }

  static final class Builder extends SearchResponse.Builder {
    private ArrayList<Business> businesses;
    private Region region;
    private Integer total;
    Builder() {
    }
    Builder(SearchResponse source) {
      this.businesses = source.businesses();
      this.region = source.region();
      this.total = source.total();
    }
    @Override
    public SearchResponse.Builder businesses(ArrayList<Business> businesses) {
      this.businesses = businesses;
      return this;
    }
    @Override
    public SearchResponse.Builder region(Region region) {
      this.region = region;
      return this;
    }
    @Override
    public SearchResponse.Builder total(Integer total) {
      this.total = total;
      return this;
    }
    @Override
    public SearchResponse build() {
      // With neither list nor total set, the message reads "Missing required properties:
      // businesses total". An empty list counts as set.
      String missing = "";
      if (businesses == null) {
        missing += " businesses";
      }
      if (total == null) {
        missing += " total";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_SearchResponse(
          this.businesses,
          this.region,
          this.total);
    }
  }

}
