/*
 * Binds the product link layout. The static table gives each view id a slot, mapBindings gathers
 * the views into an array of that size, and the private constructor casts slots 1 to 3 into the
 * base fields.
 */
package gt.outlier.nutritionist.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import gt.outlier.nutritionist.R;

public class ActivityProductLinkBindingImpl extends ActivityProductLinkBinding  {

    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.backIv, 1);
        sViewsWithIds.put(R.id.progressbar, 2);
        sViewsWithIds.put(R.id.webview, 3);
    }

    public ActivityProductLinkBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The size of 4 covers slot 0 plus the three mapped slots.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sViewsWithIds));
    }
    private ActivityProductLinkBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A layout view whose type differs from its cast fails here.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ProgressBar) bindings[2]
            , (android.webkit.WebView) bindings[3]
            );
    }
}
