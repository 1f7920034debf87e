/*
 * Binds the activity's send button, text box, title and back icon by id into its fields, from the
 * window's decor view or from a given root. unbind nulls them and drops the target, and a second
 * unbind throws IllegalStateException.
 */
package gt.outlier.nutritionist;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ReportBugActivity_ViewBinding implements Unbinder {
  private ReportBugActivity target;

  public ReportBugActivity_ViewBinding(ReportBugActivity target) {
    // The window's decor view is used as the root to search.
    this(target, target.getWindow().getDecorView());
  }

  public ReportBugActivity_ViewBinding(ReportBugActivity target, View source) {
    this.target = target;

    target.mBtnSend = Utils.findRequiredViewAsType(source, R.id.btn_send, "field 'mBtnSend'", LinearLayout.class);
    target.mBugText = Utils.findRequiredViewAsType(source, R.id.bug_text, "field 'mBugText'", EditText.class);
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.titleTv, "field 'mTitleTv'", TextView.class);
    target.mBackIV = Utils.findRequiredViewAsType(source, R.id.backIv, "field 'mBackIV'", ImageView.class);
  }

  @Override
  public void unbind() {
    ReportBugActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBtnSend = null;
    target.mBugText = null;
    target.mTitleTv = null;
    target.mBackIV = null;
  }
}
