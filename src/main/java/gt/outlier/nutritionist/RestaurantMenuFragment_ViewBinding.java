/*
 * Connects RestaurantMenuFragment's four view fields to the views with matching ids inside a given
 * root view, and clears them again on unbind.
 */
package gt.outlier.nutritionist;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;

public class RestaurantMenuFragment_ViewBinding implements Unbinder {
  private RestaurantMenuFragment target;

  /**
   * Each lookup is required: a missing id or a view of the wrong type throws instead of leaving
   * the field null.
   */
  public RestaurantMenuFragment_ViewBinding(RestaurantMenuFragment target, View source) {
    this.target = target;

    target.mMenuItemList = Utils.findRequiredViewAsType(source, R.id.menu_item_list, "field 'mMenuItemList'", ListView.class);
    target.mEmptyText = Utils.findRequiredViewAsType(source, R.id.empty_text, "field 'mEmptyText'", TextView.class);
    target.mEmptyList = Utils.findRequiredView(source, R.id.empty_list, "field 'mEmptyList'");
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'mSwipeRefreshLayout'", SwipyRefreshLayout.class);
  }

  @Override
  public void unbind() {
    RestaurantMenuFragment target = this.target;
    // A second unbind throws, because the first call drops the target; the fields are then nulled
    // so the fragment holds no views after unbinding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMenuItemList = null;
    target.mEmptyText = null;
    target.mEmptyList = null;
    target.mSwipeRefreshLayout = null;
  }
}
