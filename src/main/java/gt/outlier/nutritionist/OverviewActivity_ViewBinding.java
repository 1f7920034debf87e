/*
 * Connects OverviewActivity's view fields to the views with matching ids, and disconnects them
 * again. The one-argument constructor searches from the window's decor view, and the two-argument
 * one looks up each id under the given source view. Utils.findRequiredViewAsType throws if a view
 * is missing or has another type, and the quoted field name appears in the error text. unbind
 * nulls the target and every bound field, and a second call throws IllegalStateException.
 */
package gt.outlier.nutritionist;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class OverviewActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; null marks bindings that are already cleared.
   */
  private OverviewActivity target;

  public OverviewActivity_ViewBinding(OverviewActivity target) {
    // The decor view is the root, so any view in the activity's window can be found.
    this(target, target.getWindow().getDecorView());
  }

  public OverviewActivity_ViewBinding(OverviewActivity target, View source) {
    this.target = target;

    // Each of these 23 lookups needs its id under source with the exact class given. Most are
    // TextViews, with one ProgressBar and two FrameLayouts.
    target.mFiberByGoal = Utils.findRequiredViewAsType(source, R.id.txt_carbs_fiber_goal, "field 'mFiberByGoal'", TextView.class);
    target.mNetCarbsByGoal = Utils.findRequiredViewAsType(source, R.id.txt_netcarbs_goal, "field 'mNetCarbsByGoal'", TextView.class);
    target.mFiber = Utils.findRequiredViewAsType(source, R.id.txt_carbs_fiber, "field 'mFiber'", TextView.class);
    target.mNetCarbs = Utils.findRequiredViewAsType(source, R.id.txt_netcarbs, "field 'mNetCarbs'", TextView.class);
    target.mEnergyActual = Utils.findRequiredViewAsType(source, R.id.txt_energy_actual, "field 'mEnergyActual'", TextView.class);
    target.mEnergyGoal = Utils.findRequiredViewAsType(source, R.id.txt_energy_goal, "field 'mEnergyGoal'", TextView.class);
    target.mProgressProc = Utils.findRequiredViewAsType(source, R.id.progress_proc, "field 'mProgressProc'", TextView.class);
    target.mProgressDesc = Utils.findRequiredViewAsType(source, R.id.progress_desc, "field 'mProgressDesc'", TextView.class);
    target.mCountDays = Utils.findRequiredViewAsType(source, R.id.count_days, "field 'mCountDays'", TextView.class);
    target.mUserWeight = Utils.findRequiredViewAsType(source, R.id.user_weight, "field 'mUserWeight'", TextView.class);
    target.mUserBodyGoal = Utils.findRequiredViewAsType(source, R.id.user_body_goal, "field 'mUserBodyGoal'", TextView.class);
    // The Progresspounds id is bound as a plain ProgressBar.
    target.mUserProgress = Utils.findRequiredViewAsType(source, R.id.Progresspounds, "field 'mUserProgress'", ProgressBar.class);
    target.mProteinActual = Utils.findRequiredViewAsType(source, R.id.txt_protein_actual, "field 'mProteinActual'", TextView.class);
    target.mCarbsActual = Utils.findRequiredViewAsType(source, R.id.txt_carbs_actual, "field 'mCarbsActual'", TextView.class);
    target.mCaloriesActual = Utils.findRequiredViewAsType(source, R.id.txt_calories_actual, "field 'mCaloriesActual'", TextView.class);
    target.mFatActual = Utils.findRequiredViewAsType(source, R.id.txt_fat_actual, "field 'mFatActual'", TextView.class);
    target.mProteinGoal = Utils.findRequiredViewAsType(source, R.id.txt_protein_goal, "field 'mProteinGoal'", TextView.class);
    target.mCarbsGoal = Utils.findRequiredViewAsType(source, R.id.txt_carbs_goal, "field 'mCarbsGoal'", TextView.class);
    target.mCaloriesGoal = Utils.findRequiredViewAsType(source, R.id.txt_calories_goal, "field 'mCaloriesGoal'", TextView.class);
    target.mFatGoal = Utils.findRequiredViewAsType(source, R.id.txt_fat_goal, "field 'mFatGoal'", TextView.class);
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.titleTv, "field 'mTitleTv'", TextView.class);
    target.mActualIntake = Utils.findRequiredViewAsType(source, R.id.actual_intake, "field 'mActualIntake'", FrameLayout.class);
    target.mGoalIntake = Utils.findRequiredViewAsType(source, R.id.goal_intake, "field 'mGoalIntake'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    OverviewActivity target = this.target;
    // A second unbind fails here, before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is dropped before the fields are cleared, so after unbind this binding holds no
    // reference to the activity.
    this.target = null;

    // Each field bound in the constructor is set back to null, so the activity no longer holds its
    // views.
    target.mFiberByGoal = null;
    target.mNetCarbsByGoal = null;
    target.mFiber = null;
    target.mNetCarbs = null;
    target.mEnergyActual = null;
    target.mEnergyGoal = null;
    target.mProgressProc = null;
    target.mProgressDesc = null;
    target.mCountDays = null;
    target.mUserWeight = null;
    target.mUserBodyGoal = null;
    target.mUserProgress = null;
    target.mProteinActual = null;
    target.mCarbsActual = null;
    target.mCaloriesActual = null;
    target.mFatActual = null;
    target.mProteinGoal = null;
    target.mCarbsGoal = null;
    target.mCaloriesGoal = null;
    target.mFatGoal = null;
    target.mTitleTv = null;
    target.mActualIntake = null;
    target.mGoalIntake = null;
  }
}
