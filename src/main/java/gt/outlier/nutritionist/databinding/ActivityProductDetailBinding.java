/*
 * Holds final references to the eleven views of the product detail screen. A subclass constructor
 * hands them in once, after the superclass has received the binding component, the root view and
 * the count of observed fields, so callers reach each view without looking it up.
 */
package gt.outlier.nutritionist.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class ActivityProductDetailBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout alsoProLl;

  @NonNull
  public final ImageView backIv;

  @NonNull
  public final LinearLayout clickLl;

  @NonNull
  public final TextView descProTv;

  @NonNull
  public final TextView doseProTv;

  @NonNull
  public final ImageView productIv;

  @NonNull
  public final TextView productNmeTv;

  @NonNull
  public final TextView titleTv;

  @NonNull
  public final TextView typeTv;

  @NonNull
  public final View view2;

  @NonNull
  public final TextView whyUsePRoTv;

  /**
   * Views arrive by position in the same order as the fields assigned below, so swapping two
   * arguments of the same type, such as two TextViews, would bind the wrong view without any
   * error.
   */
  protected ActivityProductDetailBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout alsoProLl,
      ImageView backIv,
      LinearLayout clickLl,
      TextView descProTv,
      TextView doseProTv,
      ImageView productIv,
      TextView productNmeTv,
      TextView titleTv,
      TextView typeTv,
      View view2,
      TextView whyUsePRoTv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.alsoProLl = alsoProLl;
    this.backIv = backIv;
    this.clickLl = clickLl;
    this.descProTv = descProTv;
    this.doseProTv = doseProTv;
    this.productIv = productIv;
    this.productNmeTv = productNmeTv;
    this.titleTv = titleTv;
    this.typeTv = typeTv;
    this.view2 = view2;
    this.whyUsePRoTv = whyUsePRoTv;
  }
}
