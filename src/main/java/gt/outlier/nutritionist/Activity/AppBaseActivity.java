/*
 * Abstract activity base that gives each subclass screen a shared navigation-drawer frame.
 * onCreate installs the base layout through the superclass and caches the drawer, its menu rows,
 * their labels and the user header views in public fields for subclasses to use. The
 * setContentView overrides then place a subclass's own content inside the view_stub container
 * instead of replacing the window content, so subclasses must call them after super.onCreate.
 * Clicks are dispatched by view id.
 */
package gt.outlier.nutritionist.Activity;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import gt.outlier.nutritionist.R;

public abstract class AppBaseActivity extends AppCompatActivity implements View.OnClickListener {

    public NavigationView navigation_view;
    public DrawerLayout mDrawerLayout;
    public FrameLayout view_stub;
    public LinearLayout mUserProfileLl, mHomeLl, mOverviewLl, mMealTrackLl, mMealPlan, mMeasure,
            mFoodItemsLl, mSearchCategoryLl, mRecipeLl, mImportPlanLl, mFindLl, mReportLl, mSettingsLl,
            mLike, mLogout, mGoPremiumLl, mSupplementsLl;
    public ImageView mUserIv, backIv, mProfileSecondIv, mProfileThirdIv;
    public TextView mUsernameTv, mEmailTv, mHomeTv, mOverviewTv, mMealTrackerTv, mMealPlanTv,
            mMeasurementsTv, mFoodItemsTv, mSearchCategoryTv, mRecipeTv, mImportPlanTv, mReportBugTv,
            mSettingTv, mGoPremiumTv;


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Calls the superclass version on purpose: the overrides below add into view_stub, which
        // is still null at this point, so going through them would drop the base layout.
        super.setContentView(R.layout.app_base_layout);

        // view_stub has to be found before any subclass calls setContentView, otherwise that
        // subclass content is silently ignored.
        view_stub = (FrameLayout) findViewById(R.id.view_stub);
        navigation_view = (NavigationView) findViewById(R.id.navigation_view);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mProfileSecondIv = (ImageView) findViewById(R.id.profileSecondIv);
        mProfileThirdIv = (ImageView) findViewById(R.id.profileThirdIv);
        // Both extra profile icons start hidden, and nothing in this class shows them again.
        mProfileSecondIv.setVisibility(View.GONE);
        mProfileThirdIv.setVisibility(View.GONE);

        mUserProfileLl = (LinearLayout) findViewById(R.id.userLl);
        mHomeLl = (LinearLayout) findViewById(R.id.homeLl);
        mOverviewLl = (LinearLayout) findViewById(R.id.overviewLl);
        mMealTrackLl = (LinearLayout) findViewById(R.id.mealTrackerLl);
        mMealPlan = (LinearLayout) findViewById(R.id.mealPlanLl);
        mMeasure = (LinearLayout) findViewById(R.id.measurementsLl);
        mFoodItemsLl = (LinearLayout) findViewById(R.id.foodItemsLl);
        mSearchCategoryLl = (LinearLayout) findViewById(R.id.searchCategoryLl);
        mRecipeLl = (LinearLayout) findViewById(R.id.recipeLl);
        mImportPlanLl = (LinearLayout) findViewById(R.id.importPlanLl);
        mFindLl = (LinearLayout) findViewById(R.id.myResturantsLl);
        mReportLl = (LinearLayout) findViewById(R.id.reportbugLl);
        mSettingsLl = (LinearLayout) findViewById(R.id.settingsLl);
        mLike = (LinearLayout) findViewById(R.id.likeLl);
        mLogout = (LinearLayout) findViewById(R.id.logoutLl);
        mGoPremiumLl = (LinearLayout) findViewById(R.id.goPremiumLl);
        mSupplementsLl = (LinearLayout) findViewById(R.id.supplementLl);

        mHomeTv = (TextView) findViewById(R.id.homeTv);
        mOverviewTv = (TextView) findViewById(R.id.overviewTv);
        mMealTrackerTv = (TextView) findViewById(R.id.mealTrackerTv);
        mMealPlanTv = (TextView) findViewById(R.id.mealplanTv);
        mMeasurementsTv = (TextView) findViewById(R.id.measurementsTv);
        mFoodItemsTv = (TextView) findViewById(R.id.foodItemTv);
        mSearchCategoryTv = (TextView) findViewById(R.id.searchCategoryTv);
        mRecipeTv = (TextView) findViewById(R.id.recipeTv);
        mImportPlanTv = (TextView) findViewById(R.id.importPlanTv);
        mReportBugTv = (TextView) findViewById(R.id.reportBugTv);
        mSettingTv = (TextView) findViewById(R.id.settingsTv);
        mGoPremiumTv = (TextView) findViewById(R.id.goPremiumTv);

        mUsernameTv = (TextView) findViewById(R.id.usernameTv);
        mEmailTv = (TextView) findViewById(R.id.emailTv);
        mUserIv = (ImageView) findViewById(R.id.userIv);
        backIv = (ImageView) findViewById(R.id.backIv);

    }

    /**
     * Toggles the start-side drawer, closing it when open and opening it otherwise; it relies on
     * onCreate having set mDrawerLayout.
     */
    public void opendrawer(){
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawer(GravityCompat.START);
        } else {
            mDrawerLayout.openDrawer(GravityCompat.START);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    // Subclass layouts are inflated into the base layout's content frame
    @Override
    public void setContentView(int layoutResID) {
        // Until onCreate has found view_stub this call does nothing, so a subclass layout only
        // appears when it is set after super.onCreate.
        if(view_stub != null) {
            LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Inflating with the frame as parent but unattached lets the inflater resolve the
            // root's layout attributes; the MATCH_PARENT params given to addView then replace
            // them, so the content always fills the frame. Each call adds another child, so two
            // calls stack two layouts in the frame.
            View stubView = inflater.inflate(layoutResID, view_stub, false);
            view_stub.addView(stubView, layoutParams);
        }
    }

    @Override
    public void setContentView(View view) {
        // Same as the resource version but for a ready-made view, which is likewise forced to fill
        // the frame.
        if(view_stub != null) {
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            view_stub.addView(view, layoutParams);
        }
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        // Unlike the other two overloads, the caller's params are used as given.
        if(view_stub != null)
            view_stub.addView(view, params);
    }

    @Override
    public void onClick(View v) {
        // Only backIv and homeLl are handled; any other id falls through with no effect.
        int viewId = v.getId();
        switch (viewId)
        {
            case R.id.backIv:
                {
                    // The back icon doubles as the drawer toggle.
                    opendrawer();
                }
                break;

            case R.id.homeLl:
                {
                    // The home row only shows a short toast; it opens no screen.
                    Toast.makeText(this, "Home", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
}
