/*
 * Sets up process-wide services at start: a default uncaught-exception handler, analytics, and an
 * asynchronous fetch of the messaging token into strAppToken. Twenty seconds later, if a user
 * token is stored and the user model exists, getterAPI issues a request. A successful response
 * refreshes the current user, broadcasts to LastUpdateReceiver, and saves the runnable and handler
 * into the static fields that restart re-posts. The class also keeps a timer-driven
 * wasInBackground flag, a shared message dialog helper and an analytics logging helper.
 */
package gt.outlier.nutritionist;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.multidex.MultiDexApplication;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;

import gt.outlier.nutritionist.api.API;
import gt.outlier.nutritionist.api.IGetRequest;
import gt.outlier.nutritionist.entity.User;
import gt.outlier.nutritionist.model.ProductList;
import gt.outlier.nutritionist.services.DebugHandler;
import gt.outlier.nutritionist.services.H;
import gt.outlier.nutritionist.services.LastUpdateReceiver;
import gt.outlier.nutritionist.services.Log;
import gt.outlier.nutritionist.services.Session;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class NutritionApplication extends MultiDexApplication {

    private User mUser;

    public static List<ProductList.ResultDataData.ProductData> proList;
    public static List<ProductList.ResultDataData.ProductData> proResultDataData = new ArrayList<>();
    public static ProductList.ResultDataData proResultData = new ProductList.ResultDataData();
    public static ProductList.ResultDataData.ProductData mListpro;

    private static FirebaseAnalytics mFirebaseAnalytics;


    private Timer mActivityTransitionTimer;
    private TimerTask mActivityTransitionTimerTask;
    public boolean wasInBackground;
    /**
     * Grace period: if stopActivityTransitionTimer is not called within 2000 ms of
     * startActivityTransitionTimer, wasInBackground becomes true.
     */
    private final long MAX_ACTIVITY_TRANSITION_TIME_MS = 2000;

    private static Object mSyncObj = new Object();
    public static String strAppToken;

    public static Runnable runnables;
    public static Handler handlers = new Handler();

    @Override
    public void onCreate() {
        super.onCreate();
        // DebugHandler becomes the handler for uncaught exceptions on every thread that has not
        // set its own.
        Thread.setDefaultUncaughtExceptionHandler(new DebugHandler(this));

        // Initialize analytics
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getApplicationContext());

        // Generate Firebase token
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(@NonNull Task<String> task) {
                        if (!task.isSuccessful()) {
                            return;
                        }
                        // A failed task leaves strAppToken unchanged, which is null if no token
                        // was ever received.
                        strAppToken = task.getResult();
                    }
                });


        restart();

        // Start downloading data
        handlers.postDelayed(new Runnable() {
            // Runs once, 20000 ms after start. Passing this hands the same runnable to getterAPI,
            // which stores it after a successful response so restart can schedule it again.
            public void run() {
                if (!Session.getString(getApplicationContext(), "user_token").isEmpty()) {
                    Integer user_id = Session.getInt(getApplicationContext(), "super_user_id");
                    if (User.model() != null) {
                        getterAPI(this, handlers);
                    }
                }
            }
        }, 20000);

    }


    /**
     * Removing before posting keeps at most one pending run of runnables on the handler however
     * often restart is called. Each call also resets the 20000 ms delay.
     */
    public static void restart() {
        // If there is a request to update in the queue, remove it
        handlers.removeCallbacks(runnables);
        // Add run request
        handlers.postDelayed(runnables, 20000);
    }

    public static  int count = 0;

    public void getterAPI(Runnable runnable, Handler handler) {
        // The static mSyncObj lock serializes issuing the request across threads; only the getter
        // call itself is inside the lock.
        synchronized (mSyncObj) {
            API.getInstance(getApplicationContext()).getter(0, new IGetRequest() {
                @Override
                public void onSuccess(JSONObject object) {

                    Log.e("push object", object.toString());
                    updateServer(runnable, handler);
                }

                // On error the runnable is not stored, so this path schedules no repeat.
                @Override
                public void onError(Integer code, String message) {
                    Log.e("push object", message);
                }

            });
        }
    }

    private class UpdateTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... values) {
            Intent intent = new Intent();
            String packageName = H.getPackageName(getApplicationContext());
            intent.setClass(getApplicationContext(), LastUpdateReceiver.class);
            sendBroadcast(intent);
            return null;
        }
    }


    /**
     * Reached only from a successful fetch. It reloads the user from storage and starts the
     * broadcast task, then writes the parameters into the static fields, which changes what every
     * later restart call posts.
     */
    protected void updateServer(Runnable runnables, Handler handlers) {
        // Get current user
        getUser(true);
        new NutritionApplication.UpdateTask().execute();
        this.runnables = runnables;
        this.handlers = handlers;
    }

    /**
     * Reloads when no user is cached or forceRefresh is true. Example: with user_id 7 and a
     * matching record, mUser becomes that record; with no match it falls back to the super user
     * and saves that user's id as user_id. If user_id is 0, the lookup is skipped and a previously
     * cached user is returned unchanged.
     */
    public User getUser(boolean forceRefresh) {
        if (mUser == null || forceRefresh) {
            // Get user ID
            int userId = Session.getInt(this, "user_id");
            // Load user with id
            if (userId != 0 && User.model() != null) {
                mUser = User.model().findById(userId);
            }
            // Load a guest user
            if (mUser == null) {
                mUser = User.getSuperUser();
                // Set new id
                if (mUser != null) Session.setInt(this, "user_id", mUser.get_id());
            }
        }

        return mUser;
    }

    public void startActivityTransitionTimer() {
        mActivityTransitionTimer = new Timer();
        mActivityTransitionTimerTask = new TimerTask() {
            public void run() {
                wasInBackground = true;
            }
        };

        // Each call creates a new Timer, and the task fires once after
        // MAX_ACTIVITY_TRANSITION_TIME_MS.
        mActivityTransitionTimer.schedule(mActivityTransitionTimerTask,
                MAX_ACTIVITY_TRANSITION_TIME_MS);
    }

    public static void showDialogMsg(String msgtext, String flag, Activity context) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_dialog);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView titleTv = dialog.findViewById(R.id.titleTv);
        TextView cancelTv = dialog.findViewById(R.id.cancelTv);
        TextView okTv = dialog.findViewById(R.id.okTv);

        // flag must be non-null. Only "simple" hides the cancel button, and any other value shows
        // it. Both buttons simply cancel the dialog, so the user's choice is not reported back.
        if (flag.equals("simple") ) {
            cancelTv.setVisibility(View.GONE);
        } else {
            cancelTv.setVisibility(View.VISIBLE);
        }

        titleTv.setText(msgtext);
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        okTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        dialog.show();
    }

    public void stopActivityTransitionTimer() {
        if (this.mActivityTransitionTimerTask != null)
            this.mActivityTransitionTimerTask.cancel();

        if (this.mActivityTransitionTimer != null)
            this.mActivityTransitionTimer.cancel();

        // Cancelling both task and timer and resetting the flag means that a return within 2000 ms
        // leaves wasInBackground false.
        this.wasInBackground = false;
    }

    public static void consoleLog( String data ) {
        try {
            Bundle params = new Bundle();
            params.putString("LOG_MESSAGE", data);
            mFirebaseAnalytics.logEvent("ANALYTICS", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
