/*
 * Keeps a one-minute repeating wakeup alarm that drives CheckerService. start() registers the
 * alarm only when no matching broadcast PendingIntent exists, so repeated calls leave a single
 * alarm. Each delivery reaches onReceive, which starts the service through WakefulIntentService.
 */
package gt.outlier.nutritionist.services;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.commonsware.cwac.wakeful.WakefulIntentService;

import gt.outlier.nutritionist.NutritionApplication;

public class CheckerReceiver extends BroadcastReceiver {
    /**
     * 60 × 1000 = 60000 ms, which is the repeat interval passed to the alarm.
     */
    public static final long INTERVAL = 60 * 1000L;

    /**
     * This extends a plain BroadcastReceiver, so the wakeful hand-off rests on sendWakefulWork
     * alone. Exceptions are logged and dropped, and the next tick retries.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // Starting service by WakefulIntentService
            WakefulIntentService.sendWakefulWork(context, CheckerService.class);
        } catch (Exception e) {
            e.printStackTrace();
            NutritionApplication.consoleLog("CheckerReceiver : " + e.getMessage());
        }
    }

    public static void start(Context context) {
        // Check to see if alarm already exists
        Intent intent = new Intent(context, CheckerReceiver.class);
        boolean alarmUp;

        // The lookup uses request code 0 and the same Intent as the creation below, so it finds
        // the alarm's PendingIntent if one is registered. Android 12 and later require the
        // immutability flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            alarmUp = (PendingIntent.getBroadcast(context, 0,
                    intent, PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE) != null);
        } else {
            alarmUp = (PendingIntent.getBroadcast(context, 0,
                    intent, PendingIntent.FLAG_NO_CREATE) != null);
        }

        if (!alarmUp) {
            PendingIntent pendingIntent;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
            } else {
                pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
            }
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

            // First trigger at 3 seconds of elapsed realtime, then repeats every INTERVAL.
            Long nextTime = H.calendar().getTimeInMillis();

            // Inexact repeating means that exact time for repeat restarting service will be modified
            // for system needs. For example, power consumption.
            alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, 3000L, INTERVAL, pendingIntent);
        }
    }
}
