/*
 * Maps one ingredient row of a recipe to the recipeingredients table, keyed by id. Each row holds
 * links to a recipe, food item, serving, category, subcategory and brand, plus its own copy of the
 * item's name and nutrient values. Related entities are loaded lazily on first request and cached
 * on the instance. Each such getter falls back to a new empty entity, so callers always get a
 * non-null object. Static helpers query, delete or detach rows by recipe, serving or food item,
 * and initUserId copies each recipe's owner onto its ingredients.
 */
package gt.outlier.nutritionist.entity;

import android.content.Context;

import gt.outlier.nutritionist.db.BaseEntity;
import gt.outlier.nutritionist.db.EntityModel;
import gt.outlier.nutritionist.db.MapField;
import gt.outlier.nutritionist.db.MapTable;
import gt.outlier.nutritionist.services.Session;

import java.util.ArrayList;

@MapTable(name = "recipeingredients", primary = "id")
public class RecipeIngredients extends BaseEntity {

    /**
     * Cached by getBrand and getCategory; neither cache is reset when brandId or categoryId
     * changes later.
     */
    private Brand mBrand;
    private Category mCategory;

    /**
     * Fields
     */
    @MapField(name = "recipeId", type = 1, parent = Recipe.class)
    private Integer mRecipeId = -1;

    /**
     * Link ids start at -1 rather than null, and getFoodItem skips its lookup only when the id is
     * null, so a fresh instance looks up id -1.
     */
    @MapField(name = "foodItemId", type = 1, parent = FoodItem.class)
    private Integer mFoodItemId = -1;

    @MapField(name = "servingId", type = 1, parent = ServingSize.class)
    private Integer mServingId = -1;

    /**
     * Starts at 0 for a new ingredient; the nutrient columns below start null and read as 0
     * through the lower-case accessors such as fat().
     */
    @MapField(name = "selectedQuantity", type = 3)
    private Float mSelectedQuantity = 0f;

    /**
     * Filled from the session in the constructor; initUserId can overwrite it with the owning
     * recipe's user.
     */
    @MapField(name = "userId", type = 1, parent = User.class)
    private Integer mUserId;

    @MapField(name = "categoryId", type = 1)
    private Integer mCategoryId;

    @MapField(name = "subCategoryId", type = 1)
    private Integer mSubCategoryId;

    @MapField(name = "brandId", type = 1)
    private Integer mBrandId;

    @MapField(name = "itemName", type = 6)
    private String mItemName;

    @MapField(name = "fat", type = 3)
    private Float mFat;

    @MapField(name = "satFat", type = 3)
    private Float mSatFat;

    @MapField(name = "sodium", type = 3)
    private Float mSodium;

    @MapField(name = "carbs", type = 3)
    private Float mCarbs;

    @MapField(name = "dietaryFiber", type = 3)
    private Float mDietaryFiber;

    @MapField(name = "sugar", type = 3)
    private Float mSugar;

    @MapField(name = "protein", type = 3)
    private Float mProtein;

    @MapField(name = "calories", type = 3)
    private Float mCalories;

    @MapField(name = "servingName", type = 6)
    private String mServingName;

    @MapField(name = "categoryName", type = 6)
    private String mCategoryName;

    @MapField(name = "brandName", type = 6)
    private String mBrandName;



    /**
     * These are actual models that will be initialized on-demand
     */
    private ServingSize mServingSize = null;
    /**
     * Lazily cached by getFoodItem, getServingSize and getSubcagetory; setFoodItem and
     * setServingSize replace the cache without touching the matching id.
     */
    private FoodItem mFoodItem = null;
    private Subcategory mSubcategory = null;



    /**
     * Mapped entity model
     */
    public static EntityModel<RecipeIngredients> model() {
        return EntityModel.get(RecipeIngredients.class);
    }


    public RecipeIngredients(Context context) {
        super(context);
        // Stamps each new ingredient with the current session's user, read under the key user_id.
        mUserId = Session.getInt(getContext(), "user_id");
    }


    /**
     * Getters
     */
    
