/*
 * Connects RestaurantReviewActivity's four view fields to views found by id, by default searching
 * the activity window's decor view, and clears them again on unbind.
 */
package gt.outlier.nutritionist;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class RestaurantReviewActivity_ViewBinding implements Unbinder {
  private RestaurantReviewActivity target;

  public RestaurantReviewActivity_ViewBinding(RestaurantReviewActivity target) {
    // Uses the whole window as the search root, so the content view must be set before binding.
    this(target, target.getWindow().getDecorView());
  }

  public RestaurantReviewActivity_ViewBinding(RestaurantReviewActivity target, View source) {
    this.target = target;

    // Each lookup is required: a missing id or a wrong view type throws rather than leaving the
    // field null.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.review_list, "field 'mRecyclerView'", RecyclerView.class);
    target.mLogoView = Utils.findRequiredViewAsType(source, R.id.logo, "field 'mLogoView'", ImageView.class);
    target.mEmptyList = Utils.findRequiredView(source, R.id.empty_list, "field 'mEmptyList'");
    target.mEmptyText = Utils.findRequiredViewAsType(source, R.id.empty_text, "field 'mEmptyText'", TextView.class);
  }

  @Override
  public void unbind() {
    RestaurantReviewActivity target = this.target;
    // A second unbind throws; the target is released before its fields are set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mLogoView = null;
    target.mEmptyList = null;
    target.mEmptyText = null;
  }
}
