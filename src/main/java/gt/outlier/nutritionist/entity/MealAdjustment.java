/*
 * Records weight adjustments per user and body goal, each dated at midnight, through the mapped
 * EntityModel. adjustmentForBodyGoal compares a weight with an adjusted weight under the user's
 * goal and returns an outcome code. findByUserBodyGoal lists records newest first, and
 * countAdjusted counts the records not marked excluded. createExcludedAdjustment writes an
 * excluded record that carries forward the latest adjusted value or, if there is none, the current
 * weight. daysDifference maps a loss rate to a day count.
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

@MapTable(name="mealadjustment", primary="entryId")
public class MealAdjustment extends BaseEntity {

    @MapField(name="userId", parent = User.class, type=1)
    private Integer mUserId = -1;

    @MapField(name="bodyGoal", type=1)
    private Integer mBodyGoal = 0;

    @MapField(name="adjustedValue", type=3)
    private Float mAdjustedValue = 0.0f;

    @MapField(name="isExcluded", type=5)
    private Boolean mIsExcluded = false;

    @MapField(name="adjustDate", type=7)
    private Long mAdjustDate;

    public static EntityModel<MealAdjustment> model(){

        return EntityModel.get(MealAdjustment.class);

    }

    public Integer getUserId() {
        return mUserId;
    }

    public Integer getBodyGoal() {
        return mBodyGoal;
    }

    public Float getAdjustedValue() {
        return mAdjustedValue;
    }

    public Long getAdjustDate() {
        return mAdjustDate;
    }

    public Boolean getIsExcluded() { return mIsExcluded; }

    public void setUserId(Integer userId) {
        mUserId = userId;
    }

    public void setBodyGoal(Integer bodyGoal) {
        mBodyGoal = bodyGoal;
    }

    public void setAdjustedValue(Float adjustedValue) {
        mAdjustedValue = adjustedValue;
    }

    public void setAdjustDate(Long adjustDate) {
        mAdjustDate = adjustDate;
    }

    public void setAdjustDate(Calendar date){

        // Truncates the caller's Calendar to midnight in place, then stores its millis.
        date.set(Calendar.HOUR_OF_DAY, 0);
        date.set(Calendar.MINUTE, 0);
        date.set(Calendar.SECOND, 0);
        date.set(Calendar.MILLISECOND, 0);
        mAdjustDate = date.getTimeInMillis();

    }

    public void setAdjustDate(int year, int month, int day){

        Calendar date = H.calendar();
        // month follows Calendar's zero-based numbering, so 0 is January.
        date.set(Calendar.YEAR, year);
        date.set(Calendar.MONTH, month);
        date.set(Calendar.DAY_OF_MONTH, day);

        date.set(Calendar.HOUR_OF_DAY, 0);
        date.set(Calendar.MINUTE, 0);
        date.set(Calendar.SECOND, 0);
        date.set(Calendar.MILLISECOND, 0);
        mAdjustDate = date.getTimeInMillis();

    }

    public void setIsExcluded(Boolean isExcluded) {
        mIsExcluded = isExcluded;
    }

    public Calendar adjustDateToCalendar(){

        Calendar calendar = H.calendar();
        // mAdjustDate is unboxed here, so it must be non-null. The constructor sets it, but
        // setAdjustDate(Long) can store null.
        calendar.setTimeInMillis(mAdjustDate);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;

    }

    public MealAdjustment(Context context) {
        super(context);
        Calendar calendar = H.calendar();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        mAdjustDate = calendar.getTimeInMillis();
    }

    /**
     * Checks the weight change against the user's body goal (1, 2 or 3).
     * 999 marks a check that is not settled yet; any other goal gives 0.
     */
    public static int adjustmentForBodyGoal(User user, float weightBefore, float adjustedWeight, int lossRate){

        int bodyGoal = user.getBodyGoal();
        int result = 1;
        int check = 0;

        if (bodyGoal != 1) {

            if (bodyGoal != 2) {

                if (bodyGoal != 3) {

                    return 0;

                }

                // Goal 3, with adjustedWeight 70: a weightBefore from 68 to 72 returns 0, one
                // below 68 (e.g. 67) keeps result 1, and one above 72 (e.g. 73) leaves 999 and
                // falls through to return 2.
                float lowerLimit = adjustedWeight - 2.0f;
                if (!(lowerLimit <= weightBefore) || !(adjustedWeight + 2.0f >= weightBefore)) {

                    check = 999;

                }

                if (check != 999 || !(lowerLimit >= weightBefore)) {

                    result = check;

                }

                if (result != 999 || !(adjustedWeight + 2.0f <= weightBefore)) {

                    return result;

                }

            } else {

                // Goal 2 uses two bounds: lowerLimit, and a loss target equal to adjustedWeight
                // minus lossRate percent of it. With adjustedWeight 100 and lossRate 3, the target
                // is 97 and lowerLimit is 98. Then 97.5 returns 0 and 99 falls through to 2. 96
                // returns 1 only for sex 0 with body fat under 25 or sex 1 with body fat under 35,
                // and otherwise returns 0.
                float lowerLimit = adjustedWeight - 2.0f;
                int lossCheck;

                if (lowerLimit >= weightBefore && adjustedWeight - lossRate * 0.01f * adjustedWeight <= weightBefore) {

                    lossCheck = 0;

                } else {

                    lossCheck = 999;

                }

                if (lossCheck == 999 && adjustedWeight - lossRate * 0.01f * adjustedWeight >= weightBefore) {

                    if ((!user.isSex(0) || !(user.getBodyFat() < 25.0f)) && (!user.isSex(1) || !(user.getBodyFat() < 35.0f))) {

                        result = 0;

                    }

                } else {

                    result = lossCheck;

                }

                if (result != 999 || !(lowerLimit <= weightBefore)) {

                    return result;

                }

            }

            // Reached when goal 2 or 3 left 999 because weightBefore lay above the accepted band.
            result = 2;

        } else {

            // Goal 1, with adjustedWeight 70: a weightBefore of 71 or more returns 0, and anything
            // lower returns 1.
            float upperLimit = adjustedWeight + 1.0f;
            if (!(upperLimit <= weightBefore)) {

                check = 999;

            }

            if (check != 999 || !(upperLimit > weightBefore)) {

                result = check;

            }

        }

        return result;

    }

    public static ArrayList<MealAdjustment> findByUserBodyGoal(Integer userId, int bodyGoal){

        String where            = "userId = ? and bodyGoal = ?";
        String sortBy           = "adjustDate DESC";
        String[] whereArguments = { String.valueOf(userId), String.valueOf(bodyGoal) };
        // Sorted by adjustDate descending, so index 0 is the most recent record;
        // createExcludedAdjustment relies on this order.
        return model().selectEntities(where, whereArguments, sortBy);

    }

    public static int countAdjusted(int userId, int bodyGoal){

        // Loads the matching rows and counts them in memory; records flagged as excluded are left
        // out.
        String where            = "userId = ? and bodyGoal = ? and isExcluded != 1";
        String[] whereArguments = { String.valueOf(userId), String.valueOf(bodyGoal) };
        return model().selectEntities(where, whereArguments, null).size();

    }

    public static boolean deleteByUserId(int userId){

        String where            = "userId = ?";
        String[] whereArguments = { String.valueOf(userId) };
        return model().deleteEntities(where, whereArguments);

    }

    public static boolean clearByUserId(int userId){

        String where            = "userId = ?";
        String[] whereArguments = { String.valueOf(userId) };
        return model().delete(where, whereArguments);

    }

    public static MealAdjustment findByUserId(int userId){

        String where            = "userId = ?";
        String[] whereArguments = { String.valueOf(userId) };
        // Returns one record for the user from selectEntity, with no sort order given.
        return model().selectEntity(where, whereArguments);

    }

    public static void createExcludedAdjustment(Context context, User user){

        // The constructor dates the record at today's midnight, and the excluded flag keeps it out
        // of countAdjusted.
        MealAdjustment mealAdjustment = new MealAdjustment(context);
        mealAdjustment.setUserId(user.get_id());
        mealAdjustment.setBodyGoal(user.getBodyGoal());
        mealAdjustment.setIsExcluded(true);

        ArrayList<MealAdjustment> mealAdjustments = MealAdjustment.findByUserBodyGoal(user.get_id(), user.getBodyGoal());
        if(mealAdjustments.size() > 0){

            mealAdjustment.setAdjustedValue(mealAdjustments.get(0).getAdjustedValue());

        }else{

            mealAdjustment.setAdjustedValue(user.getCurrentWeight());

        }

        mealAdjustment.save();

    }

    public static int daysDifference(boolean isImperial, int lossRate){

        // lossRate 1 gives 30, 2 or 3 give 14, 4 gives 0, and any other value gives 1.
        switch (lossRate){

            case 1:

                return 30;

            case 2: case 3:

                return 14;

            case 4:

                return 0;

        }

        return 1;

    }

}
