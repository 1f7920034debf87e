/*
 * Looks up a scanned barcode on the server's barcode endpoint, sending the stored device id with
 * the code. A returned food item is saved locally and linked to the current user, and the caller
 * receives only its local id. A plain json payload is passed through unchanged, and any other
 * reply is reported as an error.
 */
package gt.outlier.nutritionist.api;

import gt.outlier.nutritionist.entity.FoodItem;
import gt.outlier.nutritionist.entity.UserFoodItems;
import gt.outlier.nutritionist.services.Session;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class BarcodeRequest extends BaseRequest {

    public BarcodeRequest(API api, String code, IGetRequest callback) {
        super(api, "barcode", callback);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("device", Session.getString(getContext(), "unique_device_id"));
        params.put("upc", code);
        setParams(params);
    }

    @Override
    protected void onSuccess(JSONObject result) {
        try {
            JSONObject json = null;
            // Three reply shapes are accepted: food_item, json, or neither, which goes to onError.
            if(result.has("food_item")) {
                FoodItem item = new FoodItem(getContext());
                item.updateByJson(result.getJSONObject("food_item"));
                item.setIsOnline(true);
                if(item.isOnline() == true) {
                    item.safe();
                    // The link uses super_user_id from the session; the lookup first keeps a
                    // repeated scan of the same item from adding a second link.
                    Integer user_id = Session.getInt(getContext(), "super_user_id");
                    // Link the scanned item to the user if not linked yet
                    if(UserFoodItems.findByFoodItemId(user_id, item.get_id()) == null) {
                        UserFoodItems user_food_item = new UserFoodItems(getContext());
                        user_food_item.setUserId(user_id);
                        user_food_item.setFoodItemId(item.get_id());
                        user_food_item.save();
                    }
                }
                // The caller gets only the saved item's id, not the item itself, so the item has
                // to be read back locally by that id.
                json = new JSONObject();
                json.put("food_item_id", item.get_id());
                super.onSuccess(json);
            } else if(result.has("json")) {
                JSONObject json_data = result.getJSONObject("json");
                super.onSuccess(json_data);
            } else
                onError(result);
        } catch (JSONException ex) {
            ex.printStackTrace();
            onError(result);
        }
    }
}
