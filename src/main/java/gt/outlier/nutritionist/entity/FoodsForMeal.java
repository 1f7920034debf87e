/*
 * Stores one logged food entry per row of the foodsformeal table. A row records which meal, food
 * and serving it belongs to, how much was eaten, when it was eaten (epoch milliseconds in date),
 * for which user, and a checked flag. It also keeps a copy of the item's name, its serving,
 * category and brand names, and its nutrient amounts. Static methods build parameterized where
 * clauses and pass them to the EntityModel from model(), which does the selecting, saving and
 * deleting. Lazy getters load related entities on first use and cache them on the instance.
 * Day-based finders truncate timestamps with Calendar and feed the repeated-food lookups and the
 * per-day meal summaries built as PreviousMealGroup values.
 */
package gt.outlier.nutritionist.entity;

import android.content.Context;

import gt.outlier.nutritionist.db.BaseEntity;
import gt.outlier.nutritionist.db.EntityModel;
import gt.outlier.nutritionist.db.MapField;
import gt.outlier.nutritionist.db.MapTable;
import gt.outlier.nutritionist.services.H;
import gt.outlier.nutritionist.services.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Maps the class to the foodsformeal table keyed by id; each MapField below binds a field to a
 * column, and parent pairs a column with an entity class.
 */
@MapTable(name = "foodsformeal", primary = "id")
public class FoodsForMeal extends BaseEntity {

    /**
     * Must be non-null for save() to write the row; the constructor starts it at -1.
     */
    @MapField(name = "mealId", parent=Meal.class, type = 1)
    private Integer mMealId;

    @MapField(name = "foodId" , parent=FoodItem.class,  type = 1)
    private Integer mFoodId;

    /**
     * Null until set; getNutrient needs it and foodId both non-null, and getServingSize may
     * overwrite it with a fallback object's id.
     */
    @MapField(name = "servingId", parent = ServingSize.class, type = 1)
    private Integer mServingId;


    /**
     * Must be non-null for save() to write the row; the constructor starts it at 0.
     */
    @MapField(name = "quantity", type = 3)
    private Float mQuantity;

    /**
     * Epoch milliseconds, read back through Calendar.setTimeInMillis; the day-range finders
     * compare it numerically against computed day bounds.
     */
    @MapField(name = "date", type = 7)
    private Long mDate;

    @MapField(name = "userId", parent = User.class, type = 1)
    private Integer mUserId;

    /**
     * Has three states: null, true or false. checked() treats null as false, while
     * findMatchesInFifteen keeps only rows where it is still null.
     */
    @MapField(name = "isChecked", type = 5)
    private Boolean mIsChecked;

    @MapField(name = "categoryId", type = 1)
    private Integer mCategoryId;

    @MapField(name = "subCategoryId", type = 1)
    private Integer mSubCategoryId;

    @MapField(name = "brandId", type = 1)
    private Integer mBrandId;

    /**
     * Stored copy of the food's name; getFoodItemName and toString prefer it, so an entry keeps
     * its label after setNullByFoodId detaches it from the food.
     */
    @MapField(name = "itemName", type = 6)
    private String mItemName;


    /**
     * The Float columns from here through protein are stored per entry and read two ways: boxed
     * getters that can return null, and the lowercase primitive methods further down that turn
     * null into 0.
     */
    @MapField(name = "fat", type = 3)
    private Float mFat;

    @MapField(name = "satFat", type = 3)
    private Float mSatFat;

    @MapField(name = "sodium", type = 3)
    private Float mSodium;



    @MapField(name = "vitamin_c", type = 3)
    private Float mVitaminC;

    @MapField(name = "vitamin_b_12", type = 3)
    private Float mVitaminB12;

    @MapField(name = "cholesterol", type = 3)
    private Float mCholesterol;

    @MapField(name = "caffeine", type = 3)
    private Float mCaffeine;

    @MapField(name = "isoleucine", type = 3)
    private Float mIsoleucine;

    @MapField(name = "leucine", type = 3)
    private Float mLeucine;

    @MapField(name = "valine", type = 3)
    private Float mValine;

    @MapField(name = "fatty_acids", type = 3)
    private Float mFatty_acids;

    @MapField(name = "epa", type = 3)
    private Float mEpa;

    @MapField(name = "dpa", type = 3)
    private Float mDpa;

    @MapField(name = "dha", type = 3)
    private Float mDha;

    @MapField(name = "vitamin_d", type = 3)
    private Float mVitaminD;

    @MapField(name = "vitamin_d3", type = 3)
    private Float mVitaminD3;

    @MapField(name = "vitamin_k", type = 3)
    private Float mVitaminK;

