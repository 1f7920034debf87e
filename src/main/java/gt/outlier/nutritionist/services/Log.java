/*
 * Static logging helpers over android.util.Log. Messages are format strings filled in with
 * String.format, so a literal percent sign must be written as %%. The short names v, d, i, w, e
 * and their trace forms use the default Nutritionist tag, while the t-suffixed forms take a tag.
 * Every method writes only while ENABLED is true.
 */
package gt.outlier.nutritionist.services;

public class Log {
  private static final String TAG = "Nutritionist";
  public static final String TAG_DB = tag("db");
  public static final String TAG_ACTION = tag("action");

  private static final boolean LOCATION_ENABLED = false;

  // enable/disable logging
  private static boolean ENABLED = true;

  /**
   * Builds a sub-tag; for example, tag("db") gives "Nutritionist-db".
   */
  public static String tag(String part) {
    return TAG + "-" + part;
  }

  // VERBOSE
  public static void vt(String tag, String msg, Object... args) {
    if (ENABLED) android.util.Log.v(tag, String.format(msg, args) + getLocation());
  }

  // DEBUG
  public static void dt(String tag, String msg, Object... args) {
    if (ENABLED) android.util.Log.d(tag, String.format(msg, args) + getLocation());
  }

  // INFO
  public static void it(String tag, String msg, Object... args) {
    if (ENABLED) android.util.Log.i(tag, String.format(msg, args) + getLocation());
  }

  // WARNING
  public static void wt(String tag, String msg, Object... args) {
    if (ENABLED) android.util.Log.w(tag, String.format(msg, args) + getLocation());
  }

  /**
   * The message is not formatted: msg is written as it is, and the platform attaches tr's stack
   * trace.
   */
  public static void wt(String tag, String msg, Throwable tr) {
    if (ENABLED) android.util.Log.w(tag, msg + getLocation(), tr);
  }

  /**
   * Logs only the throwable, with no location suffix.
   */
  public static void wt(String tag, Throwable tr) {
    if (ENABLED) android.util.Log.w(tag, tr);
  }

  // ERROR
  public static void et(String tag, Throwable tr) {
    // The log text is tr.getMessage(), which may be null, followed by the location suffix.
    if (ENABLED) android.util.Log.e(tag, tr.getMessage() + getLocation(), tr);
  }
  public static void et(String tag, String msg, Object... args) {
    if (ENABLED) android.util.Log.e(tag, String.format(msg, args) + getLocation());
  }

  // VERBOSE ON DEFAULT TAG
  public static void v(String msg, Object... args) {
    vt(TAG, msg, args);
  }

  // DEBUG ON DEFAULT TAG
  public static void d(String msg, Object... args) {
    dt(TAG, msg, args);
  }

  // INFO ON DEFAULT TAG
  public static void i(String msg, Object... args) {
    it(TAG, msg, args);
  }

  // WARN ON DEFAULT TAG
  public static void w(String msg, Object... args) {
    wt(TAG, msg, args);
  }

  /**
   * Java picks this overload over w(String, Object...) when the second argument is a Throwable,
   * because methods without varargs are matched first; so w("x", err) logs err's stack trace
   * instead of formatting it.
   */
  public static void w(String msg, Throwable tr) {
    wt(TAG, msg, tr);
  }

  public static void w(Throwable tr) {
    wt(TAG, tr);
  }

  // ERROR ON DEFAULT TAG
  public static void e(String msg, Object... args) {
    // e(Throwable) is a separate overload, so e(err) logs the stack trace, while e("msg %s", err)
    // formats err's toString into the text.
    et(TAG, msg, args);
  }

  public static void e(Throwable tr) {
    et(TAG, tr);
  }

  // VERBOSE WITH STACK ON DEFAULT TAG
  public static void vtrace(int stackDepth, String msg, Object... args) {
    vtrace(TAG, stackDepth, msg, args);
  }

  // DEBUG WITH STACK ON DEFAULT TAG
  public static void dtrace(int stackDepth, String msg, Object... args) {
    dtrace(TAG, stackDepth, msg, args);
  }

  // INFO WITH STACK ON DEFAULT TAG
  public static void itrace(int stackDepth, String msg, Object... args) {
    itrace(TAG, stackDepth, msg, args);
  }

  // WARN WITH STACK ON DEFAULT TAG
  public static void wtrace(int stackDepth, String msg, Object... args) {
    wtrace(TAG, stackDepth, msg, args);
  }

  // ERROR WITH STACK ON DEFAULT TAG
  public static void etrace(int stackDepth, String msg, Object... args) {
    etrace(TAG, stackDepth, msg, args);
  }

  // VERBOSE WITH STACK
  public static void vtrace(String tag, int stackDepth, String msg, Object... args) {
    // The trace variants append getTrace(stackDepth), where the plain variants append getLocation.
    if (ENABLED) android.util.Log.v(tag, String.format(msg, args) + getTrace(stackDepth));
  }

  // DEBUG WITH STACK
  public static void dtrace(String tag, int stackDepth, String msg, Object... args) {
    if (ENABLED) android.util.Log.d(tag, String.format(msg, args) + getTrace(stackDepth));
  }

  // INFO WITH STACK
  public static void itrace(String tag, int stackDepth, String msg, Object... args) {
    if (ENABLED) android.util.Log.i(tag, String.format(msg, args) + getTrace(stackDepth));
  }

  // WARN WITH STACK
  public static void wtrace(String tag, int stackDepth, String msg, Object... args) {
    if (ENABLED) android.util.Log.w(tag, String.format(msg, args) + getTrace(stackDepth));
  }

  // ERROR WITH STACK
  public static void etrace(String tag, int stackDepth, String msg, Object... args) {
    if (ENABLED) android.util.Log.e(tag, String.format(msg, args) + getTrace(stackDepth));
  }

  private static String getLocation() {
    return "";
  }

  private static String getTrace(int stackDepth) {
    return "";
  }
}
