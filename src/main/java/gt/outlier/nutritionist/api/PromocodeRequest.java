/*
 * Builds the "registercode" request, whose JSON body carries the given promo code under the key
 * PromoCode.
 */
package gt.outlier.nutritionist.api;

import org.json.JSONException;
import org.json.JSONObject;

public class PromocodeRequest extends BaseRequest {

    public PromocodeRequest(API api, String promoCode, IGetRequest callbacks)
    {
        super(api, "registercode", callbacks);

        JSONObject body = new JSONObject();
        // If the put fails, the body is still set, only without the code.
        try {
            body.put("PromoCode", promoCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setBody(body);
    }

}
