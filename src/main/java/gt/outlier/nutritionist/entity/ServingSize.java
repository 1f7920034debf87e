/*
 * Maps a serving size row in the serving_size table, keyed by id, holding a name, a numeric value
 * and a unit owned by a user. New instances default to the gram unit string and the session user.
 * Values can be copied from another serving size or filled from a server JSON object or a barcode
 * lookup result. Rows can be found through a food item's nutrients rows or deleted by user.
 */
package gt.outlier.nutritionist.entity;

import android.content.Context;

import gt.outlier.nutritionist.R;
import gt.outlier.nutritionist.db.BaseEntity;
import gt.outlier.nutritionist.db.EntityModel;
import gt.outlier.nutritionist.db.MapField;
import gt.outlier.nutritionist.db.MapTable;
import gt.outlier.nutritionist.services.H;
import gt.outlier.nutritionist.services.Session;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONObject;

@MapTable(name = "serving_size", primary = "id")
public class ServingSize extends BaseEntity {


    
    /**
     * Formats with at most two decimals, a dot separator and no trailing zeros whatever the device
     * locale, e.g. 2.5 gives "2.5", 100 gives "100" and 3.14159 gives "3.14".
     */
    private DecimalFormat mDF = new DecimalFormat("####.##", DecimalFormatSymbols.getInstance(Locale.US));

    /**
     * Fields
     */
    @MapField(name = "userId", type = 1, parent = User.class)
    private Integer mUserId;

    @MapField(name = "name", type = 6)
    private String mName;

    @MapField(name = "value", type = 3)
    private Float mValue;

    @MapField(name = "unit", type = 6)
    private String mUnit;




    /**
     * Mapped Entity
     */
    public static EntityModel<ServingSize> model() {
        return EntityModel.get(ServingSize.class);
    }


    /**
     * Constructor
     * @param context
     */
    public ServingSize(Context context) {
        super(context);
        // Unit defaults to the unit_g string resource until a setter or JSON update replaces it.
        mUnit = context.getString(R.string.unit_g);
        mUserId = Session.getInt(context, "user_id");
    }


    /**
     * Getters
     */
    public Integer getUserId() {return mUserId;}
    public String getName() { return mName; }
    public Float getValue() { return mValue; }
    public String getUnit() { return mUnit; }

    /**
     * Setters
     *
     */
    public void setUserId(Integer nValue) {mUserId = nValue;}
    public void setName(String nValue) {mName = nValue;}
    public void setValue(Float nValue) { mValue = nValue;}
    public void setUnit(String nValue) { mUnit = nValue; }

    public String getValueFormat(){
        // A null value gives an empty string instead of a formatted number.
        return mValue == null ? "" : mDF.format(mValue);
    }


    public void setServingSize(ServingSize srcServingSize){

        // Copies user, name, value and unit but not the id, so this object keeps its own row
        // identity.
        setUserId(srcServingSize.getUserId());
        setName(srcServingSize.getName());
        setValue(srcServingSize.getValue());
        setUnit(srcServingSize.getUnit());

    }

    /**
     * Updates this serving size from JSON, taking the id from "serverId"
     *
     * @param object
     */
    public void updateByJson(JSONObject object) {
        // The local id is taken from the JSON serverId field, not from an id field.
        set_id(H.toInt(object, "serverId"));
        setUserId(H.toInt(object, "userId"));
        setName(H.toString(object, "name"));
        setValue(H.toFloat(object, "value"));
        setUnit(H.toString(object, "unit"));
    }

    /**
     * Finds the serving sizes linked to a food item through its nutrients
     * @param foodItemId
     */
    public static ArrayList<ServingSize> findByFoodItemId(int foodItemId) {
        String[] args = new String[1];
        args[0] = String.valueOf(foodItemId);
        // Serving sizes are reached through the nutrients table: every serving_id listed there for
        // the food item is returned.
        String query = "id IN (SELECT serving_id FROM nutrients WHERE food_item_id = ?)";
        return model().selectEntities(query, args, null);
    }

    public void initByBarcode(JSONObject pObject) {

        if (pObject.has("serving_size"))
            setName(H.toString(pObject, "serving_size"));

        // Without a gram weight the value becomes 0, so getValueFormat gives "0" rather than an
        // empty string; a missing serving_size leaves the name unchanged.
        if (pObject.has("serving_weight_grams"))
            setValue(H.toFloat(pObject, "serving_weight_grams"));
        else
            setValue(0f);

    }
    /**
     * Both deletes match the userId column; this one goes through deleteEntities, while
     * clearByUserId goes through delete.
     */
    public static boolean deleteByUserId(Integer userId) {
        String[] args = new String[1];
        args[0] = String.valueOf(userId);
        return model().deleteEntities("userId = ?", args );
    }
    public static boolean clearByUserId(Integer pUserId) {
        String[] args = new String[1];
        args[0] = String.valueOf(pUserId);
        return model().delete("userId = ?", args);
    }

}
