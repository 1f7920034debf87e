/*
 * Binds CategoryActivity's container, title and back icon to the views with their ids, and clears
 * them in unbind, which throws if called a second time.
 */
package gt.outlier.nutritionist;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class CategoryActivity_ViewBinding implements Unbinder {
  private CategoryActivity target;

  public CategoryActivity_ViewBinding(CategoryActivity target) {
    // Without a given root view, the activity window's decor view is searched, which covers the
    // whole content.
    this(target, target.getWindow().getDecorView());
  }

  public CategoryActivity_ViewBinding(CategoryActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view is not of the named class.
    target.mCategoriesContainer = Utils.findRequiredViewAsType(source, R.id.categories_container, "field 'mCategoriesContainer'", ViewGroup.class);
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.titleTv, "field 'mTitleTv'", TextView.class);
    target.mBackIV = Utils.findRequiredViewAsType(source, R.id.backIv, "field 'mBackIV'", ImageView.class);
  }

  @Override
  public void unbind() {
    CategoryActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCategoriesContainer = null;
    target.mTitleTv = null;
    target.mBackIV = null;
  }
}
