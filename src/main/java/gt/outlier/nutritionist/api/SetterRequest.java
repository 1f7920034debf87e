/*
 * Pushes local changes of one entity model to the server through the "setter" request and applies
 * the server's answer. The constructor takes the model's sync JSON and adds a device block with
 * app and OS details. If the model has nothing to send, it cancels the request instead. onSuccess
 * reads the reply's data object, stores any device id the server returns, and passes the data back
 * to the model's syncResult.
 */
package gt.outlier.nutritionist.api;

import android.os.Build;

import gt.outlier.nutritionist.R;
import gt.outlier.nutritionist.db.EntityModel;
import gt.outlier.nutritionist.services.H;
import gt.outlier.nutritionist.services.Log;
import gt.outlier.nutritionist.services.Session;

import org.json.JSONObject;

public class SetterRequest extends BaseRequest {

    /**
     * Kept so onSuccess can hand the server data back to the same model that produced the request
     * body.
     */
    private EntityModel mModel;

    public SetterRequest(final API api, EntityModel model, IGetRequest callbacks) throws Exception
    {
        super(api, "setter", callbacks);

        mModel = model;

        // Package lookup errors and JSON errors are not caught here; they propagate to whoever
        // constructs the request.
        String packageName = getContext().getPackageName();
        String versionName = getContext().getPackageManager().getPackageInfo(packageName, 0).versionName;
        int versionCode = getContext().getPackageManager().getPackageInfo(packageName, 0).versionCode;

        JSONObject device = new JSONObject();
        device.put("device_type", "0");
        device.put("version_name", versionName);
        device.put("version_code", String.valueOf(versionCode));
        device.put("os_version", Build.VERSION.RELEASE);
        device.put("manufacture", H.getDeviceName());
        String device_id = H.getUniqueDeviceID();
        String saved_device_id = Session.getString(getContext(), "unique_device_id");

        // Send the device id only when it differs from the stored one
        if (device_id != null && !device_id.equals(saved_device_id)) {
            device.put("device_id", device_id);
        }

        JSONObject body = mModel.getSyncJSON();

        // An empty sync JSON leaves nothing to send, so the device block is not attached and the
        // request is cancelled.
        if (body.length() > 0) {
            body.put("device", device);
            setBody(body);
            Log.e("API.setter() request" + body.toString(), body.toString());
        } else {
            cancel();
        }
    }

    @Override
    protected void onSuccess(JSONObject json) {
        Log.e("API.setter() request" + json.toString());
        if (!json.has("data")) {
            super.onSuccess(json);
        } else {
            try {
                JSONObject data = json.getJSONObject("data");

                if(data.has("device")) {
                    JSONObject device = data.getJSONObject("device");
                    if (device.has("device_id")) {
                        String device_id = device.optString("device_id");
                        Session.setString(getContext(), "unique_device_id", device_id);
                    }
                }

                mModel.syncResult(data);
                super.onSuccess(json);
            } catch (Exception e) {
                onError(0, getContext().getString(R.string.txt_wrong_json_format));
            }
        }
    }

}
