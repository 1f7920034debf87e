package gt.outlier.nutritionist.services;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

/**
 * Process-wide singleton that registers with GCM and caches the registration id together with the
 * app version code.
 */
public class CloudMessaging extends Root {
    private static CloudMessaging mSingleton;

    public static final String REGISTRATION_APP_KEY = "ehealth_registration_app_key";
    public static final String PROPERTY_REG_ID = "registration_id";
    private static final String PROPERTY_APP_VERSION = "appVersion";
    public static final String EXTRA_MESSAGE = "message";
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    private String SENDER_ID = "YOUR_GCM_SENDER_ID";
    private GoogleCloudMessaging mGcm;

    private CloudMessaging(Context context) { super(context); }

    /**
     * Get default instance, updating its context.
     */
    public static CloudMessaging getInstance(Context context) {
        if (mSingleton == null)
            mSingleton = new CloudMessaging(context);

        // The context is replaced on every call, so later preference and GCM access use the latest
        // caller's context.
        mSingleton.setContext(context);
        return mSingleton;
    }

    /**
     * Check the device to make sure it has the Google Play Services APK. If
     * it doesn't, display a dialog that allows users to download the APK from
     * the Google Play Store or enable it in the device's system settings.
     */
    public boolean checkPlayServices(Activity activity) {
        // Returns false when Play Services is unavailable and shows a dialog if the user can fix
        // it. Request code 9000 identifies that dialog's result.
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, activity,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Log.i("This device is not supported.");
            }
            return false;
        }
        return true;
    }

    /**
     * Register device to receive push notifications.
     */
    public String register() throws IOException {
        // A stored id is reused; only an empty result leads to a network registration.
        String regId = getRegistrationId();
        if (regId.isEmpty()) {
            if (mGcm == null) {
                mGcm = GoogleCloudMessaging.getInstance(getContext());
            }
            // If register throws IOException, storeRegistrationId is skipped and nothing is saved.
            regId = mGcm.register(SENDER_ID);
            storeRegistrationId(regId);
        }
        return regId;
    }

    /**
     * Gets the current registration ID for application on GCM service, if there is one.
     *
     * @return registration ID, or empty string if there is no existing
     * registration ID.
     */
    private String getRegistrationId() {
        final SharedPreferences prefs = getGCMPreferences(getContext());
        String registrationId = prefs.getString(PROPERTY_REG_ID, "");
        if (registrationId.isEmpty()) {
            Log.i("Registration not found.");
            return "";
        }

        // Check if app was updated; if so, the stored registration ID
        // is treated as invalid.
        int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
        int currentVersion = getAppVersion(getContext());
        // Any version change, upgrade or downgrade, forces a new registration.
        if (registeredVersion != currentVersion) {
            Log.i("App version changed.");
            return "";
        }
        return registrationId;
    }

    /**
     * @return Application's {@code SharedPreferences}.
     */
    private SharedPreferences getGCMPreferences(Context context) {
        return context.getSharedPreferences(REGISTRATION_APP_KEY,
                Context.MODE_PRIVATE);
    }

    /**
     * @return Application's version code from the {@code PackageManager}.
     */
    private static int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // should never happen
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    /**
     * Stores the registration ID and the app versionCode in the application's
     * {@code SharedPreferences}.
     * @param regId registration ID
     */
    private void storeRegistrationId(String regId) {
        final SharedPreferences prefs = getGCMPreferences(getContext());
        int appVersion = getAppVersion(getContext());
        Log.i("Saving regId on app version %s", appVersion);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PROPERTY_REG_ID, regId);
        // Saving the version next to the id is what lets getRegistrationId detect an app update.
        // apply() writes asynchronously.
        editor.putInt(PROPERTY_APP_VERSION, appVersion);
        editor.apply();
    }
}
