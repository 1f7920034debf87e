/*
 * Builds one page of the food search as a JSON body for the find endpoint; BaseRequest sends it
 * and calls back.
 */
package gt.outlier.nutritionist.api;

import org.json.JSONException;
import org.json.JSONObject;

public class FindRequest extends BaseRequest {

    /**
     * One page of the server's food search: limit items from offset latest.
     */
    public FindRequest(API api, Integer userId, String text, int latest, int limit, IGetRequest callbacks)
    {
        super(api, "find", callbacks);

        JSONObject body = new JSONObject();
        try {
            // org.json's put drops the key when the value is null, so a null userId leaves user_id
            // out.
            body.put("user_id", userId);
            body.put("text", text);
            body.put("offset", latest);
            body.put("limit", limit);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setBody(body);
    }

}
