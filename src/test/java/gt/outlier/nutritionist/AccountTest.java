/*
 * Robolectric tests that drive the account flows through the app's real activities: agreeing to
 * the terms, creating the first profile, email, Google and Facebook login, forgotten password,
 * logout, background sync, crash mail and the day check on resume. Most tests begin with
 * AppRun.signUp, which leaves a registered account on Home, and then check three things: local
 * state (Session values and User rows), the screens that open, and the stub server's rows and
 * sessions through AppRun.server(). The static helpers at the end are shared, partly with other
 * test classes. splash() waits for the splash screen to finish loading, setPassword and fromDevice
 * talk to the server directly, logOut and waitForStart follow screen changes, and receiveMail acts
 * as the SMTP server for the crash test. Background work is mostly awaited by polling with
 * AppRun.idleUntil.
 */
package gt.outlier.nutritionist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Calendar;

import gt.outlier.nutritionist.api.API;
import gt.outlier.nutritionist.api.IGetRequest;
import gt.outlier.nutritionist.entity.SocialAccount;
import gt.outlier.nutritionist.entity.User;
import gt.outlier.nutritionist.entity.UserRoleLinker;
import gt.outlier.nutritionist.services.DebugHandler;
import gt.outlier.nutritionist.services.H;
import gt.outlier.nutritionist.services.Session;
import stubserver.StubServer;

