/*
 * A screen that creates or edits a meal plan through two tabs, one for low-carb and one for
 * high-carb. Both are ImportPlanFragment instances that share the same MealPlan object. If no plan
 * is found for the intent's id, a new one is built for the current user and the title reads
 * "create"; otherwise it reads "update". Switching tabs refreshes the page being shown and calls
 * setEditabledField on the one left. Saving verifies low then high, jumps to the first tab that
 * fails, and otherwise builds the plan from both results.
 */
package gt.outlier.nutritionist;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;

import gt.outlier.nutritionist.entity.CustomPlan;
import gt.outlier.nutritionist.entity.MealPlan;
import gt.outlier.nutritionist.services.H;

import java.util.ArrayList;
import java.util.List;

public class ImportPlanActivity extends ActionActivity {

    @BindView(R.id.activity_pager)
    ViewPager mActivityPager;
    @BindView(R.id.tab_activity)
    TabLayout mTabLayout;
    @BindView(R.id.titleTv)
    TextView mTitleTv;

    @BindView(R.id.backIv)
    ImageView mBackIv;

    private ViewPagerAdapter mAdapter;
    private MealPlan mMealPlan;
    private ImportPlanFragment mLowFragment;
    private ImportPlanFragment mHighFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.import_plan_activity);

        ButterKnife.bind(this);

        // A null result puts the screen in create mode, in the branch below.
        mMealPlan = MealPlan.findById(H.getInt(getIntent(), "bundle_item_id"));

        if (mMealPlan == null) {
            mMealPlan = new MealPlan(this);
            // A new plan gets the next entity id, the current user's id and an empty name.
            mMealPlan.set_id(MealPlan.model().nextEntityID());
            mMealPlan.setUserId(getCurrentUser().get_id());
            mMealPlan.setPlanName("");

            initToolbar(4, "");
            // The toolbar title is cleared and the up arrow is disabled. The heading is shown in
            // mTitleTv, and going back is handled by mBackIv.
            Toolbar toolbar =  findViewById(R.id.app_toolbar);
            toolbar.setTitle("");
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            mTitleTv.setText(getString(R.string.txt_create_plan));

        } else {

            initToolbar(4, getString(R.string.txt_update_plan));
            Toolbar toolbar =  findViewById(R.id.app_toolbar);
            toolbar.setTitle("");
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            mTitleTv.setText(getString(R.string.txt_update_plan));
        }

        mBackIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mAdapter = new ViewPagerAdapter(getSupportFragmentManager());

        mLowFragment = new ImportPlanFragment();
        // Both fragments hold the same mMealPlan and differ only in the option value, 3 or 4.
        mLowFragment.setOptions(mMealPlan, 3);

        mHighFragment = new ImportPlanFragment();
        mHighFragment.setOptions(mMealPlan, 4);

        mAdapter.addFrag(mLowFragment, getString(R.string.txt_low_carb));
        mAdapter.addFrag(mHighFragment, getString(R.string.txt_high_carb));

        mActivityPager.setAdapter(mAdapter);
        // ViewPager raises any limit below 1 to 1, so with two tabs both pages stay alive.
        mActivityPager.setOffscreenPageLimit(0);
        mActivityPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Example: selecting position 1 calls setEditabledField on mLowFragment and
                // updateActivityView on mHighFragment.
                if (position == 0) {
                    mHighFragment.setEditabledField();
                    mLowFragment.updateActivityView();
                } else {
                    mLowFragment.setEditabledField();
                    mHighFragment.updateActivityView();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        mTabLayout.setupWithViewPager(mActivityPager);
    }


    @Override
    public void onResume() {
        super.onResume();
        updateActivityView();
    }

    @Override
    public void updateActivityView() {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        if (item.getItemId() == R.id.btn_save) {
            // A null from verify means that tab is invalid. The low tab is checked first, so if
            // both fail, tab 0 is selected and high is not verified.
            CustomPlan low = mLowFragment.verify();
            if (low == null) {
                mTabLayout.getTabAt(0).select();
            } else {
                CustomPlan high = mHighFragment.verify();
                if (high == null) {
                    mTabLayout.getTabAt(1).select();
                } else {

                    // Reached only when both fragments return a CustomPlan. The screen closes
                    // right after the plan is created.
                    mMealPlan.createPlan(low, high);
                    finish();
                }
            }
        }
        // Every item, including save, is still passed to the superclass.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Adapter backed by two parallel lists indexed by page position. It also remembers the
     * fragment currently shown.
     */
    static class ViewPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * addFrag appends to both lists together, so a position indexes the same page in each.
         */
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();
        private Fragment mCurrentFragment;

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }


        public Fragment getCurrentFragment() {
            return mCurrentFragment;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // Records the fragment the pager reports as primary, so getCurrentFragment returns the
            // page being shown.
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

        public void addFrag(ImportPlanFragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }

        /**
         * Refreshes only fragments that are currently resumed, casting each one to BaseFragment to
         * call updateActivityView.
         */
        public void updateActivityView() {
            for (int i = 0, size = mFragmentList.size(); i < size; i++) {
                if (mFragmentList.get(i).isResumed()) {
                    ((BaseFragment) mFragmentList.get(i)).updateActivityView();
                }
            }
        }
    }
}
