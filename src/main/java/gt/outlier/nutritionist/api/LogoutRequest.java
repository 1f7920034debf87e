/*
 * Sends the "logout" request and, once it succeeds, resets the stored user ids, token and social
 * login type in the session before handing the reply to the base class.
 */
package gt.outlier.nutritionist.api;

import gt.outlier.nutritionist.services.Session;

import org.json.JSONObject;

public class LogoutRequest extends BaseRequest {

    public LogoutRequest(API api, IGetRequest callbacks)
    {
        super(api, "logout", callbacks);
    }

    @Override
    protected void onSuccess(JSONObject json)
    {
        Session.setInt(getContext(), "user_id", 0);
        Session.setInt(getContext(), "super_user_id", 0);
        Session.setString(getContext(), "user_token", "");
        Session.setInt(getContext(), "login_social_type", 0);
        super.onSuccess(json);
    }

}
