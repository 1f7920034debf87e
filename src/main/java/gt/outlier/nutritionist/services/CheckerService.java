/*
 * Runs on each CheckerReceiver alarm through WakefulIntentService. doWakefulWork loads the entity
 * tables that isInit checks, finds the user under the user_id session key, and passes any reminder
 * text to sendPushNotification. Tapping the notification opens MealTrackerActivity with its parent
 * stack. The saved id set persists across ticks until a tick with no matches clears it.
 */
package gt.outlier.nutritionist.services;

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

import com.commonsware.cwac.wakeful.WakefulIntentService;

import gt.outlier.nutritionist.MealTrackerActivity;
import gt.outlier.nutritionist.NutritionApplication;
import gt.outlier.nutritionist.R;
import gt.outlier.nutritionist.db.BaseEntity;
import gt.outlier.nutritionist.db.EntityModel;
import gt.outlier.nutritionist.entity.FoodsForMeal;
import gt.outlier.nutritionist.entity.User;
import gt.outlier.nutritionist.entity.UserRoleLinker;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;

/**
 * On each tick, for a subscribed user, collects the foods returned by findMatchesInFifteen and
 * posts one notification when any of their ids is new. Ids of matched foods are kept in the session set
 * "LOGGED_FOOD_FOR_MEALS".
 */
public class CheckerService extends WakefulIntentService {
    /**
     * Used both to create the channel and to build the notification. On Android 8 and later, a
     * notification whose channel was never created is not shown.
     */
    private static final String CHANNEL_ID = "food_log_reminders";
    /**
     * Filled at the start of each doWakefulWork and read by isInit. It is null before the first
     * run.
     */
    private Map<String, EntityModel<BaseEntity>> mTables;

    public CheckerService() {
        super("CheckerService");
    }

    @Override
    protected void doWakefulWork(Intent intent) {
        // -- Get User
        mTables = EntityModel.init(this, true);
        // This is a different session key from the super_user_id that CheckInAppProductsService
        // reads.
        Integer userId = Session.getInt(this, "user_id");

        if (isInit() && User.model().isInit()) {
            Boolean isSubscribed = UserRoleLinker.isSubscriber();
            if (isSubscribed) {
                User user = User.model().findById(userId);
                if (user != null) {
                    Log.w("**** Checker !!!!");
                    ArrayList<FoodsForMeal> foods = FoodsForMeal.findMatchesInFifteen(user.get_id());
                    int len = foods.size();
                    if (len > 0) {
                        HashSet<String> savedIDs = (HashSet<String>) Session.getStringSet(this, "LOGGED_FOOD_FOR_MEALS");
                        // Null means no set was saved yet or an earlier empty tick cleared it.
                        // Starting from an empty set makes every matched id count as new.
                        if (savedIDs == null) {
                            savedIDs = new HashSet<>();
                        }
                        boolean hasNew = false;
                        // Example: saved {"4","7"} and matches with ids 7 and 9 give only "9"
                        // added, so hasNew is true, {"4","7","9"} is stored and one notification
                        // is sent. Ids that stop matching stay in the set until a tick with no
                        // matches clears it.
                        for (int i = 0; i < len; i++) {
                            FoodsForMeal foodsForMeal = foods.get(i);
                            String fId = String.valueOf(foodsForMeal.get_id());
                            if (!savedIDs.contains(fId)) {
                                savedIDs.add(fId);
                                hasNew = true;
                                Log.w("**** Add Food : %s", foodsForMeal.getFoodItemName());
                            }
                        }
                        // The set is written back on every tick with matches, even when nothing
                        // new was added.
                        Session.setStringSet(this, "LOGGED_FOOD_FOR_MEALS", savedIDs);
                        // Sent only on a tick that adds at least one new id.
                        if (hasNew) {
                            sendPushNotification(this, String.format(getString(R.string.txt_food_log_notification), user.getName()));
                        }
                    } else {
                        // After this clear, foods that match again on a later tick count as new
                        // and notify once more.
                        Session.setStringSet(this, "LOGGED_FOOD_FOR_MEALS", null);
                    }
                }
            }
        } else {
            NutritionApplication.consoleLog("Error CheckerService: User not inited!");
        }
    }


    /**
     * Runs the same table check as CheckInAppProductsService, but any exception, such as mTables
     * still being null, returns false instead of propagating.
     */
    private boolean isInit() {
        try {
            String[] entities = getResources().getStringArray(R.array.entities);
            String userTable = User.model().getTableName();
            return this.mTables.size() > 0
                    && this.mTables.size() == entities.length
                    && this.mTables.get(userTable) != null;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    private void sendPushNotification(Context context, String text) {
        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // Android accepts re-registering an existing channel id without resetting the user's
        // settings for it, so this runs before every post.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                    .createNotificationChannel(channel);
        }
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context, CHANNEL_ID)
                        .setSmallIcon(R.drawable.ic_launcher)
                        .setContentTitle(context.getString(R.string.app_name))
                        .setContentText(text)
                        .setAutoCancel(true)
                        .setSound(alarmSound);
        Intent resultIntent = new Intent(context, MealTrackerActivity.class);
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // addParentStack uses the parent declared for MealTrackerActivity, so pressing Back from
        // the opened screen leads to that parent.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addParentStack(MealTrackerActivity.class);
        stackBuilder.addNextIntent(resultIntent);
        PendingIntent resultPendingIntent;
        // Android 12 and later require a mutability flag. Older versions use FLAG_UPDATE_CURRENT,
        // which refreshes an existing PendingIntent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_IMMUTABLE);
        } else {
            resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        mBuilder.setContentIntent(resultPendingIntent);
        NotificationManager mNotifyMgr =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // A fixed id means each new notification replaces the previous one instead of stacking.
        mNotifyMgr.notify(100001, mBuilder.build());
    }
}
