/*
 * Builds the product detail binding from an inflated root. The static table maps each view id to
 * an array slot, and mapBindings fills an array using that table. The private constructor then
 * casts each slot and passes it to the base class in field order.
 */
package gt.outlier.nutritionist.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import gt.outlier.nutritionist.R;

public class ActivityProductDetailBindingImpl extends ActivityProductDetailBinding  {

    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slots run from 1 to 11 and must match the indices read in the private constructor; slot
        // 0 is not read here.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.alsoProLl, 1);
        sViewsWithIds.put(R.id.backIv, 2);
        sViewsWithIds.put(R.id.clickLl, 3);
        sViewsWithIds.put(R.id.descProTv, 4);
        sViewsWithIds.put(R.id.doseProTv, 5);
        sViewsWithIds.put(R.id.productIv, 6);
        sViewsWithIds.put(R.id.productNmeTv, 7);
        sViewsWithIds.put(R.id.titleTv, 8);
        sViewsWithIds.put(R.id.typeTv, 9);
        sViewsWithIds.put(R.id.view2, 10);
        sViewsWithIds.put(R.id.whyUsePRoTv, 11);
    }

    public ActivityProductDetailBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The size of 12 is one above the highest slot, so every slot index fits in the array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sViewsWithIds));
    }
    private ActivityProductDetailBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A count of 0 means there are no observed variables; an id absent from the inflated tree
        // leaves its slot null.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[9]
            , (android.view.View) bindings[10]
            , (android.widget.TextView) bindings[11]
            );
    }
}
