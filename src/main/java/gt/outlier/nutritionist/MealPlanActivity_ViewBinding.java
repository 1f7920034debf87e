/*
 * Binds the activity's pager, tab layout and title view by id, and clears those fields again in
 * unbind, which may run only once.
 */
package gt.outlier.nutritionist;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;

public class MealPlanActivity_ViewBinding implements Unbinder {
  private MealPlanActivity target;

  public MealPlanActivity_ViewBinding(MealPlanActivity target) {
    // Uses the window's decor view as the root in which the views are searched.
    this(target, target.getWindow().getDecorView());
  }

  public MealPlanActivity_ViewBinding(MealPlanActivity target, View source) {
    this.target = target;

    target.mMealPlanPager = Utils.findRequiredViewAsType(source, R.id.activity_pager, "field 'mMealPlanPager'", ViewPager.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_activity, "field 'mTabLayout'", TabLayout.class);
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.titleTv, "field 'mTitleTv'", TextView.class);
  }

  @Override
  public void unbind() {
    MealPlanActivity target = this.target;
    // A second unbind throws, because target was already nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMealPlanPager = null;
    target.mTabLayout = null;
    target.mTitleTv = null;
  }
}
