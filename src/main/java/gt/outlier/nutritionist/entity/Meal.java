/*
 * Meal is a database entity for one row of the "meal" table, keyed by mealId, whose annotated
 * fields map to columns for macro- and micronutrients plus links to a MealPlan and a User. Several
 * fields are not mapped and live only in memory: the total values, the checked flag, an attached
 * FoodsForMeal list and a cached MealValue. The static helpers run queries and deletes through the
 * EntityModel returned by model(). The format getters read the cached MealValue whenever one
 * exists, so calling adjustedByDayActivity or getAdjustValue changes what they display from then
 * on.
 */
package gt.outlier.nutritionist.entity;

import android.content.Context;

import gt.outlier.nutritionist.db.BaseEntity;
import gt.outlier.nutritionist.db.EntityModel;
import gt.outlier.nutritionist.db.MapField;
import gt.outlier.nutritionist.db.MapTable;
import gt.outlier.nutritionist.services.H;
import gt.outlier.nutritionist.services.Session;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * The MapTable annotation binds this class to the "meal" table with "mealId" as the primary key
 * column, and set_id/get_id from BaseEntity carry that key.
 */
@MapTable(name = "meal", primary = "mealId")
public class Meal extends BaseEntity implements Cloneable{

    private static Integer LAST_PRIMARY_KEY = 0;
    /**
     * This selection flag and the mTotal fields below carry no MapField, so they are never written
     * to the table and start as false or 0 on every instance, including ones loaded from storage.
     */
    private boolean mIsChecked;
    private boolean mIsInitiallyExpanded;
    /**
     * These totals are only stored and returned through their setters and getters; nothing in this
     * class computes them from the mapped nutrient fields.
     */
    private float mTotalProtein;
    private float mTotalCarbs;
    private float mTotalFats;
    private float mTotalCalories;
    private float mTotalFiber;
    private float mTotalSatFat;
    private float mTotalSodium;
    private float mTotalDietaryFiber;
    private float mTotalSugar;

    /**
     * Each MapField links a field to the column named in "name"; the "parent" entries on
     * mealPlanId and userId tie those columns to MealPlan and User.
     */
    @MapField(name = "mealName",type = 6)
    private String mMealName;

    @MapField(name = "protein",type = 3)
    private Float mProtein;

    @MapField(name = "carbs",type = 3)
    private Float mCarbs;

    @MapField(name = "fats",type = 3)
    private Float mFats;

    @MapField(name = "calories",type = 3)
    private Float mCalories;

    @MapField(name = "fiber",type = 3)
    private Float mFiber;

    /**
     * The constructor sets this to -1, and copy() leaves it there, so a meal counts as attached
     * only after setMealPlanId gives it a real plan id.
     */
    @MapField(name = "mealPlanId",parent = MealPlan.class,type = 1)
    private Integer mMealPlanId;

    @MapField(name = "userId",parent = User.class,type = 1)
    private Integer mUserId;

    @MapField(name = "vitamin_c",type = 3)
    private Float mVitaminC;

    @MapField(name = "vitamin_b_12",type = 3)
    private Float mVitaminB12;

    @MapField(name = "cholesterol",type = 3)
    private Float mCholesterol;

    @MapField(name = "caffeine",type = 3)
    private Float mCaffeine;

    @MapField(name = "isoleucine",type = 3)
    private Float mIsoleucine;

    @MapField(name = "leucine",type = 3)
    private Float mLeucine;


    @MapField(name = "valine",type = 3)
    private Float mValine;


    @MapField(name = "fatty_acids",type = 3)
    private Float mFatty_acids;

    @MapField(name = "epa",type = 3)
    private Float mEpa;

    @MapField(name = "dpa",type = 3)
    private Float mDpa;

    @MapField(name = "dha",type = 3)
    private Float mDha;

    @MapField(name = "vitamin_d",type = 3)
    private Float mVitaminD;

    @MapField(name = "vitamin_d3",type = 3)
    private Float mVitaminD3;

    @MapField(name = "vitamin_k",type = 3)
    private Float mVitaminK;

    @MapField(name = "phosphorus",type = 3)
    private Float mPhosphorus;

    @MapField(name = "potassium",type = 3)
    private Float mPotassium;

    @MapField(name = "zink",type = 3)
    private Float mZink;

    @MapField(name = "copper",type = 3)
    private Float mCopper;

