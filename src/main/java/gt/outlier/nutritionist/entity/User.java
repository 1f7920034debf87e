/*
 * Stores one user profile as a row of the users table through the annotated fields and
 * EntityModel, and derives from it unit-converted weights and heights, validation messages and a
 * daily nutrition plan. saveAll is the main write path: it saves the row, wipes related rows for a
 * new profile, saves settings, replaces the meal plan through activateMealPlan and, for a
 * nutritionist plan, has configureNutritionistPlanForUser compute calories and macros and split
 * them over mNoOfMeals Meal rows. adjustment later compares a weighted average of recent weigh-ins
 * with a reference weight and may rebuild the plan with calories moved by 5 percent. Settings,
 * meal adjustments and weights are loaded lazily into cached fields, which saveAll and delete
 * reset. The profile photo comes from a local file, a remote download through Picasso or a default
 * drawable.
 */
package gt.outlier.nutritionist.entity;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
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
import gt.outlier.nutritionist.services.Log;
import gt.outlier.nutritionist.services.RESULT;
import gt.outlier.nutritionist.services.Session;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.regex.Pattern;
import java.util.Locale;

/**
 * Rows live in table users keyed by id; get_id, getContext and the base save and delete come from
 * BaseEntity.
 */
@MapTable(name = "users", primary = "id")
public class User extends BaseEntity
{
    /**
     * The static finders and the row saves in this class go through this model.
     */
    public static EntityModel<User> model()
    {
        return EntityModel.get(User.class);
    }

    /**
     * Callback for getUserImage. It gets the bitmap at once when a local file or the default
     * drawable is used, or later from mTarget when the photo is downloaded.
     */
    public interface IUserPhoto
    {
        public void setPhoto(Bitmap bitmap);
    }

    //region Bean Properties
    @MapField(name = "parentUserId", type = 1, parent = User.class)
    private Integer mParentUserId;

    @MapField(name = "name", type = 6)
    private String mName;

    @MapField(name = "password", type = 6)
    private String mPassword;

    /**
     * Bare file name, not a path: getUserImage joins it to H.PHOTOS_PATH for the local copy and to
     * the uploads URL for the remote one.
     */
    @MapField(name = "userPhoto", type = 12)
    private String mUserPhoto;

    /**
     * Percent value, checked to be within 0 to 100 by validation. Zero counts as unknown: the
     * two-argument configureNutritionistPlanForUser then fills it from the StandardBMI table.
     */
    @MapField(name = "bodyFat", type = 3)
    private Float mBodyFat;

    /**
     * Starts as an empty string. isUserHasPasscode and validationAuth call methods on it, so it
     * has to stay non-null.
     */
    @MapField(name = "passcode", type = 6)
    private String mPasscode;

    @MapField(name = "email", type = 6)
    private String mEmail;

    /**
     * Kept as yyyy-MM-dd text; birthDateToCalendar splits it on '-' and needs all three parts.
     */
    @MapField(name = "birthDate", type = 6)
    private String mBirthDate;

    /**
     * Values 1 to 4 select branches in the protein, fat, calorie and adjustment math. adjustment
     * turns 4 into 2 once 14 days have passed since mTimeStamp.
     */
    @MapField(name = "bodyGoal", type = 1)
    private Integer mBodyGoal;

    /**
     * Values 1 to 5 pick the multipliers in getSuggestedCalories and
     * proteinsNeededWithCurrentWeight; any other value yields 0 calories and 0 protein.
     */
    @MapField(name = "activityLevel", type = 1)
    private Integer mActivityLevel;

    /**
     * Stored value that the AsUnit accessors return unchanged under UNIT_US and convert otherwise.
     * saveAll also records it with setWeightInLBS.
     */
    @MapField(name = "currentWeight", type = 3)
    private Float mCurrentWeight;

    @MapField(name = "desiredWeight", type = 3)
    private Float mDesiredWeight;

    /**
     * Stored in centimetres: setHeight turns inches into it with 2.54, and heightToString divides
     * by 100 for metres.
     */
    @MapField(name = "height", type = 3)
    private Float mHeight;

    /**
     * Divisor for the per-meal split in configureNutritionistPlanForUser; validation rejects
     * values of 0 or less.
     */
    @MapField(name = "noOfMeals", type = 1)
    private Integer mNoOfMeals;

    /**
     * A value of 1 marks the active profile. activate writes 1 to this user and 0 to every other
     * row, and findActiveUser queries on it.
     */
    @MapField(name = "activeStatus", type = 1)
    private Integer mActiveStatus;

    /**
     * Compared with 0 and 1 in the body fat limits and bands; 0 selects the maleBodyFat column in
     * the BMI lookup.
     */
    @MapField(name = "sex", type = 1)
    private Integer mSex;

    /**
     * Milliseconds. saveAll resets it to now, and adjustment measures goal and adjustment periods
     * from it, restoring it from meal plan data when it is null.
     */
    @MapField(name = "timeStamp", type = 7)
    private Long mTimeStamp;

    @MapField(name = "timezone", type = 6)
    private String mTimezone;

    /**
     * Starts equal to mTimeStamp in the constructor; the no-argument setter stamps the current
     * time.
     */
    @MapField(name = "timestamp_goalchange", type = 7)
    private Long mTimeStampGoalChange;

    /**
     * Compared with the settings' weight unit. The weight accessors convert for any unit other
     * than UNIT_US, while the height methods branch on UNIT_EUROPE.
     */
    private static final int UNIT_US = 0;
    private static final int UNIT_EUROPE = 1;

    /**
     * Results of howChanged, from no change to a change in core profile fields.
     */
    public static final int CHANGED_NOT = 0;
    public static final int CHANGED_EASY = 1;
    public static final int CHANGED_MEDIUM = 2;
    public static final int CHANGED_FULL = 3;
    //endregion

    private Bitmap mUserImage = null;
    /**
     * Cache filled by getUserSettings; save writes it only once it has been loaded or created.
     */
    private UserSettings mUserSettgings = null;
    /**
     * Holds the receiver of the last getUserImage call; mTarget reports to it, so a later call
     * redirects a pending download's result.
     */
    private IUserPhoto mUserPhotoCallback;

    /**
     * Cache for loadMealAdjustment, where an empty list means not yet loaded;
     * setMealAdjustment(null) resets it.
     */
    private ArrayList<MealAdjustment> mMealAdjustment = new ArrayList<MealAdjustment>();

    /**
     * Cache for getUserWeight, reloaded when empty or when a reload is forced.
     */
    private ArrayList<UserWeight> mUserWeights = new ArrayList<UserWeight>();

    public String getName()
    {
        return mName;
    }

    public String getBirthDate()
    {
        return mBirthDate;
    }

    public Integer getSex()
    {
        return mSex;
    }

    public Integer getBodyGoal()
    {
        return mBodyGoal;
    }

    public Integer getActivityLevel()
    {
        return mActivityLevel;
    }

    public Float getCurrentWeight()
    {
        return mCurrentWeight;
    }

    /**
     * Unboxes mCurrentWeight. Example: a stored 200 under a unit other than UNIT_US gives 200 *
     * 0.45359236 = about 90.72; under UNIT_US it returns 200.
     */
    public Float getCurrentWeightAsUnit()
    {
        if (isUnit(UNIT_US)) {
            return mCurrentWeight;
        }

        return mCurrentWeight * 0.45359236f;
    }

    public Float getDesiredWeight()
    {
        return mDesiredWeight;
    }

    /**
     * Same conversion as getCurrentWeightAsUnit, applied to mDesiredWeight.
     */
    public Float getDesiredWeightAsUnit()
    {
        if (isUnit(UNIT_US)) {
            return mDesiredWeight;
        }

        return mDesiredWeight * 0.45359236f;
    }

    public Float getHeight()
    {
        return mHeight;
    }

