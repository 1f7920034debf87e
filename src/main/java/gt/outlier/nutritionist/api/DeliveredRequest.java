/*
 * Reports push notifications as delivered through the "delivered" action, sending either one id or
 * a list of ids under "push_id".
 */
package gt.outlier.nutritionist.api;

import gt.outlier.nutritionist.services.H;
import gt.outlier.nutritionist.services.Session;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeliveredRequest extends BaseRequest {
	public DeliveredRequest(API api, String pushId, IGetRequest callback) {
		super(api, "delivered", callback);
		JSONObject body = new JSONObject();
		try {
			body.put("push_id", pushId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		setBody(body);
	}

	public DeliveredRequest(API api, ArrayList<Integer> pushId, IGetRequest callback) {
		super(api, "delivered", callback);
		// Ids are copied into a JSON array in list order, so "push_id" is an array here and a
		// string in the other constructor.
		JSONArray body = new JSONArray();
		for (int i = 0, len = pushId.size(); i < len; i++)
			body.put(pushId.get(i));
		JSONObject data = new JSONObject();
		try {
			data.put("push_id", body);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		setBody(data);
	}

	@Override
	protected void onSuccess(JSONObject object) {
		// When the result holds a token object with a positive device_id, the stored user token is
		// set to empty, so the next login, register or barcode post builds a fresh one; the result
		// is forwarded either way.
		if (object.has("token")) {
			JSONObject data = object.optJSONObject("token");
			Integer device_id = H.toInt(data, "device_id");
			if (device_id != null && device_id > 0)
				Session.setString(getContext(), "user_token", "");
		}
		super.onSuccess(object);
	}
}
