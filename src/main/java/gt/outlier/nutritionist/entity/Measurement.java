/*
 * Models one body-measurement entry that the annotations map to the "measurements" table, keyed by
 * measurementId. It holds a user id, a day stored as epoch milliseconds, seven circumference
 * values plus body fat as Floats, and two photo names. Each measure can be set from text, where
 * bad input falls back to 0, and is shown through a getter that returns an empty string for 0 or
 * null. toJSON and setJSON carry the user id, the measures and the photo names, but not the date.
 * Photos are read from a local file or downloaded with Picasso, and both loaders share one
 * callback field; static helpers query rows through EntityModel.
 */
package gt.outlier.nutritionist.entity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import gt.outlier.nutritionist.R;
import gt.outlier.nutritionist.db.BaseEntity;
import gt.outlier.nutritionist.db.EntityModel;
import gt.outlier.nutritionist.db.MapField;
import gt.outlier.nutritionist.db.MapTable;
import gt.outlier.nutritionist.services.H;
import gt.outlier.nutritionist.services.Session;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

@MapTable(name = "measurements", primary = "measurementId")
public class Measurement extends BaseEntity {

    public static final int FIRST_IMAGE = 1;
    public static final int SECOND_IMAGE = 2;

    /**
     * The pattern gives at most two fraction digits and drops trailing zeros, and rounds by
     * DecimalFormat's default half-even mode: 80f gives "80", 72.5f gives "72.5" and 72.456f gives
     * "72.46". US symbols keep the separator a dot whatever the device locale is.
     */
    private DecimalFormat mDF = new DecimalFormat("####.##", DecimalFormatSymbols.getInstance(Locale.US));

    @MapField(name = "userId", parent = User.class, type = 1)
    private Integer mUserId;

    /**
     * Epoch milliseconds; setDate(Calendar) truncates it to midnight, but setDate(Long) stores
     * whatever it is given.
     */
    @MapField(name = "date", type = 7)
    private Long mDate;

    /**
     * In-memory copies filled by the image loaders and dropped by setFirstImage/setSeconfImage;
     * they have no MapField, so they are never persisted.
     */
    private Bitmap mImage1;
    private Bitmap mImage2;

    /**
     * Either a file name resolved under H.PHOTOS_PATH or a path containing the app's package name
     * that is used as is; an empty string means there is no photo.
     */
    @MapField(name = "imageurl1", type = 6)
    private String mImageurl1;

    @MapField(name = "imageurl2", type = 6)
    private String mImageurl2;

    /**
     * A value of 0 means "not entered": the matching Format getter shows it as an empty string.
     */
    @MapField(name = "neck", type = 3)
    private Float mNeck;

    @MapField(name = "chest", type = 3)
    private Float mChest;

    @MapField(name = "arm", type = 3)
    private Float mArm;

    @MapField(name = "abdomen", type = 3)
    private Float mAbdomen;

    @MapField(name = "hip", type = 3)
    private Float mHip;

    @MapField(name = "thigh", type = 3)
    private Float mThigh;

    @MapField(name = "calf", type = 3)
    private Float mCalf;

    @MapField(name = "bodyFat", type = 3)
    private Float mBodyFat;

    /**
     * The empty url strings make the image loaders report mImage1/mImage2, still null, instead of
     * touching the file system. The date starts as today at midnight.
     */
    public Measurement(Context context) {
        super(context);

        // The user id comes from the session's "user_id" entry, so a new entry belongs to the
        // logged-in user.
        mUserId = Session.getInt(getContext(), "user_id");
        mImage1 = null;
        mImage2 = null;

        setDate(H.calendar());

        mImageurl1 = "";
        mImageurl2 = "";
        mNeck = 0.0f;
        mChest = 0.0f;
        mArm = 0.0f;
        mAbdomen = 0.0f;
        mHip = 0.0f;
        mThigh = 0.0f;
        mCalf = 0.0f;
        mBodyFat = 0.0f;
    }