    @MapField(name = "manganese",type = 3)
    private Float mManganese;

    @MapField(name = "selenium",type = 3)
    private Float mSelenium;

    @MapField(name = "thiamin",type = 3)
    private Float mThiamin;

    @MapField(name = "riboflavin",type = 3)
    private Float mRiboflavin;

    @MapField(name = "niacin",type = 3)
    private Float mNiacin;

    @MapField(name = "vitamin_b_6",type = 3)
    private Float mVitaminB6;

    @MapField(name = "pantothenic_acid",type = 3)
    private Float mPantothenicAcid;

    @MapField(name = "folate",type = 3)
    private Float mFolate;

    /**
     * Every static helper below goes through this EntityModel for selects, deletes and the next
     * id.
     */
    public static EntityModel<Meal> model() {
        return EntityModel.get(Meal.class);
    }

    /**
     * Every mapped nutrient starts at 0 rather than null, so a fresh meal passes the null-safe
     * accessors and the totals helper without falling back to defaults; mMealName is the only
     * mapped field left null.
     */
    public Meal(Context context){
        super(context);
        mProtein = 0.0f;
        mCarbs = 0.0f;
        mFats = 0.0f;
        mCalories = 0.0f;
        mFiber = 0.0f;
        // -1 marks the meal as not yet belonging to a plan until setMealPlanId is called.
        mMealPlanId = -1;
        // The owner defaults to whatever Session returns for "user_id" under this meal's context,
        // so the context must be valid when the constructor runs.
        mUserId = Session.getInt(getContext(), "user_id");

        mVitaminC = Float.valueOf(0);
        mVitaminB12 = Float.valueOf(0);
        mCholesterol = Float.valueOf(0);
        mCaffeine = Float.valueOf(0);
        mIsoleucine = Float.valueOf(0);
        mLeucine = Float.valueOf(0);
        mValine = Float.valueOf(0);

        mFatty_acids = Float.valueOf(0);
        mEpa = Float.valueOf(0);
        mDpa = Float.valueOf(0);
        mDha = Float.valueOf(0);
        mVitaminD = Float.valueOf(0);
        mVitaminD3 = Float.valueOf(0);
        mVitaminK = Float.valueOf(0);
        mPhosphorus = Float.valueOf(0);
        mPotassium = Float.valueOf(0);
        mZink = Float.valueOf(0);
        mCopper = Float.valueOf(0);
        mManganese = Float.valueOf(0);
        mSelenium = Float.valueOf(0);
        mThiamin = Float.valueOf(0);
        mRiboflavin = Float.valueOf(0);
        mNiacin = Float.valueOf(0);
        mVitaminB6 = Float.valueOf(0);
        mPantothenicAcid = Float.valueOf(0);
        mFolate = Float.valueOf(0);
    }
    /**
     * The copy takes the name, the five macro values, the plan id and the user id from the source;
     * micronutrients stay at the constructor's zeros, no id is assigned, and the food list and
     * cached MealValue are not carried over.
     */
    public Meal(Context context, Meal meal){
        this(context);
        setMealName(meal.getMealName());
        setProtein(meal.getProtein());
        setCarbs(meal.getCarbs());
        setFiber(meal.getFiber());
        setFats(meal.getFats());
        setCalories(meal.getCalories());
        setMealPlanId(meal.getMealPlanId());
        setUserId(meal.getUserId());
    }

    public String getMealName() {
        return mMealName;
    }

    public Float getProtein() {
        return mProtein;
    }


    public Float getCarbs() {
        return mCarbs;
    }

    public Float getFats() {
        return mFats;
    }

    public Float getCalories() {
        return mCalories;
    }