    @MapField(name = "phosphorus", type = 3)
    private Float mPhosphorus;

    @MapField(name = "potassium", type = 3)
    private Float mPotassium;

    @MapField(name = "zink", type = 3)
    private Float mZink;

    @MapField(name = "copper", type = 3)
    private Float mCopper;

    @MapField(name = "manganese", type = 3)
    private Float mManganese;

    @MapField(name = "selenium", type = 3)
    private Float mSelenium;

    @MapField(name = "thiamin", type = 3)
    private Float mThiamin;

    @MapField(name = "riboflavin", type = 3)
    private Float mRiboflavin;

    @MapField(name = "niacin", type = 3)
    private Float mNiacin;

    @MapField(name = "vitamin_b_6", type = 3)
    private Float mVitaminB6;

    @MapField(name = "pantothenic_acid", type = 3)
    private Float mPantothenicAcid;

    @MapField(name = "folate", type = 3)
    private Float mFolate;

    @MapField(name = "carbs", type = 3)
    private Float mCarbs;

    @MapField(name = "dietaryFiber", type = 3)
    private Float mDietaryFiber;

    @MapField(name = "sugar", type = 3)
    private Float mSugar;

    @MapField(name = "calories", type = 3)
    private Float mCalories;

    @MapField(name = "protein", type = 3)
    private Float mProtein;

    @MapField(name = "servingName", type = 6)
    private String mServingName;

    @MapField(name = "categoryName", type = 6)
    private String mCategoryName;

    @MapField(name = "brandName", type = 6)
    private String mBrandName;



    /**
     * Fields from here on carry no MapField annotation; they hold objects cached by the lazy
     * getters, or the meal name and group set only through their setters.
     */
    private FoodItem mFoodItem = null;

    private Meal mMeal = null;

    /**
     * Not filled by getMeal(); getMealName returns only what setMealName stored, and null
     * otherwise.
     */
    private String mMealName;

    private String mMealGroup;

    private ServingSize mServingSize = null;

    private Nutrient mNutrient;

    private Category mCategory;

    private Subcategory mSubcategory;

    private Brand mBrand;


    @Override
    public String toString() {
        // Falls back to BaseEntity's text when no item name is stored.
        return (mItemName == null) ? super.toString() : mItemName;
    }


    public static EntityModel<FoodsForMeal> model() {
        return EntityModel.get(FoodsForMeal.class);
    }

    /**
     * Looks up every meal of the plan and deletes this table's rows for each meal id in turn; the
     * boolean each delete returns is discarded, so the caller gets no result and the loop
     * continues regardless.
     */
    public static void deleteByMealPlanId(final Integer planId) {
        ArrayList<Meal> meals = Meal.findByPlanId(planId);
        for(int i = 0, len = meals.size(); i < len; i++) {
            model().deleteEntities("mealId = ?", new String[] { String.valueOf(meals.get(i).get_id()) });
        }
    }

    /**
     * A null userId becomes the text "null" through String.valueOf; the same conversion applies to
     * every id passed to the static finders and deleters here.
     */
    public static ArrayList<FoodsForMeal> findByUserId(final Integer userId) {
        return model().selectEntities("userId = ?", new String[] { String.valueOf(userId) }, null);
    }

    public static boolean deleteByUserId(final Integer userId) {
        return model().deleteEntities("userId = ?", new String[] { String.valueOf(userId) });
    }

    public static boolean deleteByMealId(final Integer mealId) {
        return model().deleteEntities("mealId = ?", new String[] { String.valueOf(mealId) });
    }


    public static boolean deleteByFoodId(final Integer foodId) {
        return model().deleteEntities("foodId = ?", new String[] { String.valueOf(foodId) });
    }

    /**
     * Keeps the rows but detaches them from the food: foodId and servingId become null and each
     * row is saved again. The stored name, names and nutrient values remain, so getFoodItemName
     * still has a label, while getFoodItem on such a row later returns a fresh FoodItem and
     * getNutrient returns null.
     */
    public static void setNullByFoodId(final Integer foodId) {
        ArrayList<FoodsForMeal> mealsForFood = model().selectEntities("foodId = ?", new String[] { String.valueOf(foodId) }, null);
        for(int i = 0, len = mealsForFood.size(); i < len; i++) {
            mealsForFood.get(i).setFoodId(null);
            mealsForFood.get(i).setServingId(null);
            mealsForFood.get(i).save();
        }
    }

    public static boolean clearByUserId(final Integer userId) {
        return model().delete("userId = ?", new String[] { String.valueOf(userId) });
    }

