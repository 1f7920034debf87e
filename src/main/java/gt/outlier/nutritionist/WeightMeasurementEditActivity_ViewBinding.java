/*
 * Fills the twelve view fields of WeightMeasurementEditActivity from a root view and clears them
 * again on unbind. The one-argument constructor uses the activity window's decor view as the root.
 * Utils.findRequiredViewAsType looks up each id and casts it, and the quoted field name goes into
 * its error when a view is missing or of the wrong type.
 */
package gt.outlier.nutritionist;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;

public class WeightMeasurementEditActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound; set to null on unbind, which marks the binding as cleared.
   */
  private WeightMeasurementEditActivity target;

  public WeightMeasurementEditActivity_ViewBinding(WeightMeasurementEditActivity target) {
    // The decor view is the window's top view, so it contains every view from the activity's
    // content layout.
    this(target, target.getWindow().getDecorView());
  }

  public WeightMeasurementEditActivity_ViewBinding(WeightMeasurementEditActivity target,
      View source) {
    this.target = target;

    // Every one of these lookups must succeed, so a layout that lacks any of the twelve ids fails
    // here, during binding, rather than later at first use.
    target.mEditNeck = Utils.findRequiredViewAsType(source, R.id.edit_neck, "field 'mEditNeck'", TextInputLayout.class);
    target.mEditHip = Utils.findRequiredViewAsType(source, R.id.edit_hip, "field 'mEditHip'", TextInputLayout.class);
    target.mEditChest = Utils.findRequiredViewAsType(source, R.id.edit_chest, "field 'mEditChest'", TextInputLayout.class);
    target.mEditThigh = Utils.findRequiredViewAsType(source, R.id.edit_thigh, "field 'mEditThigh'", TextInputLayout.class);
    target.mEditArm = Utils.findRequiredViewAsType(source, R.id.edit_arm, "field 'mEditArm'", TextInputLayout.class);
    target.mEditCalf = Utils.findRequiredViewAsType(source, R.id.edit_calf, "field 'mEditCalf'", TextInputLayout.class);
    target.mEditAbdomen = Utils.findRequiredViewAsType(source, R.id.edit_abdomen, "field 'mEditAbdomen'", TextInputLayout.class);
    target.mBodyFat = Utils.findRequiredViewAsType(source, R.id.edit_body_fat, "field 'mBodyFat'", TextInputLayout.class);
    target.mLeftImage = Utils.findRequiredViewAsType(source, R.id.left_image, "field 'mLeftImage'", ImageView.class);
    target.mRightImage = Utils.findRequiredViewAsType(source, R.id.right_image, "field 'mRightImage'", ImageView.class);
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.titleTv, "field 'mTitleTv'", TextView.class);
    target.mBackIv = Utils.findRequiredViewAsType(source, R.id.backIv, "field 'mBackIv'", ImageView.class);
  }

  @Override
  public void unbind() {
    WeightMeasurementEditActivity target = this.target;
    // A second unbind finds target already null and throws, so each binding can be released only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields releases the activity's view references after the binding is finished.
    target.mEditNeck = null;
    target.mEditHip = null;
    target.mEditChest = null;
    target.mEditThigh = null;
    target.mEditArm = null;
    target.mEditCalf = null;
    target.mEditAbdomen = null;
    target.mBodyFat = null;
    target.mLeftImage = null;
    target.mRightImage = null;
    target.mTitleTv = null;
    target.mBackIv = null;
  }
}
