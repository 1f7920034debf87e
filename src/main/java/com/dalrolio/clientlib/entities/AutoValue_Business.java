/*
 * Immutable record for one business. It holds two required text properties, id and name, plus 24
 * optional ones that may be null: lists of categories, deals, gift certificates and reviews, a
 * location, numeric distance, rating and review count, flags, and assorted text and URL values.
 * Objects of this class are created only through the nested Builder, whose setters collect values
 * and whose build call checks that id and name are set before calling the private constructor.
 * Equality and hashing cover all 26 properties, and toString lists each one by name.
 */
package com.dalrolio.clientlib.entities;

import java.util.ArrayList;

/**
 * Final, so no subclass can add state that the value-based equals and hashCode below would ignore;
 * it has no access modifier, so only this package sees it and others use it as a Business.
 */
final class AutoValue_Business extends Business {

    /**
     * Required: never null once constructed, because both build and the constructor reject null,
     * and equals and hashCode call methods on id and name without null checks on that basis.
     */
    private final String id;
    private final String name;
    /**
     * Holds the very list passed to the builder, not a copy, so adding to or removing from that
     * list later changes what categories returns and what equals and hashCode compute; deals,
     * giftCertificates and reviews behave the same way.
     */
    private final ArrayList<Category> categories;
    private final String displayPhone;
    /**
     * Boxed, so null means the value was not supplied, and reading it as a primitive double would
     * throw NullPointerException on null; rating, reviewCount, menuDateUpdated and the two Boolean
     * flags follow the same rule.
     */
    private final Double distance;
    private final String eat24Url;
    private final String imageUrl;
    private final Boolean isClaimed;
    private final Boolean isClosed;
    private final String menuProvider;
    private final Long menuDateUpdated;
    private final String mobileUrl;
    private final String phone;
    private final String reservationUrl;
    private final Integer reviewCount;
    private final String snippetImageUrl;
    private final String snippetText;
    private final String url;
    private final ArrayList<Deal> deals;
    private final ArrayList<GiftCertificate> giftCertificates;
    private final Location location;
    private final Double rating;
    private final String ratingImgUrl;
    private final String ratingImgUrlLarge;
    private final String ratingImgUrlSmall;
    private final ArrayList<Review> reviews;

    /**
     * Private, so only build below can call it; the parameter order must match the argument order
     * in build exactly, since many neighbouring parameters are Strings and a swap would still
     * compile but store values under the wrong names.
     */
    private AutoValue_Business(
            String id,
            String name,
            ArrayList<Category> categories,
            String displayPhone,
            Double distance,
            String eat24Url,
            String imageUrl,
            Boolean isClaimed,
            Boolean isClosed,
            String menuProvider,
            Long menuDateUpdated,
            String mobileUrl,
            String phone,
            String reservationUrl,
            Integer reviewCount,
            String snippetImageUrl,
            String snippetText,
            String url,
            ArrayList<Deal> deals,
            ArrayList<GiftCertificate> giftCertificates,
            Location location,
            Double rating,
            String ratingImgUrl,
            String ratingImgUrlLarge,
            String ratingImgUrlSmall,
            ArrayList<Review> reviews) {
        // Rejects a null id with NullPointerException before any field is set; build already
        // checks this, so the check only matters if another caller inside this class is added.
        if (id == null) {
            throw new NullPointerException("Null id");
        }
        this.id = id;
        if (name == null) {
            throw new NullPointerException("Null name");
        }
        this.name = name;
        // The remaining 24 properties are stored as given, null included, with no range or format
        // checks.
        this.categories = categories;
        this.displayPhone = displayPhone;
        this.distance = distance;
        this.eat24Url = eat24Url;
        this.imageUrl = imageUrl;
        this.isClaimed = isClaimed;
        this.isClosed = isClosed;
        this.menuProvider = menuProvider;
        this.menuDateUpdated = menuDateUpdated;
        this.mobileUrl = mobileUrl;
        this.phone = phone;
        this.reservationUrl = reservationUrl;
        this.reviewCount = reviewCount;
        this.snippetImageUrl = snippetImageUrl;
        this.snippetText = snippetText;
        this.url = url;
        this.deals = deals;
        this.giftCertificates = giftCertificates;
        this.location = location;
        this.rating = rating;
        this.ratingImgUrl = ratingImgUrl;
        this.ratingImgUrlLarge = ratingImgUrlLarge;
        this.ratingImgUrlSmall = ratingImgUrlSmall;
        this.reviews = reviews;
    }

