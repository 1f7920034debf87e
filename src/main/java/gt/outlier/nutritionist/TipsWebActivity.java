/*
 * Loads a bundled tips HTML page in a WebView and, once the page finishes loading, runs the page's
 * moveWindow function with the bookmark passed in by TipsListActivity. JavaScript is enabled and
 * the client is set right after loadUrl is called; the page loads asynchronously, so the client is
 * in place before the page finishes.
 */
package gt.outlier.nutritionist;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class TipsWebActivity extends ActionActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tips_web_activity);

        initToolbar(0, getString(R.string.head_tips));

        final WebView wv = findViewById(R.id.web_engine);
        final String bookmark = getIntent().getStringExtra("bundle_data_package");
        // Escaped so the bookmark cannot break out of the JavaScript string literal
        final String safeBookmark = bookmark == null ? null
                : bookmark.replace("\\", "\\\\").replace("'", "\\'");

        wv.loadUrl("file:///android_asset/www/tips.html");
        wv.getSettings().setJavaScriptEnabled(true);
        wv.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // The bookmark goes inside single quotes, so a bookmark a'b arrives as a\'b. A
                // null bookmark is joined as the text null, giving moveWindow('null').
                wv.loadUrl("javascript:(function() { moveWindow('" + safeBookmark + "');})()");
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
