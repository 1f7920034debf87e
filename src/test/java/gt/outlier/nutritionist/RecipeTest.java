/*
 * Robolectric tests for the recipe screens: composing a recipe from searched foods, editing
 * servings, removing ingredients with undo, searching the list, logging a recipe into a meal, and
 * deleting recipes. The class runs on a 2000dp tall screen. Screens are reached by clicking a
 * button and building the activity that the shadow recorded as started. Results are handed back
 * with AppRun.ForResult, which is built from the calling screen and a request code and later
 * delivers the finished screen's result. makeRecipe saves a recipe straight through
 * RecipeEditActivity, and reopen loads a saved one for editing. row lays a ListView out before any
 * row is read, because rows exist only after layout.
 */
package gt.outlier.nutritionist;

import static gt.outlier.nutritionist.AppRun.field;
import static gt.outlier.nutritionist.AppRun.idle;
import static gt.outlier.nutritionist.AppRun.idleFor;
import static gt.outlier.nutritionist.AppRun.menu;
import static gt.outlier.nutritionist.AppRun.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import androidx.appcompat.widget.SearchView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;

import gt.outlier.nutritionist.AppRun.ForResult;
import gt.outlier.nutritionist.entity.FoodsForMeal;
import gt.outlier.nutritionist.entity.Meal;
import gt.outlier.nutritionist.entity.Recipe;
import gt.outlier.nutritionist.entity.RecipeIngredients;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class RecipeTest {
    /** J32: a new recipe from two picked foods; one serving changed, one removed and brought back with undo; saved. */
    @Test
    public void recipeIsComposedFromPickedFoodsAndSaved() throws Exception {
        HomeActivity home = AppRun.signUp("Ann");
        // Each open clicks a button on the current screen and builds the screen it starts, so
        // recipes and edit are fully set up activities.
        RecipeActivity recipes = open(home, R.id.btn_recipe, RecipeActivity.class);
        RecipeEditActivity edit = open(recipes, R.id.btn_add_recipe, RecipeEditActivity.class);
        // The text is set directly on the field returned by AppRun.field.
        field(edit, R.id.edit_name).setText("Smoothie");
        field(edit, R.id.serving_size).setText("1 glass");
        // Each ingredient is the first hit of a food search, so two searches give two rows.
        addIngredient(edit, "banana");
        addIngredient(edit, "peanut butter");
        ListView list = edit.findViewById(R.id.ingredient_list);
        assertEquals(2, list.getCount());
        // the category shows on the category line only, not on the brand line
        String category = ((RecipeIngredients) list.getItemAtPosition(1)).getFullCategoryName();
        assertEquals(category, text(list, 1, R.id.category_name));
        assertFalse(category.equals(text(list, 1, R.id.brand_name)));

        // a tap on an ingredient changes its serving (AddToMeal2Activity, request 10)
        list.performItemClick(list.getChildAt(0), 0, 0);
        // ForResult takes the intent that edit started for request 10, after the row tap above.
        ForResult serving = new ForResult(edit, 10);
        AddToMeal2Activity add = Robolectric.buildActivity(AddToMeal2Activity.class, serving.intent).setup().get();
        // The serving is typed as 2, and rightIv confirms it.
        type(field(add, R.id.edit_serving), "2");
        add.findViewById(R.id.rightIv).performClick();
        // Passes the finished screen's result to edit; the first ingredient's quantity then reads
        // 2.
        serving.deliver(add);
        assertEquals(2f, ((RecipeIngredients) list.getItemAtPosition(0)).getSelectedQuantity(), 0.001);

        // removed, then back with undo
        tick(list, 1);
        // With row 1 ticked, delete removes it from the list at once and shows a snackbar whose
        // action restores it.
        menu(edit.getWindow().getDecorView(), R.id.btn_delete);
        assertEquals(1, list.getCount());
        edit.findViewById(R.id.snackbar_action).performClick();
        // A second of looper time lets the restored row reach the adapter before the count is
        // read.
        idleFor(1000);
        assertEquals(2, list.getCount());

        shadowOf(edit).clickMenuItem(R.id.btn_save);
        // Saving finishes the screen, so the recipe is then looked up by name.
        assertTrue(edit.isFinishing());
        Recipe saved = recipe(edit, "Smoothie");
        ArrayList<RecipeIngredients> ingredients = saved.getIngredients(true);
        assertEquals(2, ingredients.size());
        for (RecipeIngredients ingredient : ingredients)
            assertEquals(ingredient.getItemName().startsWith("Banana") ? 2f : 1f, ingredient.getSelectedQuantity(), 0.001);
    }

    /** RecipeEditActivity: an ingredient removed from a saved recipe is deleted once the undo offer closes. */
    @Test
    public void removedIngredientIsDeletedWhenTheUndoOfferCloses() throws Exception {
        HomeActivity home = AppRun.signUp("Ann");
        // Each test builds its own saved recipe, so rows 0 and 1 are banana and peanut butter in
        // that order.
        Recipe recipe = makeRecipe(home, "Smoothie", "banana", "peanut butter");
        RecipeEditActivity edit = reopen(home, recipe);
        ListView list = edit.findViewById(R.id.ingredient_list);
        tick(list, 1);
        menu(edit.getWindow().getDecorView(), R.id.btn_delete);
        // Five seconds of looper time let the undo snackbar time out, which is when the removal is
        // written to the saved recipe.
        idleFor(5000);
        // Two saved ingredients minus the removed one leaves one.
        assertEquals(1, recipe.getIngredients(true).size());
    }

    /** RecipeEditActivity: two neighbouring ingredients removed together both come back with undo. */
    @Test
    public void undoBringsBackEveryRemovedIngredient() throws Exception {
        HomeActivity home = AppRun.signUp("Ann");
        Recipe recipe = makeRecipe(home, "Smoothie", "banana", "peanut butter");
        RecipeEditActivity edit = reopen(home, recipe);
        ListView list = edit.findViewById(R.id.ingredient_list);
        // Ticking both rows before one delete removes them in a single step, so the count drops
        // from 2 to 0.
        tick(list, 0);
        tick(list, 1);
        menu(edit.getWindow().getDecorView(), R.id.btn_delete);
        assertEquals(0, list.getCount());
        // One undo brings both rows back.
        edit.findViewById(R.id.snackbar_action).performClick();
        idleFor(1000);
        assertEquals(2, list.getCount());
    }

    /** J31: the recipe list is searched, a ticked recipe is logged into a meal. */
    @Test
    public void recipeIsFoundAndLoggedIntoAMeal() throws Exception {
        HomeActivity home = AppRun.signUp("Ann");
        makeRecipe(home, "Smoothie", "banana");
        makeRecipe(home, "Toast", "peanut butter");
        RecipeActivity recipes = open(home, R.id.btn_recipe, RecipeActivity.class);
        ListView list = recipes.findViewById(R.id.recipe_list);
        assertEquals(2, list.getCount());
        ((SearchView) recipes.findViewById(R.id.menu_search_item)).setQuery("smoo", true);
        assertTrue(AppRun.idleUntil(() -> list.getCount() == 1, 5000));

        tick(list, 0);
        recipes.findViewById(R.id.btn_add_to_meal).performClick();
        idle();
        // The meal is taken before the dialog is answered so its id can be used in the lookup
        // below.
        Meal second = home.getMeals().get(1);
        // Item 1 of the meal dialog is the second meal, matching index 1 of home.getMeals().
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        idle();
        assertEquals(MealTrackerActivity.class.getName(), shadowOf(recipes).getNextStartedActivity().getComponent().getClassName());
        // The lookup uses the user, that meal's id and the home screen's current day; one logged
        // food is expected, named after the recipe.
        ArrayList<FoodsForMeal> logged = FoodsForMeal.findByMealId(home.getUser(true).get_id(), second.get_id(), home.getTime().getTimeInMillis());
        assertEquals(1, logged.size());
        assertEquals("Smoothie", logged.get(0).getItemName());
    }

    /** J31: deleting ticked recipes asks first; only the confirmation deletes them. */
    @Test
    public void recipeIsDeletedAfterConfirmation() throws Exception {
        HomeActivity home = AppRun.signUp("Ann");
        Recipe recipe = makeRecipe(home, "Smoothie", "banana");
        RecipeActivity recipes = open(home, R.id.btn_recipe, RecipeActivity.class);
        ListView list = recipes.findViewById(R.id.recipe_list);
        tick(list, 0);
        shadowOf(recipes).clickMenuItem(R.id.btn_delete);
        idle();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // The confirmation text is the delete format string with a count of 1, and nothing is
        // deleted while it is open.
        assertEquals(String.format(recipes.getString(R.string.txt_delete_items), 1), shadowOf(confirm).getMessage().toString());
        assertNotNull(Recipe.model().findById(recipe.get_id()));
        // Only the positive button removes the recipe from the list and from storage.
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(0, list.getCount());
        assertEquals(null, Recipe.model().findById(recipe.get_id()));
    }

    /** J31: a recipe deleted from a searched list leaves the list shown. */
    @Test
    public void recipeDeletedFromASearchLeavesTheList() throws Exception {
        HomeActivity home = AppRun.signUp("Ann");
        makeRecipe(home, "Smoothie", "banana");
        makeRecipe(home, "Toast", "peanut butter");
        RecipeActivity recipes = open(home, R.id.btn_recipe, RecipeActivity.class);
        ListView list = recipes.findViewById(R.id.recipe_list);
        ((SearchView) recipes.findViewById(R.id.menu_search_item)).setQuery("smoo", true);
        // The search leaves only "Smoothie" in the list.
        assertTrue(AppRun.idleUntil(() -> list.getCount() == 1, 5000));
        tick(list, 0);
        shadowOf(recipes).clickMenuItem(R.id.btn_delete);
        idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // After the confirmed delete the filtered list is empty, and the screen stays open.
        assertEquals(0, list.getCount());
    }

    // ----- helpers -----

    /** A recipe made on RecipeEditActivity from foods found by name, then saved. */
    static Recipe makeRecipe(HomeActivity home, String name, String... foods) throws Exception {
        // The edit screen is built from a plain intent with no item id, so it starts a new recipe.
        RecipeEditActivity edit = Robolectric.buildActivity(RecipeEditActivity.class, new Intent(home, RecipeEditActivity.class)).setup().get();
        field(edit, R.id.edit_name).setText(name);
        field(edit, R.id.serving_size).setText("1 serving");
        for (String food : foods)
            addIngredient(edit, food);
        shadowOf(edit).clickMenuItem(R.id.btn_save);
        assertTrue(edit.isFinishing());
        // The saved recipe is found by name among the super user's recipes.
        return recipe(edit, name);
    }

    /** RecipeEditActivity opened on a saved recipe. */
    static RecipeEditActivity reopen(HomeActivity home, Recipe recipe) {
        // bundle_item_id carries the saved recipe's id, and the screen loads that recipe and its
        // ingredients.
        RecipeEditActivity edit = Robolectric.buildActivity(RecipeEditActivity.class,
                new Intent(home, RecipeEditActivity.class).putExtra("bundle_item_id", recipe.get_id())).setup().get();
        idle();
        return edit;
    }

    static Recipe recipe(BaseActivity screen, String name) {
        // Scans the super user's recipes for the first exact name match; none fails the test with
        // an AssertionError.
        for (Recipe recipe : Recipe.findByUserId(screen.getSuperUser().get_id()))
            if (name.equals(recipe.getName())) return recipe;
        throw new AssertionError("no recipe " + name);
    }

    /** Actions -> add: FoodActivity picks the first food a search finds and hands it back (request 9). */
    static void addIngredient(RecipeEditActivity edit, String query) throws Exception {
        // The add action is pressed through the window's decor view, and the food picker starts
        // for request 9.
        menu(edit.getWindow().getDecorView(), R.id.btn_add);
        ForResult pick = new ForResult(edit, 9);
        FoodActivity food = Robolectric.buildActivity(FoodActivity.class, pick.intent).setup().get();
        idle();
        ListView found = food.findViewById(R.id.food_list);
        ((SearchView) food.findViewById(R.id.menu_search_item)).setQuery(query, true);
        // The food search can take a while, so this polls up to 10 seconds for at least one hit
        // before tapping row 0.
        assertTrue("search " + query, AppRun.idleUntil(() -> found.getCount() > 0, 10000));
        found.performItemClick(found.getChildAt(0), 0, 0);
        // The tapped food goes back to the edit screen as the request-9 result and becomes a new
        // ingredient row.
        pick.deliver(food);
    }

    static <T extends Activity> T open(Activity from, int viewId, Class<T> cls) throws Exception {
        from.findViewById(viewId).performClick();
        // 300 ms of looper time let the click's posted work start the next screen before the
        // shadow is read.
        idleFor(300);
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Checks that the started screen is the expected class before building it.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // setup drives the activity through create, start and resume; the idle after it lets
        // posted loading run.
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        idle();
        return controller.get();
    }

    static String text(ListView list, int position, int id) {
        // Reads the text of one view inside the row at the given adapter position.
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    static View row(ListView list, int position) {
        // The list is measured and laid out at exactly 1000x2000 pixels, so it creates child views
        // for the rows that fit.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        // getChildAt indexes visible children, so the first visible position is subtracted; for
        // example, position 1 with row 0 first visible is child 1.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    static void tick(ListView list, int position) {
        // Clicks the row's food_selector, which ticks that row for the delete and add-to-meal
        // actions.
        row(list, position).findViewById(R.id.food_selector).performClick();
    }
}
