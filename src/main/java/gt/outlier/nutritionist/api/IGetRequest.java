package gt.outlier.nutritionist.api;

import org.json.JSONObject;

/**
 * Callback of an API request: onSuccess gets the envelope's result object, onError a code and a
 * message.
 */
public interface IGetRequest {
    void onSuccess(JSONObject result);

    void onError(Integer code, String message);
}