    public Float getBodyFat()
    {
        return mBodyFat;
    }

    public Integer getActiveStatus()
    {
        return mActiveStatus;
    }

    public Integer getNoOfMeals()
    {
        return mNoOfMeals;
    }

    public String getPasscode()
    {
        return mPasscode;
    }

    public Long getTimeStamp()
    {
        return mTimeStamp;
    }

    public Long getTimestampGoalchange()
    {
        return mTimeStampGoalChange;
    }

    public String getEmail()
    {
        return mEmail;
    }

    public String getPassword()
    {
        return mPassword;
    }

    public Integer getParentUserId()
    {
        return mParentUserId;
    }

    public String getTimezone()
    {
        return mTimezone;
    }

    public String getUserPhoto()
    {
        return this.mUserPhoto;
    }

    /**
     * Uses the stored timestamp only when it is set and positive; otherwise the calendar is
     * returned as H.calendar() produced it.
     */
    public Calendar getTimeStampAsCalendar()
    {
        Calendar calendar = H.calendar();

        if (mTimeStamp != null && mTimeStamp > 0) {
            calendar.setTimeInMillis(mTimeStamp);
        }

        return calendar;
    }

    /**
     * Looks up the settings row by user id once. If there is no id or no row, it creates unsaved
     * settings, tagged with the id when one exists, so the result is never null. Settings created
     * before the user has an id stay without one until saveAll sets it.
     */
    public UserSettings getUserSettings()
    {
        if (this.get_id() != null && mUserSettgings == null) {
            mUserSettgings = UserSettings.findByUserId(this.get_id());
        }

        if (mUserSettgings == null) {
            mUserSettgings = new UserSettings(getContext());

            if (this.get_id() != null) {
                mUserSettgings.setUserId(this.get_id());
            }
        }

        return mUserSettgings;
    }

    public ArrayList<MealAdjustment> getMealAdjustment()
    {
        return mMealAdjustment;
    }

    /**
     * Defaults give a profile that passes most of validation except the weights and name: body
     * goal 2, activity 3, 3 meals, height 177.8 cm (5 ft 10 in through setHeight: 70 * 2.54).
     * Name, password, photo and parent id stay null.
     */
    public User(Context ctx)
    {
        super(ctx);

        mBodyFat = 0.0f;
        mUserSettgings = null;
        mPasscode = "";
        mEmail = "";
        mBirthDate = "1984-10-01";
        mBodyGoal = 2;
        mActivityLevel = 3;
        mCurrentWeight = 0.0f;
        mDesiredWeight = 0.0f;
        mHeight = 177.8f;
        mNoOfMeals = 3;
        mSex = 0;
        mActiveStatus = 0;
        mTimeStamp = H.calendar().getTimeInMillis();
        mTimezone = TimeZone.getDefault().getID();
        // Both timestamps start at the same creation instant.
        mTimeStampGoalChange = mTimeStamp;
    }

    public void setName(String value)
    {
        mName = value;
    }

    public void setBirthDate(String value)
    {
        mBirthDate = value;
    }

    /**
     * Formats with the default locale's SimpleDateFormat into the yyyy-MM-dd form that
     * birthDateToCalendar reads back.
     */
    public void setBirthDate(Calendar value)
    {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        mBirthDate = dateFormat.format(value.getTime());
    }

    /**
     * month is 0-based, as Calendar.MONTH is: (1990, 0, 15) stores "1990-01-15".
     */
    public void setBirthDate(int year, int month, int day)
    {
        Calendar value = H.calendar();
        value.set(Calendar.YEAR, year);
        value.set(Calendar.MONTH, month);
        value.set(Calendar.DAY_OF_MONTH, day);

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        mBirthDate = dateFormat.format(value.getTime());
    }

    public void setSex(Integer value)
    {
        mSex = value;
    }

    public void setBodyGoal(Integer value)
    {
        mBodyGoal = value;
    }

    public void setActivityLevel(Integer value)
    {
        mActivityLevel = value;
    }

    public void setCurrentWeight(Float value)
    {
        mCurrentWeight = value;
    }

    /**
     * Inverse of getCurrentWeightAsUnit: entering 90.72 under a unit other than UNIT_US stores
     * about 200.
     */
    public void setCurrentWeightAsUnit(Float value)
    {
        if (!isUnit(UNIT_US)) {
            value = value / 0.45359236f;
        }
        mCurrentWeight = value;
    }

    /**
     * Text that does not parse stores 0, which validation then reports as a blank current weight.
     */
    public void setCurrentWeightAsUnit(String value)
    {
        try {
            setCurrentWeightAsUnit(Float.parseFloat(value));
        } catch (Exception e) {
            setCurrentWeight(0.0f);
        }
    }

    public void setDesiredWeight(Float value)
    {
        mDesiredWeight = value;
    }

    public void setDesiredWeightAsUnit(Float value)
    {
        if (!isUnit(UNIT_US)) {
            value = value / 0.45359236f;
        }
        mDesiredWeight = value;
    }

    /**
     * Text that does not parse stores 0, which validation reports as a blank desired weight.
     */
    public void setDesiredWeightAsUnit(String value)
    {
        try {
            setDesiredWeightAsUnit(Float.parseFloat(value));
        } catch (Exception e) {
            setDesiredWeight(0.0f);
        }
    }

    public void setHeight(Float value)
    {
        mHeight = value;
    }

    /**
     * Under UNIT_EUROPE the parts are metres and centimetres, so (1, 78) gives 178. Otherwise they
     * are feet and inches: (5, 10) is 70 inches, which gives 177.8.
     */
    public void setHeight(int wholPart, int fractionalPart)
    {
        if (isUnit(UNIT_EUROPE)) {
            mHeight = ((float) wholPart * 100) + (float) fractionalPart;
        } else {
            float inches = ((float) wholPart * 12) + (float) fractionalPart;
            mHeight = (inches * 2.54f);
        }
    }

    public void setBodyFat(Float value)
    {
        mBodyFat = value;
    }

    /**
     * Text that does not parse stores 0, which the two-argument configureNutritionistPlanForUser
     * treats as unknown and replaces with an estimate.
     */
    public void setBodyFat(String value)
    {
        try {
            setBodyFat(Float.parseFloat(value));
        } catch (Exception e) {
            setBodyFat(0.0f);
        }
    }

    public void setActiveStatus(Integer value)
    {
        mActiveStatus = value;
    }

    public void setNoOfMeals(Integer value)
    {
        mNoOfMeals = value;
    }

    public void setPasscode(String value)
    {
        mPasscode = value;
    }

    public void setTimeStamp(Long value)
    {
        mTimeStamp = value;
    }

    public void setTimestampGoalchange(Long value)
    {
        mTimeStampGoalChange = value;
    }

    public void setTimestampGoalchange()
    {
        mTimeStampGoalChange = H.calendar().getTimeInMillis();
    }

    public void setEmail(String value)
    {
        mEmail = value;
    }

    public void setPassword(String value)
    {
        mPassword = value;
    }

    public void setParentUserId(Integer value)
    {
        mParentUserId = value;
    }

    public void setTimezone(String value)
    {
        mTimezone = value;
    }

    public void setUserPhoto(String value)
    {
        this.mUserPhoto = value;
    }

    /**
     * A null argument becomes an empty list, which makes the next loadMealAdjustment call reload
     * from the database; adjustment relies on this after saving a new entry.
     */
    public void setMealAdjustment(ArrayList<MealAdjustment> value)
    {
        if (value == null) {
            value = new ArrayList<MealAdjustment>();
        }
        mMealAdjustment = value;
    }

    /**
     * Needs both a passcode that is not blank after trimming and the passcode lock flag in the
     * user's settings.
     */
    public boolean isUserHasPasscode()
    {
        UserSettings settings = this.getUserSettings();
        if (settings == null || mPasscode.trim().length() <= 0) {
            return false;
        }

        return settings.getPasscodeLockEnabled();
    }