    /**
     * Starts mealId, foodId and userId at -1 and quantity at 0, so a new instance already passes
     * the null checks in save(); servingId, date, the flag and the nutrient fields stay null.
     */
    public FoodsForMeal(Context context) {
        super(context);
        mMealId = -1;
        mFoodId = -1;
        mQuantity = 0f;
        mUserId = -1;
    }

    public Integer getMealId() { return mMealId; }

    public Integer getFoodId() { return mFoodId; }

    public Integer getServingId() { return mServingId; }

    public Float getQuantity() {
        return mQuantity;
    }

    public Long getDate() {
        return mDate;
    }

    public Integer getUserId() {
        return mUserId;
    }

    public String getMealName() {
        return mMealName;
    }

    public String getMealGroup() { return  mMealGroup; }

    /**
     * Looks the food up only when foodId is set and nothing is cached; if that finds nothing, a
     * new FoodItem built from the context is cached instead, so the result is never null.
     * setFoodId does not clear the cache, so after the first call a changed id keeps returning the
     * earlier object.
     */
    public FoodItem getFoodItem() {
        if(mFoodItem == null && getFoodId() != null) {
            mFoodItem = FoodItem.model().findById(getFoodId());
        }
        if(mFoodItem == null) {
            mFoodItem = new FoodItem(getContext());
        }

        return mFoodItem;
    }

    /**
     * Same lazy pattern as getFoodItem, through Meal.findById; setMealPlan replaces the cached
     * Meal directly.
     */
    public Meal getMeal() {
        if(mMeal == null && getMealId() != null) {
            mMeal = Meal.findById(mMealId);
        }
        if(mMeal == null) {
            mMeal = new Meal(getContext());
        }

        return mMeal;
    }

    /**
     * Looks up the Nutrient for this food and serving only when both ids are set. Unlike the other
     * lazy getters it has no fallback, so it can return null, and a null result is not cached, so
     * the next call queries again.
     */
    public Nutrient getNutrient() {
        if(mNutrient == null && mServingId != null && mFoodId != null) {
            mNutrient = Nutrient.findByFoodItemIdServing(mFoodId, mServingId);
        }

        return mNutrient;
    }

    public Integer getCategoryId() {
        return mCategoryId;
    }

    public Integer getSubCategoryId() {
        return mSubCategoryId;
    }

    public Integer getBrandId() {
        return mBrandId;
    }

    public String getItemName() {
        return mItemName;
    }

    public Float getFat() {
        return mFat;
    }

    public Float getSatFat() {
        return mSatFat;
    }

    public Float getSodium() {
        return mSodium;
    }

    public Float getCarbs() {
        return mCarbs;
    }

    public Float getDietaryFiber() {
        return mDietaryFiber;
    }

    public Float getSugar() {
        return mSugar;
    }

    public Float getProtein() {
        return mProtein;
    }

    public Float getCalories() {
        return mCalories;
    }

    public String getServingName() {
        return mServingName;
    }

    public String getCategoryName() {
        return mCategoryName;
    }

    public String getBrandName() {
        return mBrandName;
    }

    public Boolean getIsChecked() {
        return mIsChecked;
    }

    public Float getVitaminC() {
        return mVitaminC;
    }

    public Float getVitaminB12() {
        return mVitaminB12;
    }

    public Float getCholesterol() {
        return mCholesterol;
    }

    public Float getCaffeine() {
        return mCaffeine;
    }

    public Float getIsoleucine() {
        return mIsoleucine;
    }

    public Float getLeucine() {
        return mLeucine;
    }

    public Float getValine() {
        return mValine;
    }

    public Float getFatty_acids() {
        return mFatty_acids;
    }

    public Float getEpa() {
        return mEpa;
    }

    public Float getDpa() {
        return mDpa;
    }

    public Float getDha() {
        return mDha;
    }

    public Float getVitaminD() {
        return mVitaminD;
    }

    public Float getVitaminD3() {
        return mVitaminD3;
    }

    public Float getVitaminK() {
        return mVitaminK;
    }

    public Float getPhosphorus() {
        return mPhosphorus;
    }

    public Float getPotassium() {
        return mPotassium;
    }

    public Float getZink() {
        return mZink;
    }

    public Float getCopper() {
        return mCopper;
    }

    public Float getManganese() {
        return mManganese;
    }

    public Float getSelenium() {
        return mSelenium;
    }

    public Float getThiamin() {
        return mThiamin;
    }

    public Float getRiboflavin() {
        return mRiboflavin;
    }

    public Float getNiacin() {
        return mNiacin;
    }

    public Float getVitaminB6() {
        return mVitaminB6;
    }

    public Float getPantothenicAcid() {
        return mPantothenicAcid;
    }

    public Float getFolate() {
        return mFolate;
    }

