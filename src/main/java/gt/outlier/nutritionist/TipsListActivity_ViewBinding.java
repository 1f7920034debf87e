/*
 * Puts the tips ListView into TipsListActivity.mTipsList, found under a root view, and clears it
 * on unbind; the one-argument constructor uses the window's decor view as that root.
 */
package gt.outlier.nutritionist;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class TipsListActivity_ViewBinding implements Unbinder {
  private TipsListActivity target;

  public TipsListActivity_ViewBinding(TipsListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public TipsListActivity_ViewBinding(TipsListActivity target, View source) {
    this.target = target;

    target.mTipsList = Utils.findRequiredViewAsType(source, R.id.tips_list, "field 'mTipsList'", ListView.class);
  }

  @Override
  public void unbind() {
    TipsListActivity target = this.target;
    // unbind works only once; a second call throws, because target has already been set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTipsList = null;
  }
}
