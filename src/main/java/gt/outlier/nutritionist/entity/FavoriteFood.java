/*
 * Stores a user's favourite food entries, each a food id, serving id and quantity tied to a user,
 * through the mapped EntityModel. A new instance takes its user id from the Session value
 * "user_id" and gets a timestamp at the start of the current day. The finder, the static delete
 * and both isFavorite checks identify an entry by the tuple of food, serving, quantity and user,
 * sending each value as text via String.valueOf. The linked FoodItem and ServingSize are loaded
 * lazily and cached. compareTo orders entries by the first character of the food item's name.
 */
package gt.outlier.nutritionist.entity;

import android.content.Context;

import gt.outlier.nutritionist.db.BaseEntity;
import gt.outlier.nutritionist.db.EntityModel;
import gt.outlier.nutritionist.db.MapField;
import gt.outlier.nutritionist.db.MapTable;
import gt.outlier.nutritionist.services.H;
import gt.outlier.nutritionist.services.Session;

import java.util.ArrayList;
import java.util.Calendar;

@MapTable(name="favoritefoods", primary="rowid")
public class FavoriteFood extends BaseEntity {

    /**
     * The defaults of -1 and 0.0f are not null, so save() passes its null checks even for an
     * instance whose fields were never set.
     */
    @MapField(name="foodId", parent = FoodItem.class, type=1)
    private Integer mFoodId = -1;

    @MapField(name="servingId", parent = ServingSize.class, type=1)
    private Integer mServingId = -1;

    @MapField(name="quantity", type=3)
    private Float   mQuantity = 0.0f;

    @MapField(name="timeStamp", type=7)
    private Long    mTimeStamp;

    @MapField(name="userId", parent = User.class, type=1)
    private Integer mUserId = -1;

    /**
     * Lazily filled caches for the linked serving and food; mIsChecked is kept in memory only and
     * has no mapped column.
     */
    private ServingSize mServingSize = null;
    private FoodItem mFoodItem       = null;
    private boolean mIsChecked;

    public static EntityModel<FavoriteFood> model(){

        return EntityModel.get(FavoriteFood.class);

    }

    public Integer getFoodId() {
        return mFoodId;
    }

    public Integer getServingId() {
        return mServingId;
    }

    public Float getQuantity() {
        return mQuantity;
    }

    public Long getTimeStamp() {
        return mTimeStamp;
    }

    public Integer getUserId() {
        return mUserId;
    }

    public ServingSize getServingSize() {
        // The serving is looked up once; if no row is found, an empty ServingSize is cached
        // instead. The getter therefore never returns null, and a later id change does not reload
        // it.
        if(mServingSize == null && getServingId()!= null)
            mServingSize = ServingSize.model().findById(getServingId());
        mServingSize = mServingSize == null ? new ServingSize(getContext()) : mServingSize;
        return mServingSize;
    }

    public FoodItem getFoodItem() {
        // Same lazy load and empty fallback as getServingSize, applied to the food item.
        if(mFoodItem == null && getFoodId()!= null)
            mFoodItem = FoodItem.model().findById(getFoodId());
        mFoodItem = mFoodItem == null ? new FoodItem(getContext()) : mFoodItem;
        return mFoodItem;
    }

    public void setFoodId(Integer foodId) {
        mFoodId = foodId;
    }

    public void setServingId(Integer servingId) {
        mServingId = servingId;
    }

    public void setQuantity(Float quantity) {
        mQuantity = quantity;
    }

    public void setTimeStamp(Long timeStamp) {
        mTimeStamp = timeStamp;
    }

    public void setUserId(Integer userId) {
        mUserId = userId;
    }

    public void setServingSize(ServingSize servingSize) {
        mServingSize = servingSize;
    }

    public void setFoodItem(FoodItem foodItem) {
        mFoodItem = foodItem;
    }

    public void setChecked(boolean checked) {
        this.mIsChecked = checked;
    }

    public FavoriteFood(Context context) {
        super(context);
        // The timestamp is truncated to midnight, so all entries created on one day share the same
        // value.
        mUserId = Session.getInt(context, "user_id");
        Calendar calendar = H.calendar();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        mTimeStamp = calendar.getTimeInMillis();
    }

