/*
 * Binds the seven views that ImportPlanFragment marks with @BindView to its fields by id, and
 * clears them again on unbind.
 */
package gt.outlier.nutritionist;

import android.view.View;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;

public class ImportPlanFragment_ViewBinding implements Unbinder {
  private ImportPlanFragment target;

  /**
   * Looks up each view in source by id and casts it to the field's type. It throws if an id is
   * absent from the layout.
   */
  public ImportPlanFragment_ViewBinding(ImportPlanFragment target, View source) {
    this.target = target;

    target.mNumPicker = Utils.findRequiredViewAsType(source, R.id.edit_number_meals, "field 'mNumPicker'", Spinner.class);
    target.mEditPlanName = Utils.findRequiredViewAsType(source, R.id.edit_plan_name, "field 'mEditPlanName'", TextInputLayout.class);
    target.mEditCalories = Utils.findRequiredViewAsType(source, R.id.edit_calories, "field 'mEditCalories'", TextInputLayout.class);
    target.mEditFat = Utils.findRequiredViewAsType(source, R.id.edit_fat, "field 'mEditFat'", TextInputLayout.class);
    target.mEditCarbs = Utils.findRequiredViewAsType(source, R.id.edit_carbohydrate, "field 'mEditCarbs'", TextInputLayout.class);
    target.mEditProtein = Utils.findRequiredViewAsType(source, R.id.edit_protein, "field 'mEditProtein'", TextInputLayout.class);
    target.mEditFiber = Utils.findRequiredViewAsType(source, R.id.edit_fiber, "field 'mEditFiber'", TextInputLayout.class);
  }

  @Override
  public void unbind() {
    ImportPlanFragment target = this.target;
    // Because target is cleared on the first call, a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields leaves the fragment holding no references to the old views.
    target.mNumPicker = null;
    target.mEditPlanName = null;
    target.mEditCalories = null;
    target.mEditFat = null;
    target.mEditCarbs = null;
    target.mEditProtein = null;
    target.mEditFiber = null;
  }
}
