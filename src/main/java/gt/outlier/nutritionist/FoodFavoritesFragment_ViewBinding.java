/*
 * Connects the favorites fragment's views to its fields by resource id from the inflated fragment
 * view, and clears them on unbind. The list, the empty-state views and both floating buttons are
 * looked up with ButterKnife's required lookups, which throw if an id is missing. unbind nulls
 * each field and works only once per binding.
 */
package gt.outlier.nutritionist;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.clans.fab.FloatingActionButton;
import gt.outlier.nutritionist.components.StickyListHeadersListView;

public class FoodFavoritesFragment_ViewBinding implements Unbinder {
  private FoodFavoritesFragment target;

  /**
   * The source has to be the fragment's inflated view, which onCreateView passes through
   * ButterKnife.bind.
   */
  public FoodFavoritesFragment_ViewBinding(FoodFavoritesFragment target, View source) {
    this.target = target;

    target.mFoodList = Utils.findRequiredViewAsType(source, R.id.food_list, "field 'mFoodList'", StickyListHeadersListView.class);
    target.mEmptyText = Utils.findRequiredViewAsType(source, R.id.empty_text, "field 'mEmptyText'", TextView.class);
    target.mEmptyList = Utils.findRequiredView(source, R.id.empty_list, "field 'mEmptyList'");
    target.mBtnAddToMeal = Utils.findRequiredViewAsType(source, R.id.btn_add_to_meal, "field 'mBtnAddToMeal'", FloatingActionButton.class);
    target.mBtnSelectItems = Utils.findRequiredViewAsType(source, R.id.btn_select_items, "field 'mBtnSelectItems'", FloatingActionButton.class);
  }

  @Override
  public void unbind() {
    FoodFavoritesFragment target = this.target;
    // The target is nulled on the next step, so a second unbind call always throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFoodList = null;
    target.mEmptyText = null;
    target.mEmptyList = null;
    target.mBtnAddToMeal = null;
    target.mBtnSelectItems = null;
  }
}
