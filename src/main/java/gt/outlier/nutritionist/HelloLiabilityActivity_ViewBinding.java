/*
 * Fills HelloLiabilityActivity's mLiability and mBtnAgree by looking up required views of the
 * expected types, using the window's decor view as the root when none is given. unbind nulls the
 * target before clearing the fields, so a second call throws IllegalStateException.
 */
package gt.outlier.nutritionist;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.clans.fab.FloatingActionButton;

public class HelloLiabilityActivity_ViewBinding implements Unbinder {
  private HelloLiabilityActivity target;

  public HelloLiabilityActivity_ViewBinding(HelloLiabilityActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public HelloLiabilityActivity_ViewBinding(HelloLiabilityActivity target, View source) {
    this.target = target;

    target.mLiability = Utils.findRequiredViewAsType(source, R.id.txt_liability, "field 'mLiability'", TextView.class);
    target.mBtnAgree = Utils.findRequiredViewAsType(source, R.id.btn_agree, "field 'mBtnAgree'", FloatingActionButton.class);
  }

  @Override
  public void unbind() {
    HelloLiabilityActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLiability = null;
    target.mBtnAgree = null;
  }
}