    /**
     * Null-safe view of the flag: null and false both give false.
     */
    public boolean checked() {
        return mIsChecked != null && mIsChecked;
    }

    public void setMealId(Integer id) { mMealId = id; }

    public void setFoodId(Integer id) { mFoodId = id; }

    public void setServingId(Integer id) { mServingId = id; }

    public void setQuantity(Float qty) {
        mQuantity = qty;
    }

    public void setDate(Long date) {
        mDate = date;
    }

    public void setUserId(Integer id) {
        mUserId = id;
    }

    public void setMealName(String mealName) {
        mMealName = mealName;
    }

    public void setMealGroup(String mealGroup) {
        mMealGroup = mealGroup;
    }

    /**
     * Replaces only the cached FoodItem; foodId is left as is, so save() still writes the old id.
     */
    public void setFoodItem(FoodItem food) {
        mFoodItem = food;
    }

    /**
     * Replaces the Meal that getMeal returns without touching mMealId, so save() still writes
     * whatever mealId holds.
     */
    public void setMealPlan(Meal mealFor) {
        mMeal = mealFor;
    }

    public void setIsChecked(Boolean isChecked) {
        mIsChecked = isChecked;
    }

    public void setCategoryId(Integer categoryId) {
        mCategoryId = categoryId;
    }

    public void setSubCategoryId(Integer subCategoryId) {
        mSubCategoryId = subCategoryId;
    }

    public void setBrandId(Integer brandId) {
        mBrandId = brandId;
    }

    public void setItemName(String mItemName) {
        this.mItemName = mItemName;
    }

    public void setFat(Float mFat) {
        this.mFat = mFat;
    }

    public void setSatFat(Float mSatFat) {
        this.mSatFat = mSatFat;
    }

    public void setSodium(Float mSodium) {
        this.mSodium = mSodium;
    }

    public void setVitaminC(Float mVitaminC) {
        this.mVitaminC = mVitaminC;
    }

    public void setVitaminB12(Float mVitaminB12) {
        this.mVitaminB12 = mVitaminB12;
    }

    public void setCholesterol(Float mCholesterol) {
        this.mCholesterol = mCholesterol;
    }

    public void setCaffeine(Float mCaffeine) {
        this.mCaffeine = mCaffeine;
    }

    public void setIsoleucine(Float mIsoleucine) {
        this.mIsoleucine = mIsoleucine;
    }

    public void setLeucine(Float mLeucine) {
        this.mLeucine = mLeucine;
    }

    public void setValine(Float mValine) {
        this.mValine = mValine;
    }

    public void setFatty_acids(Float mFatty_acids) {
        this.mFatty_acids = mFatty_acids;
    }

    public void setEpa(Float mEpa) {
        this.mEpa = mEpa;
    }

    public void setDpa(Float mDpa) {
        this.mDpa = mDpa;
    }

    public void setDha(Float mDha) {
        this.mDha = mDha;
    }

    public void setVitaminD(Float mVitaminD) {
        this.mVitaminD = mVitaminD;
    }

    public void setVitaminD3(Float mVitaminD3) {
        this.mVitaminD3 = mVitaminD3;
    }

    public void setVitaminK(Float mVitaminK) {
        this.mVitaminK = mVitaminK;
    }

    public void setPhosphorus(Float mPhosphorus) {
        this.mPhosphorus = mPhosphorus;
    }

    public void setPotassium(Float mPotassium) {
        this.mPotassium = mPotassium;
    }

    public void setZink(Float mZink) {
        this.mZink = mZink;
    }

    public void setCopper(Float mCopper) {
        this.mCopper = mCopper;
    }

    public void setManganese(Float mManganese) {
        this.mManganese = mManganese;
    }

    public void setSelenium(Float mSelenium) {
        this.mSelenium = mSelenium;
    }

    public void setThiamin(Float mThiamin) {
        this.mThiamin = mThiamin;
    }

    public void setRiboflavin(Float mRiboflavin) {
        this.mRiboflavin = mRiboflavin;
    }

    public void setNiacin(Float mNiacin) {
        this.mNiacin = mNiacin;
    }

    public void setVitaminB6(Float mVitaminB6) {
        this.mVitaminB6 = mVitaminB6;
    }

    public void setPantothenicAcid(Float mPantothenicAcid) {
        this.mPantothenicAcid = mPantothenicAcid;
    }

    public void setFolate(Float mFolate) {
        this.mFolate = mFolate;
    }

    public void setCarbs(Float mCarbs) {
        this.mCarbs = mCarbs;
    }

    public void setDietaryFiber(Float mDietaryFiber) {
        this.mDietaryFiber = mDietaryFiber;
    }

