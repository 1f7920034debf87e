/*
 * The main dashboard screen. onCreate starts three receivers, attaches the total, weight and
 * tracker card fragments, wires the floating action buttons and runs the promo-code check.
 * updateActivityView runs on every resume and after a weight is added. It reloads the user, finds
 * the meal plan active at getTime(), recalculates mMeals and asks each card fragment to update.
 * The current plan and meals are exposed through getMealPlan and getMeals.
 */
package gt.outlier.nutritionist;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import gt.outlier.nutritionist.api.API;
import gt.outlier.nutritionist.api.IGetRequest;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import gt.outlier.nutritionist.entity.Meal;
import gt.outlier.nutritionist.entity.MealPlan;
import gt.outlier.nutritionist.entity.MealPlanFromDay;
import gt.outlier.nutritionist.entity.User;
import gt.outlier.nutritionist.entity.UserRoleLinker;
import gt.outlier.nutritionist.services.CheckInAppProductsReceiver;
import gt.outlier.nutritionist.services.CheckerReceiver;
import gt.outlier.nutritionist.services.Log;
import gt.outlier.nutritionist.services.MessageDialog;
import gt.outlier.nutritionist.services.ProcessDialog;
import gt.outlier.nutritionist.services.Session;
import gt.outlier.nutritionist.services.WeightCheckerReceiver;

import java.util.ArrayList;

import org.json.JSONObject;

public class HomeActivity extends ActionActivity implements View.OnClickListener {

    /**
     * Static, so other classes can reach it. onDestroy clears it only while it still refers to
     * this activity's own view, so a newer instance's value survives.
     */
    public static LinearLayout mlayoutLl;
    private User mUser;
    private MealPlan mMealPlan;
    private ArrayList<Meal> mMeals = new ArrayList<>();
    private String promoCode;
    private CardWeightFragment mWeightFragment;
    private CardTrackerFragment mTrackerFragment;
    private CardTotalFragment mTotalFragment;
    private FloatingActionButton mBtnRecipe;
    private FloatingActionMenu mBtnAddMenu;
    private FloatingActionButton mBtnAddWeight;
    private FloatingActionButton mBtnRestaurants;
    private FloatingActionButton mBtnAddToMeal;
    private FloatingActionButton mBtnAddFood;

