/*
 * Registers this device with the server through the "register" request and stores the credentials
 * that come back. The constructor sends app version, OS and device details as request parameters.
 * onSuccess checks that the reply has a non-null token and user_id. If so, it writes them to the
 * session, using the same id for both user_id and super_user_id. Otherwise it reports a wrong JSON
 * format error.
 */
package gt.outlier.nutritionist.api;

import android.os.Build;

import gt.outlier.nutritionist.R;
import gt.outlier.nutritionist.services.H;
import gt.outlier.nutritionist.services.Session;

import java.util.HashMap;

import org.json.JSONObject;

public class RegisterRequest extends BaseRequest {

    public RegisterRequest(API api, String push_id, IGetRequest callbacks)
    {
        super(api, "register", callbacks);

        setParams(getParams(push_id));
    }

    private HashMap<String, String> getParams(String push_id)
    {
        HashMap<String, String> params = null;
        try {
            String packageName = getContext().getPackageName();
            String versionName = getContext().getPackageManager().getPackageInfo(packageName, 0).versionName;
            int versionCode = getContext().getPackageManager().getPackageInfo(packageName, 0).versionCode;
            String uniqueDeviceID = H.getUniqueDeviceID();
            // The device id is saved to the session before the request is sent, and written again
            // after a successful reply.
            Session.setString(getContext(), "unique_device_id", uniqueDeviceID);

            params = new HashMap<String, String>();
            params.put("push_id", push_id);
            params.put("device", uniqueDeviceID);
            params.put("device_type", "0");
            params.put("app_type", "2");
            params.put("version_name", versionName);
            params.put("version_code", String.valueOf(versionCode));
            params.put("os_version", Build.VERSION.RELEASE);
            params.put("manufacture", H.getDeviceName());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return params;
    }

    @Override
    protected void onSuccess(JSONObject json)
    {
        // has alone would accept a key whose value is JSON null, so isNull is checked as well for
        // both keys.
        if (!json.has("token") || !json.has("user_id") || json.isNull("token") || json.isNull("user_id")) {

            onError(0, getContext().getString(R.string.txt_wrong_json_format));

        } else {

            Session.setInt(getContext(), "user_id", H.toInt(json, "user_id"));
            Session.setInt(getContext(), "super_user_id", H.toInt(json, "user_id"));
            Session.setString(getContext(), "user_token", H.toString(json, "token"));
            Session.setString(getContext(), "user_role", H.toString(json, "role"));
            Session.setString(getContext(), "unique_device_id", H.getUniqueDeviceID());

            super.onSuccess(json);
        }
    }

}
