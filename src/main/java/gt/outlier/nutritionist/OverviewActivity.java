/*
 * Builds a daily nutrition overview for the current user. It compares the macro goals of the
 * active meal plan with what was actually eaten, then shows the day count since the user's start
 * and weight progress. On each resume, updateActivityView refreshes mMealPlan, mMeals and
 * mSettings, and updateView reads those fields to fill the text views. updateView also adds two
 * achartengine pie views and feeds data to two MPAndroidChart pies through setDataChart1 and
 * setDataChart2; updatePieChart and updatePieChart2 then style and animate those charts. The
 * static mlayoutLl is set in onCreate and cleared in onDestroy.
 */
package gt.outlier.nutritionist;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ColorTemplate;

import gt.outlier.nutritionist.entity.Meal;
import gt.outlier.nutritionist.entity.MealPlan;
import gt.outlier.nutritionist.entity.MealPlanFromDay;
import gt.outlier.nutritionist.entity.User;
import gt.outlier.nutritionist.entity.UserSettings;
import gt.outlier.nutritionist.entity.UserWeight;
import gt.outlier.nutritionist.services.H;
import gt.outlier.nutritionist.services.WeightCheckerReceiver;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.achartengine.ChartFactory;
import org.achartengine.model.CategorySeries;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;

public class OverviewActivity extends ActionActivity implements View.OnClickListener, OnChartValueSelectedListener {

    /**
     * Grey palette used only for the placeholder slices drawn when all four chart values are zero.
     */
    public static final int[] VORDIP_COLORS = {
            Color.rgb(245,245,245),
            Color.rgb(219,219,219),
            Color.rgb(207,203,210),
            Color.rgb(233,233,233),
    };
    /**
     * Coloured palette used when at least one chart value is non-zero.
     */
    public static final int[] VORDIP_COLORSCHART2 = {
            Color.rgb(72,216,248),
            Color.rgb(197,140,241),
            Color.rgb(98,255,189),
            Color.rgb(47,205,138),
    };
    /**
     * Attached to every PieEntry through the float-and-Object constructor, so it becomes the
     * entry's data object rather than a slice label.
     */
    protected final String[] parties = new String[] {
            "Party A"
    };
    /**
     * pieChart shows actual intake and pieChart2 shows goal intake. Both are looked up with
     * findViewById in onCreate instead of being bound by ButterKnife.
     */
    PieChart pieChart,pieChart2;
    @BindView(R.id.txt_carbs_fiber_goal) TextView mFiberByGoal;
    @BindView(R.id.txt_netcarbs_goal) TextView mNetCarbsByGoal;
    @BindView(R.id.txt_carbs_fiber) TextView mFiber;
    @BindView(R.id.txt_netcarbs) TextView mNetCarbs;
    @BindView(R.id.txt_energy_actual) TextView mEnergyActual;
    @BindView(R.id.txt_energy_goal) TextView mEnergyGoal;
    @BindView(R.id.progress_proc) TextView mProgressProc;
    @BindView(R.id.progress_desc) TextView mProgressDesc;
    @BindView(R.id.count_days) TextView mCountDays;
    @BindView(R.id.user_weight) TextView mUserWeight;
    @BindView(R.id.user_body_goal) TextView mUserBodyGoal;
    @BindView(R.id.Progresspounds) ProgressBar mUserProgress;
    @BindView(R.id.txt_protein_actual) TextView mProteinActual;
    @BindView(R.id.txt_carbs_actual) TextView mCarbsActual;
    @BindView(R.id.txt_calories_actual) TextView mCaloriesActual;
    @BindView(R.id.txt_fat_actual) TextView mFatActual;
    @BindView(R.id.txt_protein_goal) TextView mProteinGoal;
    @BindView(R.id.txt_carbs_goal) TextView mCarbsGoal;
    @BindView(R.id.txt_calories_goal) TextView mCaloriesGoal;
    @BindView(R.id.txt_fat_goal) TextView mFatGoal;
    @BindView(R.id.titleTv) TextView mTitleTv;
    @BindView(R.id.actual_intake) FrameLayout mActualIntake;
    @BindView(R.id.goal_intake) FrameLayout mGoalIntake;
    /**
     * Cached across resumes and replaced only when the active plan for the current date has a
     * different id.
     */
    private MealPlan mMealPlan;
    private ArrayList<Meal> mMeals;
    private UserSettings mSettings;

