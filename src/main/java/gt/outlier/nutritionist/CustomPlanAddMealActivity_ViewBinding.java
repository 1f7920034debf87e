/*
 * Binds the five text-input layouts of CustomPlanAddMealActivity into its fields and clears them
 * again. Each field is found by id under a source view and cast to TextInputLayout. unbind() nulls
 * all five fields and can run only once.
 */
package gt.outlier.nutritionist;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;

public class CustomPlanAddMealActivity_ViewBinding implements Unbinder {
  private CustomPlanAddMealActivity target;

  public CustomPlanAddMealActivity_ViewBinding(CustomPlanAddMealActivity target) {
    // By default the window's decor view is searched, so the layout must already be inflated when
    // this runs.
    this(target, target.getWindow().getDecorView());
  }

  public CustomPlanAddMealActivity_ViewBinding(CustomPlanAddMealActivity target, View source) {
    this.target = target;

    target.mEditPlanName = Utils.findRequiredViewAsType(source, R.id.edit_plan_name, "field 'mEditPlanName'", TextInputLayout.class);
    target.mEditCalories = Utils.findRequiredViewAsType(source, R.id.edit_calories, "field 'mEditCalories'", TextInputLayout.class);
    target.mEditFat = Utils.findRequiredViewAsType(source, R.id.edit_fat, "field 'mEditFat'", TextInputLayout.class);
    target.mEditCarbs = Utils.findRequiredViewAsType(source, R.id.edit_carbohydrate, "field 'mEditCarbs'", TextInputLayout.class);
    target.mEditProtein = Utils.findRequiredViewAsType(source, R.id.edit_protein, "field 'mEditProtein'", TextInputLayout.class);
  }

  @Override
  public void unbind() {
    CustomPlanAddMealActivity target = this.target;
    // Calling unbind() a second time throws, since the target was dropped on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEditPlanName = null;
    target.mEditCalories = null;
    target.mEditFat = null;
    target.mEditCarbs = null;
    target.mEditProtein = null;
  }
}
