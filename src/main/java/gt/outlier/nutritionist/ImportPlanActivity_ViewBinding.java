/*
 * Fills ImportPlanActivity's pager, tab layout, title text and back image by looking up required
 * views of the expected types, using the window's decor view as the root when no source view is
 * given. unbind nulls the target first and then clears all four fields, so a second unbind call
 * throws IllegalStateException instead of touching the activity again.
 */
package gt.outlier.nutritionist;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;

public class ImportPlanActivity_ViewBinding implements Unbinder {
  private ImportPlanActivity target;

  public ImportPlanActivity_ViewBinding(ImportPlanActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ImportPlanActivity_ViewBinding(ImportPlanActivity target, View source) {
    this.target = target;

    target.mActivityPager = Utils.findRequiredViewAsType(source, R.id.activity_pager, "field 'mActivityPager'", ViewPager.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_activity, "field 'mTabLayout'", TabLayout.class);
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.titleTv, "field 'mTitleTv'", TextView.class);
    target.mBackIv = Utils.findRequiredViewAsType(source, R.id.backIv, "field 'mBackIv'", ImageView.class);
  }

  @Override
  public void unbind() {
    ImportPlanActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mActivityPager = null;
    target.mTabLayout = null;
    target.mTitleTv = null;
    target.mBackIv = null;
  }
}
