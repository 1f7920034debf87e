package gt.outlier.nutritionist.services;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Environment;

import gt.outlier.nutritionist.BuildConfig;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Calendar;
import java.util.UUID;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Static helpers: number parsing, JSON and Intent getters, unit conversions, formats, dates and
 * files.
 */
public class H {

    /**
     * Folder of the local photos; entities store only the file name. It contains the package name,
     * which is how Measurement tells a full path from a bare name.
     */
    public static String PHOTOS_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()
            + "/Android/data/" + BuildConfig.APPLICATION_ID + "/photos/";

    /**
     * Words that also search the matching category (Category.findCategories).
     */
    public static class TAGS {
        public static final String[] FRUITS = {"apple", "apricot", "banana", "cherry", "grape", "kiwi",
                "lemon", "mango", "melon", "orange", "peach", "pear", "pineapple", "plum", "strawberry"};
        public static final String[] VEGETABLE = {"bean", "broccoli", "cabbage", "carrot", "cauliflower",
                "celery", "cucumber", "lettuce", "onion", "pea", "pepper", "potato", "spinach", "tomato"};
        public static final String[] FISHES = {"cod", "haddock", "halibut", "herring", "mackerel",
                "salmon", "sardine", "sole", "trout", "tuna"};
    }

    //region Numbers and JSON
    // The parsers return null for null or unparsable text; the JSON getters return null for a
    // missing key or a JSON null.

    public static String toString(Integer value) {
        return value == null ? null : value.toString();
    }

    private static Double toDouble(String value) {
        try {
            return Double.valueOf(value.trim());
        } catch (Exception e) {
            return null;
        }
    }

    public static Integer toInt(String value) {
        Double result = toDouble(value);
        return result == null ? null : result.intValue();
    }

    public static Float toFloat(String value) {
        Double result = toDouble(value);
        return result == null ? null : result.floatValue();
    }

    private static Object get(JSONObject json, String key) {
        Object value = json == null ? null : json.opt(key);
        return value == JSONObject.NULL ? null : value;
    }

    public static String toString(JSONObject json, String key) {
        Object value = get(json, key);
        return value == null ? null : value.toString();
    }

    public static Double toDouble(JSONObject json, String key) {
        Object value = get(json, key);
        if (value instanceof Number)
            return ((Number) value).doubleValue();
        if (value instanceof Boolean)
            return (Boolean) value ? 1d : 0d;
        return value == null ? null : toDouble(value.toString());
    }

    public static Integer toInt(JSONObject json, String key) {
        Double value = toDouble(json, key);
        return value == null ? null : value.intValue();
    }

    public static Long toLong(JSONObject json, String key) {
        Double value = toDouble(json, key);
        return value == null ? null : value.longValue();
    }

    public static Float toFloat(JSONObject json, String key) {
        Double value = toDouble(json, key);
        return value == null ? null : value.floatValue();
    }

    /**
     * True for JSON true or a positive number; false when missing.
     */
    public static boolean toBoolean(JSONObject json, String key) {
        Integer value = toInt(json, key);
        return value != null && value > 0;
    }

