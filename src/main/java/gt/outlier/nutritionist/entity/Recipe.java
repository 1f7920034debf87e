/*
 * Maps a "recipe" row and ties it to a serving, a food item and a list of ingredients, all loaded
 * lazily and cached in fields. calculate() sums each ingredient's nutrition times its selected
 * quantity into the totals, and createFoodItem() copies those totals into the food item's nutrient
 * for the recipe's serving, so calculate must run first. save() writes the serving and food item
 * before the recipe row and the ingredients after it, so that ids flow into the rows that
 * reference them. The static helpers query by column, delete or clear per user, and clean()
 * repairs broken ingredients and missing food items.
 */
package gt.outlier.nutritionist.entity;

import android.content.ContentValues;
import android.content.Context;

import com.annimon.stream.Stream;

import gt.outlier.nutritionist.db.BaseEntity;
import gt.outlier.nutritionist.db.EntityModel;
import gt.outlier.nutritionist.db.MapField;
import gt.outlier.nutritionist.db.MapTable;
import gt.outlier.nutritionist.services.H;
import gt.outlier.nutritionist.services.Session;

import java.util.ArrayList;

@MapTable(name = "recipe", primary = "id")
public class Recipe extends BaseEntity {

    /* Properties */
    @MapField(name = "servingId", parent = ServingSize.class, type = 1) private Integer mServingId = -1;
    @MapField(name = "name", type = 6) private String mName;
    @MapField (name = "servingSize", type = 6) private String mServingSize;
    @MapField(name = "foodItemId", parent = FoodItem.class, type = 1) private Integer mFoodItemId = -1;
    @MapField(name = "timeStamp", type = 7) private Long mTimeStamp;
    @MapField(name = "userId", parent = User.class, type = 1) private Integer mUserId;

    /* Not part of data table, used for calculations and temporary objects */
    private ServingSize mServing = null;
    /**
     * An empty list is read as "not loaded yet" by getIngredients, which queries again whenever
     * the recipe has an id.
     */
    private ArrayList<RecipeIngredients> mIngredients = new ArrayList<>();
    private FoodItem mFoodItem = null;
    /**
     * The totals are plain fields that hold values only after calculate(); they are fields so the
     * lambda in calculate can add to them.
     */
    private float mTotalProtein;
    private float mTotalCarbs;
    private float mTotalFats;
    private float mTotalCalories;
    private float mTotalSatFat;
    private float mTotalSodium;
    private float mTotalDietaryFiber;
    private float mTotalSugar;


    public static EntityModel<Recipe> model() {
        return EntityModel.get(Recipe.class);
    }


    public String getName() {
        return mName;
    }
    public String getServingSize() { return mServingSize; }
    public Long getTimeStamp() {
        return mTimeStamp;
    }
    public Integer getServingId() {
        return mServingId;
    }
    public Integer getFoodItemId() { return mFoodItemId; }
    public Integer getUserId() { return mUserId; }
    public float getTotalProtein() {
        return mTotalProtein;
    }
    public float getTotalCarbs() {
        return mTotalCarbs;
    }
    public float getTotalFats() {
        return mTotalFats;
    }
    public float getTotalCalories() {
        return mTotalCalories;
    }
    public float getTotalSatFat() {
        return mTotalSatFat;
    }
    public float getTotalSodium() {
        return mTotalSodium;
    }
    public float getTotalDietaryFiber() {
        return mTotalDietaryFiber;
    }
    public float getTotalSugar() {
        return mTotalSugar;
    }

    public void setName(String name) {
        this.mName = name;
    }
    public void setServingSize(String servingSize) { this.mServingSize = servingSize; }
    public void setTimeStamp(Long timeStamp) {
        this.mTimeStamp = timeStamp;
    }
    public void setServingId(Integer servingId) {
        this.mServingId = servingId;
    }
    public void setFoodItemId(Integer foodItemId) {
        this.mFoodItemId = foodItemId;
    }
    public void setUserId(Integer userId) {
        this.mUserId = userId;
    }
    public void setTotalProtein(float totalProtein) {
        this.mTotalProtein = totalProtein;
    }
    public void setTotalCarbs(float totalCarbs) {
        this.mTotalCarbs = totalCarbs;
    }
    public void setTotalFats(float totalFats) {
        this.mTotalFats = totalFats;
    }
    public void setTotalCalories(float totalCalories) {
        this.mTotalCalories = totalCalories;
    }
    public void setTotalSatFat(float totalSatFat) {
        this.mTotalSatFat = totalSatFat;
    }
    public void setTotalSodium(float totalSodium) {
        this.mTotalSodium = totalSodium;
    }
    public void setTotalDietaryFiber(float totalDietaryFiber) {
        this.mTotalDietaryFiber = totalDietaryFiber;
    }

