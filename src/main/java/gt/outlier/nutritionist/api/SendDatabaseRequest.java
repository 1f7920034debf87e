/*
 * Zips the local database and uploads the archive through the "senddb" request. This happens only
 * when the super user stored in the session exists locally; otherwise no file is attached.
 */
package gt.outlier.nutritionist.api;

import gt.outlier.nutritionist.db.DataBaseHelper;
import gt.outlier.nutritionist.entity.User;
import gt.outlier.nutritionist.services.H;
import gt.outlier.nutritionist.services.Session;

public class SendDatabaseRequest extends BaseRequest {

    public SendDatabaseRequest(final API api, final Integer transactionId, IGetRequest callbacks)
    {
        super(api, "senddb", callbacks);

        int usersId = Session.getInt(getContext(), "super_user_id");
        User user = User.model().findById(usersId);
        if (user != null)
        {
            // Spaces and then dots become underscores after trimming, so "Ann B." turns into
            // "Ann_B_".
            String userName = user.getName().trim().replace(" ", "_").replace(".", "_");
            String deviceName = H.getDeviceName() != null ? H.getDeviceName().trim().replace(" ", "_").replace(".", "_") : "";
            Integer userId = user.get_id();
            String deviceId = deviceName;
            if (transactionId != null && transactionId > 0)
                deviceId = String.valueOf(transactionId);

            // A positive user id is used instead of the name, and a positive transaction id
            // replaces the device name, so user 7 with transaction 12 gives android_7_12.zip under
            // DB_PATH.
            String fileName = DataBaseHelper.DB_PATH + "android_" + (userId > 0 ? String.valueOf(userId) :  userName) + "_" + deviceId + ".zip";
            DataBaseHelper.zipDataBase(fileName);
            setMultipartParams(null, fileName);
        }

    }
}
