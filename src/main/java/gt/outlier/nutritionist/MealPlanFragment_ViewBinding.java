/*
 * Binds seven views of a MealPlanFragment: the constructor finds each one by id inside the given
 * source view and stores it in a field of the fragment, and unbind sets those fields back to null.
 * findRequiredView throws if an id is absent, and findRequiredViewAsType also throws if the view
 * has the wrong class, so binding fails at once instead of leaving a field null.
 */
package gt.outlier.nutritionist;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class MealPlanFragment_ViewBinding implements Unbinder {
  private MealPlanFragment target;

  public MealPlanFragment_ViewBinding(MealPlanFragment target, View source) {
    this.target = target;

    target.mActivityName = Utils.findRequiredViewAsType(source, R.id.activity_name, "field 'mActivityName'", TextView.class);
    target.mActivityDescription = Utils.findRequiredViewAsType(source, R.id.activity_desctiption, "field 'mActivityDescription'", TextView.class);
    target.mActivityImage = Utils.findRequiredViewAsType(source, R.id.activity_image, "field 'mActivityImage'", ImageView.class);
    target.mBtnActivate = Utils.findRequiredViewAsType(source, R.id.btn_activate, "field 'mBtnActivate'", LinearLayout.class);
    // These two blocks are kept as plain View, so no class check is made for them.
    target.mCustomDayBlock = Utils.findRequiredView(source, R.id.custom_day_block, "field 'mCustomDayBlock'");
    target.mDayActivityBlock = Utils.findRequiredView(source, R.id.day_activity_block, "field 'mDayActivityBlock'");
    target.mDayName = Utils.findRequiredViewAsType(source, R.id.day_name, "field 'mDayName'", TextView.class);
  }

  @Override
  public void unbind() {
    MealPlanFragment target = this.target;
    // A binding can be cleared only once: the first unbind nulls target, so a second call ends
    // here with an exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mActivityName = null;
    target.mActivityDescription = null;
    target.mActivityImage = null;
    target.mBtnActivate = null;
    target.mCustomDayBlock = null;
    target.mDayActivityBlock = null;
    target.mDayName = null;
  }
}
