/*
 * Binds the views of a CustomPlanActivity layout into that activity's fields and releases them
 * again. The constructor looks up each view by id under a source view, and unbind() sets every one
 * of those fields back to null. The binding can be cleared only once, because unbind() forgets its
 * target.
 */
package gt.outlier.nutritionist;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.clans.fab.FloatingActionButton;
import gt.outlier.nutritionist.components.StickyListHeadersListView;

public class CustomPlanActivity_ViewBinding implements Unbinder {
  private CustomPlanActivity target;

  public CustomPlanActivity_ViewBinding(CustomPlanActivity target) {
    // With no source view given, lookups search the whole window through its decor view, so the
    // content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public CustomPlanActivity_ViewBinding(CustomPlanActivity target, View source) {
    this.target = target;

    target.mCustomPlanList = Utils.findRequiredViewAsType(source, R.id.custom_plan_list, "field 'mCustomPlanList'", StickyListHeadersListView.class);
    target.mEmptyText = Utils.findRequiredViewAsType(source, R.id.empty_text, "field 'mEmptyText'", TextView.class);
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.titleTv, "field 'mTitleTv'", TextView.class);
    target.mBackIv = Utils.findRequiredViewAsType(source, R.id.backIv, "field 'mBackIv'", ImageView.class);
    // The empty-list container is bound as a plain View, so no type check is made on it.
    target.mEmptyList = Utils.findRequiredView(source, R.id.empty_list, "field 'mEmptyList'");
    target.mBtnAddPlan = Utils.findRequiredViewAsType(source, R.id.btn_add_plan, "field 'mBtnAddPlan'", FloatingActionButton.class);
  }

  @Override
  public void unbind() {
    CustomPlanActivity target = this.target;
    // A second unbind() call finds the target already null and throws, instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCustomPlanList = null;
    target.mEmptyText = null;
    target.mTitleTv = null;
    target.mBackIv = null;
    target.mEmptyList = null;
    target.mBtnAddPlan = null;
  }
}