    public Float getFiber() {
        return mFiber;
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

    public Integer getMealPlanId() {
        return mMealPlanId;
    }

    public Integer getUserId() {
        return mUserId;
    }

    public float getTotalProtein() {
        return mTotalProtein;
    }

    public float getTotalCarbs() {
        return mTotalCarbs;
    }

    public float getTotalFats() {
        return mTotalFats;
    }

    public float getTotalCalories() {
        return mTotalCalories;
    }

    public float getTotalFiber() {
        return mTotalFiber;
    }

    public float getTotalSatFat() {
        return mTotalSatFat;
    }

    public float getTotalSodium() {
        return mTotalSodium;
    }

    public float getTotalDietaryFiber() {
        return mTotalDietaryFiber;
    }

    public float getTotalSugar() {
        return mTotalSugar;
    }

    public boolean isChecked(){
        return mIsChecked;
    }

    public void setMealName(String mealName) {
        mMealName = mealName;
    }

    public void setProtein(Float protein) {
        mProtein = protein;
    }

    public void setCarbs(Float carbs) {
        mCarbs = carbs;
    }

    public void setFats(Float fats) {
        mFats = fats;
    }

    public void setCalories(Float calories) {
        mCalories = calories;
    }

    public void setFiber(Float fiber) {
        mFiber = fiber;
    }

    public void setVitaminC(Float vitaminC) {
        mVitaminC = vitaminC;
    }

    public void setVitaminB12(Float vitaminB12) {
        mVitaminB12 = vitaminB12;
    }

    public void setCholesterol(Float cholesterol) {
        mCholesterol = cholesterol;
    }

    public void setCaffeine(Float caffeine) {
        mCaffeine = caffeine;
    }

    public void setIsoleucine(Float isoleucine) {
        mIsoleucine = isoleucine;
    }

    public void setLeucine(Float leucine) {
        mLeucine = leucine;
    }

    public void setValine(Float valine) {
        mValine = valine;
    }

    public void setFatty_acids(Float fatty_acids) {
        mFatty_acids = fatty_acids;
    }

    public void setEpa(Float epa) {
        mEpa = epa;
    }

    public void setDpa(Float dpa) {
        mDpa = dpa;
    }

    public void setDha(Float dha) {
        mDha = dha;
    }

    public void setVitaminD(Float vitaminD) {
        mVitaminD = vitaminD;
    }

    public void setVitaminD3(Float vitaminD3) {
        mVitaminD3 = vitaminD3;
    }

    public void setVitaminK(Float vitaminK) {
        mVitaminK = vitaminK;
    }

    public void setPhosphorus(Float phosphorus) {
        mPhosphorus = phosphorus;
    }

    public void setPotassium(Float potassium) {
        mPotassium = potassium;
    }

    public void setZink(Float zink) {
        mZink = zink;
    }

    public void setCopper(Float copper) {
        mCopper = copper;
    }

    public void setManganese(Float manganese) {
        mManganese = manganese;
    }

    public void setSelenium(Float selenium) {
        mSelenium = selenium;
    }

    public void setThiamin(Float thiamin) {
        mThiamin = thiamin;
    }

    public void setRiboflavin(Float riboflavin) {
        mRiboflavin = riboflavin;
    }

    public void setNiacin(Float niacin) {
        mNiacin = niacin;
    }

    public void setVitaminB6(Float vitaminB6) {
        mVitaminB6 = vitaminB6;
    }

    public void setPantothenicAcid(Float pantothenicAcid) {
        mPantothenicAcid = pantothenicAcid;
    }

    public void setFolate(Float folate) {
        mFolate = folate;
    }

    public void setMealPlanId(Integer mealPlanId) {
        mMealPlanId = mealPlanId;
    }

    public void setUserId(Integer userId) {
        mUserId = userId;
    }

    public void setTotalProtein(float totalProtein) {
        mTotalProtein = totalProtein;
    }

    public void setTotalCarbs(float totalCarbs) {
        mTotalCarbs = totalCarbs;
    }

    public void setTotalFats(float totalFats) {
        mTotalFats = totalFats;
    }

    public void setTotalCalories(float totalCalories) {
        mTotalCalories = totalCalories;
    }

    public void setTotalFiber(float totalFiber) {
        mTotalFiber = totalFiber;
    }

    public void setTotalSatFat(float totalSatFat) {
        mTotalSatFat = totalSatFat;
    }

    public void setTotalSodium(float totalSodium) {
        mTotalSodium = totalSodium;
    }

    public void setTotalDietaryFiber(float totalDietaryFiber) {
        mTotalDietaryFiber = totalDietaryFiber;
    }

    public void setTotalSugar(float totalSugar) {
        mTotalSugar = totalSugar;
    }

    public void setChecked(boolean checked){
        mIsChecked = checked;
    }



    /**
     * This duplicate gets a fresh id from model().nextEntityID(), but unlike the copy constructor
     * it keeps the constructor's mealPlanId of -1 and the current session user only until
     * setUserId overwrites it, and it drops micronutrients and attached foods.
     */
    public Meal copy(){
        Meal meal = new Meal(getContext());
        meal.set_id(Meal.model().nextEntityID());
        meal.setMealName(getMealName());
        meal.setCalories(getCalories());
        meal.setFiber(getFiber());
        meal.setProtein(getProtein());
        meal.setCarbs(getCarbs());
        meal.setFats(getFats());
        meal.setUserId(getUserId());
        return meal;
    }

    /**
     * When a cached MealValue exists its protein is formatted instead of mProtein; any exception
     * inside, such as unboxing a null mProtein, is swallowed and "0" is returned.
     */
    public String getProtienFormat(){
        String str = "0";
        try{
            DecimalFormat dcmf = H.getFloatDF2();
            // Once adjustedByDayActivity or getAdjustValue has run, this branch always wins, so
            // later setProtein calls no longer affect the formatted text.
            if(mAdjustValue!=null)
                str = dcmf.format(mAdjustValue.protein);
            else
                str = dcmf.format(mProtein.floatValue());
        } catch (Exception e){
        }
        return str;
    }
    public String getCarbsFormat(){
        String str = "0";
        try{
            DecimalFormat dcmf = H.getFloatDF2();
            if(mAdjustValue!=null)
                str = dcmf.format(mAdjustValue.carbs);
            else
                str = dcmf.format(mCarbs.floatValue());
        } catch (Exception e){
        }
        return str;
    }
    public String getFatsFormat(){
        String str = "0";
        try{
            DecimalFormat dcmf = H.getFloatDF2();
            if(mAdjustValue!=null)
                str = dcmf.format(mAdjustValue.fat);
            else
                str = dcmf.format(mFats.floatValue());
        } catch (Exception e){
        }
        return str;
    }

    public String getFibersFormat(){
        String str = "0";
        try{
            DecimalFormat dcmf = H.getFloatDF2();
            if(mAdjustValue!=null)
                str = dcmf.format(mAdjustValue.fiber);
            else
                str = dcmf.format(mFiber.floatValue());
        } catch (Exception e){
        }
        return str;

    }

    /**
     * Unit 1 formats the value after H.caloriesToJoul, while any other unit formats it unchanged;
     * unlike the other format getters there is no catch, so a null mCalories without a cached
     * MealValue throws out of this method.
     */
    public String getCaloriesFormat(int unit){
        String str = "";
        if(unit!=1){
            DecimalFormat dcmf = H.getFloatDF2();
            if(mAdjustValue!=null)
                str = dcmf.format(mAdjustValue.calories);
            else
                str = dcmf.format(mCalories.floatValue());
        } else{
            DecimalFormat dcmf = H.getFloatDF2();
            float val = 0f;
            if(mAdjustValue!=null)
                val = mAdjustValue.calories;
            else
                val = mCalories;
            str = dcmf.format(H.caloriesToJoul(val));
        }
        return str;
    }

    /**
     * Parses the text and stores it as calories; with unit 1 the parsed number first goes through
     * H.joulesToCalories, so this is the input counterpart of getCaloriesFormat.
     */
    public void setCaloriesUnit(String cal, int unit){
        try {
            float val = Float.parseFloat(cal);
            if(unit==1)
                setCalories(H.joulesToCalories(val));
            else
                setCalories(val);
        } catch (Exception e){
            e.printStackTrace();
            // Text that does not parse, including an empty string or null, leaves calories as null
            // rather than keeping the old value, and the null-safe calories() then reads it as 0.
            setCalories(null);
        }

    }

    /**
     * Like the other Unit setters, a parse failure clears the field to null instead of keeping the
     * previous number.
     */
    public void setFibersUnit(String fat){
        try {
            setFiber(Float.parseFloat(fat));
        } catch (Exception e){
            e.printStackTrace();
            mFiber = null;
        }
    }
    public void setFatsUnit(String fat){
        try {
            setFats(Float.parseFloat(fat));
        } catch (Exception e){
            e.printStackTrace();
            mFats = null;
        }
    }
    public void setCarbsUnit(String carbs){
        try {
            setCarbs(Float.parseFloat(carbs));
        } catch (Exception e){
            e.printStackTrace();
            mCarbs = null;
        }
    }

    /**
     * Unlike its siblings this setter prints nothing when parsing fails; it only sets mProtein to
     * null.
     */
    public void setProteinUnit(String protein){
        try {
            setProtein(Float.parseFloat(protein));
        } catch (Exception e){
            mProtein = null;
        }
    }

    /**
     * These null-safe readers return 0 for any nutrient that is null, for instance after a failed
     * Unit setter, so callers can do arithmetic without unboxing checks.
     */
    public float fat() {
        return (mFats == null) ? 0f : mFats;
    }
    public float carbs() {
        return (mCarbs == null) ? 0f : mCarbs;
    }
    public float fiber() {
        return (mFiber == null) ? 0f : mFiber;
    }
    public float vitaminC() {
        return (mVitaminC == null) ? 0f : mVitaminC;
    }
    public float vitaminB12() {
        return (mVitaminB12 == null) ? 0f : mVitaminB12;
    }
    public float cholesterol() {
        return (mCholesterol == null) ? 0f : mCholesterol;
    }
    public float caffeine() {
        return (mCaffeine == null) ? 0f : mCaffeine;
    }
    public float protein() {
        return (mProtein == null) ? 0f : mProtein;
    }
    public float calories() {
        return (mCalories == null) ? 0f : mCalories;
    }
    public float isoleucine() {
        return (mIsoleucine == null) ? 0f : mIsoleucine;
    }
    public float leucine() {
        return (mLeucine == null) ? 0f : mLeucine;
    }
    public float valine() {
        return (mValine == null) ? 0f : mValine;
    }
    public float fatty_acids() {
        return (mFatty_acids == null) ? 0f : mFatty_acids;
    }
    public float epa() {
        return (mEpa == null) ? 0f : mEpa;
    }
    public float dpa() {
        return (mDpa == null) ? 0f : mDpa;
    }
    public float dha() {
        return (mDha == null) ? 0f : mDha;
    }
    public float vitamind() {
        return (mVitaminD == null) ? 0f : mVitaminD;
    }
    public float vitamind3() {
        return (mVitaminD3 == null) ? 0f : mVitaminD3;
    }
    public float vitamink() {
        return (mVitaminK == null) ? 0f : mVitaminK;
    }
    public float phosphorus() {
        return (mPhosphorus == null) ? 0f : mPhosphorus;
    }
    public float potassium() {
        return (mPotassium == null) ? 0f : mPotassium;
    }
    public float zink() {
        return (mZink == null) ? 0f : mZink;
    }
    public float copper() {
        return (mCopper == null) ? 0f : mCopper;
    }
    public float manganese() {
        return (mManganese == null) ? 0f : mManganese;
    }
    public float selenium() {
        return (mSelenium == null) ? 0f : mSelenium;
    }
    public float thiamin() {
        return (mThiamin == null) ? 0f : mThiamin;
    }
    public float riboflavin() {
        return (mRiboflavin == null) ? 0f : mRiboflavin;
    }
    public float niacin() {
        return (mNiacin == null) ? 0f : mNiacin;
    }
    public float vitaminb6() {
        return (mVitaminB6 == null) ? 0f : mVitaminB6;
    }
    public float pantothenicacid() {
        return (mPantothenicAcid == null) ? 0f : mPantothenicAcid;
    }
    public float folate() {
        return (mFolate == null) ? 0f : mFolate;
    }
    /**
     * Null macros and calories are treated as 0 before the comparison, so a meal with every value
     * missing compares 0 with whatever H.calculateCaloriesNew returns for four zeros.
     */
    public boolean isCaloriesCorrect(){
        float mFat;
        float mCarb;
        float mFib;
        float mPro;
        float mCal;
        mFat = (mFats == null) ? 0f : mFats;
        mCarb = (mCarbs == null) ? 0f : mCarbs;
        mFib = (mFiber == null) ? 0f : mFiber;
        mPro = (mProtein == null) ? 0f : mProtein;
        mCal = (mCalories == null) ? 0f : mCalories;
        // Both sides are rounded before comparing, so for example stored 399.6 and computed 400.4
        // both become 400 and the meal counts as correct; it fails only when the rounded stored
        // value is below the rounded computed one.
        if (Math.round(mCal) >= Math.round(H.calculateCaloriesNew(mFat,mCarb,mPro,mFib)))
            return true;
        else
            return false;
    }

    /**
     * Unlike isCaloriesCorrect this writes the result into mCalories, replacing any value the user
     * entered, and then returns it.
     */
    public Float calculateCalories(){
        float mFat;
        float mCarb;
        float mFib;
        float mPro;
        mFat = (mFats == null) ? 0f : mFats;
        mCarb = (mCarbs == null) ? 0f : mCarbs;
        mFib = (mFiber == null) ? 0f : mFiber;
        mPro = (mProtein == null) ? 0f : mProtein;
        mCalories = H.calculateCaloriesNew(mFat,mCarb,mPro,mFib);
        return mCalories;
    }
    /**
     * Cache shared by adjustedByDayActivity, getAdjustValue and the format getters; it stays null
     * until one of those first two methods runs and is never reset to null in this class.
     */
    private MealValue mAdjustValue;
    /**
     * The caller must ensure calories, protein and fats are non-null here, because getCalories,
     * getProtein and getFats are unboxed straight into floats.
     */
    public MealValue adjustedByDayActivity(int activity, int diet_id, int unit_id){
        float newCalories = getCalories();
        // Activity 0 lowers calories to 75%, or 85% when diet_id is 2; activity 1 keeps them;
        // activity 2 raises them by 10%; any other activity value falls through with calories
        // unchanged.
        switch (activity){
            case 0:
                if(diet_id!=2)
                    newCalories*=0.75f;
                else
                    newCalories*=0.85f;
                break;
            case 1:
                newCalories*=1f;
                break;
            case 2:
                newCalories*=1.1f;
                break;

        }
        float adjProtein = 0;
        float adjFat = 0;
        float adjCarb = 0;
        // Diet 4 puts all calories into protein at 4 per gram with no fat or carbs, so 1600
        // calories give 400 protein.
        if(diet_id==4){
            adjProtein = newCalories / 4;
            adjFat = 0f;
            adjCarb = 0f;
        }  else {
            adjProtein = getProtein();
            adjFat = getFats();
            // Carbs fill whatever calories remain after protein at 4 and fat at 9 per gram; with
            // 1500 calories, 100 protein and 50 fat this is (1500 - 850) / 4 = 162.5.
            float carbs = (newCalories - (adjProtein*4 + adjFat*9))/4;
            adjCarb = carbs;
            // keep total carbs above the minimum, adding the extra carb calories
            if(carbs * unit_id <= 50){
                // With 750 calories, 100 protein and 40 fat the raw carbs are -2.5; for unit_id 1
                // that is at most 50, so carbs become 50 and calories grow by (50 + 2.5) * 4 =
                // 210, reaching 960.
                adjCarb = 50f/unit_id;
                newCalories+=(adjCarb - carbs)*4;
            }
        }
        mAdjustValue = new MealValue();
        mAdjustValue.protein = adjProtein;
        mAdjustValue.fat = adjFat;
        mAdjustValue.calories = newCalories;
        mAdjustValue.carbs = adjCarb;
        // Fiber is not taken from the meal but derived from the final calories, so 960 calories
        // give 13.44.
        mAdjustValue.fiber = (float)(newCalories*0.014);
        return mAdjustValue;
    }

    /**
     * On first use this snapshots the current macros and calories into the cache, and every format
     * getter reads that snapshot from then on; later field changes are not reflected until
     * adjustedByDayActivity replaces it.
     */
    public MealValue getAdjustValue(){
        if(mAdjustValue==null) {
            mAdjustValue = new MealValue();
            mAdjustValue.protein = getProtein();
            mAdjustValue.fat = getFats();
            mAdjustValue.calories = getCalories();
            mAdjustValue.carbs = getCarbs();
            mAdjustValue.fiber = getFiber();
        }
        return mAdjustValue;
    }

    /**
     * Plain holder for the five values the adjustment, the cache and the plan totals pass around;
     * new instances start with every value at 0.
     */
    public static class MealValue{
        public float protein;
        public float carbs;
        public float fat;
        public float calories;
        public float fiber;
    }


    /**
     * This in-memory list is not mapped to a column and nothing in this class loads it from
     * storage, so it holds only what callers add during this object's life.
     */
    private ArrayList<FoodsForMeal> mFoodForMeals = new ArrayList<>();

    public void addFoodForMeal(FoodsForMeal foodForMeal) {
        mFoodForMeals.add(foodForMeal);
    }
    /**
     * Removal relies on FoodsForMeal equality and removes only the first matching entry.
     */
    public void removeFoodForMeal(FoodsForMeal foodForMeal) {
        mFoodForMeals.remove(foodForMeal);
    }
    /**
     * Returns the live list rather than a copy, so changes made by the caller change this meal's
     * list.
     */
    public ArrayList<FoodsForMeal> getFoodForMeal() {
        return mFoodForMeals;
    }

    /**
     * Looks up one meal by its primary key through model().selectEntity.
     */
    public static Meal findById(Integer mealId){
        String where = "mealId = ?";
        String args[]= {String.valueOf(mealId)};
        return Meal.model().selectEntity(where,args);
    }
    /**
     * The result of selectEntities is cast to ArrayList, which the other helpers rely on when they
     * iterate it by index.
     */
    public static ArrayList<Meal> findByPlanId(Integer planId){
        String where = "mealPlanId = ?";
        String args[]= {String.valueOf(planId)};
        return (ArrayList<Meal>)Meal.model().selectEntities(where,args,null);
    }
    /**
     * Meals are loaded before anything is deleted because their ids are needed to remove each
     * meal's FoodsForMeal rows, which would be unreachable once the meal rows are gone.
     */
    public static boolean deleteByMealPlanId(Integer planId){
        ArrayList<Meal> meals = findByPlanId(planId);
        for (Meal meal : meals) {
                FoodsForMeal.deleteByMealId(meal.get_id());
        }

        String where = "mealPlanId = ?";
        String args[]= {String.valueOf(planId)};
        return (boolean)Meal.model().deleteEntities(where,args);
    }
    /**
     * Unlike deleteByMealPlanId this calls delete rather than deleteEntities and leaves the meals'
     * FoodsForMeal rows in place.
     */
    public static boolean clearByMealPlanId(Integer planId){
        String where = "mealPlanId = ?";
        String args[]= {String.valueOf(planId)};
        return (boolean)Meal.model().delete(where,args);
    }
    /**
     * Walks every stored meal and copies the owning plan's user id onto it, saving each one; meals
     * whose plan id finds no plan, including the default -1, are left untouched.
     */
    public static void initUserId(){
        ArrayList<Meal> meals = model().selectEntities(null,null,null);
        for(int i=0; i<meals.size();i++){
            Meal meal = meals.get(i);
            MealPlan plan = MealPlan.findById(meal.getMealPlanId());
            if(plan!=null) {
                meal.setUserId(plan.getUserId());
                meal.save();
            }
        }
    }
    /**
     * Removes every meal whose plan id is null or points to a plan that findById cannot find,
     * together with the FoodsForMeal and MealPlanForDay rows sharing its mealId; the list is
     * loaded up front, so deleting rows does not disturb the loop.
     */
    public static void cleanUnlinked(){
        ArrayList<Meal> meals = Meal.model().selectEntities(null, null, "mealPlanId");
        for(int i=0; i<meals.size(); i++){
            Integer mealPlanId = meals.get(i).getMealPlanId();
            String where = "mealId = ?";
            String args[]= {String.valueOf(meals.get(i).get_id())};
            // Both branches issue the same three deletes with the same mealId filter, so a meal
            // that is missing its plan id and one whose plan is gone are cleaned up identically.
            if(mealPlanId==null){
                Meal.model().delete(where, args);
                FoodsForMeal.model().delete(where, args);
                MealPlanForDay.model().delete(where,args);
            } else {
                MealPlan mp =MealPlan.findById(mealPlanId);
                if(mp==null){
                    Meal.model().delete(where, args);
                    FoodsForMeal.model().delete(where, args);
                    MealPlanForDay.model().delete(where,args);
                }
            }
        }
    }

    /**
     * Sums the plan's meals into a new MealValue, so two meals of 500 and 700 calories give 1200;
     * a plan with no meals returns all zeros.
     */
    public static MealValue getTotalByMealPlanId(Integer mealPlanId){
        MealValue value = new MealValue();
        ArrayList<Meal> all = findByPlanId(mealPlanId);
        for(int i=0; i<all.size();i++){
            Meal meal = all.get(i);
            value.calories+=meal.getCalories();
            // Only fiber is guarded against null; calories, protein, carbs and fats are unboxed
            // directly, so they must be non-null on every meal in the plan.
            if(meal.getFiber()==null)
                value.fiber+=0;
            else
                value.fiber+=meal.getFiber();
            value.protein+=meal.getProtein();
            value.carbs+=meal.getCarbs();
            value.fat+=meal.getFats();
        }
        return value;
    }
}
