/*
 * Connects FoodEditActivity's view fields to the views with matching ids in a source view, and
 * clears those fields again on unbind.
 */
package gt.outlier.nutritionist;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;

public class FoodEditActivity_ViewBinding implements Unbinder {
  private FoodEditActivity target;

  public FoodEditActivity_ViewBinding(FoodEditActivity target) {
    // Uses the activity window's decor view as the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  public FoodEditActivity_ViewBinding(FoodEditActivity target, View source) {
    this.target = target;

    // Each required lookup fails with an exception naming the field if the id is missing or the
    // view has another type.
    target.mFoodName = Utils.findRequiredViewAsType(source, R.id.edit_name, "field 'mFoodName'", TextInputLayout.class);
    target.mCategory = Utils.findRequiredViewAsType(source, R.id.edit_category, "field 'mCategory'", Spinner.class);
    target.mNutrientItems = Utils.findRequiredViewAsType(source, R.id.nutrient_items, "field 'mNutrientItems'", ListView.class);
    target.mBtnAdd = Utils.findRequiredViewAsType(source, R.id.btn_add, "field 'mBtnAdd'", ImageView.class);
    target.mContent = Utils.findRequiredViewAsType(source, R.id.content, "field 'mContent'", LinearLayout.class);
    target.mEmptyList = Utils.findRequiredView(source, R.id.empty_list, "field 'mEmptyList'");
  }

  @Override
  public void unbind() {
    FoodEditActivity target = this.target;
    // Unbinding may happen only once; a second call throws because the target is already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing each field drops the activity's references to the views.
    target.mFoodName = null;
    target.mCategory = null;
    target.mNutrientItems = null;
    target.mBtnAdd = null;
    target.mContent = null;
    target.mEmptyList = null;
  }
}
