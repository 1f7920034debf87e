/*
 * Maps a review row in the reviews table, with syncing turned off. A row holds the text, the
 * reviewer's name, gender and photo parts, a review photo and a creation time in milliseconds.
 * Helpers join the stored parts into photo URLs and a display name and format the creation time as
 * a date, and findAll lists reviews newest first.
 */
package gt.outlier.nutritionist.entity;

import android.content.Context;

import gt.outlier.nutritionist.db.BaseEntity;
import gt.outlier.nutritionist.db.EntityModel;
import gt.outlier.nutritionist.db.MapField;
import gt.outlier.nutritionist.db.MapTable;
import gt.outlier.nutritionist.services.H;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Review model
 */
@MapTable(name = "reviews", sync = false)
public class Review extends BaseEntity {

    public static EntityModel<Review> model() {
        return EntityModel.get(Review.class);
    }

    @MapField(name = "text", type = 6)
    private String mText;

    @MapField(name = "user_first_name", type = 6)
    private String mUserFirstName;

    @MapField(name = "user_last_name", type = 6)
    private String mUserLastName;

    @MapField(name = "user_gender", type = 6)
    private String mUserGender;

    @MapField(name = "user_photo_prefix", type = 6)
    private String mUserPhotoPrefix;

    @MapField(name = "user_photo_suffix", type = 6)
    private String mUserPhotoSuffix;

    @MapField(name = "photo_prefix", type = 6)
    private String mPhotoPrefix;

    @MapField(name = "photo_suffix", type = 6)
    private String mPhotoSuffix;

    @MapField(name = "created_at", type = 7)
    private Long mCreatedAt;

    /**
     * Getters
     */
    public String getText() {
        return mText;
    }

    public String getUserFirstName() {
        return mUserFirstName;
    }

    public String getUserLastName() {
        return mUserLastName;
    }

    public String getUserGender() {
        return mUserGender;
    }

    public String getUserPhotoPrefix() {
        return mUserPhotoPrefix;
    }

    public String getUserPhotoSuffix() {
        return mUserPhotoSuffix;
    }

    public String getPhotoPrefix() {
        return mPhotoPrefix;
    }

    public String getPhotoSuffix() {
        return mPhotoSuffix;
    }

    public Long getCreatedAt() {
        return mCreatedAt;
    }

    /**
     * Setters
     * @param nValue
     */
    public void setText(String nValue) {
        mText = nValue;
    }

    public void setUserFirstName(String nValue) {
        mUserFirstName = nValue;
    }

    public void setUserLastName(String nValue) {
        mUserLastName = nValue;
    }

    public void setUserGender(String nValue) {
        mUserGender = nValue;
    }

    public void setUserPhotoPrefix(String nValue) {
        mUserPhotoPrefix = nValue;
    }

    public void setUserPhotoSuffix(String nValue) {
        mUserPhotoSuffix = nValue;
    }

    public void setPhotoPrefix(String nValue) {
        mPhotoPrefix = nValue;
    }

    public void setPhotoSuffix(String nValue) {
        mPhotoSuffix = nValue;
    }

    public void setCreatedAt(Long nValue) {
        mCreatedAt = nValue;
    }

    /**
     * Constructor
     * @param context
     */
    public Review(Context context) {
        super(context);
    }

    public String getUserPhotoUrl(){
        // Photo URLs are stored in two parts and joined as prefix then suffix, with nothing
        // between them; getPhotoUrl below does the same for the review photo.
        return mUserPhotoPrefix + mUserPhotoSuffix;
    }

    public String getPhotoUrl(){
        return mPhotoPrefix + mPhotoSuffix;
    }

    public String getUserName(){
        // A missing last name becomes empty, so "Ana" with no last name gives "Ana " with a
        // trailing space.
        String lastName = mUserLastName == null ? "" : mUserLastName;
        return mUserFirstName + " " + lastName;
    }

    public String dateToString(){
        Calendar cal = H.calendar();
        // created_at holds epoch milliseconds, as setTimeInMillis expects.
        cal.setTimeInMillis(mCreatedAt);
        // The pattern gives the full month name, a two-digit day and a four-digit year; the month
        // name follows the default locale, and the formatter's own default time zone, not the
        // calendar's, decides which day is shown.
        SimpleDateFormat sdf = new SimpleDateFormat("MMMM dd, yyyy");

        return sdf.format(cal.getTime());
    }

    public static ArrayList<Review> findAll() {
        // Sorted by created_at descending, so the newest review comes first.
        return model().selectEntities(null, null, "created_at DESC");
    }
}
