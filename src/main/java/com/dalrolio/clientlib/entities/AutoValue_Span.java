/*
 * Holds an immutable pair of Double values, latitudeDelta and longitudeDelta, and both are
 * required. The nested Builder collects them, and build() reports any unset one by name. The
 * private constructor then stores them after repeating the null checks. Equality and hashing use
 * both values.
 */
package com.dalrolio.clientlib.entities;

final class AutoValue_Span extends Span {

  private final Double latitudeDelta;
  private final Double longitudeDelta;

  private AutoValue_Span(
      Double latitudeDelta,
      Double longitudeDelta) {
    // No range is enforced, so negative, zero, infinite and NaN values are all accepted.
    if (latitudeDelta == null) {
      throw new NullPointerException("Null latitudeDelta");
    }
    this.latitudeDelta = latitudeDelta;
    if (longitudeDelta == null) {
      throw new NullPointerException("Null longitudeDelta");
    }
    this.longitudeDelta = longitudeDelta;
  }

  @Override
  public Double latitudeDelta() {
    return latitudeDelta;
  }

  @Override
  public Double longitudeDelta() {
    return longitudeDelta;
  }

  @Override
  public String toString() {
    return "Span{"
        + "latitudeDelta=" + latitudeDelta + ", "
        + "longitudeDelta=" + longitudeDelta
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof Span) {
      Span that = (Span) o;
      // Double.equals compares bit patterns, so here NaN equals NaN while 0.0 and -0.0 are not
      // equal, unlike the primitive == test.
      return (this.latitudeDelta.equals(that.latitudeDelta()))
           && (this.longitudeDelta.equals(that.longitudeDelta()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Starting from 1, the hash is ((1000003 ^ latitudeDelta.hashCode()) * 1000003) ^
    // longitudeDelta.hashCode(), in int arithmetic that wraps on overflow. Swapping the two values
    // therefore usually gives a different hash.
    int h = 1;
    h *= 1000003;
    h ^= this.latitudeDelta.hashCode();
    h *= 1000003;
    h ^= this.longitudeDelta.hashCode();
    return h;
  }

  static final class Builder extends Span.Builder {
    private Double latitudeDelta;
    private Double longitudeDelta;
    Builder() {
    }
    Builder(Span source) {
      this.latitudeDelta = source.latitudeDelta();
      this.longitudeDelta = source.longitudeDelta();
    }
    @Override
    public Span.Builder latitudeDelta(Double latitudeDelta) {
      this.latitudeDelta = latitudeDelta;
      return this;
    }
    @Override
    public Span.Builder longitudeDelta(Double longitudeDelta) {
      this.longitudeDelta = longitudeDelta;
      return this;
    }
    @Override
    public Span build() {
      // Setting only latitudeDelta yields "Missing required properties: longitudeDelta".
      String missing = "";
      if (latitudeDelta == null) {
        missing += " latitudeDelta";
      }
      if (longitudeDelta == null) {
        missing += " longitudeDelta";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_Span(
          this.latitudeDelta,
          this.longitudeDelta);
    }
  }

}
