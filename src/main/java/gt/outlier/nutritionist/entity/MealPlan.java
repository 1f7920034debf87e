package gt.outlier.nutritionist.entity;

import android.content.Context;

import gt.outlier.nutritionist.R;
import gt.outlier.nutritionist.db.BaseEntity;
import gt.outlier.nutritionist.db.EntityModel;
import gt.outlier.nutritionist.db.MapField;
import gt.outlier.nutritionist.db.MapTable;
import gt.outlier.nutritionist.services.H;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * A user's meal plan. A new plan is the nutritionist plan, named NUTRITIONIST_PLAN. A plan with
 * low and high carb CustomPlan targets is a custom plan; any other named plan repeats its days
 * from the date it was activated.
 */
@MapTable(name = "mealplan", primary = "id")
public class MealPlan extends BaseEntity {

    public static final String NUTRITIONIST_PLAN = "Nutritionist Plan";

    /**
     * Day activities of a custom plan; their meals are stored on day 0 and day 1.
     */
    private static final int LOW_CARB = 3;
    private static final int HIGH_CARB = 4;

    @MapField(name = "userId", type = 1, parent = User.class)
    private Integer mUserId;

    @MapField(name = "planName", type = 6)
    private String mPlanName;

    @MapField(name = "planMealCount", type = 1)
    private Integer mPlanMealCount;

    @MapField(name = "creationDate", type = 7)
    private Long mCreationDate;

    @MapField(name = "isDeleted", type = 5)
    private Boolean mIsDeleted;

    /* Not part of data table */
    private ArrayList<MealPlanForDay> mMealPlanForDay = null;
    private float mTotalCalories;
    private float mTotalProtein;
    private float mTotalCarbs;
    private float mTotalFats;

    public static EntityModel<MealPlan> model() {
        return EntityModel.get(MealPlan.class);
    }

    public MealPlan(Context context) {
        super(context);

        mPlanName = NUTRITIONIST_PLAN;
        mCreationDate = H.calendar().getTimeInMillis();
        mIsDeleted = false;
    }

    public Integer getUserId() {
        return mUserId;
    }

    public String getPlanName() {
        return mPlanName;
    }

    public Integer getPlanMealCount() {
        return mPlanMealCount;
    }

    public Long getCreationDate() {
        return mCreationDate;
    }

    public Boolean getIsDeleted() {
        return mIsDeleted;
    }

    public void setUserId(Integer userId) {
        mUserId = userId;
    }

    public void setPlanName(String planName) {
        mPlanName = planName;
    }

    public void setPlanMealCount(Integer planMealCount) {
        mPlanMealCount = planMealCount;
    }

    public void setCreationDate(Long creationDate) {
        mCreationDate = creationDate;
    }

    public void setIsDeleted(Boolean isDeleted) {
        mIsDeleted = isDeleted;
    }

    public boolean isNutritionistPlan() {
        return NUTRITIONIST_PLAN.equals(mPlanName);
    }

    public boolean isCustomPlan() {
        return get_id() != null && CustomPlan.findByMealPlanId(get_id(), LOW_CARB) != null;
    }

    /**
     * All days of the plan, loaded once or again when reload is set. The same list object is
     * handed out, so entries added to it are stored by save().
     */
    public ArrayList<MealPlanForDay> getMealPlanForDay(boolean reload) {
        if (reload || mMealPlanForDay == null) {
            mMealPlanForDay = (get_id() != null) ? MealPlanForDay.findByPlanId(get_id()) : new ArrayList<MealPlanForDay>();
        }
        return mMealPlanForDay;
    }

    /**
     * The plan's meals for a date, read fresh from the database. The nutritionist plan has one
     * day. A custom plan takes the low carb day unless the user's activity for the date is high
     * carb. Other plans repeat their days from the date they were activated.
     */
    public ArrayList<MealPlanForDay> getActiveMeals(Calendar date) {
        if (get_id() == null)
            return new ArrayList<MealPlanForDay>();

        int dayIndex = 0;

        if (isNutritionistPlan()) {
            dayIndex = 0;
        } else if (isCustomPlan()) {
            UserActivity activity = UserActivity.findByUserId(getUserId(), date);
            dayIndex = (activity != null && activity.getActivityForDay() != null
                    && activity.getActivityForDay() == HIGH_CARB) ? 1 : 0;
        } else {
            int days = MealPlanForDay.countDaysByPlanID(get_id()) + 1;
            ArrayList<MealPlanFromDay> activations = MealPlanFromDay.findByMealPlanId(getUserId(), get_id());
            MealPlanFromDay from = null;

            // newest activation on or before the date, else the earliest one
            for (MealPlanFromDay item : activations) {
                from = item;
                if (item.getActiveDate() <= date.getTimeInMillis())
                    break;
            }

            if (from != null) {
                Calendar start = H.calendar();
                start.setTimeInMillis(from.getActiveDate());
                int passed = H.daysBetween(start, date);
                dayIndex = ((passed % days) + days) % days;
            }
        }

        return MealPlanForDay.findByPlanAndDay(get_id(), dayIndex);
    }