    public void setSugar(Float mSugar) {
        this.mSugar = mSugar;
    }

    public void setCalories(Float mCalories) {
        this.mCalories = mCalories;
    }

    public void setProtein(Float mProtein) {
        this.mProtein = mProtein;
    }

    public void setServingName(String mServingName) {
        this.mServingName = mServingName;
    }

    public void setCategoryName(String mCategoryName) {
        this.mCategoryName = mCategoryName;
    }

    public void setBrandName(String mBrandName) {
        this.mBrandName = mBrandName;
    }

    public static FoodsForMeal findById(Integer id) {
        return model().selectEntity("id = ?", new String[] { String.valueOf(id) });
    }

    public static boolean deleteById(Integer id) {
        return model().deleteEntities("id = ?", new String[] { String.valueOf(id) });
    }

    /**
     * Arguments fill the three placeholders in order: userId, mealId, foodId; all three must
     * match.
     */
    public static FoodsForMeal findByMealIdAndFoodId(final Integer userId, final Integer mealId, final Integer foodId) {
        return model().selectEntity("userId = ? AND mealId = ? AND foodId = ?", new String[] { String.valueOf(userId), String.valueOf(mealId), String.valueOf(foodId) });
    }


    /**
     * Builds the bounds of the calendar day containing date in the default time zone, 00:00:00.000
     * to 23:59:59.999, and returns that user's entries for the meal in that range, newest first.
     * For a date at 14:30 on some day, both bounds fall on that same day. A null date fails on
     * unboxing in setTimeInMillis.
     */
    public static ArrayList<FoodsForMeal> findByMealId(final Integer userId, final Integer mealId, final Long date) {
        Calendar start = Calendar.getInstance();
        start.setTimeInMillis(date);
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);

        Calendar end = Calendar.getInstance();
        end.setTimeInMillis(date);
        end.set(Calendar.HOUR_OF_DAY, 23);
        end.set(Calendar.MINUTE, 59);
        end.set(Calendar.SECOND, 59);
        end.set(Calendar.MILLISECOND, 999);


