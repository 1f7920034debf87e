/*
 * Looks up the fragment's list, empty-text and empty views by id and assigns them to its fields,
 * failing when a required view is missing. unbind sets those fields back to null and drops the
 * target.
 */
package gt.outlier.nutritionist;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import gt.outlier.nutritionist.components.StickyListHeadersListView;

public class FoodPreviousMealsFragment_ViewBinding implements Unbinder {
    private FoodPreviousMealsFragment target;

    public FoodPreviousMealsFragment_ViewBinding(FoodPreviousMealsFragment target, View source) {
        this.target = target;

        target.mFoodList = Utils.findRequiredViewAsType(source, R.id.food_list, "field 'mFoodList'", StickyListHeadersListView.class);
        target.mEmptyText = Utils.findRequiredViewAsType(source, R.id.empty_text, "field 'mEmptyText'", TextView.class);
        target.mEmptyList = Utils.findRequiredView(source, R.id.empty_list, "field 'mEmptyList'");
    }

    @Override
    public void unbind() {
        FoodPreviousMealsFragment target = this.target;
        // A second unbind throws, because the target is cleared on the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mFoodList = null;
        target.mEmptyText = null;
        target.mEmptyList = null;
    }
}
