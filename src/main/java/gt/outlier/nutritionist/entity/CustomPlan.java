/*
 * Stores one row of nutrient targets (protein, carbs, fiber, fats, calories) for a user, tied to a
 * meal plan and a day-activity value, through the annotation-mapped EntityModel that model()
 * returns. The static finders and deleters build parameterised where clauses and pass them to that
 * model. Nutrient fields may be null and are read three ways: raw getters, the null-to-zero
 * accessors that isCaloriesCorrect uses, and the *Format getters, which return "0" when formatting
 * throws. Text input arrives through the *Unit setters, which parse strings and store null on
 * failure. When measuringSystem is 1, calories are converted both on the way in and on the way
 * out.
 */
package gt.outlier.nutritionist.entity;

import android.content.Context;

import gt.outlier.nutritionist.db.BaseEntity;
import gt.outlier.nutritionist.db.EntityModel;
import gt.outlier.nutritionist.db.MapField;
import gt.outlier.nutritionist.db.MapTable;
import gt.outlier.nutritionist.services.H;

@MapTable(name="customplan", primary="custom_plan_id")
public class CustomPlan extends BaseEntity {

    @MapField(name="user_id",type = 1,parent=User.class)
    private Integer mUserId;

    @MapField(name="meal_plan_id",type=1,parent=MealPlan.class)
    private Integer mMealPlanId;

    @MapField(name="day_activity", type=1)
    private Integer mDayActivity;

    @MapField(name="number_of_meals", type=1)
    private Integer mNumberOfMeals;

    @MapField(name="protein", type=3)
    private Float   mProtein;

    @MapField(name="carbs", type=3)
    private Float   mCarbs;

    @MapField(name="fiber", type=3)
    private Float   mFiber;

    @MapField(name="fats", type=3)
    private Float   mFats;

    @MapField(name="calories", type=3)
    private Float   mCalories;

    /**
     * Cached result of getMealPlan with no mapped column; setMealPlanId does not clear it, so the
     * first plan loaded is kept.
     */
    private MealPlan mMealPlan;

    public static EntityModel<CustomPlan> model(){

        return EntityModel.get(CustomPlan.class);

    }

    public Integer getUserId() {
        return mUserId;
    }

    public Integer getMealPlanId() {
        return mMealPlanId;
    }

    public Integer getDayActivity() {
        return mDayActivity;
    }

    public Integer getNumberOfMeals() {
        return mNumberOfMeals;
    }

    public Float getProtein() {
        return mProtein;
    }

    public Float getCarbs() {
        return mCarbs;
    }

    public Float getFiber() {
        return mFiber;
    }

    public Float getFats() {
        return mFats;
    }

    public Float getCalories() {
        return mCalories;
    }

    public void setUserId(Integer userId) {
        mUserId = userId;
    }

    public void setMealPlanId(Integer mealPlanId) {
        mMealPlanId = mealPlanId;
    }

    public void setDayActivity(Integer dayActivity) {
        mDayActivity = dayActivity;
    }

    public void setNumberOfMeals(Integer numberOfMeals) {
        mNumberOfMeals = numberOfMeals;
    }

    public void setProtein(Float protein) {
        mProtein = protein;
    }

    public void setCarbs(Float carbs) {
        mCarbs = carbs;
    }

    public void setFiber(Float fiber) {
        mFiber = fiber;
    }

    public void setFats(Float fats) {
        mFats = fats;
    }

    public void setCalories(Float calories) {
        mCalories = calories;
    }

    public CustomPlan(Context context) {
        super(context);

    }

    public MealPlan getMealPlan(){

        // The plan is loaded at most once and only when an id is set; with a null id every call
        // returns null.
        if(mMealPlan == null && getMealPlanId() != null){
            mMealPlan = MealPlan.findById(mMealPlanId);
        }

        return mMealPlan;

    }

    /**
     * Despite the name, this matches both meal_plan_id and day_activity and returns a single
     * entity from the model. Null arguments are sent as the text "null" by String.valueOf.
     */
    public static CustomPlan findByMealPlanId(Integer mealPlanId, Integer dayActivity){

        String where            = "meal_plan_id = ? and day_activity = ?";
        String[] whereArguments = { String.valueOf(mealPlanId), String.valueOf(dayActivity) };
        return model().selectEntity(where, whereArguments);

    }

