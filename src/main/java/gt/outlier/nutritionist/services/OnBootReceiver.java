/*
 * Responds to any broadcast, without checking the intent action, by calling start on
 * CheckerReceiver and CheckInAppProductsReceiver.
 */
package gt.outlier.nutritionist.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class OnBootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        CheckerReceiver.start(context);
        CheckInAppProductsReceiver.start(context);
    }
}
