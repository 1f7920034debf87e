/*
 * Holds one set of daily intake targets (calories, proteins, fats, carbs) tied to a meal plan and
 * a user, stored in the nutritionistplanner table under the key planId. New instances start with
 * every target at 0 and the user id at -1. caloriesByPercentage derives an adjusted calorie figure
 * from the stored daily value, and the static helpers find or delete rows by userId or mealPlanId
 * through model().
 */
package gt.outlier.nutritionist.entity;

import android.content.Context;

import gt.outlier.nutritionist.db.BaseEntity;
import gt.outlier.nutritionist.db.EntityModel;
import gt.outlier.nutritionist.db.MapField;
import gt.outlier.nutritionist.db.MapTable;

import java.util.ArrayList;

@MapTable(name = "nutritionistplanner",
        primary = "planId")
public class NutritionistPlanner extends BaseEntity {

    @MapField(name = "mealPlanId", type = 1, parent = MealPlan.class)
    private Integer mMealPlanId;

    @MapField(name = "CaloriesPerDay", type = 3)
    private Float mCaloriesPerDay;
    @MapField(name = "ProteinsPerDay", type = 3)
    private Float mProteinsPerDay;
    @MapField(name = "FatsPerDay", type = 3)
    private Float mFatsPerDay;
    @MapField(name = "CarbsPerDay", type = 3)
    private Float mCarbsPerDay;

    @MapField(name = "userId", type = 1, parent = User.class)
    private Integer mUserId;

    public static EntityModel<NutritionistPlanner> model(){ return EntityModel.get(NutritionistPlanner.class); }

    public Float getCaloriesPerDay(){ return mCaloriesPerDay; }
    public Float getProteinsPerDay(){ return mProteinsPerDay; }
    public Float getFatsPerDay(){ return mFatsPerDay; }
    public Float getCarbsPerDay(){ return mCarbsPerDay; }
    public Integer getUserId(){ return mUserId; }
    public Integer getMealPlanId() { return mMealPlanId; }

    public void setCaloriesPerDay(Float calories){ this.mCaloriesPerDay = calories; }
    public void setProteinsPerDay(Float proteins){ this.mProteinsPerDay = proteins; }
    public void setFatsPerDay(Float fats){ this.mFatsPerDay = fats; }
    public void setCarbsPerDay(Float carbs){ this.mCarbsPerDay = carbs; }
    public void setUserId(Integer userId){ this.mUserId = userId; }
    public void setMealPlanId(Integer mealPlanId) { this.mMealPlanId = mealPlanId; }

    /**
     * Targets start at 0 rather than null so caloriesByPercentage can unbox them, and the user id
     * stays -1 until setUserId is called.
     */
    public NutritionistPlanner(Context ctx) {
        super(ctx);
        this.mCaloriesPerDay = 0.0f;
        this.mProteinsPerDay = 0.0f;
        this.mFatsPerDay = 0.0f;
        this.mCarbsPerDay = 0.0f;
        this.mUserId = -1;
    }

    /**
     * Both branches compute calories * (1 + percent / 100): with 2000 calories, 10 gives 2200, -10
     * gives 1800, and -150 gives -1000, since nothing clamps at zero. A null calorie target throws
     * NullPointerException when unboxed.
     */
    public float caloriesByPercentage(float percent) {
        float result = getCaloriesPerDay();
        if (percent < 0) {
            percent = -percent;
            result = result - ((percent / 100) * result);
        } else {
            result = result + ((percent / 100) * result);
        }
        return result;
    }

    /**
     * The id goes through String.valueOf, so a null id is bound as the text null rather than
     * matching SQL NULL.
     */
    public static ArrayList<NutritionistPlanner> findByUserId(Integer userId) {
        String[] args = {String.valueOf(userId)};
        return model().selectEntities("userId = ?", args, null);
    }

    public static NutritionistPlanner findByMealPlanId(Integer mealPlanId) {
        String[] args = {String.valueOf(mealPlanId)};
        return model().selectEntity("mealPlanId = ?", args);
    }

    /**
     * deleteByUserId and clearByUserId apply the same filter but call different model methods,
     * deleteEntities and delete.
     */
    public static boolean deleteByUserId(Integer userId) {
        String[] args = {String.valueOf(userId)};
        return model().deleteEntities("userId = ?", args);
    }

    public static boolean clearByUserId(Integer userId) {
        String[] args = {String.valueOf(userId)};
        return model().delete("userId = ?", args);
    }

    public static boolean deleteByMealPlanId(Integer mealPlanId) {
        String[] args = {String.valueOf(mealPlanId)};
        return model().deleteEntities("mealPlanId = ?", args);
    }

}