    /**
     * Formats protein with H.getFloatDF2(); any exception thrown while formatting returns "0"
     * instead.
     */
    public String getProtienFormat(){

        try{

            return H.getFloatDF2().format(mProtein);

        }catch(Exception ex){

            return "0";

        }

    }

    public String getCarbsFormat() {

        try{

            return H.getFloatDF2().format(mCarbs);

        }catch(Exception ex){

            return "0";

        }

    }

    public String getFiberFormat() {

        try{

            return H.getFloatDF2().format(mFiber);

        }catch(Exception ex){

            return "0";

        }

    }

    public String getFatsFormat() {

        try{

            return H.getFloatDF2().format(mFats);

        }catch(Exception ex){

            return "0";

        }

    }

    /**
     * With measuringSystem 1 the stored value goes through H.caloriesToJoul before formatting; any
     * other value is formatted unchanged. This is the reverse of the conversion setCaloriesUnit
     * applies on input.
     */
    public String getCaloriesFormat(int measuringSystem) {

        try{

            return measuringSystem != 1 ? H.getFloatDF2().format(mCalories): H.getFloatDF2().format(H.caloriesToJoul(mCalories));

        }catch(Exception ex){

            return "0";

        }

    }

    /**
     * These null-safe accessors read an unset nutrient as 0, so callers such as isCaloriesCorrect
     * never unbox null.
     */
    public float fat(){

        return mFats == null ? 0 : mFats;

    }

    public float carbs(){

        return mCarbs == null ? 0 : mCarbs;

    }

    public float fiber(){

        return mFiber == null ? 0 : mFiber;

    }

    public float protein(){

        return mProtein == null ? 0 : mProtein;

    }

    public float calories(){

        return mCalories == null ? 0 : mCalories;

    }

    /**
     * Calories are stored in the unit used when measuringSystem is not 1; with measuringSystem 1
     * the parsed value is first passed through H.joulesToCalories. Unparseable or null text, e.g.
     * "abc", prints the exception and clears calories to null.
     */
    public void setCaloriesUnit(String calories, int measuringSystem){

        try{

            float value = Float.parseFloat(calories);
            setCalories(measuringSystem == 1 ? H.joulesToCalories(value) : value);

        }catch (Exception ex){

            ex.printStackTrace();
            setCalories(null);

        }

    }

    /**
     * A parse failure sets the field to null directly instead of going through setFats.
     */
    public void setFatsUnit(String fats){

        try{

            setFats(Float.parseFloat(fats));

        }catch (Exception ex){

            ex.printStackTrace();
            mFats = null;

        }

    }

    /**
     * Same pattern as setFatsUnit: parse the text, or store null on failure.
     */
    public void setCarbsUnit(String carbs){

        try{

            setCarbs(Float.parseFloat(carbs));

        }catch (Exception ex){

            ex.printStackTrace();
            mCarbs = null;

        }


    }

    public void setFibersUnit(String fiber){

        try{

            setFiber(Float.parseFloat(fiber));

        }catch (Exception ex){

            ex.printStackTrace();
            mFiber = null;

        }


    }

    /**
     * Works like the other *Unit setters, except that a parse failure is not printed before
     * protein is cleared.
     */
    public void setProteinUnit(String protein){

        try{

            setProtein(Float.parseFloat(protein));

        }catch (Exception ex){

            mProtein = null;

        }

    }

    public boolean isCaloriesCorrect(){

        // Math.round returns the nearest whole number, so a computed 412.6 becomes 413 and a
        // stored 412.9 fails the check. Unset nutrients count as 0 in the computation.
        float calories = Math.round(H.calculateCalories(fat(), carbs(), protein()));
        return this.calories() >= calories;

    }

    /**
     * Removes every row for the meal plan through deleteEntities and returns the model's result
     * flag.
     */
    public static boolean deleteByMealPlanId(Integer mealPlanId){

        String where            = "meal_plan_id = ?";
        String[] whereArguments = { String.valueOf(mealPlanId) };
        return model().deleteEntities(where, whereArguments);

    }

    /**
     * Targets the same rows as deleteByUserId but calls model().delete instead of deleteEntities;
     * how the two differ is decided in EntityModel.
     */
    public static boolean clearByUserId(Integer userId){

        String where            = "user_id = ?";
        String[] whereArguments = { String.valueOf(userId) };
        return model().delete(where, whereArguments);

    }

    public static boolean deleteByUserId(Integer userId){

        String where            = "user_id = ?";
        String[] whereArguments = { String.valueOf(userId) };
        return model().deleteEntities(where, whereArguments);

    }

}
