/*
 * Robolectric tests for the restaurant screens: the subscription upsell, search by name and by
 * distance, restaurant menus, logging a menu item, reviews, the nearby map, and saved search
 * filters. The expected names and counts are those the stub server serves. openRestaurants grants
 * the subscriber role by redeeming a promo code that the test adds to the stub server. Work runs
 * both on worker threads and on the main looper, so settle alternates virtual looper time with
 * real sleeps until a condition holds. next resolves the screen the previous one started and
 * builds it. useGps, openOptions, useFatRange and saveOptions run in that order to change the
 * search options.
 */
package gt.outlier.nutritionist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Looper;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import gt.outlier.nutritionist.components.CustomNumberView;
import gt.outlier.nutritionist.entity.FoodsForMeal;
import gt.outlier.nutritionist.entity.Meal;
import gt.outlier.nutritionist.entity.MealPlanForDay;
import gt.outlier.nutritionist.entity.MealPlanFromDay;
import gt.outlier.nutritionist.entity.Restaurant;
import gt.outlier.nutritionist.entity.User;
import gt.outlier.nutritionist.entity.UserRoleLinker;
import gt.outlier.nutritionist.entity.UserSettings;
import gt.outlier.nutritionist.services.H;

@RunWith(RobolectricTestRunner.class)
public class RestaurantTest {
    /** J36: without a paid role the Restaurants button stops at the upsell. */
    @Test
    public void nonSubscriberStopsAtUpsell() throws Exception {
        HomeActivity home = AppRun.signUp("Ann");
        home.findViewById(R.id.btn_restaurant).performClick();
        // A condition that is always false makes settle a plain 300 ms wait; its result is
        // ignored.
        settle(() -> false, 300);
        assertNull(shadowOf(home).getNextStartedActivity());
        // No screen starts; the upsell dialog shows the subscription message instead.
        AlertDialog upsell = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(upsell.isShowing());
        assertEquals(home.getString(R.string.txt_upgrade_subscription_feature), shadowOf(upsell).getMessage().toString());
    }

