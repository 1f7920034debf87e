/*
 * Maps the subcategories table, which is flagged sync = false, and looks rows up by parent
 * category id. findSubcategories turns a list of name fragments into one OR-ed LIKE query. It also
 * stores the matches on the Category passed in, so callers get them both as the return value and
 * on that category.
 */
package gt.outlier.nutritionist.entity;

import android.content.Context;

import gt.outlier.nutritionist.db.BaseEntity;
import gt.outlier.nutritionist.db.EntityModel;
import gt.outlier.nutritionist.db.MapField;
import gt.outlier.nutritionist.db.MapTable;

import java.util.ArrayList;

@MapTable(name = "subcategories", primary = "id", sync = false)
public class Subcategory extends BaseEntity
{
    @MapField(name = "cat_id", type = 1)
    private Integer mCatId = -1;
    @MapField(name = "subcat_name", type = 6)
    private String mSubcatName;
    private Boolean mIsActive;

    public Subcategory(Context context)
    {
        super(context);
    }

    public static EntityModel<Subcategory> model()
    {
        return EntityModel.get(Subcategory.class);
    }

    public Integer getCatId()
    {
        return mCatId;
    }

    public String getSubcatName()
    {
        return mSubcatName;
    }

    public Boolean getIsActive()
    {
        return mIsActive;
    }

    public void setCatId(Integer value)
    {
        mCatId = value;
    }

    public void setSubcatName(String value)
    {
        mSubcatName = value;
    }

    public void setIsActive(Boolean value)
    {
        mIsActive = value;
    }

    public static ArrayList<Subcategory> findSubcategories(Category category, ArrayList<String> subcatName)
    {
        ArrayList<Subcategory> result = new ArrayList<>();
        EntityModel<Subcategory> model = Subcategory.model();
        // Copying the list means a null argument throws here, before any query is built.
        ArrayList<String> subcatNameArray = new ArrayList<>(subcatName);
        int subcatNameLength = subcatNameArray.size();

        // With an empty list no query runs, the empty result is returned and the category's
        // subcategories are left as they were.
        if (subcatNameLength > 0)
        {
            StringBuilder sb = new StringBuilder();
            String[] args = new String[subcatNameLength];
            sb.append("cat_id = ");
            // The category id is appended into the SQL text, while each name fragment is bound as
            // a parameter. For id 5 and the names soup and salad, the clause becomes cat_id = 5
            // and (subcat_name LIKE ? OR subcat_name LIKE ?) with args %soup% and %salad%.
            sb.append(category.get_id());
            sb.append(" and (");
            for (int i = 0; i < subcatNameLength; i++)
            {
                sb.append((i == 0) ? "" : " OR ");
                sb.append("subcat_name LIKE ?");
                args[i] = "%" + subcatNameArray.get(i) + "%";
            }
            sb.append(")");
            result = model.selectEntities(sb.toString(), args, null);
            category.setSubcategories(result);
        }
        return result;
    }

    public static ArrayList<Subcategory> findByCategoryId(Integer categoryId)
    {
        String[] args = new String[] {String.valueOf(categoryId)};
        return model().selectEntities("cat_id = ?", args, null);
    }

    @Override
    public String toString()
    {
        return mSubcatName;
    }
}