       return model().selectEntities("userId = ? AND mealId = ? AND date >= ? AND date <= ?", new String[] { String.valueOf(userId), String.valueOf(mealId), String.valueOf(start.getTimeInMillis()), String.valueOf(end.getTimeInMillis()) }, "date DESC");
    }

    // Foods logged more than once during the previous days, excluding foods already logged today
    public static ArrayList<FoodsForMeal> findMatchesForDays(final Integer userId, final int days) {
        // end is today's midnight and start is that midnight moved back by days, so days = 2
        // covers the two previous calendar days; to, set below, is the last millisecond of today.
        Calendar end = Calendar.getInstance();
        end.set(Calendar.HOUR_OF_DAY, 0);
        end.set(Calendar.MINUTE, 0);
        end.set(Calendar.SECOND, 0);
        end.set(Calendar.MILLISECOND, 0);

        Calendar start = Calendar.getInstance();
        start.setTimeInMillis(end.getTimeInMillis());
        start.add(Calendar.DAY_OF_MONTH, -days);
        Calendar to = Calendar.getInstance();
        to.set(Calendar.HOUR_OF_DAY, 23);
        to.set(Calendar.MINUTE, 59);
        to.set(Calendar.SECOND, 59);
        to.set(Calendar.MILLISECOND, 999);

        // Groups the user's rows between start and end by foodId and keeps foods counted more than
        // once; for each such food the query yields one row's id, which the outer select uses to
        // fetch that single full row.
        String sqlMatches = "select foodId, mealId, count(id) as cnt, id from " + model().getTableName() + " where userId = ? and date >= ? and date <= ?  group by foodId  having cnt > 1 order by date desc";
        // Lists every foodId the user logged between end and to, that is during today; the outer
        // query drops any food found here.
        String sqlArrestIds = "select foodId, mealId, count(id) as cnt     from " + model().getTableName() + "    where userId = ? and date >= ?  and date <= ?     group by foodId";
        String sql = "select " + model().columnsForSql(null) +
                " from " + model().getTableName() +
                " where id in ( select id from (" + sqlMatches + ") ) " +
                "and foodId not in ( " +
                " select foodId from ( " + sqlArrestIds + " ) " +
                ")";

        // The six values fill the placeholders in the order they appear in sql: userId, start and
        // end for the repeated-food subquery, then userId, end and to for today's subquery.
        // Reordering either subquery in the string requires reordering this array.
        return model().selectEntitiesBySql(sql,  new String[] { String.valueOf(userId), String.valueOf(start.getTimeInMillis()), String.valueOf(end.getTimeInMillis()), String.valueOf(userId), String.valueOf(end.getTimeInMillis()), String.valueOf(to.getTimeInMillis()) });
    }

    // Unchecked repeated foods whose time of day falls between 5 minutes ago and 10 minutes from now
    public static ArrayList<FoodsForMeal> findMatchesInFifteen(final Integer userId) {
        ArrayList<FoodsForMeal> matchedList = new ArrayList<>();
        // Candidates are foods repeated over the two previous days and not yet logged today.
        ArrayList<FoodsForMeal> list = FoodsForMeal.findMatchesForDays(userId, 2);

        if(list.size() > 0) {
            for(int i = 0, len = list.size(); i < len; i++) {
                FoodsForMeal item = list.get(i);
                // All three calendars are created inside the loop, so the current time is read
                // again for each item.
                Calendar dateTime = Calendar.getInstance();

                Calendar minus = Calendar.getInstance();
                Calendar plus = Calendar.getInstance();
                // minus becomes now minus 5 minutes and plus becomes now plus 10 minutes, giving
                // the 15-minute window.
                plus.setTimeInMillis(minus.getTimeInMillis());
                minus.add(Calendar.MINUTE, -5);
                plus.add(Calendar.MINUTE, 10);

                dateTime.setTimeInMillis(item.getDate());
                // Moves the entry's timestamp onto minus's year, month and day while keeping its
                // time of day, so only clock times are compared. With now at 12:00, an entry from
                // yesterday at 12:07 becomes today 12:07, inside 11:55 to 12:10, and is kept; one
                // at exactly 12:10 is not, since both bounds are exclusive.
                dateTime.set(minus.get(Calendar.YEAR), minus.get(Calendar.MONTH), minus.get(Calendar.DAY_OF_MONTH));

                // The formatted strings serve only the three log calls below and do not affect
                // which items match.
                SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy H:m:s");

                Log.w("**** Food Time : %s", sdf.format(dateTime.getTime()));
                Log.w("**** Curr Time : %s", sdf.format(minus.getTime()));
                Log.w("**** Prev Time : %s", sdf.format(plus.getTime()));

                // The flag must be null, not merely false, for the entry to be kept.
                if(item.getIsChecked() == null && dateTime.getTimeInMillis() > minus.getTimeInMillis() && dateTime.getTimeInMillis() < plus.getTimeInMillis()) {
                    matchedList.add(item);
                }
            }
        }

        return matchedList;
    }

    /**
     * Truncates both passed Calendars to midnight in place, so the caller's objects change. The
     * range then runs from the start day's midnight up to exactly the end day's midnight: with
     * start on the 1st and end on the 3rd at 18:00, entries of the 1st and 2nd match, but entries
     * after midnight on the 3rd do not.
     */
    public static ArrayList<FoodsForMeal> findByInterval(final Integer userId, Calendar start, Calendar end) {
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        end.set(Calendar.HOUR_OF_DAY, 0);
        end.set(Calendar.MINUTE, 0);
        end.set(Calendar.SECOND, 0);
        end.set(Calendar.MILLISECOND, 0);

        return model().selectEntities("userId = ? AND date >= ? AND date <= ?", new String[] { String.valueOf(userId), String.valueOf(start.getTimeInMillis()), String.valueOf(end.getTimeInMillis()) }, null);
    }

    /**
     * Also truncates the passed Calendar in place, and it has no upper bound: every entry from
     * that day's midnight onward is returned, including later days.
     */
    public static ArrayList<FoodsForMeal> findByInterval(final Integer userId, Calendar date) {
        date.set(Calendar.HOUR_OF_DAY, 0);
        date.set(Calendar.MINUTE, 0);
        date.set(Calendar.SECOND, 0);
        date.set(Calendar.MILLISECOND, 0);

        return model().selectEntities("userId = ? AND date >= ?", new String[] { String.valueOf(userId), String.valueOf(date.getTimeInMillis()) }, null);
    }

    /**
     * Writes the row only when mealId and quantity are non-null; otherwise it returns false
     * without touching the database. The constructor's defaults satisfy both checks.
     */
    @Override
    public boolean save() {
        if(mMealId != null && mQuantity != null) {
            return model().saveEntity(this);
        }

        return false;
    }

    public String getQuantityFormat() {
        return H.getFloatDF2().format(mQuantity);
    }


    /**
     * These primitive accessors return 0 in place of a missing value, so totals can be summed
     * without null checks; use the boxed getters to tell a stored 0 from no value.
     */
    public float fat() {
        return mFat == null ? 0.0f : mFat;
    }

    public float saturated() {
        return mSatFat == null ? 0.0f : mSatFat;
    }

    public float carbs() {
        return mCarbs == null ? 0.0f : mCarbs;
    }

    public float protein() {
        return mProtein == null ? 0.0f : mProtein;
    }

    public float fiber() {
        return mDietaryFiber == null ? 0.0f : mDietaryFiber;
    }

    public float sugar() {
        return mSugar == null ? 0.0f : mSugar;
    }

    public float calories() {
        return mCalories == null ? 0.0f : mCalories;
    }

    public float sodium() {
        return mSodium == null ? 0.0f : mSodium;
    }

    public float vitaminC() {
        return mVitaminC == null ? 0.0f : mVitaminC;
    }

    public float vitaminB12() {
        return mVitaminB12 == null ? 0.0f : mVitaminB12;
    }

    public float cholesterol() {
        return mCholesterol == null ? 0.0f : mCholesterol;
    }

    public float caffeine() {
        return mCaffeine == null ? 0.0f : mCaffeine;
    }

    public float isoleucine() {
        return mIsoleucine == null ? 0.0f : mIsoleucine;
    }

    public float leucine() {
        return mLeucine == null ? 0.0f : mLeucine;
    }

    public float valine() {
        return mValine == null ? 0.0f : mValine;
    }

    public float fatty_acids() {
        return mFatty_acids == null ? 0.0f : mFatty_acids;
    }

    public float epa() {
        return mEpa == null ? 0.0f : mEpa;
    }

    public float dpa() {
        return mDpa == null ? 0.0f : mDpa;
    }

    public float dha() {
        return mDha == null ? 0.0f : mDha;
    }

    public float vitamind() {
        return mVitaminD == null ? 0.0f : mVitaminD;
    }

    public float vitamind3() {
        return mVitaminD3 == null ? 0.0f : mVitaminD3;
    }

    public float vitamink() {
        return mVitaminK == null ? 0.0f : mVitaminK;
    }

    public float phosphorus() {
        return mPhosphorus == null ? 0.0f : mPhosphorus;
    }

    public float potassium() {
        return mPotassium == null ? 0.0f : mPotassium;
    }

    public float zink() {
        return mZink == null ? 0.0f : mZink;
    }

    public float copper() {
        return mCopper == null ? 0.0f : mCopper;
    }

    public float manganese() {
        return mManganese == null ? 0.0f : mManganese;
    }

    public float selenium() {
        return mSelenium == null ? 0.0f : mSelenium;
    }

    public float thiamin() {
        return mThiamin == null ? 0.0f : mThiamin;
    }

    public float riboflavin() {
        return mRiboflavin == null ? 0.0f : mRiboflavin;
    }

    public float niacin() {
        return mNiacin == null ? 0.0f : mNiacin;
    }

    public float vitaminb6() {
        return mVitaminB6 == null ? 0.0f : mVitaminB6;
    }

    public float pantothenicacid() {
        return mPantothenicAcid == null ? 0.0f : mPantothenicAcid;
    }

    public float folate() {
        return mFolate == null ? 0.0f : mFolate;
    }

    /**
     * Caches the Brand found by brandId, or a new Brand from the context when none is found, so
     * the result is never null; the lookup is attempted even when brandId is null.
     */
    public Brand getBrand() {
        if(mBrand == null) {
            mBrand = Brand.model().findById(getBrandId());
            if(mBrand == null) {
                mBrand = new Brand(getContext());
            }
        }

        return mBrand;
    }


    /**
     * Same caching and fallback as getBrand, keyed by categoryId.
     */
    public Category getCategory() {
        if(mCategory == null) {
            mCategory = Category.model().findById(getCategoryId());
            if(mCategory == null) {
                mCategory = new Category(getContext());
            }
        }

        return mCategory;
    }


    /**
     * Same caching and fallback as getBrand, keyed by subCategoryId.
     */
    public Subcategory getSubcagetory() {
        if(mSubcategory == null) {
            mSubcategory = Subcategory.model().findById(getSubCategoryId());
            if(mSubcategory == null) {
                mSubcategory = new Subcategory(getContext());
            }
        }

        return mSubcategory;
    }

    /**
     * Looks up the serving only when servingId is set. When nothing is found, it caches a new
     * ServingSize and copies that object's id into mServingId, so a later save() writes that id in
     * place of the missing one.
     */
    public ServingSize getServingSize() {
        if(mServingSize == null && getServingId() !=  null) {
            mServingSize = ServingSize.model().findById(getServingId());
        }

        if(mServingSize == null) {
            mServingSize = new ServingSize(getContext());
            mServingId = mServingSize.get_id();
        }

        return mServingSize;
    }

    /**
     * Reloads the food item by foodId, replacing any cached one; unlike getFoodItem, it can leave
     * the cache null.
     */
    public void init() {
        mFoodItem = FoodItem.model().findById(getFoodId());
        if(mFoodItem != null) {
            ServingSize servingSize = ServingSize.model().findById(getServingId());
        }
    }

    /**
     * Joins the category name and, when subCategoryId is set, the subcategory name with " | ", for
     * example "Fruit | Berries". getCategory never returns null, so the first part may come from a
     * fallback Category.
     */
    public String getFullCategoryName() {
        StringBuilder builder = new StringBuilder();

        Category category = getCategory();
        if(category != null) {
            builder.append(category.getCategoryName());
            if(getSubCategoryId() != null)
                builder.append(" | ").append(getSubcagetory().getSubcatName());
        }

        return builder.toString();
    }


    /**
     * Prefers the stored item name and falls back to the linked food's name when it is null or
     * empty; the fallback may trigger the database lookup in getFoodItem.
     */
    public String getFoodItemName() {
        String itemName = getItemName() ;
        if(itemName == null || itemName.isEmpty()) {
            itemName = getFoodItem().getItemName();
        }

        return itemName;
    }

    /**
     * One day's meal summary. Date is a midnight timestamp, MealName is the meal's name, MealId
     * comes from the first entry seen for the group, and Caption holds the joined item names.
     */
    public static class PreviousMealGroup implements Comparable<PreviousMealGroup> {
        public String Caption = "";
        public String MealName = "";
        public long Date;
        public Integer MealId;


        /**
         * Equality and hashCode use only Date and MealName, so two meals with different ids but
         * the same name on the same day fall into one group.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            PreviousMealGroup that = (PreviousMealGroup) o;

            if (Date != that.Date) return false;
            return MealName != null ? MealName.equals(that.MealName) : that.MealName == null;

        }

        @Override
        public int hashCode() {
            int result = (int) (Date ^ (Date >>> 32));
            result = 31 * result + (MealName != null ? MealName.hashCode() : 0);
            return result;
        }

        /**
         * Orders newer dates first; it returns 0 for groups on the same day even when their meal
         * names differ, so it does not agree with equals.
         */
        @Override
        public int compareTo(PreviousMealGroup another) {
            if(this.Date < another.Date)
                return 1;
            else  if(this.Date > another.Date)
                return -1;
            else
                return 0;
        }
    }

    /**
     * Collects the user's entries from one month before time to one month after it, both bounds
     * truncated to midnight by findByInterval. It folds them into one PreviousMealGroup per day
     * and meal name, in the order first seen.
     */
    public static ArrayList<PreviousMealGroup> findByUserIdMealGroup(final Integer userId, final long time) {
        Calendar cal = H.calendar();
        cal.setTimeInMillis(time);
        cal.add(Calendar.MONTH, -1);

        Calendar c1 = H.calendar();
        c1.setTimeInMillis(time);
        c1.add(Calendar.MONTH, 1);

        ArrayList<FoodsForMeal> list = FoodsForMeal.findByInterval(userId, cal, c1);
        ArrayList<PreviousMealGroup> groupList = new ArrayList<>();
        for(int i = 0, len = list.size(); i < len; i++) {
            FoodsForMeal item = list.get(i);
            Calendar calUtil = H.calendar();

            PreviousMealGroup groupItem = new PreviousMealGroup();
            // Each entry's timestamp is truncated to its day, so entries logged at different times
            // of the same day share a key.
            calUtil.setTimeInMillis(item.getDate());
            calUtil.set(Calendar.HOUR_OF_DAY, 0);
            calUtil.set(Calendar.MINUTE, 0);
            calUtil.set(Calendar.SECOND, 0);
            calUtil.set(Calendar.MILLISECOND, 0);

            groupItem.Date = calUtil.getTimeInMillis();
            groupItem.MealId = item.getMealId();
            // getMeal may query the database for each entry; when the meal is not found, the name
            // comes from a fresh Meal.
            groupItem.MealName = item.getMeal().getMealName();

            // contains and indexOf both use equals, so on a match the group already in the list is
            // taken, and the caption below is appended to that group rather than to the new
            // object.
            if(groupList.contains(groupItem)) {
                groupItem = groupList.get(groupList.indexOf(groupItem));
            } else {
                groupList.add(groupItem);
            }

            // Appends the entry's own name, or the linked food's name when none is stored, with "
            // | " between names: entries "Rice" then "Beans" in one group give "Rice | Beans".
            groupItem.Caption = groupItem.Caption + ((groupItem.Caption.length() > 0) ? " | " : "") + (item.getItemName() != null ? item.getItemName() : item.getFoodItem().getItemName());
        }

        return groupList;
    }
}
