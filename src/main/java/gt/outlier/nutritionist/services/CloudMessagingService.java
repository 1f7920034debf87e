/*
 * Handles cloud-messaging intents forwarded by CloudMessagingReceiver on the IntentService worker
 * thread. Send-error and deleted-message types are only logged. A data message carries a push_id,
 * which is recorded as a Push entity, fetched through API.getter and acknowledged through
 * API.deliver, after which an update broadcast is sent. Nothing is handled when the device is
 * offline or the extras are empty, and the wake lock is released at the end of the method.
 */
package gt.outlier.nutritionist.services;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import gt.outlier.nutritionist.api.API;
import gt.outlier.nutritionist.api.IGetRequest;
import gt.outlier.nutritionist.db.EntityModel;
import gt.outlier.nutritionist.entity.Push;

import org.json.JSONObject;

public class CloudMessagingService extends IntentService {
  public static final String ACTION_NOTIFY = "notify";
  /**
   * Static lock shared by all instances, so the look-up-then-save of a push id runs for one
   * message at a time.
   */
  private static Object mSyncObj = new Object();

  public CloudMessagingService() { super("CloudMessagingService"); }

  @Override
  protected void onHandleIntent(Intent intent) {
    Bundle extras = intent.getExtras();
    GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
    String messageType = gcm.getMessageType(intent);

    if (!extras.isEmpty() && API.isOnline(getApplicationContext())) {
      if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
        Log.e("Send error: " + extras.toString());
      } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
        Log.e("Deleted messages on server: " + extras.toString());
      } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
        String pushId = extras.getString("push_id");
        Log.e("NEW PUSH ID: " + pushId);

        synchronized (mSyncObj) {
          EntityModel.init(getApplicationContext(), true);
          Push push;
          // push_id must be a decimal integer string, because Integer.parseInt throws on anything
          // else.
          Integer push_id = Integer.parseInt(pushId);

          // A new push is saved as RECEIVED before the fetch, then moves to PROCESSED and then
          // DELIVERED as each request succeeds. A failed fetch removes it.
          if (Push.model().findById(push_id) == null) {
            push = new Push(getApplicationContext());
            push.set_id(push_id);
            push.setStatus(Push.RECEIVED);
            push.save();

            final Push finalPush = push;
            API.getInstance(getApplicationContext()).getter(push_id, new IGetRequest() {
              @Override
              public void onSuccess(JSONObject jsonObject) {
                finalPush.setStatus(Push.PROCESSED);
                finalPush.save();

                handleActions(jsonObject);
                API.getInstance(getApplicationContext()).deliver(pushId, new IGetRequest() {
                  @Override
                  public void onSuccess(JSONObject jsonObject) {
                    finalPush.setStatus(Push.DELIVERED);
                    finalPush.save();

                    Intent pushIntent = new Intent();
                    // Registered listeners are told to refresh; the action string ends in
                    // .updateactionviewreceiver.
                    pushIntent.setAction(H.getPackageName(getApplicationContext()) + ".updateactionviewreceiver");
                    sendBroadcast(pushIntent);
                  }

                  @Override
                  public void onError(Integer code, String message) {
                  }
                });
              }

              @Override
              public void onError(Integer code, String message) {
                // Removed again, so a resent message fetches it once more.
                finalPush.delete();
              }
            });
          } else {
            // A push id that is already stored is not fetched again; the server only gets the
            // delivery acknowledgement, with no callback.
            API.getInstance(getApplicationContext()).deliver(pushId, null);
          }
        }
      }
    }

    // Releases the wake lock taken by startWakefulService in the receiver, so it has to come after
    // all the handling above.
    CloudMessagingReceiver.completeWakefulIntent(intent);
  }

  private void handleActions(JSONObject jsonObject) {
    jsonObject.has(ACTION_NOTIFY);
  }
}
