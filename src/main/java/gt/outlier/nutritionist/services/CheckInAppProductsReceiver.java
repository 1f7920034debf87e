/*
 * Schedules and handles a repeating wakeup alarm that runs CheckInAppProductsService. start()
 * registers the alarm only if a matching broadcast PendingIntent does not already exist. Each
 * delivery reaches onReceive, which hands the work to the service through WakefulIntentService.
 */
package gt.outlier.nutritionist.services;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.legacy.content.WakefulBroadcastReceiver;

import com.commonsware.cwac.wakeful.WakefulIntentService;

import gt.outlier.nutritionist.NutritionApplication;

public class CheckInAppProductsReceiver extends WakefulBroadcastReceiver {

    public CheckInAppProductsReceiver() {
    }

    public static void start(Context context) {

        // Check to see if alarm already exists
        Intent intent = new Intent(context, CheckInAppProductsReceiver.class);
        boolean alarmRunning = false;

        // With FLAG_NO_CREATE, getBroadcast returns null instead of creating an intent when none
        // matches. Android 12 and later also require a mutability flag here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
            alarmRunning = (PendingIntent.getBroadcast(context, 0,
                    intent, PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE) != null);
        } else {
            alarmRunning = (PendingIntent.getBroadcast(context, 0,
                    intent, PendingIntent.FLAG_NO_CREATE) != null);
        }

        // The trigger time counts from boot, so 3000 ms has normally already passed and the first
        // alarm fires as soon as the system allows.
        if(!alarmRunning){
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent,
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_IMMUTABLE : 0);
            AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);

            // First trigger at 3 seconds of elapsed realtime, then repeats every 5 seconds.
            alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, 3000L,
                    5000L, pendingIntent);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // Starting service by WakefulIntentService
            WakefulIntentService.sendWakefulWork(context, CheckInAppProductsService.class);
        } catch (Exception e){
            // Failures are only logged, and because the alarm keeps repeating, the next tick
            // retries.
            e.printStackTrace();
            NutritionApplication.consoleLog("CheckInAppProductsReceiver : " + e.getMessage());
        }
    }
}
