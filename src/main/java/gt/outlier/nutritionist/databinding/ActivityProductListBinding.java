/*
 * Keeps final references to the back icon, the product RecyclerView and the title text of the
 * product list screen. A subclass constructor supplies them once, after passing the root and the
 * observed-field count to the superclass.
 */
package gt.outlier.nutritionist.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class ActivityProductListBinding extends ViewDataBinding {
  @NonNull
  public final ImageView backIv;

  @NonNull
  public final RecyclerView productListRv;

  @NonNull
  public final TextView titleTv;

  protected ActivityProductListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView backIv,
      RecyclerView productListRv,
      TextView titleTv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backIv = backIv;
    this.productListRv = productListRv;
    this.titleTv = titleTv;
  }
}
