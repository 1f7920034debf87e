/*
 * Robolectric tests that drive the food screens through the same taps a user would make and then
 * check both what is shown and what is stored in the database. Each test starts with
 * AppRun.signUp, which resets the app's statics, starts the StubServer and leaves a signed-up user
 * on Home. The test then moves between screens with drawer, next and page, and reads the user's id
 * from Session to query the rows the screens wrote. The screens are built one at a time, so the
 * test hands results between them itself, and returnTo replays a return through the controllers
 * recorded in CONTROLLERS. The online tests rely on the server answering, while offline() makes
 * the app fall back to its local database.
 */
package gt.outlier.nutritionist;

import static gt.outlier.nutritionist.AppRun.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.textfield.TextInputLayout;
import com.google.zxing.client.android.Intents;
import com.google.zxing.integration.android.IntentIntegrator;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.unnamed.b.atv.view.TreeNodeWrapperView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

import gt.outlier.nutritionist.entity.Category;
import gt.outlier.nutritionist.entity.CategoryFilter;
import gt.outlier.nutritionist.entity.FavoriteFood;
import gt.outlier.nutritionist.entity.FoodItem;
import gt.outlier.nutritionist.entity.FoodsForMeal;
import gt.outlier.nutritionist.entity.MealPlanForDay;
import gt.outlier.nutritionist.entity.MealPlanFromDay;
import gt.outlier.nutritionist.entity.Nutrient;
import gt.outlier.nutritionist.entity.UserFoodItems;
import gt.outlier.nutritionist.entity.UserSettings;
import gt.outlier.nutritionist.services.Session;

/**
 * The Robolectric runner supplies the Android framework and the shadows used throughout. Shared
 * state left from an earlier test is reset by each test's call to AppRun.signUp, not by this
 * class.
 */
@RunWith(RobolectricTestRunner.class)
public class FoodTest {
    /**
     * CONTROLLERS is static and outlives a single test, so it is emptied after each one. Otherwise
     * a later test would keep the earlier test's activities reachable, and returnTo could find a
     * screen that no longer belongs to the current run.
     */
    @After
    public void clearControllers() {
        CONTROLLERS.clear();
    }

    /** J17 online, J19: drawer "Food items", a search the server answers, a tap logs it into a meal; the pick is listed next time. */
    @Test
    public void searchOnlineAndLogIntoMeal() throws Exception {
        // Home comes back with the new user's id already in Session, and the asserts below query
        // the database by that id.
        HomeActivity home = AppRun.signUp("Ann");
        // drawer taps the row and moves the looper clock past the drawer's delay before it builds
        // the started screen.
        FoodActivity food = drawer(home, R.id.foodItemsLl, FoodActivity.class);
        ListView list = food.findViewById(R.id.food_list);
        // The network is still up here, so the query goes to the StubServer. The search waits up
        // to 10 s for the answer to fill the list.
        search(food, "apple", () -> list.getCount() > 0);
        // the server's catalogue food, not the local "Apples, raw, red delicious, with skin"
        assertEquals("Apple, raw, with skin", text(list, 0, R.id.food_item_name));

        // Tapping a server result stores the food locally and links it to the user before the
        // add-to-meal screen opens. The two asserts after next check both of these.
        list.performItemClick(list.getChildAt(0), 0, 0);
        AddToMeal2Activity add = next(food, AddToMeal2Activity.class);
        FoodItem apple = FoodItem.model().findById(30000011);
        assertEquals("Apple, raw, with skin", apple.getItemName());
        assertNotNull(UserFoodItems.findByFoodItemId(Session.getInt(home, "user_id"), 30000011));

        // a serving, a quantity and a meal, then save
        Spinner servings = add.findViewById(R.id.select_serving_size);
        // Spinner index 1 is the second serving. The assert further down expects it to match
        // getNutrients(false).get(1), so the spinner lists servings in that order.
        servings.setSelection(1);
        // This lets the selection listener run on the main looper before the quantity is typed.
        AppRun.idleUntil(() -> false, 200);
        TextView quantity = ((TextInputLayout) add.findViewById(R.id.edit_serving)).getEditText();
        // a second touch while typing: the half-typed decimal stays as typed
        type(quantity, "1");
        type(quantity, "1.");
        // This is the case the test is about: the trailing decimal point must survive the field's
        // watcher and not be cut back to "1".
        assertEquals("1.", quantity.getText().toString());
        type(quantity, "2");
        Spinner meals = add.findViewById(R.id.select_meal);
        // This is the second entry of the meal picker. Only the food row is checked below, not
        // which meal it went to.
        meals.setSelection(1);
        AppRun.idleUntil(() -> false, 200);
        // rightIv saves the pick. The tracker must then be the next screen started, or next fails.
        add.findViewById(R.id.rightIv).performClick();

        MealTrackerActivity tracker = next(add, MealTrackerActivity.class);
        assertNotNull(find(tracker.getWindow().getDecorView(), "Apple, raw, with skin"));
        // Exactly one row must exist, so the save wrote nothing twice.
        ArrayList<FoodsForMeal> logged = FoodsForMeal.findByUserId(Session.getInt(home, "user_id"));
        assertEquals(1, logged.size());
        FoodsForMeal row = logged.get(0);
        assertEquals(Integer.valueOf(30000011), row.getFoodId());
        assertEquals(apple.getNutrients(false).get(1).getServingId(), row.getServingId());
        // The quantity typed last was "2", so the row stores 2.
        assertEquals(2f, row.getQuantity(), 0.001);
        // The stored calories equal the one serving's value, not that value doubled by the
        // quantity of 2.
        assertEquals(apple.getNutrients(false).get(1).getCalorie(), row.getCalories(), 0.001);

        // the pick is one of the recent ones the All tab lists without a query
        FoodActivity again = drawer(tracker, R.id.foodItemsLl, FoodActivity.class);
        ListView recent = again.findViewById(R.id.food_list);
        // The recent list fills asynchronously, so the test waits up to 5 s for any row.
        AppRun.idleUntil(() -> recent.getCount() > 0, 5000);
        assertTrue(names(recent).contains("Apple, raw, with skin"));
    }