    /**
     * Static, so it is shared by every instance of this activity; onDestroy clears it only if it
     * still points to this instance's layout.
     */
    public static LinearLayout mlayoutLl;

    /**
     * The layout must be inflated before ButterKnife binds fields and before the charts are looked
     * up. Chart data is not filled here but in onResume through updateActivityView.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.overview_activity);
        ButterKnife.bind(this);
        setSupportActionBar(initToolbar(19, ""));
        pieChart = (PieChart) findViewById(R.id.piechart);
        pieChart2 = (PieChart) findViewById(R.id.piechart2);
        mTitleTv.setText(getString(R.string.head_overview));
        mlayoutLl = (LinearLayout) findViewById(R.id.layoutLl);
        WeightCheckerReceiver.start(getApplicationContext());
        getSuperUser();
        getSelectTab("overview");
    }
    @Override public void onResume() {
        super.onResume();
        typeOnBack = "overview";
        // Runs on every resume, so the figures are recomputed each time the screen returns to the
        // foreground.
        updateActivityView();
    }
    /**
     * Sets mSettings and mMeals, which updateView reads. That is why updateView runs first, and
     * why the chart styling calls come after it and animate data that is already set.
     */
    @Override protected void updateActivityView() {
        User lUser = getUser(true);
        mSettings = lUser.getUserSettings();
        MealPlanFromDay mealPlanFromDay = MealPlanFromDay.findActiveByDate(lUser.get_id(), getTime());
        if(mMealPlan == null || !mMealPlan.get_id().equals(mealPlanFromDay.getMealPlanId())) {
            mMealPlan = mealPlanFromDay.getMealPlan();
        }
        // Recalculated on every call even when the cached plan is reused, so meal values reflect
        // the user and time at this moment.
        mMeals = mMealPlan.calculate(lUser, getTime());
        updateView();
        updatePieChart();
        updatePieChart2();
    }
    /**
     * Only configures appearance; the data comes from setDataChart1, called earlier from
     * updateView. The 1400 ms animateY restarts on every call, so the chart animates again on each
     * resume.
     */
    private void updatePieChart()
    {

        pieChart.setUsePercentValues(true);
        pieChart.getDescription().setEnabled(false);
        pieChart.setExtraOffsets(0, 0, 5, 5);
        pieChart.setDragDecelerationFrictionCoef(0.95f);
        pieChart.setDrawHoleEnabled(true);
        pieChart.setHoleColor(Color.WHITE);
        pieChart.setTransparentCircleColor(Color.WHITE);
        pieChart.setTransparentCircleAlpha(110);
        pieChart.setHoleRadius(58f);
        pieChart.setTransparentCircleRadius(61f);
        pieChart.setDrawCenterText(true);
        pieChart.setRotationAngle(0);
        pieChart.setRotationEnabled(true);
        pieChart.setHighlightPerTapEnabled(true);
        pieChart.setOnChartValueSelectedListener(this);
        pieChart.animateY(1400, Easing.EaseInOutQuad);
        Legend l = pieChart.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        l.setOrientation(Legend.LegendOrientation.VERTICAL);
        l.setDrawInside(false);
        l.setXEntrySpace(7f);
        l.setYEntrySpace(0f);
        l.setYOffset(0f);
        pieChart.setEntryLabelColor(Color.WHITE);
        pieChart.setEntryLabelTextSize(12f);
    }
    /**
     * updateView passes actual protein, fat, net carbs and fiber in that order, so the parameters
     * carbs, fiber, netcarbs and fat receive those values respectively.
     */
    private void setDataChart1(float carbs,float fiber,float netcarbs ,float fat) {
        ArrayList<PieEntry> yVals1 = new ArrayList<PieEntry>();
        // When every value is zero the chart would be empty, so fixed 10/20/30/40 placeholder
        // slices are used instead. With percent values on, they show as 10%, 20%, 30% and 40%.
        if(carbs == 0 && fiber == 0 && netcarbs == 0 && fat == 0){
            yVals1.add(new PieEntry(10, parties));
            yVals1.add(new PieEntry(20, parties));
            yVals1.add(new PieEntry(30,parties));
            yVals1.add(new PieEntry(40,parties));
        }else{
            yVals1.add(new PieEntry(carbs, parties));
            yVals1.add(new PieEntry(fiber, parties));
            yVals1.add(new PieEntry(netcarbs,parties));
            yVals1.add(new PieEntry(fat,parties));
        }

        // Selection shift is how far, in dp, a tapped slice moves outward.
        PieDataSet dataSet = new PieDataSet(yVals1, "");
        dataSet.setDrawIcons(false);
        dataSet.setSelectionShift(5f);
        // Four palette colours plus holo blue make five colours. The chart picks colours by entry
        // index, so the four entries take the four palette colours.
        if(carbs == 0 && fiber == 0 && netcarbs == 0 && fat == 0){
            ArrayList<Integer> colors = new ArrayList<Integer>();
            for (int c : VORDIP_COLORS)
                colors.add(c);
            colors.add(ColorTemplate.getHoloBlue());
            dataSet.setColors(colors);
        }else{
            ArrayList<Integer> colors = new ArrayList<Integer>();
            for (int c : VORDIP_COLORSCHART2)
                colors.add(c);
            colors.add(ColorTemplate.getHoloBlue());
            dataSet.setColors(colors);
        }
        PieData data = new PieData(dataSet);
        data.setValueFormatter(new PercentFormatter());
        // A text size of zero hides the percent labels the formatter would draw on each slice.
        data.setValueTextSize(0f);
        pieChart.setData(data);
        pieChart.setDrawMarkers(false);
        pieChart.getDescription().setEnabled(false);
        pieChart.getLegend().setEnabled(false);
        // Clears any slice highlighted before a previous resume, then invalidate redraws with the
        // new data.
        pieChart.highlightValues(null);
        pieChart.invalidate();
    }
    /**
     * Tapping a slice does nothing beyond the chart's own highlight.
     */
    @Override public void onValueSelected(Entry e, Highlight h) {

    }
    @Override public void onNothingSelected() {

    }
    /**
     * Same styling as updatePieChart, applied to the goal chart after setDataChart2 has set its
     * data.
     */
    private void updatePieChart2()
    {

        pieChart2.setUsePercentValues(true);
        pieChart2.getDescription().setEnabled(false);
        pieChart2.setExtraOffsets(0, 0, 5, 5);
        pieChart2.setDragDecelerationFrictionCoef(0.95f);
        pieChart2.setDrawHoleEnabled(true);
        pieChart2.setHoleColor(Color.WHITE);
        pieChart2.setTransparentCircleColor(Color.WHITE);
        pieChart2.setTransparentCircleAlpha(110);
        pieChart2.setHoleRadius(58f);
        pieChart2.setTransparentCircleRadius(61f);
        pieChart2.setDrawCenterText(true);
        pieChart2.setRotationAngle(0);
        pieChart2.setRotationEnabled(true);
        pieChart2.setHighlightPerTapEnabled(true);
        pieChart2.setOnChartValueSelectedListener(this);
        pieChart2.animateY(1400, Easing.EaseInOutQuad);
        Legend l = pieChart2.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        l.setOrientation(Legend.LegendOrientation.VERTICAL);
        l.setDrawInside(false);
        l.setXEntrySpace(7f);
        l.setYEntrySpace(0f);
        l.setYOffset(0f);
        pieChart2.setEntryLabelColor(Color.WHITE);
        pieChart2.setEntryLabelTextSize(12f);
    }
    /**
     * Receives goal protein, fat, net carbs and fiber in that order. The all-zero placeholder here
     * is 10/20/10/10, which shows as 20%, 40%, 20% and 20%.
     */
    private void setDataChart2(float carbs,float fiber,float netcarbs,float fat) {
        ArrayList<PieEntry> yVals1 = new ArrayList<PieEntry>();
        if(carbs == 0 && fiber == 0 && netcarbs == 0 && fat == 0){
            yVals1.add(new PieEntry(10, parties));
            yVals1.add(new PieEntry(20, parties));
            yVals1.add(new PieEntry(10, parties));
            yVals1.add(new PieEntry(10, parties));
        }else{
            yVals1.add(new PieEntry(carbs, parties));
            yVals1.add(new PieEntry(fiber, parties));
            yVals1.add(new PieEntry(netcarbs, parties));
            yVals1.add(new PieEntry(fat, parties));
        }
        PieDataSet dataSet = new PieDataSet(yVals1, "");
        dataSet.setDrawIcons(false);
        dataSet.setSelectionShift(5f);
        if(carbs == 0 && fiber == 0 && netcarbs == 0 && fat == 0){
            ArrayList<Integer> colors = new ArrayList<Integer>();
            for (int c : VORDIP_COLORS)
                colors.add(c);
            colors.add(ColorTemplate.getHoloBlue());
            dataSet.setColors(colors);
        }else{
            ArrayList<Integer> colors = new ArrayList<Integer>();
            for (int c : VORDIP_COLORSCHART2)
                colors.add(c);
            colors.add(ColorTemplate.getHoloBlue());
            dataSet.setColors(colors);
        }
        PieData data = new PieData(dataSet);
        data.setValueFormatter(new PercentFormatter());
        data.setValueTextSize(0f);
        pieChart2.setData(data);
        pieChart2.setDrawMarkers(false);
        pieChart2.getDescription().setEnabled(false);
        pieChart2.getLegend().setEnabled(false);
        pieChart2.highlightValues(null);
        pieChart2.invalidate();

    }