    @Override
    public int compareTo(BaseEntity entity) {

        // The cast assumes the other entity is a FavoriteFood. Only the first character of each
        // name is compared, so "Apple" and "Avocado" return 0.
        FavoriteFood foodLog = (FavoriteFood) entity;
        char aCharOfName = this.getFoodItem().getCharOfName().charAt(0);
        char bCharOfName = foodLog.getFoodItem().getCharOfName().charAt(0);

        if(aCharOfName < bCharOfName)
            return -1;

        if(aCharOfName > bCharOfName)
            return 1;

        return 0;

    }

    @Override
    public boolean save() {
        // Because && binds tighter than ?:, the entity is saved only when food id, serving id and
        // quantity are all non-null; otherwise false is returned without calling the model.
        return  mFoodId != null    &&
                mServingId != null &&
                mQuantity != null ? model().saveEntity(this) : false;
    }

    public boolean isChecked() {
        return mIsChecked;
    }

    public boolean isFavorite(){

        // mQuantity must be non-null here, because it is unboxed into findByFoodId's float
        // parameter.
        return FavoriteFood.findByFoodId(mFoodId, mServingId, mQuantity, mUserId) != null;

    }

    public String getQuantityFormat(){

        return H.getFloatDF2().format(mQuantity);

    }

    public static ArrayList<FavoriteFood> findByUserId(Integer userId) {

        String where            = "userId = ?";
        String[] whereArguments = { String.valueOf(userId) };
        return model().selectEntities(where, whereArguments, null);

    }

    public static ArrayList<FavoriteFood> findByServingId(Integer servingId) {

        String where            = "servingId = ?";
        String[] whereArguments = { String.valueOf(servingId) };
        return model().selectEntities(where, whereArguments, null);

    }

    /**
     * Despite the name, this matches all four columns. Quantity is sent as String.valueOf(float),
     * so 1.5f becomes "1.5".
     */
    public static FavoriteFood findByFoodId(Integer foodId, Integer servingId, float quantity, Integer userId) {

        String where            = "foodId = ? AND servingId = ? AND quantity = ? AND userId = ?";
        String[] whereArguments = { String.valueOf(foodId), String.valueOf(servingId), String.valueOf(quantity), String.valueOf(userId) };
        return model().selectEntity(where, whereArguments);

    }

    public static boolean delete(FavoriteFood favoriteFood) {
        // Prints the four values to standard output, then removes every row that matches them, so
        // duplicate favourite rows are deleted together.
        System.out.println("get data pass values---for delete------->"+favoriteFood.getFoodId()+",      "+favoriteFood.getServingId()+",    "
        +favoriteFood.getQuantity()+",    "+favoriteFood.getUserId());
        String where            = "foodId = ? AND servingId = ? AND quantity = ? AND userId = ?";
        String[] whereArguments = { String.valueOf(favoriteFood.getFoodId()), String.valueOf(favoriteFood.getServingId()), String.valueOf(favoriteFood.getQuantity()), String.valueOf(favoriteFood.getUserId()) };
        return model().deleteEntities(where, whereArguments);

    }

    public static boolean isFavorite(Integer foodId, Integer servingId, float quantity, Integer userId) {
        // Runs the same four-column lookup as findByFoodId and reduces the result to whether a row
        // came back.
        System.out.println("get data pass values-------->"+foodId+",     "+servingId+",     "+quantity+",     "+userId);
        String where            = "foodId = ? AND servingId = ? AND quantity = ? AND userId = ?";
        String[] whereArguments = { String.valueOf(foodId), String.valueOf(servingId), String.valueOf(quantity), String.valueOf(userId) };
        return model().selectEntity(where, whereArguments) != null ? true:false;

    }
    public static boolean deleteByUserId(Integer userId){

        String where            = "userId = ?";
        String[] whereArguments = { String.valueOf(userId) };
        return model().deleteEntities(where, whereArguments);

    }

    /**
     * Only foodId is matched, so the food is removed from every user's favourites.
     */
    public static boolean deleteByFoodId(Integer foodId){

        String where            = "foodId = ?";
        String[] whereArguments = { String.valueOf(foodId) };
        return model().deleteEntities(where, whereArguments);

    }

    /**
     * Uses the same filter as deleteByUserId but calls model().delete instead of deleteEntities.
     */
    public static boolean clearByUserId(Integer userId){

        String where            = "userId = ?";
        String[] whereArguments = { String.valueOf(userId) };
        return model().delete(where, whereArguments);

    }

    /**
     * rowid is the table's mapped primary key.
     */
    public static FavoriteFood findByRowId(Integer rowid) {

        String where            = "rowid = ?";
        String[] whereArguments = { String.valueOf(rowid) };
        return model().selectEntity(where, whereArguments);

    }

}
