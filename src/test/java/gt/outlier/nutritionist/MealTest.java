/*
 * Robolectric tests of the meal tracker, the meal plan screen, custom and imported plans,
 * recommendations, and the alarm-driven reminders with the Home cards they lead to. Each test
 * begins with AppRun.signUp and reaches screens the way a user would. next() builds each started
 * screen from the intent that its caller's shadow recorded and stores the controller in the shared
 * CONTROLLERS map, which resume() reads later. Foods are logged as AddToMeal builds them,
 * subscriptions come from a promo code registered on AppRun's server, and alarms are fired by
 * sending the PendingIntent the app scheduled.
 */
package gt.outlier.nutritionist;

import static gt.outlier.nutritionist.AppRun.field;
import static gt.outlier.nutritionist.AppRun.idle;
import static gt.outlier.nutritionist.AppRun.idleFor;
import static gt.outlier.nutritionist.AppRun.menu;
import static gt.outlier.nutritionist.AppRun.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.ArrayList;
import java.util.Calendar;

import gt.outlier.nutritionist.AppRun.ForResult;
import gt.outlier.nutritionist.entity.AddToMeal;
import gt.outlier.nutritionist.entity.CustomPlan;
import gt.outlier.nutritionist.entity.FoodsForMeal;
import gt.outlier.nutritionist.entity.Meal;
import gt.outlier.nutritionist.entity.MealPlan;
import gt.outlier.nutritionist.entity.MealPlanForDay;
import gt.outlier.nutritionist.entity.User;
import gt.outlier.nutritionist.entity.UserActivity;
import gt.outlier.nutritionist.entity.UserRoleLinker;
import gt.outlier.nutritionist.entity.UserWeight;
import gt.outlier.nutritionist.services.CheckerReceiver;
import gt.outlier.nutritionist.services.CheckerService;
import gt.outlier.nutritionist.services.LogFoodDialog;
import gt.outlier.nutritionist.services.Session;
import gt.outlier.nutritionist.services.WeightCheckerReceiver;

