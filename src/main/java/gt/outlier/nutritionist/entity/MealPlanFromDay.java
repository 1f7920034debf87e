/*
 * Records, for each user, the day from which a meal plan applies: a row holds a user id, a plan id
 * and an activeDate in milliseconds. The constructor and the finders clear the time of day so that
 * rows can be matched by exact equality. findActiveByDate picks the latest activation on or before
 * a date, else the earliest after it, else has the active User activate a plan and returns that
 * user's newest row. compareTo orders rows by activeDate, then by the first letter of the plan
 * name, which getMealPlan loads lazily.
 */
package gt.outlier.nutritionist.entity;

import android.content.Context;

import gt.outlier.nutritionist.db.BaseEntity;
import gt.outlier.nutritionist.db.EntityModel;
import gt.outlier.nutritionist.db.MapField;
import gt.outlier.nutritionist.db.MapTable;
import gt.outlier.nutritionist.services.H;
import gt.outlier.nutritionist.services.Session;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Marks the date from which a user's meal plan is active.
 */
@MapTable(name = "mealplanfromday", primary = "id")
public class MealPlanFromDay extends BaseEntity {
    /**
     * -1 marks user and plan ids that are not yet set.
     */
    @MapField(name = "userId", parent = User.class, type = 1)
    private Integer mUserId = -1;

    @MapField(name = "mealPlanId", parent = MealPlan.class, type = 1)
    private Integer mMealPlanId = -1;

    @MapField(name = "activeDate", type = 7)
    private Long mActiveDate;

    /**
     * Cached plan for getMealPlan, not a mapped column.
     */
    private MealPlan mMealPlan;

    public static EntityModel<MealPlanFromDay> model() {
        return EntityModel.get(MealPlanFromDay.class);
    }

    public Integer getUserId() {
        return mUserId;
    }

    public Integer getMealPlanId() {
        return mMealPlanId;
    }

    public Long getActiveDate() {
        return mActiveDate;
    }

    public void setUserId(Integer id) {
        mUserId = id;
    }

    public void setMealPlanId(Integer id) {
        mMealPlanId = id;
    }

    /**
     * A null is stored as 0, so this setter never leaves a null for compareTo, which unboxes
     * getActiveDate into a long.
     */
    public void setActiveDate(Long date) {
        mActiveDate = (date == null) ? 0 : date;
    }

    public MealPlan getMealPlan() {
        // When no plan has mMealPlanId, for example the default -1, an empty MealPlan is cached
        // and returned, so this method never returns null.
        if (mMealPlan == null) {
            mMealPlan = MealPlan.findById(mMealPlanId);
            if (mMealPlan == null) {
                mMealPlan = new MealPlan(getContext());
            }
        }
        return mMealPlan;
    }

    public MealPlanFromDay(Context c) {
        super(c);

        // strip out the active hours
        Calendar date = H.calendar();
        // Clearing the hour, minute, second and millisecond gives the start of the day, which is
        // the value the finders compare against; for example, 14:35:12.250 becomes 00:00:00.000 of
        // the same day.
        date.set(Calendar.HOUR_OF_DAY, 0);
        date.set(Calendar.MINUTE, 0);
        date.set(Calendar.SECOND, 0);
        date.set(Calendar.MILLISECOND, 0);

        mActiveDate = date.getTimeInMillis();
    }

    @Override
    public int compareTo(BaseEntity another) {
        MealPlanFromDay o = (MealPlanFromDay) another;

        long date1 = getActiveDate();
        long date2 = o.getActiveDate();

        // first sort by active date
        // second by plan name
        if (date1 == date2) {
            // On equal dates the first characters of the plan names are compared as numbers in the
            // same variables, so 'A' (65) sorts before 'B' (66), and names with the same first
            // letter compare as equal.
            char plan1 = getMealPlan().getPlanName().charAt(0);
            char plan2 = (o.getMealPlan().getPlanName().charAt(0));
            date1 = plan1;
            date2 = plan2;
        }

        if (date1 < date2)
            return -1;
        if (date1 > date2)
            return 1;

        return 0;
    }

    public String activeDateToString() {
        Calendar cal = H.calendar();
        cal.setTimeInMillis(mActiveDate);

        // The pattern gives a short month name in the default locale, a two-digit day and a
        // four-digit year.
        SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy");
        return sdf.format(cal.getTime());
    }

