/*
 * Looks up each @BindView view of PreviousMealActivity by id and assigns it to the matching field;
 * ButterKnife.bind(this) in onCreate uses this class. The one-argument constructor searches the
 * window's decor view. A missing view, or one of another type, makes the lookup throw with the
 * field's name in the message. unbind nulls every field, and a second call throws
 * IllegalStateException.
 */
package gt.outlier.nutritionist;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.clans.fab.FloatingActionButton;

public class PreviousMealActivity_ViewBinding implements Unbinder {
  private PreviousMealActivity target;

  public PreviousMealActivity_ViewBinding(PreviousMealActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PreviousMealActivity_ViewBinding(PreviousMealActivity target, View source) {
    this.target = target;

    target.mFoodList = Utils.findRequiredViewAsType(source, R.id.meal_list, "field 'mFoodList'", ListView.class);
    target.mEmptyText = Utils.findRequiredViewAsType(source, R.id.empty_text, "field 'mEmptyText'", TextView.class);
    target.mEmptyList = Utils.findRequiredView(source, R.id.empty_list, "field 'mEmptyList'");
    target.mHeader = Utils.findRequiredViewAsType(source, R.id.header_text, "field 'mHeader'", TextView.class);
    target.mBtnAddToMeal = Utils.findRequiredViewAsType(source, R.id.btn_add_to_meal, "field 'mBtnAddToMeal'", FloatingActionButton.class);
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.titleTv, "field 'mTitleTv'", TextView.class);
    target.mBackIv = Utils.findRequiredViewAsType(source, R.id.backIv, "field 'mBackIv'", ImageView.class);
  }

  @Override
  public void unbind() {
    PreviousMealActivity target = this.target;
    // Clearing target first makes a repeated unbind fail loudly instead of nulling the fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFoodList = null;
    target.mEmptyText = null;
    target.mEmptyList = null;
    target.mHeader = null;
    target.mBtnAddToMeal = null;
    target.mTitleTv = null;
    target.mBackIv = null;
  }
}