    public Integer getUserId() {
        return mUserId;
    }

    public void setUserId(Integer userId) {
        this.mUserId = userId;
    }

    public Long getDate() {
        return mDate;
    }

    /**
     * Unlike the Calendar overload, this does not truncate, so a value that is not at midnight is
     * stored exactly.
     */
    public void setDate(Long date) {
        this.mDate = date;
    }

    // Stores the date truncated to midnight
    public void setDate(Calendar date) {

        // This mutates the caller's Calendar: a time of 14:35:20.500 becomes 00:00:00.000 on the
        // same day, in that calendar's time zone.
        date.set(Calendar.HOUR_OF_DAY, 0);
        date.set(Calendar.MINUTE, 0);
        date.set(Calendar.SECOND, 0);
        date.set(Calendar.MILLISECOND, 0);

        mDate = date.getTimeInMillis();
    }

    public String getImageurl1() {
        return mImageurl1;
    }

    public void setImageurl1(String imageurl) {
        this.mImageurl1 = imageurl;
    }

    public String getImageurl2() {
        return mImageurl2;
    }

    public void setImageurl2(String imageurl) {
        this.mImageurl2 = imageurl;
    }

    public Float getNeck() {
        return mNeck;
    }

    public String getNeckFormat() {

        // A null or zero value returns "" so the field shows blank; otherwise mDF is applied, for
        // example 38.25f gives "38.25". The other Format getters follow the same rule.
        if (mNeck == null || mNeck == 0f) {
            return "";
        }

        return mDF.format(mNeck);
    }

    public void setNeck(Float neck) {
        this.mNeck = neck;
    }

    public void setNeck(String neck) {
        // Float.parseFloat trims surrounding whitespace, so " 38.5 " gives 38.5. A null string
        // throws NullPointerException, and "" or "38,5" throws NumberFormatException. Either
        // exception is caught and stores 0, which marks the value as not entered.
        try {
            setNeck(Float.parseFloat(neck));
        } catch (Exception e) {
            setNeck(0f);
        }
    }

    public Float getChest() {
        return mChest;
    }

    public String getChestFormat() {

        if (mChest == null || mChest == 0f) {
            return "";
        }

        return mDF.format(mChest);
    }

    public void setChest(Float chest) {
        this.mChest = chest;
    }

    public void setChest(String chest) {
        // Same parse-or-zero rule as setNeck(String).
        try {
            setChest(Float.parseFloat(chest));
        } catch (Exception e) {
            setChest(0f);
        }
    }

    public Float getArm() {
        return mArm;
    }

    public String getArmFormat() {

        if (mArm == null || mArm == 0f) {
            return "";
        }

        return mDF.format(mArm);
    }

    public void setArm(Float arm) {
        this.mArm = arm;
    }

    public void setArm(String arm) {
        try {
            setArm(Float.parseFloat(arm));
        } catch (Exception e) {
            setArm(0f);
        }
    }

    public Float getAbdomen() {
        return mAbdomen;
    }

    public String getAbdomenFormat() {

        // Same blank-for-null-or-zero rule as getNeckFormat.
        if (mAbdomen == null || mAbdomen == 0f) {
            return "";
        }

        return mDF.format(mAbdomen);
    }

    public void setAbdomen(Float abdomen) {
        this.mAbdomen = abdomen;
    }

    public void setAbdomen(String abdomen) {
        try {
            setAbdomen(Float.parseFloat(abdomen));
        } catch (Exception e) {
            setAbdomen(0f);
        }
    }

    public Float getHip() {
        return mHip;
    }

    public String getHipFormat() {

        if (mHip == null || mHip == 0f) {
            return "";
        }

        return mDF.format(mHip);
    }

    public void setHip(Float hip) {
        this.mHip = hip;
    }

    public void setHip(String hip) {
        try {
            setHip(Float.parseFloat(hip));
        } catch (Exception e) {
            setHip(0f);
        }
    }