    public Integer getRecipeId() {return mRecipeId;}
    public Integer getFoodItemId() {return mFoodItemId;}
    public Integer getServingId() {return mServingId;}
    public Float getSelectedQuantity() {return mSelectedQuantity;}
    public Integer getUserId() {return mUserId;}
    public FoodItem getFoodItem() {
        // Only a missing cache with a non-null id triggers the lookup; the cached object is kept
        // even if setFoodItemId later changes the id.
        if(mFoodItem == null)
            if(getFoodItemId() != null)
                mFoodItem = FoodItem.model().findById(getFoodItemId());

        // When the id is null or no row is found, an unsaved FoodItem is cached and returned, so
        // this never returns null.
        mFoodItem = mFoodItem != null ? mFoodItem : new FoodItem(getContext());
        return mFoodItem;
    }

    public Integer getCategoryId() {return mCategoryId;}
    public Integer getSubCategoryId() {return mSubCategoryId;}
    public Integer getBrandId() {return mBrandId;}
    public String getItemName() {return mItemName;}
    public Float getFat() {return mFat;}
    public Float getSatFat() {return mSatFat;}
    public Float getSodium() {return mSodium;}
    public Float getCarbs() {return mCarbs;}
    public Float getDietaryFiber() {return mDietaryFiber;}
    public Float getSugar() {return mSugar;}
    public Float getProtein() {return mProtein;}
    public Float getCalories() {return mCalories;}
    public String getServingName() {return mServingName;}
    public String getCategoryName() {return mCategoryName;}
    public String getBrandName() {return mBrandName;}
  
    /**
     * Setters
     */
    
    public void setRecipeId(Integer value) {mRecipeId = value;}
    public void setFoodItemId(Integer value) {mFoodItemId = value;}
    public void setServingId(Integer value) {mServingId = value;}
    public void setSelectedQuantity(Float value) {mSelectedQuantity = value;}
    public void setServingSize(ServingSize value) {mServingSize = value;}
    public void setFoodItem(FoodItem value) {mFoodItem = value;}
    public void setUserId(Integer value) {mUserId = value;}
    public void setCategoryId(Integer value) {mCategoryId = value;}
    public void setSubCategoryId(Integer value) {mSubCategoryId = value;}
    public void setBrandId(Integer value){mBrandId = value;}
    public void setItemName(String value){mItemName = value;}
    public void setFat(Float value){mFat = value;}
    public void setSatFat(Float value){mSatFat = value;}
    public void setSodium(Float value){mSodium = value;}
    public void setCarbs(Float value){mCarbs = value;}
    public void setDietaryFiber(Float value){ mDietaryFiber = value;}
    public void setSugar(Float value){mSugar = value;}
    public void setCalories(Float value){ mCalories = value;}
    public void setProtein(Float value){mProtein = value;}
    public void setServingName(String value){mServingName = value;}
    public void setCategoryName(String value){mCategoryName = value;}
    public void setBrandName(String value){this.mBrandName = value;}


    /**
     * Deletes this ingredient row by its id
     */
    public boolean clear() {
        // Deletes only this row, matching its primary key passed as a bound string argument.
        String[] args = new String[1];
        args[0] = String.valueOf(get_id());
        return model().delete("id = ?", args);
    }

    public float fat(){
        // A null column reads as 0, so a missing value adds nothing when a caller sums
        // ingredients; the other nutrient accessors below follow the same rule.
        return mFat == null ? 0 : (float) mFat;
    }
    public float saturated(){
        return mSatFat == null ? 0 : (float) mSatFat;
    }
    public float carbs(){
        return mCarbs == null ? 0 : (float) mCarbs;
    }
    public float protein(){
        return mProtein == null ? 0 : (float) mProtein;
    }
    public float fiber(){
        return mDietaryFiber == null ? 0 : (float) mDietaryFiber;
    }
    public float sugar(){
        return mSugar == null ? 0 : (float) mSugar;
    }
    public float calories(){
        return mCalories == null ? 0 : (float) mCalories;
    }
    public float sodium(){
        return mSodium == null ? 0 : (float) mSodium;
    }

