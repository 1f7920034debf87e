/*
 * Asks the server to change the password under action "setpwd", sending email, old and new
 * password as JSON. On success, it writes the returned value into the locally stored user record
 * before notifying the callback.
 */
package gt.outlier.nutritionist.api;

import gt.outlier.nutritionist.R;
import gt.outlier.nutritionist.entity.User;
import gt.outlier.nutritionist.services.Session;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordRequest extends BaseRequest {
    private String mEmail;

    public ChangePasswordRequest(API api, String email, String old_pwd, String password, IGetRequest callback) {
        super(api, "setpwd", callback);
        mEmail = email;
        JSONObject body = new JSONObject();
        try {
            body.put("email", mEmail);
            body.put("oldPassword", old_pwd);
            body.put("password", password);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setBody(body);
    }

    @Override
    protected void onSuccess(JSONObject object) {
        // The result must carry "data"; a cancelled request, whose result is just the request
        // body, fails here with code 0.
        if (object.has("data")) {
            Integer userId = Session.getInt(getContext(), "user_id");
            // The user is looked up by the session's user_id; if none is found, the change is
            // reported as error 1001 and the stored record is untouched.
            User user = User.model().findById(userId);
            if (user != null) {
                try {
                    if (mEmail != null && !mEmail.isEmpty()) {
                        user.setEmail(mEmail);
                    }
                    // The stored password becomes the server's "data" value, not the plain new
                    // password; if reading it throws, the callback still gets success.
                    user.setPassword(object.getString("data"));
                    user.safe();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                super.onSuccess(object);
            } else {
                onError(1001, getContext().getString(R.string.error_cant_set_password));
            }
        } else {
            onError(0, getContext().getString(R.string.txt_wrong_json_format));
        }
    }
}
