package gt.outlier.nutritionist.entity;

import android.content.Context;

import gt.outlier.nutritionist.db.BaseEntity;
import gt.outlier.nutritionist.db.EntityModel;
import gt.outlier.nutritionist.db.MapField;
import gt.outlier.nutritionist.db.MapTable;
import gt.outlier.nutritionist.services.H;
import gt.outlier.nutritionist.services.Session;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Rows of the full-text table food_items_sync, keyed by rowid. The nutrients of an item are kept
 * in a list that save() and safe() store together with the item.
 */
@MapTable(name = "food_items_sync", primary = "rowid", table = 2)
public class FoodItem extends BaseEntity {

    /**
     * Shared servings of 1 ounce and 1 gram.
     */
    private static final int SERVING_OZ = 10;
    private static final int SERVING_GR = 11;

    @MapField(name = "item_name", type = 6)
    private String mItemName;

    @MapField(name = "cat_id", type = 1)
    private Integer mCatId = -1;

    @MapField(name = "subcat_id", type = 1)
    private Integer mSubcatId;

    @MapField(name = "brand_id", type = 1)
    private Integer mBrandId;

    @MapField(name = "userId", type = 1, parent = User.class)
    private Integer mUserId;

    /* Not part of data table */
    private ArrayList<Nutrient> mNutrients = null;
    private Brand mBrand = null;
    private Category mCategory = null;
    private Subcategory mSubcategory = null;
    private String mBrandOwner;
    private boolean mIsOnline = false;

    public static EntityModel<FoodItem> model() {
        return EntityModel.get(FoodItem.class);
    }

    public FoodItem(Context context) {
        super(context);
    }

    public String getItemName() {
        return mItemName;
    }

    public Integer getCatId() {
        return mCatId;
    }

    public Integer getSubcatId() {
        return mSubcatId;
    }

    public Integer getBrandId() {
        return mBrandId;
    }

    public Integer getUserId() {
        return mUserId;
    }

    public String getBrandOwner() {
        return mBrandOwner;
    }

    public boolean isOnline() {
        return mIsOnline;
    }

    public void setItemName(String itemName) {
        mItemName = itemName;
    }

    public void setCatId(Integer catId) {
        mCatId = catId;
        mCategory = null;
    }

    public void setSubcatId(Integer subcatId) {
        mSubcatId = subcatId;
        mSubcategory = null;
    }

    public void setBrandId(Integer brandId) {
        mBrandId = brandId;
        mBrand = null;
    }

    public void setUserId(Integer userId) {
        mUserId = userId;
    }

    public void setIsOnline(boolean isOnline) {
        mIsOnline = isOnline;
    }

    /**
     * First character of the name, or an empty string when there is no name.
     */
    public String getCharOfName() {
        return (mItemName == null || mItemName.isEmpty()) ? "" : mItemName.substring(0, 1);
    }

    /**
     * Never returns null: without a stored brand an empty one is kept.
     */
    public Brand getBrand() {
        if (mBrand == null) {
            if (mBrandId != null)
                mBrand = Brand.model().findById(mBrandId);
            if (mBrand == null)
                mBrand = new Brand(getContext());
        }
        return mBrand;
    }

    /**
     * "Category | Subcategory", the category alone, or an empty string.
     */
    public String getFullCategoryName() {
        StringBuilder builder = new StringBuilder();

        if (mCategory == null && mCatId != null)
            mCategory = Category.model().findById(mCatId);
        if (mSubcategory == null && mSubcatId != null)
            mSubcategory = Subcategory.model().findById(mSubcatId);

        if (mCategory != null && mCategory.getCategoryName() != null) {
            builder.append(mCategory.getCategoryName());
            if (mSubcategory != null && mSubcategory.getSubcatName() != null)
                builder.append(" | ").append(mSubcategory.getSubcatName());
        }

        return builder.toString();
    }

    /**
     * The list is loaded once, or again when reload is set. The same list object is handed out, so
     * entries added to it are stored by save().
     */
    public ArrayList<Nutrient> getNutrients(boolean reload) {
        if (reload || mNutrients == null) {
            mNutrients = (get_id() != null) ? Nutrient.findByFoodItemId(get_id()) : new ArrayList<Nutrient>();
        }
        return mNutrients;
    }