    public void setTotalSugar(float totalSugar) {
        this.mTotalSugar = totalSugar;
    }


    /**
     * Recipe Constructor
     */
    public Recipe(Context context) {
        super(context);

        // Initialize
        mName = "";
        // The name starts as "", but compareTo reads its first character, so a recipe must be
        // given a non-empty name before it is sorted.
        mServingSize = "";
        mFoodItemId = -1;
        mTimeStamp = H.calendar().getTimeInMillis();
        // The owning user comes from the session value "user_id" when the recipe is built.
        mUserId = Session.getInt(context, "user_id");
    }


    /**
     * Get associated serving
     */
    public ServingSize getServing() {
        // Tries the stored serving first; if none is found, a new unsaved ServingSize is made with
        // the next id, so createFoodItem can link to its id before anything is written.
        if (mServing == null && getServingId() != null)
            mServing = ServingSize.model().findById(getServingId());
        if (mServing == null) {
            mServing = new ServingSize(getContext());
            mServing.set_id(ServingSize.model().nextEntityID());
        }
        return mServing;
    }
    /**
     * serving must be non-null, because its id is read at once into the servingId column.
     */
    public void setServing(ServingSize serving) {
        mServing = serving;
        mServingId = serving.get_id();
    }

    /**
     * Get associated calories foodItem
     */
    public FoodItem getFoodItem() {
        // Same fallback as getServing: a missing food item is replaced by a new, unsaved one
        // holding the next id, so this never returns null.
        if (mFoodItem == null && getFoodItemId() != null)
            mFoodItem = FoodItem.model().findById(getFoodItemId());
        if (mFoodItem == null) {
            mFoodItem = new FoodItem(getContext());
            mFoodItem.set_id(FoodItem.model().nextEntityID());
        }
        return mFoodItem;
    }


    /**
     * Save the recipe with its serving, foodItem and ingredients
     */
    public boolean save() {
        // Save associated serving
        if (mServing != null) {
            // The serving and food item are saved first so that their ids are copied into this
            // recipe's columns before super.save() writes the row.
            mServing.save();
            setServingId(mServing.get_id());
        }
        // Save associated foodItem
        if (mFoodItem != null) {
            mFoodItem.save();
            setFoodItemId(mFoodItem.get_id());
        }
        // Save current recipe
        boolean result = super.save();
        // If recipe saved, save ingredients
        if (result) {
            // Ingredients are written only after the recipe row has saved, each stamped with
            // get_id(); the result returned reflects only the recipe's own save.
            int count = mIngredients.size();
            for (int i = 0; i < count; i++) {
                RecipeIngredients ingredients = mIngredients.get(i);
                ingredients.setRecipeId(get_id());
                ingredients.save();
            }
        }
        return result;
    }

    /**
     * Delete recipe
     */
    public void delete() {
        // Removes the ingredients first, then the linked food item, then the recipe row.
        // getIngredients may query the database, and getFoodItem may return a fresh object when
        // none is stored.
        for (RecipeIngredients ingredient : Recipe.this.getIngredients())
            ingredient.delete();
        FoodItem foodItem = Recipe.this.getFoodItem();
        if (foodItem != null)
            foodItem.delete();
        super.delete();
    }


    /**
     * Compare recipes names
     */
    public int compareTo(BaseEntity entity) {
        // Letters to compare
        char first = getName().charAt(0);
        // Only the first characters are compared, by char value: "Bread" against "apple" gives 'B'
        // (66) < 'a' (97), so -1; "Pie" against "Pasta" gives 0. The entity must be a Recipe and
        // both names must be non-empty.
        char second = ((Recipe) entity).getName().charAt(0);
        // Return the comparison
        if (first < second) return -1;
        if (first > second) return 1;
        return 0;
    }


