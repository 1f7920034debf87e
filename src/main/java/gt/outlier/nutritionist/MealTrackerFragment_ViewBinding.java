/*
 * Connects MealTrackerFragment to its layout. The constructor looks up the required mealTrackerRv
 * RecyclerView under source and stores it in the fragment. unbind clears that reference and may
 * run only once.
 */
package gt.outlier.nutritionist;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class MealTrackerFragment_ViewBinding implements Unbinder {
  private MealTrackerFragment target;

  public MealTrackerFragment_ViewBinding(MealTrackerFragment target, View source) {
    this.target = target;

    target.mMealListRv = Utils.findRequiredViewAsType(source, R.id.mealTrackerRv, "field 'mMealListRv'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    MealTrackerFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMealListRv = null;
  }
}