    /**
     * Init objects by itself
     */
    public Brand getBrand(){
        if(mBrand == null) {
            // The lookup runs even when brandId is null; a failed lookup is replaced by an empty
            // Brand, which is cached, so later calls skip the query.
            mBrand = Brand.model().findById(getBrandId());
            mBrand = mBrand == null ? new Brand(getContext()) : mBrand;
        }
        return mBrand;
    }
    public Category getCategory(){
        if(mCategory == null){
            mCategory = Category.model().findById(getCategoryId());
            mCategory = mCategory == null ? new Category(getContext()) : mCategory;
        }
        return mCategory;
    }

    public Subcategory getSubcagetory(){
        if(mSubcategory == null){
            // Same pattern as getBrand: one lookup by subCategoryId, an empty Subcategory on
            // failure, and the result kept for the life of this instance.
            mSubcategory = Subcategory.model().findById(getSubCategoryId());
            mSubcategory = mSubcategory == null ? new Subcategory(getContext()) : mSubcategory;
        }
        return mSubcategory;
    }


    public ServingSize getServingSize(Boolean blnRefresh){
        // Because && binds tighter than ||, this reloads whenever blnRefresh is true, and
        // otherwise only when nothing is cached and servingId is set; e.g. blnRefresh false, no
        // cache and servingId 5 queries id 5.
        if (blnRefresh || mServingSize == null && getServingId() != null)
            mServingSize = ServingSize.model().findById(getServingId());
        if(mServingSize == null){
            // If no row came back, an unsaved ServingSize is cached and mServingId is overwritten
            // with that object's id, so the link now follows the placeholder.
            mServingSize = new ServingSize(getContext()) ;
            mServingId = mServingSize.get_id();
        }
        return mServingSize;

    }

    public String getFullCategoryName(){
        StringBuilder sbFinalStr = new StringBuilder();
        Category category = getCategory();
        // getCategory never returns null, so the category name is always appended; the subcategory
        // part, e.g. "Dairy | Cheese", appears only when subCategoryId is set.
        if (category != null){
            sbFinalStr.append(category.getCategoryName());
            if(getSubCategoryId()!= null){
                sbFinalStr.append(" | ").append(getSubcagetory().getSubcatName());
            }
        }
        return sbFinalStr.toString();
    }

    /**
     * Finds all ingredients of a recipe
     * @param recipeId
     */
    public static ArrayList<RecipeIngredients> findByRecipeId(Integer recipeId) {
        String[] args = new String[1];
        args[0] = String.valueOf(recipeId);
        // Returns every ingredient row whose recipeId equals the argument, unordered since no
        // order clause is passed.
        return model().selectEntities("recipeId = ?", args, null);
    }
    public static ArrayList<RecipeIngredients> findByServingId(Integer servingId) {
        String[] args = new String[1];
        args[0] = String.valueOf(servingId);
        return model().selectEntities("servingId = ?", args, null);
    }

    public static void initUserId(){

        // Loads every ingredient row in the table and does one recipe lookup plus one save per
        // row, so the cost grows with the table.
        ArrayList<RecipeIngredients> ingredients = model().selectEntities(null, null ,null);
        for(int k = 0, n = ingredients.size(); k < n; k++){
            RecipeIngredients ent = ingredients.get(k);
            Recipe recipe = Recipe.findByRecipeId(ent.getRecipeId());
            // Rows whose recipe is not found keep their current userId and are not saved.
            if (recipe != null){
                ent.setUserId(recipe.getUserId());
                ent.save();
            }
        }
    }


    public static boolean deleteByFoodItemId(Integer foodItemId){
        String[] args = new String[1];
        args[0] = String.valueOf(foodItemId);
         // Removes the matching rows outright, unlike setNullByFoodId, which keeps them but
         // detaches the food item.
         return model().deleteEntities("foodItemId = ?", args);

    }


    public static void setNullByFoodId(Integer foodItemId) {
        String[] args = new String[1];
        args[0] = String.valueOf(foodItemId);
        ArrayList<RecipeIngredients> ingredients = model().selectEntities("foodItemId = ?", args, null);
        for(int k = 0, n = ingredients.size(); k<n ; k++){
            // Clears both the food item and serving links and then saves; the stored name and
            // nutrient columns are left as they were, so the row still carries its own values.
            ingredients.get(k).setFoodItemId(null);
            ingredients.get(k).setServingId(null);
            ingredients.get(k).save();
        }

    }
}
