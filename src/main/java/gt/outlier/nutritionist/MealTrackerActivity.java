/*
 * Shows a meal tracker screen with a meals tab and a totals tab in a ViewPager, and holds the
 * day's meal plan and computed meals, which getMeals and getMealPlan expose. onCreate binds the
 * views, fills the tab adapter and makes the floating button open FoodActivity. Each onResume
 * recomputes the meals for the current user and time, then asks the adapter to refresh every tab
 * fragment that is resumed. The adapter keeps fragments and titles in two parallel lists and
 * remembers which fragment is shown.
 */
package gt.outlier.nutritionist;

import android.content.Intent;
import android.os.Bundle;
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

import com.github.clans.fab.FloatingActionButton;
import gt.outlier.nutritionist.entity.Meal;
import gt.outlier.nutritionist.entity.MealPlan;
import gt.outlier.nutritionist.entity.MealPlanFromDay;
import gt.outlier.nutritionist.entity.User;

import java.util.ArrayList;
import java.util.List;

public class MealTrackerActivity extends ActionActivity {

    @BindView(R.id.activity_pager)
    ViewPager mActivityPager;
    @BindView(R.id.tab_activity)
    TabLayout mTabLayout;
    @BindView(R.id.btn_select_items)
    FloatingActionButton mSeleteItems;
    @BindView(R.id.titleTv)
    TextView mTitleTv;
    private ViewPagerAdapter mAdapter;
    private ArrayList<Meal> mMeals;
    private MealPlan mMealPlan;

    /**
     * Static, so it holds the layout of the most recently created instance until that instance
     * is destroyed.
     */
    public static LinearLayout mLayoutLl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.meal_tracker_activity);
        ButterKnife.bind(this);
        setSupportActionBar(initToolbar(19, ""));

        // Each new instance overwrites this shared static, so it always points at the newest
        // layout.
        mLayoutLl = findViewById(R.id.layoutLl);
        mTitleTv.setText(getString(R.string.head_meal_tracker));

        getSuperUser();
        getSelectTab("mealTracker");
        //Set up tabs and their fragments
        mAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        mAdapter.addFrag(new MealTrackerFragment(), getString(R.string.txt_meals));
        mAdapter.addFrag(new MealTrackerTotalsFragment(), getString(R.string.txt_totals));
        mActivityPager.setAdapter(mAdapter);
        // With only two pages, a limit of 3 keeps both tab fragments alive when switching, so both
        // can be resumed and refreshed.
        mActivityPager.setOffscreenPageLimit(3);
        mTabLayout.setupWithViewPager(mActivityPager);
        mSeleteItems.setOnClickListener(view -> {
            Intent intent = new Intent(getApplicationContext(), FoodActivity.class);
            intent.putExtra("bundle_request_action", 2);
            startActivity(intent);
        });

        initFoodLogDialog();
    }

    @Override
    public void onResume() {
        super.onResume();
        typeOnBack = "MealTracker";
        // This runs on every return to the screen, for example after FoodActivity closes, so the
        // meals are recalculated each time.
        updateActivityView();
    }

    @Override
    protected void onDestroy() {
        // The field is cleared only if it still holds this instance's layout. A newer instance may
        // already have replaced it, and clearing it then would drop that instance's reference.
        if (mLayoutLl == findViewById(R.id.layoutLl)) {
            mLayoutLl = null;
        }
        super.onDestroy();
    }

    /**
     * CLass to store the fragments to be used when a tab is clicked
     */
    static class ViewPagerAdapter extends FragmentStatePagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        /**
         * Tracks the page the ViewPager shows. It is set in setPrimaryItem and is null until the
         * first call.
         */
        private Fragment mCurrentFragment;

        public ViewPagerAdapter(FragmentManager supportFragmentManager) {
            super(supportFragmentManager);
        }

        public Fragment getCurrentFragment() {
            return mCurrentFragment;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // The field is reassigned only when the shown page changes. The cast relies on the
            // items being the Fragment instances returned by getItem.
            if (getCurrentFragment() != object)
                mCurrentFragment = ((Fragment) object);
            super.setPrimaryItem(container, position, object);
        }

        @Override
        public Fragment getItem(int i) {
            // This returns the stored instance instead of creating a new one. The index must be
            // below getCount.
            return mFragmentList.get(i);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        /**
         * The fragment and its title are appended together, so index i of each list describes the
         * same tab. Nothing here notifies the ViewPager, so tabs are added before setAdapter.
         */
        public void addFrag(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }

        /**
         * Update activity view of every resumed fragment
         */
        public void updateActivityView() {
            for (int i = 0, l = mFragmentList.size(); i < l; i++) {
                // Fragments that are not resumed are skipped. Every tab must extend BaseFragment,
                // or the cast fails.
                if (mFragmentList.get(i).isResumed())
                    ((BaseFragment) mFragmentList.get(i)).updateActivityView();
            }
        }
    }

    @Override
    protected void updateActivityView() {
        final User user = getUser(true);
        if (user != null) {
            MealPlanFromDay mealPlanFromDay = MealPlanFromDay.findActiveByDate(user.get_id(), getTime());
            // The plan is reloaded only when none is cached or the active plan's id for this date
            // differs. Otherwise the cached MealPlan object is reused.
            if (mMealPlan == null || !mMealPlan.get_id().equals(mealPlanFromDay.getMealPlanId())) {
                mMealPlan = mealPlanFromDay.getMealPlan();
            }
            // The meals are recomputed even when the plan is unchanged, because calculate also
            // depends on the user and the time.
            mMeals = mMealPlan.calculate(user, getTime());
            mAdapter.updateActivityView();
        }
    }

    public ArrayList<Meal> getMeals() {
        return mMeals;
    }

    public MealPlan getMealPlan() {
        return mMealPlan;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
