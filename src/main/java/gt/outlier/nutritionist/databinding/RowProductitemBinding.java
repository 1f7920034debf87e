/*
 * Keeps final references to the image, name text and container layout of one product list row. A
 * subclass constructor sets them once, after the superclass takes the binding component, the row
 * root and the observed-field count.
 */
package gt.outlier.nutritionist.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class RowProductitemBinding extends ViewDataBinding {
  @NonNull
  public final ImageView productIv;

  @NonNull
  public final TextView productNameTv;

  @NonNull
  public final LinearLayout viewLl;

  protected RowProductitemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView productIv,
      TextView productNameTv,
      LinearLayout viewLl) {
    super(_bindingComponent, _root, _localFieldCount);
    this.productIv = productIv;
    this.productNameTv = productNameTv;
    this.viewLl = viewLl;
  }
}