import org.json.JSONArray;
import org.json.JSONObject;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /** J2: a first start shows the terms over the splash screen; agreeing is stored and not asked again. */
    @Test
    public void termsAreAgreedOnce() throws Exception {
        AppRun.install();
        SplashActivity splash = splash();
        // The terms screen is started for a result, so its answer only reaches the splash screen
        // through receiveResult below.
        Intent terms = startedForResult(splash);
        assertEquals(HelloLiabilityActivity.class.getName(), terms.getComponent().getClassName());
        HelloLiabilityActivity liability = Robolectric.buildActivity(HelloLiabilityActivity.class, terms).setup().get();
        assertTrue(((TextView) liability.findViewById(R.id.txt_liability)).getText().length() > 0);
        liability.findViewById(R.id.btn_agree).performClick();
        // Robolectric does not pass results between activities by itself, so the liability
        // screen's result code and data are handed to the splash screen by hand.
        shadowOf(splash).receiveResult(terms, shadowOf(liability).getResultCode(), shadowOf(liability).getResultIntent());
        assertFalse(splash.isFinishing());
        assertTrue(Session.getBoolean(splash, Session.IS_LIABILITY_AGREED));

        // A fresh splash screen starts nothing, because the stored agreement is read on the next
        // start.
        assertNull(shadowOf(splash()).getNextStartedActivity());
    }

    /** J2: leaving the terms without agreeing closes the splash screen. */
    @Test
    public void decliningTheTermsCloses() throws Exception {
        AppRun.install();
        SplashActivity splash = splash();
        Intent terms = startedForResult(splash);
        HelloLiabilityActivity liability = Robolectric.buildActivity(HelloLiabilityActivity.class, terms).setup().get();
        // Back is pressed without tapping agree, so whatever result the liability screen holds is
        // passed on, and the splash screen must finish.
        liability.onBackPressed();
        shadowOf(splash).receiveResult(terms, shadowOf(liability).getResultCode(), shadowOf(liability).getResultIntent());
        assertTrue(splash.isFinishing());
        assertFalse(Session.getBoolean(splash, Session.IS_LIABILITY_AGREED));
    }

    /** J3: splash skip, the profile form and save register an account; the profile is stored, synced and shown on Home. */
    @Test
    public void skipCreatesTheFirstProfile() throws Exception {
        HomeActivity home = AppRun.signUp("Ann");
        User ann = User.getSuperUser();
        assertEquals("Ann", ann.getName());
        assertEquals(0, (int) ann.get_status());
        // The stored user_id is the local row's id, and the server's users row below is looked up
        // by the same id.
        assertEquals((int) ann.get_id(), Session.getInt(home, "user_id"));
        assertTrue(UserRoleLinker.isUser());
        // The token saved in Session must be a live session on the server, so the account was
        // registered and not just stored locally.
        assertTrue(AppRun.server().hasSession(Session.getString(home, "user_token")));
        JSONObject row = AppRun.server().row("users", ann.get_id());
        assertEquals("Ann", row.getString("name"));
        assertEquals(180, row.getInt("currentWeight"));
        assertEquals("Ann", ((TextView) home.findViewById(R.id.usernameTv)).getText().toString());
    }

    /** The profile form refuses a blank name, and nothing is registered. */
    @Test
    public void aProfileNeedsAName() throws Exception {
        // The terms are marked as agreed directly, so the splash screen offers Skip without
        // opening the liability screen.
        Session.setBoolean(AppRun.install(), Session.IS_LIABILITY_AGREED, true);
        SplashActivity splash = splash();
        splash.findViewById(R.id.btn_skip).performClick();
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        profile.findViewById(R.id.txt_check).performClick();
        // The condition never holds, so this only idles for the full 500 ms. That gives any
        // background registration time to run before the checks below show that none happened.
        AppRun.idleUntil(() -> false, 500);
        assertEquals(profile.getString(R.string.error_username_blank),
                ((TextInputLayout) profile.findViewById(R.id.edit_user_name)).getError().toString());
        // An empty stored token and no super user together show that no account was registered.
        assertEquals("", Session.getString(profile, "user_token"));
        assertNull(User.getSuperUser());
    }

    /** J4: after logging out, email and password log in again (server `login`, `upload`) and bring the account back. */
    @Test
    public void logInWithEmailAndPassword() throws Exception {
        HomeActivity home = AppRun.signUp("Ann");
        int ann = User.getSuperUser().get_id();
        // Sign-up sets no credentials, so an email and password are set on the server before
        // logging out.
        setPassword(home, "ann@example.com", "secret1");
        LoginActivity login = logOut(home);

        ((TextInputLayout) login.findViewById(R.id.txt_email)).getEditText().setText("ann@example.com");
        ((TextInputLayout) login.findViewById(R.id.txt_password)).getEditText().setText("secret1");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals(HomeActivity.class.getName(), waitForStart(login).getComponent().getClassName());
        // The login stores the server's account id as super_user_id, and it must equal the id
        // created at sign-up.
        assertEquals(ann, Session.getInt(login, "super_user_id"));
        assertEquals("Ann", User.getSuperUser().getName());
        assertTrue(AppRun.server().hasSession(Session.getString(login, "user_token")));

        // J44: the profile the server handed back holds the password, so Settings changes it
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // The row reads "change password" only if the profile restored from the server carries a
        // password.
        assertEquals(settings.getString(R.string.txt_change_password), ((TextView) settings.findViewById(R.id.passwordTv)).getText().toString());
        SettingsTest.type(settings, R.id.txt_old_password, "secret1");
        SettingsTest.type(settings, R.id.txt_password, "secret2");
        SettingsTest.type(settings, R.id.txt_verify_password, "secret2");
        assertEquals(settings.getString(R.string.txt_password_set_success), SettingsTest.message(SettingsTest.tapForMessage(settings, R.id.btn_change_password)));
    }

    /** J4: a wrong password is refused with the server's message; the login screen stays. */
    @Test
    public void aWrongPasswordIsRefused() throws Exception {
        HomeActivity home = AppRun.signUp("Ann");
        setPassword(home, "bea@example.com", "secret1");
        LoginActivity login = logOut(home);

        ((TextInputLayout) login.findViewById(R.id.txt_email)).getEditText().setText("bea@example.com");
        ((TextInputLayout) login.findViewById(R.id.txt_password)).getEditText().setText("wrong");
        login.findViewById(R.id.btn_login).performClick();
        // The message comes from the server's reply, and the request runs in the background, so
        // this polls for up to 10 s.
        assertTrue(AppRun.idleUntil(() -> "Wrong email or password".equals(latestMessage()), 10000));
        assertNull(shadowOf(login).getNextStartedActivity());
        // Logout cleared the local users, and the refused login brought none back.
        assertEquals(0, User.find().size());
    }

    /** J4: the Google form of login finds the account its linked Google profile belongs to. */
    @Test
    public void logInWithALinkedGoogleAccount() throws Exception {
        HomeActivity home = AppRun.signUp("Ann");
        int ann = User.getSuperUser().get_id();
        // linked as SettingsActivity does; logging out syncs it
        SocialAccount google = new SocialAccount(home.getApplicationContext());
        google.setUserId(ann);
        // Social type 2 is what the Google login looks up; the Facebook test uses type 1.
        google.setSocialType(2);
        google.setSocialId("g-4711");
        // The link is saved only locally here; logOut syncs it to the server, so the login below
        // can find it.
        google.save();
        LoginActivity login = logOut(home);

        // Sets the account that the next Google sign-in returns, with the same social id as the
        // link saved above.
        GoogleSignIn.setNextAccount("g-4711", "ann@gmail.com", "Ann");
        login.findViewById(R.id.btn_g_plus_connect).performClick();
        // The Google sign-in is started for a result, and RESULT_OK hands control back to the
        // login screen.
        shadowOf(login).receiveResult(startedForResult(login), Activity.RESULT_OK, new Intent());
        assertEquals(HomeActivity.class.getName(), waitForStart(login).getComponent().getClassName());
        assertEquals(ann, Session.getInt(login, "super_user_id"));
        assertEquals("Ann", User.getSuperUser().getName());
    }

    /** J4: splash "Log in", then the Facebook form of login (social type 1) finds the account its linked Facebook profile belongs to. */
    @Test
    public void logInWithALinkedFacebookAccount() throws Exception {
        HomeActivity home = AppRun.signUp("Ann");
        int ann = User.getSuperUser().get_id();
        // linked in Settings (the accounts permission allowed); logging out syncs it
        shadowOf(home.getApplication()).grantPermissions(android.Manifest.permission.GET_ACCOUNTS);
        LoginManager.setNextUser("fb-4711", "Ann F", "ann@fb.test");
        SettingsTest.openFromDrawer(home, R.id.settingsLl, SettingsActivity.class).findViewById(R.id.btn_fb_connect).performClick();
        // The link is stored in the background, so this waits until the account has a row with
        // social type 1.
        assertTrue(AppRun.idleUntil(() -> SocialAccount.findBySocialType(ann, 1) != null, 5000));
        logOut(home);

        SplashActivity splash = splash();
        // AppRun.find picks the view labelled "Log in" inside the splash action bar.
        AppRun.find(splash.findViewById(R.id.action_bar), "Log in").performClick();
        LoginActivity login = AppRun.next(splash, LoginActivity.class);
        // Set again for this second sign-in, with the same Facebook id that the link was stored
        // under.
        LoginManager.setNextUser("fb-4711", "Ann F", "ann@fb.test");
        login.findViewById(R.id.btn_fb_connect).performClick();
        assertEquals(HomeActivity.class.getName(), waitForStart(login).getComponent().getClassName());
        assertEquals(ann, Session.getInt(login, "super_user_id"));
        assertEquals("Ann", User.getSuperUser().getName());
    }

    /** J5: the login screen's "forgot password" asks the server (`forgotpassword`) and shows its answer. */
    @Test
    public void forgottenPasswordIsRequested() throws Exception {
        HomeActivity home = AppRun.signUp("Ann");
        setPassword(home, "cid@example.com", "secret1");
        LoginActivity login = logOut(home);

        login.findViewById(R.id.btn_forgot_password).performClick();
        // The forgot-password screen is built from the intent that the login screen started.
        ForgotPasswordScreen forgot = Robolectric.buildActivity(ForgotPasswordScreen.class, shadowOf(login).getNextStartedActivity()).setup().get();
        ((TextInputLayout) forgot.findViewById(R.id.ed_ForgotPassword_email)).getEditText().setText("cid@example.com");
        forgot.findViewById(R.id.btn_ForgotPassword_request).performClick();
        assertTrue(AppRun.idleUntil(() -> "Instructions to reset your password were sent to cid@example.com".equals(latestMessage()), 10000));
    }

    /** J6: drawer logout sends local changes (`setter`), ends the session (`logout`), clears the local users and opens login. */
    @Test
    public void logOutSyncsClearsAndOpensLogin() throws Exception {
        HomeActivity home = AppRun.signUp("Ann");
        User ann = User.getSuperUser();
        // The token is kept so that, after logout, the test can check the server ended this
        // session.
        String token = Session.getString(home, "user_token");
        ann.setName("Anne");
        // Saved only locally; the logout must send this change to the server before ending the
        // session.
        ann.save();

        logOut(home);
        assertEquals("Anne", AppRun.server().row("users", ann.get_id()).getString("name"));
        assertFalse(AppRun.server().hasSession(token));
        assertEquals(0, User.find().size());
        assertEquals("", Session.getString(home, "user_token"));
        // Home finishes as the login screen opens.
        assertTrue(home.isFinishing());
    }

    /** J7: 20 s after start the app fetches (`getter`), then LastUpdateReceiver sends local changes (`setter`). */
    @Test
    public void backgroundSyncSendsLocalChanges() throws Exception {
        HomeActivity home = AppRun.signUp("Ann");
        User ann = User.getSuperUser();
        ann.setName("Anne");
        ann.save();
        // A local save sends nothing at once, so the server still holds the old name.
        assertEquals("Ann", AppRun.server().row("users", ann.get_id()).getString("name"));

        // Moves the main looper's clock past the 20 s timer that starts the sync.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        StubServer server = AppRun.server();
        assertTrue(AppRun.idleUntil(() -> "Anne".equals(server.row("users", ann.get_id()).optString("name")), 10000));
        // The local status returns to 0 once the changed row has been sent.
        assertTrue(AppRun.idleUntil(() -> User.getSuperUser().get_status() == 0, 5000));
    }

    /** J7: a change another device of the account sent (`setter`) reaches this device with the timer's `getter`. */
    @Test
    public void backgroundSyncFetchesAnotherDevicesChanges() throws Exception {
        HomeActivity home = AppRun.signUp("Ann");
        int ann = User.getSuperUser().get_id();
        setPassword(home, "dan@example.com", "secret1");
        // the app on a tablet logs in to the same account, renames the profile and sends the row
        String token = fromDevice("tablet", "", "login", "email=dan%40example.com&password=secret1&device=tablet").getString("token");
        // Parsing the row's text gives a separate object, so setting the name changes only the
        // request and not the object that row() returned.
        JSONObject columns = new JSONObject(AppRun.server().row("users", ann).toString()).put("name", "Dana");
        // An update for the users row with status 2 and the full set of columns, as the other
        // device's app sends it.
        fromDevice("tablet", token, "setter", new JSONObject().put("update", new JSONArray().put(new JSONObject()
                .put("tableName", "users").put("id", ann).put("status", 2).put("columns", columns))).toString());
        // Nothing reaches this device until its own timer fetches.
        assertEquals("Ann", User.getSuperUser().getName());

        // Idles past the 20 s timer so this device's getter runs.
        AppRun.idleFor(21000);
        assertTrue(AppRun.idleUntil(() -> "Dana".equals(User.getSuperUser().getName()), 10000));
    }

    /** J8: an uncaught exception is written to a report file and mailed over SMTP. */
    @Test
    public void crashIsReportedByMail() throws Exception {
        Context app = AppRun.install();
        splash();
        // Starting the splash screen installs DebugHandler as the default handler for uncaught
        // exceptions.
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof DebugHandler);
        // Listens on the loopback address, on the smtp_port that Mail reads, with a backlog of
        // one, so it can take the report mail.
        try (ServerSocket smtp = new ServerSocket(app.getResources().getInteger(R.integer.smtp_port), 1, InetAddress.getLoopbackAddress())) {
            // The exception is not caught in the thread, so it reaches the default handler.
            Thread crash = new Thread(() -> {
                throw new IllegalStateException("boom in a worker");
            });
            crash.start();
            // join returns only after the thread, including its handling of the uncaught
            // exception, has ended.
            crash.join();
            String mail = receiveMail(smtp);
            assertTrue(mail.contains("Subject: Nutritionist 3 : Crash report"));
            assertTrue(mail.contains("boom in a worker"));
        }
        // The report is written under ProgressTrackerCrash in the files directory, and exactly one
        // report file may exist.
        File[] reports = new File(app.getFilesDir(), "ProgressTrackerCrash").listFiles();
        assertEquals(1, reports.length);
        assertTrue(new String(Files.readAllBytes(reports[0].toPath()), StandardCharsets.UTF_8).contains("boom in a worker"));
    }

    /** Back from the background on a later day, the screens count from that day, not from the launch day. */
    @Test
    public void aResumeAfterTheBackgroundStartsTheNewDay() throws Exception {
        HomeActivity home = AppRun.signUp("Ann");
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        // Storing yesterday's time under "time" makes isToday false until something resets it.
        Session.setLong(home, "time", yesterday.getTimeInMillis());
        assertFalse(home.isToday());

        InstrumentationRegistry.getInstrumentation().callActivityOnPause(home);
        // Real time passes between pause and resume, not just looper time.
        Thread.sleep(2500);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
        // The resume moved the stored day to today.
        assertTrue(home.isToday());
    }

    static SplashActivity splash() throws InterruptedException {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        View actions = splash.findViewById(R.id.action_bar);
        // The action bar shows once the splash screen has finished loading, which can take up to
        // 20 s.
        assertTrue(AppRun.idleUntil(() -> actions.getVisibility() == View.VISIBLE, 20000));
        return splash;
    }

    /** Gives the account an email and password, as SettingsActivity does (server `setpwd`). */
    static void setPassword(Context context, String email, String password) throws Exception {
        String[] error = new String[1];
        // The API call runs on its own thread and is joined before the check, so its callback has
        // run by then. No old password is passed.
        Thread request = new Thread(() -> API.getInstance(context.getApplicationContext()).changePassword(email, "", password, new IGetRequest() {
            @Override
            public void onSuccess(JSONObject response) {
            }

            @Override
            public void onError(Integer code, String message) {
                // The error is kept in a one-element array because the callback cannot assign a
                // local variable.
                error[0] = message;
            }
        }));
        request.start();
        request.join();
        // Null means onError was never called.
        assertNull(error[0]);
    }

    /** Drawer logout, confirmed; returns the login screen the app then opens. */
    static LoginActivity logOut(HomeActivity home) throws Exception {
        home.findViewById(R.id.logoutLl).performClick();
        // Idles so the confirmation dialog is shown before its button is tapped.
        ProfileTest.idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The login screen is built from the intent that Home started after the logout.
        return Robolectric.buildActivity(LoginActivity.class, waitForStart(home)).setup().get();
    }

    static Intent waitForStart(Activity activity) throws InterruptedException {
        ShadowActivity shadow = shadowOf(activity);
        // peek leaves the intent in place while polling; get then takes it off the list.
        assertTrue(AppRun.idleUntil(() -> shadow.peekNextStartedActivity() != null, 10000));
        return shadow.getNextStartedActivity();
    }

    /** The activity started for a result, taken off both of Robolectric's started lists. */
    static Intent startedForResult(Activity activity) {
        // Robolectric records a start-for-result in both lists. Taking it from both keeps later
        // getNextStartedActivity calls from returning it again.
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(intent, shadowOf(activity).getNextStartedActivity());
        return intent;
    }

    /** A request as the app on another device sends it: BaseRequest's body and Signkey, that device's token. */
    static JSONObject fromDevice(String device, String token, String action, String body) throws Exception {
        // Only login is sent as a form; every other action is sent as JSON.
        boolean form = action.equals("login");
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + AppRun.PORT + "/api/v2/" + action).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", form ? "application/x-www-form-urlencoded" : "application/json");
        c.setRequestProperty("Token", token);
        // The signature is the MD5 of the fixed phrase, then the token, then the device name,
        // then, for JSON bodies only, the MD5 of the body. For example, the tablet's setter
        // request signs phrase + token + "tablet" + md5(body), while its login signs only phrase +
        // token + "tablet".
        c.setRequestProperty("Signkey", H.md5("SIGN_PHRASE_PLACEHOLDER" + token + device + (form ? "" : H.md5(body))));
        c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        JSONObject answer = new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
        // Fails with the whole answer as the message whenever the server reports an error.
        assertFalse(answer.toString(), answer.getBoolean("error"));
        return answer.getJSONObject("result");
    }

    static String latestMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Returns null when no dialog exists or the latest one is hidden, so pollers keep waiting.
        return dialog == null || !dialog.isShowing() ? null : String.valueOf(shadowOf(dialog).getMessage());
    }

    /** Speaks just enough SMTP to take one message; returns its data. */
    static String receiveMail(ServerSocket server) throws Exception {
        // accept gives up after 20 s with a timeout exception, which fails the test instead of
        // hanging.
        server.setSoTimeout(20000);
        try (Socket socket = server.accept()) {
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            Writer out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
            // The greeting that an SMTP client waits for before sending commands.
            out.write("220 test\r\n");
            out.flush();
            // Non-null only while the message lines between DATA and the lone "." line are being
            // collected.
            StringBuilder data = null;
            StringBuilder mail = new StringBuilder();
            for (String line; (line = in.readLine()) != null; ) {
                if (data != null && !line.equals(".")) {
                    data.append(line).append('\n');
                    continue;
                }
                if (data != null) {
                    // The lone "." ends the message. Its text is kept, and a 250 reply follows
                    // like for any other command.
                    mail = data;
                    data = null;
                } else if (line.startsWith("DATA")) {
                    data = new StringBuilder();
                    // 354 tells the client to send the message lines.
                    out.write("354 go on\r\n");
                    out.flush();
                    continue;
                } else if (line.startsWith("QUIT")) {
                    out.write("221 bye\r\n");
                    out.flush();
                    break;
                }
                // Every other command, such as HELO, MAIL or RCPT, is accepted with 250.
                out.write("250 ok\r\n");
                out.flush();
            }
            // Returns the last message received, or an empty string if the client quit before
            // DATA.
            return mail.toString();
        }
    }
}
