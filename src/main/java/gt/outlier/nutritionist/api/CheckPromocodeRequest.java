/*
 * Sends the given promo code under "PromoCode" to the "checkcode" action; the result reaches the
 * callback unchanged through BaseRequest.
 */
package gt.outlier.nutritionist.api;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckPromocodeRequest extends BaseRequest {
    public CheckPromocodeRequest(API api, String promoCode, IGetRequest callback) {
        super(api, "checkcode", callback);
        JSONObject body = new JSONObject();
        try {
            body.put("PromoCode", promoCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setBody(body);
    }
}
