/*
 * Binds every view of one meal row to the fields of the meal row ViewHolder. These are the name,
 * the energy label and totals, the three macro totals with their percentage labels and circular
 * progress bars, the actions button, the three macro blocks, and the nested food list with its
 * container. The constructor resolves each view by id in the inflated row. unbind clears the same
 * fields so the holder no longer references the row's views, and it may be called only once.
 */
package gt.outlier.nutritionist;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mikhaellopez.circularprogressbar.CircularProgressBar;

public class MealTrackerFragment$MealTrackerItemsAdapter$ViewHolder_ViewBinding implements Unbinder {
  private MealTrackerFragment.MealTrackerItemsAdapter.ViewHolder target;

  public MealTrackerFragment$MealTrackerItemsAdapter$ViewHolder_ViewBinding(MealTrackerFragment.MealTrackerItemsAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each required lookup throws, naming the field, when the id is absent from the row layout or
    // the view cannot be cast to the stated type. A layout change that drops or retypes one of
    // these ids therefore breaks row creation.
    target.mealName = Utils.findRequiredViewAsType(source, R.id.meal_name, "field 'mealName'", TextView.class);
    target.caloriesText = Utils.findRequiredViewAsType(source, R.id.calories_text, "field 'caloriesText'", TextView.class);
    target.calories = Utils.findRequiredViewAsType(source, R.id.calories_total, "field 'calories'", TextView.class);
    target.protein = Utils.findRequiredViewAsType(source, R.id.protein_total, "field 'protein'", TextView.class);
    target.proteinperTv = Utils.findRequiredViewAsType(source, R.id.proteinperTv, "field 'proteinperTv'", TextView.class);
    target.carbs = Utils.findRequiredViewAsType(source, R.id.carbs_total, "field 'carbs'", TextView.class);
    target.carbsPreTv = Utils.findRequiredViewAsType(source, R.id.carbsPreTv, "field 'carbsPreTv'", TextView.class);
    target.fatPreTv = Utils.findRequiredViewAsType(source, R.id.fatPreTv, "field 'fatPreTv'", TextView.class);
    target.fat = Utils.findRequiredViewAsType(source, R.id.fat_total, "field 'fat'", TextView.class);
    target.proteinProgressBar = Utils.findRequiredViewAsType(source, R.id.proteinProgressBar, "field 'proteinProgressBar'", CircularProgressBar.class);
    target.carbsProgressBar = Utils.findRequiredViewAsType(source, R.id.carbsProgressBar, "field 'carbsProgressBar'", CircularProgressBar.class);
    target.fatProgressBar = Utils.findRequiredViewAsType(source, R.id.fatProgressBar, "field 'fatProgressBar'", CircularProgressBar.class);
    target.actions = Utils.findRequiredViewAsType(source, R.id.btn_actions, "field 'actions'", ImageButton.class);
    // The three macro blocks are bound as plain View with no cast; the adapter only toggles their
    // visibility.
    target.proteinBlock = Utils.findRequiredView(source, R.id.protein_block, "field 'proteinBlock'");
    target.cargsBlock = Utils.findRequiredView(source, R.id.carbs_block, "field 'cargsBlock'");
    target.fatBlock = Utils.findRequiredView(source, R.id.fat_block, "field 'fatBlock'");
    target.childMealRv = Utils.findRequiredViewAsType(source, R.id.childMealRv, "field 'childMealRv'", RecyclerView.class);
    target.childMealLl = Utils.findRequiredViewAsType(source, R.id.childMealLl, "field 'childMealLl'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    MealTrackerFragment.MealTrackerItemsAdapter.ViewHolder target = this.target;
    // Clearing target first makes a repeated unbind throw here instead of nulling an already
    // released holder.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mealName = null;
    target.caloriesText = null;
    target.calories = null;
    target.protein = null;
    target.proteinperTv = null;
    target.carbs = null;
    target.carbsPreTv = null;
    target.fatPreTv = null;
    target.fat = null;
    target.proteinProgressBar = null;
    target.carbsProgressBar = null;
    target.fatProgressBar = null;
    target.actions = null;
    target.proteinBlock = null;
    target.cargsBlock = null;
    target.fatBlock = null;
    target.childMealRv = null;
    target.childMealLl = null;
  }
}
