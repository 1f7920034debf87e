/*
 * Holds join rows that link a user to a food item, each with a creation timestamp, in the
 * userfooditems table. The static helpers all filter through the shared EntityModel. One looks up
 * the link for a given user and food item, and the others remove links by user or by food item.
 */
package gt.outlier.nutritionist.entity;

import android.content.Context;

import gt.outlier.nutritionist.db.BaseEntity;
import gt.outlier.nutritionist.db.EntityModel;
import gt.outlier.nutritionist.db.MapField;
import gt.outlier.nutritionist.db.MapTable;
import gt.outlier.nutritionist.services.H;

@MapTable(name = "userfooditems", primary = "userFoodItemId")
public class UserFoodItems extends BaseEntity
{
    @MapField(name = "userId", type = 1, parent = User.class)
    private Integer mUserId;
    @MapField(name = "foodItemId", type = 1, parent = FoodItem.class)
    private Integer mFoodItemId;
    @MapField(name = "creationDate", type = 7)
    private Long mCreationDate = H.calendar().getTimeInMillis();

    public UserFoodItems(Context context)
    {
        super(context);
    }

    public static EntityModel<UserFoodItems> model()
    {
        return EntityModel.get(UserFoodItems.class);
    }

    public Integer getUserId()
    {
        return mUserId;
    }

    public Integer getFoodItemId()
    {
        return mFoodItemId;
    }

    public Long getCreationDate()
    {
        return mCreationDate;
    }

    public void setUserId(Integer userId)
    {
        mUserId = userId;
    }

    public void setFoodItemId(Integer foodItemId)
    {
        mFoodItemId = foodItemId;
    }

    public void setCreationDate(Long creationDate)
    {
        mCreationDate = creationDate;
    }

    public static UserFoodItems findByFoodItemId(Integer userId, Integer foodItemId)
    {
        String[] args = new String[] {String.valueOf(userId), String.valueOf(foodItemId)};
        return model().selectEntity("userId = ? and foodItemId = ?", args);
    }

    public static boolean deleteByUserId(Integer userId)
    {
        String[] args = new String[] {String.valueOf(userId)};
        return model().deleteEntities("userId = ?", args);
    }

    /**
     * Calls model().delete rather than deleteEntities, which deleteByUserId uses with the same
     * filter.
     */
    public static boolean clearByUserId(Integer userId)
    {
        String[] args = new String[] {String.valueOf(userId)};
        return model().delete("userId = ?", args);
    }

    public static boolean deleteByFoodItemId(Integer foodItemId)
    {
        String[] args = new String[] {String.valueOf(foodItemId)};
        return model().deleteEntities("foodItemId = ?", args);
    }
}