/**
 * The h2000dp qualifier makes the screen 2000 dp tall, so the lists lay out enough rows for
 * getChildAt(1) and later rows to exist.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class MealTest {
    /**
     * These are food ids passed to AddToMeal.buildByFoodItem; their rows are later found by the
     * names "Bananas" and "Blueberries".
     */
    static final int BANANA = 7864266;
    static final int BLUEBERRIES = 7864273;

    /** J24: on the tracker a ticked food is copied into another meal, then all of the first meal is deleted; the totals tab counts what is left. */
    @Test
    public void trackerCopiesPastesSelectsAllAndDeletes() throws Exception {
        HomeActivity home = AppRun.signUp("Ann");
        Meal first = home.getMeals().get(0);
        Meal second = home.getMeals().get(1);
        // The banana is dated from Home's time, so it lands on the day the tracker shows.
        FoodsForMeal banana = log(home, BANANA, first.get_id(), home.getTime());
        MealTrackerActivity tracker = open(home, R.id.card_tracker, MealTrackerActivity.class);
        RecyclerView meals = tracker.findViewById(R.id.mealTrackerRv);

        RecyclerView foods = meals.getChildAt(0).findViewById(R.id.childMealRv);
        // The food must be ticked first, because copy acts on the ticked foods of the meal.
        foods.getChildAt(0).findViewById(R.id.food_selector).performClick();
        menu(meals.getChildAt(0), R.id.btn_copy);
        // Paste goes through the second meal's card menu, which gives that meal one food while the
        // first keeps its own.
        menu(meals.getChildAt(1), R.id.btn_past);
        assertEquals(1, eaten(home, second).size());
        // Select-all followed by delete clears every food of the first meal, including the banana.
        menu(meals.getChildAt(0), R.id.btn_select_all);
        menu(meals.getChildAt(0), R.id.btn_delete);
        assertEquals(0, eaten(home, first).size());

        ((ViewPager) tracker.findViewById(R.id.activity_pager)).setCurrentItem(1);
        // Idling lets the totals page bind its views after the pager moves to it.
        idle();
        // what is left is the pasted copy, counted as much as the banana it was copied from
        String energy = gt.outlier.nutritionist.services.H.getFloatDF2().format(
                gt.outlier.nutritionist.services.H.calculateCalories(banana.fat(), banana.carbs(), banana.protein()));
        // The one row left is the pasted copy, so the consumed energy must equal the banana's
        // calories from the same H.calculateCalories.
        assertEquals(energy, text(tracker, R.id.consum_value));
    }

    /** J25: a subscriber sets today's activity to a high day on the meal plan, then takes it back with undo. */
    @Test
    public void mealPlanSetsTodaysActivityWithUndo() throws Exception {
        HomeActivity home = AppRun.signUp("Ann");
        subscribe("J25-CODE");
        MealPlanActivity plan = open(home, R.id.card_total, MealPlanActivity.class);
        int userId = home.getUser(true).get_id();
        // A fresh user's activity for today is 1, and the undo below must return it to that value.
        assertEquals(1, (int) UserActivity.findByUserId(userId, plan.getTime()).getActivityForDay());

        // The button on pager page 2 sets today's activity to 2, as the assertion after it
        // expects.
        page(plan, 2).findViewById(R.id.btn_activate).performClick();
        idle();
        assertEquals(2, (int) UserActivity.findByUserId(userId, plan.getTime()).getActivityForDay());
        // The snackbar's undo action restores the previous activity value.
        plan.findViewById(R.id.snackbar_action).performClick();
        idle();
        assertEquals(1, (int) UserActivity.findByUserId(userId, plan.getTime()).getActivityForDay());
    }

    /** J25: without a subscription the activity stays and the upsell is offered. */
    @Test
    public void settingTodaysActivityNeedsASubscription() throws Exception {
        HomeActivity home = AppRun.signUp("Ann");
        MealPlanActivity plan = open(home, R.id.card_total, MealPlanActivity.class);
        page(plan, 2).findViewById(R.id.btn_activate).performClick();
        idle();
        // Without a subscription the button only shows the upsell dialog, and the activity value
        // stays at 1.
        assertEquals(plan.getString(R.string.txt_upgrade_subscription_feature),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(1, (int) UserActivity.findByUserId(home.getUser(true).get_id(), plan.getTime()).getActivityForDay());
    }

    /** J26: drawer "import plan" -> plans -> create -> a meal with its macros -> the plan is saved and listed. */
    @Test
    public void customPlanIsBuiltMealByMealAndSaved() throws Exception {
        HomeActivity home = AppRun.signUp("Ann");
        CustomPlanActivity plans = plans(home);
        MealPlan plan = createPlan(plans, "Lean week", "Leg day");
        // The plan has a single day row, holding the one meal that createPlan added.
        assertEquals(1, plan.getMealPlanForDay(true).size());
        Meal meal = plan.getMealPlanForDay(false).get(0).getMeal();
        assertEquals("Breakfast", meal.getMealName());
        // The meal's protein is the 30 typed into the add-meal screen.
        assertEquals(30f, meal.protein(), 0.01);
        // The list is paused and resumed so it reloads its plans; describe must then show the new
        // name in quotes.
        resume(plans);
        assertTrue(AppRun.describe(plans).contains("\"Lean week\""));
    }

    /** CustomPlanEditActivity: an existing plan keeps its day names when it is opened and saved again. */
    @Test
    public void reopenedPlanKeepsItsDayNames() throws Exception {
        HomeActivity home = AppRun.signUp("Ann");
        CustomPlanActivity plans = plans(home);
        MealPlan plan = createPlan(plans, "Lean week", "Leg day");
        CustomPlanEditActivity edit = reopen(plans, plan);
        // The saved day name is loaded back into the day field when the plan is reopened.
        assertEquals("Leg day", field(edit, R.id.edit_day_name).getText().toString());
        // Saving without touching the field must write the same day name again.
        shadowOf(edit).clickMenuItem(R.id.btn_save);
        assertEquals("Leg day", MealPlan.findById(plan.get_id()).getMealPlanForDay(true).get(0).getDayName());
    }

    /** CustomPlanEditActivity: a copied meal deleted before the paste is left out of it. */
    @Test
    public void pasteSkipsACopiedMealThatWasDeleted() throws Exception {
        HomeActivity home = AppRun.signUp("Ann");
        CustomPlanActivity plans = plans(home);
        MealPlan plan = createPlan(plans, "Lean week", "Leg day");
        CustomPlanEditActivity edit = reopen(plans, plan);
        // The decor view is used as the root so the menu helper can find the buttons of the meal
        // card.
        View root = edit.getWindow().getDecorView();
        root.findViewById(R.id.meal_selector).performClick();
        // The meal is ticked and copied, then ticked again and deleted, so the paste that follows
        // has a copy of a meal that no longer exists.
        menu(root, R.id.btn_copy);
        root.findViewById(R.id.meal_selector).performClick();
        menu(root, R.id.btn_delete);
        menu(root, R.id.btn_past);
        // After the paste no meal card remains, so the deleted meal was not brought back.
        assertNull(root.findViewById(R.id.meal_selector));
    }

    /** J27: the low/high carb import saves a custom plan with both day types. */
    @Test
    public void importedLowAndHighCarbPlanIsCreated() throws Exception {
        HomeActivity home = AppRun.signUp("Ann");
        CustomPlanActivity plans = plans(home);
        // Entry 1 of the add dialog opens the import screen, while entry 0 opens the plan editor.
        ImportPlanActivity imp = pick(plans, 1, ImportPlanActivity.class);
        // Tab 0 takes the low carb day with 150 g of carbs, and tab 1 takes the high carb day with
        // 250 g.
        fillImport(imp, 0, "Carb cycle", "1800", "60", "150", "160", "25");
        fillImport(imp, 1, "Carb cycle", "2200", "60", "250", "160", "35");
        shadowOf(imp).clickMenuItem(R.id.btn_save);
        assertTrue(imp.isFinishing());

        MealPlan plan = MealPlan.findByUserId(home.getUser(true).get_id(), false).stream()
                .filter(p -> "Carb cycle".equals(p.getPlanName())).findFirst().get();
        assertTrue(plan.isCustomPlan());
        // The CustomPlan rows with the ids 3 and 4 hold the carbs of the low and the high day
        // respectively.
        assertEquals(150f, CustomPlan.findByMealPlanId(plan.get_id(), 3).carbs(), 0.01);
        assertEquals(250f, CustomPlan.findByMealPlanId(plan.get_id(), 4).carbs(), 0.01);
        // Day 1's first meal carries the 250 g of the high day.
        assertEquals(250f, MealPlanForDay.findByPlanAndDay(plan.get_id(), 1).get(0).getMeal().carbs(), 0.01);
    }

    /** ImportPlanFragment.verify: a missing fibre target is refused like the other macros. */
    @Test
    public void importWithoutFibreIsRefused() throws Exception {
        HomeActivity home = AppRun.signUp("Ann");
        ImportPlanActivity imp = pick(plans(home), 1, ImportPlanActivity.class);
        // The fiber field is left empty, and the other fields are filled so that only fiber can be
        // the reason for refusing.
        fillImport(imp, 0, "Carb cycle", "1800", "60", "150", "160", "");
        fillImport(imp, 1, "Carb cycle", "2200", "60", "250", "160", "35");
        shadowOf(imp).clickMenuItem(R.id.btn_save);
        // Save is refused, so the screen stays open and the fiber field of tab 0 shows the prompt
        // string.
        assertFalse(imp.isFinishing());
        assertEquals(imp.getString(R.string.txt_enter_fiber),
                String.valueOf(((TextInputLayout) page(imp, 0).findViewById(R.id.edit_fiber)).getError()));
    }

    /** J28: a subscriber opens a meal's food options, picks a recommended carb food and logs it sized to the meal; the strip lists supplements. */
    @Test
    public void recommendedFoodIsLoggedIntoTheMeal() throws Exception {
        HomeActivity home = AppRun.signUp("Ann");
        subscribe("J28-CODE");
        Meal meal = home.getMeals().get(0);
        MealPlanActivity plan = open(home, R.id.card_total, MealPlanActivity.class);
        // Page 1 of the plan pager holds the list of meals, and each meal row has a button that
        // opens its food options.
        RecyclerView meals = page(plan, 1).findViewById(R.id.mealplanRv);
        meals.getChildAt(0).findViewById(R.id.btn_food_items).performClick();
        RecommendationActivity recommend = next(plan, RecommendationActivity.class);

        RecyclerView groups = recommend.findViewById(R.id.recommendationListRv);
        // The second group of the recommendation list is the carb group, expanded by tapping its
        // header layout.
        View carbs = groups.getChildAt(1);
        carbs.findViewById(R.id.viewLayoutLl).performClick();
        idle();
        RecyclerView foods = carbs.findViewById(R.id.childItemRv);
        foods.getChildAt(0).findViewById(R.id.headerLl).performClick();
        AddToMeal2Activity add = next(recommend, AddToMeal2Activity.class);
        // The right-hand icon of the add screen saves the food into the meal it was opened for.
        add.findViewById(R.id.rightIv).performClick();
        idle();
        FoodsForMeal logged = eaten(home, meal).get(0);
        // The food's quantity times its carbs per unit must equal the meal's carb target to within
        // 0.1 g, which shows the portion was sized to the meal.
        assertEquals(meal.getAdjustValue().carbs, logged.getQuantity() * logged.carbs(), 0.1);

        recommend.findViewById(R.id.productCvLl).performClick();
        RecyclerView products = recommend.findViewById(R.id.productListRv);
        // The product strip fills in asynchronously, so the test idles until a row appears, for at
        // most 5000 ms.
        assertTrue(AppRun.idleUntil(() -> products.getChildCount() > 0, 5000));
        assertEquals("Protein", ((TextView) products.getChildAt(0).findViewById(R.id.productNameTv)).getText().toString());
        products.getChildAt(0).findViewById(R.id.viewLl).performClick();
        assertEquals(ProductListActivity.class.getName(), shadowOf(recommend).getNextStartedActivity().getComponent().getClassName());
    }

    /** J29: foods eaten at this hour the last two days are suggested; the checked ones are logged for today. */
    @Test
    public void suggestedFoodsAreLoggedWhenChecked() throws Exception {
        HomeActivity home = AppRun.signUp("Ann");
        subscribe("J29-CODE");
        Meal first = home.getMeals().get(0);
        // Both foods are logged at this hour one and two days back, the times the checker compares
        // against.
        for (int day = 1; day <= 2; day++) {
            Calendar then = Calendar.getInstance();
            then.add(Calendar.DATE, -day);
            FoodsForMeal banana = log(home, BANANA, first.get_id(), then);
            // Folate is set on the banana so the test can check that it is carried into today's
            // copy.
            banana.setFolate(0.02f); // as a food with folate among its nutrients gives
            banana.save();
            log(home, BLUEBERRIES, first.get_id(), then);
        }

        // The receiver only starts CheckerService, so the recorded intent is then handled by hand
        // through buildIntentService.
        fire(home, CheckerReceiver.class);
        Intent work = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(CheckerService.class.getName(), work.getComponent().getClassName());
        Robolectric.buildIntentService(CheckerService.class, work).handleIntent();
        // The food reminder is posted with id 100001 on a channel that must exist, as the
        // assertion after the content text checks.
        Notification note = shadowOf(notifications()).getNotification(100001);
        assertEquals(String.format(home.getString(R.string.txt_food_log_notification), "Ann"),
                shadowOf(note).getContentText().toString());
        assertNotNull(notifications().getNotificationChannel(note.getChannelId()));
        // the next tick finds the same foods and posts no second alert
        notifications().cancelAll();
        // Running the service again over the same foods posts nothing, so the cancelled
        // notification stays absent.
        Robolectric.buildIntentService(CheckerService.class, work).handleIntent();
        assertNull(shadowOf(notifications()).getNotification(100001));

        // The tracker is built from the last intent of the notification's stack, the screen a tap
        // would open.
        ActivityController<MealTrackerActivity> controller = Robolectric.buildActivity(MealTrackerActivity.class, last(note)).setup();
        idle();
        // a recreated tracker shows the dialog once, with its foods
        controller.recreate();
        idle();
        MealTrackerActivity tracker = controller.get();
        assertEquals(1, tracker.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof LogFoodDialog).count());
        Dialog dialog = dialog(tracker, LogFoodDialog.class);
        ListView list = dialog.findViewById(R.id.food_list);
        // Four rows were logged over two days, and the list shows the two distinct foods.
        assertEquals(2, list.getCount());
        View blueberries = row(list, "Blueberries");
        // Rows start ticked, so this click unticks the blueberries and only the banana is logged
        // when the dialog is confirmed.
        blueberries.findViewById(R.id.selected_item).performClick();
        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();

        ArrayList<FoodsForMeal> today = eaten(home, first);
        assertEquals(1, today.size());
        assertEquals(BANANA, (int) today.get(0).getFoodId());
        // The logged copy keeps the 0.02 folate of the banana it came from.
        assertEquals(Float.valueOf(0.02f), today.get(0).getFolate());
    }

    /** LogFoodDialog: a stored user id without a user still opens the dialog, with no meals to pick. */
    @Test
    public void logFoodDialogOpensWhenTheStoredUserIsGone() throws Exception {
        HomeActivity home = AppRun.signUp("Ann");
        log(home, BANANA, home.getMeals().get(0).get_id(), home.getTime());
        ArrayList<FoodsForMeal> foods = eaten(home, home.getMeals().get(0));
        // The session now points at an id that no user has, and the dialog must still open.
        Session.setInt(home, "user_id", 424242);
        new LogFoodDialog().setItems(foods).show(home, home.getSupportFragmentManager());
        idle();
        ListView list = dialog(home, LogFoodDialog.class).findViewById(R.id.food_list);
        // The food list is filled from the items passed in, even though there are no meals to
        // pick.
        assertEquals(1, list.getCount());
        assertNotNull(row(list, "Bananas"));
    }

    /** J30: the weight reminder of a plain user fires once its days have passed; Home asks for a weigh-in, after which the due adjustment is offered as an upgrade (master check). */
    @Test
    public void weightReminderLeadsToAWeighIn() throws Exception {
        HomeActivity home = AppRun.signUp("Ann");
        User user = home.getUser(true);
        Calendar signedUp = Calendar.getInstance();
        // Sign-up and every stored weight are moved 15 days back, so the weight reminder's waiting
        // period has passed.
        signedUp.add(Calendar.DATE, -15);
        user.setTimeStamp(signedUp.getTimeInMillis());
        user.save();
        for (UserWeight weight : UserWeight.findByUser(user.get_id())) {
            weight.setDate(signedUp.getTimeInMillis());
            weight.save();
        }

        fire(home, WeightCheckerReceiver.class);
        // The reminder reuses id 100001, and for a plain user its text is the upgrade message.
        Notification note = shadowOf(notifications()).getNotification(100001);
        assertEquals(String.format(home.getString(R.string.txt_adjustment_upgrade_app), "Ann"),
                shadowOf(note).getContentText().toString());
        assertNotNull(notifications().getNotificationChannel(note.getChannelId()));

        // last_adjust_time is set to 0 before Home is built from the notification's intent.
        Session.setLong(home, "last_adjust_time", 0);
        HomeActivity again = Robolectric.buildActivity(HomeActivity.class, last(note)).setup().get();
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(String.format(home.getString(R.string.txt_cant_adjust), "Ann"),
                shadowOf(dialog).getMessage().toString());
        // Confirming the weigh-in prompt opens WeightActivity and clears the weight_notification
        // flag.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        WeightActivity weight = next(again, WeightActivity.class);
        assertEquals(0, Session.getInt(home, "weight_notification"));

        // the weigh-in makes an adjustment due, which a plain user is offered as an upgrade
        weight.findViewById(R.id.btn_add_weight).performClick();
        idle();
        BottomSheetFragment sheet = (BottomSheetFragment) weight.getSupportFragmentManager().findFragmentByTag("tag");
        ((TextInputLayout) sheet.getDialog().findViewById(R.id.weight_value)).getEditText().setText("176");
        sheet.getDialog().findViewById(R.id.btn_done).performClick();
        idle();
        // A new Home finds an adjustment due after the weigh-in, and offers it to a plain user as
        // the upgrade message.
        Robolectric.buildActivity(HomeActivity.class).setup();
        idle();
        assertEquals(String.format(home.getString(R.string.txt_adjustment_upgrade_app), "Ann"),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    /** CardTotalFragment: Home's energy ring shows what is eaten against the day's target. */
    @Test
    public void homeRingFollowsWhatIsEaten() throws Exception {
        HomeActivity home = AppRun.signUp("Ann");
        log(home, BANANA, home.getMeals().get(0).get_id(), home.getTime());
        HomeActivity again = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idle();
        float eaten = 0, target = 0;
        for (Meal meal : again.getMeals()) {
            // Eaten energy is rebuilt from each meal's logged totals, and the target from its
            // adjusted goals, both through H.calculateCalories.
            eaten += gt.outlier.nutritionist.services.H.calculateCalories(meal.getTotalFats(), meal.getTotalCarbs(), meal.getTotalProtein());
            target += gt.outlier.nutritionist.services.H.calculateCalories(meal.getAdjustValue().fat, meal.getAdjustValue().carbs, meal.getAdjustValue().protein);
        }
        View ring = again.findViewById(R.id.circular_progress);
        assertTrue(eaten > 0);
        // The ring's progress fields are private, so they are read by reflection and must match
        // the two sums above.
        assertEquals(eaten, (double) org.robolectric.util.ReflectionHelpers.getField(ring, "mCurrentProgress"), 0.01);
        assertEquals(target, (double) org.robolectric.util.ReflectionHelpers.getField(ring, "mMaxProgress"), 0.01);
    }

    /** CardTotalFragment: Home's day card shows the picture and the description of today's day type. */
    @Test
    public void homeCardShowsTodaysDayType() throws Exception {
        HomeActivity home = AppRun.signUp("Ann");
        // An activity of 2 must show the high_activity drawable, checked by the resource the
        // drawable was created from.
        UserActivity.updateActivity(home.getUser(true), home.getTime(), home.getMealPlan(), 2);
        HomeActivity again = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idle();
        android.widget.ImageView image = again.findViewById(R.id.activity_image);
        assertEquals(R.drawable.high_activity, shadowOf(image.getDrawable()).getCreatedFromResId());

        // An activity of 4 must show the high carb description text.
        UserActivity.updateActivity(home.getUser(true), home.getTime(), home.getMealPlan(), 4);
        again = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idle();
        assertEquals(home.getString(R.string.txt_mp_high_carb), text(again, R.id.activity_desctiption));
    }

    /** CardTrackerFragment: a macro without a target (weight loss plans have no fat or carb target) shows 0%. */
    @Test
    public void homeTrackerShowsZeroPercentWithoutATarget() throws Exception {
        HomeActivity home = AppRun.signUp("Ann");
        User user = home.getUser(true);
        // A body goal of 4 is weight loss, which has no fat or carb target, so both percentages
        // must be 0% rather than a division by a zero target.
        user.setBodyGoal(4); // weight loss, as chosen on the profile
        user.save();
        log(home, BANANA, home.getMeals().get(0).get_id(), home.getTime());
        HomeActivity again = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idle();
        View row = ((android.view.ViewGroup) again.findViewById(R.id.meal_plan_block)).getChildAt(0);
        assertEquals("0%", ((TextView) row.findViewById(R.id.fat_proc)).getText().toString());
        assertEquals("0%", ((TextView) row.findViewById(R.id.carbs_proc)).getText().toString());
    }

    // ----- helpers -----

    /** A food logged into a meal at the given time, as AddToMeal2Activity saves it. */
    static FoodsForMeal log(BaseActivity activity, int foodId, int mealId, Calendar time) {
        // The food is built by id with a quantity of 1, and user and time are set before the entry
        // is taken and saved, as the add screen does it.
        AddToMeal food = AddToMeal.buildByFoodItem(activity, foodId, null, 1f, mealId);
        food.setUserId(activity.getUser(true).get_id());
        food.setTime(time.getTimeInMillis());
        FoodsForMeal entry = food.getFoodForMeal();
        entry.save();
        return entry;
    }

    static ArrayList<FoodsForMeal> eaten(BaseActivity activity, Meal meal) {
        // This returns the user's foods for the meal on the screen's day only, so logs from other
        // days are not counted.
        return FoodsForMeal.findByMealId(activity.getUser(true).get_id(), meal.get_id(), activity.getTime().getTimeInMillis());
    }

    /** The signed-up user redeems a promo code (SettingsActivity), which makes the account a subscriber. */
    static void subscribe(String code) throws Exception {
        // The code is registered for "wp_user" on AppRun's server and redeemed on the settings
        // screen. If the user is not a subscriber within 10000 ms, the test fails.
        AppRun.server().addPromoCode(code, "wp_user");
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        field(settings, R.id.txt_promocode_placeholder).setText(code);
        settings.findViewById(R.id.btn_send).performClick();
        assertTrue(AppRun.idleUntil(UserRoleLinker::isSubscriber, 10000));
    }

    /** Taps a view of a screen and opens the screen it starts. */
    static <T extends Activity> T open(Activity from, int viewId, Class<T> cls) throws Exception {
        from.findViewById(viewId).performClick();
        return next(from, cls);
    }

    static <T extends Activity> T next(Activity from, Class<T> cls) throws Exception {
        // Idling 300 ms first lets delayed starts happen, then the recorded intent is checked
        // against the expected class before the screen is built.
        idleFor(300);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        org.robolectric.android.controller.ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        // The controller is kept so resume() can later drive this screen's lifecycle.
        CONTROLLERS.put(controller.get(), controller);
        idle();
        return controller.get();
    }

    /**
     * The map is static and shared by every test in the class, and only screens built through
     * next() are stored in it.
     */
    static final java.util.Map<Activity, org.robolectric.android.controller.ActivityController<?>> CONTROLLERS = new java.util.HashMap<>();

    /** The screen comes back to the front. */
    static void resume(Activity activity) {
        // Pausing and then resuming runs the screen's onPause and onResume. An activity not opened
        // through next() has no entry here.
        CONTROLLERS.get(activity).pause().resume();
        idle();
    }

    static View page(Activity activity, int position) {
        ViewPager pager = activity.findViewById(R.id.activity_pager);
        // The page's fragment is obtained through the adapter's instantiateItem, and its root view
        // is returned.
        return ((Fragment) pager.getAdapter().instantiateItem(pager, position)).getView();
    }

    /** Drawer "import plan" row -> the custom plan list. */
    static CustomPlanActivity plans(HomeActivity home) throws Exception {
        return open(home, R.id.importPlanLl, CustomPlanActivity.class);
    }

    /** The add button of the plan list, then an entry of its choice dialog. */
    static <T extends Activity> T pick(CustomPlanActivity plans, int which, Class<T> cls) throws Exception {
        plans.findViewById(R.id.btn_add_plan).performClick();
        idle();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
        return next(plans, cls);
    }

    /** CustomPlanEditActivity opened on a saved plan. */
    static CustomPlanEditActivity reopen(CustomPlanActivity plans, MealPlan plan) {
        // The plan is passed by id under "bundle_item_id", the extra the editor reads when it
        // opens an existing plan.
        Intent intent = new Intent(plans, CustomPlanEditActivity.class).putExtra("bundle_item_id", plan.get_id());
        return Robolectric.buildActivity(CustomPlanEditActivity.class, intent).setup().get();
    }

    /** Creates a plan with one meal on its first day, through CustomPlanEditActivity and CustomPlanAddMealActivity. */
    static MealPlan createPlan(CustomPlanActivity plans, String name, String dayName) throws Exception {
        CustomPlanEditActivity edit = pick(plans, 0, CustomPlanEditActivity.class);
        field(edit, R.id.edit_plan_name).setText(name);
        field(edit, R.id.edit_day_name).setText(dayName);
        edit.findViewById(R.id.btn_actions).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // The popup's listener is called directly with the add item, as if that entry had been
        // tapped.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.btn_add));
        // ForResult captures the intent the editor started for result with request code 7, so the
        // add-meal screen can be built from it and its result handed back.
        ForResult started = new ForResult(edit, 7);
        CustomPlanAddMealActivity add = Robolectric.buildActivity(CustomPlanAddMealActivity.class, started.intent).setup().get();
        field(add, R.id.edit_plan_name).setText("Breakfast");
        field(add, R.id.edit_calories).setText("500");
        field(add, R.id.edit_fat).setText("20");
        field(add, R.id.edit_carbohydrate).setText("50");
        field(add, R.id.edit_protein).setText("30");
        shadowOf(add).clickMenuItem(R.id.btn_save);
        // The add-meal screen's result is delivered back to the editor before the plan is saved,
        // so the meal is part of the plan.
        started.deliver(add);
        shadowOf(edit).clickMenuItem(R.id.btn_save);
        assertTrue(edit.isFinishing());
        // The new plan is found by name among the user's plans; if none matches, get() throws and
        // the test fails.
        return MealPlan.findByUserId(edit.getUser(true).get_id(), false).stream()
                .filter(p -> name.equals(p.getPlanName())).findFirst().get();
    }

    static void fillImport(ImportPlanActivity imp, int tab, String name, String calories, String fat, String carbs, String protein, String fiber) {
        // An empty string leaves a field blank, which is how a test makes verification fail.
        View page = page(imp, tab);
        ((TextInputLayout) page.findViewById(R.id.edit_plan_name)).getEditText().setText(name);
        ((TextInputLayout) page.findViewById(R.id.edit_calories)).getEditText().setText(calories);
        ((TextInputLayout) page.findViewById(R.id.edit_fat)).getEditText().setText(fat);
        ((TextInputLayout) page.findViewById(R.id.edit_carbohydrate)).getEditText().setText(carbs);
        ((TextInputLayout) page.findViewById(R.id.edit_protein)).getEditText().setText(protein);
        ((TextInputLayout) page.findViewById(R.id.edit_fiber)).getEditText().setText(fiber);
    }

    /** As the system does when an alarm the app set goes off: the alarm's broadcast reaches its receiver. */
    static void fire(Context context, Class<?> receiver) throws Exception {
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The scheduled alarms are scanned for the first one whose saved intent targets the given
        // receiver. That alarm is sent, and the call fails if none matches.
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(receiver.getName())) {
                alarm.operation.send();
                idle();
                return;
            }
        }
        throw new AssertionError("no alarm for " + receiver.getSimpleName());
    }

    static NotificationManager notifications() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** The screen a tap on the notification opens (the last intent of its stack). */
    static Intent last(Notification note) {
        // A notification can open a stack of screens, and the last intent in it is the screen
        // shown on top.
        Intent[] intents = shadowOf(note.contentIntent).getSavedIntents();
        return intents[intents.length - 1];
    }

    static Dialog dialog(androidx.fragment.app.FragmentActivity activity, Class<? extends androidx.fragment.app.DialogFragment> cls) {
        // The dialog of the first fragment of the given class is returned, and the call fails if
        // no such fragment is attached.
        for (Fragment f : activity.getSupportFragmentManager().getFragments())
            if (cls.isInstance(f)) return ((androidx.fragment.app.DialogFragment) f).getDialog();
        throw new AssertionError("no " + cls.getSimpleName());
    }

    /** The list row whose food name starts with the given text, laid out as on a screen. */
    static View row(ListView list, String name) {
        // The list is measured and laid out at 1000 by 2000 px so it creates its row views, since
        // an unmeasured list has no children; null is returned if no row matches.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView food = list.getChildAt(i).findViewById(R.id.food_item_name);
            if (food != null && food.getText().toString().startsWith(name)) return list.getChildAt(i);
        }
        return null;
    }
}