    /**
     * Loads only when the user has an id and the cache is empty. The cache does not record which
     * body goal it was loaded for, so it is reset through setMealAdjustment(null).
     */
    public ArrayList<MealAdjustment> loadMealAdjustment()
    {
        if (this.get_id() != null && mMealAdjustment.size() <= 0) {
            mMealAdjustment = MealAdjustment.findByUserBodyGoal(this.get_id(), mBodyGoal);
        }

        return mMealAdjustment;
    }

    /**
     * forceLoad reloads whatever the cache holds; without it the list is loaded once per non-empty
     * result.
     */
    public ArrayList<UserWeight> getUserWeight(boolean forceLoad)
    {
        if (forceLoad || (this.get_id() != null && mUserWeights.size() <= 0)) {
            mUserWeights = UserWeight.findByUser(this.get_id());
        }

        return mUserWeights;
    }

    public boolean isSex(int value)
    {
        return (mSex == value);
    }

    /**
     * Goes through getUserSettings, so the first call may read the settings row from the database.
     */
    public boolean isUnit(int value)
    {
        return (this.getUserSettings().getWeightUnit() == value);
    }

    public boolean isEnergy(int value)
    {
        return (this.getUserSettings().getEnergyUnit() == value);
    }

    public boolean isBodyGoal(int value)
    {
        return (mBodyGoal == value);
    }

    /**
     * Europe example: 178 gives meter 1 and point 0.78. "#.00" formats that as ".78", and removing
     * the '.' or ',' separator leaves "78", so the text is "1 mt 78 cm". Otherwise 177.8 *
     * 0.3937008 is about 70, which gives 5 ft and 70 % 12 = 10, so "5 ft 10 inch". Inches below 10
     * get a leading "0".
     */
    public String heightToString()
    {
        StringBuilder heightStr = new StringBuilder();

        if (this.isUnit(UNIT_EUROPE)) {
            long meter = (long) (mHeight / 100);
            double point = (mHeight / 100) - meter;
            DecimalFormat df = new DecimalFormat("#.00");
            String centimeter = df.format(point).replace(".", "").replace(",", "");
            heightStr.append(String.valueOf(meter)).append(" mt ").append(centimeter).append(" cm");
        } else {
            long feet = (long) ((mHeight * 0.3937008f) / 12);
            long inches = (long) ((mHeight * 0.3937008f) % 12);
            heightStr.append(String.valueOf(feet)).append(" ft ")
                    .append(inches >= 10 ? inches : "0" + inches).append(" inch");
        }

        return heightStr.toString();
    }

    /**
     * Whole part of the same split heightToString uses: metres, or feet from the centimetre value.
     */
    public int getHeightWholPart()
    {
        if (this.isUnit(UNIT_EUROPE)) {
            return (int) (mHeight / 100);
        } else {
            return (int) ((mHeight * 0.3937008f) / 12);
        }
    }

    /**
     * Centimetres come from the two formatted decimals of the metre value (0 to 99), inches from
     * the remainder of 12. A parse failure is logged and returns 0.
     */
    public int getHeightFractionalPart()
    {
        try {
            if (this.isUnit(UNIT_EUROPE)) {
                long meter = (long) (mHeight / 100);
                double point = (mHeight / 100) - meter;
                DecimalFormat df = new DecimalFormat("#.00");
                String centimeter = df.format(point).replace(".", "").replace(",", "");
                return Integer.parseInt(centimeter);
            } else {
                return (int) ((mHeight * 0.3937008f) % 12);
            }
        } catch (Exception ex) {
            Log.e(ex.getMessage());
            ex.printStackTrace();
        }

        return 0;
    }

    /**
     * Upper bounds for the whole and fractional inputs of setHeight: 4 m and 99 cm, or 9 ft and 11
     * in.
     */
    public int getMaxWholPart()
    {
        return this.isUnit(UNIT_EUROPE) ? 4 : 9;
    }

    public int getMaxFractionalPart()
    {
        return this.isUnit(UNIT_EUROPE) ? 99 : 11;
    }

    /**
     * Expects "yyyy-MM-dd": "1984-10-01" sets year 1984, month 9 (0-based October) and day 1.
     * Fewer parts or non-digits throw. The time of day is left as H.calendar() gave it.
     */
    public Calendar birthDateToCalendar()
    {
        String[] dates = mBirthDate.split("-");
        Calendar calendar = H.calendar();
        calendar.set(Calendar.YEAR, Integer.parseInt(dates[0].trim()));
        calendar.set(Calendar.MONTH, Integer.parseInt(dates[1].trim()) - 1);
        calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(dates[2].trim()));