    public Float getThigh() {
        return mThigh;
    }

    public String getThighFormat() {

        if (mThigh == null || mThigh == 0f) {
            return "";
        }

        return mDF.format(mThigh);
    }

    public void setThigh(Float thigh) {
        this.mThigh = thigh;
    }

    public void setThigh(String thigh) {
        try {
            setThigh(Float.parseFloat(thigh));
        } catch (Exception e) {
            setThigh(0f);
        }
    }

    public Float getCalf() {
        return mCalf;
    }

    public String getCalfFormat() {

        if (mCalf == null || mCalf == 0f) {
            return "";
        }

        return mDF.format(mCalf);
    }

    public void setCalf(Float calf) {
        this.mCalf = calf;
    }

    public void setCalf(String calf) {
        // Same parse-or-zero rule as setNeck(String); the other text setters behave alike.
        try {
            setCalf(Float.parseFloat(calf));
        } catch (Exception e) {
            setCalf(0f);
        }
    }

    public Float getBodyFat() {
        return mBodyFat;
    }

    public String getBodyFatFormat() {

        if (mBodyFat == null || mBodyFat == 0f) {
            return "";
        }

        return mDF.format(mBodyFat);
    }

    public void setBodyFat(Float bodyFat) {
        this.mBodyFat = bodyFat;
    }

    public void setBodyFat(String bodyFat) {
        try {
            setBodyFat(Float.parseFloat(bodyFat));
        } catch (Exception e) {
            setBodyFat(0f);
        }
    }

    // ---------------- JSON ----------------------

