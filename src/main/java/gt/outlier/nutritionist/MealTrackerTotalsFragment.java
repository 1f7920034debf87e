/*
 * Recomputes the day's totals each time the fragment resumes. It reads the meal list from the
 * hosting MealTrackerActivity and the energy unit from the user settings. updateActivityView sums
 * the eaten and target values over the meals and converts both energy figures to joules when
 * needed. It then fills the energy bar, fills the three macro circles through showMacro, and
 * rebuilds the facts list with a new FactsAdapter. The energy and macro displays share percent, so
 * both treat a zero target the same way.
 */
package gt.outlier.nutritionist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mikhaellopez.circularprogressbar.CircularProgressBar;

import gt.outlier.nutritionist.entity.Meal;
import gt.outlier.nutritionist.entity.UserSettings;
import gt.outlier.nutritionist.services.H;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * The day's totals in the meal tracker: eaten energy and macros summed over all meals against the
 * summed targets (each meal's adjusted value), and the eaten nutrition facts.
 */
public class MealTrackerTotalsFragment extends BaseFragment {
    /**
     * These views are set by ButterKnife.bind in onCreateView and are null before it runs.
     */
    @BindView(R.id.protein_values) TextView mProteinValues;
    @BindView(R.id.carbs_values) TextView mCarbsValues;
    @BindView(R.id.fat_values) TextView mFatValues;
    @BindView(R.id.calories_proc) TextView mCaloriesProc;
    @BindView(R.id.ProgressTotalBar) ProgressBar mProgressTotal;
    @BindView(R.id.proteinProgressBar) CircularProgressBar mProgressProtein;
    @BindView(R.id.carbsProgressBar) CircularProgressBar mProgressCarbs;
    @BindView(R.id.fatProgress) CircularProgressBar mProgressFat;
    @BindView(R.id.protein_proc) TextView mProteinProcTv;
    @BindView(R.id.carbs_proc) TextView mCarbsProcTv;
    @BindView(R.id.fat_proc) TextView mFatProcTv;
    @BindView(R.id.consum_value) TextView mConsumValue;
    @BindView(R.id.remain_value) TextView mRemainValue;
    @BindView(R.id.calories_fact) TextView mCaloriesFact;
    @BindView(R.id.calories_t_proc) TextView mCaloriesTProc;
    @BindView(R.id.resView_MayDayFragment_nutritionFacts) RecyclerView resViewNutritionFacts;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.meal_tracker_totals_fragment, container, false);
        ButterKnife.bind(this, view);
        // The layout manager is set once here; updateActivityView replaces the adapter on each
        // update.
        resViewNutritionFacts.setLayoutManager(new LinearLayoutManager(getActivity()));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Recomputed on each resume, so changes made on other screens show up when the user comes
        // back.
        updateActivityView();
    }

    @Override
    public void updateActivityView() {
        // The cast fails unless the host is MealTrackerActivity. An empty meal list leaves every
        // sum at zero, so each percentage shows 0.
        ArrayList<Meal> meals = ((MealTrackerActivity) getActivity()).getMeals();
        UserSettings settings = getUser().getUserSettings();

        float protein = 0, carbs = 0, fat = 0, satFat = 0, fiber = 0, sugar = 0, sodium = 0,
                targetProtein = 0, targetCarbs = 0, targetFat = 0;
        for (Meal meal : meals) {
            // Targets come from each meal's adjusted value, and only protein, carbs and fat are
            // taken from it.
            Meal.MealValue target = meal.getAdjustValue();
            targetProtein += target.protein;
            targetCarbs += target.carbs;
            targetFat += target.fat;

            protein += meal.getTotalProtein();
            carbs += meal.getTotalCarbs();
            fat += meal.getTotalFats();
            satFat += meal.getTotalSatFat();
            fiber += meal.getTotalDietaryFiber();
            sugar += meal.getTotalSugar();
            sodium += meal.getTotalSodium();
        }

        // Energy comes from the macros, as on the home card.
        float eaten = H.calculateCalories(fat, carbs, protein);
        // Target energy uses the same formula as eaten energy, so the two stay comparable.
        float target = H.calculateCalories(targetFat, targetCarbs, targetProtein);
        String energyName = getString(R.string.txt_calories);
        // Energy unit 1 means joules
        if (settings.getEnergyUnit() == 1) {
            // Both values are converted, so the percentage below is unchanged by the unit apart
            // from rounding.
            eaten = H.caloriesToJoul(eaten);
            target = H.caloriesToJoul(target);
            energyName = getString(R.string.txt_joules);
        }

        DecimalFormat df2 = H.getFloatDF2();
        // For example, 1800 eaten of a 2000 target gives 90.
        int caloriesProc = percent(eaten, target);
        mConsumValue.setText(df2.format(eaten));
        // Past the target the amount over is shown with a plus sign, e.g. 2150 of 2000 gives +150.
        mRemainValue.setText(eaten > target ? "+" + df2.format(eaten - target) : df2.format(target - eaten));
        // Above the target the value passes 100, and ProgressBar clamps it to its maximum.
        mProgressTotal.setProgress(caloriesProc);
        mCaloriesProc.setText(caloriesProc + "%");
        mCaloriesFact.setText(df2.format(eaten) + "/" + df2.format(target) + " " + energyName);
        mCaloriesTProc.setText(caloriesProc + "%");

        // Only the fact rows use this suffix; showMacro adds its own gram label.
        String grams = " " + getString(R.string.txt_g);
        showMacro(protein, targetProtein, mProteinValues, mProteinProcTv, mProgressProtein);
        showMacro(carbs, targetCarbs, mCarbsValues, mCarbsProcTv, mProgressCarbs);
        showMacro(fat, targetFat, mFatValues, mFatProcTv, mProgressFat);

        // Rows appear in the order they are added, each one a name followed by a formatted value.
        ArrayList<String[]> facts = new ArrayList<>();
        facts.add(new String[]{getString(R.string.txt_fat), df2.format(fat) + grams});
        facts.add(new String[]{getString(R.string.totals_saturated_fat), df2.format(satFat) + grams});
        facts.add(new String[]{getString(R.string.txt_carbs), df2.format(carbs) + grams});
        facts.add(new String[]{getString(R.string.totals_dietary_fiber), df2.format(fiber) + grams});
        facts.add(new String[]{getString(R.string.totals_sugar), df2.format(sugar) + grams});
        facts.add(new String[]{getString(R.string.txt_protein), df2.format(protein) + grams});
        // Sodium is the only fact shown in milligrams instead of grams.
        facts.add(new String[]{getString(R.string.totals_sodium), df2.format(sodium) + " " + getString(R.string.totals_unit_mg)});
        // A new adapter is made on each update instead of changing the old one.
        resViewNutritionFacts.setAdapter(new FactsAdapter(facts));
    }

    /**
     * Shows one macro as "eaten/target g" and sets the same percentage on the label and the
     * circle; for example, 45 of 60 gives 75.
     */
    private void showMacro(float eaten, float target, TextView values, TextView proc, CircularProgressBar progress) {
        DecimalFormat df2 = H.getFloatDF2();
        int percent = percent(eaten, target);
        values.setText(df2.format(eaten) + "/" + df2.format(target) + " " + getString(R.string.txt_g));
        proc.setText(percent + "%");
        progress.setProgress(percent);
    }

    /**
     * Eaten over target, rounded; it passes 100 when over the target. A target of zero or less
     * gives 0.
     */
    private static int percent(float eaten, float target) {
        // For example, 2150 of 2000 gives 107.5, which rounds to 108.
        return target > 0 ? Math.round(eaten / target * 100) : 0;
    }

    /**
     * Shows each name-value pair in Android's two-line list item, with the name in text1 and the
     * value in text2; it keeps the list it is given.
     */
    private static class FactsAdapter extends RecyclerView.Adapter<FactsAdapter.ViewHolder> {
        private final ArrayList<String[]> mFacts;

        FactsAdapter(ArrayList<String[]> facts) {
            mFacts = facts;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(android.R.layout.simple_list_item_2, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Index 0 of each array is the name and index 1 is the value.
            holder.name.setText(mFacts.get(position)[0]);
            holder.value.setText(mFacts.get(position)[1]);
        }

        @Override
        public int getItemCount() {
            return mFacts.size();
        }

        /**
         * Keeps the two text views so binding does not search for them again.
         */
        static class ViewHolder extends RecyclerView.ViewHolder {
            TextView name;
            TextView value;

            ViewHolder(View itemView) {
                super(itemView);
                name = itemView.findViewById(android.R.id.text1);
                value = itemView.findViewById(android.R.id.text2);
            }
        }
    }
}
