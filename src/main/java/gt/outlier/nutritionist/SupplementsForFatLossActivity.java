/*
 * Shows a one-column list of product categories fetched from a remote API, and sends a tap on a
 * category either to a product list or straight to a product detail screen. onCreate inflates the
 * data-bound layout and builds the Retrofit service, then initControls shows the spinner, wires
 * the back button and starts the request. The asynchronous callback replaces mProductList with the
 * server's data and only then builds the adapter. The chosen category reaches the next screen
 * through static fields on NutritionApplication, not through intent extras.
 */
package gt.outlier.nutritionist;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import gt.outlier.nutritionist.databinding.ActivitySupplementsForFatLossBinding;
import gt.outlier.nutritionist.model.ProductList;
import gt.outlier.nutritionist.retrofitApiCall.APIClient;
import gt.outlier.nutritionist.retrofitApiCall.RequestAPI;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SupplementsForFatLossActivity extends AppCompatActivity implements View.OnClickListener
{
    ActivitySupplementsForFatLossBinding binding;

    /**
     * The server's response replaces this field with a new list instead of filling it in place, so
     * the adapter holds whichever list reference was current when it was built.
     */
    public List<ProductList.ResultDataData> mProductList = new ArrayList<>();
    public RequestAPI requestAPI;

    @SuppressLint("CheckResult")
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_supplements_for_fat_loss);

        // The service must exist before initControls runs, because getProductList uses requestAPI
        // straight away.
        requestAPI = APIClient.getClient().create(RequestAPI.class);

        initControls();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initControls()
    {
        // The spinner stays visible until the request callback hides it.
        binding.progressCircular.setVisibility(View.VISIBLE);
        binding.backIv.setOnClickListener(this);

        getProductList();
    }

    private void getProductList()
    {
        // Clearing only empties the current list object; a successful response later swaps in a
        // different list.
        mProductList.clear();

        requestAPI.getProductList().enqueue(new Callback<ProductList>() {
            @Override
            public void onResponse(Call<ProductList> call, Response<ProductList> response) {
                if (response == null) return;
                ProductList objCategories = response.body();
                // Data is used only when the body parsed and its result flag is true. The adapter
                // is attached only for a non-empty list, so an empty result leaves the
                // RecyclerView with no adapter at all.
                if (objCategories != null && objCategories.getResult()) {
                    mProductList = objCategories.getResultData();
                    if (mProductList.size() > 0) {
                        setProductListAdapter();
                    }
                }
                // Runs whether or not any rows were shown.
                binding.progressCircular.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<ProductList> call, Throwable t) {
                // On a network or parse failure the spinner is the only thing that changes; no
                // message is shown.
                binding.progressCircular.setVisibility(View.GONE);
            }
        });
    }

    private void setProductListAdapter()
    {
        // A span count of 1 lays the rows out as a single vertical column.
        binding.productListRv.setLayoutManager(new GridLayoutManager(this, 1));
        // The adapter keeps the list reference held at this moment.
        ProductListAdapter productListAdapter = new ProductListAdapter(mProductList);
        binding.productListRv.setAdapter(productListAdapter);
    }

    @SuppressLint("DefaultLocale")
    @Override
    public void onClick(View view)
    {
        if (view.getId() == R.id.backIv) {
            //Back Button Click
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        finish();
    }

    /**
     * Binds one row per category and picks the next screen from how many products the category
     * holds.
     */
    public class ProductListAdapter extends RecyclerView.Adapter<ProductListAdapter.ViewHolder>
    {
        public List<ProductList.ResultDataData> mProductList;

        public ProductListAdapter(List<ProductList.ResultDataData> mChatData)
        {
            this.mProductList = mChatData;
        }

        @NonNull
        @Override
        public ProductListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(SupplementsForFatLossActivity.this)
                    .inflate(R.layout.row_product_list, parent, false);

            return new ProductListAdapter.ViewHolder(view);
        }

        @SuppressLint({"SetTextI18n", "DefaultLocale"})
        @Override
        public void onBindViewHolder(@NonNull final ViewHolder holder, final int position)
        {
            //Show single products details if product only one exits
            final ProductList.ResultDataData productItem = mProductList.get(position);
            // A null or empty category clears the TextView's text.
            if (productItem.getCategory() != null && !productItem.getCategory().equals("")) {
                holder.mProductTv.setText(productItem.getCategory());
            } else {
                holder.mProductTv.setText("");
            }
            holder.mView.setVisibility(View.VISIBLE);
            // The click handler uses productItem, which is captured for this position at bind
            // time.
            holder.mViewLl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // More than one product opens the list screen; one or none opens the detail
                    // screen directly. For example, a category with 3 products goes to
                    // ProductListActivity, and one with 1 goes to ProductDetailActivity.
                    if (productItem.getProduct().size() > 1) {
                        NutritionApplication.proResultData = productItem;
                        Intent intent = new Intent(SupplementsForFatLossActivity.this, ProductListActivity.class);
                        startActivity(intent);
                    } else {
                        // mListpro is reset before the detail screen opens, so only proResultData
                        // carries the chosen category.
                        NutritionApplication.mListpro = null;
                        NutritionApplication.proResultData = productItem;
                        Intent intent = new Intent(SupplementsForFatLossActivity.this, ProductDetailActivity.class);
                        startActivity(intent);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return mProductList.size();
        }

        /**
         * Looks up the three row views once, when the holder is created, so each later bind reuses
         * them.
         */
        public class ViewHolder extends RecyclerView.ViewHolder
        {
            LinearLayout mViewLl;
            TextView mProductTv;
            View mView;

            public ViewHolder(View itemView)
            {
                super(itemView);
                this.mViewLl = itemView.findViewById(R.id.viewLl);
                this.mProductTv = itemView.findViewById(R.id.productNameTv);
                this.mView = itemView.findViewById(R.id.viewV);
            }
        }
    }
}
