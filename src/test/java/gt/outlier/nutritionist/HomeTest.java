/*
 * Robolectric tests of the home dashboard, the drawer's overview screen and the back-to-exit rule,
 * each starting from a user that AppRun.signUp has just created. The helpers write the same rows
 * the food, weight and settings screens would store (FoodsForMeal, UserWeight, UserSettings). The
 * tests then build a fresh HomeActivity or OverviewActivity so the views are drawn from those
 * rows, and read the results back from text views and chart data sets. A screen a tap opens is
 * checked only through the intent the activity shadow records; that screen is never run.
 */
package gt.outlier.nutritionist;

import static gt.outlier.nutritionist.AppRun.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;

import org.achartengine.GraphicalView;
import org.achartengine.model.CategorySeries;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;
import java.util.List;

import gt.outlier.nutritionist.entity.FoodsForMeal;
import gt.outlier.nutritionist.entity.Meal;
import gt.outlier.nutritionist.entity.User;
import gt.outlier.nutritionist.entity.UserSettings;
import gt.outlier.nutritionist.entity.UserWeight;
import gt.outlier.nutritionist.services.H;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /** J14: the cards show the energy budget, per-meal progress and recent weights; each opens its screen. */
    @Test
    public void dashboardCardsShowTheDayAndOpenTheirScreens() throws Exception {
        HomeActivity home = AppRun.signUp("Ann");
        // Before anything is eaten, the remaining value is the whole day's budget, so the expected
        // values below are derived from it.
        float budget = Float.parseFloat(text(home, R.id.remain_value));
        Meal meal = home.getMeals().get(0);
        // Thirty grams of protein, forty of carbs and ten of fat give the 370 expected below, as
        // 4·30 + 4·40 + 9·10 = 370.
        eat(home, meal, 30, 40, 10, 0);

        // A new Home is built so its cards are drawn from the food row just saved.
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals("370", text(home, R.id.consum_value));
        assertEquals(H.getFloatDF2().format(budget - 370), text(home, R.id.remain_value));
        // This is the share of the day's budget eaten, rounded to a whole percent; a 1850 budget,
        // for example, gives 370 / 1850 = 20%.
        assertEquals(Math.round(370 / budget * 100) + "%", text(home, R.id.trackTv));
        View row = trackerRow(home, meal.getMealName());
        // 100 * 370 is an int, and dividing it by the float calorie target gives a float, so
        // Math.round rounds it rather than truncating it.
        assertEquals(Math.round(100 * 370 / meal.getAdjustValue().calories) + "%", text(row, R.id.calories_proc));
        assertEquals(Math.round(100 * 30 / meal.getAdjustValue().protein) + "%", text(row, R.id.protein_proc));
        // Nothing was logged in the second meal, so its row must show 0% rather than be left out.
        assertEquals("0%", text(trackerRow(home, home.getMeals().get(1).getMealName()), R.id.calories_proc));
        // The only weight so far is the one sign-up stores, which is plotted as 180.
        assertEquals(180f, bars(home)[0], 0.01f);

        // opened() consumes each recorded start, so every call sees only the intent its own tap
        // produced.
        assertEquals(MealPlanActivity.class.getName(), opened(home, R.id.card_total));
        assertEquals(MealTrackerActivity.class.getName(), opened(home, R.id.card_tracker));
        assertEquals(WeightActivity.class.getName(), opened(home, R.id.card_weight));
    }

    /** J14: Home made again, as on a rotation, shows one of each card. */
    @Test
    public void recreatedHomeKeepsOneOfEachCard() throws Exception {
        AppRun.signUp("Ann");
        // setup() runs the activity through create, start and resume, and recreate() then destroys
        // and rebuilds it as a configuration change would.
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        home.recreate();
        // Each card container must hold exactly one child after the rebuild; if the fragments were
        // added again on top of the restored ones, the count would be 2.
        for (int card : new int[]{R.id.total_fragment, R.id.weight_fragment, R.id.tracker_fragment})
            assertEquals(1, ((ViewGroup) home.get().findViewById(card)).getChildCount());
    }

    /** J3: the plan's daily fiber, 1.4% of its calories, is split over the meals like the other totals. */
    @Test
    public void dailyFiberIsSplitOverTheMeals() throws Exception {
        HomeActivity home = AppRun.signUp("Ann");
        float calories = 0, fiber = 0;
        for (Meal meal : home.getMeals()) {
            calories += meal.getCalories();
            fiber += meal.getFiber();
        }
        // The 0.5 g tolerance allows for rounding each meal's share of the fiber.
        assertEquals(calories * 0.014f, fiber, 0.5f);
    }

    /** J15: the drawer's overview row shows eaten against goal macros in the charts, and the weight progress. */
    @Test
    public void overviewShowsEatenAgainstGoalAndWeightProgress() throws Exception {
        HomeActivity home = AppRun.signUp("Ann");
        // The 5 g of fiber is part of the 40 g of carbs, which is why the charts below show carbs
        // as 35.
        eat(home, home.getMeals().get(0), 30, 40, 10, 5);
        // This overwrites the weight sign-up stored for today; with the 180 shown on Home, it is
        // what the 50% and "5 pounds lost" expected below rest on.
        setTodayWeight(home, 175f);
        float protein = 0, fat = 0, carbs = 0, fiber = 0;
        for (Meal meal : home.getMeals()) {
            protein += meal.getAdjustValue().protein;
            fat += meal.getAdjustValue().fat;
            carbs += meal.getAdjustValue().carbs;
            fiber += meal.getAdjustValue().fiber;
        }

        home.findViewById(R.id.overviewLl).performClick();
        // The drawer row starts the overview only after a delay, so the looper is run 300 ms
        // forward until the start is recorded.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        OverviewActivity overview = Robolectric.buildActivity(OverviewActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();

        // Slice order is protein, fat, carbs minus fiber, fiber: 30, 10, 40 − 5 = 35, 5.
        assertArrayEquals(new float[]{30, 10, 35, 5}, slices(overview, R.id.piechart), 0.01f);
        // The goal pie follows the same order, built from the adjusted targets summed over every
        // meal.
        assertArrayEquals(new float[]{protein, fat, carbs - fiber, fiber}, slices(overview, R.id.piechart2), 0.01f);
        // The achartengine view inside actual_intake carries the same eaten figures, and its index
        // 2 is the net carbs.
        CategorySeries eaten = ((org.achartengine.chart.PieChart) ((GraphicalView) ((ViewGroup) overview.findViewById(R.id.actual_intake)).getChildAt(0)).getChart()).getDataset();
        assertEquals(35, eaten.getValue(2), 0.01);
        assertEquals("30 g", text(overview, R.id.txt_protein_actual));
        assertEquals(H.getIntDF().format(protein) + " g", text(overview, R.id.txt_protein_goal));
        // The weight is shown to two decimals with its unit, in pounds here because the unit has
        // not been changed.
        assertEquals("175.00 lbs", text(overview, R.id.user_weight));
        assertEquals("50%", text(overview, R.id.progress_proc));
        assertEquals("5 pounds lost", text(overview, R.id.progress_desc));
    }

    /** J16: one back on Home only warns; a second within two seconds leaves the app. */
    @Test
    public void backTwiceOnHomeLeavesTheApp() throws Exception {
        HomeActivity home = AppRun.signUp("Ann");
        // The first press only shows the toast and must not finish the activity.
        home.onBackPressed();
        assertFalse(home.isFinishing());
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        // Waiting 2100 ms lets the two-second window run out, so the next press counts as a first
        // press again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        home.onBackPressed();
        assertFalse(home.isFinishing());
        // This press comes within two seconds of the one before it, so the activity finishes.
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    /** The weight card plots the five newest weights, oldest first, in the user's unit. */
    @Test
    public void weightCardPlotsFiveNewestWeightsInKg() throws Exception {
        HomeActivity home = AppRun.signUp("Ann");
        float[] lbs = {200, 195, 190, 185, 175};
        // The loop stores days −6 to −2 with 200, 195, 190, 185 and 175. With today's 180 from
        // sign-up there are six weights, and the oldest, 200, must be dropped.
        for (int i = 0; i < lbs.length; i++) addWeight(home, -6 + i, lbs[i]);
        // The weights are stored in pounds and kg is chosen only afterwards, so the conversion
        // must happen when the card is drawn.
        useKg(home);

        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The newest five weights, oldest first, end with today's 180, each converted with the
        // same H.LBSToKg the app uses.
        float[] kg = {H.LBSToKg(195), H.LBSToKg(190), H.LBSToKg(185), H.LBSToKg(175), H.LBSToKg(180)};
        assertArrayEquals(kg, bars(home), 0.01f);
        String[] labels = ((IndexAxisValueFormatter) ((BarChart) home.findViewById(R.id.Bar_Chart)).getXAxis().getValueFormatter()).getValues();
        // The last axis label must be the date string of today's weight row, which proves the
        // newest weight comes last.
        assertEquals(UserWeight.findByUserDate(home.getUser(true).get_id(), H.calendar()).dateToString(), labels[4]);
    }

    /** A kg user's weight change on the overview is told in kg, not in pounds. */
    @Test
    public void overviewTellsWeightChangeInKgForKgUsers() throws Exception {
        HomeActivity home = AppRun.signUp("Ann");
        setTodayWeight(home, 170f);
        useKg(home);
        OverviewActivity overview = Robolectric.buildActivity(OverviewActivity.class).setup().get();
        // 170 lb shown in kg is 77.11, to two decimals.
        assertEquals("77.11 kg", text(overview, R.id.user_weight));
        // The 10 lb drop from 180 is about 4.54 kg, which appears as a whole 5 with the kg unit.
        assertEquals("5 kg lost", text(overview, R.id.progress_desc));
    }

    // ---- helpers

    /** A food logged today in the meal, as the food screens store it. */
    static void eat(BaseActivity screen, Meal meal, float protein, float carbs, float fat, float fiber) {
        FoodsForMeal food = new FoodsForMeal(screen);
        // The food is dated from the screen's own time, so it falls on the day Home reads.
        food.setDate(screen.getTime().getTimeInMillis());
        food.setMealId(meal.get_id());
        food.setUserId(screen.getUser(true).get_id());
        // With a quantity of 1, the macros set below count exactly once toward the totals.
        food.setQuantity(1f);
        food.setProtein(protein);
        food.setCarbs(carbs);
        food.setFat(fat);
        food.setDietaryFiber(fiber);
        // Calories come from the same H.calculateCalories the assertions use, so the expected and
        // shown energy agree.
        food.setCalories(H.calculateCalories(fat, carbs, protein));
        food.save();
    }

    static void setTodayWeight(BaseActivity screen, float lbs) {
        // This finds the existing row for today and overwrites it, so no second weight is added
        // for the same date.
        UserWeight weight = UserWeight.findByUserDate(screen.getUser(true).get_id(), H.calendar());
        weight.setWeightInLBS(lbs);
        weight.save();
    }

    static void addWeight(BaseActivity screen, int daysFromToday, float lbs) {
        Calendar day = H.calendar();
        // A negative number of days moves the date into the past; −2, for example, is two days
        // before today.
        day.add(Calendar.DATE, daysFromToday);
        UserWeight weight = new UserWeight(screen);
        weight.setUserId(screen.getUser(true).get_id());
        weight.setWeightInLBS(lbs);
        weight.setDate(day);
        weight.save();
    }

    /** What the settings screen stores when the user picks kilograms. */
    static void useKg(BaseActivity screen) {
        User user = screen.getUser(true);
        UserSettings settings = user.getUserSettings();
        // A weight unit of 1 stands for kilograms here, the value the settings screen writes for
        // that choice.
        settings.setWeightUnit(1);
        settings.save();
    }

    /**
     * The meal rows are searched by their visible name, so the match does not depend on row order.
     * If no row matches, the AssertionError fails the test and names the meal.
     */
    static View trackerRow(Activity home, String mealName) {
        ViewGroup block = home.findViewById(R.id.meal_plan_block);
        for (int i = 0; i < block.getChildCount(); i++) {
            if (text(block.getChildAt(i), R.id.meal_name).equals(mealName)) return block.getChildAt(i);
        }
        throw new AssertionError("no tracker row for " + mealName);
    }

    static float[] bars(Activity a) {
        // Only the first data set is read, and its y values are returned in entry order, which is
        // left to right on the chart.
        List<? extends Entry> entries = ((BarChart) a.findViewById(R.id.Bar_Chart)).getData().getDataSetByIndex(0).getValues();
        float[] y = new float[entries.size()];
        for (int i = 0; i < y.length; i++) y[i] = entries.get(i).getY();
        return y;
    }

    static float[] slices(Activity a, int chartId) {
        // This reads the first data set's values in slice order, the same way as bars().
        List<? extends Entry> entries = ((PieChart) a.findViewById(chartId)).getData().getDataSetByIndex(0).getValues();
        float[] y = new float[entries.size()];
        for (int i = 0; i < y.length; i++) y[i] = entries.get(i).getY();
        return y;
    }

    static String opened(Activity home, int cardId) {
        // The tap's start is read back from the shadow, which also removes it from the queue of
        // started intents.
        home.findViewById(cardId).performClick();
        return shadowOf(home).getNextStartedActivity().getComponent().getClassName();
    }
}