    /**
     * The nutrient shown for the item: the first one of its own serving, else the first of the
     * ounce or gram servings, else null.
     */
    public Nutrient getNutrient() {
        ArrayList<Nutrient> nutrients = getNutrients(false);
        Nutrient result = null;

        for (Nutrient nutrient : nutrients) {
            Integer servingId = nutrient.getServingId();
            if (servingId == null || (servingId != SERVING_OZ && servingId != SERVING_GR))
                return nutrient;
            if (result == null)
                result = nutrient;
        }

        return result;
    }

    public Nutrient getNutrient(Integer servingId) {
        for (Nutrient nutrient : getNutrients(false)) {
            if (nutrient.getServingId() != null && nutrient.getServingId().equals(servingId))
                return nutrient;
        }
        return null;
    }

    /**
     * Adds the nutrient once. An entry with the same id is replaced by the given object.
     */
    public void addNutrient(Nutrient nutrient) {
        ArrayList<Nutrient> nutrients = getNutrients(false);

        for (int i = 0, l = nutrients.size(); i < l; i++) {
            Nutrient item = nutrients.get(i);
            if (item == nutrient)
                return;
            if (item.get_id() != null && item.get_id().equals(nutrient.get_id())) {
                nutrients.set(i, nutrient);
                return;
            }
        }

        nutrients.add(nutrient);
    }

    /**
     * Adds the 1 oz and 1 g nutrients, scaled from the item's own nutrient by the weight in grams
     * of its serving. Nothing is added without a serving weight.
     */
    public void calcNutrientOzGram() {
        Nutrient source = getNutrient();

        if (source == null)
            return;

        Float weight = source.getServingSize().getValue();

        if (weight == null || weight <= 0)
            return;

        for (int servingId : new int[] { SERVING_OZ, SERVING_GR }) {
            ServingSize serving = ServingSize.model().findById(servingId);

            if (serving == null || serving.getValue() == null || getNutrient(servingId) != null)
                continue;

            float factor = serving.getValue() / weight;
            Nutrient nutrient = new Nutrient(getContext());

            nutrient.setUserId(source.getUserId());
            nutrient.setServingId(servingId);
            nutrient.setTotalFat(scale(source.getTotalFat(), factor));
            nutrient.setSatFat(scale(source.getSatFat(), factor));
            nutrient.setSodium(scale(source.getSodium(), factor));
            nutrient.setTotalCarb(scale(source.getTotalCarb(), factor));
            nutrient.setDietaryFiber(scale(source.getDietaryFiber(), factor));
            nutrient.setSugar(scale(source.getSugar(), factor));
            nutrient.setProtein(scale(source.getProtein(), factor));
            nutrient.setCalorie(scale(source.getCalorie(), factor));

            addNutrient(nutrient);
        }
    }

    private static Float scale(Float value, float factor) {
        return (value == null) ? null : value * factor;
    }

    /**
     * Saves the item, then its nutrients with this item's id.
     */
    @Override
    public boolean save() {
        boolean result = super.save();

        if (result && mNutrients != null) {
            for (Nutrient nutrient : mNutrients) {
                nutrient.setFoodItemId(get_id());
                nutrient.save();
            }
        }

        return result;
    }

    /**
     * Stores an item read from the server under its server id, with its nutrients and brand.
     */
    @Override
    public boolean safe() {
        boolean result = super.safe();

        if (result) {
            for (Nutrient nutrient : getNutrients(false)) {
                nutrient.setFoodItemId(get_id());
                nutrient.safe();
            }

            if (mBrand != null && mBrand.get_id() != null)
                mBrand.safe();
        }

        return result;
    }

    /**
     * Logged meals and recipe ingredients keep their copied values and lose the link; favorites,
     * user links and the user's own nutrients go with the item.
     */
    @Override
    public void delete() {
        Integer id = get_id();

        FoodsForMeal.setNullByFoodId(id);
        RecipeIngredients.setNullByFoodId(id);
        FavoriteFood.deleteByFoodId(id);
        UserFoodItems.deleteByFoodItemId(id);

        for (Nutrient nutrient : getNutrients(false))
            nutrient.delete();

        super.delete();
    }