    /**
     * Only a row whose activeDate equals the start of the day of the calendar built here matches,
     * so a row saved with a time of day left in is not found.
     */
    public static MealPlanFromDay findByUserId(Integer userId) {
        // strip out the active hours
        Calendar date = H.calendar();
        date.set(Calendar.HOUR_OF_DAY, 0);
        date.set(Calendar.MINUTE, 0);
        date.set(Calendar.SECOND, 0);
        date.set(Calendar.MILLISECOND, 0);

        String userId2 = String.valueOf(userId);
        String milli = String.valueOf(date.getTimeInMillis());
        MealPlanFromDay activeDay = (MealPlanFromDay) model().selectEntity(
                "userId = ? and activeDate = ?", new String[]{userId2, milli});

        return activeDay;
    }

    public static MealPlanFromDay findActiveByDate(Integer userId, Calendar date) {
        // The caller's Calendar is changed: its time of day is cleared before the query runs.
        date.set(Calendar.HOUR_OF_DAY, 0);
        date.set(Calendar.MINUTE, 0);
        date.set(Calendar.SECOND, 0);
        date.set(Calendar.MILLISECOND, 0);

        String userId2 = String.valueOf(userId);
        String milli = String.valueOf(date.getTimeInMillis());

        // Sorting by activeDate DESC and taking the first row gives the newest activation on or
        // before the day.
        ArrayList<MealPlanFromDay> plans = model().selectEntities(
                "userId = ? and activeDate <= ?", new String[]{userId2, milli}, "activeDate DESC");

        if (plans.size() > 0)
            return plans.get(0);

        // look for the first plan that was active in the future
        plans = model().selectEntities(
                "userId = ? and activeDate >= ?", new String[]{userId2, milli}, "activeDate ASC");

        if (plans.size() > 0)
            return plans.get(0);

        // no plan at all? create one
        User user = User.findActiveUser();
        MealPlanFromDay mealPlanFromDay = null;

        if (user != null) {
            user.activateMealPlan();
            mealPlanFromDay = MealPlanFromDay.findLastByUserId(user.get_id());
        }

        for (Meal meal : Meal.model().selectEntities(null, null, null)) {
        }

        return mealPlanFromDay;
    }

    /**
     * Returns 0 when the user has no row.
     */
    public static int getLastMealPlanId(Integer userId) {
        MealPlanFromDay mealPlanFromDay = MealPlanFromDay.findLastByUserId(userId);
        if (mealPlanFromDay != null) {
            return mealPlanFromDay.getMealPlanId();
        }
        return 0;
    }

    /**
     * Returns the user's newest activation by activeDate; getLastMealPlanId checks the result for
     * null.
     */
    public static MealPlanFromDay findLastByUserId(Integer userId) {
        String userId2 = String.valueOf(userId);
        MealPlanFromDay activeDay = (MealPlanFromDay) model().selectEntity(
                "userId = ?", new String[]{userId2}, "activeDate DESC");

        return activeDay;
    }

    public static ArrayList<MealPlanFromDay> findByMealUserId(int userId) {
        String userId2 = String.valueOf(userId);
        ArrayList<MealPlanFromDay> Meals = model().selectEntities(
                "userId = ?", new String[]{userId2}, "activeDate DESC");
        return Meals;
    }

    /**
     * Filters on both the user and the plan and returns rows newest first.
     */
    public static ArrayList<MealPlanFromDay> findByMealPlanId(Integer userId, Integer mealPlanId) {
        String userId2 = String.valueOf(userId);
        String mealPlanId2 = String.valueOf(mealPlanId);
        ArrayList<MealPlanFromDay> Meals = model().selectEntities(
                "userId = ? and mealPlanId = ?", new String[]{userId2, mealPlanId2}, "activeDate DESC");
        return Meals;
    }


    public static MealPlanFromDay findByActiveDate(long day) {
        // The user id is the Session value "user_id" read with the model's context, and day must
        // already be at the start of a day to match exactly.
        String userId2 = String.valueOf(Session.getInt(model().getContext(), "user_id"));
        String date = String.valueOf(day);
        MealPlanFromDay planFromDay = (MealPlanFromDay) model().selectEntity("userId = ? and activeDate = ?", new String[]{userId2, date});
        return planFromDay;
    }

    /**
     * Like the MealPlanForDay pair, this method and clearByMealPlanId remove rows by plan id
     * through deleteEntities and delete respectively.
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
}
