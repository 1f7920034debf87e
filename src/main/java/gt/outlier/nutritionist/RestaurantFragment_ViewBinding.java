/*
 * Binds the four RestaurantFragment views by id from the source view. Required lookups fail with
 * an exception if a view is missing. unbind nulls those fields and forgets the target.
 */
package gt.outlier.nutritionist;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;

public class RestaurantFragment_ViewBinding implements Unbinder {
  private RestaurantFragment target;

  public RestaurantFragment_ViewBinding(RestaurantFragment target, View source) {
    this.target = target;

    target.mRestaurantList = Utils.findRequiredViewAsType(source, R.id.restaurant_list, "field 'mRestaurantList'", GridView.class);
    target.mEmptyText = Utils.findRequiredViewAsType(source, R.id.empty_text, "field 'mEmptyText'", TextView.class);
    target.mEmptyList = Utils.findRequiredView(source, R.id.empty_list, "field 'mEmptyList'");
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'mSwipeRefreshLayout'", SwipyRefreshLayout.class);
  }

  @Override
  public void unbind() {
    RestaurantFragment target = this.target;
    // A second unbind throws because the target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRestaurantList = null;
    target.mEmptyText = null;
    target.mEmptyList = null;
    target.mSwipeRefreshLayout = null;
  }
}
