/*
 * Wires the activity's annotated view fields to views found by id under a root view, and clears
 * them again on unbind. The one-argument constructor uses the window's decor view as that root.
 */
package gt.outlier.nutritionist;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;

import gt.outlier.nutritionist.components.CustomNumberView;

public class CustomPlanEditActivity_ViewBinding implements Unbinder {
  private CustomPlanEditActivity target;

  public CustomPlanEditActivity_ViewBinding(CustomPlanEditActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public CustomPlanEditActivity_ViewBinding(CustomPlanEditActivity target, View source) {
    this.target = target;

    // Each lookup is required: a missing view, or one of another type, throws with the field name
    // in the message.
    target.mEngineName = Utils.findRequiredViewAsType(source, R.id.txt_engine_name, "field 'mEngineName'", TextView.class);
    target.mCalories = Utils.findRequiredViewAsType(source, R.id.txt_calories, "field 'mCalories'", TextView.class);
    target.mProtein = Utils.findRequiredViewAsType(source, R.id.txt_protein, "field 'mProtein'", TextView.class);
    target.mCarbs = Utils.findRequiredViewAsType(source, R.id.txt_carbs, "field 'mCarbs'", TextView.class);
    target.mFat = Utils.findRequiredViewAsType(source, R.id.txt_fat, "field 'mFat'", TextView.class);
    target.mPlanName = Utils.findRequiredViewAsType(source, R.id.edit_plan_name, "field 'mPlanName'", TextInputLayout.class);
    target.mDayName = Utils.findRequiredViewAsType(source, R.id.edit_day_name, "field 'mDayName'", TextInputLayout.class);
    target.mDayPicker = Utils.findRequiredViewAsType(source, R.id.day_picker, "field 'mDayPicker'", CustomNumberView.class);
    target.mBtnAction = Utils.findRequiredViewAsType(source, R.id.btn_actions, "field 'mBtnAction'", ImageButton.class);
    target.mItemsLayout = Utils.findRequiredViewAsType(source, R.id.meal_plan_items, "field 'mItemsLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    CustomPlanEditActivity target = this.target;
    // Only one unbind is allowed; the target is nulled on the first call, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEngineName = null;
    target.mCalories = null;
    target.mProtein = null;
    target.mCarbs = null;
    target.mFat = null;
    target.mPlanName = null;
    target.mDayName = null;
    target.mDayPicker = null;
    target.mBtnAction = null;
    target.mItemsLayout = null;
  }
}
