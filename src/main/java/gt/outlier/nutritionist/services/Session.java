/*
 * Stores small typed values in one SharedPreferences file through static getters and setters. Each
 * typed method appends a type suffix to the caller's key, so a value written with setInt is only
 * visible to getInt, and one name can hold an int and a string at the same time. Setters use
 * apply, which updates the in-memory values at once and writes to disk in the background. Getters
 * without a default return 0, false, the empty string or null. The public constants are key names
 * for callers to pass in.
 */
package gt.outlier.nutritionist.services;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

public class Session {

    /**
     * Name of the preferences file; every method opens this same file in mode 0, the private mode.
     */
    private static final String SESSION_KEY = "gt.outlier.nutritionist.session";

    /**
     * Key names, not stored values. The accessor used adds the type suffix, so each key must be
     * read with the same type it was written with.
     */
    public static final String USER_ROLE = "user_role";
    public static final String USER_TOKEN = "user_token";
    public static final String USER_ID = "user_id";
    public static final String TIME = "time";
    public static final String DATABASE_FILE = "database_file";
    public static final String PHOTO_OWNER = "photo_owner";
    public static final String PHOTO_FILE = "photo_file";
    public static final String LAST_ADJUST_TIME = "last_adjust_time";
    public static final String IS_LIABILITY_AGREED = "is_liability_agreed";
    public static final String LOGGIN_SOCIAL_TYPE = "login_social_type";
    /**
     * MyLocation stores LOCATION_LAT and LOCATION_LNG as floats and LOCATION_ADDRESS as a string.
     */
    public static final String LOCATION_LAT = "location_lat";
    public static final String LOCATION_LNG = "location_lng";
    public static final String LOCATION_ADDRESS = "location_address";
    public static final String LOCATION_RESTAURANT_BUFFER = "location_restaurant_buffer";
    public static final String NEXT_NUTRIENT_ID = "next_nutrient_id";
    public static final String LAST_SYNC_TIME = "last_sync_time";
    public static final String UNIQUE_DEVICE_ID = "unique_device_id";
    public static final String RESTAURANT_SEARCH_MEAL_ID = "restaurant_search_meal_id";
    public static final String FOOD_SEARCH_TEXT = "food_search_text";
    public static final String FOOD_LOG_NOTIFICATION = "FOOD_LOG_NOTIFICATION";
    /**
     * SuggestionDialog reads this as an int; any value above 0 suppresses the suggestion prompt.
     */
    public static final String WEIGHT_NOTIFICATION = "weight_notification";
    /**
     * SuggestionDialog keeps this as a long: 0 means unset, a positive value is a recorded time,
     * and -1 means the prompt has been shown.
     */
    public static final String SUGGESTION_PROMPT = "SUGGESTION_PROMPT";
    public static final String LOG_FOOD_DIALOG_TIME = "log_food_dialog_time_";
    public static final String LOVE_NUTRITIONIST_PROMPT = "LOVE_NUTRITIONIST_PROMPT";
    public static final String BACKUP_AGAIN = "backup_again";
    public static final String SUBSCRIPTION_TIME = "subscription_time";
    public static final String APP_VERSION_CODE = "app_version_code";
    public static final String LOGGED_FOOD_FOR_MEALS = "LOGGED_FOOD_FOR_MEALS";
    public static final String REBUILD_NAVIGATOR  = "rebuild_navigator";
    public static final String SUPER_USER_ID = "super_user_id";
    public static final String BACKUP_AND_REGISER = "backup_and_register";

    public static void setInt(Context context, String key, int value) {
        SharedPreferences prefs = context.getSharedPreferences(SESSION_KEY, 0);
        SharedPreferences.Editor editor = prefs.edit();
        // For example, setInt(ctx, TIME, 5) stores 5 under time_int_value, and getLong(ctx, TIME)
        // reads time_long_value, so it does not see that value.
        editor.putInt(key + "_int_value", value);
        // apply returns before the disk write, but a getter called right after already sees the
        // new value.
        editor.apply();
    }

    public static int getInt(Context context, String key) {
        // An absent key reads as 0.
        return getInt(context, key, 0);
    }

    public static int getInt(Context context, String key, int def) {
        SharedPreferences prefs = context.getSharedPreferences(SESSION_KEY, 0);
        return prefs.getInt(key + "_int_value", def);
    }

    public static void setLong(Context context, String key, long value) {
        SharedPreferences prefs = context.getSharedPreferences(SESSION_KEY, 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(key + "_long_value", value);
        editor.apply();
    }

    public static long getLong(Context context, String key) {
        return getLong(context, key, 0);
    }

    public static long getLong(Context context, String key, long def) {
        SharedPreferences prefs = context.getSharedPreferences(SESSION_KEY, 0);
        return prefs.getLong(key + "_long_value", def);
    }

    public static void setString(Context context, String key, String value) {
        SharedPreferences prefs = context.getSharedPreferences(SESSION_KEY, 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key + "_string_value", value);
        editor.apply();
    }

    public static String getString(Context context, String key) {
        // An absent key reads as the empty string, not null.
        return getString(context, key, "");
    }

    public static String getString(Context context, String key, String def) {
        SharedPreferences prefs = context.getSharedPreferences(SESSION_KEY, 0);
        return prefs.getString(key + "_string_value", def);
    }

    public static void setBoolean(Context context, String key, Boolean value) {
        SharedPreferences prefs = context.getSharedPreferences(SESSION_KEY, 0);
        SharedPreferences.Editor editor = prefs.edit();
        // The Boolean is unboxed here, so a null value throws NullPointerException.
        editor.putBoolean(key + "_boolean_value", value);
        editor.apply();
    }

    public static boolean getBoolean(Context context, String key) {
        return getBoolean(context, key, false);
    }

    public static boolean getBoolean(Context context, String key, boolean def) {
        SharedPreferences prefs = context.getSharedPreferences(SESSION_KEY, 0);
        return prefs.getBoolean(key + "_boolean_value", def);
    }


    public static void setFloat(Context context, String key, float value) {
        SharedPreferences prefs = context.getSharedPreferences(SESSION_KEY, 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putFloat(key + "_float_value", value);
        editor.apply();
    }

    public static float getFloat(Context context, String key) {
        // An absent key reads as 0; MyLocation.getLocation relies on this to detect that no
        // latitude was saved.
        return getFloat(context, key, 0);
    }

    public static float getFloat(Context context, String key, float def) {
        SharedPreferences prefs = context.getSharedPreferences(SESSION_KEY, 0);
        return prefs.getFloat(key + "_float_value", def);
    }

    public static Set<String> getStringSet(Context context, String key) {
        // Defaults to null rather than an empty set.
        return getStringSet(context, key, null);
    }

    public static Set<String> getStringSet(Context context, String key, Set<String> defValue) {
        SharedPreferences prefs = context.getSharedPreferences(SESSION_KEY, 0);
        return prefs.getStringSet(key + "_string_set_value", defValue);
    }

    public static void setStringSet(Context context, String key, Set<String> value) {
        SharedPreferences prefs = context.getSharedPreferences(SESSION_KEY, 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putStringSet(key + "_string_set_value", value);
        editor.apply();
    }

    /**
     * Removes every entry in the file, of every type, including keys not listed above.
     */
    public static void clear(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(SESSION_KEY, 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.clear();
        editor.apply();
    }
}
