/*
 * Shows one supplement product's image, name, reason for use, extra description, dose and type,
 * read from static state in NutritionApplication rather than from the intent. When proResultData
 * is null the product comes from mListpro, otherwise from the first entry of proResultData's
 * product list; both branches fill the same views by the same rules. Tapping clickLl opens
 * ProductLinkActivity with the product's link, and the back icon closes the screen.
 */
package gt.outlier.nutritionist;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import com.squareup.picasso.Picasso;

import gt.outlier.nutritionist.databinding.ActivityProductDetailBinding;

public class ProductDetailActivity extends AppCompatActivity implements View.OnClickListener{

    /**
     * Views of activity_product_detail; set in onCreate before initControls reads them.
     */
    ActivityProductDetailBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(ProductDetailActivity.this, R.layout.activity_product_detail);

        initControls();
    }

    private void initControls(){

        // Default title, kept when the product has no name.
        binding.titleTv.setText(R.string.txt_suppl_fat);

        binding.backIv.setOnClickListener(this);

        // If proResultData is null, mListpro must be set, because its getters are called without a
        // null check.
        if (NutritionApplication.proResultData == null) {

            // Each field is used only when it is neither null nor empty; with no image productIv
            // keeps its layout content, and Picasso shows placeholder_pro while the image loads.
            if (NutritionApplication.mListpro.getProductImage() != null && !NutritionApplication.mListpro.getProductImage()
                    .equals("")) {
                Picasso.get()
                        .load(NutritionApplication.mListpro.getProductImage())
                        .placeholder(R.drawable.placeholder_pro)
                        .into(binding.productIv);
            }

            if (NutritionApplication.mListpro.getProductName() != null && !NutritionApplication.mListpro.getProductName()
                    .equals("")) {
                binding.titleTv.setText(NutritionApplication.mListpro.getProductName());
                binding.productNmeTv.setText(NutritionApplication.mListpro.getProductName());
            }

            // With no reason text, both whyUsePRoTv and view2 are hidden.
            if (NutritionApplication.mListpro.getProductWhy() != null && !NutritionApplication.mListpro.getProductWhy()
                    .equals(""))
                binding.whyUsePRoTv.setText(NutritionApplication.mListpro.getProductWhy());
            else {
                binding.whyUsePRoTv.setVisibility(View.GONE);
                binding.view2.setVisibility(View.GONE);
            }

            // The extra-description block is shown or hidden explicitly, so its visibility does
            // not depend on the layout default.
            if (NutritionApplication.mListpro.getProductDescription2() != null && !NutritionApplication.mListpro
                    .getProductDescription2()
                    .equals("")){
                binding.descProTv.setText(NutritionApplication.mListpro.getProductDescription2());
                binding.alsoProLl.setVisibility(View.VISIBLE);
            }else {
                binding.alsoProLl.setVisibility(View.GONE);
            }

            // An empty dose or type leaves that view with its layout text instead of hiding it.
            if (NutritionApplication.mListpro.getProductDose() != null && !NutritionApplication.mListpro.getProductDose()
                    .equals(""))
                binding.doseProTv.setText(NutritionApplication.mListpro.getProductDose());

            if (NutritionApplication.mListpro.getProductType() != null && !NutritionApplication.mListpro.getProductType()
                    .equals(""))
                binding.typeTv.setText(NutritionApplication.mListpro.getProductType());

            // The link is checked again at tap time; with no link the tap does nothing.
            binding.clickLl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (NutritionApplication.mListpro.getProductLink() != null && !NutritionApplication.mListpro
                            .getProductLink()
                            .equals("")) {
                        Intent i = new Intent(ProductDetailActivity.this, ProductLinkActivity.class);
                        i.putExtra("link", NutritionApplication.mListpro
                                .getProductLink());
                        startActivity(i);
                        // Slides the new screen in from the left.
                        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
                    }
                }
            });

        }else {

            // Only product index 0 is read, so the product list must be non-empty; get(0) on an
            // empty list throws IndexOutOfBoundsException.
            if (NutritionApplication.proResultData.getProduct().get(0).getProductImage() != null && !NutritionApplication.proResultData
                    .getProduct()
                    .get(0)
                    .getProductImage().equals("")) {
                Picasso.get()
                        .load(NutritionApplication.proResultData.getProduct().get(0)
                                .getProductImage())
                        .placeholder(R.drawable.placeholder_pro)
                        .into(binding.productIv);
            }

            if (NutritionApplication.proResultData.getProduct().get(0).getProductName() != null && !NutritionApplication.proResultData
                    .getProduct()
                    .get(0)
                    .getProductName()
                    .equals("")) {
                binding.titleTv.setText(NutritionApplication.proResultData.getProduct().get(0).getProductName());
                binding.productNmeTv.setText(NutritionApplication.proResultData.getProduct().get(0).getProductName());
            }

            // Same rule as in the mListpro branch: an empty reason hides both the text and view2.
            if (NutritionApplication.proResultData.getProduct().get(0).getProductWhy() != null && !NutritionApplication.proResultData
                    .getProduct()
                    .get(0)
                    .getProductWhy().equals(""))
                binding.whyUsePRoTv.setText(NutritionApplication.proResultData.getProduct().get(0).getProductWhy());
            else {
                binding.whyUsePRoTv.setVisibility(View.GONE);
                binding.view2.setVisibility(View.GONE);
            }

            if (NutritionApplication.proResultData.getProduct().get(0).getProductDescription2() != null && !NutritionApplication.proResultData
                    .getProduct()
                    .get(0)
                    .getProductDescription2()
                    .equals("")){
                binding.descProTv.setText(NutritionApplication.proResultData.getProduct().get(0).getProductDescription2());
                binding.alsoProLl.setVisibility(View.VISIBLE);
            }else {
                binding.alsoProLl.setVisibility(View.GONE);
            }

            if (NutritionApplication.proResultData.getProduct().get(0).getProductDose() != null && !NutritionApplication.proResultData
                    .getProduct()
                    .get(0)
                    .getProductDose().equals(""))
                binding.doseProTv.setText(NutritionApplication.proResultData.getProduct().get(0).getProductDose());

            if (NutritionApplication.proResultData.getProduct().get(0).getProductType() != null && !NutritionApplication.proResultData
                    .getProduct()
                    .get(0)
                    .getProductType().equals(""))
                binding.typeTv.setText(NutritionApplication.proResultData.getProduct().get(0).getProductType());

            // Reads the link from proResultData's first product when tapped, the same way the
            // mListpro branch does.
            binding.clickLl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (NutritionApplication.proResultData.getProduct().get(0).getProductLink() != null && !NutritionApplication.proResultData
                            .getProduct()
                            .get(0)
                            .getProductLink()
                            .equals("")) {
                        Intent i = new Intent(ProductDetailActivity.this, ProductLinkActivity.class);
                        i.putExtra("link", NutritionApplication.proResultData.getProduct().get(0)
                                .getProductLink());
                        startActivity(i);
                        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back icon is handled; any other view passed here does nothing.
        switch (v.getId()) {

            case R.id.backIv:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
