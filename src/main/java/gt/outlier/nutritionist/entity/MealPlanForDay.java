/*
 * Stores one meal slot of a meal plan, a row linking a plan, a meal, a day index and name, a user
 * and a meal count id, read and written through the annotated-field model returned by model(). The
 * Meal object is held in mMeal but not mapped: save() saves it first and copies its id into
 * mealId, and getMeal() loads it lazily from that id. The static helpers query or delete rows by
 * plan, meal or day, and findActiveDaysByDate joins with MealPlanFromDay activation rows to choose
 * the days that apply on a date.
 */
package gt.outlier.nutritionist.entity;

import android.content.Context;

import gt.outlier.nutritionist.db.BaseEntity;
import gt.outlier.nutritionist.db.EntityModel;
import gt.outlier.nutritionist.db.MapField;
import gt.outlier.nutritionist.db.MapTable;
import gt.outlier.nutritionist.services.H;

import java.util.ArrayList;
import java.util.Calendar;

@MapTable(name = "mealplanforday", primary = "id")
public class MealPlanForDay extends BaseEntity {
    /**
     * Cached meal, not a mapped column; it is filled by setMeal or by getMeal's lookup and is
     * written back in save().
     */
    private Meal mMeal;

    @MapField(name = "mealPlanId", parent = MealPlan.class, type = 1)
    private Integer mMealPlanId;

    @MapField(name = "mealId", parent = Meal.class, type = 1)
    private Integer mMealId;

    @MapField(name = "dayIndex", type = 1)
    private Integer mDayIndex;

    @MapField(name = "dayName", type = 6)
    private String mDayName;

    @MapField(name = "userId", parent = User.class, type = 1)
    private Integer mUserId;

    @MapField(name = "mealCountId", type = 1)
    private Integer mMealCountId;

    @MapField(name = "creationDate", type = 7)
    private Long mCreationDate;

    @Override
    public boolean save() {
        // The meal is saved before this row so that mealId takes whatever id the meal holds after
        // its own save; without this step the row keeps its earlier mealId, which is -1 on a new
        // object.
        if (mMeal != null) {
            mMeal.save();
            setMealId(mMeal.get_id());
        }

        return super.save();
    }

    public Meal getMeal() {
        // mMealId defaults to -1, not null, so a new object still looks up id -1. When no stored
        // meal has the id, a blank Meal carrying that id and this row's plan id is cached and
        // returned instead of null.
        if (mMeal == null && mMealId != null) {
            mMeal = Meal.findById(mMealId);
            if (mMeal == null) {
                mMeal = new Meal(getContext());
                mMeal.set_id(mMealId);
                mMeal.setMealPlanId(mMealPlanId);
            }
        }
        return mMeal;
    }

    public Integer getMealPlanId() {
        return mMealPlanId;
    }

    public Integer getMealId() {
        return mMealId;
    }

    public Integer getDayIndex() {
        return mDayIndex;
    }

    public String getDayName() {
        return mDayName;
    }

    public Integer getUserId() {
        return mUserId;
    }

    public Integer getMealCountId() {
        return mMealCountId;
    }

    public Long getCreationDate() {
        return mCreationDate;
    }

    public void setMealPlanId(Integer id) {
        mMealPlanId = id;
    }

    public void setMealId(Integer id) {
        mMealId = id;
    }

    public void setDayIndex(Integer index) {
        mDayIndex = index;
    }

    public void setDayName(String name) {
        mDayName = name;
    }

    public void setUserId(Integer id) {
        mUserId = id;
    }

    public void setMealCountId(Integer id) {
        mMealCountId = id;
    }

    public void setCreationDate(Long date) {
        mCreationDate = date;
    }

    /**
     * Both ids are read from the meal, so meal must be non-null, and any plan id set earlier is
     * replaced by the meal's own.
     */
    public void setMeal(Meal meal) {
        mMeal = meal;
        mMealId = meal.get_id();
        mMealPlanId = meal.getMealPlanId();
    }

    /**
     * The copy gets a fresh id from the model plus the day, user and count fields. Its mealId and
     * mealPlanId stay -1 from the constructor, it has no cached meal, and its creationDate comes
     * from its own constructor.
     */
    public MealPlanForDay copy() {
        MealPlanForDay n = new MealPlanForDay(getContext());

        n.set_id(MealPlanForDay.model().nextEntityID());
        n.setDayIndex(getDayIndex());
        n.setDayName(getDayName());
        n.setUserId(getUserId());
        n.setMealCountId(getMealCountId());

        return n;
    }