    @Override
    public String id() {
        return id;
    }

    @Override
    public String name() {
        return name;
    }

    /**
     * Returns the stored list itself, so a caller can change this object's contents through it.
     */
    @Override
    public ArrayList<Category> categories() {
        return categories;
    }

    @Override
    public String displayPhone() {
        return displayPhone;
    }

    @Override
    public Double distance() {
        return distance;
    }

    @Override
    public String eat24Url() {
        return eat24Url;
    }

    @Override
    public String imageUrl() {
        return imageUrl;
    }

    /**
     * May return null when the flag was never set, which is distinct from false; isClosed behaves
     * the same.
     */
    @Override
    public Boolean isClaimed() {
        return isClaimed;
    }

    @Override
    public Boolean isClosed() {
        return isClosed;
    }

    @Override
    public String menuProvider() {
        return menuProvider;
    }

    @Override
    public Long menuDateUpdated() {
        return menuDateUpdated;
    }

    @Override
    public String mobileUrl() {
        return mobileUrl;
    }

    @Override
    public String phone() {
        return phone;
    }

    @Override
    public String reservationUrl() {
        return reservationUrl;
    }

    @Override
    public Integer reviewCount() {
        return reviewCount;
    }

    @Override
    public String snippetImageUrl() {
        return snippetImageUrl;
    }

    @Override
    public String snippetText() {
        return snippetText;
    }

    @Override
    public String url() {
        return url;
    }

    @Override
    public ArrayList<Deal> deals() {
        return deals;
    }

    @Override
    public ArrayList<GiftCertificate> giftCertificates() {
        return giftCertificates;
    }

    @Override
    public Location location() {
        return location;
    }

    @Override
    public Double rating() {
        return rating;
    }

    @Override
    public String ratingImgUrl() {
        return ratingImgUrl;
    }

    @Override
    public String ratingImgUrlLarge() {
        return ratingImgUrlLarge;
    }

    @Override
    public String ratingImgUrlSmall() {
        return ratingImgUrlSmall;
    }

    @Override
    public ArrayList<Review> reviews() {
        return reviews;
    }

    /**
     * Lists every property in declaration order; null values print as the word null and lists
     * print through their own toString, so an empty categories list appears as categories=[].
     */
    @Override
    public String toString() {
        return "Business{"
                + "id=" + id + ", "
                + "name=" + name + ", "
                + "categories=" + categories + ", "
                + "displayPhone=" + displayPhone + ", "
                + "distance=" + distance + ", "
                + "eat24Url=" + eat24Url + ", "
                + "imageUrl=" + imageUrl + ", "
                + "isClaimed=" + isClaimed + ", "
                + "isClosed=" + isClosed + ", "
                + "menuProvider=" + menuProvider + ", "
                + "menuDateUpdated=" + menuDateUpdated + ", "
                + "mobileUrl=" + mobileUrl + ", "
                + "phone=" + phone + ", "
                + "reservationUrl=" + reservationUrl + ", "
                + "reviewCount=" + reviewCount + ", "
                + "snippetImageUrl=" + snippetImageUrl + ", "
                + "snippetText=" + snippetText + ", "
                + "url=" + url + ", "
                + "deals=" + deals + ", "
                + "giftCertificates=" + giftCertificates + ", "
                + "location=" + location + ", "
                + "rating=" + rating + ", "
                + "ratingImgUrl=" + ratingImgUrl + ", "
                + "ratingImgUrlLarge=" + ratingImgUrlLarge + ", "
                + "ratingImgUrlSmall=" + ratingImgUrlSmall + ", "
                + "reviews=" + reviews
                + "}";
    }