    public String toJSON() {

        // Android's JSONObject drops a key whose value is null and throws JSONException for a NaN
        // or infinite Float. In that case the keys already put are kept and the rest are skipped.
        JSONObject json = new JSONObject();

        try {

            json.put("userId", getUserId());
            json.put("neck", getNeck());
            json.put("hip", getHip());
            json.put("chest", getChest());
            json.put("thigh", getThigh());
            json.put("arm", getArm());
            json.put("calf", getCalf());
            json.put("abdomen", getAbdomen());
            // The key is "bodyfat" in lower case, unlike the "bodyFat" column; setJSON reads the
            // same lower-case key.
            json.put("bodyfat", getBodyFat());
            json.put("imageurl1", getImageurl1());
            json.put("imageurl2", getImageurl2());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json.toString();
    }

    public void setJSON(String jsonStr) {
        try {

            // Malformed JSON throws here, and nothing is changed. A failure further down leaves
            // the setters that already ran applied. mDate is never read from JSON and keeps its
            // current value.
            JSONObject json = new JSONObject(jsonStr);

            setUserId(H.toInt(json, "userId"));
            setNeck(H.toFloat(json, "neck"));
            setHip(H.toFloat(json, "hip"));
            setChest(H.toFloat(json, "chest"));
            setThigh(H.toFloat(json, "thigh"));
            setArm(H.toFloat(json, "arm"));
            setCalf(H.toFloat(json, "calf"));
            setAbdomen(H.toFloat(json, "abdomen"));
            setBodyFat(H.toFloat(json, "bodyfat"));
            setImageurl1(H.toString(json, "imageurl1"));
            setImageurl2(H.toString(json, "imageurl2"));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Calendar dateToCalendar() {

        final Calendar date = H.calendar();
        // Auto-unboxing needs mDate to be non-null; the constructor sets it, but setDate(Long) can
        // set it back to null.
        date.setTimeInMillis(mDate);
        return date;
    }

    public String dateToString() {

        Calendar date = dateToCalendar();
        // The month abbreviation comes from the device's default locale; the output is the short
        // month name, a two-digit day and a four-digit year.
        SimpleDateFormat format = new SimpleDateFormat("MMM dd, yyyy");
        return format.format(date.getTime());
    }

    public String dateToString(SimpleDateFormat format) {

        Calendar date = dateToCalendar();

        // Lets the caller pick the pattern and locale; the format is used as given.
        return format.format(date.getTime());
    }

    /**
     * Shared by both loaders. The local-file and empty-url branches report through this field,
     * while downloads report through the callback captured when they started.
     */
    private IMeasurementPhoto mUserPhotoCallback;

    // Picasso holds targets weakly, so the pending first-image target is kept here.
    private Target mTarget1;

    public void getFistImage(final IMeasurementPhoto callback) {

        // The callback is kept in one field shared by both image loaders, so a later call to
        // either loader replaces it. A download still in flight reports to the callback it was
        // started with.
        mUserPhotoCallback = callback;

        // A null name returns without calling any callback, while an empty name reports mImage1,
        // which may still be null.
        if (mImageurl1 == null) {
            return;
        }

        if (mImageurl1.length() > 0) {

            // For the name "abc.jpg" this is H.PHOTOS_PATH + "abc.jpg"; a name that contains the
            // package name is already a full path and replaces it.
            String path = H.PHOTOS_PATH + mImageurl1;

            if (mImageurl1.contains(H.getPackageName(getContext()))) {
                path = mImageurl1;
            }

            File file = new File(path);

            if (file.exists()) {

                // The decode runs on the calling thread and replaces mImage1 without recycling the
                // old bitmap.
                Bitmap bitmap = BitmapFactory.decodeFile(path);
                mImage1 = bitmap;

                if (mUserPhotoCallback != null) {
                    mUserPhotoCallback.setPhoto(bitmap);
                }
            } else {
                // Not cached locally: download from the server and save a local copy
                int serverId = Session.getInt(getContext(), "super_user_id");
                // With server id 7 and the name "abc.jpg", this requests website_url +
                // "/uploads/7/abc.jpg". The id comes from the session's "super_user_id" entry, not
                // from mUserId.
                String url = getContext().getString(R.string.website_url) + "/uploads/" + serverId + "/" + mImageurl1;

                Target target = mTarget1 = new Target() {
					@Override
					public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {

                        // Saving under mImageurl1 gives the next call a local file to decode in
                        // place of another download. cancelRequest(this) then detaches this target
                        // from Picasso.
                        mImage1 = bitmap;

                        if (callback != null) {
                            callback.setPhoto(mImage1);
                        }

                        H.savePhotoToFile(bitmap, mImageurl1);

                        Picasso.get().cancelRequest(this);
                    }

                    @Override
                    public void onBitmapFailed(Exception e, Drawable errorDrawable) {

                        // On failure the callback gets mImage1, which is null unless an earlier
                        // load or decode set it.
                        if (callback != null) {
                            callback.setPhoto(mImage1);
                        }
                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {
                    }
                };

                Picasso.get().load(url).into(target);
            }

        } else {

            if (mUserPhotoCallback != null) {
                mUserPhotoCallback.setPhoto(mImage1);
            }
        }
    }

    // Picasso holds targets weakly, so the pending second-image target is kept here.
    private Target mTarget2;

    /**
     * Mirrors getFistImage for mImageurl2, mImage2 and mTarget2. It also overwrites the shared
     * callback field, so a first-image load that is still running keeps its own captured callback.
     */
    public void getSecondImage(final IMeasurementPhoto callback) {

        mUserPhotoCallback = callback;

        if (mImageurl2 == null) {
            return;
        }

        if (mImageurl2.length() > 0) {

            String path = H.PHOTOS_PATH + mImageurl2;

            if (mImageurl2.contains(H.getPackageName(getContext()))) {
                path = mImageurl2;
            }

            File file = new File(path);

            if (file.exists()) {

                Bitmap bitmap = BitmapFactory.decodeFile(path);
                mImage2 = bitmap;

                if (mUserPhotoCallback != null) {
                    mUserPhotoCallback.setPhoto(bitmap);
                }
            } else {
                // Not cached locally: download from the server and save a local copy
                int serverId = Session.getInt(getContext(), "super_user_id");
                // Same URL scheme as the first image: website_url, "/uploads/", the super user id,
                // then the stored name.
                String url = getContext().getString(R.string.website_url) + "/uploads/" + serverId + "/" + mImageurl2;

                Target target = mTarget2 = new Target() {
					@Override
					public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {

                        mImage2 = bitmap;

                        if (callback != null) {
                            callback.setPhoto(mImage2);
                        }

                        H.savePhotoToFile(bitmap, mImageurl2);

                        Picasso.get().cancelRequest(this);
                    }

                    @Override
                    public void onBitmapFailed(Exception e, Drawable errorDrawable) {

                        if (callback != null) {
                            callback.setPhoto(mImage2);
                        }
                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {
                    }
                };

                Picasso.get().load(url).into(target);
            }

        } else {

            if (mUserPhotoCallback != null) {
                mUserPhotoCallback.setPhoto(mImage2);
            }
        }
    }

    /**
     * A null bitmap is ignored and keeps the current photo. The old file is removed before
     * mImageurl1 is overwritten, because its name is lost afterwards; only the H.PHOTOS_PATH +
     * name form of the path is tried.
     */
    public void setFirstImage(Bitmap bitmap) {

        if (bitmap == null) {
            return;
        }

        String path = H.PHOTOS_PATH + mImageurl1;

        File photo = new File(path);

        if (photo.exists()) {
            photo.delete();
        }

        // The stored name becomes whatever H.savePhotoToFile returns for the new bitmap.
        mImageurl1 = H.savePhotoToFile(bitmap, null);

        if (mImage1 != null) {
            // Recycling forces the next getFistImage to read the new file. Any callback still
            // holding this same Bitmap from setPhoto must stop drawing it.
            mImage1.recycle();
            mImage1 = null;
        }
    }

    /**
     * Same steps as setFirstImage, applied to mImageurl2 and mImage2.
     */
    public void setSeconfImage(Bitmap bitmap) {

        if (bitmap == null) {
            return;
        }

        String path = H.PHOTOS_PATH + mImageurl2;

        File photo = new File(path);

        if (photo.exists()) {
            photo.delete();
        }

        mImageurl2 = H.savePhotoToFile(bitmap, null);

        if (mImage2 != null) {
            mImage2.recycle();
            mImage2 = null;
        }
    }

    public static EntityModel<Measurement> model() {
        return EntityModel.get(Measurement.class);
    }

    public static Measurement findById(Integer id) {
        String[] args = {String.valueOf(id)};
        // The id is bound as text; a null id becomes the string "null".
        return model().selectEntity("measurementId = ?", args);
    }

    public static ArrayList<Measurement> findByUserId(Integer id) {
        String[] args = {String.valueOf(id)};
        // Returns every row for the user, newest date first.
        return model().selectEntities("userId = ?", args, "date DESC");
    }

    public static Measurement findByDate(Integer id, String date) {
        // The date is bound as text and compared with the stored date column. That column holds
        // midnight milliseconds when the date was set through setDate(Calendar).
        String[] args = {String.valueOf(id), date};
        return model().selectEntity("userId = ? and date = ?", args);
    }

    public static boolean deleteByUserId(Integer id) {
        String[] args = {String.valueOf(id)};
        return model().deleteEntities("userId = ?", args);
    }

    public static boolean clearByUserId(Integer id) {
        String[] args = {String.valueOf(id)};
        // Uses the same userId filter as deleteByUserId, but goes through EntityModel.delete
        // instead of deleteEntities.
        return model().delete("userId = ?", args);
    }

    /**
     * Receives the loaded photo, or null when there is none or a download fails. It runs at once
     * for local and empty cases, and later from Picasso, on the main thread, for downloads.
     */
    public interface IMeasurementPhoto {
        void setPhoto(Bitmap bitmap);
    }
}
