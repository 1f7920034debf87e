/*
 * Puts the user ListView into UserListActivity.mUserListView, found under a root view, and clears
 * it on unbind; the one-argument constructor uses the window's decor view as that root.
 */
package gt.outlier.nutritionist;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class UserListActivity_ViewBinding implements Unbinder {
  private UserListActivity target;

  public UserListActivity_ViewBinding(UserListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public UserListActivity_ViewBinding(UserListActivity target, View source) {
    this.target = target;

    target.mUserListView = Utils.findRequiredViewAsType(source, R.id.user_list, "field 'mUserListView'", ListView.class);
  }

  @Override
  public void unbind() {
    UserListActivity target = this.target;
    // A second unbind throws, because the first one has already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mUserListView = null;
  }
}