    public static DecimalFormat getFloatDF2() {
        return new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.US));
    }

    public static DecimalFormat getIntDF() {
        return new DecimalFormat("0");
    }
    //endregion

    //region Intent extras

    public static int getInt(Intent intent, String key) {
        return getInt(intent, key, 0);
    }

    public static int getInt(Intent intent, String key, int defValue) {
        return intent.getIntExtra(key, defValue);
    }

    public static long getLong(Intent intent, String key) {
        return intent.getLongExtra(key, 0);
    }

    public static float getFloat(Intent intent, String key, float defValue) {
        return intent.getFloatExtra(key, defValue);
    }

    public static boolean getBoolean(Intent intent, String key) {
        return getBoolean(intent, key, false);
    }

    public static boolean getBoolean(Intent intent, String key, boolean defValue) {
        return intent.getBooleanExtra(key, defValue);
    }

    public static String getString(Intent intent, String key) {
        return getString(intent, key, "");
    }

    public static String getString(Intent intent, String key, String defValue) {
        String value = intent.getStringExtra(key);
        return value == null ? defValue : value;
    }
    //endregion

    //region Units
    // Weights are stored in pounds, energy in kilocalories and distances in meters.

    public static float KgToLBS(float kg) {
        return kg / 0.45359236f;
    }

    public static float LBSToKg(float lbs) {
        return lbs * 0.45359236f;
    }

    public static float MetersToMiles(float meters) {
        return meters / 1609.344f;
    }

    /**
     * Kilocalories to kilojoules.
     */
    public static float caloriesToJoul(float calories) {
        return calories * 4.184f;
    }

    public static float joulesToCalories(float joules) {
        return joules / 4.184f;
    }

    /**
     * 9 kcal per gram of fat, 4 per gram of carbs and of protein.
     */
    public static float calculateCalories(float fat, float carbs, float protein) {
        return fat * 9f + carbs * 4f + protein * 4f;
    }

    /**
     * As calculateCalories, with net carbs and 2 kcal per gram of fiber.
     */
    public static float calculateCaloriesNew(float fat, float carbs, float protein, float fiber) {
        return calculateCalories(fat, carbs, protein) + fiber * 2f;
    }

    /**
     * Weight in pounds, height in inches.
     */
    public static float BMIValueWithBodyWeight(float weight, float height) {
        return weight * 703f / (height * height);
    }

    /**
     * Lean body mass in kg from the weight in pounds and the body fat percent.
     */
    public static float LBMWithBodyWeight(float weight, float bodyFat) {
        return LBSToKg(weight) * (100f - bodyFat) / 100f;
    }

    /**
     * Katch-McArdle: basal kcal per day from the lean body mass in kg.
     */
    public static float BMRWithLBM(float lbm) {
        return 370f + 21.6f * lbm;
    }
    //endregion

    //region Dates

    public static Calendar calendar() {
        return Calendar.getInstance();
    }

    private static long dayStart(Calendar calendar) {
        Calendar day = (Calendar) calendar.clone();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day.getTimeInMillis();
    }

    /**
     * Calendar days from start to end, negative when end is earlier.
     */
    public static int daysBetween(Calendar start, Calendar end) {
        return (int) Math.round((dayStart(end) - dayStart(start)) / 86400000d);
    }

    public static boolean isTodayDate(Calendar date) {
        return daysBetween(date, calendar()) == 0;
    }
    //endregion

    //region Device and files

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        return model.startsWith(manufacturer) ? model : manufacturer + " " + model;
    }

    /**
     * Derived from the build properties, so it stays the same across reinstalls.
     */
    public static String getUniqueDeviceID() {
        String id = Build.BOARD + Build.BRAND + Build.DEVICE + Build.MANUFACTURER + Build.MODEL
                + Build.PRODUCT + Build.FINGERPRINT;
        return UUID.nameUUIDFromBytes(id.getBytes(StandardCharsets.UTF_8)).toString();
    }

    public static void createAppFolders(Context context) {
        // Makes the system create the app's folder under Android/data first.
        context.getExternalFilesDir(null);
        new File(PHOTOS_PATH).mkdirs();
    }

    /**
     * Saves the bitmap as a JPEG under PHOTOS_PATH. A null name gets a new unique one. Returns the
     * file name, or null when the file can't be written.
     */
    public static String savePhotoToFile(Bitmap bitmap, String name) {
        if (name == null)
            name = UUID.randomUUID().toString() + ".jpg";
        // A caller may have just removed the empty folder (Measurement deletes PHOTOS_PATH + "").
        new File(PHOTOS_PATH).mkdirs();
        try (FileOutputStream out = new FileOutputStream(PHOTOS_PATH + name)) {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out))
                return null;
            return name;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * lower-case hex MD5 of the UTF-8 bytes
     */
    public static String md5(String value) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(value.getBytes(StandardCharsets.UTF_8));
            StringBuilder result = new StringBuilder();
            for (byte b : digest)
                result.append(String.format("%02x", b));
            return result.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int count; (count = in.read(buffer)) != -1; )
            out.write(buffer, 0, count);
        return out.toByteArray();
    }

    public static String streamToString(BufferedInputStream in) throws IOException {
        return new String(readAll(in), StandardCharsets.UTF_8);
    }

    public static byte[] fileToBytes(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            return readAll(in);
        }
    }
    //endregion
}