    /**
     * Reads a food item as the server sends it: serverId, item_name, cat_id, subcat_id, brand_id,
     * userId, brand_name, brand_owner and a nutrients array in the form Nutrient.updateByJson
     * reads.
     */
    public void updateByJson(JSONObject object) {
        set_id(H.toInt(object, "serverId"));
        setItemName(H.toString(object, "item_name"));
        setCatId(H.toInt(object, "cat_id"));
        setSubcatId(H.toInt(object, "subcat_id"));
        setBrandId(H.toInt(object, "brand_id"));
        setUserId(H.toInt(object, "userId"));
        mBrandOwner = H.toString(object, "brand_owner");

        if (object.has("brand_name")) {
            mBrand = new Brand(getContext());
            mBrand.set_id(mBrandId);
            mBrand.setBrandName(H.toString(object, "brand_name"));
        }

        mNutrients = new ArrayList<Nutrient>();

        JSONArray nutrients = object.optJSONArray("nutrients");

        if (nutrients != null) {
            for (int i = 0, l = nutrients.length(); i < l; i++) {
                JSONObject item = nutrients.optJSONObject(i);

                if (item != null) {
                    Nutrient nutrient = new Nutrient(getContext());
                    nutrient.updateByJson(item);
                    nutrient.setFoodItemId(get_id());
                    mNutrients.add(nutrient);
                }
            }
        }
    }

    /**
     * Fills the name and the item's nutrient from barcode nutrition facts.
     */
    public void initByBarcode(JSONObject object) {
        if (object.has("item_name"))
            setItemName(H.toString(object, "item_name"));

        Nutrient nutrient = getNutrient();

        if (nutrient == null) {
            nutrient = new Nutrient(getContext());
            nutrient.setUserId(getUserId());
            addNutrient(nutrient);
        }

        nutrient.initByBarcode(object);
    }

    @Override
    public int compareTo(BaseEntity another) {
        String name1 = getItemName();
        String name2 = ((FoodItem) another).getItemName();

        if (name1 != null && name2 != null)
            return name1.compareTo(name2);

        return super.compareTo(another);
    }

    // Finders

    public static ArrayList<FoodItem> jsonToArray(Context context, JSONArray items) throws JSONException {
        ArrayList<FoodItem> result = new ArrayList<FoodItem>();

        for (int i = 0, l = items.length(); i < l; i++) {
            FoodItem item = new FoodItem(context);
            item.updateByJson(items.getJSONObject(i));
            item.setIsOnline(true);
            result.add(item);
        }

        return result;
    }

    /**
     * Where clause for a local search, followed by its arguments: every word of text as a name
     * prefix, and the categories and subcategories ticked in the category filter.
     */
    public static String[] createWhere(String text) {
        StringBuilder where = new StringBuilder("_status != 3");
        ArrayList<String> args = new ArrayList<String>();
        StringBuilder match = new StringBuilder();

        for (String word : (text == null ? "" : text.toLowerCase()).split("[^\\p{L}\\p{N}]+")) {
            if (word.length() > 0)
                match.append(match.length() > 0 ? " " : "").append("item_name:").append(word).append("*");
        }

        if (match.length() > 0) {
            where.append(" AND food_items_sync MATCH ?");
            args.add(match.toString());
        }

        // A ticked category lets all its foods through, a ticked subcategory the foods of that one.
        JSONArray categories = CategoryFilter.findActiveCategories();
        ArrayList<CategoryFilter> subcategories = CategoryFilter.model().selectEntities("entity_type = 2 and is_active = 1", null, null);

        if (categories.length() + subcategories.size() > 0) {
            where.append(" AND (CAST(cat_id AS INTEGER) IN (");
            for (int i = 0, l = categories.length(); i < l; i++) {
                where.append(i == 0 ? "?" : ", ?");
                args.add(categories.optString(i));
            }
            where.append(") OR CAST(subcat_id AS INTEGER) IN (");
            for (int i = 0, l = subcategories.size(); i < l; i++) {
                where.append(i == 0 ? "?" : ", ?");
                args.add(String.valueOf(subcategories.get(i).getEntityId()));
            }
            where.append("))");
        }

        String[] result = new String[args.size() + 1];
        result[0] = where.toString();
        for (int i = 0, l = args.size(); i < l; i++)
            result[i + 1] = args.get(i);

        return result;
    }

