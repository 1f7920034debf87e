/*
 * Fills the fragment's seven view fields from the inflated layout by ID and clears them again on
 * unbind. Every lookup is required, so a layout missing one of these IDs, or holding a view of the
 * wrong type there, fails at bind time with the field's name in the message.
 */
package gt.outlier.nutritionist;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import gt.outlier.nutritionist.components.StickyListHeadersListView;

public class FoodYourFoodsFragment_ViewBinding implements Unbinder {
  private FoodYourFoodsFragment target;

  /**
   * Runs inside ButterKnife.bind in onCreateView, so the fields are set before the listeners there
   * are attached.
   */
  public FoodYourFoodsFragment_ViewBinding(FoodYourFoodsFragment target, View source) {
    this.target = target;

    target.mFoodList = Utils.findRequiredViewAsType(source, R.id.food_list, "field 'mFoodList'", StickyListHeadersListView.class);
    target.mEmptyText = Utils.findRequiredViewAsType(source, R.id.empty_text, "field 'mEmptyText'", TextView.class);
    target.mEmptyList = Utils.findRequiredView(source, R.id.empty_list, "field 'mEmptyList'");
    target.mBtnAdd = Utils.findRequiredViewAsType(source, R.id.btn_add, "field 'mBtnAdd'", FloatingActionMenu.class);
    target.mBtnManually = Utils.findRequiredViewAsType(source, R.id.btn_manually, "field 'mBtnManually'", FloatingActionButton.class);
    target.mBtnBarcode = Utils.findRequiredViewAsType(source, R.id.btn_barcode, "field 'mBtnBarcode'", FloatingActionButton.class);
    target.mBtnSelectItems = Utils.findRequiredViewAsType(source, R.id.btn_select_items, "field 'mBtnSelectItems'", FloatingActionButton.class);
  }

  @Override
  public void unbind() {
    FoodYourFoodsFragment target = this.target;
    // A second unbind throws, because the first one already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the views be released once the fragment's view is gone.
    target.mFoodList = null;
    target.mEmptyText = null;
    target.mEmptyList = null;
    target.mBtnAdd = null;
    target.mBtnManually = null;
    target.mBtnBarcode = null;
    target.mBtnSelectItems = null;
  }
}
