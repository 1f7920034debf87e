/*
 * Attaches the views of a meal totals screen to MealTrackerTotalsFragment. The constructor
 * resolves sixteen required views from the layout root and writes each into a fragment field:
 * eleven TextViews for protein, carbs, fat and calorie figures, one linear and three circular
 * progress bars, and a nutrition-facts RecyclerView. unbind must run exactly once; it drops the
 * fragment reference first and then nulls every one of those fields.
 */
package gt.outlier.nutritionist;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mikhaellopez.circularprogressbar.CircularProgressBar;

public class MealTrackerTotalsFragment_ViewBinding implements Unbinder {
  private MealTrackerTotalsFragment target;

  /**
   * Each findRequiredViewAsType call throws an exception naming the field if the id is not found
   * under source. As a result, every bound field is non-null once this constructor returns.
   */
  public MealTrackerTotalsFragment_ViewBinding(MealTrackerTotalsFragment target, View source) {
    this.target = target;

    target.mProteinValues = Utils.findRequiredViewAsType(source, R.id.protein_values, "field 'mProteinValues'", TextView.class);
    target.mCarbsValues = Utils.findRequiredViewAsType(source, R.id.carbs_values, "field 'mCarbsValues'", TextView.class);
    target.mFatValues = Utils.findRequiredViewAsType(source, R.id.fat_values, "field 'mFatValues'", TextView.class);
    target.mCaloriesProc = Utils.findRequiredViewAsType(source, R.id.calories_proc, "field 'mCaloriesProc'", TextView.class);
    target.mProgressTotal = Utils.findRequiredViewAsType(source, R.id.ProgressTotalBar, "field 'mProgressTotal'", ProgressBar.class);
    target.mProgressProtein = Utils.findRequiredViewAsType(source, R.id.proteinProgressBar, "field 'mProgressProtein'", CircularProgressBar.class);
    target.mProgressCarbs = Utils.findRequiredViewAsType(source, R.id.carbsProgressBar, "field 'mProgressCarbs'", CircularProgressBar.class);
    target.mProgressFat = Utils.findRequiredViewAsType(source, R.id.fatProgress, "field 'mProgressFat'", CircularProgressBar.class);
    target.mProteinProcTv = Utils.findRequiredViewAsType(source, R.id.protein_proc, "field 'mProteinProcTv'", TextView.class);
    target.mCarbsProcTv = Utils.findRequiredViewAsType(source, R.id.carbs_proc, "field 'mCarbsProcTv'", TextView.class);
    target.mFatProcTv = Utils.findRequiredViewAsType(source, R.id.fat_proc, "field 'mFatProcTv'", TextView.class);
    target.mConsumValue = Utils.findRequiredViewAsType(source, R.id.consum_value, "field 'mConsumValue'", TextView.class);
    target.mRemainValue = Utils.findRequiredViewAsType(source, R.id.remain_value, "field 'mRemainValue'", TextView.class);
    target.mCaloriesFact = Utils.findRequiredViewAsType(source, R.id.calories_fact, "field 'mCaloriesFact'", TextView.class);
    target.mCaloriesTProc = Utils.findRequiredViewAsType(source, R.id.calories_t_proc, "field 'mCaloriesTProc'", TextView.class);
    target.resViewNutritionFacts = Utils.findRequiredViewAsType(source, R.id.resView_MayDayFragment_nutritionFacts, "field 'resViewNutritionFacts'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    MealTrackerTotalsFragment target = this.target;
    // Clearing target before the fields means a second unbind call hits the null check and throws
    // instead of silently clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Once these are nulled, the fragment's view fields must not be used until a new binding is
    // created for a fresh view.
    target.mProteinValues = null;
    target.mCarbsValues = null;
    target.mFatValues = null;
    target.mCaloriesProc = null;
    target.mProgressTotal = null;
    target.mProgressProtein = null;
    target.mProgressCarbs = null;
    target.mProgressFat = null;
    target.mProteinProcTv = null;
    target.mCarbsProcTv = null;
    target.mFatProcTv = null;
    target.mConsumValue = null;
    target.mRemainValue = null;
    target.mCaloriesFact = null;
    target.mCaloriesTProc = null;
    target.resViewNutritionFacts = null;
  }
}