    @Override
    public String toString() {
        if (mDayName == null)
            return "MealPlanForDay.ID = " + get_id();

        return mDayName;
    }

    // set defaults
    public MealPlanForDay(Context c) {
        super(c);

        // -1 marks ids and the day index as not yet set, and the meal count id starts at 0.
        int intNeg = -1;
        mMealPlanId = intNeg;
        mMealId = intNeg;
        mDayIndex = intNeg;
        mUserId = intNeg;

        // create creation date for new records
        mMealCountId = 0;
        mCreationDate = H.calendar().getTimeInMillis();
    }

    /**
     * Both this method and clearByMealPlanId remove rows by plan id, through different model
     * calls. The id is bound as a string argument, and a null Integer becomes the text "null".
     */
    public static boolean deleteByMealPlanId(Integer id) {
        String planId = String.valueOf(id);
        return model().deleteEntities(
                "mealPlanId = ?", new String[]{planId});
    }

    public static boolean clearByMealPlanId(Integer planId) {
        String planId2 = String.valueOf(planId);
        return model().delete("mealPlanId = ?", new String[]{planId2});
    }

    /**
     * Rows come in creationDate order, with ties broken by mealId.
     */
    public static ArrayList<MealPlanForDay> findByPlanId(Integer planId) {
        String planId2 = String.valueOf(planId);
        return model().selectEntities(
                "mealPlanId = ?", new String[]{planId2}, "creationDate, mealId");
    }

    /**
     * No order is given, so when several rows share the meal id, the model decides which one is
     * returned.
     */
    public static MealPlanForDay findByMealId(Integer mealId) {
        String mealId2 = String.valueOf(mealId);
        MealPlanForDay m = (MealPlanForDay) model().selectEntity(
                "mealId = ?", new String[]{mealId2});

        return m;
    }

    /**
     * Returns the largest dayIndex stored for the plan, as model().max computes it; for example,
     * rows with day indexes 0, 3 and 6 give 6.
     */
    public static int countDaysByPlanID(Integer planId) {
        String id = String.valueOf(planId);
        int max = model().max(
                "dayIndex",
                "mealPlanId = ?",
                new String[]{id});
        return max;
    }

    public static ArrayList<MealPlanForDay> findByPlanAndDay(
            Integer planId, int dayIndex) {
        String planId2 = String.valueOf(planId);
        String dayIndex2 = String.valueOf(dayIndex);

        ArrayList<MealPlanForDay> days = model().selectEntities(
                "mealPlanId = ? and dayIndex = ?",
                new String[]{planId2, dayIndex2}, "mealId");

        return days;
    }

    public static ArrayList<MealPlanForDay> findActiveDaysByDate(Integer userID, Integer mealPlanId, Calendar date) {
        // The user and plan ids are written into the SQL text directly. The inner joins keep only
        // day rows whose meal exists in Meal and whose plan has a MealPlanFromDay row for that
        // user.
        String sqlStart = "SELECT " + model().columnsForSql("a") +
                " FROM MealPlanForDay a" +
                " INNER JOIN MealPlanFromDay b ON b.mealPlanId = a.mealPlanId" +
                " INNER JOIN Meal c ON c.mealId = a.mealId" +
                " WHERE b.userId = " + userID + " and b.mealPlanId = " + mealPlanId;

        // Grouping by dayIndex leaves one row per day index.
        String sqlEnd = " GROUP BY a.dayIndex ORDER BY a.dayIndex, a.mealId";

        // Activations on or before the date are selected, and the days are returned in dayIndex
        // order.
        ArrayList<MealPlanForDay> days = model().selectEntitiesBySql(
                sqlStart + " and b.activeDate  <= " + String.valueOf(date.getTimeInMillis()) + sqlEnd, null);

        // nothing active yet: fall back to the earliest upcoming plan days
        if (days.size() <= 0) {
            // Because nothing matched the <= test, every activation that this >= query can match
            // lies after the date.
            days = model().selectEntitiesBySql(sqlStart + " and b.activeDate  >= " + String.valueOf(date.getTimeInMillis())
                    + sqlEnd, null);
        }

        return days;
    }

    public static EntityModel<MealPlanForDay> model() {
        return EntityModel.get(MealPlanForDay.class);
    }
}
