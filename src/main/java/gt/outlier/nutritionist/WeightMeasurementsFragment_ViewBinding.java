/*
 * Fills WeightMeasurementsFragment's grid and add-button fields from the fragment's root view and
 * nulls them on unbind. Each lookup must find a view of the stated type. A second unbind throws
 * because target is already null.
 */
package gt.outlier.nutritionist;

import android.view.View;
import android.widget.GridView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.clans.fab.FloatingActionButton;

public class WeightMeasurementsFragment_ViewBinding implements Unbinder {
  private WeightMeasurementsFragment target;

  public WeightMeasurementsFragment_ViewBinding(WeightMeasurementsFragment target, View source) {
    this.target = target;

    // Both views are required, so a layout without either id fails during binding.
    target.mGridView = Utils.findRequiredViewAsType(source, R.id.body_list, "field 'mGridView'", GridView.class);
    target.mBtnAddMeasurement = Utils.findRequiredViewAsType(source, R.id.btn_add_measurement, "field 'mBtnAddMeasurement'", FloatingActionButton.class);
  }

  @Override
  public void unbind() {
    WeightMeasurementsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mGridView = null;
    target.mBtnAddMeasurement = null;
  }
}
