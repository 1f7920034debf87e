/*
 * Holds an immutable pair of a Coordinate center and a Span span, and both are required. The
 * nested Builder collects the two values through chained setters. Its build() checks that neither
 * is missing and only then calls the private constructor, which repeats the null checks. Equality
 * and hashing combine both values in the same order.
 */
package com.dalrolio.clientlib.entities;

final class AutoValue_Region extends Region {

  private final Coordinate center;
  private final Span span;

  private AutoValue_Region(
      Coordinate center,
      Span span) {
    // These checks guard direct construction. Through build() they never fire, because missing
    // values are reported there first.
    if (center == null) {
      throw new NullPointerException("Null center");
    }
    this.center = center;
    if (span == null) {
      throw new NullPointerException("Null span");
    }
    this.span = span;
  }

  @Override
  public Coordinate center() {
    return center;
  }

  @Override
  public Span span() {
    return span;
  }

  @Override
  public String toString() {
    return "Region{"
        + "center=" + center + ", "
        + "span=" + span
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Compares through the other object's accessors, so any Region with an equal center and span
    // counts as equal, not only this class.
    if (o instanceof Region) {
      Region that = (Region) o;
      return (this.center.equals(that.center()))
           && (this.span.equals(that.span()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    h ^= this.center.hashCode();
    h *= 1000003;
    h ^= this.span.hashCode();
    return h;
  }

  static final class Builder extends Region.Builder {
    private Coordinate center;
    private Span span;
    Builder() {
    }
    Builder(Region source) {
      this.center = source.center();
      this.span = source.span();
    }
    @Override
    public Region.Builder center(Coordinate center) {
      this.center = center;
      return this;
    }
    @Override
    public Region.Builder span(Span span) {
      this.span = span;
      return this;
    }
    @Override
    public Region build() {
      // Names of unset properties are appended with a leading space, so with neither set the
      // message ends "Missing required properties: center span".
      String missing = "";
      if (center == null) {
        missing += " center";
      }
      if (span == null) {
        missing += " span";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_Region(
          this.center,
          this.span);
    }
  }

}
