/*
 * Shows a card that lists each meal, with how far its consumed calories, protein, carbs and fat
 * have reached the meal's adjusted targets, and opens MealTrackerActivity when the card is tapped.
 * onCreateView keeps the row container and hooks up the click. update then rebuilds the rows from
 * the meals HomeActivity holds, so it needs the view already created and the fragment attached to
 * a HomeActivity. Each call rebuilds the list from scratch.
 */
package gt.outlier.nutritionist;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.annimon.stream.Stream;

import gt.outlier.nutritionist.entity.Meal;
import gt.outlier.nutritionist.entity.UserSettings;
import gt.outlier.nutritionist.services.H;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class CardTrackerFragment extends BaseFragment {
    /**
     * Read again on every update. Only the energy unit is used from it.
     */
    private UserSettings     mSettings;
    private View             mBlock;
    private ArrayList<Meal>  mMeals;
    private LinearLayout     mMealPlanBlock;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.card_tracker_fragment, container, false);

        // Container for the meal rows, which update empties and refills.
        mMealPlanBlock = view.findViewById(R.id.meal_plan_block);
        mBlock = view.findViewById(R.id.card_tracker);
        // The fragment itself is the listener, so taps arrive in onClick and are routed by view
        // id.
        mBlock.setOnClickListener(this);

        return view;
    }

    public void update() {
        mSettings = getUser().getUserSettings();

        // Clearing first keeps repeated updates from stacking duplicate rows.
        mMealPlanBlock.removeAllViews();
        mMeals = ((HomeActivity) getActivity()).getMeals();

        int unit = mSettings.getEnergyUnit().intValue();
        // A counter that can change inside the lambda, where a plain int local could not. It
        // numbers the log tags MEAL1, MEAL2 and so on.
        AtomicInteger value = new AtomicInteger();

        // sorted() uses the meals' natural order, so Meal must be comparable, and the rows appear
        // in that order.
        Stream.of(mMeals).sorted().forEach(meal -> {
            value.getAndIncrement();
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated against the container to get its layout parameters, but not attached.
            // addView below appends it.
            View    view              = inflater.inflate(R.layout.meal_tracker_item_parent, mMealPlanBlock, false);
            float   mealCalories      = meal.getTotalCalories();
            Meal.MealValue mealValues = meal.getAdjustValue();
            float   longTermCalories  = 0;
            float   totalCalories     = 0;

            // Energy unit 1 shows values in joules, any other unit in calories
            if (unit != 1) {
                longTermCalories = mealValues.calories;
                totalCalories    = mealCalories;
            } else {
                longTermCalories = H.caloriesToJoul(mealValues.calories);
                totalCalories    = H.caloriesToJoul(mealCalories);
            }

            Log.e("MEAL"+value, "totalCalories : " + totalCalories);
            Log.e("MEAL"+value, "calories : " + longTermCalories);
            // Consumed over target: 450 of 600 gives 0.75, shown as 75%. Both sides went through
            // the same unit branch. A zero target shows 0%, as do the three nutrient ratios below.
            float calociesdata=longTermCalories > 0 ? totalCalories/longTermCalories : 0;
            try {
                int caloriespro =Math.round(100 * (calociesdata));
                Log.e("MEAL"+value, "caloriespro : " + caloriespro);
                String cpercent=Integer.toString(caloriespro);
                Log.e("MEAL"+value, "caloriesper : " + cpercent);
                Log.e("MEAL"+value, "totalProtein : " + meal.getTotalProtein());
                Log.e("MEAL"+value, "protein : " + mealValues.protein);
                // Protein, carbs and fat compare raw amounts, untouched by the energy unit. For
                // example, 30 eaten of a 40 target gives Math.round(100 * 0.75) = 75.
                int proteinpro =mealValues.protein > 0 ? Math.round((100*(meal.getTotalProtein()/mealValues.protein))) : 0;
                Log.e("MEAL"+value, "proteinpro : " + proteinpro);
                String ppercent=Integer.toString(proteinpro);
                Log.e("MEAL"+value, "proteinper : " + ppercent);
                Log.e("MEAL"+value, "totalCarbs : " + meal.getTotalCarbs());
                Log.e("MEAL"+value, "carbs : " + mealValues.carbs);
                int carbpro =mealValues.carbs > 0 ? Math.round((100*(meal.getTotalCarbs()/mealValues.carbs))) : 0;
                Log.e("MEAL"+value, "carbpro : " + carbpro);
                String carbpercent=Integer.toString(carbpro);
                Log.e("MEAL"+value, "carbper : " + carbpercent);
                Log.e("MEAL"+value, "totalFats : " + meal.getTotalFats());
                Log.e("MEAL"+value, "fat : " + mealValues.fat);
                int fatpro =mealValues.fat > 0 ? Math.round((100*(meal.getTotalFats()/mealValues.fat))) : 0;
                Log.e("MEAL"+value, "fatpro : " + fatpro);
                String fatpercent=Integer.toString(fatpro);
                Log.e("MEAL"+value, "fatper : " + fatpercent);

                ((TextView) view.findViewById(R.id.calories_proc)).setText(cpercent + "%");
                ((TextView) view.findViewById(R.id.protein_proc)).setText(ppercent + "%");
                ((TextView) view.findViewById(R.id.carbs_proc)).setText(carbpercent + "%");
                ((TextView) view.findViewById(R.id.fat_proc)).setText(fatpercent + "%");
            } catch (NumberFormatException e) {
            }
            ((TextView) view.findViewById(R.id.meal_name)).setText(meal.getMealName());
            // Each meal adds exactly one row, at the end of the container.
            mMealPlanBlock.addView(view);
        });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Only the card_tracker view is handled. Any other id falls through and does nothing.
            case R.id.card_tracker:
                startActivity(new Intent(getActivity(), MealTrackerActivity.class));
                // Applied right after startActivity so the new screen slides in from the side.
                getActivity().overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
                break;
        }
    }
}