    /**
     * Clear and calculate recipe data
     */
    public void calculate() {
        // Reset totals
        mTotalCalories = 0.0f;
        // Every total is zeroed first so that repeated calls recompute from scratch instead of
        // adding onto the previous result.
        mTotalFats = 0.0f;
        mTotalCarbs = 0.0f;
        mTotalProtein = 0.0f;
        mTotalSugar = 0.0f;
        mTotalDietaryFiber = 0.0f;
        mTotalSodium = 0.0f;
        mTotalSatFat = 0.0f;
        // Works on the cached list, so ingredients must already be loaded through getIngredients
        // for them to count.
        for(int i = 0; i < mIngredients.size(); i++) {
            RecipeIngredients ingredient = mIngredients.get(i);
            // If itemName is null, refer to foodItem
            if (ingredient.getItemName() == null) {
                // Only the food item's nutrients whose serving id equals the ingredient's are
                // used; each adds its value times the quantity, e.g. 120 calories at quantity 2.5
                // adds 300. No match adds nothing, and two matches both add.
                Stream.of(ingredient.getFoodItem().getNutrients(false)).filter(nutrient ->
                        nutrient.getServingId().equals(ingredient.getServingId()))
                        .forEach(nutrient -> {
                            mTotalCalories += nutrient.calories() * ingredient.getSelectedQuantity();
                            mTotalFats += nutrient.fat() * ingredient.getSelectedQuantity();
                            mTotalCarbs += nutrient.carbs() * ingredient.getSelectedQuantity();
                            mTotalProtein += nutrient.protein() * ingredient.getSelectedQuantity();
                            mTotalSatFat += nutrient.saturated() * ingredient.getSelectedQuantity();
                            mTotalSodium += nutrient.sodium() * ingredient.getSelectedQuantity();
                            mTotalDietaryFiber += nutrient.fiber() * ingredient.getSelectedQuantity();
                            mTotalSugar += nutrient.sugar() * ingredient.getSelectedQuantity();
                        });
            } else {
                // An ingredient with its own item name carries its own nutrition values, which are
                // scaled the same way.
                mTotalCalories += ingredient.calories() * ingredient.getSelectedQuantity();
                mTotalFats += ingredient.fat() * ingredient.getSelectedQuantity();
                mTotalCarbs += ingredient.carbs() * ingredient.getSelectedQuantity();
                mTotalProtein += ingredient.protein() * ingredient.getSelectedQuantity();
                mTotalSatFat += ingredient.saturated() * ingredient.getSelectedQuantity();
                mTotalSodium += ingredient.sodium() * ingredient.getSelectedQuantity();
                mTotalDietaryFiber += ingredient.fiber() * ingredient.getSelectedQuantity();
                mTotalSugar += ingredient.sugar() * ingredient.getSelectedQuantity();
            }
        }
    }


    /**
     * Clear current recipe and ingredients
     */
    public boolean clear() {
        // Unlike delete(), this clears each ingredient and deletes only the recipe row by id,
        // leaving the food item and serving alone; it returns the model's delete result.
        for (RecipeIngredients ingredient : getIngredients())
            ingredient.clear();
        return model().delete("id = ?", new String[]{String.valueOf(get_id())});
    }


    /**
     * Get recipe ingredients
     */
    public ArrayList<RecipeIngredients> getIngredients() {
        return getIngredients(false);
    }
    /**
     * Reloads when forced, or when the recipe has an id and the cache is empty; a saved recipe
     * with no ingredients therefore queries again on every call, while a recipe without an id
     * keeps its in-memory list.
     */
    public ArrayList<RecipeIngredients> getIngredients(boolean forceAccess) {
        if (forceAccess || (get_id() != null && mIngredients.size() <= 0))
            mIngredients = RecipeIngredients.findByRecipeId(get_id());
        return mIngredients;
    }


    /**
     * Create a foodItem object from a recipe
     */
    public FoodItem createFoodItem() {

        // Create or get associated serving
        ServingSize serving = getServing();
        // The serving's name and unit both take the recipe's serving-size text with value 1, so
        // the nutrient below describes one serving of the whole recipe. Nothing here is saved; the
        // caller saves the food item and the recipe.
        serving.setName(getServingSize());
        serving.setUnit(getServingSize());
        serving.setUserId(getUserId());
        serving.setValue(1f);
        setServingId(serving.get_id());

        // Create or get an existent calories foodItem
        FoodItem foodItem = getFoodItem();
        // The food item takes the recipe's name and user, and its id goes into this recipe's
        // foodItemId.
        foodItem.setUserId(getUserId());
        foodItem.setItemName(getName());
        setFoodItemId(foodItem.get_id());

        // Create or get existing nutrient
        Nutrient nutrient = foodItem.getNutrient(serving.get_id());
        // The nutrient is looked up by serving id; if none exists, a new one with the next id is
        // attached to the food item.
        if (nutrient == null) {
            nutrient = new Nutrient(getContext());
            nutrient.set_id(Nutrient.model().nextEntityID());
            foodItem.addNutrient(nutrient);
        }

        // Update nutrient attributes
        nutrient.setUserId(getUserId());
        nutrient.setServingId(serving.get_id());
        nutrient.setServingSize(serving);
        nutrient.setFoodItemId(foodItem.get_id());
        // Copies the totals as they stand, so without a prior calculate() the nutrient gets zeros
        // or stale values.
        nutrient.setCalorie(getTotalCalories());
        nutrient.setProtein(getTotalProtein());
        nutrient.setTotalCarb(getTotalCarbs());
        nutrient.setTotalFat(getTotalFats());
        nutrient.setSatFat(getTotalSatFat());
        nutrient.setSodium(getTotalSodium());
        nutrient.setDietaryFiber(getTotalDietaryFiber());
        nutrient.setSugar(getTotalSugar());

        // Return
        return foodItem;
    }