    /**
     * The meals of the date with their targets and what the user logged for them. Nutritionist
     * meals are adjusted to the user's activity of the date.
     */
    public ArrayList<Meal> calculate(User user, Calendar date) {
        ArrayList<Meal> meals = new ArrayList<Meal>();
        UserActivity activity = UserActivity.updateActivity(user, date, this, null);
        ArrayList<MealPlanForDay> days = getActiveMeals(date);

        for (MealPlanForDay day : days) {
            Meal meal = day.getMeal();

            if (meal == null)
                continue;

            if (isNutritionistPlan()) {
                meal.adjustedByDayActivity(activity.getActivityForDay(), user.getBodyGoal(),
                        getPlanMealCount() != null ? getPlanMealCount() : days.size());
            }

            float protein = 0, carbs = 0, fats = 0, calories = 0, fiber = 0, satFat = 0, sodium = 0, sugar = 0;

            for (FoodsForMeal food : FoodsForMeal.findByMealId(user.get_id(), meal.get_id(), date.getTimeInMillis())) {
                float quantity = (food.getQuantity() == null) ? 0 : food.getQuantity();

                protein += food.protein() * quantity;
                carbs += food.carbs() * quantity;
                fats += food.fat() * quantity;
                calories += food.calories() * quantity;
                fiber += food.fiber() * quantity;
                satFat += food.saturated() * quantity;
                sodium += food.sodium() * quantity;
                sugar += food.sugar() * quantity;

                meal.addFoodForMeal(food);
            }

            meal.setTotalProtein(protein);
            meal.setTotalCarbs(carbs);
            meal.setTotalFats(fats);
            meal.setTotalCalories(calories);
            meal.setTotalFiber(fiber);
            meal.setTotalDietaryFiber(fiber);
            meal.setTotalSatFat(satFat);
            meal.setTotalSodium(sodium);
            meal.setTotalSugar(sugar);

            meals.add(meal);
        }

        return meals;
    }

    /**
     * Adds a meal of this plan to the given day. The new day entry gets its id at once.
     */
    public void addMealForDay(Meal meal, int dayIndex, String dayName, Integer userId) {
        meal.setMealPlanId(get_id());
        meal.setUserId(userId);

        MealPlanForDay day = new MealPlanForDay(getContext());
        day.set_id(MealPlanForDay.model().nextEntityID());
        day.setMeal(meal);
        day.setDayIndex(dayIndex);
        day.setDayName(dayName);
        day.setUserId(userId);

        getMealPlanForDay(false).add(day);
    }

    /**
     * Writes the stored day names into dayNames, by day index.
     */
    public void putDayNamesToArray(String[] dayNames) {
        for (MealPlanForDay day : getMealPlanForDay(false)) {
            Integer index = day.getDayIndex();
            if (index != null && index >= 0 && index < dayNames.length && day.getDayName() != null)
                dayNames[index] = day.getDayName();
        }
    }

    /**
     * Gives every day entry the name at its day index.
     */
    public void setDayNames(List<Object> dayNames) {
        for (MealPlanForDay day : getMealPlanForDay(false)) {
            Integer index = day.getDayIndex();
            if (index != null && index >= 0 && index < dayNames.size() && dayNames.get(index) != null)
                day.setDayName(dayNames.get(index).toString());
        }
    }

    public void calcTotalsForDay(int dayIndex) {
        mTotalCalories = 0;
        mTotalProtein = 0;
        mTotalCarbs = 0;
        mTotalFats = 0;

        for (MealPlanForDay day : getMealPlanForDay(false)) {
            if (day.getDayIndex() != null && day.getDayIndex() == dayIndex && day.getMeal() != null) {
                Meal meal = day.getMeal();
                mTotalCalories += meal.calories();
                mTotalProtein += meal.protein();
                mTotalCarbs += meal.carbs();
                mTotalFats += meal.fat();
            }
        }
    }

    /**
     * Totals of the last calcTotalsForDay. Energy unit 1 gives joules.
     */
    public String getTotalCalories(int unit) {
        return H.getIntDF().format(unit == 1 ? H.caloriesToJoul(mTotalCalories) : mTotalCalories);
    }

    public String getTotalProtein() {
        return H.getFloatDF2().format(mTotalProtein);
    }

    public String getTotalCarbs() {
        return H.getFloatDF2().format(mTotalCarbs);
    }

