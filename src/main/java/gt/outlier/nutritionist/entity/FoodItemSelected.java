/*
 * Keeps a list of selected food item ids in the food_items_selected table, with one mapped column
 * besides the primary key. addFoodItem checks findByFoodId before inserting, so adding the same id
 * again through it leaves the table unchanged. findAll reads the rows back with no where arguments
 * and no sort order.
 */
package gt.outlier.nutritionist.entity;

import android.content.Context;

import gt.outlier.nutritionist.db.BaseEntity;
import gt.outlier.nutritionist.db.EntityModel;
import gt.outlier.nutritionist.db.MapField;
import gt.outlier.nutritionist.db.MapTable;

import java.util.ArrayList;

@MapTable(name="food_items_selected", primary="id", sync=false)
public class FoodItemSelected extends BaseEntity {

    @MapField(name="food_item_id", type=1)
    private Integer mFoodItemId = -1;

    public static EntityModel<FoodItemSelected> model(){

        return EntityModel.get(FoodItemSelected.class);

    }

    public FoodItemSelected(Context context) {
        super(context);
    }

    public Integer getFoodItemId() {
        return mFoodItemId;
    }

    public void setFoodItemId(Integer foodItemId) {
        mFoodItemId = foodItemId;
    }

    public static FoodItemSelected findByFoodId(Integer foodId){

        String where            = "food_item_id = ?";
        String[] whereArguments = { String.valueOf(foodId) };
        // Makes the same EntityModel.get call that model() makes, then casts the selectEntity
        // result.
        return (FoodItemSelected) EntityModel.get(FoodItemSelected.class).selectEntity(where, whereArguments);

    }

    public static void addFoodItem(Integer foodId){

        FoodItemSelected foodItemSelected = null;
        EntityModel<FoodItemSelected> model = EntityModel.get(FoodItemSelected.class);

        if(findByFoodId(foodId) == null){

            // Takes the Context from the model, since this static method has none of its own.
            foodItemSelected = new FoodItemSelected(model.getContext());
            foodItemSelected.setFoodItemId(foodId);
            foodItemSelected.save();

        }

    }

    public static ArrayList<FoodItemSelected> findAll(){

        String where = "";
        return model().selectEntities(where, null, null);

    }

}