    private String mError;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_activity);
        setSupportActionBar(initToolbar(19, ""));
        WeightCheckerReceiver.start(getApplicationContext());
        CheckInAppProductsReceiver.start(getApplicationContext());
        CheckerReceiver.start(getApplicationContext());

        // After recreation the fragment manager restores the fragments itself, so adding them
        // again would duplicate them. They are looked up by container id instead.
        if (savedInstanceState == null) {
            mTotalFragment = new CardTotalFragment();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.total_fragment, mTotalFragment)
                    .commit();

            mWeightFragment = new CardWeightFragment();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.weight_fragment, mWeightFragment)
                    .commit();

            mTrackerFragment = new CardTrackerFragment();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.tracker_fragment, mTrackerFragment)
                    .commit();
        } else {
            mTotalFragment = (CardTotalFragment) getSupportFragmentManager().findFragmentById(R.id.total_fragment);
            mWeightFragment = (CardWeightFragment) getSupportFragmentManager().findFragmentById(R.id.weight_fragment);
            mTrackerFragment = (CardTrackerFragment) getSupportFragmentManager().findFragmentById(R.id.tracker_fragment);
        }

        mBtnRecipe = findViewById(R.id.btn_recipe);
        mBtnRecipe.setOnClickListener(this);

        mBtnAddWeight = findViewById(R.id.btn_add_weight);
        mBtnAddWeight.setOnClickListener(this);

        mBtnRestaurants = findViewById(R.id.btn_restaurant);
        mBtnRestaurants.setOnClickListener(this);

        mBtnAddToMeal = findViewById(R.id.btn_add_to_meal);
        mBtnAddToMeal.setOnClickListener(this);

        mBtnAddFood = findViewById(R.id.btn_add_food);
        mBtnAddFood.setOnClickListener(this);

        mBtnAddMenu = findViewById(R.id.btn_add_menu);

        mlayoutLl = findViewById(R.id.layoutLl);
        logUser();
        checkPromocode();
        initFoodLogDialog();
        getSelectTab("home");
    }

    @Override
    public void onResume() {
        super.onResume();
        typeOnBack = "home";
        updateActivityView();
        adjust();
    }

    @Override
    protected void updateActivityView() {
        // Start time for the duration written to the log at the end of the method.
        Long time = System.currentTimeMillis();
        mUser = getUser(true);
        MealPlanFromDay byDate = MealPlanFromDay.findActiveByDate(mUser.get_id(), getTime());
        // If no plan is active for this user at this time, nothing is recalculated, and mMeals and
        // the card fragments keep their previous state.
        if (byDate != null) {

            // The plan object is fetched again only when the active plan's id differs from the
            // cached one. Repeated resumes on the same plan reuse mMealPlan.
            if (mMealPlan == null || !mMealPlan.get_id().equals(byDate.getMealPlanId())) {
                mMealPlan = byDate.getMealPlan();
            }

            // Recalculated on every update, because the result depends on both the user and the
            // time.
            mMeals = mMealPlan.calculate(mUser, getTime());
            mTotalFragment.update();
            mWeightFragment.update();
            mTrackerFragment.update();
        }

        Log.d(" ----------------- Home Update View : " + (System.currentTimeMillis() - time) );
    }

    public ArrayList<Meal> getMeals() {
        return mMeals;
    }

    public MealPlan getMealPlan() {
        return mMealPlan;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_recipe:
                startActivity(new Intent(this, RecipeActivity.class));
                overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
                break;
            case R.id.btn_add_weight:
                new BottomSheetFragment()
                        .setTitle(getString(R.string.txt_add))
                        .setOptions(mUser, null)
                        .setOnOkListener((item, isEdit) -> updateActivityView())
                        .show(getSupportFragmentManager() , "tag");
                break;
            case R.id.btn_add_to_meal:
                Intent intent = new Intent(this, FoodActivity.class);
                intent.putExtra("bundle_request_action" , 2);
                startActivity(intent);
                overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
                break;
            case R.id.btn_add_food:
                Intent intentFood = new Intent(this, FoodEditNutrientsActivity.class);
                intentFood.putExtra("bundle_mode", FoodEditNutrientsActivity.MODE_FOOD);
                startActivity(intentFood);
                overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
                break;
            case R.id.btn_restaurant:
                openRestaurants();
                break;
        }
        // Runs after every click, including ids that match no case, so the menu is always closed
        // with animation.
        mBtnAddMenu.close(true);
    }

    private void logUser() {
        User.find();
        getSuperUser();
    }

    /**
     * Check - if the sign in occurred using a Promo Code
     */
    private void checkPromocode() {
        // Runs only when a non-empty "promo" is stored. A successful check does nothing. An error
        // stores its message, clears the code so it is shown once, and triggers
        // updateUserRoleifNeeded.
        promoCode = Session.getString(getApplicationContext(), "promo");
        // A stored value of "" skips the check. Example: after an error sets "promo" to "", the
        // next launch does not call checkPromocode again.
        if (promoCode != null && !promoCode.isEmpty()) {
            new ProcessDialog().setOptions(getString(R.string.txt_promocode_check), new ProcessDialog.IProcessing() {
                @Override
                public void onRun() {
                    API.getInstance(getApplicationContext()).checkPromocode(promoCode, new IGetRequest() {
                        @Override
                        public void onSuccess(JSONObject response) {
                        }

                        @Override
                        public void onError(Integer code, String error) {
                            // mError is a field that is never reset here, so once set it is still
                            // seen by onStop.
                            mError = error;
                            Session.setString(getApplicationContext(), "promo", "");
                            updateUserRoleifNeeded();
                        }
                    });
                }

                @Override
                public void onStop() {
                    if (mError != null) {
                        new MessageDialog().setOptions(mError, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Dismissing the error dialog closes the dashboard.
                                finish();
                            }
                        }).show(HomeActivity.this, getSupportFragmentManager());
                    }
                }
            }).show(this, getSupportFragmentManager());
        }
    }

    private void updateUserRoleifNeeded() {
          // Calls UserRoleLinker.un_subscribe every time; no condition is checked in this method.
          UserRoleLinker.un_subscribe(getApplicationContext());
    }

    @Override
    protected void onDestroy() {
        // Compares by identity, so the static field is cleared only if no later instance has
        // replaced it.
        if (mlayoutLl != null && mlayoutLl == findViewById(R.id.layoutLl)) {
            mlayoutLl = null;
        }
        super.onDestroy();
    }
}