    /**
     * Find recipe by recipe_id
     */
    public static Recipe findByRecipeId(Integer id) {
        String[] columns = new String[] { String.valueOf(id) };
        return (Recipe) model().selectEntity("id = ?", columns);
    }


    /**
     * Find recipe by foodItem id
     */
    public static Recipe findByFoodItemId(Integer item_id) {
        String[] columns = new String[] { String.valueOf(item_id) };
        return (Recipe) model().selectEntity("foodItemId = ?", columns);
    }


    /**
     * Find all recipes
     */
    public static ArrayList<Recipe> findAllRecipes() {
        // An empty selection with no arguments, ordered by name ascending.
        return model().selectEntities("", null, "name ASC");
    }


    /**
     * Find recipe by servingId
     */
    public static ArrayList<Recipe> findByServingId(Integer servingId) {
        String[] columns = new String[] { String.valueOf(servingId) };
        return model().selectEntities("servingId = ?", columns, null);
    }


    /**
     * Init userId on recipes
     */
    public static void initUserId(Integer userId) {
        // Gives the user to each recipe row whose userId is null or not positive: rows with 0, -1
        // or null get it, and a row with 5 keeps 5.
        ContentValues values = new ContentValues();
        values.put("userId", userId);
        model().update(values, "userId <= 0 OR userId is null", null);
    }


    /**
     * Remove orphan ingredients and recreate missing recipe foodItems
     */
    public static void clean() {
        // Walks every recipe row and repairs it in two steps: first it drops unusable ingredients,
        // then it rebuilds a missing food item.
        for(Recipe recipe : Recipe.model().selectEntities(null, null, null)) {
            // In case we need to refresh result
            boolean refresh = false;
            // Find ingredients without a valid foodItem
            for (RecipeIngredients ing : recipe.getIngredients()) {
                // An ingredient is deleted if it has no food item id, or if its food item is gone
                // and it carries no calories of its own; e.g. id 12 with no row and null calories
                // is deleted, but with 80 calories it is kept.
                Integer item_id = ing.getFoodItemId();
                if (item_id != null) {
                    FoodItem foodItem = FoodItem.model().findById(item_id);
                    if (foodItem == null && ing.getCalories() == null) {
                        ing.delete();
                        refresh = true;
                    }
                } else {
                    ing.delete();
                    refresh = true;
                }
            }
            // Refresh to recalculate recipe
            if (refresh)
                recipe.getIngredients(true);
            // Look up the associated calories foodItem
            FoodItem foodItem = null;
            // foodItemId defaults to -1 rather than null, so the lookup runs with -1 for recipes
            // that never had an item.
            if (recipe.getFoodItemId() != null)
                foodItem = FoodItem.model().findById(recipe.getFoodItemId());
            // In case we need to recreate the calories item
            if (foodItem == null) {
                // Order matters: the reloaded ingredients are totalled, then copied into a new or
                // reused food item, and the item is saved before the recipe so the recipe row
                // keeps the item's id.
                recipe.calculate();
                foodItem = recipe.createFoodItem();
                foodItem.save();
                recipe.save();
            }
        }
    }


    /**
     * Find recipe by User Id
     */
    public static ArrayList<Recipe> findByUserId(Integer userId) {
        // Returns every recipe for the user, unordered.
        return model().selectEntities("userId = ?", new String[] {String.valueOf(userId)}, null);
    }


    /**
     * Delete recipe by User Id
     */
    public static void deleteByUserId(Integer userId) {
        // Runs the full delete() per recipe, removing its ingredients and food item as well as the
        // row.
        for (Recipe recipe : model().selectEntities("userId = ?", new String[] {String.valueOf(userId)}, null))
            recipe.delete();
    }


    /**
     * Clear recipe by User Id
     */
    public static void clearByUserId(Integer userId) {
        // Runs clear() per recipe, which touches only the ingredients and the recipe row, not the
        // food item.
        for (Recipe recipe : model().selectEntities("userId = ?", new String[] {String.valueOf(userId)}, null))
            recipe.clear();
    }

}