    @Override public void onClick(View v) {
    }

    /**
     * Clearing both frames first stops repeated resumes from stacking one chart view on top of
     * another.
     */
    private void updateView() {
        mActualIntake.removeAllViews();
        mGoalIntake.removeAllViews();

        int mealsCount = mMeals.size();
        float protein_goal = 0, carbs_goal = 0, calories_goal = 0, fat_goal = 0, actual_protein = 0, calories = 0, fiber_goal = 0, actual_carbs = 0, actual_fats = 0, actual_fiber = 0, net_carbs_goal = 0, actual_net_carbs = 0;
        // Goal sums come from each meal's adjusted values, while actual sums come from the foods
        // eaten in that meal.
        for (int i = 0; i < mealsCount; i++) {
            Meal meal = mMeals.get(i);
            Meal.MealValue adjustValue = meal.getAdjustValue();

            calories_goal += adjustValue.calories;
            protein_goal += adjustValue.protein;
            carbs_goal += adjustValue.carbs;
            fiber_goal += adjustValue.fiber;
            fat_goal += adjustValue.fat;

            actual_protein += meal.getTotalProtein();
            actual_carbs += meal.getTotalCarbs();
            actual_fiber += meal.getTotalDietaryFiber();
            actual_fats += meal.getTotalFats();

        }

        // Calories are computed from this raw difference, which can be negative: carbs 30 g and
        // fiber 40 g give -10. The clamp for display is applied only afterwards.
        actual_net_carbs = actual_carbs - actual_fiber;

        calories = H.calculateCaloriesNew(actual_fats, actual_net_carbs, actual_protein, actual_fiber);

        // Net carb goal is carbs minus fiber, unless fiber exceeds carbs, in which case the carbs
        // figure itself is shown. For example, goals of 200 carbs and 30 fiber give 170, while 20
        // carbs and 30 fiber give 20.
        net_carbs_goal = carbs_goal < fiber_goal ? carbs_goal : carbs_goal - fiber_goal;
        // Same rule for actual intake: carbs 30 g and fiber 40 g display as 30, not -10.
        actual_net_carbs = actual_carbs < actual_fiber ? actual_carbs : actual_net_carbs;
        DecimalFormat intDF = H.getIntDF();
        mProteinActual.setText(intDF.format(actual_protein) + " " + getString(R.string.txt_g));
        mCarbsActual.setText(intDF.format(actual_carbs) + " " + getString(R.string.txt_g));
        mFiber.setText(intDF.format(actual_fiber) + " " + getString(R.string.txt_g));
        mNetCarbs.setText(intDF.format(actual_net_carbs) + " " + getString(R.string.txt_g));
        mFatActual.setText(intDF.format(actual_fats) + " " + getString(R.string.txt_g));

        mProteinGoal.setText(intDF.format(protein_goal) + " " + getString(R.string.txt_g));
        mCarbsGoal.setText(intDF.format(carbs_goal) + " " + getString(R.string.txt_g));
        mFiberByGoal.setText(intDF.format(fiber_goal) + " " + getString(R.string.txt_g));
        mNetCarbsByGoal.setText(intDF.format(net_carbs_goal) + " " + getString(R.string.txt_g));
        mFatGoal.setText(intDF.format(fat_goal) + " " + getString(R.string.txt_g));

        // An energy unit of 1 selects joules; any other value shows calories. The goal energy is
        // summed from meals, while the actual energy is derived from the macros.
        if (mSettings.getEnergyUnit().intValue() != 1) {
            mEnergyActual.setText(R.string.txt_calories);
            mEnergyGoal.setText(R.string.txt_calories);
            mCaloriesActual.setText("Calories " + intDF.format(calories));
            mCaloriesGoal.setText("Calories " + intDF.format(calories_goal));
        } else {
            mEnergyActual.setText(R.string.txt_joules);
            mEnergyGoal.setText(R.string.txt_joules);
            mCaloriesActual.setText(getString(R.string.txt_joules) + " " + intDF.format(H.caloriesToJoul(calories)));
            mCaloriesGoal.setText(getString(R.string.txt_joules) + " " + intDF.format(H.caloriesToJoul(calories_goal)));
        }
        // The goal pie is always drawn, even when the user has eaten nothing.
        mGoalIntake.addView(
            drawGraph(protein_goal, fat_goal, net_carbs_goal, fiber_goal)
        );
        setDataChart2(protein_goal, fat_goal, net_carbs_goal, fiber_goal);
        // Without enough intake data an empty padded image takes the chart's place
        if(calories < 1){
            // Converts 40 dp to pixels, with +0.5 rounding before the cast; for example, at
            // density 2.0 this gives 80.5, truncated to 80 px. The ImageView is given no image.
            int padding_in_dp = 40;
            final float scale = getResources().getDisplayMetrics().density;
            int padding_in_px = (int) (padding_in_dp * scale + 0.5f);
            ImageView graph = new ImageView(this);
            graph.setScaleType(ImageView.ScaleType.FIT_CENTER);
            graph.setPadding(padding_in_px, 0, padding_in_px, 0);
            graph.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mActualIntake.addView(graph);
        }else{
            mActualIntake.addView(
                    drawGraph(actual_protein, actual_fats, actual_net_carbs, actual_fiber)
            );
            // Removes any padding so the actual-intake pie fills its frame.
            mActualIntake.setPadding(0, 0, 0, 0);
        }
        // Called in both branches, so the MPAndroidChart pie gets the placeholder slices when all
        // values are zero.
        setDataChart1(actual_protein, actual_fats, actual_net_carbs, actual_fiber);
        String[] goals = getResources().getStringArray(R.array.body_goal);
        // Body goal values start at 1 while array indexes start at 0, so goal 1 maps to element 0.
        mUserBodyGoal.setText(goals[getCurrentUser().getBodyGoal() - 1]);
        // Days since the user's start date, counting the start day itself
        Calendar startTime = getCurrentUser().getTimeStampAsCalendar();
        // Truncating to midnight keeps the time of day of the start date out of the difference.
        startTime.set(Calendar.HOUR_OF_DAY, 0);
        startTime.set(Calendar.MINUTE, 0);
        startTime.set(Calendar.SECOND, 0);
        startTime.set(Calendar.MILLISECOND, 0);
        // abs makes the count independent of argument order, and the increment counts the start
        // day, so a start date of today shows 1.
        int days_count = Math.abs(H.daysBetween(startTime, getTime()));
        days_count++;
        mCountDays.setText(String.valueOf(days_count));
        // Looks up the weight logged for the current date; without one, the progress widgets are
        // reset to 0% and dashes.
        UserWeight userWeight = UserWeight.findByUserDate(getCurrentUser().get_id(), getTime());
        if(userWeight != null) {
            mUserWeight.setText(userWeight.weightToUnitString(mSettings.getWeightUnit()));
            // lossGoal holds the current weight and lossWeight holds the desired weight. diff is
            // their absolute gap, used as the 100% span.
            float lossGoal = getCurrentUser().getCurrentWeight();
            float lossWeight = getCurrentUser().getDesiredWeight();
            float diff = lossGoal - lossWeight, progressResult, progressRealResult;
            if (diff < 0)
                diff = -diff;
            String status;
            progressResult = (userWeight.getWeightInLBS() - lossGoal);
            // When current and desired weight are equal, diff is zero. Progress is then the logged
            // weight as a percentage of the desired weight; for example, 180 logged against 180
            // desired gives 100.
            if (lossGoal - lossWeight == 0) {
                progressResult = (userWeight.getWeightInLBS() / lossWeight) * 100;
                status = userWeight.getWeightInLBS() - lossGoal > 0 ? getString(R.string.txt_gained) : getString(R.string.txt_lost);
            } else {
                // Progress is the change relative to the gap. For example, current 200, desired
                // 180 and logged 190 give (190-200)/20*100 = -50, and the status is "lost".
                progressResult = (progressResult / diff) * 100;
                status = (userWeight.getWeightInLBS() - lossGoal) > 0 ? getString(R.string.txt_gained) : getString(R.string.txt_lost);
                // With no change at all, the status follows the body goal: 1 gives gained, 2 gives
                // lost, and any other goal keeps lost.
                if ((userWeight.getWeightInLBS() - lossGoal) == 0) {
                    switch (getCurrentUser().getBodyGoal()) {
                        case 1:
                            status = getString(R.string.txt_gained);
                            break;
                        case 2:
                            status = getString(R.string.txt_lost);
                            break;
                    }
                }
            }
            // The cast truncates toward zero and abs drops the sign, so -50.7 becomes 50.
            // ProgressBar clamps values above its maximum.
            int progress = Math.abs((int) progressResult);
            mUserProgress.setProgress(progress);
            // The unsigned weight change, in the user's unit, is what the description text shows.
            progressRealResult = (userWeight.getWeightInLBS() - lossGoal);
            if (progressRealResult < 0)
                progressRealResult = -progressRealResult;
            mProgressProc.setText(intDF.format(progress) + "%");
            // Unit 1 converts the change to kilograms. The plural form is chosen only when the
            // shown amount exceeds 1, so 0.5 and exactly 1 both use the singular.
            String unitDesc = getCurrentUser().isUnit(1) ? (H.LBSToKg(progressRealResult) > 1 ? getString(R.string.txt_kgs) : getString(R.string.txt_kg)) : getString((progressRealResult > 1) ? R.string.txt_pounds : R.string.txt_pound);
            mProgressDesc.setText(intDF.format(getCurrentUser().isUnit(1) ? H.LBSToKg(progressRealResult) : progressRealResult) + " " + unitDesc + " " + status);
        } else {
            mUserProgress.setProgress(0);
            mProgressProc.setText("0%");
            mProgressDesc.setText("-");
            mUserWeight.setText("-");
        }
    }

