/*
 * Holds the south-west and north-east latitude and longitude of a box as an immutable value whose
 * equality and hash depend on all four numbers. Instances are made through the nested Builder: its
 * setters only store values, and build() checks that all four are set before calling the private
 * constructor. The constructor repeats the null checks, so every instance has four non-null
 * fields.
 */
package com.dalrolio.clientlib.entities.options;

final class AutoValue_BoundingBoxOptions extends BoundingBoxOptions {

  private final Double swLatitude;
  private final Double swLongitude;
  private final Double neLatitude;
  private final Double neLongitude;

  private AutoValue_BoundingBoxOptions(
      Double swLatitude,
      Double swLongitude,
      Double neLatitude,
      Double neLongitude) {
    // The Builder has already rejected nulls, but these checks keep the invariant for any other
    // caller of the private constructor, and equals and hashCode rely on it by dereferencing
    // fields without null checks.
    if (swLatitude == null) {
      throw new NullPointerException("Null swLatitude");
    }
    this.swLatitude = swLatitude;
    if (swLongitude == null) {
      throw new NullPointerException("Null swLongitude");
    }
    this.swLongitude = swLongitude;
    if (neLatitude == null) {
      throw new NullPointerException("Null neLatitude");
    }
    this.neLatitude = neLatitude;
    if (neLongitude == null) {
      throw new NullPointerException("Null neLongitude");
    }
    this.neLongitude = neLongitude;
  }

  @Override
  public Double swLatitude() {
    return swLatitude;
  }

  @Override
  public Double swLongitude() {
    return swLongitude;
  }

  @Override
  public Double neLatitude() {
    return neLatitude;
  }

  @Override
  public Double neLongitude() {
    return neLongitude;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Any BoundingBoxOptions is accepted and read through its accessors. Double.equals treats 0.0
    // and -0.0 as different and NaN as equal to itself.
    if (o instanceof BoundingBoxOptions) {
      BoundingBoxOptions that = (BoundingBoxOptions) o;
      return (this.swLatitude.equals(that.swLatitude()))
           && (this.swLongitude.equals(that.swLongitude()))
           && (this.neLatitude.equals(that.neLatitude()))
           && (this.neLongitude.equals(that.neLongitude()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Each step multiplies by 1000003 with int overflow wrapping, then XORs in the next field's
    // hash. Field order therefore matters, and swapping the two corners usually changes the
    // result.
    int h = 1;
    h *= 1000003;
    h ^= swLatitude.hashCode();
    h *= 1000003;
    h ^= swLongitude.hashCode();
    h *= 1000003;
    h ^= neLatitude.hashCode();
    h *= 1000003;
    h ^= neLongitude.hashCode();
    return h;
  }

  static final class Builder extends BoundingBoxOptions.Builder {
    private Double swLatitude;
    private Double swLongitude;
    private Double neLatitude;
    private Double neLongitude;
    Builder() {
    }
    /**
     * Copies an existing box so the caller can change single corners and build a new value.
     */
    Builder(BoundingBoxOptions source) {
      this.swLatitude = source.swLatitude();
      this.swLongitude = source.swLongitude();
      this.neLatitude = source.neLatitude();
      this.neLongitude = source.neLongitude();
    }
    @Override
    public BoundingBoxOptions.Builder swLatitude(Double swLatitude) {
      this.swLatitude = swLatitude;
      return this;
    }
    @Override
    public BoundingBoxOptions.Builder swLongitude(Double swLongitude) {
      this.swLongitude = swLongitude;
      return this;
    }
    @Override
    public BoundingBoxOptions.Builder neLatitude(Double neLatitude) {
      this.neLatitude = neLatitude;
      return this;
    }
    @Override
    public BoundingBoxOptions.Builder neLongitude(Double neLongitude) {
      this.neLongitude = neLongitude;
      return this;
    }
    @Override
    public BoundingBoxOptions build() {
      // Collects the names of every unset property rather than stopping at the first. With only
      // swLatitude and neLongitude set, the message is "Missing required properties: swLongitude
      // neLatitude". Each name carries its own leading space.
      String missing = "";
      if (swLatitude == null) {
        missing += " swLatitude";
      }
      if (swLongitude == null) {
        missing += " swLongitude";
      }
      if (neLatitude == null) {
        missing += " neLatitude";
      }
      if (neLongitude == null) {
        missing += " neLongitude";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_BoundingBoxOptions(
          this.swLatitude,
          this.swLongitude,
          this.neLatitude,
          this.neLongitude);
    }
  }

}
