/*
 * Keeps final references to the back icon, progress bar and web view of the product link screen. A
 * subclass constructor sets them once, after the superclass gets the root and the observed-field
 * count.
 */
package gt.outlier.nutritionist.databinding;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class ActivityProductLinkBinding extends ViewDataBinding {
  @NonNull
  public final ImageView backIv;

  @NonNull
  public final ProgressBar progressbar;

  @NonNull
  public final WebView webview;

  protected ActivityProductLinkBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView backIv,
      ProgressBar progressbar,
      WebView webview) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backIv = backIv;
    this.progressbar = progressbar;
    this.webview = webview;
  }
}
