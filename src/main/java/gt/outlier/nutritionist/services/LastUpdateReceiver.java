/*
 * On each broadcast, prepares the entity database and, if the device is online, calls API.setter
 * on a new thread so that onReceive returns at once; success is ignored and errors are logged with
 * their message.
 */
package gt.outlier.nutritionist.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import gt.outlier.nutritionist.api.API;
import gt.outlier.nutritionist.api.IGetRequest;
import gt.outlier.nutritionist.db.EntityModel;

import org.json.JSONObject;

public class LastUpdateReceiver extends BroadcastReceiver {
  @Override
  public void onReceive(Context context, Intent intent) {
    EntityModel.init(context, true);
    if (API.isOnline(context)) {
      Thread t = new Thread(() -> API.getInstance(context).setter(new IGetRequest() {
        @Override
        public void onSuccess(JSONObject jsonObject) {
        }

        @Override
        public void onError(Integer code, String message) {
          Log.e("%s", message);
        }
      }));
      t.start();
    }
  }
}
