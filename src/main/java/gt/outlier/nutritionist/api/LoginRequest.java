/*
 * Logs in either by email or by social account, and both constructors add the device fields from
 * getParams before form-encoding them. onSuccess checks the reply for a token and a user id, then
 * stores them in Session together with the role and the login kind. Only after that does it let
 * BaseRequest run the callbacks, so the callbacks can read the stored values.
 */
package gt.outlier.nutritionist.api;

import android.os.Build;

import gt.outlier.nutritionist.R;
import gt.outlier.nutritionist.services.H;
import gt.outlier.nutritionist.services.Session;

import java.util.HashMap;

import org.json.JSONObject;

public class LoginRequest extends BaseRequest {

    /**
     * 0 for email login, otherwise the social type; it is stored as login_social_type on success.
     */
    private Integer mSocialType;

    /**
     * Email login. With an empty email and a null password the server identifies the account by
     * the stored token alone.
     */
    public LoginRequest(API api, String email, String password, String push_id, IGetRequest callbacks)
    {
        super(api, "login", callbacks);

        mSocialType = 0;
        HashMap<String, String> params = getParams(push_id);
        params.put("email", email);
        // A null value can't be form-encoded, so a missing password is left out.
        if (password != null)
            params.put("password", password);
        setParams(params);
    }

    public LoginRequest(API api, Integer socialType, String socialId, String push_id, IGetRequest callbacks)
    {
        super(api, "login", callbacks);

        // Kept for onSuccess, which records how the user logged in.
        mSocialType = socialType;
        HashMap<String, String> params = getParams(push_id);
        params.put("social_type", String.valueOf(socialType));
        params.put("social_id", socialId);
        setParams(params);
    }

    /**
     * The device fields sent by register as well.
     */
    private HashMap<String, String> getParams(String push_id)
    {
        HashMap<String, String> params = new HashMap<String, String>();
        String uniqueDeviceID = H.getUniqueDeviceID();
        // Stored before sending, since the Signkey is built from it.
        Session.setString(getContext(), "unique_device_id", uniqueDeviceID);
        params.put("push_id", push_id);
        params.put("device", uniqueDeviceID);
        params.put("device_type", "0");
        params.put("app_type", "2");
        params.put("os_version", Build.VERSION.RELEASE);
        params.put("manufacture", H.getDeviceName());
        // If the package lookup fails, the version fields are left out and the request is still
        // sent.
        try {
            String packageName = getContext().getPackageName();
            params.put("version_name", getContext().getPackageManager().getPackageInfo(packageName, 0).versionName);
            params.put("version_code", String.valueOf(getContext().getPackageManager().getPackageInfo(packageName, 0).versionCode));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params;
    }

    @Override
    protected void onSuccess(JSONObject json)
    {
        // A missing or JSON-null token or user id is reported as error 0, and nothing is stored.
        if (!json.has("token") || !json.has("user_id") || json.isNull("token") || json.isNull("user_id")) {

            onError(0, getContext().getString(R.string.txt_wrong_json_format));

        } else {

            Session.setInt(getContext(), "user_id", H.toInt(json, "user_id"));
            // The same id also becomes super_user_id, which PurchaseProductsFragment reads to find
            // the stored receipt.
            Session.setInt(getContext(), "super_user_id", H.toInt(json, "user_id"));
            Session.setString(getContext(), "user_token", H.toString(json, "token"));
            Session.setString(getContext(), "user_role", H.toString(json, "role"));
            Session.setInt(getContext(), "login_social_type", mSocialType);

            // Runs after the writes above, so the callbacks see the new session.
            super.onSuccess(json);
        }
    }

}
