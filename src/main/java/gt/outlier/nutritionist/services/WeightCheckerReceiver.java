/*
 * Runs on a repeating alarm and decides whether to remind the signed-in user about weighing in or
 * about blocked meal adjustments. onReceive loads the user from the session id, then continues
 * only while fewer than five adjustments exist for the current body goal. It derives a start day
 * and compares the days elapsed, and the latest weight entry since then, against thresholds. When
 * a case matches, it writes a code into Session and posts a notification through
 * sendPushNotification. start schedules the alarm that drives onReceive.
 */
package gt.outlier.nutritionist.services;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;
import androidx.legacy.content.WakefulBroadcastReceiver;

import gt.outlier.nutritionist.HomeActivity;
import gt.outlier.nutritionist.R;
import gt.outlier.nutritionist.WeightActivity;
import gt.outlier.nutritionist.db.EntityModel;
import gt.outlier.nutritionist.entity.MealAdjustment;
import gt.outlier.nutritionist.entity.User;
import gt.outlier.nutritionist.entity.UserRoleLinker;
import gt.outlier.nutritionist.entity.UserWeight;

import java.util.ArrayList;
import java.util.Calendar;

public class WeightCheckerReceiver extends WakefulBroadcastReceiver {

    /**
     * Delay before the first alarm: 300000 ms is five minutes; INTERVAL's 43200000 ms repeats it
     * every twelve hours.
     */
    public static final long START_AFTER = 300000;
    public static final long INTERVAL    = 43200000;
    private static final String CHANNEL_ID = "weight_reminders";

    @Override
    public void onReceive(final Context context, Intent intent) {
        // Model access below depends on this initialization, since the receiver can run without
        // any activity having started.
        EntityModel.init(context, true);
        Integer userId = Session.getInt(context, "user_id");
        User    user   = null;

        if(User.model() != null)
            user = User.model().findById(userId);

        // A missing model or an unknown session id ends the check silently.
        if(user == null)
            return;

        boolean continueExecution = false;
        Calendar start = null;
        Calendar today = H.calendar();

        // Once five or more adjustments exist for this goal, no reminder is sent at all.
        if(MealAdjustment.countAdjusted(user.get_id(), user.getBodyGoal()) < 5) {
            continueExecution = true;

            // I check if there is at least one adjustment or not
            ArrayList<MealAdjustment> mealsAdjustment = MealAdjustment.findByUserBodyGoal(user.get_id(), user.getBodyGoal());
            if(mealsAdjustment.size() > 0) {
                start = mealsAdjustment.get(0).adjustDateToCalendar();
            } else {
                // There is no adjustments so I take the signup at date
                start = H.calendar();
                start.setTimeInMillis(user.getTimeStamp());
            }

            // I set the start date to the start of the day.
            // Also I add a day to it.
            start.set(Calendar.HOUR_OF_DAY, 0);
            start.set(Calendar.MINUTE, 0);
            start.set(Calendar.SECOND, 0);
            start.set(Calendar.MILLISECOND, 0);
            start.add(Calendar.DATE, 1);
        } else {
            continueExecution = false;
        }

        if(continueExecution) {
            // dayDiff counts days from the start day; diff is the gap MealAdjustment requires for
            // the goal.
            int dayDiff = H.daysBetween(start, today);
            int diff = MealAdjustment.daysDifference(false, user.getBodyGoal());
            ArrayList<UserWeight> values = UserWeight.findByInterval(userId, start.getTimeInMillis(), today.getTimeInMillis());
            boolean todayDate = false;

            if (values.size() > 0) {
                UserWeight lastWeight = values.get(values.size() - 1);
                Calendar calCompare = lastWeight.dateToCalendar();

                // Moving start to the latest weight entry makes notified count days since the last
                // weigh-in, e.g. an entry nine days ago gives 9.
                if (calCompare.getTimeInMillis() > start.getTimeInMillis())
                    start = calCompare;

                todayDate = H.isTodayDate(calCompare);
            }

            boolean isMaster = UserRoleLinker.isMaster();
            int notified = H.daysBetween(start, today);
            String message = null;

            // Requires enough elapsed days plus one of: no weigh-in today, no entries in the
            // window, or more than a week since the last one.
            if (dayDiff >= diff && (todayDate == false || values.size() < 1 || notified > 7)) {
                Session.setInt(context, "weight_notification", 12);
                message = String.format(context.getString(R.string.txt_cant_adjust), user.getName());

                // Non-master users also get a boolean flag under the same key, and their message
                // asks for an upgrade instead.
                if(isMaster == false) {
                    Session.setBoolean(context, "weight_notification", true);
                    message = String.format(context.getString(R.string.txt_adjustment_upgrade_app), user.getName());
                }

                sendPushNotification(context, message, user);
            } else if(notified > 7) {
                if(isMaster) {
                    Session.setInt(context, "weight_notification", 13);
                    message = String.format(context.getString(R.string.txt_weight_notification), user.getName());
                    sendPushNotification(context, message, user);
                }
            }
        }
    }

    private void sendPushNotification(Context context, String message, User user) {
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(message).setAutoCancel(true)
                .setSound(defaultSoundUri);
        Intent resultIntent = new Intent(context, HomeActivity.class);
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        // Parents of WeightActivity go on the back stack before HomeActivity, so Back from the
        // notification follows that declared hierarchy.
        stackBuilder.addParentStack(WeightActivity.class);
        stackBuilder.addNextIntent(resultIntent);

        PendingIntent resultPendingIntent = null;
        // Android 12 and later reject a PendingIntent without an explicit mutability flag, so
        // FLAG_IMMUTABLE is used there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_IMMUTABLE);
        } else {
            resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        notificationBuilder.setContentIntent(resultPendingIntent);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating an existing channel again is a no-op, so this is repeated on every
            // notification.
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        // A fixed id makes each new reminder replace the previous one instead of stacking.
        notificationManager.notify(100001, notificationBuilder.build());
    }

    public static void start(Context context) {
        int flags = 0;
        Intent intent = new Intent(context, WeightCheckerReceiver.class);

        // The alarm is only scheduled when no matching pending intent exists yet
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // flags is still 0 here and serves as the request code; FLAG_NO_CREATE returns null
            // when no matching broadcast exists, and a non-null result marks the alarm as already
            // scheduled.
            if(PendingIntent.getBroadcast(context, flags, intent, PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE) != null)
                flags = PendingIntent.FLAG_NO_CREATE;
        }else {
          if(PendingIntent.getBroadcast(context, flags, intent, PendingIntent.FLAG_NO_CREATE) != null)
            flags = PendingIntent.FLAG_NO_CREATE;
        }

        if(flags == 0) {
            PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent,
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_IMMUTABLE : 0);
            AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // RTC_WAKEUP wakes the device; the first check fires five minutes from now.
            mgr.setRepeating(AlarmManager.RTC_WAKEUP, H.calendar().getTimeInMillis()+START_AFTER, INTERVAL, pi);
        }
    }
}
