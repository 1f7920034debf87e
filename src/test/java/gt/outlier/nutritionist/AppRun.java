package gt.outlier.nutritionist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;

import java.net.BindException;
import java.time.Duration;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

/**
 * What the host does for the app under Robolectric: the server stand-in on the address
 * R.string.website_url names, and the main looper run while the app's worker threads finish.
 */
public class AppRun {
    public static final int PORT = 18080;
    private static StubServer sServer;

    public static synchronized StubServer server() throws Exception {
        if (sServer == null) {
            try {
                sServer = StubServer.start(PORT);
            } catch (BindException e) {
                throw new IllegalStateException("port " + PORT + " is taken", e);
            }
            System.setProperty("product_api_url", "http://127.0.0.1:" + PORT + "/nutritionist_dev/api/product/");
        }
        return sServer;
    }

    /** Where the build writes (mvn -DbuildDir=...). */
    public static java.io.File buildDir() {
        return new java.io.File(System.getProperty("build.dir", "target"));
    }

    /** As an install would: the server stand-in is up and the package carries a signing certificate. */
    public static Context install() throws Exception {
        server();
        // a fresh process: the app keeps its database helper and its sync runnable in statics,
        // which outlive a Robolectric test in the same JVM
        java.lang.reflect.Field helper = gt.outlier.nutritionist.db.DataBaseHelper.class.getDeclaredField("mDataHelper");
        helper.setAccessible(true);
        helper.set(null, null);
        gt.outlier.nutritionist.db.DataBaseHelper.DB_PATH = "";
        gt.outlier.nutritionist.db.Config.DB_NAME = "Nutritionist.sqlite";
        NutritionApplication.runnables = null;
        Context app = RuntimeEnvironment.getApplication();
        PackageInfo info = org.robolectric.Shadows.shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.signatures = new Signature[]{new Signature("3082010a0282010100")};
        // a device with a mounted card and room on it
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        org.robolectric.shadows.ShadowStatFs.registerStats(android.os.Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
        org.robolectric.shadows.ShadowStatFs.registerStats(android.os.Environment.getDataDirectory(), 1 << 20, 1 << 19, 1 << 19);
        // the user allows what the splash screen asks for
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.CAMERA, android.Manifest.permission.READ_MEDIA_IMAGES,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // as on a device: the manifest's providers are up, and Retrofit answers on the main thread
        app.getContentResolver().acquireContentProviderClient("gt.outlier.nutritionist.com.squareup.picasso").close();
        System.setProperty("java.vm.name", "Dalvik");
        return app;
    }

    /** Runs the main looper until the condition holds, letting worker threads post back. */
    public static boolean idleUntil(java.util.function.BooleanSupplier done, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            if (done.getAsBoolean()) return true;
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
        return done.getAsBoolean();
    }

    /** Runs the main looper a moment, letting worker threads post back. */
    public static void idle() {
        try {
            idleUntil(() -> false, 100);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper with its clock moved on by this much. */
    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** A screen started for a result, and its answer delivered back once it has finished. */
    public static class ForResult {
        final Activity from;
        final Intent intent;

        ForResult(Activity from, int requestCode) {
            this.from = from;
            idle();
            ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
            assertNotNull("nothing started for a result", started);
            assertEquals(requestCode, started.requestCode);
            intent = started.intent;
        }

        void deliver(Activity answered) {
            assertTrue(answered.isFinishing());
            shadowOf(from).receiveResult(intent, shadowOf(answered).getResultCode(), shadowOf(answered).getResultIntent());
            idle();
        }
    }

    /** The screen the given one started, set up. */
    public static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Picks an entry of the popup menu the action button below the given view opens. */
    public static void menu(View root, int itemId) {
        root.findViewById(R.id.btn_actions).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(itemId));
        idle();
    }

    /** The edit field of a TextInputLayout. */
    public static EditText field(Activity screen, int id) {
        return ((TextInputLayout) screen.findViewById(id)).getEditText();
    }

    /** Typing into a field whose watcher starts with the first touch. */
    public static void type(TextView field, String value) {
        field.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        field.setText(value);
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    public static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The shown view showing exactly this text, searched from the given view down. */
    public static View find(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString()) && root.isShown())
            return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    /** As a new user: splash skip, the profile form filled in, saved (server register), then Home. */
    public static HomeActivity signUp(String name) throws Exception {
        install();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        View actions = splash.findViewById(R.id.action_bar);
        idleUntil(() -> actions.getVisibility() == View.VISIBLE, 20000);
        ShadowActivity splashShadow = org.robolectric.Shadows.shadowOf(splash);
        // a first start shows the terms (started for a result); the user agrees
        android.content.Intent terms = splashShadow.getNextStartedActivityForResult().intent;
        splashShadow.getNextStartedActivity();
        HelloLiabilityActivity liability = Robolectric.buildActivity(HelloLiabilityActivity.class, terms).setup().get();
        liability.findViewById(R.id.btn_agree).performClick();
        ShadowActivity liabilityShadow = org.robolectric.Shadows.shadowOf(liability);
        splashShadow.receiveResult(terms, liabilityShadow.getResultCode(), liabilityShadow.getResultIntent());
        splash.findViewById(R.id.btn_skip).performClick();
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, splashShadow.getNextStartedActivity()).setup().get();
        ((com.google.android.material.textfield.TextInputLayout) profile.findViewById(R.id.edit_user_name)).getEditText().setText(name);
        profile.findViewById(R.id.btn_male).performClick();
        ((TextView) profile.findViewById(R.id.edit_current_weight)).setText("180");
        ((TextView) profile.findViewById(R.id.edit_desired_weight)).setText("170");
        profile.findViewById(R.id.txt_check).performClick();
        ShadowActivity shadow = org.robolectric.Shadows.shadowOf(profile);
        if (!idleUntil(() -> shadow.peekNextStartedActivity() != null, 20000))
            throw new IllegalStateException("sign-up did not open Home:\n" + describe(profile));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, shadow.getNextStartedActivity()).setup().get();
        idleUntil(() -> false, 500);
        return home;
    }

    /** The visible views of a screen, one line each, indented by depth. */
    public static String describe(View v, int depth) {
        if (v.getVisibility() != View.VISIBLE) return "";
        StringBuilder sb = new StringBuilder("  ".repeat(depth)).append(v.getClass().getSimpleName());
        if (v.getId() > 0) {
            try {
                sb.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
            } catch (RuntimeException ignored) {
            }
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append(" \"").append(((TextView) v).getText()).append('"');
        }
        sb.append('\n');
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) sb.append(describe(g.getChildAt(i), depth + 1));
        }
        return sb.toString();
    }

    public static String describe(Activity a) {
        return describe(a.getWindow().getDecorView(), 0);
    }
}
