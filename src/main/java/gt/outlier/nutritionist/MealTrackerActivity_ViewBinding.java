/*
 * Binds the four views that MealTrackerActivity marks with @BindView. Each id is looked up in a
 * source view, and the view is stored in the matching field after a class check. unbind sets those
 * fields back to null and may run only once per binding.
 */
package gt.outlier.nutritionist;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;

import com.github.clans.fab.FloatingActionButton;

public class MealTrackerActivity_ViewBinding implements Unbinder {
  private MealTrackerActivity target;

  public MealTrackerActivity_ViewBinding(MealTrackerActivity target) {
    // The decor view is the root of the activity's window, so ids from the content view set in
    // onCreate can be found; this must run after setContentView.
    this(target, target.getWindow().getDecorView());
  }

  public MealTrackerActivity_ViewBinding(MealTrackerActivity target, View source) {
    this.target = target;

    target.mActivityPager = Utils.findRequiredViewAsType(source, R.id.activity_pager, "field 'mActivityPager'", ViewPager.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_activity, "field 'mTabLayout'", TabLayout.class);
    target.mSeleteItems = Utils.findRequiredViewAsType(source, R.id.btn_select_items, "field 'mSeleteItems'", FloatingActionButton.class);
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.titleTv, "field 'mTitleTv'", TextView.class);
  }

  @Override
  public void unbind() {
    MealTrackerActivity target = this.target;
    // After the first unbind, target is null, so a repeated call throws here instead of silently
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mActivityPager = null;
    target.mTabLayout = null;
    target.mSeleteItems = null;
    target.mTitleTv = null;
  }
}
