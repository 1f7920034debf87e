/*
 * Binds one product row. The static table maps each view id to a slot, mapBindings fills a
 * four-slot array from the row's root, and the private constructor casts slots 1 to 3 into the
 * base fields.
 */
package gt.outlier.nutritionist.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import gt.outlier.nutritionist.R;

public class RowProductitemBindingImpl extends RowProductitemBinding  {

    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.productIv, 1);
        sViewsWithIds.put(R.id.productNameTv, 2);
        sViewsWithIds.put(R.id.viewLl, 3);
    }

    public RowProductitemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sViewsWithIds));
    }
    private RowProductitemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A count of 0 means no observed variables; a view missing from the row leaves its field
        // null, and a view of the wrong type fails the cast.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.LinearLayout) bindings[3]
            );
    }
}