    public String getTotalFats() {
        return H.getFloatDF2().format(mTotalFats);
    }

    /**
     * An unsaved copy with new ids for the plan, its days and their meals.
     */
    public MealPlan copy() {
        MealPlan plan = new MealPlan(getContext());
        plan.set_id(model().nextEntityID());
        plan.setUserId(getUserId());
        plan.setPlanName(getPlanName());
        plan.setPlanMealCount(getPlanMealCount());
        plan.mMealPlanForDay = new ArrayList<MealPlanForDay>();

        for (MealPlanForDay day : getMealPlanForDay(false)) {
            if (day.getMeal() == null)
                continue;

            MealPlanForDay copy = day.copy();
            Meal meal = day.getMeal().copy();

            meal.setMealPlanId(plan.get_id());
            copy.setMeal(meal);
            plan.mMealPlanForDay.add(copy);
        }

        return plan;
    }

    /**
     * Stores the plan with the low and high carb targets and replaces its meals: the low carb
     * meals on day 0 and the high carb meals on day 1, each target split evenly over its number
     * of meals.
     */
    public void createPlan(CustomPlan low, CustomPlan high) {
        if (!isNew()) {
            Meal.model().deleteEntities("mealPlanId = ?", new String[] { String.valueOf(get_id()) });
            MealPlanForDay.deleteByMealPlanId(get_id());
        }

        mMealPlanForDay = new ArrayList<MealPlanForDay>();

        addCustomMeals(low, 0);
        addCustomMeals(high, 1);

        save();

        low.setMealPlanId(get_id());
        low.setUserId(getUserId());
        low.save();

        high.setMealPlanId(get_id());
        high.setUserId(getUserId());
        high.save();
    }

    private void addCustomMeals(CustomPlan target, int dayIndex) {
        int count = (target.getNumberOfMeals() == null || target.getNumberOfMeals() <= 0) ? 1 : target.getNumberOfMeals();

        for (int i = 0; i < count; i++) {
            Meal meal = new Meal(getContext());
            meal.set_id(Meal.model().nextEntityID());
            meal.setMealName(String.format(getContext().getString(R.string.txt_meal_no), i + 1));
            meal.setCalories(target.calories() / count);
            meal.setProtein(target.protein() / count);
            meal.setCarbs(target.carbs() / count);
            meal.setFats(target.fat() / count);
            meal.setFiber(target.fiber() / count);

            addMealForDay(meal, dayIndex, null, getUserId());
        }
    }

    /**
     * Saves the plan, then its loaded days with their meals.
     */
    @Override
    public boolean save() {
        boolean result = super.save();

        if (result && mMealPlanForDay != null) {
            for (MealPlanForDay day : mMealPlanForDay) {
                day.setMealPlanId(get_id());
                if (day.getMeal() != null)
                    day.getMeal().setMealPlanId(get_id());
                day.save();
            }
        }

        return result;
    }

    /**
     * A plan stays for the days it was active on: deleting only flags it and saves it.
     */
    @Override
    public void delete() {
        setIsDeleted(true);
        save();
    }

    // Finders

    public static MealPlan findById(Integer id) {
        return model().findById(id);
    }

    /**
     * Oldest first. Flagged plans are included only when withDeleted is set.
     */
    public static ArrayList<MealPlan> findByUserId(int userId, boolean withDeleted) {
        String where = withDeleted ? "userId = ?" : "userId = ? AND (isDeleted IS NULL OR isDeleted = 0)";
        return model().selectEntities(where, new String[] { String.valueOf(userId) }, "creationDate");
    }

    /**
     * The user's newest nutritionist plan that is not flagged deleted.
     */
    public static MealPlan findNutritionistPlanByUserId(Integer userId) {
        String where = "userId = ? AND planName = ? AND (isDeleted IS NULL OR isDeleted = 0)";
        return model().selectEntity(where, new String[] { String.valueOf(userId), NUTRITIONIST_PLAN }, "creationDate DESC");
    }

    /**
     * Keeps one nutritionist plan per user: older ones left over by a download are flagged
     * deleted.
     */
    public static void clean(User user) {
        String where = "userId = ? AND planName = ? AND (isDeleted IS NULL OR isDeleted = 0)";
        ArrayList<MealPlan> plans = model().selectEntities(where,
                new String[] { String.valueOf(user.get_id()), NUTRITIONIST_PLAN }, "creationDate DESC");

        for (int i = 1, l = plans.size(); i < l; i++)
            plans.get(i).delete();
    }

    public static boolean deleteByUserId(int userId) {
        return model().deleteEntities("userId = ?", new String[] { String.valueOf(userId) });
    }

    public static boolean clearByUserId(int userId) {
        return model().delete("userId = ?", new String[] { String.valueOf(userId) });
    }
}
