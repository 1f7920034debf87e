/*
 * Opens the URL passed in the "link" extra in an in-app WebView with JavaScript on, showing a
 * progress bar until the page is mostly loaded. The back icon closes the screen.
 */
package gt.outlier.nutritionist;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import gt.outlier.nutritionist.databinding.ActivityProductLinkBinding;

public class ProductLinkActivity extends AppCompatActivity implements View.OnClickListener
{

    ActivityProductLinkBinding binding;
    private String link_Url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(ProductLinkActivity.this, R.layout.activity_product_link);

        if (getIntent() != null) {

            link_Url = getIntent().getStringExtra("link");

            binding.progressbar.setVisibility(View.VISIBLE);
            binding.webview.setWebChromeClient(new WebChromeClient() {
                public void onProgressChanged(WebView view, int progress) {
                    // The bar is hidden once progress reaches 80 percent rather than 100.
                    if (progress >= 80)
                        binding.progressbar.setVisibility(View.GONE);
                }
            });

            binding.webview.getSettings().setJavaScriptEnabled(true);

            // A null or empty link skips loading, so the WebView stays blank and the progress bar
            // stays visible.
            if (link_Url != null && !link_Url.equals(""))
                binding.webview.loadUrl(link_Url);

            // Links tapped inside the page load in this same WebView.
            binding.webview.setWebViewClient(new WebViewClient() {
                public boolean shouldOverrideUrlLoading(WebView view,
                                                        String url) {
                    view.loadUrl(url);
                    return false;
                }
            });

        }

        // The back icon listener is attached whether or not an intent was present.
        initControls();
    }

    private void initControls(){

        binding.backIv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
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