        return calendar;
    }

    /**
     * Reformats as day, short month name and year in the default locale, e.g. "01 Oct 1984".
     */
    public String birthDateToString()
    {
        Calendar birthDate = this.birthDateToCalendar();
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy");
        return dateFormat.format(birthDate.getTime());
    }

    /**
     * Returns null for a zero weight so no number is shown. US symbols always give a '.' separator
     * with up to two decimals: 90.7184 gives "90.72" and 200 gives "200".
     */
    public String currentWeightToString()
    {
        DecimalFormat decFormat = new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.US));
        Float currentWeight = this.getCurrentWeightAsUnit();

        return currentWeight == 0 ? null : decFormat.format(currentWeight);
    }

    public String desiredWeightToString()
    {
        DecimalFormat decFormat = new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.US));
        Float desiredWeight = this.getDesiredWeightAsUnit();

        return desiredWeight == 0 ? null : decFormat.format(desiredWeight);
    }

    /**
     * Compares stored weights, not unit-converted ones. Example: current 200, desired 180 and body
     * goal 2 give a difference of 20, above 15, so the method returns true; body goal 1 warns
     * above 8.
     */
    public boolean isDesiredWeightWarning()
    {
        float dif = Math.abs(this.getCurrentWeight() - this.getDesiredWeight());

        return ((this.isBodyGoal(2) || this.isBodyGoal(2)) && dif > 15.0f) ||
                (this.isBodyGoal(1) && dif > 8.0f);
    }

    /**
     * IsError starts true and is cleared only when every check passes. The first failing check
     * sets the message, so only one problem is reported at a time.
     */
    public RESULT validation()
    {
        RESULT result = new RESULT();
        result.IsError = true;

        if (mName.equals("")) {
            result.Message = "User Name can not be blank.";
        } else if (mHeight <= 0) {
            result.Message = "Height can not be blank.";
        } else if (mCurrentWeight <= 0) {
            result.Message = "Current Weight can not be blank.";
        } else if (mDesiredWeight <= 0) {
            result.Message = "Desired Weight can not be blank.";
        } else if (mNoOfMeals <= 0) {
            result.Message = "Number Of Meals can not be blank.";
        } else if ((mBodyFat < 0) || (mBodyFat > 100)) {
            result.Message = "Not a valid body fat.";
        } else if ((mBodyFat > 41.0f && this.isSex(0)) ||
                (mBodyFat > 54.0f && this.isSex(1))) {
            result.Message = "Not a valid body fat.";
        } else {
            result.IsError = false;
        }

        return result;
    }

    public RESULT validationAuth(String passcode)
    {
        RESULT result = new RESULT();

        result.IsError = true;
        // Case-insensitive shape check: a local part, '@', a domain and a final dot with 2 to 6
        // letters.
        Pattern pattern = Pattern.compile("^[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,6}$", Pattern.CASE_INSENSITIVE);

        if (mEmail.equals("")) {
            result.Message = "Email can not be blank.";
        } else if (!pattern.matcher(mEmail).find()) {
            result.Message = "Please enter valid email address.";
        } else if (mPasscode.equals("")) {
            result.Message = "Password can not be blank.";
        } else if (!mPasscode.equals(passcode)) {
            result.Message = "Passwords don't equals.";
        } else {
            result.IsError = false;
        }

        return result;
    }

    // Daily protein need by activity level and body goal; body goal 4 scales lean mass by body fat range
    private float proteinsNeededWithCurrentWeight(float currentWeight, float lbm, boolean shouldConsiderLbm,
                                                  boolean considerMaintainedWeight)
    {
        // Rounding makes the integer bands below leave no gaps: 15.4 falls in the first band for
        // sex 0 and 15.6 in the second. Lean-mass branches use lbm passed through H.KgToLBS, while
        // currentWeight and mDesiredWeight are used as given.
        int fat = (int) Math.round(mBodyFat);
        float lbm_lbs = H.KgToLBS(lbm);

        // Body goal 1 has its own factor only for activity levels 1 to 3; at levels 4 and 5 it
        // falls through to the default for the level. Body goal 3 always gets the default factor
        // of its level, and an unknown level returns 0.
        switch (mActivityLevel) {
            case 1:
                if (this.isBodyGoal(1)) {
                    return currentWeight * 0.6f;
                } else if (this.isBodyGoal(2)) {
                    // shouldConsiderLbm picks the lean-mass base. considerMaintainedWeight
                    // overrides it: above 34 percent fat the lean mass is used, otherwise the
                    // desired weight.
                    float protein = shouldConsiderLbm ? lbm_lbs * 0.6f : currentWeight * 0.6f;
                    if (considerMaintainedWeight) {
                        return fat > 34 ? lbm_lbs * 0.6f : mDesiredWeight * 0.6f;
                    }
                    return protein;
                } else if (this.isBodyGoal(4)) {
                    // Bands: at most 15 (sex 0) or 24 (sex 1), then 16-25 or 25-34, then 26+ or
                    // 35+. Example at activity 1: sex 0 with fat 20 gives lbm_lbs * 0.9. A sex
                    // value other than 0 or 1 returns 0.
                    if ((this.isSex(0) && fat <= 15) || (this.isSex(1) && fat <= 24)) {
                        return lbm_lbs * 1.25f;
                    } else if ((this.isSex(0) && fat >= 16 && fat <= 25) ||
                            (this.isSex(1) && fat >= 25 && fat <= 34)) {
                        return lbm_lbs * 0.9f;
                    } else if ((this.isSex(0) && fat >= 26) || (this.isSex(1) && fat >= 35)) {
                        return lbm_lbs * 0.8f;
                    }
                    return 0.0f;
                }
                return currentWeight * 0.5f;
            case 2:
                if (this.isBodyGoal(1)) {
                    return currentWeight * 0.8f;
                } else if (this.isBodyGoal(2)) {
                    float protein = shouldConsiderLbm ? lbm_lbs * 0.8f : currentWeight * 0.8f;
                    if (considerMaintainedWeight) {
                        // With maintained weight the factor drops from 0.8 to 0.75 at this level;
                        // higher levels drop by 0.1.
                        return fat > 34 ? lbm_lbs * 0.75f : mDesiredWeight * 0.75f;
                    }
                    return protein;
                } else if (this.isBodyGoal(4)) {
                    if ((this.isSex(0) && fat <= 15) || (this.isSex(1) && fat <= 24)) {
                        return lbm_lbs * 1.5f;
                    } else if ((this.isSex(0) && fat >= 16 && fat <= 25) ||
                            (this.isSex(1) && fat >= 25 && fat <= 34)) {
                        return lbm_lbs * 1.1f;
                    } else if ((this.isSex(0) && fat >= 26) || (this.isSex(1) && fat >= 35)) {
                        return lbm_lbs * 0.9f;
                    }
                    return 0.0f;
                }
                return currentWeight * 0.7f;
            case 3:
                if (this.isBodyGoal(1)) {
                    return currentWeight * 1.0f;
                } else if (this.isBodyGoal(2)) {
                    float protein = shouldConsiderLbm ? lbm_lbs * 1.1f : currentWeight * 1.1f;
                    if (considerMaintainedWeight) {
                        return fat > 34 ? lbm_lbs * 1.0f : mDesiredWeight * 1.0f;
                    }
                    return protein;
                } else if (this.isBodyGoal(4)) {
                    if ((this.isSex(0) && fat <= 15) || (this.isSex(1) && fat <= 24)) {
                        return lbm_lbs * 1.5f;
                    } else if ((this.isSex(0) && fat >= 16 && fat <= 25) ||
                            (this.isSex(1) && fat >= 25 && fat <= 34)) {
                        return lbm_lbs * 1.1f;
                    } else if ((this.isSex(0) && fat >= 26) || (this.isSex(1) && fat >= 35)) {
                        return lbm_lbs * 0.9f;
                    }
                    return 0.0f;
                }
                return currentWeight * 0.9f;
            case 4:
                if (this.isBodyGoal(2)) {
                    float protein = shouldConsiderLbm ? lbm_lbs * 1.2f : currentWeight * 1.2f;
                    if (considerMaintainedWeight) {
                        return fat > 34 ? lbm_lbs * 1.1f : mDesiredWeight * 1.1f;
                    }
                    return protein;
                } else if (this.isBodyGoal(4)) {
                    if ((this.isSex(0) && fat <= 15) || (this.isSex(1) && fat <= 24)) {
                        return lbm_lbs * 2.0f;
                    } else if ((this.isSex(0) && fat >= 16 && fat <= 25) ||
                            (this.isSex(1) && fat >= 25 && fat <= 34)) {
                        return lbm_lbs * 1.25f;
                    } else if ((this.isSex(0) && fat >= 26) || (this.isSex(1) && fat >= 35)) {
                        return lbm_lbs * 1.0f;
                    }
                    return 0.0f;
                }
                return currentWeight * 1.1f;
            case 5:
                if (this.isBodyGoal(2)) {
                    float protein = shouldConsiderLbm ? lbm_lbs * 1.4f : currentWeight * 1.4f;
                    if (considerMaintainedWeight) {
                        return fat > 34 ? lbm_lbs * 1.3f : mDesiredWeight * 1.3f;
                    }
                    return protein;
                } else if (this.isBodyGoal(4)) {
                    if ((this.isSex(0) && fat <= 15) || (this.isSex(1) && fat <= 24)) {
                        return lbm_lbs * 2.0f;
                    } else if ((this.isSex(0) && fat >= 16 && fat <= 25) ||
                            (this.isSex(1) && fat >= 25 && fat <= 34)) {
                        return lbm_lbs * 1.25f;
                    } else if ((this.isSex(0) && fat >= 26) || (this.isSex(1) && fat >= 35)) {
                        return lbm_lbs * 1.0f;
                    }
                    return 0.0f;
                }
                return currentWeight * 1.2f;
        }

        return 0.0f;
    }

    private float fatsNeededInGrams(float baseWeight, boolean considerMaintainedWeight)
    {
        // Body goal 2 runs baseWeight through H.KgToLBS and, for low enough fat, swaps it for the
        // desired weight; the maintained-weight case uses a 34 percent cutoff and a factor of
        // 0.43. Goal 1 uses the desired weight and goal 3 the current weight, with a factor of
        // 0.4: a current weight of 180 gives 72 g. Any other goal returns 0.
        int fat = Math.round(mBodyFat);

        if (mBodyGoal == 2) {
            baseWeight = H.KgToLBS(baseWeight);

            if (considerMaintainedWeight) {
                if (fat <= 34) {
                    baseWeight = mDesiredWeight;
                }

                return baseWeight * 0.43f;
            } else if (fat <= 29) {
                baseWeight = mDesiredWeight;
            }
        } else if (mBodyGoal == 1) {
            baseWeight = mDesiredWeight;
        } else if (mBodyGoal == 3) {
            baseWeight = mCurrentWeight;
        } else {
            return 0.0f;
        }

        return baseWeight * 0.4f;
    }

    /**
     * The activity factor comes first, then body goal 1 adds 5 percent and goal 2 takes away 25
     * percent. Example: bmr 1800 at level 3 gives 2790, and goal 2 turns that into 2092.5. An
     * unknown level leaves 0.
     */
    private float getSuggestedCalories(float bmr)
    {
        float calories = 0.0f;

        switch (mActivityLevel) {
            case 1:
                calories = bmr * 1.2f;
                break;
            case 2:
                calories = bmr * 1.375f;
                break;
            case 3:
                calories = bmr * 1.55f;
                break;
            case 4:
                calories = bmr * 1.725f;
                break;
            case 5:
                calories = bmr * 1.9f;
                break;
        }

        switch (mBodyGoal) {
            case 1:
                calories *= 1.05f;
                break;
            case 2:
                calories *= 0.75f;
                break;
        }

        return calories;
    }

    //region Meal Plan
    public MealPlan activateMealPlan()
    {
        // Today's midnight separates plans created on earlier days from one created today.
        Calendar cal = H.calendar();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);

        MealPlan plan = MealPlan.findNutritionistPlanByUserId(this.get_id());

        if (plan != null) {
            Calendar mealPlanDate = H.calendar();
            mealPlanDate.setTimeInMillis(plan.getCreationDate());
            mealPlanDate.set(Calendar.HOUR_OF_DAY, 0);
            mealPlanDate.set(Calendar.MINUTE, 0);
            mealPlanDate.set(Calendar.SECOND, 0);
            mealPlanDate.set(Calendar.MILLISECOND, 0);

            // A plan from an earlier day is only flagged as deleted and kept; one created today is
            // removed outright, so repeated saves on the same day do not pile up plans.
            if (mealPlanDate.getTimeInMillis() < cal.getTimeInMillis()) {
                plan.setIsDeleted(true);
                plan.save();
            } else {
                plan.delete();
            }
        }

        plan = new MealPlan(getContext());
        plan.setUserId(this.get_id());
        plan.setPlanMealCount(this.getNoOfMeals());
        // The plan has to be saved before its id is read by the planner, meals and
        // MealPlanFromDay.
        plan.save();

        // Reuses the user's existing MealPlanFromDay row, repointing it at the new plan and making
        // it active from today's midnight.
        MealPlanFromDay planDate = MealPlanFromDay.findByUserId(this.get_id());

        if (planDate == null) {
            planDate = new MealPlanFromDay(getContext());
        }
        planDate.setUserId(this.get_id());
        planDate.setMealPlanId(plan.get_id());
        planDate.setActiveDate(cal.getTimeInMillis());
        planDate.save();

        return plan;
    }

    public RESULT configureNutritionistPlanForUser(MealPlan plan, float calories, boolean reduceProteins)
    {
        RESULT result = new RESULT();

        float fatsPerDay;
        float carbsPerDay;
        float proteinPerDay;
        // Fiber is 1.4 percent of calories: 2000 calories gives 28.
        float fiber = (float) (calories * 0.014);
        float leanBodyMass = H.LBMWithBodyWeight(mCurrentWeight, mBodyFat);
        // Protein is based on lean mass for body goal 4, or when body fat is high: 40 or more for
        // sex 1, 35 or more for sex 0.
        boolean shouldCalculateBasedLbm = this.isBodyGoal(4) || (this.isSex(1) && mBodyFat >= 40.0f) || (this.isSex(0) && mBodyFat >= 35.0f);

        // Goals 1 and 2 size protein on the desired weight; other goals use the current weight.
        if (mBodyGoal == 1 || mBodyGoal == 2) {
            proteinPerDay = this.proteinsNeededWithCurrentWeight(mDesiredWeight, leanBodyMass, shouldCalculateBasedLbm, reduceProteins);
        } else {
            proteinPerDay = this.proteinsNeededWithCurrentWeight(mCurrentWeight, leanBodyMass, shouldCalculateBasedLbm, reduceProteins);
        }

        // For body goal 4 the calories come from protein alone, at 4 per gram. Dividing again by 4
        // gives back the same protein figure, and fats and carbs start at 0.
        if (mBodyGoal == 4) {
            calories = (proteinPerDay * 4.0f);
            proteinPerDay = calories / 4.0f;
            carbsPerDay = 0.0f;
            fatsPerDay = 0.0f;
        } else {
            fatsPerDay = fatsNeededInGrams(leanBodyMass, reduceProteins);
            // Carbs fill the remaining calories at 4 per gram after protein at 4 and fat at 9.
            // Example: 2000 calories with 150 g protein (600) and 60 g fat (540) leaves 860, so
            // 215 g of carbs.
            carbsPerDay = ((calories - (proteinPerDay * 4.0f + fatsPerDay * 9.0f)) / 4.0f);
        }

        // Keep at least 50 g of carbs a day, adding their calories
        if (carbsPerDay < 50.0f) {
            // Example: body goal 4 with 150 g of protein starts at 600 calories and 0 carbs, so
            // 200 calories are added, for 800 calories and 50 g of carbs.
            float calsAdded = (50.0f - carbsPerDay) * 4.0f;
            calories = calories + calsAdded;
            carbsPerDay = 50.0f;
        }

        // One planner row per meal plan: an existing one is overwritten, otherwise a new one is
        // linked to the plan.
        NutritionistPlanner weeklyPlan = NutritionistPlanner.findByMealPlanId(plan.get_id());

        if (weeklyPlan == null) {
            weeklyPlan = new NutritionistPlanner(getContext());
            weeklyPlan.setMealPlanId(plan.get_id());
        }
        weeklyPlan.setCaloriesPerDay(calories);
        weeklyPlan.setFatsPerDay(fatsPerDay);
        weeklyPlan.setProteinsPerDay(proteinPerDay);
        weeklyPlan.setCarbsPerDay(carbsPerDay);
        weeklyPlan.setUserId(this.get_id());
        weeklyPlan.save();

        // Each meal gets an equal share of the daily totals and is linked to day index 0 through a
        // MealPlanForDay row. Meal names are numbered from 1, and a meal count of 0 creates no
        // meals.
        for (int i = 0; i < mNoOfMeals; i++) {
            Meal meal = new Meal(getContext());
            meal.setUserId(this.get_id());
            meal.setMealName(String.format(getContext().getString(R.string.txt_meal_no), i + 1));
            meal.setMealPlanId(plan.get_id());
            meal.setCalories((float) calories / mNoOfMeals);
            meal.setCarbs((float) carbsPerDay / mNoOfMeals);
            meal.setFiber((float) fiber / mNoOfMeals);
            meal.setFats((float) fatsPerDay / mNoOfMeals);
            meal.setProtein((float) proteinPerDay / mNoOfMeals);
            meal.save();

            MealPlanForDay daily = new MealPlanForDay(this.getContext());
            daily.setMealId(meal.get_id());
            daily.setMealPlanId(plan.get_id());
            daily.setUserId(this.get_id());
            daily.setDayIndex(0);
            daily.save();
        }

        // The RESULT is returned as constructed; nothing in this method sets its fields.
        return result;
    }

    public RESULT configureNutritionistPlanForUser(MealPlan plan, boolean reduceProteins)
    {
        RESULT result = new RESULT();

        // Body fat is estimated when it is unknown (0) or when reduceProteins is set. The rounded
        // BMI keys a StandardBMI row, and the column is chosen by sex.
        if (mBodyFat == 0 || reduceProteins) {
            float bmi = H.BMIValueWithBodyWeight(mCurrentWeight, mHeight * 0.39370078f);
            bmi = Math.round(bmi);
            String columnFactors = this.isSex(0) ? "maleBodyFat" : "femaleBodyFat";
            Cursor c = model().query("SELECT " + columnFactors + " AS BodyFat FROM StandardBMI WHERE BMI = " + String.valueOf(bmi), null);

            if (c != null && c.getCount() > 0) {
                // When a row is found, the looked-up body fat replaces the BMI in the same
                // variable; without a row the BMI itself is used as body fat.
                bmi = c.getFloat(0);
            }
            c.close();

            // An estimate above the validation limits (41 for sex 0, 54 for sex 1) is stored as 0
            // instead.
            if ((bmi > 41.0f && this.isSex(0)) ||
                    (bmi > 54.0f && this.isSex(1))) {
                this.setBodyFat(0.0f);
            } else {
                this.setBodyFat(bmi);
            }
        }

        // Calories come from the current weight and body fat through lean mass and BMR, then the
        // activity and goal factors.
        float leanBodyMass = H.LBMWithBodyWeight(mCurrentWeight, mBodyFat);
        float basalMetabolicRate = H.BMRWithLBM(leanBodyMass);
        float calories = getSuggestedCalories(basalMetabolicRate);

        // reduceProteins only forces the body fat estimate here; the macro split always runs with
        // false.
        result = configureNutritionistPlanForUser(plan, calories, false);

        return result;
    }
    //endregion

    public void saveAll(boolean isNew, boolean considerMaintainedWeight)
    {
        // The row is saved first so a new profile has an id for all related rows below.
        User.model().saveEntity(this);

        // For a new profile, rows tied to its id are removed and the in-memory caches are dropped.
        // Resetting body fat to 0 makes the plan step below estimate it again. FoodItemSelected is
        // cleared entirely, not just for this user.
        if (isNew) {
            int userId = this.get_id();
            this.mBodyFat = 0.0f;
            mUserSettgings = null;

            mMealAdjustment = new ArrayList<MealAdjustment>();
            mUserWeights = new ArrayList<UserWeight>();

            ArrayList<MealPlan> mealPlans = MealPlan.findByUserId(userId, true);
            int count = mealPlans.size();

            for (int i = 0; i < count; i++) {
                int planId = mealPlans.get(i).get_id();

                Meal.deleteByMealPlanId(planId);
                MealPlanForDay.deleteByMealPlanId(planId);
                MealPlanFromDay.deleteByMealPlanId(planId);
            }

            MealPlan.deleteByUserId(userId);
            UserSettings.deleteByUserId(userId);
            UserWeight.deleteByUserId(userId);
            NutritionistPlanner.deleteByUserId(userId);
            Measurement.deleteByUserId(userId);
            UserActivity.deleteByUserId(userId);
            FoodsForMeal.deleteByUserId(userId);
            FoodItemSelected.model().deleteAll();
            CustomPlan.deleteByUserId(userId);
        }

        // Meal adjustments are removed on every call, new or not, and the timestamp restarts at
        // now, so adjustment counts its periods from this save.
        MealAdjustment.deleteByUserId(this.get_id());
        mTimeStamp = H.calendar().getTimeInMillis();
        // Settings are saved with the user's id, which a settings object created before the first
        // save lacks.
        UserSettings userSettings = this.getUserSettings();
        userSettings.setUserId(this.get_id());
        userSettings.save();
        MealPlan plan = this.activateMealPlan();

        // Only a nutritionist plan gets calories and meals. The second row save stores the
        // estimated body fat and the new timestamp, which the first save did not include.
        if (plan.isNutritionistPlan()) {
            this.configureNutritionistPlanForUser(plan, considerMaintainedWeight);

            User.model().saveEntity(this);

            Calendar cal = H.calendar();
            // Today's weigh-in is taken from the current weight only when no entry exists for
            // today.
            UserWeight weight = UserWeight.findByUserDate(this.get_id(), cal);

            if (weight == null) {
                weight = new UserWeight(getContext());
                weight.setUserId(this.get_id());
                weight.setWeightInLBS(mCurrentWeight);
                weight.setDate(cal);
                weight.save();
            }

            if (mActiveStatus == 1) {
                this.activate();
            }
        }
    }

    @Override
    public boolean save()
    {
        // The result is true only if the row and, when loaded, the settings both save.
        boolean result = User.model().saveEntity(this);

        if (mUserSettgings != null) {
            result &= mUserSettgings.save();
        }

        return result;
    }

    public void activate()
    {
        // Loads a fresh copy of every user and saves each one, so exactly one row ends with status
        // 1. Only those copies change; this instance's mActiveStatus keeps its value.
        ArrayList<User> users = User.find();

        for (User u : users) {
            if (u.get_id().equals(this.get_id())) {
                u.setActiveStatus(1);
                // The session then points at this user and resets the weight notification value to
                // 0.
                Session.setInt(getContext(), "user_id", this.get_id());
                Session.setInt(getContext(), "weight_notification", 0);
            } else {
                u.setActiveStatus(0);
            }
            u.save();
        }
    }

    //region Algorithm
    public int adjustment(boolean calculate)
    {
        Calendar calendar;

        // A missing timestamp is recovered from the active plan's creation date, then from its
        // active date, then from the nutritionist plan's creation date, and saved when found.
        if (this.mTimeStamp == null) {
            MealPlanFromDay mpActiveDay = MealPlanFromDay.findActiveByDate(this.get_id(), H.calendar());

            if (mpActiveDay != null) {
                MealPlan mealPlan = mpActiveDay.getMealPlan();

                if (mealPlan != null) {
                    this.mTimeStamp = mealPlan.getCreationDate();
                } else {
                    this.mTimeStamp = mpActiveDay.getActiveDate();
                }
            } else {
                MealPlan mealPlan = MealPlan.findNutritionistPlanByUserId(this.get_id());

                if (mealPlan != null) {
                    this.mTimeStamp = mealPlan.getCreationDate();
                }
            }

            if (this.mTimeStamp != null) {
                this.save();
            } else {
                Log.e("User.adjustment() : mTimeStamp is null. Critical Issue !!!");
            }
        }

        // Only a real run, not a calculation, switches body goal 4 to 2 after 14 days and saves
        // it; the goal read afterwards already reflects the switch.
        if (!calculate) {
            calendar = H.calendar();
            calendar.setTimeInMillis(mTimeStamp);

            int days = H.daysBetween(calendar, H.calendar());

            if (this.isBodyGoal(4) && days >= 14) {
                this.setBodyGoal(2);

                this.save();
            }
        }

        // Return codes: 11 means not due, 10 is a working value meaning due, and 12 means due
        // without a usable weigh-in. Otherwise the value comes from
        // MealAdjustment.adjustmentForBodyGoal. Body goal 2 stops adjusting after 5 recorded
        // adjustments, and goal 4 always stays at 11.
        int countAdjustment = MealAdjustment.countAdjusted(this.get_id(), this.mBodyGoal);
        int diff = 11;
        int bodyGoal = this.getBodyGoal();

        switch (bodyGoal) {
            case 1:
                diff = 10;
                break;
            case 2:
                diff = countAdjustment >= 5 ? diff : 10;
                break;
            case 3:
                diff = 10;
                break;
        }

        if (diff == 10) {
            Calendar fromCal = H.calendar();
            fromCal.setTimeInMillis(mTimeStamp);
            Calendar toCal = H.calendar();

            boolean firstTime = false;
            ArrayList<MealAdjustment> mealAdjustments = this.loadMealAdjustment();
            float fromWeight = 0.0f;

            // With no earlier adjustment, the reference is the current weight measured from
            // mTimeStamp. Otherwise it is the first listed adjustment's date and value, except
            // that body goal 3 keeps comparing against the current weight.
            if (mealAdjustments.size() <= 0) {
                fromWeight = getCurrentWeight();
                firstTime = true;
            } else {
                fromCal = mealAdjustments.get(0).adjustDateToCalendar();
                bodyGoal = this.getBodyGoal();

                fromWeight = bodyGoal != 3 ? mealAdjustments.get(0).getAdjustedValue() : getCurrentWeight();
            }
            // The window starts at midnight of the day after the reference date.
            fromCal.add(Calendar.DATE, 1);

            fromCal.set(Calendar.HOUR_OF_DAY, 0);
            fromCal.set(Calendar.MINUTE, 0);
            fromCal.set(Calendar.SECOND, 0);
            fromCal.set(Calendar.MILLISECOND, 0);

            int daysCount = H.daysBetween(fromCal, toCal);
            int diffDays = MealAdjustment.daysDifference(firstTime, this.getBodyGoal());

            // The window must span at least the days MealAdjustment.daysDifference requires for
            // this goal and first-time state.
            diff = (daysCount >= diffDays) ? 10 : 11;

            if (diff == 10) {
                ArrayList<UserWeight> weightList = UserWeight.findByInterval(this.get_id(), fromCal.getTimeInMillis(), toCal.getTimeInMillis());
                int countWeights = weightList.size();

                // Becomes 12 unless a recent weigh-in leads to a real result.
                diff = 12;

                if (countWeights >= 1) {
                    UserWeight lastObj = weightList.get(countWeights - 1);
                    Calendar lastWeightDate = lastObj.dateToCalendar();
                    int daysDiff = H.daysBetween(lastWeightDate, toCal);

                    // The last weigh-in must pass both H.isTodayDate and the 7-day limit.
                    if (H.isTodayDate(lastWeightDate) && daysDiff <= 7) // Last weight is not older than 1 week
                    {
                        // Weighted average, later weights count more
                        float totalWeight = 0;

                        // Example: weights 200, 198, 196 give 200*1 + 198*2 + 196*3 = 1184,
                        // divided by 3*4/2 = 6, for an average of about 197.33.
                        for (int i = 0; i < countWeights; i++) {
                            float value = weightList.get(i).getWeightInLBS();
                            totalWeight += value * (i + 1);
                        }

                        int totalWeights = ((countWeights) * (countWeights + 1)) / 2;

                        if (totalWeight > 0 && totalWeights > 0) {
                            float weightAvg = totalWeight / totalWeights;
                            // diffDays / 7 is an integer number of weeks: 14 days gives 2.
                            diff = MealAdjustment.adjustmentForBodyGoal(this, weightAvg, fromWeight, diffDays / 7);

                            float percentage = 0.0f;

                            // Result 1 raises calories by 5 percent and 2 lowers them by 5
                            // percent; any other result leaves them unchanged.
                            switch (diff) {
                                case 1:
                                    percentage = 5.0f;
                                    break;
                                case 2:
                                    percentage = -5.0f;
                                    break;
                            }

                            // Calculation runs stop here, so only real runs write adjustments.
                            if (!calculate) {
                                MealAdjustment mealAdjustment = new MealAdjustment(getContext());
                                mealAdjustment.setUserId(this.get_id());
                                mealAdjustment.setBodyGoal(this.getBodyGoal());
                                mealAdjustment.setAdjustedValue(weightAvg);

                                // A nonzero change marks the last weigh-in as used and rescales
                                // the nutritionist plan's total meal calories: 2000 becomes 1900
                                // at -5 percent. The result goes to a newly activated plan. The
                                // 3rd to 5th adjustments (count 2 to 4 before this one) also
                                // reduce protein through the body fat estimate.
                                if (percentage != 0.0f) {
                                    lastObj.setIsAdjusted(true);

                                    MealPlan mp = MealPlan.findNutritionistPlanByUserId(this.get_id());
                                    float calories = Meal.getTotalByMealPlanId(mp.get_id()).calories;

                                    float newCalories = 0.0f;

                                    if (percentage < 0) {
                                        newCalories = calories - ((-percentage / 100) * calories);
                                    } else {
                                        newCalories = calories + ((percentage / 100) * calories);
                                    }

                                    if (newCalories > 0) {
                                        MealPlan plan = activateMealPlan();

                                        if ((countAdjustment + 1) >= 3 && (countAdjustment + 1) <= 5) {
                                            this.configureNutritionistPlanForUser(plan, newCalories, true);
                                        } else {
                                            this.configureNutritionistPlanForUser(plan, newCalories, false);
                                        }
                                    }
                                } else {
                                    // An unchanged result is still recorded, but flagged as
                                    // excluded.
                                    mealAdjustment.setIsExcluded(true);
                                }
                                mealAdjustment.save();

                                lastObj.save();
                                // Clears the cache so the new entry is read on the next load.
                                this.setMealAdjustment(null);
                            }
                        }
                    }
                }
            }
        }

        return diff;
    }
    //endregion

    public static User findByEmail(String email)
    {
        // Case-insensitive match: both the stored column and the argument are upper-cased.
        String[] args = {email.toUpperCase()};

        return User.model().selectEntity("upper(email) = ?", args);
    }

    public static User findActiveUser()
    {
        return User.model().selectEntity("activeStatus = 1", null);
    }

    public static void initParentUser()
    {
        // Makes the earliest profile by timeStamp the parent of every row, itself included; the
        // null selection updates all rows.
        ArrayList<User> users = User.model().selectEntities(null, null, "timeStamp ASC");
        if (users.size() > 0) {
            User user = users.get(0);
            ContentValues values = new ContentValues();
            values.put("parentUserId", user.get_id());
            User.model().update(values, null, null);
        }
    }

    public static void initParentUser2()
    {
        // Same as initParentUser, but the parent is chosen only among rows with an email, while
        // every row is still updated.
        ArrayList<User> users = User.model().selectEntities("email is not null", null, "timeStamp ASC");
        if (users.size() > 0) {
            User user = users.get(0);
            ContentValues values = new ContentValues();
            values.put("parentUserId", user.get_id());
            User.model().update(values, null, null);
        }
    }

    @Override
    public void delete()
    {
        // Removes rows tied to this user across many tables, resets this instance's caches and
        // then deletes the user row through the base class. FoodItemSelected is cleared for all
        // users.
        int userId = this.get_id();
        this.mBodyFat = 0.0f;
        mUserSettgings = null;

        mMealAdjustment = new ArrayList<MealAdjustment>();
        mUserWeights = new ArrayList<UserWeight>();

        ArrayList<MealPlan> mealPlans = MealPlan.findByUserId(userId, true);
        int count = mealPlans.size();

        for (int i = 0; i < count; i++) {
            int planId = mealPlans.get(i).get_id();

            Meal.deleteByMealPlanId(planId);
            MealPlanForDay.deleteByMealPlanId(planId);
            MealPlanFromDay.deleteByMealPlanId(planId);
        }

        MealPlan.deleteByUserId(userId);
        UserSettings.deleteByUserId(userId);
        UserWeight.deleteByUserId(userId);
        NutritionistPlanner.deleteByUserId(userId);
        MealAdjustment.deleteByUserId(userId);
        Measurement.deleteByUserId(userId);
        UserActivity.deleteByUserId(userId);
        FoodsForMeal.deleteByUserId(userId);
        FoodItemSelected.model().deleteAll();
        FavoriteFood.deleteByUserId(userId);
        Recipe.deleteByUserId(userId);
        FavoriteFood.deleteByUserId(userId);
        ServingSize.deleteByUserId(userId);
        FoodItem.deleteByUserId(userId);
        UserFoodItems.deleteByUserId(userId);
        CustomPlan.deleteByUserId(userId);

        super.delete();
    }

    public void clear(boolean forceDelete)
    {
        // Applies clearBy calls over the same tables as delete, plus the role linker.
        int userId = this.get_id();

        ArrayList<MealPlan> mealPlans = MealPlan.findByUserId(userId, true);
        int count = mealPlans.size();

        for (int i = 0; i < count; i++) {
            int planId = mealPlans.get(i).get_id();

            Meal.clearByMealPlanId(planId);
            MealPlanForDay.clearByMealPlanId(planId);
            MealPlanFromDay.clearByMealPlanId(planId);
        }

        MealPlan.clearByUserId(userId);
        UserSettings.clearByUserId(userId);
        UserWeight.clearByUserId(userId);
        NutritionistPlanner.clearByUserId(userId);
        MealAdjustment.clearByUserId(userId);
        Measurement.clearByUserId(userId);
        UserActivity.clearByUserId(userId);
        FoodsForMeal.clearByUserId(userId);
        FoodItemSelected.model().deleteAll();
        FavoriteFood.clearByUserId(userId);
        Recipe.clearByUserId(userId);
        FavoriteFood.clearByUserId(userId);
        ServingSize.clearByUserId(userId);
        FoodItem.clearByUserId(userId);
        UserFoodItems.clearByUserId(userId);
        UserRoleLinker.clearByUserId(userId);
        CustomPlan.clearByUserId(userId);

        // The user row itself is removed unless this user is its own parent, in which case only
        // forceDelete removes it.
        if (forceDelete || !this.get_id().equals(this.getParentUserId())) {
            User.model().delete("id = ?", new String[]{String.valueOf(userId)});
        }
    }

    public int howChanged(User copy)
    {
        // The comparison includes the settings' weight unit, so each side may load its settings
        // row.
        Integer origUnit = this.getUserSettings().getWeightUnit();
        Integer copyUnit = copy.getUserSettings().getWeightUnit();

        String userPhoto1 = this.getUserPhoto();
        String userPhoto2 = copy.getUserPhoto();
        // Photos count as equal when both are null or both hold equal strings.
        boolean photoEquals = (userPhoto1 != null && userPhoto2 != null && userPhoto1.equals(userPhoto2)) || (userPhoto1 == null && userPhoto2 == null);

        // Float fields are compared exactly with equals, so any tiny difference counts as a
        // change.
        if ((copy.getName().equals(this.getName()) &&
                copy.getBirthDate().equals(this.getBirthDate()) &&
                origUnit.equals(copyUnit) &&
                copy.getSex().equals(this.getSex()) &&
                copy.getHeight().equals(this.getHeight()) &&
                copy.getBodyGoal().equals(this.getBodyGoal()) &&
                copy.getActivityLevel().equals(this.getActivityLevel()) &&
                copy.getCurrentWeight().equals(this.getCurrentWeight()) &&
                copy.getDesiredWeight().equals(this.getDesiredWeight()) &&
                copy.getNoOfMeals().equals(this.getNoOfMeals()) &&
                copy.getBodyFat().equals(this.getBodyFat()) &&
                photoEquals)) {
            // Only name, birth date, weight unit or photo differ.
            return CHANGED_NOT;
        } else if (copy.getSex().equals(this.getSex()) &&
                copy.getHeight().equals(this.getHeight()) &&
                copy.getBodyGoal().equals(this.getBodyGoal()) &&
                copy.getActivityLevel().equals(this.getActivityLevel()) &&
                copy.getCurrentWeight().equals(this.getCurrentWeight()) &&
                copy.getDesiredWeight().equals(this.getDesiredWeight()) &&
                copy.getNoOfMeals().equals(this.getNoOfMeals()) &&
                copy.getBodyFat().equals(this.getBodyFat())) {
            return CHANGED_EASY;
        } else if (copy.getSex().equals(this.getSex()) &&
                copy.getHeight().equals(this.getHeight()) &&
                copy.getBodyGoal().equals(this.getBodyGoal()) &&
                copy.getActivityLevel().equals(this.getActivityLevel()) &&
                copy.getCurrentWeight().equals(this.getCurrentWeight()) &&
                copy.getDesiredWeight().equals(this.getDesiredWeight()) &&
                (copy.getBodyFat().equals(this.getBodyFat())
                        || !copy.getNoOfMeals().equals(this.getNoOfMeals()))) {
            // Reached when sex, height, goal, activity and both weights match but the meal count
            // differs, whether or not body fat changed as well.
            return CHANGED_FULL;
        } else {
            // Body fat alone changed among the core fields, or one of sex, height, goal, activity
            // or weights changed.
            return CHANGED_MEDIUM;
        }
    }

    //region User photo
    public void getUserImage(IUserPhoto callback)
    {
        // The callback is stored because a download reports later through mTarget.
        mUserPhotoCallback = callback;

        if (mUserPhoto != null && mUserPhoto.length() > 0) {
            String image = H.PHOTOS_PATH + mUserPhoto;
            File file = new File(image);
            // A local file is decoded on the calling thread and reported at once.
            if (file.exists()) { // Load user photo from local path first
                mUserImage = BitmapFactory.decodeFile(image);
                if (mUserPhotoCallback != null) {
                    mUserPhotoCallback.setPhoto(mUserImage);
                }
            } else {
                // The remote path is built from the website URL, the parent user id and the photo
                // file name.
                String url = getContext().getString(R.string.website_url);
                url += "/uploads/" + this.getParentUserId() + "/" + mUserPhoto;
                Picasso.get().load(url).into(mTarget);
            }
        } else {
            // Without a photo name, the default drawable is returned.
            mUserImage = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.user_about);

            if (mUserPhotoCallback != null) {
                mUserPhotoCallback.setPhoto(mUserImage);
            }
        }
    }

    /**
     * Kept in a field so the target stays reachable while the download runs, and so it can be
     * cancelled by reference.
     */
    private Target mTarget = new Target()
    {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from)
        {
            mUserImage = bitmap;

            if (mUserPhotoCallback != null) {
                mUserPhotoCallback.setPhoto(mUserImage);
            }

            // The downloaded bitmap is written under the same file name, so the next getUserImage
            // finds the local copy.
            H.savePhotoToFile(bitmap, mUserPhoto);

            Picasso.get().cancelRequest(mTarget);
        }

        @Override
        public void onBitmapFailed(Exception e, Drawable errorDrawable)
        {
            // A failed download falls back to the default drawable rather than leaving the
            // callback without a result.
            mUserImage = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.user_about);

            if (mUserPhotoCallback != null) {
                mUserPhotoCallback.setPhoto(mUserImage);
            }
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable)
        {

        }
    };

    public void setUserImage(Bitmap userImage)
    {
        // A null image is ignored. Otherwise the old local file is removed, mUserPhoto takes the
        // name that H.savePhotoToFile returns, and the cached bitmap is recycled and dropped.
        if (userImage != null) {
            String oldPhotoName = H.PHOTOS_PATH + mUserPhoto;
            File file = new File(oldPhotoName);
            if (file.isFile()) {
                file.delete();
            }

            mUserPhoto = H.savePhotoToFile(userImage, null);

            if (mUserImage != null) {
                mUserImage.recycle();
                mUserImage = null;
            }
        }
    }

    public boolean isUserImageExistAsLocal()
    {
        // Builds the same local path that getUserImage checks.
        String image = H.PHOTOS_PATH + mUserPhoto;
        File file = new File(image);

        return file.isFile();
    }
    //endregion

    public boolean isSuperUser()
    {
        // False when this user has no id; otherwise the id is compared with the session's
        // super_user_id.
        Integer userId = Session.getInt(User.model().getContext(), "super_user_id");

        return this.get_id() != null && this.get_id().equals(userId);
    }

    public static ArrayList<User> find()
    {
        return User.model().selectEntities(null, null, null);
    }

    public static ArrayList<User> getParentUsers()
    {
        String[] args = {String.valueOf(Session.getInt(User.model().getContext(), "super_user_id"))};

        // Users whose parent is the session's super user, leaving out the parent row itself,
        // ordered by name.
        return User.model().selectEntities("parentUserId = ? and id != parentUserId", args, "name");
    }

    public static User getSuperUser()
    {
        // Reads the super user's row by the id stored in the session.
        String[] args = {String.valueOf(Session.getInt(User.model().getContext(), "super_user_id"))};

        return User.model().selectEntity("id = ?", args);
    }
}
