/*
 * Keeps an activity level per user per calendar day, keyed by a creation date cut to midnight in
 * the Calendar's time zone. Every path that writes or queries creationDate by Calendar first
 * zeroes the hour, minute, second and millisecond, so the equality test in findByUserId(Integer,
 * Calendar) can match stored rows. updateActivity is the main entry point: it looks up the day's
 * row, creates it with a chosen level when it is missing, or rewrites the level under the rules
 * below, and saves whenever it changes something.
 */
package gt.outlier.nutritionist.entity;

import android.content.Context;

import gt.outlier.nutritionist.db.BaseEntity;
import gt.outlier.nutritionist.db.EntityModel;
import gt.outlier.nutritionist.db.MapField;
import gt.outlier.nutritionist.db.MapTable;
import gt.outlier.nutritionist.services.H;

import java.util.Calendar;

@MapTable(name = "useractivity", primary = "rowid")
public class UserActivity extends BaseEntity
{
    @MapField(name = "userId", type = 1, parent = User.class)
    private Integer mUserId = -1;
    @MapField(name = "activityForDay", type = 1)
    private Integer mActivityForDay = 0;
    @MapField(name = "creationDate", type = 7)
    private Long mCreationDate;

    public UserActivity(Context context)
    {
        super(context);
    }

    public static EntityModel<UserActivity> model()
    {
        return EntityModel.get(UserActivity.class);
    }

    public Integer getUserId()
    {
        return mUserId;
    }

    public Integer getActivityForDay()
    {
        return mActivityForDay;
    }

    public Long getCreationDate()
    {
        return mCreationDate;
    }

    public void setUserId(Integer userId)
    {
        mUserId = userId;
    }

    public void setActivityForDay(Integer activityForDay)
    {
        mActivityForDay = activityForDay;
    }

    public void setCreationDate(Long creationDate)
    {
        mCreationDate = creationDate;
    }

    /**
     * Truncates the caller's Calendar in place, so the caller's object is left at midnight after
     * this call.
     */
    public void setCreationDate(Calendar calendar)
    {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        mCreationDate = calendar.getTimeInMillis();
    }

    /**
     * Builds a new Calendar from the stored millis and truncates it again. The result is therefore
     * midnight of that day even for a row saved through setCreationDate(Long) with an untruncated
     * time.
     */
    public Calendar creationDateToCalendar()
    {
        Calendar calendar = H.calendar();
        calendar.setTimeInMillis(mCreationDate);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    public static UserActivity findByUserId(Integer userId, Calendar calendar)
    {
        // This truncation must match setCreationDate(Calendar) exactly. A value off by even one
        // millisecond would miss the stored row, and updateActivity would then insert a second row
        // for the same day.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        String[] args = new String[] {String.valueOf(userId), String.valueOf(calendar.getTimeInMillis())};
        return model().selectEntity("userId = ? and creationDate = ?", args);
    }

    /**
     * Matches on the user alone, so when several days are stored it returns whichever row
     * selectEntity picks.
     */
    public static UserActivity findByUserId(Integer userId)
    {
        String[] args = new String[] {String.valueOf(userId)};
        return model().selectEntity("userId = ?", args);
    }

    public static boolean deleteByUserId(Integer userId)
    {
        String[] args = new String[] {String.valueOf(userId)};
        return model().deleteEntities("userId = ?", args);
    }

    /**
     * Uses model().delete, whereas deleteByUserId uses deleteEntities; both take the same userId
     * filter.
     */
    public static boolean clearByUserId(Integer userId)
    {
        String[] args = new String[] {String.valueOf(userId)};
        return model().delete("userId = ?", args);
    }

    public static UserActivity updateActivity(
            User user, Calendar calendar, MealPlan mealPlan, Integer activityForDay)
    {
        // Truncating here also mutates the caller's Calendar; the later calls repeat the
        // truncation with no further change.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        UserActivity userActivity = findByUserId(user.get_id(), calendar);

        if (userActivity == null)
        {
            userActivity = new UserActivity(UserActivity.model().getContext());
            userActivity.setUserId(user.get_id());
            userActivity.setCreationDate(calendar);

            // Chooses the level for a new row in order. An explicit activityForDay wins. Otherwise
            // a custom meal plan gives 3, and a role that fails isMaster gives 1. For a master or
            // admin, the level becomes 1 only when user.isBodyGoal(4) holds, and otherwise stays
            // at the default 0.
            if (activityForDay != null)
            {
                userActivity.setActivityForDay(activityForDay);
            }
            else if (mealPlan != null && mealPlan.isCustomPlan())
            {
                userActivity.setActivityForDay(3);
            }
            else
            {
                if (!UserRoleLinker.isMaster())
                    userActivity.setActivityForDay(1);
                else
                {
                    if (user.isBodyGoal(4))
                        userActivity.setActivityForDay(1);
                }
            }

            userActivity.save();
        }
        else
        {
            // An explicit level is written only when it differs from the stored level or the dates
            // differ. With no explicit level, a custom meal plan moves any stored level other than
            // 3 or 4 to 3, so a stored 4 survives. Example: stored 1, a custom plan and
            // activityForDay null give 3 and a save.
            if (activityForDay != null && (!activityForDay.equals(userActivity.getActivityForDay())
                    || calendar.getTimeInMillis() != userActivity.getCreationDate()))
            {
                userActivity.setActivityForDay(activityForDay);
                userActivity.save();
            }
            else if (mealPlan != null && mealPlan.isCustomPlan() &&
                    (userActivity.getActivityForDay() != 3 && userActivity.getActivityForDay() != 4))
            {
                userActivity.setActivityForDay(3);
                userActivity.save();
            }
        }

        return userActivity;
    }
}
