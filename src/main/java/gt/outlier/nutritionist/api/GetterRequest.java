/*
 * Asks the getter endpoint for changes from an offset. When the reply carries items, they are
 * applied to the local database with EntityModel.syncEntities before the callbacks run. A failed
 * sync is turned into error 0 instead of success.
 */
package gt.outlier.nutritionist.api;

import gt.outlier.nutritionist.R;
import gt.outlier.nutritionist.db.EntityModel;

import org.json.JSONException;
import org.json.JSONObject;

public class GetterRequest extends BaseRequest {

    public GetterRequest(API api, Integer offset, IGetRequest callbacks)
    {
        super(api, "getter", callbacks);

        JSONObject body = new JSONObject();
        try {
            body.put("offset", offset);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setBody(body);
    }

    @Override
    protected void onSuccess(JSONObject json)
    {
        // items holds the changed rows by table name; the server's rows replace the local ones.
        if (!json.has("items")) {
            super.onSuccess(json);
        } else {
            // Stays false when items is not a JSON object, so a malformed reply also ends in the
            // error branch.
            boolean success = false;
            try {
                success = EntityModel.syncEntities(json.getJSONObject("items"));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (success) {
                super.onSuccess(json);
            } else {
                onError(0, getContext().getString(R.string.txt_wrong_json_format));
            }
        }
    }

}