    /** J17 offline: without a network the database is searched, 50 rows a page; a pull at the bottom loads the rest. */
    @Test
    public void searchOfflinePagesThroughTheDatabase() throws Exception {
        // Only signed-up users own foods, and the 55 rows are tied to this user's id.
        HomeActivity home = AppRun.signUp("Ann");
        // 55 of the user's own foods named alike, as if made by hand over time
        for (int i = 1; i <= 55; i++) {
            // Each item is saved separately, in the order 1 to 55.
            FoodItem own = new FoodItem(home);
            own.setItemName("Kale chips " + i);
            own.setUserId(Session.getInt(home, "user_id"));
            own.save();
        }
        // From here on the app sees no active network, so the search below reads the local
        // database.
        offline();
        FoodActivity food = drawer(home, R.id.foodItemsLl, FoodActivity.class);
        ListView list = food.findViewById(R.id.food_list);
        // The list must have rows before the page size is checked.
        search(food, "kale", () -> list.getCount() > 0);
        // The first page holds 50 of the 55 matches.
        assertEquals(50, list.getCount());
        // Rows come in the order they were saved, not by name. By name, "Kale chips 10" would come
        // before "Kale chips 2".
        assertEquals("Kale chips 1", text(list, 0, R.id.food_item_name));

        // The refresh listener is read from the layout's private mListener field and called with
        // BOTTOM, as a pull-up at the end of the list would call it.
        SwipyRefreshLayout swipe = food.findViewById(R.id.swipe_refresh_layout);
        ((SwipyRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh(SwipyRefreshLayoutDirection.BOTTOM);
        // The second page is loaded off the main thread, so the test waits up to 10 s.
        assertTrue(AppRun.idleUntil(() -> list.getCount() > 50, 10000));
        // The second page adds the remaining 5 rows, so 50 + 5 = 55.
        assertEquals(55, list.getCount());
        // Index 54 holds "Kale chips 55". By name it would be "Kale chips 9", which again shows
        // the rows are in save order.
        assertEquals("Kale chips 55", text(list, 54, R.id.food_item_name));

        // the database's own foods, not the server's catalogue
        search(food, "apples", () -> list.getCount() == 1);
        assertEquals("Apples, raw, red delicious, with skin", text(list, 0, R.id.food_item_name));
    }

    /** J18: drawer "Search category", a subcategory ticked in the tree; the search then lists its foods only. */
    @Test
    public void categoryFilterNarrowsTheSearch() throws Exception {
        // The filter is only checked against the local database.
        HomeActivity home = AppRun.signUp("Ann");
        offline();
        // The category tree screen is opened from a drawer row, like the food screen.
        CategoryActivity categories = drawer(home, R.id.searchCategoryLl, CategoryActivity.class);
        // the category row opens on a tap and lists its subcategories
        View node = find(categories.getWindow().getDecorView(), "USDA");
        // The loop walks up the parents until it reaches the tree's row wrapper. It would throw if
        // the label were not inside one.
        while (!(node instanceof TreeNodeWrapperView))
            node = (View) node.getParent();
        // Expanding the node adds its subcategory rows to the view tree.
        node.performClick();
        AppRun.idleUntil(() -> false, 500);
        View fruits = find(categories.getWindow().getDecorView(), "Fruits and Fruit Juices");
        // If the subcategory is not found, the failure message is the screen's visible view tree.
        assertNotNull(AppRun.describe(categories), fruits);
        // The check box is taken as the third child of the label's parent row.
        CheckBox tick = (CheckBox) ((ViewGroup) fruits.getParent()).getChildAt(2);
        tick.performClick();
        // The tick is written straight to the database as an active subcategory filter.
        assertTrue(CategoryFilter.findSubCategoryById(10000031).getIsActive());

        // The food screen is opened from the category screen's own drawer.
        FoodActivity food = drawer(categories, R.id.foodItemsLl, FoodActivity.class);
        ListView list = food.findViewById(R.id.food_list);
        // "raw" matches foods in many categories, so the narrowing is visible.
        search(food, "raw", () -> list.getCount() > 0);
        // no "Peanuts, all types, raw", a legume
        for (int i = 0; i < list.getCount(); i++)
            assertEquals("USDA | Fruits and Fruit Juices", text(list, i, R.id.category_name));
        // The filter must still let foods of the ticked subcategory through.
        assertTrue(names(list).contains("Bananas, raw"));
    }

    /** J20: a food made a favourite on the add-to-meal screen (a second tap undoes it), two logged at once from Home's add-to-meal, one deleted. */
    @Test
    public void favouritesLogAndDelete() throws Exception {
        // The id is kept to count favourites and logged rows below.
        HomeActivity home = AppRun.signUp("Ann");
        int user = Session.getInt(home, "user_id");
        // The two foods are found in the local database.
        offline();
        // The same food screen is used for both searches. Each add-to-meal screen is built on top
        // of it.
        FoodActivity food = drawer(home, R.id.foodItemsLl, FoodActivity.class);
        ListView list = food.findViewById(R.id.food_list);
        // Bananas is marked once. Pears is marked, unmarked and marked again, so both must end up
        // as favourites.
        for (String name : new String[]{"bananas", "pears"}) {
            // The name check keeps the test from tapping the row left over from the previous
            // query. While "pears" is loading, the bananas row still gives a count of 1.
            search(food, name, () -> list.getCount() == 1 && text(list, 0, R.id.food_item_name).toLowerCase().startsWith(name));
            list.performItemClick(list.getChildAt(0), 0, 0);
            AddToMeal2Activity add = next(food, AddToMeal2Activity.class);
            // After the tap, the "remove" control replaces the "add" control.
            add.findViewById(R.id.toFavoriteLl).performClick();
            assertTrue(add.findViewById(R.id.removeFavoriteLl).isShown());
            if (name.equals("pears")) {
                // The second tap undoes the favourite, and the "add" control comes back.
                add.findViewById(R.id.removeFavoriteLl).performClick();
                assertTrue(add.findViewById(R.id.toFavoriteLl).isShown());
                add.findViewById(R.id.toFavoriteLl).performClick();
            }
        }
        // Pears was toggled three times and bananas once, and there are still exactly two
        // favourites.
        assertEquals(2, FavoriteFood.findByUserId(user).size());

        // The add-to-meal button on Home opens the same food screen as the drawer.
        home.findViewById(R.id.btn_add_to_meal).performClick();
        FoodActivity pick = next(home, FoodActivity.class);
        // Tab index 1 is the Favourites tab.
        FoodFavoritesFragment favourites = page(pick, FoodFavoritesFragment.class, 1);
        ListView rows = favourites.getView().findViewById(R.id.food_list);
        assertEquals(2, rows.getCount());
        // Both rows are on screen, so visible index and position are the same.
        tick(rows, 0);
        tick(rows, 1);
        // The tab's own add button opens the meal picker dialog.
        favourites.getView().findViewById(R.id.btn_add_to_meal).performClick();
        AlertDialog meals = dialog(pick);
        // The picker lists this user's three meals for today.
        assertEquals(3, meals.getListView().getCount());
        // Item 2 is the third meal. sortedMeals gives the same order, so get(2) is the one
        // expected.
        shadowOf(meals).clickOnItem(2);
        AppRun.idleUntil(() -> false, 300);
        ArrayList<FoodsForMeal> logged = FoodsForMeal.findByUserId(user);
        assertEquals(2, logged.size());
        Integer third = sortedMeals(home).get(2).getMealId();
        // Both favourites went into the chosen meal in one step.
        assertEquals(third, logged.get(0).getMealId());
        assertEquals(third, logged.get(1).getMealId());
        // Logging from the picker ends on the meal tracker.
        MealTrackerActivity tracker = next(pick, MealTrackerActivity.class);

        // delete one, after the confirmation
        FoodActivity again = drawer(tracker, R.id.foodItemsLl, FoodActivity.class);
        // A fresh food screen is used, so its favourites tab reads the database again.
        favourites = page(again, FoodFavoritesFragment.class, 1);
        ListView kept = favourites.getView().findViewById(R.id.food_list);
        tick(kept, 0);
        // Ticking a row makes the delete action visible in the toolbar.
        assertTrue(again.getDeleteMenuItem().isVisible());
        shadowOf(again).clickMenuItem(R.id.btn_delete);
        AlertDialog confirm = dialog(again);
        // Opening the confirmation alone deletes nothing.
        assertEquals(2, FavoriteFood.findByUserId(user).size());
        // Only the positive button removes the ticked favourite.
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppRun.idleUntil(() -> false, 300);
        assertEquals(1, FavoriteFood.findByUserId(user).size());
        // The list drops the row as well, without the screen being reopened.
        assertEquals(1, kept.getCount());
    }

    /** J21: a past meal opened from the Previous meals tab and logged again into today; a past meal deleted. */
    @Test
    public void previousMealLoggedAgainAndDeleted() throws Exception {
        // The id is used for the date-scoped queries at the end.
        HomeActivity home = AppRun.signUp("Ann");
        int user = Session.getInt(home, "user_id");
        // Meals are in picker order, so get(0), get(1) and get(2) match dialog items 0, 1 and 2.
        ArrayList<MealPlanForDay> meals = sortedMeals(home);
        // Bananas and pears go into meal 0 a day ago, and pears into meal 1 two days ago. That
        // gives two (meal, day) groups.
        eaten(home, meals.get(0).getMealId(), BANANAS, 1);
        eaten(home, meals.get(0).getMealId(), PEARS, 1);
        eaten(home, meals.get(1).getMealId(), PEARS, 2);

        FoodActivity food = drawer(home, R.id.foodItemsLl, FoodActivity.class);
        // Tab index 2 is Previous meals.
        FoodPreviousMealsFragment previous = page(food, FoodPreviousMealsFragment.class, 2);
        ListView groups = previous.getView().findViewById(R.id.food_list);
        // Both foods of meal 0 on the same day form one group, so there are 2 groups.
        assertEquals(2, groups.getCount());
        // Row 0 holds two foods, so it is yesterday's meal 0. Newer groups are listed first.
        groups.performItemClick(groups.getChildAt(0), 0, 0);
        PreviousMealActivity meal = next(food, PreviousMealActivity.class);
        ListView foods = meal.findViewById(R.id.meal_list);
        // The previous meal screen lists the group's two foods.
        assertEquals(2, foods.getCount());
        meal.findViewById(R.id.btn_add_to_meal).performClick();
        // Item 2 is the third meal of today, and both foods are logged into it.
        shadowOf(dialog(meal)).clickOnItem(2);
        AppRun.idleUntil(() -> false, 300);
        // The start is only checked here, not built, because the test goes on from the previous
        // meal screen.
        assertEquals(MealTrackerActivity.class.getName(), shadowOf(meal).getNextStartedActivity().getComponent().getClassName());
        // Passing the current time selects today's rows of that meal.
        ArrayList<FoodsForMeal> today = FoodsForMeal.findByMealId(user, meals.get(2).getMealId(), System.currentTimeMillis());
        assertEquals(2, today.size());

        // the older meal goes after the confirmation; the one of yesterday and today's stay
        FoodActivity again = drawer(meal, R.id.foodItemsLl, FoodActivity.class);
        previous = page(again, FoodPreviousMealsFragment.class, 2);
        ListView kept = previous.getView().findViewById(R.id.food_list);
        // Today's new group is added to the list. Newest first, the rows are today, yesterday and
        // two days ago, so index 2 is the oldest.
        assertEquals(3, kept.getCount());
        tick(kept, 2);
        shadowOf(again).clickMenuItem(R.id.btn_delete);
        dialog(again).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The deletion runs after the confirmation, and the list updates in place.
        AppRun.idleUntil(() -> false, 300);
        assertEquals(2, kept.getCount());
        // daysAgo(2) gives a time on the deleted group's day. No rows of meal 1 are left for that
        // day.
        assertEquals(0, FoodsForMeal.findByMealId(user, meals.get(1).getMealId(), daysAgo(2)).size());
        // Yesterday's group of meal 0 keeps both of its foods.
        assertEquals(2, FoodsForMeal.findByMealId(user, meals.get(0).getMealId(), daysAgo(1)).size());
    }

    /** Deleting a meal of one day keeps that meal's foods of other days. */
    @Test
    public void deletingAPreviousMealKeepsOtherDays() throws Exception {
        HomeActivity home = AppRun.signUp("Ann");
        int user = Session.getInt(home, "user_id");
        // One meal gets foods on two different days.
        Integer mealId = sortedMeals(home).get(0).getMealId();
        // Bananas is logged yesterday and pears three days ago, in the same meal, so they form two
        // groups.
        eaten(home, mealId, BANANAS, 1);
        eaten(home, mealId, PEARS, 3);

        FoodActivity food = drawer(home, R.id.foodItemsLl, FoodActivity.class);
        ListView groups = page(food, FoodPreviousMealsFragment.class, 2).getView().findViewById(R.id.food_list);
        // Row 0 is the newer group, which is yesterday's.
        tick(groups, 0);
        shadowOf(food).clickMenuItem(R.id.btn_delete);
        dialog(food).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppRun.idleUntil(() -> false, 300);
        // Only the ticked day's rows of the meal are removed.
        assertEquals(0, FoodsForMeal.findByMealId(user, mealId, daysAgo(1)).size());
        // The same meal's pears three days ago is still stored.
        assertEquals(1, FoodsForMeal.findByMealId(user, mealId, daysAgo(3)).size());
    }

    /** While a search narrows the Previous meals tab, a tap opens the meal shown under the finger. */
    @Test
    public void searchedPreviousMealOpensTheShownOne() throws Exception {
        HomeActivity home = AppRun.signUp("Ann");
        // Meal 0 is eaten yesterday and meal 1 two days ago, with one food each.
        ArrayList<MealPlanForDay> meals = sortedMeals(home);
        eaten(home, meals.get(0).getMealId(), BANANAS, 1);
        eaten(home, meals.get(1).getMealId(), PEARS, 2);

        FoodActivity food = drawer(home, R.id.foodItemsLl, FoodActivity.class);
        ListView groups = page(food, FoodPreviousMealsFragment.class, 2).getView().findViewById(R.id.food_list);
        // Without the search, row 0 would be meal 0 (yesterday). The query leaves only meal 1's
        // group.
        search(food, "pears", () -> groups.getCount() == 1);
        groups.performItemClick(groups.getChildAt(0), 0, 0);
        Intent opened = shadowOf(food).getNextStartedActivity();
        // The intent must carry meal 1's id. That shows position 0 refers to the filtered list,
        // not the full one.
        assertEquals(meals.get(1).getMealId().intValue(), opened.getIntExtra("bundle_item_id", 0));
    }

    /** While a search narrows a previous meal's foods, a tap logs the food shown under the finger. */
    @Test
    public void searchedFoodOfPreviousMealIsTheOneLogged() throws Exception {
        HomeActivity home = AppRun.signUp("Ann");
        int user = Session.getInt(home, "user_id");
        ArrayList<MealPlanForDay> meals = sortedMeals(home);
        eaten(home, meals.get(0).getMealId(), BANANAS, 1);
        // Both foods are in meal 0 yesterday, so they make one group.
        eaten(home, meals.get(0).getMealId(), PEARS, 1);

        FoodActivity food = drawer(home, R.id.foodItemsLl, FoodActivity.class);
        ListView groups = page(food, FoodPreviousMealsFragment.class, 2).getView().findViewById(R.id.food_list);
        // This opens the only group.
        groups.performItemClick(groups.getChildAt(0), 0, 0);
        PreviousMealActivity meal = next(food, PreviousMealActivity.class);
        ListView foods = meal.findViewById(R.id.meal_list);
        // The query is the food that is not at row 0. After filtering, row 0 then holds a
        // different food than it did before.
        String other = text(foods, 0, R.id.food_item_name).startsWith("Pears") ? "bananas" : "pears";
        // The search waits until a single food remains.
        search(meal, other, () -> foods.getCount() == 1);
        foods.performItemClick(foods.getChildAt(0), 0, 0);
        // Item 1 is the second meal, and the food is logged there for today.
        shadowOf(dialog(meal)).clickOnItem(1);
        AppRun.idleUntil(() -> false, 300);
        ArrayList<FoodsForMeal> today = FoodsForMeal.findByMealId(user, meals.get(1).getMealId(), System.currentTimeMillis());
        assertEquals(1, today.size());
        // The logged food is the searched one, not the one that was at row 0 before filtering.
        assertTrue(today.get(0).getItemName().toLowerCase().startsWith(other));
    }

    /** J22: a food made by hand on Your foods, its name and a serving's fat edited, logged into a meal, deleted. */
    @Test
    public void yourFoodMadeEditedLoggedDeleted() throws Exception {
        // The id is used to find the user's own foods.
        HomeActivity home = AppRun.signUp("Ann");
        int user = Session.getInt(home, "user_id");
        FoodActivity food = drawer(home, R.id.foodItemsLl, FoodActivity.class);
        // Tab index 3 is Your foods.
        FoodYourFoodsFragment yours = page(food, FoodYourFoodsFragment.class, 3);
        yours.getView().findViewById(R.id.btn_manually).performClick();
        // The manual-entry button opens the nutrient form for a new food.
        FoodEditNutrientsActivity make = next(food, FoodEditNutrientsActivity.class);
        fill(make, R.id.edit_food_name, "Oat pancakes");
        fill(make, R.id.edit_name, "1 pancake");
        fill(make, R.id.edit_value_grams, "60");
        fill(make, R.id.edit_calories, "170");
        fill(make, R.id.edit_fat, "5");
        fill(make, R.id.edit_carbohydrate, "20");
        fill(make, R.id.edit_protein, "10");
        // Save sits in the options menu, and a valid form closes the screen.
        shadowOf(make).clickMenuItem(R.id.btn_save);
        assertTrue(make.isFinishing());
        ArrayList<FoodItem> own = FoodItem.findByUserId(user);
        // The user has no other own foods, so exactly one row is expected.
        assertEquals(1, own.size());
        FoodItem pancakes = own.get(0);
        assertEquals("Oat pancakes", pancakes.getItemName());
        // getNutrient returns the food's serving, which holds the calories and the serving name
        // entered on the form.
        assertEquals(170f, pancakes.getNutrient().getCalorie(), 0.001);
        assertEquals("1 pancake", pancakes.getNutrient().getServingSize().getName());

        // from Home's add-to-meal a tap edits it: the name, and the fat of its serving
        home.findViewById(R.id.btn_add_to_meal).performClick();
        FoodActivity pick = next(home, FoodActivity.class);
        yours = page(pick, FoodYourFoodsFragment.class, 3);
        ListView rows = yours.getView().findViewById(R.id.food_list);
        // The rows load asynchronously, so the test waits up to 2 s for the new food.
        AppRun.idleUntil(() -> rows.getCount() > 0, 2000);
        // For an own food, the tap opens the edit screen instead of add-to-meal.
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        FoodEditActivity edit = next(pick, FoodEditActivity.class);
        fill(edit, R.id.edit_name, "Oat pancakes, small");
        ListView servings = edit.findViewById(R.id.nutrient_items);
        // A tap on the first serving starts the nutrient form for that serving.
        servings.performItemClick(servings.getChildAt(0), 0, 0);
        Intent open = shadowOf(edit).getNextStartedActivity();
        // The serving form is built straight from the started intent rather than through next, so
        // it is not recorded in CONTROLLERS.
        FoodEditNutrientsActivity serving = Robolectric.buildActivity(FoodEditNutrientsActivity.class, open).setup().get();
        fill(serving, R.id.edit_fat, "4");
        shadowOf(serving).clickMenuItem(R.id.btn_save);
        // Each screen here is built separately, so the serving form's result is handed to the edit
        // screen by hand before the edit screen's own save.
        shadowOf(edit).receiveResult(open, shadowOf(serving).getResultCode(), shadowOf(serving).getResultIntent());
        shadowOf(edit).clickMenuItem(R.id.btn_save);
        // The food is read back by its id, so the asserts see what was stored.
        pancakes = FoodItem.model().findById(pancakes.get_id());
        assertEquals("Oat pancakes, small", pancakes.getItemName());
        // Fat was set to 5 at creation, and the edited serving now stores 4.
        assertEquals(4f, pancakes.getNutrient().getTotalFat(), 0.001);

        // back on the list: ticked and logged into the second meal
        returnTo(pick);
        tick(rows, 0);
        // The Your foods tab has its own button that opens the meal picker for the ticked foods.
        yours.getView().findViewById(R.id.btn_select_items).performClick();
        // Item 1 is the second meal, so the check uses sortedMeals get(1).
        shadowOf(dialog(pick)).clickOnItem(1);
        AppRun.idleUntil(() -> false, 300);
        ArrayList<FoodsForMeal> logged = FoodsForMeal.findByUserId(user);
        assertEquals(1, logged.size());
        assertEquals(sortedMeals(home).get(1).getMealId(), logged.get(0).getMealId());
        // The logged row copies the food's name as it was after the edit.
        assertEquals("Oat pancakes, small", logged.get(0).getItemName());

        // ticked and deleted after the confirmation
        FoodActivity again = drawer(next(pick, MealTrackerActivity.class), R.id.foodItemsLl, FoodActivity.class);
        ListView left = page(again, FoodYourFoodsFragment.class, 3).getView().findViewById(R.id.food_list);
        tick(left, 0);
        shadowOf(again).clickMenuItem(R.id.btn_delete);
        // Only the positive button deletes.
        dialog(again).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppRun.idleUntil(() -> false, 300);
        // The ticked own food is removed from the database, and the list shows no rows.
        assertEquals(0, FoodItem.findByUserId(user).size());
        assertEquals(0, left.getCount());
    }

    /** A kJ user sees a serving's energy in kJ on the food's edit screen. */
    @Test
    public void foodEditShowsKilojoulesToKilojouleUsers() throws Exception {
        HomeActivity home = AppRun.signUp("Ann");
        // The user's settings are changed before any food screen is opened.
        int user = Session.getInt(home, "user_id");
        UserSettings settings = UserSettings.findByUserId(user);
        // An energy unit of 1 is the kJ setting, as this test's name describes.
        settings.setEnergyUnit(1);
        settings.save();
        home.findViewById(R.id.btn_add_food).performClick();
        FoodEditNutrientsActivity make = next(home, FoodEditNutrientsActivity.class);
        fill(make, R.id.edit_food_name, "Oat pancakes");
        fill(make, R.id.edit_name, "1 pancake");
        fill(make, R.id.edit_value_grams, "60");
        // The calorie field takes kJ for this user. With a factor of 4.184, 711 kJ becomes about
        // 169.93 kcal.
        fill(make, R.id.edit_calories, "711");
        shadowOf(make).clickMenuItem(R.id.btn_save);
        FoodItem pancakes = FoodItem.findByUserId(user).get(0);
        // The stored value is in kcal. The 0.1 tolerance allows the 169.93 that the conversion
        // gives.
        assertEquals(170f, pancakes.getNutrient().getCalorie(), 0.1);

        home.findViewById(R.id.btn_add_to_meal).performClick();
        FoodActivity pick = next(home, FoodActivity.class);
        ListView rows = page(pick, FoodYourFoodsFragment.class, 3).getView().findViewById(R.id.food_list);
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        FoodEditActivity edit = next(pick, FoodEditActivity.class);
        // The edit screen converts back, and 169.93 × 4.184 is about 711.0, shown as "711".
        assertEquals("711", text(edit.findViewById(R.id.nutrient_items), 0, R.id.calories));
    }

    /** Enter in the saturated-fat field checks it against the total fat; Cancel raises the total. */
    @Test
    public void enterOnSaturatedFatChecksTheTotal() throws Exception {
        HomeActivity home = AppRun.signUp("Ann");
        home.findViewById(R.id.btn_add_food).performClick();
        FoodEditNutrientsActivity make = next(home, FoodEditNutrientsActivity.class);
        // The total fat is 2 while the saturated fat is 5, so the saturated value is larger than
        // the total.
        fill(make, R.id.edit_fat, "2");
        fill(make, R.id.edit_satured, "5");
        TextView saturated = ((TextInputLayout) make.findViewById(R.id.edit_satured)).getEditText();
        // Enter on the saturated field triggers the check against the total.
        saturated.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        AlertDialog warning = dialog(make);
        // The negative button (Cancel) raises the total fat to the saturated value instead of
        // keeping the conflict.
        warning.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        AppRun.idleUntil(() -> false, 300);
        // The total fat field now holds 5, the saturated value.
        assertEquals("5", ((TextInputLayout) make.findViewById(R.id.edit_fat)).getEditText().getText().toString());
    }

    /** Saving a new food without a name marks the field, with no dialog on top. */
    @Test
    public void missingFoodNameIsMarkedOnTheFieldOnly() throws Exception {
        HomeActivity home = AppRun.signUp("Ann");
        home.findViewById(R.id.btn_add_food).performClick();
        FoodEditNutrientsActivity make = next(home, FoodEditNutrientsActivity.class);
        // Saving with every field empty must stop at the name check.
        shadowOf(make).clickMenuItem(R.id.btn_save);
        AppRun.idleUntil(() -> false, 300);
        // The error is set on the name field's TextInputLayout.
        assertEquals(make.getString(R.string.txt_food_name_empty), ((TextInputLayout) make.findViewById(R.id.edit_food_name)).getError().toString());
        // No fragments means no dialog fragment opened on top of the form.
        assertTrue(make.getSupportFragmentManager().getFragments().isEmpty());
        // The screen stays open so the user can enter the name.
        assertTrue(!make.isFinishing());
    }

    /** J23: a scanned code the server knows as a catalogue food is stored, linked and opened for a meal; scanned again it is found locally. */
    @Test
    public void scannedCatalogueFoodIsLogged() throws Exception {
        // The id is used to check the link and the logged row.
        HomeActivity home = AppRun.signUp("Ann");
        int user = Session.getInt(home, "user_id");
        FoodActivity food = drawer(home, R.id.foodItemsLl, FoodActivity.class);
        FoodYourFoodsFragment yours = page(food, FoodYourFoodsFragment.class, 3);
        // scan taps the barcode button, answers the scanner's request with this code and waits for
        // the next screen.
        scan(food, () -> yours.getView().findViewById(R.id.btn_barcode).performClick(), "0731234500017");
        AddToMeal2Activity add = next(food, AddToMeal2Activity.class);
        // what the server answered is now stored and linked to the user
        Nutrient byCode = Nutrient.findByUpc("0731234500017");
        assertNotNull(byCode);
        FoodItem turkey = FoodItem.model().findById(byCode.getFoodItemId());
        assertEquals("Turkey breast, sliced deli meat", turkey.getItemName());
        // Like a searched food, the scanned food is also linked to the user.
        assertNotNull(UserFoodItems.findByFoodItemId(user, turkey.get_id()));
        assertEquals("Turkey breast, sliced deli meat", ((TextView) add.findViewById(R.id.txt_food_name)).getText().toString());
        // Saving with the screen's default serving and meal logs one row.
        add.findViewById(R.id.rightIv).performClick();
        assertEquals(turkey.get_id(), FoodsForMeal.findByUserId(user).get(0).getFoodId());

        // offline, the same code is known locally
        offline();
        scan(food, () -> yours.getView().findViewById(R.id.btn_barcode).performClick(), "0731234500017");
        // The intent is read without building the screen, which is enough to check its extras.
        Intent again = shadowOf(food).getNextStartedActivity();
        assertEquals(AddToMeal2Activity.class.getName(), again.getComponent().getClassName());
        // The food id extra matches the stored food, so the code was found in the local database.
        assertEquals(turkey.get_id().intValue(), again.getIntExtra("bundle_food_item _id", 0));
        // The serving extra is the one stored with that code.
        assertEquals(byCode.getServingId().intValue(), again.getIntExtra("bundle_serving_size_id", 0));
    }

    /** A code the server has only nutrition facts for opens a new food prefilled with them, vitamins and minerals in their own fields. */
    @Test
    public void scannedNutritionFactsPrefillANewFood() throws Exception {
        HomeActivity home = AppRun.signUp("Ann");
        // The id is used to read back the saved food.
        int user = Session.getInt(home, "user_id");
        FoodActivity food = drawer(home, R.id.foodItemsLl, FoodActivity.class);
        FoodYourFoodsFragment yours = page(food, FoodYourFoodsFragment.class, 3);
        scan(food, () -> yours.getView().findViewById(R.id.btn_barcode).performClick(), "0016000275287");
        // With only nutrition facts, a new-food form opens instead of add-to-meal.
        FoodEditNutrientsActivity make = next(food, FoodEditNutrientsActivity.class);
        assertEquals("Cereal, toasted oat rings", field(make, R.id.edit_food_name));
        assertEquals("1 cup", field(make, R.id.edit_name));
        assertEquals("100", field(make, R.id.edit_calories));
        // The scanned code is copied into the form's UPC field.
        assertEquals("0016000275287", field(make, R.id.edit_upc));
        shadowOf(make).clickMenuItem(R.id.btn_save);
        // the label's 100 kcal are below what its macros give; the user keeps them
        dialog(make).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppRun.idleUntil(() -> false, 300);
        Nutrient saved = FoodItem.findByUserId(user).get(0).getNutrient();
        // Vitamin C and potassium land in their own nutrient fields, not in any field shown above.
        assertEquals(Float.valueOf(6f), saved.getVitaminC());
        assertEquals(Float.valueOf(170f), saved.getPotassium());
    }

    /** The scan button of the new-food screen starts the scanner; the server's facts fill the form. */
    @Test
    public void newFoodScreenScansToo() throws Exception {
        HomeActivity home = AppRun.signUp("Ann");
        home.findViewById(R.id.btn_add_food).performClick();
        FoodEditNutrientsActivity make = next(home, FoodEditNutrientsActivity.class);
        // Here the facts fill the current form, so no new screen is started, and scan's wait for a
        // start runs out.
        scan(make, () -> make.findViewById(R.id.btn_barcode).performClick(), "0049000028911");
        // The form fills asynchronously, so the test waits up to 5 s for the name.
        AppRun.idleUntil(() -> field(make, R.id.edit_food_name).length() > 0, 5000);
        assertEquals("Sparkling water, lemon", field(make, R.id.edit_food_name));
        assertEquals("1 can", field(make, R.id.edit_name));
    }

    /** The category keyword search finds the category whose name starts with a keyword. */
    @Test
    public void categoryKeywordSearchFindsTheCategory() throws Exception {
        // signUp is needed only to set up the app and its database.
        AppRun.signUp("Ann");
        // The keyword "usd" is a prefix of the category name, not the full name.
        ArrayList<Category> found = Category.findCategories(new ArrayList<>(java.util.Arrays.asList("usd")));
        // Exactly one category starts with that keyword.
        assertEquals(1, found.size());
        assertEquals("USDA", found.get(0).getCategoryName());
    }

    // ---- helpers ----

    static String field(Activity screen, int layout) {
        // The text of a TextInputLayout's edit field, read as a plain string.
        return ((TextInputLayout) screen.findViewById(layout)).getEditText().getText().toString();
    }

    /** A tap on a scan button starts the scanner app; its answer comes back as that app sends it. */
    static void scan(Activity screen, Runnable tap, String code) throws Exception {
        // The tap must start the scanner for a result on this screen.
        tap.run();
        // The scanner request is taken from the for-result record.
        ShadowActivity.IntentForResult scanner = shadowOf(screen).getNextStartedActivityForResult();
        // the scanner app opens (its start leaves the queue), then answers
        assertTrue(scanner.intent.filterEquals(shadowOf(screen).getNextStartedActivity()));
        assertNotNull("no scanner started", scanner);
        // The request code must be the scanner library's, so the screen's result handler accepts
        // the answer.
        assertEquals(IntentIntegrator.REQUEST_CODE, scanner.requestCode);
        // The answer carries the code and UPC_A as its format, as the scanner app sends them.
        shadowOf(screen).receiveResult(scanner.intent, Activity.RESULT_OK,
                new Intent().putExtra(Intents.Scan.RESULT, code).putExtra(Intents.Scan.RESULT_FORMAT, IntentIntegrator.UPC_A));
        // The test waits up to 5 s for the screen to start the next activity. The result is
        // ignored, so a scan that opens nothing only costs the wait.
        AppRun.idleUntil(() -> shadowOf(screen).peekNextStartedActivity() != null, 5000);
    }

    /** Types into a TextInputLayout's field. */
    static void fill(Activity screen, int layout, String value) {
        ((TextInputLayout) screen.findViewById(layout)).getEditText().setText(value);
    }

    // local foods of the shipped database
    static final int BANANAS = 7864266, PEARS = 7864387;

    /**
     * The time is this moment minus the given number of days, at the same clock time. Calendar
     * carries the change across month and year ends.
     */
    static long daysAgo(int days) {
        // Calendar.getInstance uses the default time zone, so the days follow the local calendar.
        Calendar day = Calendar.getInstance();
        // With days = 1, the result is the same hour yesterday.
        day.add(Calendar.DAY_OF_YEAR, -days);
        return day.getTimeInMillis();
    }

    /** A food the user logged days ago, one serving, as the add-to-meal screen stores it. */
    static void eaten(BaseActivity screen, Integer mealId, int foodId, int days) {
        // The food must exist in the local database, or the calls below would fail.
        FoodItem item = FoodItem.model().findById(foodId);
        // Only the food's nutrient from getNutrient is used, so the row is one of that serving.
        Nutrient nutrient = item.getNutrient();
        FoodsForMeal row = new FoodsForMeal(screen);
        // The date is what groups the row into a previous meal of that day.
        row.setDate(daysAgo(days));
        row.setMealId(mealId);
        row.setFoodId(foodId);
        // The serving id comes from the same nutrient as the values copied below.
        row.setServingId(nutrient.getServingId());
        // With a quantity of 1, the calories and macros are one serving's values.
        row.setQuantity(1f);
        // The row belongs to the signed-up user, so the user's queries find it.
        row.setUserId(Session.getInt(screen, "user_id"));
        row.setCategoryId(item.getCatId());
        row.setSubCategoryId(item.getSubcatId());
        // The name is copied so that searches on previous meals match it.
        row.setItemName(item.getItemName());
        row.setFat(nutrient.getTotalFat());
        row.setCarbs(nutrient.getTotalCarb());
        row.setProtein(nutrient.getProtein());
        // The calories are stored per serving, as the add-to-meal save does in the first test.
        row.setCalories(nutrient.getCalorie());
        // The row is written straight to the database, skipping the add-to-meal screen.
        row.save();
    }

    /** A tab of the food screen, shown as a tap on it would. */
    static <F extends androidx.fragment.app.Fragment> F page(FoodActivity screen, Class<F> type, int tab) throws Exception {
        ((ViewPager) screen.findViewById(R.id.activity_pager)).setCurrentItem(tab);
        // After the pager moves, the tab's fragment is created on the main looper, so the test
        // runs it for 300 ms.
        AppRun.idleUntil(() -> false, 300);
        // The first fragment of the wanted class among the screen's fragments is returned.
        for (androidx.fragment.app.Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment))
                return type.cast(fragment);
        }
        // The test fails if the pager made no fragment of that type.
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Today's meals in the order the meal pickers list them. */
    static ArrayList<MealPlanForDay> sortedMeals(BaseActivity screen) {
        // The meals come from the plan active on the screen's date.
        int user = Session.getInt(screen, "user_id");
        // Only today's active meals are kept, and that list is the one the pickers show.
        ArrayList<MealPlanForDay> meals = MealPlanFromDay.findActiveByDate(user, screen.getTime()).getMealPlan().getActiveMeals(screen.getTime());
        // The sort uses the meals' own ordering, which gives the pickers' order.
        Collections.sort(meals);
        return meals;
    }

    /** Ticks a row's check box. */
    static void tick(ListView list, int position) {
        // getChildAt counts only laid-out rows, so the position is shifted by the first visible
        // one. The row must be on screen.
        list.getChildAt(position - list.getFirstVisiblePosition()).findViewById(R.id.food_selector).performClick();
    }

    /** The dialog the screen shows now. */
    static AlertDialog dialog(androidx.fragment.app.FragmentActivity screen) throws Exception {
        // A one-element array lets the lambda store the dialog it finds.
        AlertDialog[] shown = new AlertDialog[1];
        // The screen's fragments are polled for up to 3 s, with the looper running, until a dialog
        // fragment is showing.
        AppRun.idleUntil(() -> {
            for (androidx.fragment.app.Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
                // A dialog fragment counts only when its dialog exists and is showing. If several
                // are showing, the last one wins.
                if (fragment instanceof androidx.fragment.app.DialogFragment && ((androidx.fragment.app.DialogFragment) fragment).getDialog() != null
                        && ((androidx.fragment.app.DialogFragment) fragment).getDialog().isShowing())
                    shown[0] = (AlertDialog) ((androidx.fragment.app.DialogFragment) fragment).getDialog();
            }
            // The loop stops once any showing dialog has been found.
            return shown[0] != null;
        }, 3000);
        // The failure message names the screen that showed no dialog.
        assertNotNull("no dialog on " + screen.getClass().getSimpleName(), shown[0]);
        // The dialog is cast to android.app.AlertDialog, so a dialog of another class would fail
        // the cast.
        return shown[0];
    }

    /**
     * Connectivity checks return no active network from here to the end of the test.
     */
    static void offline() {
        // With no active network info, the app sees itself as offline and uses its local database.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** The first view showing exactly this text. */
    static View find(View root, String text) {
        // Unlike AppRun.find, this one also matches views that are not shown.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString()))
            return root;
        // The search goes depth-first and returns the first match in child order.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        }
        // null means no view in the tree shows exactly this text.
        return null;
    }

    /** A drawer row: the screen it opens after the drawer's 200 ms delay. */
    static <T extends Activity> T drawer(Activity from, int row, Class<T> screen) throws Exception {
        // The click schedules the screen start after the drawer's delay.
        from.findViewById(row).performClick();
        // Moving the clock 300 ms runs the start posted after the 200 ms delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // next then checks which screen was started and builds it.
        return next(from, screen);
    }

    /**
     * This version also records the controller and lets the new screen settle.
     */
    static <T extends Activity> T next(Activity from, Class<T> screen) throws Exception {
        // This takes the oldest start not yet taken from this screen's queue.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // The test fails with the screen's name if nothing was started.
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), intent);
        // The started screen must be of the expected class.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // setup runs create, start, post-create, resume and visible on the built screen.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        T started = controller.get();
        // The controller is recorded so that returnTo can later replay this screen's lifecycle.
        CONTROLLERS.put(started, controller);
        // Work the new screen posts during setup gets 300 ms to finish.
        AppRun.idleUntil(() -> false, 300);
        return started;
    }

