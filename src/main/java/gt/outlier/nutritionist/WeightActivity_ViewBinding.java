/*
 * Puts the pager, tab layout and title TextView into WeightActivity, found under a root view, and
 * sets all three to null on unbind. The one-argument constructor uses the window's decor view as
 * the root. Each lookup is a required-view call, so a layout missing any of these ids fails at
 * binding time.
 */
package gt.outlier.nutritionist;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;

public class WeightActivity_ViewBinding implements Unbinder {
  private WeightActivity target;

  public WeightActivity_ViewBinding(WeightActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public WeightActivity_ViewBinding(WeightActivity target, View source) {
    this.target = target;

    target.mActivityPager = Utils.findRequiredViewAsType(source, R.id.activity_pager, "field 'mActivityPager'", ViewPager.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_activity, "field 'mTabLayout'", TabLayout.class);
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.titleTv, "field 'mTitleTv'", TextView.class);
  }

  @Override
  public void unbind() {
    WeightActivity target = this.target;
    // unbind works only once; a second call throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mActivityPager = null;
    target.mTabLayout = null;
    target.mTitleTv = null;
  }
}