    /**
     * Builds an achartengine pie in protein, fat, carbs, fiber order. The value at each index gets
     * the colour at the same index in colors, because one series renderer is added per colour in
     * that order.
     */
    public View drawGraph(Float cp, Float cf, Float cc, Float cfb) {
        double value[] = {cp, cf, cc, cfb};
        int colors[] = {getResources().getColor(R.color.protein), getResources().getColor(R.color.fat), getResources().getColor(R.color.carbs), getResources().getColor(R.color.fiber)};
        DefaultRenderer renderer = new DefaultRenderer();
        SimpleSeriesRenderer r;
        for (int color : colors) {
            r = new SimpleSeriesRenderer();
            r.setColor(color);
            renderer.addSeriesRenderer(r);
        }
        // Legend, labels, zoom and pan are all turned off, so the view acts as a static ring of
        // colours.
        renderer.setShowLegend(false);
        renderer.setZoomEnabled(false);
        renderer.setPanEnabled(false);
        renderer.setShowLabels(false);
        CategorySeries series = new CategorySeries("");
        // value always has four elements, so each branch adds its labelled category exactly once.
        for (int i = 0; i < value.length; i++) {
            if(i == 0) {
                series.add(getString(R.string.txt_protein), value[i]);
            }
            else if(i == 1)
            {
                series.add(getString(R.string.txt_fat), value[i]);
            }
            else if(i == 2){
                series.add(getString(R.string.txt_carbs), value[i]);
            }
            else if(i == 3){
                series.add(getString(R.string.txt_fiber), value[i]);
            }
        }
        return ChartFactory.getPieChartView(getApplicationContext(), series, renderer);
    }
    /**
     * finish runs after the default back handling.
     */
    @Override public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
    @Override protected void onDestroy() {
        // The identity check means an older instance destroyed after a newer one was created
        // leaves the newer instance's static reference in place.
        if (mlayoutLl == findViewById(R.id.layoutLl))
            mlayoutLl = null;
        super.onDestroy();
    }
}
