/*
 * Holds an immutable user record whose id is required and whose imageUrl and name may be null. The
 * nested Builder sets values by chained calls or copies them from an existing User, and build()
 * refuses to proceed without an id. equals and hashCode cover all three values, and a null matches
 * only another null.
 */
package com.dalrolio.clientlib.entities;

final class AutoValue_User extends User {

  private final String id;
  private final String imageUrl;
  private final String name;

  private AutoValue_User(
      String id,
      String imageUrl,
      String name) {
    // A missing id stops construction; imageUrl and name are stored as given.
    if (id == null) {
      throw new NullPointerException("Null id");
    }
    this.id = id;
    this.imageUrl = imageUrl;
    this.name = name;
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
  public String name() {
    return name;
  }

  @Override
  public String toString() {
    return "User{"
        + "id=" + id + ", "
        + "imageUrl=" + imageUrl + ", "
        + "name=" + name
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof User) {
      User that = (User) o;
      // Every value is compared, not the id alone, so two users with the same id but different
      // names are not equal.
      return (this.id.equals(that.id()))
           && ((this.imageUrl == null) ? (that.imageUrl() == null) : this.imageUrl.equals(that.imageUrl()))
           && ((this.name == null) ? (that.name() == null) : this.name.equals(that.name()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    h ^= this.id.hashCode();
    h *= 1000003;
    // A null optional value contributes 0, so the hash only needs id to be non-null. It uses the
    // same values, in the same order, as equals, so equal users hash alike.
    h ^= (imageUrl == null) ? 0 : this.imageUrl.hashCode();
    h *= 1000003;
    h ^= (name == null) ? 0 : this.name.hashCode();
    return h;
  }

  static final class Builder extends User.Builder {
    private String id;
    private String imageUrl;
    private String name;
    Builder() {
    }
    Builder(User source) {
      this.id = source.id();
      this.imageUrl = source.imageUrl();
      this.name = source.name();
    }
    @Override
    public User.Builder id(String id) {
      this.id = id;
      return this;
    }
    @Override
    public User.Builder imageUrl(String imageUrl) {
      this.imageUrl = imageUrl;
      return this;
    }
    @Override
    public User.Builder name(String name) {
      this.name = name;
      return this;
    }
    @Override
    public User build() {
      String missing = "";
      if (id == null) {
        missing += " id";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_User(
          this.id,
          this.imageUrl,
          this.name);
    }
  }

}
