/*
 * Binds the fat-loss supplements layout. The static id-to-slot table drives mapBindings, which
 * collects the views into an array, and the private constructor casts slots 1 to 3 to their widget
 * types for the base fields.
 */
package gt.outlier.nutritionist.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import gt.outlier.nutritionist.R;

public class ActivitySupplementsForFatLossBindingImpl extends ActivitySupplementsForFatLossBinding  {

    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // These slot numbers must stay in step with the indices cast in the private constructor.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.backIv, 1);
        sViewsWithIds.put(R.id.productListRv, 2);
        sViewsWithIds.put(R.id.progressCircular, 3);
    }

    public ActivitySupplementsForFatLossBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The size of 4 fits slots 0 to 3.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sViewsWithIds));
    }
    private ActivitySupplementsForFatLossBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (androidx.recyclerview.widget.RecyclerView) bindings[2]
            , (android.widget.ProgressBar) bindings[3]
            );
    }
}
