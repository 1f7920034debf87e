/*
 * Sends one email in a JSON body to the isemailexist endpoint; BaseRequest delivers the reply to
 * the callbacks.
 */
package gt.outlier.nutritionist.api;

import org.json.JSONException;
import org.json.JSONObject;

public class IsEmailExistRequest extends BaseRequest {

    public IsEmailExistRequest(API api, String email, IGetRequest callbacks)
    {
        super(api, "isemailexist", callbacks);

        JSONObject body = new JSONObject();
        try {
            body.put("email", email);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setBody(body);
    }

}