    /**
     * One page of the local search built by createWhere, shortest names first. Only items without
     * a brand are listed unless brands is set, and only shared items or those of the current user.
     */
    public static ArrayList<FoodItem> searchNonBrandItems(Context context, String[] where, boolean brands, int offset, int limit) {
        ArrayList<String> args = new ArrayList<String>();
        StringBuilder sql = new StringBuilder();

        sql.append("SELECT ").append(model().columnsForSql(null))
           .append(" FROM food_items_sync WHERE ").append(where[0]);

        for (int i = 1; i < where.length; i++)
            args.add(where[i]);

        if (!brands)
            sql.append(" AND (brand_id IS NULL OR brand_id <= 0)");

        sql.append(" AND (userId IS NULL OR userId <= 0 OR userId = CAST(? AS INTEGER))");
        args.add(String.valueOf(Session.getInt(context, "user_id")));

        sql.append(" ORDER BY length(item_name), item_name LIMIT ? OFFSET ?");
        args.add(String.valueOf(limit));
        args.add(String.valueOf(offset));

        return model().selectEntitiesBySql(sql.toString(), args.toArray(new String[args.size()]));
    }

    /**
     * Items marked selected in food_items_selected, newest selection first.
     */
    public static ArrayList<FoodItem> searchSelectedItems() {
        String sql = "SELECT " + model().columnsForSql("f")
                + " FROM food_items_sync f JOIN food_items_selected s ON f.rowid = s.food_item_id"
                + " WHERE f._status != 3 AND s._status != 3 ORDER BY s.id";

        return model().selectEntitiesBySql(sql, null);
    }

    /**
     * Foods of the user, owned or linked through userfooditems, without the items that hold
     * recipe totals. A limit of 0 returns all of them.
     */
    public static ArrayList<FoodItem> findNotRecipes(Integer userId, int offset, int limit) {
        ArrayList<String> args = new ArrayList<String>();
        String sql = "SELECT " + model().columnsForSql(null) + " FROM food_items_sync"
                + " WHERE _status != 3"
                + " AND (userId = CAST(? AS INTEGER)"
                + " OR rowid IN (SELECT foodItemId FROM userfooditems WHERE userId = ? AND _status != 3))"
                + " AND rowid NOT IN (SELECT foodItemId FROM recipe WHERE foodItemId IS NOT NULL AND _status != 3)"
                + " ORDER BY item_name";

        args.add(String.valueOf(userId));
        args.add(String.valueOf(userId));

        if (limit > 0) {
            sql += " LIMIT ? OFFSET ?";
            args.add(String.valueOf(limit));
            args.add(String.valueOf(offset));
        }

        return model().selectEntitiesBySql(sql, args.toArray(new String[args.size()]));
    }

    public static ArrayList<FoodItem> findByUserId(Integer userId) {
        String sql = "SELECT " + model().columnsForSql(null) + " FROM food_items_sync"
                + " WHERE _status != 3 AND userId = CAST(? AS INTEGER)";

        return model().selectEntitiesBySql(sql, new String[] { String.valueOf(userId) });
    }

    /**
     * Removes the user's own items that have no nutrient left, since they cannot be logged.
     */
    public static void clean(User user) {
        for (FoodItem item : findByUserId(user.get_id())) {
            if (item.getNutrients(false).size() <= 0)
                item.delete();
        }
    }

    public static void deleteByUserId(int userId) {
        for (FoodItem item : findByUserId(userId))
            item.delete();
    }

    public static boolean clearByUserId(int userId) {
        return model().delete("userId = CAST(? AS INTEGER)", new String[] { String.valueOf(userId) });
    }
}
