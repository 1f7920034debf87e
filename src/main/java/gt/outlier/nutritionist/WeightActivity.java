/*
 * Hosts a two-tab pager, with a weight page and a body-measurements page. On creation it uploads
 * the photo files referenced by stored measurements and then calls updateServer. The pager adapter
 * remembers the fragment on screen through setPrimaryItem, so the toolbar delete action can be
 * sent to it, and the page listener hides or refreshes the delete item as tabs change.
 * updateActivityView reloads the user and passes the refresh to each resumed fragment.
 */
package gt.outlier.nutritionist;

import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;

import gt.outlier.nutritionist.api.API;
import gt.outlier.nutritionist.api.IGetRequest;
import gt.outlier.nutritionist.entity.Measurement;
import gt.outlier.nutritionist.services.H;
import gt.outlier.nutritionist.services.ProcessDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class WeightActivity extends ActionActivity {

    @BindView((R.id.activity_pager)) ViewPager mActivityPager;
    @BindView((R.id.tab_activity)) TabLayout mTabLayout;

    private ViewPagerAdapter mAdapter;
    /**
     * A static field shared by every instance; onDestroy sets it to null only while it still
     * points at this activity's view, so a newer instance's view is kept.
     */
    public static LinearLayout mLayoutLl;
    @BindView(R.id.titleTv) TextView mTitleTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.weight_tracker_activity);
        ButterKnife.bind(this);

        setSupportActionBar(initToolbar(3, ""));
        mLayoutLl = findViewById(R.id.layoutLl);
        // Assigns the same view that ButterKnife already bound for this id.
        mTitleTv = findViewById(R.id.titleTv);
        mTitleTv.setText(getString(R.string.head_measurements));

        mAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        final WeightTrackerFragment fragment1 = new WeightTrackerFragment();
        final WeightMeasurementsFragment measurementsFragment = new WeightMeasurementsFragment();

        mAdapter.addFrag(fragment1, getString((R.string.txt_weight)));

        mAdapter.addFrag(measurementsFragment, getString(R.string.txt_body));
        mActivityPager.setAdapter(mAdapter);
        // A limit of 3 is more than the two pages, so once both fragments are created they stay
        // attached while tabs switch.
        mActivityPager.setOffscreenPageLimit(3);

        mActivityPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // On page 0, the weight page, the delete item is hidden; on the body page the
                // measurements fragment decides whether it shows.
                if (position == 0)
                    getDeleteMenuItem().setVisible(false);
                else
                    measurementsFragment.updateDeleteMenuVisibility();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        mTabLayout.setupWithViewPager(mActivityPager);

        typeOnBack = "weight";

        // The upload starts before getSuperUser and getSelectTab are called.
        uploadPhotosToServer();
        getSuperUser();
        getSelectTab("measurements");
    }

    @Override
    protected void onResume() {
        super.onResume();

        // typeOnBack is set again one second after each resume; the posted Runnable is not removed
        // if the activity leaves before it runs.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                typeOnBack = "weight";
            }
        }, 1000);
    }

    @Override
    protected void onDestroy() {
        if (mLayoutLl == findViewById(R.id.layoutLl)) {
            mLayoutLl = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.btn_delete) {
            // The fragment on screen must implement IMeasurementActions, or this cast throws a
            // ClassCastException.
            IMeasurementActions iActions = (IMeasurementActions) mAdapter.getCurrentFragment();
            iActions.delete();
        }

        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    protected void updateActivityView() {
        getUser(true);
        mAdapter.updateActivityView();
    }

    /**
     * Records which measurement a file belongs to and which of its two image slots (1 or 2) holds
     * it.
     */
    class UrlInfo {
        public Measurement object;
        public String fileName;
        public Integer number;
    }

    public void uploadPhotosToServer() {

        final ArrayList<UrlInfo> urls = new ArrayList<>();

        ArrayList<Measurement> measurements = Measurement.model().selectEntities(null, null, null);
        int maxItem = measurements.size();
        for(int i = 0; i < maxItem; i++) {
            String src = measurements.get(i).getImageurl1();
            if (src != null) {
                // Only the text after the last slash is kept, so "/x/photos/a.jpg" gives "a.jpg".
                // A value with no slash is skipped.
                int k = src.lastIndexOf("/");
                if (k >= 0) {
                    String fileName = src.substring(k + 1);
                    UrlInfo info = new UrlInfo();
                    info.object = measurements.get(i);
                    info.fileName = fileName;
                    info.number = 1;
                    urls.add(info);
                }
            }

            src = measurements.get(i).getImageurl2();
            if (src != null) {
                int k = src.lastIndexOf("/");
                if (k >= 0) {
                    String fileName = src.substring(k + 1);
                    UrlInfo info = new UrlInfo();
                    info.object = measurements.get(i);
                    info.fileName = fileName;
                    info.number = 2;
                    urls.add(info);
                }
            }

        }

        // The progress dialog opens only when at least one file is waiting to be uploaded.
        if (urls.size() > 0) {
            new ProcessDialog().setOptions(getString(R.string.uploading_images), new ProcessDialog.IProcessing() {
                @Override
                public void onRun() {
                    int maxItem = urls.size();
                    for(int i = 0; i < maxItem; i++) {
                         UrlInfo info = urls.get(i);
                         // The file is read from H.PHOTOS_PATH followed by its bare name.
                         String sourcePath = H.PHOTOS_PATH + info.fileName;
                         API.getInstance(getApplicationContext()).sendFile(sourcePath, new IGetRequest() {
                                @Override
                                public void onSuccess(JSONObject response) {
                                    // On success the slot is rewritten to the bare name and saved.
                                    // The stored value then has no slash, so the next run's
                                    // lastIndexOf returns -1 and skips it; each file is sent again
                                    // on every run until an upload succeeds.
                                    if (info.number == 1) {
                                        info.object.setImageurl1(info.fileName);
                                        info.object.save();
                                    }
                                    else
                                    if (info.number == 2) {
                                        info.object.setImageurl2(info.fileName);
                                        info.object.save();
                                    }
                                }

                                @Override
                                public void onError(Integer errorCode, String errorMessage) {

                                }
                            });
                    }
                }

                @Override
                public void onStop() {
                    updateServer();
                }
            }).show(this, getSupportFragmentManager());
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Keeps the fragments and their tab titles in two parallel lists, filled together by addFrag,
     * so index i in one list matches index i in the other.
     */
    static class ViewPagerAdapter extends FragmentStatePagerAdapter {

        private final List<String> mFragmentTitleList = new ArrayList<>();
        private final List<Fragment> mFragmentList = new ArrayList<>();

        /**
         * Stays null until the pager first calls setPrimaryItem.
         */
        private Fragment mCurrentFragment;

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        public Fragment getCurrentFragment() {
            return mCurrentFragment;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // Tracks the page the pager reports as primary, which is the fragment that receives
            // delete actions.
            if (getCurrentFragment() != object) {
                mCurrentFragment = ((Fragment) object);
            }
            super.setPrimaryItem(container, position, object);
        }
        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFrag(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }

        public void updateActivityView() {
            int maxItem = mFragmentList.size();

            for(int i = 0; i < maxItem; i++) {
                // Only resumed fragments are refreshed, and each one must be a BaseFragment for
                // this cast to work.
                if (mFragmentList.get(i).isResumed()) {
                    BaseFragment fragment = (BaseFragment) mFragmentList.get(i);
                    fragment.updateActivityView();
                }
            }
        }
    }

    /**
     * Implemented by a pager fragment that can delete its selected data when the toolbar delete
     * item is pressed.
     */
    public interface IMeasurementActions {
        void delete();
    }
}
