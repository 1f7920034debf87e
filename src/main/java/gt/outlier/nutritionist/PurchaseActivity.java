/*
 * Premium-features screen with two tabs, products and product details, hosted in a ViewPager under
 * a custom toolbar. onCreate binds views through ButterKnife and sets the toolbar and back icon.
 * Each onResume builds a new adapter with new fragment instances. Results delivered to
 * onActivityResult go to the InAppBilling of whichever fragment the adapter last recorded as
 * primary, so only the products tab can consume them.
 */
package gt.outlier.nutritionist;

import android.content.Intent;
import android.os.Bundle;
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

import gt.outlier.nutritionist.billing.InAppBilling;
import gt.outlier.nutritionist.entity.User;

import java.util.ArrayList;
import java.util.List;

public class PurchaseActivity extends ActionActivity {

    /**
     * Stays null until the first onResume, because updateActivityView is the only place that
     * assigns it.
     */
    private ViewPagerAdapter mAdapter;

    @BindView(R.id.activity_pager)
    ViewPager mPager;

    @BindView(R.id.tab_activity)
    TabLayout mTabLayout;

    @BindView(R.id.titleTv)
    TextView mTitleTv;
    @BindView(R.id.backIv)
    ImageView mBackIv;
    private User mUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.purchase_activity);
        // Binding has to come after setContentView, because the @BindView fields are looked up in
        // the inflated layout and mTitleTv is used a few lines below.
        ButterKnife.bind(this);

        initToolbar(0, "");
        Toolbar mToolbar = (Toolbar) findViewById(R.id.app_toolbar);
        // The toolbar title is blanked so the layout's own titleTv is the only visible title.
        mToolbar.setTitle("");
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        mTitleTv.setText(getString(R.string.title_premium_features));


        mBackIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        mUser = getCurrentUser();
        getSuperUser();
        getSelectTab("goPremium");
    }

    @Override
    protected void onResume() {
        super.onResume();
        typeOnBack = "purchase";
        // Because this runs on every resume, returning to the screen replaces the pager adapter
        // and both fragments with new instances.
        updateActivityView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Uses the adapter from the most recent updateActivityView and the fragment that adapter
        // last recorded in setPrimaryItem.
        Fragment mCurrentFragment = mAdapter.getCurrentFragment();
        if (mCurrentFragment instanceof PurchaseProductsFragment) {
            InAppBilling mInAppBilling = ((PurchaseProductsFragment) mCurrentFragment).getInAppBilling();
            if (mInAppBilling == null)
                return;
            // super is called only when billing does not recognise the result. If the current
            // fragment is not the products tab, or its billing is null, the result is not passed
            // on at all.
            if (!mInAppBilling.handleActivityResult(requestCode, resultCode, data))
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void updateActivityView() {
        mAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        mAdapter.addFrag(new PurchaseProductsFragment(), getString(R.string.txt_products));
        mAdapter.addFrag(new PurchaseDetailsFragment(), getString(R.string.txt_product_details));
        mPager.setAdapter(mAdapter);
        mTabLayout.setupWithViewPager(mPager);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    static class ViewPagerAdapter extends FragmentStatePagerAdapter {

        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();
        /**
         * Null until the pager first calls setPrimaryItem.
         */
        private Fragment mCurrentFragment;

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        public Fragment getCurrentFragment() {
            return mCurrentFragment;
        }

        @Override
        public void setPrimaryItem(ViewGroup container,
                                   int position,
                                   final Object object) {
            // This is a reference comparison, so the field changes only when the pager reports a
            // different fragment instance.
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
         * Fragments and titles are kept in two parallel lists at the same index; getItem and
         * getPageTitle both read by that index.
         */
        public void addFrag(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }

    }

}
