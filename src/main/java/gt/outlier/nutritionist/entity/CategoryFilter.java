/*
 * Entity for category_filter rows. Each row ties an entity id and an entity type (category or
 * subcategory) to an is_active flag. The finders bind the type code and id as query arguments. The
 * two status checks use opposite defaults when no row exists: categories inactive, subcategories
 * active. The bulk finders collect ids matching is_active = 1 into JSON for callers.
 */
package gt.outlier.nutritionist.entity;

import android.content.Context;

import gt.outlier.nutritionist.db.BaseEntity;
import gt.outlier.nutritionist.db.EntityModel;
import gt.outlier.nutritionist.db.MapField;
import gt.outlier.nutritionist.db.MapTable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@MapTable(name = "category_filter", primary = "category_filter_id", sync  = false)
public class CategoryFilter extends BaseEntity {

    @MapField(name = "entity_id")
    private Integer mEntityId;

    @MapField(name = "entity_type")
    private Integer mEntityType;

    @MapField(name = "is_active", type = 5)
    private Boolean mIsActive;

    /**
     * Codes stored in entity_type. findActiveCategories writes the category code as a literal 1 in
     * its query.
     */
    public static final int CATEGORY = 1;
    public static final int SUB_CATEGORY = 2;

    public Integer getEntityId() {
        return mEntityId;
    }

    public void setEntityId(Integer entityId) {
        mEntityId = entityId;
    }

    public Integer getEntityType() {
        return mEntityType;
    }

    public void setEntityType(Integer entityType) {
        mEntityType = entityType;
    }

    public Boolean getIsActive() {
        return mIsActive;
    }

    public void setIsActive(Boolean isActive) {
        mIsActive = isActive;
    }

    public CategoryFilter(Context context)
    {
        super(context);
    }

    //Methods and Overrides
    public static EntityModel<CategoryFilter> model(){
        return EntityModel.get(CategoryFilter.class);
    }

    /**
     * True only when is_active is stored as true. A null value gives false, the same sense as
     * getIsActive.
     */
    public boolean isActive() {
        return mIsActive != null && mIsActive;
    }

    public static CategoryFilter findCategoryById(final Integer categoryId) {
        //where entity_type = 1
        final String selectionArgs [] = {String.valueOf(CATEGORY),String.valueOf(categoryId)};
        return (CategoryFilter) model().selectEntity("entity_type = ? and entity_id = ?",selectionArgs);
    }
    public static CategoryFilter findSubCategoryById(final Integer subCategoryId) {
        //where entity_type = 2
        final String selectionArgs [] = {String.valueOf(SUB_CATEGORY),String.valueOf(subCategoryId)};
        return (CategoryFilter) model().selectEntity("entity_type = ? and entity_id = ?",selectionArgs);
    }



    public static boolean isCategoryActive(final Integer categoryId)
    {
        // Starts false, so a category with no filter row, or a null or false flag, reads as
        // inactive.
        boolean active = false;
        CategoryFilter cat = findCategoryById(categoryId);
        if (cat != null) {
            if (cat.getIsActive() != null
                    && cat.getIsActive() == true) {
                active = true;
            }
        }
        return  active;
    }

    public static boolean isSubCategoryActive(final Integer subcategoryId)
    {
        // Starts true, so a subcategory with no filter row reads as active. Finding a row turns
        // this to false.
        boolean active = true;
        CategoryFilter cat = findSubCategoryById(subcategoryId);
        if (cat != null && cat.getIsDisabled()&& cat.getIsDisabled()) {
            active = false;
        }
        return  active;
    }

    /***
     Finds all disabled categories and sub categories from category_filter
     table (rows where is_active = 1).
     @return  JSONObject with the disabled category and sub category ids,
     or null if there are none
     `**/
    public static JSONObject findDisabled() {

        JSONObject obj = null;

        ArrayList<CategoryFilter> categories =
                model().selectEntities("is_active = 1", null, null);
        int length = categories.size();

        if (length > 0) {

            JSONArray catArray = new JSONArray();
            JSONArray subcatArray = new JSONArray();
            obj = new JSONObject();

            for (int i = 0; i < length; i++) {

                // Unboxing throws NullPointerException if entity_type is null. Codes other than 1
                // and 2 are skipped by the switch.
                int type = categories.get(i).getEntityType();

                switch (type) {

                    case CategoryFilter.CATEGORY:
                        catArray.put(categories.get(i).getEntityId());
                        break;

                    case CategoryFilter.SUB_CATEGORY:
                        subcatArray.put(categories.get(i).getEntityId());
                        break;
                }

            }

            // Once any row matches, both keys are present, and one may hold an empty array. For
            // example, rows only of type 2 give an empty "category" array.
            try {
                obj.put("category", catArray);
                obj.put("sub_category", subcatArray);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return obj;
    }

    public static JSONArray findActiveCategories()
    {
        // Returns an empty array rather than null when nothing matches.
        JSONArray catArray = new JSONArray();
        ArrayList<CategoryFilter> categories =
                model().selectEntities("entity_type = 1 and is_active = 1", null, null);
        int length = categories.size();

        if (length > 0) {
            for(int i = 0; i < length;i++) {
                catArray.put(categories.get(i).getEntityId());
            }
        }
        return catArray;
    }

    private boolean getIsDisabled() {
        return true;
    }
}
