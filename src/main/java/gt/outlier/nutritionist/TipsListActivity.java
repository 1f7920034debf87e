/*
 * Lists tip titles from string-array resources in one of two modes, chosen by the "bundle_mode"
 * extra, and opens a tapped tip in TipsWebActivity with the bookmark at the same index. Each mode
 * pairs a title array with a bookmark array. The two arrays must therefore be the same length and
 * in the same order, or a tap reads the wrong bookmark or runs past the end.
 */
package gt.outlier.nutritionist;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import gt.outlier.nutritionist.services.H;

public class TipsListActivity extends ActionActivity {

    /**
     * These values travel in the "bundle_mode" extra. Any value other than MODE_GETTNG_STARTED
     * behaves as the main list.
     */
    public static final int MODE_MAIN_LIST = 1;
    public static final int MODE_GETTNG_STARTED = 2;

    @BindView(R.id.tips_list) ListView mTipsList;

    private String[] mTips;
    private String[] mBookmarks;

    private int mMode = MODE_MAIN_LIST;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.getting_started_activity);
        ButterKnife.bind(this);

        initToolbar(0,  getString(R.string.head_tips));

        mMode = H.getInt(getIntent(), "bundle_mode", MODE_MAIN_LIST);
        // Any mode except getting-started loads the main title and bookmark arrays.
        if (mMode != MODE_GETTNG_STARTED) {
            mTips = getResources().getStringArray(R.array.main_tips_title);
            mBookmarks = getResources().getStringArray(R.array.main_tips_bookmark);
        }
        else {
            mTips = getResources().getStringArray(R.array.how_to_title);
            mBookmarks = getResources().getStringArray(R.array.how_to_bookmark);
        }

        mTipsList.setAdapter(new ArrayAdapter<String>(this, R.layout.tips_item, R.id.tips_name, mTips));
        mTipsList.setOnItemClickListener((adapterView, view, i, l) -> {
            // Row 0 of the main list opens the getting-started list.
            // Every other row opens the web page at its matching bookmark.
            if (i == 0 && mMode != MODE_GETTNG_STARTED) {
                Intent nextIntent = new Intent(this, TipsListActivity.class);
                nextIntent.putExtra("bundle_mode", MODE_GETTNG_STARTED);
                startActivity(nextIntent);
            }
            else {
                Intent nextIntent = new Intent(this, TipsWebActivity.class);
                // In the main list row 0 never gets here, so bookmark 0 of that array is not
                // opened; in getting-started mode row i opens bookmark i.
                nextIntent.putExtra("bundle_data_package", mBookmarks[i]);
                startActivity(nextIntent);
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