    /** J36: a subscriber's restaurant screen lists every restaurant, then those whose name matches the search. */
    @Test
    public void findRestaurantsByName() throws Exception {
        FoodActivity food = openRestaurants(AppRun.signUp("Ann"));
        GridView grid = food.findViewById(R.id.restaurant_list);
        // The full list holds 10 restaurants from the stub server.
        assertTrue(settle(() -> grid.getAdapter().getCount() == 10, 10000));
        Toolbar toolbar = food.findViewById(R.id.app_toolbar);
        // The search box is the action view of the toolbar's search item, and the query is
        // submitted right away.
        SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.menu_search_item).getActionView();
        search.setQuery("burger", true);
        // The search matches by name and ignores case, so "burger" leaves only "Burger King".
        assertTrue(settle(() -> names(grid).equals(List.of("Burger King")), 10000));
    }

    /** J36: with GPS on, the search keeps the restaurants within the chosen distance, shown in km to a metric user; new filters search again. */
    @Test
    public void findNearbyRestaurants() throws Exception {
        FoodActivity food = openRestaurants(signUpMetric("Ann"));
        // The same distance entry of 0.3 gives three restaurants for this metric user but four for
        // the default-unit user in restaurantReviews.
        useGps(food, "0.3");
        GridView grid = food.findViewById(R.id.restaurant_list);
        assertTrue(settle(() -> names(grid).equals(List.of("Burger King", "McDonald's", "Starbucks")), 10000));
        // Waits for the three rows to be laid out, since the distance text is read from a child
        // view.
        settle(() -> grid.getChildCount() == 3, 2000);
        // The nearest restaurant's distance is shown with two decimals and "km" for the metric
        // user.
        assertEquals("0.14 km", ((TextView) grid.getChildAt(0).findViewById(R.id.distance)).getText().toString());

        // J41: filters saved on the open nearby list search again around the device
        RestaurantSettingsActivity options = openOptions(food);
        useFatRange(options);
        saveOptions(food, options);
        // With fat limited to 5-15 on top of the nearby search, only Starbucks remains.
        assertTrue(settle(() -> names(grid).equals(List.of("Starbucks")), 10000));
    }

    /** J37: the menu tab lists all menu items; a logo tap lists that restaurant's menu and keeps the restaurant. */
    @Test
    public void restaurantMenu() throws Exception {
        FoodActivity food = openRestaurants(AppRun.signUp("Ann"));
        GridView grid = food.findViewById(R.id.restaurant_list);
        ListView menu = food.findViewById(R.id.menu_item_list);
        // Both tabs load together: 10 restaurants and 31 menu items in all.
        assertTrue(settle(() -> grid.getAdapter().getCount() == 10 && menu.getAdapter().getCount() == 31, 10000));

        clickLogo(grid, names(grid).indexOf("Pizza Hut"));
        // The logo tap narrows the menu to Pizza Hut's 4 items and moves the pager to page 1, the
        // menu tab.
        assertTrue(settle(() -> menu.getAdapter().getCount() == 4, 10000));
        assertEquals(1, ((androidx.viewpager.widget.ViewPager) food.findViewById(R.id.activity_pager)).getCurrentItem());
        // the item without published calories shows 0
        settle(() -> menu.getChildCount() == 4, 2000);
        // Child 1 is read only after the 4 rows are laid out; it is the dipping cup, whose
        // calories show as "0".
        assertEquals("Marinara dipping cup", ((TextView) menu.getChildAt(1).findViewById(R.id.food_item_name)).getText().toString());
        assertEquals("0", ((TextView) menu.getChildAt(1).findViewById(R.id.calories)).getText().toString());

        // The tapped restaurant is the one selected item, kept with the menu id the test expects.
        List<Restaurant> kept = Restaurant.getSelectedItems();
        assertEquals(1, kept.size());
        assertEquals("Pizza Hut", kept.get(0).getRestaurantName());
        assertEquals("12992", kept.get(0).getMenuStatId());
    }

    /** J38: a menu item's facts, then Add to meal, a meal of today's plan, and save: the item is logged in that meal. */
    @Test
    public void logMenuItem() throws Exception {
        FoodActivity food = openRestaurants(AppRun.signUp("Ann"));
        GridView grid = food.findViewById(R.id.restaurant_list);
        ListView menu = food.findViewById(R.id.menu_item_list);
        assertTrue(settle(() -> grid.getAdapter().getCount() == 10 && menu.getAdapter().getCount() == 31, 10000));
        clickLogo(grid, names(grid).indexOf("Wendy's"));
        // Wendy's menu has 3 items, and at least one row must be laid out before child 0 can be
        // tapped.
        assertTrue(settle(() -> menu.getAdapter().getCount() == 3 && menu.getChildCount() > 0, 10000));
        menu.performItemClick(menu.getChildAt(0), 0, 0);   // Chili, small

        RestaurantItemDetailsActivity details = next(food, RestaurantItemDetailsActivity.class);
        assertEquals("Chili, small", ((TextView) details.findViewById(R.id.titleTv)).getText().toString());
        // The details screen shows the item's title and its 240 calories.
        assertEquals("240", ((TextView) details.findViewById(R.id.calories_fact)).getText().toString());
        details.findViewById(R.id.btn_add_to_meal).performClick();
        // Gives the bottom sheet 300 ms to be added before it is looked up by its tag "dialog".
        settle(() -> false, 300);
        MealsBottomFragment sheet = (MealsBottomFragment) details.getSupportFragmentManager().findFragmentByTag("dialog");
        RecyclerView meals = sheet.getDialog().findViewById(R.id.mealsListRv);
        settle(() -> meals.getChildCount() > 0, 2000);
        // Row 0 of the sheet is the first meal of today's plan; tapping its card starts the add
        // screen for that meal.
        meals.getChildAt(0).findViewById(R.id.itemCv).performClick();

        AddToMeal2Activity add = next(details, AddToMeal2Activity.class);
        // The meal id travels in the intent, and the check below uses it.
        int mealId = H.getInt(add.getIntent(), "bundle_meal_id");
        add.findViewById(R.id.rightIv).performClick();
        assertEquals(MealTrackerActivity.class.getName(), shadowOf(add).getNextStartedActivity().getComponent().getClassName());
        List<String> logged = new ArrayList<>();
        for (FoodsForMeal f : FoodsForMeal.findByUserId(User.getSuperUser().get_id()))
            if (f.getMealId() == mealId) logged.add(f.getItemName() + " " + f.getCalories());
        // Each logged row is rendered as "name calories", where calories is a float, so 240 reads
        // "240.0".
        assertEquals(List.of("Chili, small 240.0"), logged);
    }

    /** J39: a nearby restaurant's Reviews entry loads its reviews from the server and lists them. */
    @Test
    public void restaurantReviews() throws Exception {
        FoodActivity food = openRestaurants(AppRun.signUp("Ann"));
        useGps(food, "0.3");
        GridView grid = food.findViewById(R.id.restaurant_list);
        // Four nearby restaurants are expected here, and all four rows must be laid out before one
        // is clicked.
        assertTrue(settle(() -> names(grid).equals(List.of("Burger King", "McDonald's", "Starbucks", "Subway")) && grid.getChildCount() == 4, 10000));
        grid.getChildAt(names(grid).indexOf("Starbucks")).findViewById(R.id.action_menu).performClick();
        ShadowPopupMenu popup = shadowOf(ShadowPopupMenu.getLatestPopupMenu());
        // The popup's listener is called directly with the Reviews item, skipping any on-screen
        // menu click.
        popup.getOnMenuItemClickListener().onMenuItemClick(ShadowPopupMenu.getLatestPopupMenu().getMenu().findItem(R.id.btn_review));

        RestaurantReviewActivity reviews = next(food, RestaurantReviewActivity.class);
        RecyclerView list = reviews.findViewById(R.id.review_list);
        // The stub server returns two reviews for Starbucks.
        assertEquals(2, list.getAdapter().getItemCount());
        settle(() -> list.getChildCount() == 2, 2000);
        // describe gathers the screen's visible text, which is also the failure message when the
        // check fails.
        String shown = AppRun.describe(reviews);
        assertTrue(shown, shown.contains("Starbucks") && shown.contains("The egg white wrap is my go-to breakfast.")
                && shown.contains("Crowded in the morning."));
    }

    /** J40: the nearby map holds a marker per nearby restaurant and one "I am here". */
    @Test
    public void nearbyMap() throws Exception {
        FoodActivity food = openRestaurants(AppRun.signUp("Ann"));
        useGps(food, "0.3");
        GridView grid = food.findViewById(R.id.restaurant_list);
        assertTrue(settle(() -> names(grid).size() == 4, 10000));
        shadowOf(food).clickMenuItem(R.id.btn_map);   // "Restaurants nearby"
        RestaurantMapActivity map = next(food, RestaurantMapActivity.class);
        GoogleMap[] shown = new GoogleMap[1];
        ((SupportMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.user_map)).getMapAsync(m -> shown[0] = m);
        // Five markers means four restaurants plus the device's own marker.
        assertTrue(settle(() -> shown[0] != null && shown[0].getMarkers().size() == 5, 5000));
        List<String> titles = new ArrayList<>();
        for (Marker marker : shown[0].getMarkers()) titles.add(marker.getTitle());
        assertEquals(map.getString(R.string.text_i_am_here), titles.get(4));
        assertEquals(40.759, shown[0].getMarkers().get(4).getPosition().latitude, 0.0001);
    }

    /** J41: search options (nutrition on, fat range from the fat dialog) are saved and the next search uses them. */
    @Test
    public void searchFilters() throws Exception {
        FoodActivity food = openRestaurants(AppRun.signUp("Ann"));
        GridView grid = food.findViewById(R.id.restaurant_list);
        assertTrue(settle(() -> grid.getAdapter().getCount() == 10, 10000));
        RestaurantSettingsActivity options = openOptions(food);
        useFatRange(options);
        saveOptions(food, options);

        UserSettings saved = UserSettings.findByUserId(User.getSuperUser().get_id());
        // The fat range picked in the dialog is stored as whole numbers, 5 and 15, with nutrition
        // search on.
        assertEquals(5, (int) saved.getFatMin());
        assertEquals(15, (int) saved.getFatMax());
        assertTrue(saved.isNutr());
        // calories 100-300, protein 10-30, carbs 10-30 (defaults) and fat 5-15
        assertTrue(settle(() -> names(grid).equals(List.of("Starbucks", "Wendy's")), 10000));
    }

    /** In percent mode the fat bounds are shares of the meal's fat, not of its carbs. */
    @Test
    public void percentFatBoundsComeFromMealFat() throws Exception {
        AppRun.signUp("Ann");
        User user = User.getSuperUser();
        UserSettings settings = UserSettings.findByUserId(user.get_id());
        // Percent mode makes fat bounds shares of the meal's nutrients instead of grams.
        settings.setUseProc(true);
        java.util.Calendar today = H.calendar();
        List<MealPlanForDay> meals = MealPlanFromDay.findActiveByDate(user.get_id(), today).getMealPlan().getActiveMeals(today);
        // Meals are sorted so get(0) is the same first meal that calcNutrientParameters uses for
        // today.
        java.util.Collections.sort(meals);
        Meal meal = meals.get(0).getMeal();
        // Fat and carbs must differ, or these checks could not tell a carbs-based bound from a
        // fats-based one.
        assertNotEquals(meal.getFats(), meal.getCarbs());
        UserSettings.SearchParameters p = settings.calcNutrientParameters(today);
        // Bounds are 30% and 40% of the meal's fat, cut to ints: a meal with 25 g fat gives a
        // minimum of 7 and a maximum of 10.
        assertEquals((int) (meal.getFats() * 30 / 100f), (int) p.FatMin);
        assertEquals((int) (meal.getFats() * 40 / 100f), (int) p.FatMax);
    }

    // region helpers

    /** Redeems a promo code (added to the server by the test) in Settings, then taps Restaurants on Home. */
    static FoodActivity openRestaurants(HomeActivity home) throws Exception {
        // The code contains the user's id, so each signed-up user gets its own code, which the
        // server links to the role "wp_user".
        String code = "FRESH-" + User.getSuperUser().get_id();
        AppRun.server().addPromoCode(code, "wp_user");
        home.findViewById(R.id.settingsLl).performClick();
        // 300 ms of looper time let the click start the settings screen before next reads it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        SettingsActivity settings = next(home, SettingsActivity.class);
        ((TextInputLayout) settings.findViewById(R.id.txt_promocode_placeholder)).getEditText().setText(code);
        settings.findViewById(R.id.btn_send).performClick();
        // Redeeming the code goes through the server, so the role is polled for up to 10 seconds.
        assertTrue(settle(UserRoleLinker::isSubscriber, 10000));
        home.findViewById(R.id.btn_restaurant).performClick();
        return next(home, FoodActivity.class);
    }

    /** The search options screen opened from the restaurant screen's menu. */
    static RestaurantSettingsActivity openOptions(FoodActivity food) throws Exception {
        shadowOf(food).clickMenuItem(R.id.menu_restaurant_settings);
        // The options screen must be started for result, since its saved options come back as that
        // result.
        assertNotNull(shadowOf(food).peekNextStartedActivityForResult());
        return next(food, RestaurantSettingsActivity.class);
    }

    /** Save in the options screen; its result goes back to the restaurant screen. */
    static void saveOptions(FoodActivity food, RestaurantSettingsActivity options) {
        shadowOf(options).clickMenuItem(R.id.btn_save);
        // Saving finishes the options screen, and its result is then delivered to the restaurant
        // screen.
        assertTrue(options.isFinishing());
        // A fresh intent naming the options screen is passed as the request intent, together with
        // the options screen's result code and intent.
        shadowOf(food).receiveResult(new Intent(food, RestaurantSettingsActivity.class), shadowOf(options).getResultCode(), shadowOf(options).getResultIntent());
    }

    /** Nutrition search on, and fat 5-15 g picked in the fat dialog. */
    static void useFatRange(RestaurantSettingsActivity options) throws Exception {
        // Switching nutrition search on comes first; the fat range is then picked in a dialog
        // opened from the fat value.
        options.findViewById(R.id.use_nutrition).performClick();
        options.findViewById(R.id.txt_fat_value).performClick();
        settle(() -> false, 300);
        RestaurantDialog dialog = null;
        // The dialog is found among the options screen's fragments; if several match, the last one
        // is used.
        for (Fragment f : options.getSupportFragmentManager().getFragments())
            if (f instanceof RestaurantDialog) dialog = (RestaurantDialog) f;
        AlertDialog fat = (AlertDialog) dialog.getDialog();
        ((CustomNumberView) fat.findViewById(R.id.fat_max)).setValue("15");
        ((CustomNumberView) fat.findViewById(R.id.fat_min)).setValue("5");
        // The positive button writes the 5-15 range back to the options screen.
        fat.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** The device stands near Times Square; GPS search on at the given distance entry. */
    static void useGps(FoodActivity food, String distance) throws Exception {
        Location here = new Location("fused");
        here.setLatitude(40.7590);
        here.setLongitude(-73.9850);
        // The location is given to LocationServices as the device's position, and the fine
        // location permission is granted so the screen can use it.
        LocationServices.setLocation(here);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        RestaurantSettingsActivity options = openOptions(food);
        // GPS search is switched on and the distance entry is set on the number view before the
        // options are saved.
        options.findViewById(R.id.use_gps).performClick();
        ((CustomNumberView) options.findViewById(R.id.distance)).setValue(distance);
        settle(() -> false, 300);
        saveOptions(food, options);
    }

    /** Scrolls the grid to the restaurant and taps its logo. */
    static void clickLogo(GridView grid, int position) throws Exception {
        grid.setSelection(position);
        // setSelection scrolls only after layout passes, so this polls until the position lies
        // among the visible children.
        assertTrue(settle(() -> grid.getFirstVisiblePosition() <= position && position <= grid.getLastVisiblePosition(), 2000));
        // The child index is relative to the first visible position.
        grid.getChildAt(position - grid.getFirstVisiblePosition()).findViewById(R.id.restaurant_image).performClick();
    }

    /** Runs the main looper and its clock (so posted frames lay the screens out) while workers finish, until cond holds. */
    static boolean settle(BooleanSupplier cond, long millis) throws InterruptedException {
        // The deadline is in real time, because the awaited work may run on worker threads.
        long end = System.currentTimeMillis() + millis;
        do {
            // Each round runs 20 ms of virtual looper time, so posted frames and callbacks run,
            // checks the condition, then sleeps 20 ms of real time for worker threads.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (cond.getAsBoolean()) return true;
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        // A last check after the deadline catches a condition that became true during the final
        // sleep.
        return cond.getAsBoolean();
    }

    static List<String> names(AdapterView<?> grid) {
        List<String> names = new ArrayList<>();
        // Names are read from the adapter, not from child views, so rows that are not laid out are
        // included.
        for (int i = 0; i < grid.getAdapter().getCount(); i++)
            names.add(((Restaurant) grid.getAdapter().getItem(i)).getRestaurantName());
        return names;
    }

    static <T extends Activity> T next(Activity from, Class<T> screen) throws Exception {
        ShadowActivity shadow = shadowOf(from);
        assertTrue(screen.getSimpleName() + " not started", settle(() -> {
            // permission requests the screens make on the way are not screens
            while (shadow.peekNextStartedActivity() != null && shadow.peekNextStartedActivity().getComponent() == null)
                shadow.getNextStartedActivity();
            return shadow.peekNextStartedActivity() != null;
        }, 10000));
        Intent intent = shadow.getNextStartedActivity();
        // The next real screen must be of the requested class.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // setup drives the new screen through create, start and resume before it is returned.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** A new user who then picks metric units in the profile opened from the drawer header. */
    static HomeActivity signUpMetric(String name) throws Exception {
        HomeActivity home = AppRun.signUp(name);
        home.findViewById(R.id.userLl).performClick();
        ProfileActivity profile = next(home, ProfileActivity.class);
        // Metric is chosen and saved, and the save then asks about the unit change.
        profile.findViewById(R.id.btn_metric).performClick();
        profile.findViewById(R.id.txt_check).performClick();
        // the unit change converts the weights; the user keeps the body fat
        assertTrue(settle(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing(), 5000));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The unit is stored asynchronously, so the saved weight unit is polled for up to 10
        // seconds until it reads 1.
        assertTrue(settle(() -> UserSettings.findByUserId(User.getSuperUser().get_id()).getWeightUnit() == 1, 10000));
        return home;
    }

    // endregion
}
