/*
 * Forwards each incoming intent to CloudMessagingService in this package, starting it under a wake
 * lock that the service releases with completeWakefulIntent, and reports RESULT_OK back to the
 * broadcast.
 */
package gt.outlier.nutritionist.services;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import androidx.legacy.content.WakefulBroadcastReceiver;

public class CloudMessagingReceiver extends WakefulBroadcastReceiver {
  @Override
  public void onReceive(Context context, Intent intent) {
    ComponentName comp = new ComponentName(context.getPackageName(),
        CloudMessagingService.class.getName());
    startWakefulService(context, (intent.setComponent(comp)));
    setResultCode(Activity.RESULT_OK);
  }
}