    /**
     * Accepts any Business, not only this class, and reads the other object's values through its
     * accessors rather than its fields.
     */
    @Override
    public boolean equals(Object o) {
        // The same reference is equal without comparing any fields.
        if (o == this) {
            return true;
        }
        if (o instanceof Business) {
            Business that = (Business) o;
            // id and name are compared directly because they are never null here; every other
            // property counts as equal when both sides are null, or when it is non-null here and
            // equals the other side. The && chain stops at the first mismatch, so the order
            // affects speed only. Double properties use Double.equals, which treats NaN as equal
            // to NaN but 0.0 as different from -0.0.
            return (this.id.equals(that.id()))
                    && (this.name.equals(that.name()))
                    && (this.categories == null ? that.categories() == null : this.categories.equals(that.categories()))
                    && (this.displayPhone == null ? that.displayPhone() == null : this.displayPhone.equals(that.displayPhone()))
                    && (this.distance == null ? that.distance() == null : this.distance.equals(that.distance()))
                    && (this.eat24Url == null ? that.eat24Url() == null : this.eat24Url.equals(that.eat24Url()))
                    && (this.imageUrl == null ? that.imageUrl() == null : this.imageUrl.equals(that.imageUrl()))
                    && (this.isClaimed == null ? that.isClaimed() == null : this.isClaimed.equals(that.isClaimed()))
                    && (this.isClosed == null ? that.isClosed() == null : this.isClosed.equals(that.isClosed()))
                    && (this.menuProvider == null ? that.menuProvider() == null : this.menuProvider.equals(that.menuProvider()))
                    && (this.menuDateUpdated == null ? that.menuDateUpdated() == null : this.menuDateUpdated.equals(that.menuDateUpdated()))
                    && (this.mobileUrl == null ? that.mobileUrl() == null : this.mobileUrl.equals(that.mobileUrl()))
                    && (this.phone == null ? that.phone() == null : this.phone.equals(that.phone()))
                    && (this.reservationUrl == null ? that.reservationUrl() == null : this.reservationUrl.equals(that.reservationUrl()))
                    && (this.reviewCount == null ? that.reviewCount() == null : this.reviewCount.equals(that.reviewCount()))
                    && (this.snippetImageUrl == null ? that.snippetImageUrl() == null : this.snippetImageUrl.equals(that.snippetImageUrl()))
                    && (this.snippetText == null ? that.snippetText() == null : this.snippetText.equals(that.snippetText()))
                    && (this.url == null ? that.url() == null : this.url.equals(that.url()))
                    && (this.deals == null ? that.deals() == null : this.deals.equals(that.deals()))
                    && (this.giftCertificates == null ? that.giftCertificates() == null : this.giftCertificates.equals(that.giftCertificates()))
                    && (this.location == null ? that.location() == null : this.location.equals(that.location()))
                    && (this.rating == null ? that.rating() == null : this.rating.equals(that.rating()))
                    && (this.ratingImgUrl == null ? that.ratingImgUrl() == null : this.ratingImgUrl.equals(that.ratingImgUrl()))
                    && (this.ratingImgUrlLarge == null ? that.ratingImgUrlLarge() == null : this.ratingImgUrlLarge.equals(that.ratingImgUrlLarge()))
                    && (this.ratingImgUrlSmall == null ? that.ratingImgUrlSmall() == null : this.ratingImgUrlSmall.equals(that.ratingImgUrlSmall()))
                    && (this.reviews == null ? that.reviews() == null : this.reviews.equals(that.reviews()));
        }
        // Anything that is not a Business, null included, is unequal.
        return false;
    }

    /**
     * Mixes the same 26 properties that equals compares, so equal objects always get equal hashes.
     */
    @Override
    public int hashCode() {
        // Starts at 1 and, for each property in turn, multiplies by 1000003 and XORs in that
        // property's hash, so position matters and swapping two properties' values usually changes
        // the result.
        int h = 1;
        h *= 1000003;
        // For example, if id were a one-letter string with hash 97, h here becomes 1000003 XOR 97
        // = 999970; later multiplications overflow and wrap in int arithmetic, which only
        // scrambles the bits further.
        h ^= this.id.hashCode();
        h *= 1000003;
        h ^= this.name.hashCode();
        h *= 1000003;
        // A null property contributes 0, the same as a value whose own hash is 0; equals still
        // tells those two apart.
        h ^= (categories == null) ? 0 : this.categories.hashCode();
        h *= 1000003;
        h ^= (displayPhone == null) ? 0 : this.displayPhone.hashCode();
        h *= 1000003;
        h ^= (distance == null) ? 0 : this.distance.hashCode();
        h *= 1000003;
        h ^= (eat24Url == null) ? 0 : this.eat24Url.hashCode();
        h *= 1000003;
        h ^= (imageUrl == null) ? 0 : this.imageUrl.hashCode();
        h *= 1000003;
        h ^= (isClaimed == null) ? 0 : this.isClaimed.hashCode();
        h *= 1000003;
        h ^= (isClosed == null) ? 0 : this.isClosed.hashCode();
        h *= 1000003;
        h ^= (menuProvider == null) ? 0 : this.menuProvider.hashCode();
        h *= 1000003;
        h ^= (menuDateUpdated == null) ? 0 : this.menuDateUpdated.hashCode();
        h *= 1000003;
        h ^= (mobileUrl == null) ? 0 : this.mobileUrl.hashCode();
        h *= 1000003;
        h ^= (phone == null) ? 0 : this.phone.hashCode();
        h *= 1000003;
        h ^= (reservationUrl == null) ? 0 : this.reservationUrl.hashCode();
        h *= 1000003;
        h ^= (reviewCount == null) ? 0 : this.reviewCount.hashCode();
        h *= 1000003;
        h ^= (snippetImageUrl == null) ? 0 : this.snippetImageUrl.hashCode();
        h *= 1000003;
        h ^= (snippetText == null) ? 0 : this.snippetText.hashCode();
        h *= 1000003;
        h ^= (url == null) ? 0 : this.url.hashCode();
        h *= 1000003;
        h ^= (deals == null) ? 0 : this.deals.hashCode();
        h *= 1000003;
        h ^= (giftCertificates == null) ? 0 : this.giftCertificates.hashCode();
        h *= 1000003;
        h ^= (location == null) ? 0 : this.location.hashCode();
        h *= 1000003;
        h ^= (rating == null) ? 0 : this.rating.hashCode();
        h *= 1000003;
        h ^= (ratingImgUrl == null) ? 0 : this.ratingImgUrl.hashCode();
        h *= 1000003;
        h ^= (ratingImgUrlLarge == null) ? 0 : this.ratingImgUrlLarge.hashCode();
        h *= 1000003;
        h ^= (ratingImgUrlSmall == null) ? 0 : this.ratingImgUrlSmall.hashCode();
        h *= 1000003;
        h ^= (reviews == null) ? 0 : this.reviews.hashCode();
        return h;
    }

