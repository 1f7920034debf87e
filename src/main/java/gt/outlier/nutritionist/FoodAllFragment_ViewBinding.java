/*
 * Sets each view field of FoodAllFragment to its view found by id in the inflated layout, and sets
 * them back to null on unbind.
 */
package gt.outlier.nutritionist;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;

public class FoodAllFragment_ViewBinding implements Unbinder {
  private FoodAllFragment target;

  /**
   * Each lookup fails with an error naming the field if the view is absent or has the wrong type.
   */
  public FoodAllFragment_ViewBinding(FoodAllFragment target, View source) {
    this.target = target;

    target.mFoodList = Utils.findRequiredViewAsType(source, R.id.food_list, "field 'mFoodList'", ListView.class);
    target.mEmptyText = Utils.findRequiredViewAsType(source, R.id.empty_text, "field 'mEmptyText'", TextView.class);
    target.mEmptyList = Utils.findRequiredView(source, R.id.empty_list, "field 'mEmptyList'");
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'mSwipeRefreshLayout'", SwipyRefreshLayout.class);
    target.mBtnClearFilter = Utils.findRequiredView(source, R.id.btn_clear_filter, "field 'mBtnClearFilter'");
    target.mCategoryFilters = Utils.findRequiredView(source, R.id.category_filters, "field 'mCategoryFilters'");
    target.mCategoryNames = Utils.findRequiredViewAsType(source, R.id.category_names, "field 'mCategoryNames'", TextView.class);
  }

  @Override
  public void unbind() {
    FoodAllFragment target = this.target;
    // A second unbind throws, since the target was already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The fragment reference is dropped before the fields are cleared, so this binding stops
    // holding the fragment.
    this.target = null;

    target.mFoodList = null;
    target.mEmptyText = null;
    target.mEmptyList = null;
    target.mSwipeRefreshLayout = null;
    target.mBtnClearFilter = null;
    target.mCategoryFilters = null;
    target.mCategoryNames = null;
  }
}
