/*
 * Shows the products of a shared application-level result in a two-column grid. onCreate copies
 * NutritionApplication.proResultData into a field, copies that result's product list into
 * getmProductItems, and attaches the inner adapter, which reads the list by position. Tapping a
 * row stores that product in NutritionApplication.mListpro before opening ProductDetailActivity,
 * and onRestart writes the kept field back to the shared slot. The adapter also sets the screen
 * title from the category of each item it binds, so the title follows the last bound item that had
 * a category.
 */
package gt.outlier.nutritionist;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import gt.outlier.nutritionist.databinding.ActivityProductListBinding;
import gt.outlier.nutritionist.databinding.RowProductitemBinding;
import gt.outlier.nutritionist.model.ProductList;

import java.util.ArrayList;
import java.util.List;

public class ProductListActivity extends AppCompatActivity {
    ActivityProductListBinding binding;
    /**
     * Filled only by getProductList. The adapter reads it for its count and rows, so it must be
     * filled before the adapter is set.
     */
    public List<ProductList.ResultDataData.ProductData> getmProductItems = new ArrayList<>();
    ProductList.ResultDataData proResultData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_product_list);
        // Must run before initControls, because getProductList reads this field. If the shared
        // slot is null here, the size() call in getProductList throws.
        this.proResultData = NutritionApplication.proResultData;
        initControls();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        NutritionApplication.proResultData = proResultData;
    }

    private void initControls() {

        binding.backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        getProductList();
    }

    private void getProductList() {
        // Clearing first means a repeated call rebuilds the list instead of appending duplicates.
        getmProductItems.clear();
        for (int i = 0; i < proResultData.getProduct().size(); i++) {
            getmProductItems.add(proResultData.getProduct().get(i));
        }
        setProductListAdapter();
    }

    private void setProductListAdapter() {
        // The span count of 2 places items two per row, for example items 0 and 1 in the first row
        // and 2 and 3 in the second.
        binding.productListRv.setLayoutManager(new GridLayoutManager(this, 2));
        ProductListAdapter mAdapter = new ProductListAdapter();
        LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(this, R.anim.layout_animation_fall_down);
        // The layout animation is set before the adapter, so the first layout of the items plays
        // the fall-down animation.
        binding.productListRv.setLayoutAnimation(controller);
        binding.productListRv.setAdapter(mAdapter);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    public class ProductListAdapter extends RecyclerView.Adapter<ProductListAdapter.ViewHolder> {
        @NonNull
        @Override
        public ProductListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View mView = LayoutInflater.from(ProductListActivity.this).inflate(R.layout.row_productitem, parent, false);
            return new ViewHolder(mView);
        }

        @Override
        public void onBindViewHolder(@NonNull ProductListAdapter.ViewHolder holder, int position) {
            // position is the adapter position RecyclerView passes for this bind; it indexes the
            // same list getItemCount reports.
            final ProductList.ResultDataData.ProductData mData = getmProductItems.get(position);

            if (mData.getProductName() != null && !mData.getProductName().equals("")) {
                holder.bindingPRo.productNameTv.setText(mData.getProductName());
            } else {
                // Recycled holders keep their old text, so an empty or null name must clear it
                // explicitly.
                holder.bindingPRo.productNameTv.setText("");
            }

            if (mData.getCategory() != null && !mData.getCategory().equals("")) {
                // This writes the activity's title view, not the row. With no else branch, an item
                // without a category leaves the previous title in place.
                binding.titleTv.setText(mData.getCategory());
            }

            if (mData.getProductImage() != null && !mData.getProductImage().equals("")) {
                Picasso.get().load(mData.getProductImage()).placeholder(R.drawable.placeholder_pro).into(holder.bindingPRo.productIv);

            } else {
                // Cancelling any pending load stops an earlier request for this recycled view from
                // replacing the placeholder later.
                Picasso.get().cancelRequest(holder.bindingPRo.productIv);
                holder.bindingPRo.productIv.setImageResource(R.drawable.placeholder_pro);
            }
            holder.bindingPRo.viewLl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // proResultData is nulled here, so the detail screen shows mListpro; onRestart
                    // sets it again, so this activity can be created another time.
                    NutritionApplication.proResultData = null;
                    // Reads the product at the position captured when this row was bound.
                    NutritionApplication.mListpro = getmProductItems.get(position);
                    Intent intent = new Intent(ProductListActivity.this, ProductDetailActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
                }
            });

        }

        @Override
        public int getItemCount() {
            return getmProductItems.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            /**
             * Row binding obtained from the inflated row view in the constructor.
             */
            RowProductitemBinding bindingPRo;

            public ViewHolder(@NonNull View mView) {
                super(mView);
                bindingPRo = DataBindingUtil.bind(mView);
            }
        }
    }
}
