/*
 * Shows the nutrition facts of one menu item, looked up by the id passed in the launching intent.
 * onCreate loads the item and closes the screen if no item has that id. onResume then fills the
 * toolbar title and the nutrient rows through updateActivityView. A tap on the add-to-meal button
 * opens a bottom sheet listing the meals active in the user's plan for the current time.
 */
package gt.outlier.nutritionist;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.annimon.stream.Stream;

import gt.outlier.nutritionist.entity.MealPlanForDay;
import gt.outlier.nutritionist.entity.MealPlanFromDay;
import gt.outlier.nutritionist.entity.MenuItem;
import gt.outlier.nutritionist.services.H;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class RestaurantItemDetailsActivity extends ActionActivity {
    @BindView(R.id.serving_size_fact)
    TextView mServingSizeFact;
    @BindView(R.id.calories_fact)
    TextView mCaloriesFact;
    @BindView(R.id.fat_fact)
    TextView mFatFact;
    @BindView(R.id.saturated_fat_fact)
    TextView mSaturatedFatFact;
    @BindView(R.id.sodium_fact)
    TextView mSodiumFact;
    @BindView(R.id.carbs_fact)
    TextView mCarbsFact;
    @BindView(R.id.dietari_fiber_fact)
    TextView mDietariFiberFact;
    @BindView(R.id.sugar_fact)
    TextView mSugarFact;
    @BindView(R.id.protein_fact)
    TextView mProteinFact;

    @BindView(R.id.titleTv)
    TextView mTitleTv;
    @BindView(R.id.backIv)
    ImageView mBackIV;

    /**
     * The item shown on this screen, set once in onCreate; updateActivityView and onClick both
     * read it.
     */
    private MenuItem mMenuItem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.restaurant_details_activity);
        ButterKnife.bind(this);

        // The id comes from the "bundle_item_id" extra; when findById returns null for it,
        // finish() is called to close the screen.
        int id = H.getInt(getIntent(), "bundle_item_id");
        mMenuItem = MenuItem.model().findById(id);

        if (mMenuItem == null) {
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        updateActivityView();
    }

    /**
     * Redraws the title and every fact row from mMenuItem; it runs on each onResume, so the values
     * are read again whenever the screen returns to the front.
     */
    @Override
    public void updateActivityView() {
        DecimalFormat floatDF2 = H.getFloatDF2();

        // A null or empty item name makes the title fall back to the review string. Both branches
        // set up the toolbar the same way and blank its own title, so only mTitleTv shows text.
        if(mMenuItem.getItemName() != null && !mMenuItem.getItemName().equals("")) {
            initToolbar(0, "");
            Toolbar toolbar = findViewById(R.id.app_toolbar);
            toolbar.setTitle("");
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            mTitleTv.setText(mMenuItem.getItemName());
        } else {
            initToolbar(0, "");
            Toolbar toolbar = findViewById(R.id.app_toolbar);
            toolbar.setTitle("");
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            mTitleTv.setText(getString(R.string.txt_review));
        }

        mBackIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Calories get no unit, sodium gets "(mg)" and the other nutrients get "(g)" after the
        // number formatted by floatDF2. For example, a formatted protein value of 12 shows as
        // "12(g)".
        mServingSizeFact.setText(mMenuItem.getServingName());
        mCaloriesFact.setText(floatDF2.format(mMenuItem.calories()));
        mProteinFact.setText(floatDF2.format(mMenuItem.protein()) + "(g)");
        mFatFact.setText(floatDF2.format(mMenuItem.fat()) + "(g)");
        mSaturatedFatFact.setText(floatDF2.format(mMenuItem.saturated()) + "(g)");
        mSodiumFact.setText(floatDF2.format(mMenuItem.sodium()) + "(mg)");
        mCarbsFact.setText(floatDF2.format(mMenuItem.carbs()) + "(g)");
        mDietariFiberFact.setText(floatDF2.format(mMenuItem.fiber()) + "(g)");
        mSugarFact.setText(floatDF2.format(mMenuItem.sugar()) + "(g)");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add_to_meal:
                // Finds the user's active plan for getTime() and the meals active at that time.
                // The bottom sheet receives those meals and this item's id, so it can attach the
                // item to the meal the user picks.
                MealPlanFromDay planDay = MealPlanFromDay.findActiveByDate(getCurrentUser().get_id(), getTime());
                ArrayList<MealPlanForDay> meals = planDay.getMealPlan().getActiveMeals(getTime());

                final ArrayList<String> names = new ArrayList<>();
                Stream.of(meals).sorted().forEach(item -> names.add(item.getMeal().getMealName()));

                MealsBottomFragment newFragment = new MealsBottomFragment();
                newFragment
                        .setTitle(getString(R.string.txt_meals))
                        .setItems(meals, mMenuItem.get_id())
                        .show(getSupportFragmentManager(), "dialog");
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // finish() runs after the default back handling, so the activity is closed explicitly.
        super.onBackPressed();
        finish();
    }

}