    /**
     * Mutable collector for the 26 properties; each setter stores its argument, null included, and
     * returns this so calls can be chained, and build turns the current values into an immutable
     * Business. build does not reset the builder, so calling it twice yields two separate but
     * equal objects.
     */
    static final class Builder extends Business.Builder {
        /**
         * Null until set; build fails if this or name is still null.
         */
        private String id;
        private String name;
        private ArrayList<Category> categories;
        private String displayPhone;
        private Double distance;
        private String eat24Url;
        private String imageUrl;
        private Boolean isClaimed;
        private Boolean isClosed;
        private String menuProvider;
        private Long menuDateUpdated;
        private String mobileUrl;
        private String phone;
        private String reservationUrl;
        private Integer reviewCount;
        private String snippetImageUrl;
        private String snippetText;
        private String url;
        private ArrayList<Deal> deals;
        private ArrayList<GiftCertificate> giftCertificates;
        private Location location;
        private Double rating;
        private String ratingImgUrl;
        private String ratingImgUrlLarge;
        private String ratingImgUrlSmall;
        private ArrayList<Review> reviews;
        /**
         * Starts with every property null, so id and name must be set before build.
         */
        Builder() {
        }
        /**
         * Prefills every property from an existing Business, letting a caller change a few values
         * and build a modified copy; lists are taken by reference, so the copy and the source
         * share them.
         */
        Builder(Business source) {
            this.id = source.id();
            this.name = source.name();
            this.categories = source.categories();
            this.displayPhone = source.displayPhone();
            this.distance = source.distance();
            this.eat24Url = source.eat24Url();
            this.imageUrl = source.imageUrl();
            this.isClaimed = source.isClaimed();
            this.isClosed = source.isClosed();
            this.menuProvider = source.menuProvider();
            this.menuDateUpdated = source.menuDateUpdated();
            this.mobileUrl = source.mobileUrl();
            this.phone = source.phone();
            this.reservationUrl = source.reservationUrl();
            this.reviewCount = source.reviewCount();
            this.snippetImageUrl = source.snippetImageUrl();
            this.snippetText = source.snippetText();
            this.url = source.url();
            this.deals = source.deals();
            this.giftCertificates = source.giftCertificates();
            this.location = source.location();
            this.rating = source.rating();
            this.ratingImgUrl = source.ratingImgUrl();
            this.ratingImgUrlLarge = source.ratingImgUrlLarge();
            this.ratingImgUrlSmall = source.ratingImgUrlSmall();
            this.reviews = source.reviews();
        }
        /**
         * Accepts null without complaint; a missing id is reported only when build runs.
         */
        @Override
        public Business.Builder id(String id) {
            this.id = id;
            return this;
        }
        @Override
        public Business.Builder name(String name) {
            this.name = name;
            return this;
        }
        @Override
        public Business.Builder categories(ArrayList<Category> categories) {
            this.categories = categories;
            return this;
        }
        @Override
        public Business.Builder displayPhone(String displayPhone) {
            this.displayPhone = displayPhone;
            return this;
        }
        @Override
        public Business.Builder distance(Double distance) {
            this.distance = distance;
            return this;
        }
        @Override
        public Business.Builder eat24Url(String eat24Url) {
            this.eat24Url = eat24Url;
            return this;
        }
        @Override
        public Business.Builder imageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }
        @Override
        public Business.Builder isClaimed(Boolean isClaimed) {
            this.isClaimed = isClaimed;
            return this;
        }
        @Override
        public Business.Builder isClosed(Boolean isClosed) {
            this.isClosed = isClosed;
            return this;
        }
        @Override
        public Business.Builder menuProvider(String menuProvider) {
            this.menuProvider = menuProvider;
            return this;
        }
        @Override
        public Business.Builder menuDateUpdated(Long menuDateUpdated) {
            this.menuDateUpdated = menuDateUpdated;
            return this;
        }
        @Override
        public Business.Builder mobileUrl(String mobileUrl) {
            this.mobileUrl = mobileUrl;
            return this;
        }
        @Override
        public Business.Builder phone(String phone) {
            this.phone = phone;
            return this;
        }
        @Override
        public Business.Builder reservationUrl(String reservationUrl) {
            this.reservationUrl = reservationUrl;
            return this;
        }
        @Override
        public Business.Builder reviewCount(Integer reviewCount) {
            this.reviewCount = reviewCount;
            return this;
        }
        @Override
        public Business.Builder snippetImageUrl(String snippetImageUrl) {
            this.snippetImageUrl = snippetImageUrl;
            return this;
        }
        @Override
        public Business.Builder snippetText(String snippetText) {
            this.snippetText = snippetText;
            return this;
        }
        @Override
        public Business.Builder url(String url) {
            this.url = url;
            return this;
        }
        /**
         * Stores the list itself; a null list and an empty list are kept distinct, and equals
         * treats them as different.
         */
        @Override
        public Business.Builder deals(ArrayList<Deal> deals) {
            this.deals = deals;
            return this;
        }
        @Override
        public Business.Builder giftCertificates(ArrayList<GiftCertificate> giftCertificates) {
            this.giftCertificates = giftCertificates;
            return this;
        }
        @Override
        public Business.Builder location(Location location) {
            this.location = location;
            return this;
        }
        @Override
        public Business.Builder rating(Double rating) {
            this.rating = rating;
            return this;
        }
        @Override
        public Business.Builder ratingImgUrl(String ratingImgUrl) {
            this.ratingImgUrl = ratingImgUrl;
            return this;
        }
        @Override
        public Business.Builder ratingImgUrlLarge(String ratingImgUrlLarge) {
            this.ratingImgUrlLarge = ratingImgUrlLarge;
            return this;
        }
        @Override
        public Business.Builder ratingImgUrlSmall(String ratingImgUrlSmall) {
            this.ratingImgUrlSmall = ratingImgUrlSmall;
            return this;
        }
        @Override
        public Business.Builder reviews(ArrayList<Review> reviews) {
            this.reviews = reviews;
            return this;
        }
        /**
         * Checks both required properties and reports every missing one at once rather than
         * stopping at the first.
         */
        @Override
        public Business build() {
            // Each missing name is appended with a leading space, so with both absent the message
            // reads Missing required properties: id name.
            String missing = "";
            if (this.id == null) {
                missing += " id";
            }
            if (this.name == null) {
                missing += " name";
            }
            // An incomplete builder gives IllegalStateException and no object; a builder with both
            // values set goes straight on to the constructor.
            if (!missing.isEmpty()) {
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            // Passes the builder's current references; later setter calls on the builder replace
            // its own references and leave this object untouched, but changes made inside a shared
            // list affect both.
            return new AutoValue_Business(
                    this.id,
                    this.name,
                    this.categories,
                    this.displayPhone,
                    this.distance,
                    this.eat24Url,
                    this.imageUrl,
                    this.isClaimed,
                    this.isClosed,
                    this.menuProvider,
                    this.menuDateUpdated,
                    this.mobileUrl,
                    this.phone,
                    this.reservationUrl,
                    this.reviewCount,
                    this.snippetImageUrl,
                    this.snippetText,
                    this.url,
                    this.deals,
                    this.giftCertificates,
                    this.location,
                    this.rating,
                    this.ratingImgUrl,
                    this.ratingImgUrlLarge,
                    this.ratingImgUrlSmall,
                    this.reviews);
        }
    }

}
