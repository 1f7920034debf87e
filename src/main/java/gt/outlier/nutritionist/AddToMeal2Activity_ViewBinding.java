/*
 * Connects an AddToMeal2Activity to the views of its layout through ButterKnife. The two-argument
 * constructor looks up each view by id and stores it in a field of the activity, cast to that
 * field's type. unbind later sets those same fields to null, so the activity no longer holds its
 * views. The binding must be built after the activity's layout is in place, and unbind can run
 * only once.
 */
package gt.outlier.nutritionist;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;

import gt.outlier.nutritionist.components.CustomNumberView;

public class AddToMeal2Activity_ViewBinding implements Unbinder {
  private AddToMeal2Activity target;

  /**
   * Uses the window's decor view as the root, so the ids are searched across the whole window,
   * which must already hold the layout when this runs.
   */
  public AddToMeal2Activity_ViewBinding(AddToMeal2Activity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AddToMeal2Activity_ViewBinding(AddToMeal2Activity target, View source) {
    this.target = target;

    // Each lookup fails at once if the id is absent from the source view or the view has a
    // different type, and the quoted string names the field in that error.
    target.mHeightValue1 = Utils.findRequiredViewAsType(source, R.id.txt_value_1, "field 'mHeightValue1'", CustomNumberView.class);
    target.mHeightValue2 = Utils.findRequiredViewAsType(source, R.id.txt_value_2, "field 'mHeightValue2'", CustomNumberView.class);
    target.mFoodName = Utils.findRequiredViewAsType(source, R.id.txt_food_name, "field 'mFoodName'", TextView.class);
    target.mFoodTitleName = Utils.findRequiredViewAsType(source, R.id.titleTv, "field 'mFoodTitleName'", TextView.class);
    target.mRightName = Utils.findRequiredViewAsType(source, R.id.rightIv, "field 'mRightName'", ImageView.class);
    target.mbackIv = Utils.findRequiredViewAsType(source, R.id.backIv, "field 'mbackIv'", ImageView.class);
    target.mProtein = Utils.findRequiredViewAsType(source, R.id.txt_protein, "field 'mProtein'", TextView.class);
    target.mCarbs = Utils.findRequiredViewAsType(source, R.id.txt_carbs, "field 'mCarbs'", TextView.class);
    target.mFiber = Utils.findRequiredViewAsType(source, R.id.txt_fiber, "field 'mFiber'", TextView.class);
    target.mFat = Utils.findRequiredViewAsType(source, R.id.txt_fat, "field 'mFat'", TextView.class);
    target.mCalories = Utils.findRequiredViewAsType(source, R.id.txt_calories, "field 'mCalories'", TextView.class);
    target.mServing = Utils.findRequiredViewAsType(source, R.id.edit_serving, "field 'mServing'", TextInputLayout.class);
    target.mSize = Utils.findRequiredViewAsType(source, R.id.select_serving_size, "field 'mSize'", AppCompatSpinner.class);
    target.mMeal = Utils.findRequiredViewAsType(source, R.id.select_meal, "field 'mMeal'", AppCompatSpinner.class);
    // This one is kept as a plain View, so no type is checked.
    target.mMealBlock = Utils.findRequiredView(source, R.id.meal_block, "field 'mMealBlock'");
    target.mEngineName = Utils.findRequiredViewAsType(source, R.id.txt_engine_name, "field 'mEngineName'", TextView.class);
    target.mAddToFavoriteLl = Utils.findRequiredViewAsType(source, R.id.toFavoriteLl, "field 'mAddToFavoriteLl'", LinearLayout.class);
    target.mRemoveToFavoriteLl = Utils.findRequiredViewAsType(source, R.id.removeFavoriteLl, "field 'mRemoveToFavoriteLl'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    AddToMeal2Activity target = this.target;
    // A second unbind finds the target already cleared and throws instead of clearing the fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is dropped before the fields are cleared, so the binding itself no
    // longer holds the activity.
    this.target = null;

    target.mHeightValue1 = null;
    target.mHeightValue2 = null;
    target.mFoodName = null;
    target.mFoodTitleName = null;
    target.mRightName = null;
    target.mbackIv = null;
    target.mProtein = null;
    target.mCarbs = null;
    target.mFiber = null;
    target.mFat = null;
    target.mCalories = null;
    target.mServing = null;
    target.mSize = null;
    target.mMeal = null;
    target.mMealBlock = null;
    target.mEngineName = null;
    target.mAddToFavoriteLl = null;
    target.mRemoveToFavoriteLl = null;
  }
}
