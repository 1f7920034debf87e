/*
 * Keeps final references to the back icon, the product RecyclerView and the circular progress bar
 * of the fat-loss supplements screen. A subclass constructor sets them once, in parameter order,
 * after the superclass receives the root and the observed-field count.
 */
package gt.outlier.nutritionist.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class ActivitySupplementsForFatLossBinding extends ViewDataBinding {
  @NonNull
  public final ImageView backIv;

  @NonNull
  public final RecyclerView productListRv;

  @NonNull
  public final ProgressBar progressCircular;

  protected ActivitySupplementsForFatLossBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView backIv,
      RecyclerView productListRv,
      ProgressBar progressCircular) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backIv = backIv;
    this.productListRv = productListRv;
    this.progressCircular = progressCircular;
  }
}
