/*
 * Shows the signed-in user's meal plan for the current date as swipeable tabs. There is one page
 * per day-activity level or carb day, or a single page for other plans. updateActivityView loads
 * the active plan, its meals for the date and the user's activity record, then builds a pager
 * whose MealPlanFragment pages read that data back through the public getters, so loading must
 * finish before the adapter is attached. Pages write the chosen day activity back through
 * updateActivity. Tab label and indicator colors follow the selection: blue, pink and green for
 * positions 0, 1 and 2, and grey when unselected.
 */
package gt.outlier.nutritionist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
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

import gt.outlier.nutritionist.entity.MealPlan;
import gt.outlier.nutritionist.entity.MealPlanForDay;
import gt.outlier.nutritionist.entity.MealPlanFromDay;
import gt.outlier.nutritionist.entity.User;
import gt.outlier.nutritionist.entity.UserActivity;
import gt.outlier.nutritionist.entity.UserRoleLinker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MealPlanActivity extends ActionActivity {

    @BindView(R.id.tab_activity)
    TabLayout mTabLayout;

    @BindView(R.id.activity_pager)
    ViewPager mMealPlanPager;

    /**
     * Static and looked up by id in onCreate rather than bound by ButterKnife, so one reference is
     * shared by every instance of this activity.
     */
    public static LinearLayout mLayoutLl;

    @BindView(R.id.titleTv)
    TextView mTitleTv;

    private User mUser;

    private boolean status = true;

    /**
     * Date that the plan, its meals and the user activity are loaded for; it is set from getTime
     * before each load.
     */
    private Calendar mCalendar;

    private MealPlan mMealPlan;

    private UserActivity mUserActivity;

    /**
     * Meals active on mCalendar for the current plan; day-activity pages read this list when they
     * build their views.
     */
    private ArrayList<MealPlanForDay> mMealPlanForDay;

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.meal_plan_activity);
        ButterKnife.bind(this);

        setSupportActionBar(initToolbar(1027, ""));

        mLayoutLl = (LinearLayout) findViewById(R.id.layoutLl);
        this.mTitleTv.setText(getString(R.string.head_meal_plan));
        // updateActivityView resolves the user itself through getUser(true), so it does not need
        // mUser from the next line.
        updateActivityView();
        mUser = getCurrentUser();
        getSuperUser();
        getSelectTab("mealPlan");

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set on each resume so the shared back-type value names this screen; the fragment's
        // purchase prompt compares that value with "purchase".
        typeOnBack = "MealPlan";
    }

    @Override
    protected void updateActivityView() {
        // With no user, nothing is loaded and the pager gets no adapter.
        if ((mUser = getUser(true)) != null) {
            mCalendar = getTime();
            // Must run before the adapter is set, because pages pull the plan and meals from this
            // activity when their views are created.
            loadData();
            ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
            initDayActivityPager(adapter);

            mMealPlanPager.setAdapter(adapter);
            mTabLayout.setupWithViewPager(mMealPlanPager);
            // plans with a single page have no second tab
            if (mTabLayout.getTabAt(1) != null) {
                // The middle page is selected before the listener below is attached, so tab 1's
                // custom label is colored pink by hand rather than through onTabSelected. Example:
                // a custom plan gets the pages low carb and high carb, and opens on high carb.
                mTabLayout.getTabAt(1).select();
            }

            // Custom views replace the adapter's page titles. Their colors follow the three
            // nutritionist positions: 0 off day, 1 low/moderate, 2 high. Nutritionist plans use
            // those labels too; other plans keep the adapter's page titles. The null checks
            // cover plans with fewer pages.
            View view = LayoutInflater.from(this).inflate(R.layout.item_tab_others, null);
            TextView textView = (TextView) view.findViewById(R.id.text);
            textView.setTextColor(getResources().getColor(R.color.colorPink));
            // Example for a custom plan: it is not a nutritionist plan and tab 1 exists, so the
            // label keeps the adapter's high carb title. Tab 2 is absent, so view2 gets the
            // high-day label but is never attached.
            textView.setText(mMealPlan.isNutritionistPlan() || mTabLayout.getTabAt(1) == null ? getString(R.string.txt_low_moderate) : mTabLayout.getTabAt(1).getText());
            textView.setTextSize(14);
            textView.setAllCaps(true);
            mTabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.colorPink));
            if (mTabLayout.getTabAt(1) != null) {
                mTabLayout.getTabAt(1).setCustomView(view);
            }

            View view1 = LayoutInflater.from(this).inflate(R.layout.item_tab_others, null);
            TextView textView1 = (TextView) view1.findViewById(R.id.text);
            textView1.setTextColor(getResources().getColor(R.color.colorGrey));
            textView1.setText(mMealPlan.isNutritionistPlan() || mTabLayout.getTabAt(0) == null ? getString(R.string.txt_off_day) : mTabLayout.getTabAt(0).getText());
            textView1.setAllCaps(true);
            textView1.setTextSize(14);
            if (mTabLayout.getTabAt(0) != null) {
                mTabLayout.getTabAt(0).setCustomView(view1);
            }

            View view2 = LayoutInflater.from(this).inflate(R.layout.item_tab_others, null);
            TextView textView2 = (TextView) view2.findViewById(R.id.text);
            textView2.setTextColor(getResources().getColor(R.color.colorGrey));
            textView2.setText(mMealPlan.isNutritionistPlan() || mTabLayout.getTabAt(2) == null ? getString(R.string.txt_high_day) : mTabLayout.getTabAt(2).getText());
            textView2.setAllCaps(true);
            textView2.setTextSize(14);
            if (mTabLayout.getTabAt(2) != null) {
                mTabLayout.getTabAt(2).setCustomView(view2);
            }

            // The adapter holds at most three pages, and each of them gets a custom view in the
            // blocks above; getCustomView would return null for a tab without one.
            mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    TextView tabTextView = (TextView) tab.getCustomView().findViewById(R.id.text);
                    // Positions outside 0 to 2 match no case and stay unchanged.
                    switch (tab.getPosition()) {

                        case 0:
                            tabTextView.setTextColor(getResources().getColor(R.color.colorBLue));
                            tab.parent.setSelectedTabIndicatorColor(getResources().getColor(R.color.colorBLue));
                            break;
                        case 1:
                            tabTextView.setTextColor(getResources().getColor(R.color.colorPink));
                            tab.parent.setSelectedTabIndicatorColor(getResources().getColor(R.color.colorPink));
                            break;
                        case 2:
                            tabTextView.setTextColor(getResources().getColor(R.color.colorGreenC));
                            tab.parent.setSelectedTabIndicatorColor(getResources().getColor(R.color.colorGreenC));
                            break;
                    }
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                    TextView tabTextView = (TextView) tab.getCustomView().findViewById(R.id.text);
                    // Every position falls back to grey here; the onTabSelected call for the newly
                    // chosen tab then replaces this indicator color.
                    switch (tab.getPosition()) {
                        case 0:
                            tabTextView.setTextColor(getResources().getColor(R.color.colorGrey));
                            tab.parent.setSelectedTabIndicatorColor(getResources().getColor(R.color.colorGrey));
                            break;
                        case 1:
                            tabTextView.setTextColor(getResources().getColor(R.color.colorGrey));
                            tab.parent.setSelectedTabIndicatorColor(getResources().getColor(R.color.colorGrey));
                            break;
                        case 2:
                            tabTextView.setTextColor(getResources().getColor(R.color.colorGrey));
                            tab.parent.setSelectedTabIndicatorColor(getResources().getColor(R.color.colorGrey));
                            break;
                    }

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                }
            });

            if (mMealPlan.isNutritionistPlan() && !UserRoleLinker.isUser()) {
                mUserActivity.getActivityForDay().intValue();
            }
        }

    }

    /**
     * Finds the plan active for the user on mCalendar and keeps the current MealPlan object while
     * its id still matches, swapping it only when the plan changed. It then reloads that day's
     * meals and the activity record, passing no chosen day activity. It needs mUser and mCalendar
     * to be set first, as updateActivityView does just before.
     */
    private void loadData() {
        MealPlanFromDay mealPlanFromDay = MealPlanFromDay.findActiveByDate(mUser.get_id(), mCalendar);
        if (mMealPlan == null || !mMealPlan.get_id().equals(mealPlanFromDay.getMealPlanId())) {
            mMealPlan = mealPlanFromDay.getMealPlan();
        }
        mMealPlanForDay = mMealPlan.getActiveMeals(mCalendar);
        mUserActivity = UserActivity.updateActivity(mUser, mCalendar, mMealPlan, null);
    }

    /**
     * Called by a page when the user activates its day activity, and again with the previous value
     * on undo; pages then read the new record through getUserActivity.
     */
    public void updateActivity(final Integer activityForDay) {
        mUserActivity = UserActivity.updateActivity(mUser, mCalendar, mMealPlan, activityForDay);
    }

    public MealPlan getMealPlan() {
        return mMealPlan;
    }

    public ArrayList<MealPlanForDay> getMealPlanForDay() { return mMealPlanForDay; }

    public UserActivity getUserActivity() {
        return mUserActivity;
    }

    /**
     * Holds the fragments built up front by initDayActivityPager; getItem returns those same
     * instances instead of creating new ones, and the titles sit in a parallel list at the same
     * index.
     */
    class ViewPagerAdapter extends FragmentStatePagerAdapter {
        private Fragment mCurrentFragment;
        private final List<MealPlanFragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();
        private int position = 2;

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        public Fragment getCurrentFragment() {
            return mCurrentFragment;
        }

        /**
         * Tracks the page the pager currently shows, so getCurrentFragment can return it.
         */
        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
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

        /**
         * Fragment and title are appended together, which keeps both lists aligned for getItem and
         * getPageTitle.
         */
        public void addFrag(MealPlanFragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

    /**
     * Chooses the pages by plan type. Nutritionist plans get codes 0, 1 and 2 (off, low/moderate,
     * high), and custom plans get 3 and 4 (low carb, high carb). Any other plan gets one page with
     * code 0, titled with the plan name. Each code selects a branch in
     * MealPlanFragment.onCreateView.
     */
    private void initDayActivityPager(ViewPagerAdapter adapter) {
        if (mMealPlan.isNutritionistPlan()) {
            UserRoleLinker.isUser();
            adapter.addFrag(MealPlanFragment.getInstance(0), getString(R.string.txt_off_day));
            adapter.addFrag(MealPlanFragment.getInstance(1), getString(R.string.txt_low_moderate));
            adapter.addFrag(MealPlanFragment.getInstance(2), getString(R.string.txt_high));
            if (!UserRoleLinker.isUser()) {
                mUser.isBodyGoal(4);
            }

        } else if (mMealPlan.isCustomPlan()) {
            adapter.addFrag(MealPlanFragment.getInstance(3), getString(R.string.txt_low_carb));
            adapter.addFrag(MealPlanFragment.getInstance(4), getString(R.string.txt_high_carb));
        } else {
            adapter.addFrag(MealPlanFragment.getInstance(0), mMealPlan.getPlanName());
        }
    }

    @Override
    protected void onDestroy() {
        // Cleared only while it still refers to this instance's layout, so a value set by another
        // instance stays in place while this activity's view is released.
        if (mLayoutLl == findViewById(R.id.layoutLl)) {
            mLayoutLl = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
