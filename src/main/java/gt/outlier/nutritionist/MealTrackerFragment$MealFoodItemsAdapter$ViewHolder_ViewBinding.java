/*
 * Wires the six views of a food row in a meal's nested list into the fields of its ViewHolder, and
 * releases them again. The constructor looks up each view by id in the inflated row and stores it
 * in the holder. unbind nulls the same fields and may run only once.
 */
package gt.outlier.nutritionist;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class MealTrackerFragment$MealFoodItemsAdapter$ViewHolder_ViewBinding implements Unbinder {
  private MealTrackerFragment.MealFoodItemsAdapter.ViewHolder target;

  public MealTrackerFragment$MealFoodItemsAdapter$ViewHolder_ViewBinding(MealTrackerFragment.MealFoodItemsAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each required lookup throws an exception naming the field if the row layout lacks the id or
    // holds a view of another type, so the layout and the holder must stay in step.
    target.calories = Utils.findRequiredViewAsType(source, R.id.calories, "field 'calories'", TextView.class);
    target.category = Utils.findRequiredViewAsType(source, R.id.category_name, "field 'category'", TextView.class);
    target.food_item = Utils.findRequiredViewAsType(source, R.id.food_item_name, "field 'food_item'", TextView.class);
    target.serving = Utils.findRequiredViewAsType(source, R.id.serving_size, "field 'serving'", TextView.class);
    target.brand = Utils.findRequiredViewAsType(source, R.id.brand_name, "field 'brand'", TextView.class);
    target.selector = Utils.findRequiredViewAsType(source, R.id.food_selector, "field 'selector'", AppCompatCheckBox.class);
  }

  @Override
  public void unbind() {
    MealTrackerFragment.MealFoodItemsAdapter.ViewHolder target = this.target;
    // A second call finds target already null and throws, because the first call cleared it.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.calories = null;
    target.category = null;
    target.food_item = null;
    target.serving = null;
    target.brand = null;
    target.selector = null;
  }
}