    /**
     * Only screens built by this class's next are in the map, so returnTo needs one of them.
     */
    static final java.util.Map<Activity, ActivityController<?>> CONTROLLERS = new java.util.HashMap<>();

    /** Back on a screen after the one it started has finished. */
    static void returnTo(Activity screen) throws Exception {
        // The order is the one of a screen that was left and came back: pause and stop first, then
        // restart, start and resume.
        CONTROLLERS.get(screen).pause().stop().restart().start().resume();
        // Reloads posted on resume get 300 ms to run.
        AppRun.idleUntil(() -> false, 300);
    }

    /** The toolbar search, submitted as the keyboard's search key does. */
    static void search(Activity screen, String query, java.util.function.BooleanSupplier done) throws Exception {
        // The screen must have the toolbar search view in its layout.
        SearchView view = screen.findViewById(R.id.menu_search_item);
        // The true argument submits the query, as the keyboard's search key would.
        view.setQuery(query, true);
        // On a timeout, the failure message is the query plus the screen's visible views.
        assertTrue("search " + query + " gave:\n" + AppRun.describe(screen), AppRun.idleUntil(done, 10000));
    }

    /**
     * The names are collected by adapter position, so rows that are not laid out are included too.
     */
    static ArrayList<String> names(ListView list) {
        ArrayList<String> names = new ArrayList<>();
        // Each position gets a freshly built row.
        for (int i = 0; i < list.getCount(); i++)
            names.add(text(list, i, R.id.food_item_name));
        // The names are in list order.
        return names;
    }

    /**
     * The row's text is read through the adapter, so it works for any position.
     */
    static String text(ListView list, int position, int id) {
        // Passing a null convert view makes the adapter build a new row, even for positions
        // scrolled out of view.
        View row = list.getAdapter().getView(position, null, list);
        // The row must contain a TextView with the given id.
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
