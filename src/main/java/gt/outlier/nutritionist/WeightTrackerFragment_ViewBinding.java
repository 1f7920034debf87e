/*
 * Binds the fragment's five annotated view fields to views found by id in the inflated layout, and
 * sets them back to null on unbind.
 */
package gt.outlier.nutritionist;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.clans.fab.FloatingActionButton;

public class WeightTrackerFragment_ViewBinding implements Unbinder {
  private WeightTrackerFragment target;

  public WeightTrackerFragment_ViewBinding(WeightTrackerFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view is of another type, naming the field in
    // the message, so a layout mismatch fails at bind time.
    target.mWeightGraph = Utils.findRequiredViewAsType(source, R.id.weight_graph, "field 'mWeightGraph'", FrameLayout.class);
    target.mWeightList = Utils.findRequiredViewAsType(source, R.id.weight_list, "field 'mWeightList'", GridView.class);
    target.mBtnAddWeight = Utils.findRequiredViewAsType(source, R.id.btn_add_weight, "field 'mBtnAddWeight'", FloatingActionButton.class);
    target.mCountAdjustments = Utils.findRequiredViewAsType(source, R.id.count_adjustments, "field 'mCountAdjustments'", TextView.class);
    target.mTodayWeight = Utils.findRequiredViewAsType(source, R.id.today_weight, "field 'mTodayWeight'", TextView.class);
  }

  @Override
  public void unbind() {
    WeightTrackerFragment target = this.target;
    // Clearing target first makes a second unbind throw, and nulling the fields drops the
    // fragment's references to the old views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWeightGraph = null;
    target.mWeightList = null;
    target.mBtnAddWeight = null;
    target.mCountAdjustments = null;
    target.mTodayWeight = null;
  }
}
