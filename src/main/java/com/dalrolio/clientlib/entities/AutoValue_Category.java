/*
 * Immutable pair of two required text values, alias and name, created through the nested Builder,
 * which rejects a missing value. Objects compare and hash by both values.
 */
package com.dalrolio.clientlib.entities;

final class AutoValue_Category extends Category {

    private final String alias;
    private final String name;

    /**
     * Private and reached only from build; both arguments must be non-null, which equals and
     * hashCode rely on.
     */
    private AutoValue_Category(
            String alias,
            String name) {
        if (alias == null) {
            throw new NullPointerException("Null alias");
        }
        this.alias = alias;
        if (name == null) {
            throw new NullPointerException("Null name");
        }
        this.name = name;
    }

    @Override
    public String alias() {
        return alias;
    }

    @Override
    public String name() {
        return name;
    }

    @Override
    public String toString() {
        return "Category{"
                + "alias=" + alias + ", "
                + "name=" + name
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Any Category matches when both alias and name are equal, read through the other object's
        // accessors.
        if (o instanceof Category) {
            Category that = (Category) o;
            return (this.alias.equals(that.alias()))
                    && (this.name.equals(that.name()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        int h = 1;
        h *= 1000003;
        // For example, an alias whose hash is 97 gives h = 1000003 XOR 97 = 999970 before name is
        // mixed in.
        h ^= this.alias.hashCode();
        h *= 1000003;
        h ^= this.name.hashCode();
        return h;
    }

    static final class Builder extends Category.Builder {
        private String alias;
        private String name;
        Builder() {
        }
        /**
         * Copies both values from an existing Category so one can be changed and a new one built.
         */
        Builder(Category source) {
            this.alias = source.alias();
            this.name = source.name();
        }
        @Override
        public Category.Builder alias(String alias) {
            this.alias = alias;
            return this;
        }
        @Override
        public Category.Builder name(String name) {
            this.name = name;
            return this;
        }
        /**
         * Lists every absent property at once, so with neither set the message ends in " alias
         * name".
         */
        @Override
        public Category build() {
            String missing = "";
            if (this.alias == null) {
                missing += " alias";
            }
            if (this.name == null) {
                missing += " name";
            }
            if (!missing.isEmpty()) {
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            return new AutoValue_Category(
                    this.alias,
                    this.name);
        }
    }

}
