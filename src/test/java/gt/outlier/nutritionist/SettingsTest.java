package gt.outlier.nutritionist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;


import gt.outlier.nutritionist.entity.SocialAccount;
import gt.outlier.nutritionist.entity.User;
import gt.outlier.nutritionist.entity.UserRoleLinker;
import gt.outlier.nutritionist.entity.UserSettings;
import gt.outlier.nutritionist.services.Session;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /** A drawer row of the screen: its tap, the drawer's delay, then the screen it starts. */
    static <T extends Activity> T openFromDrawer(Activity from, int row, Class<T> screen) {
        from.findViewById(row).performClick();
        AppRun.idleFor(300);
        return AppRun.next(from, screen);
    }

    /** As the system does at process start: the content providers the manifest declares (Picasso's). */
    static SettingsActivity openSettings(String name) throws Exception {
        HomeActivity home = AppRun.signUp(name);
        return openFromDrawer(home, R.id.settingsLl, SettingsActivity.class);
    }

    /** Taps a view and waits for the message or confirm dialog it leads to. */
    static AlertDialog tapForMessage(Activity screen, int id) throws InterruptedException {
        Dialog before = ShadowDialog.getLatestDialog();
        screen.findViewById(id).performClick();
        return nextMessage(before);
    }

    /** The next message or confirm dialog shown after the given one, once its worker has finished. */
    static AlertDialog nextMessage(Dialog before) throws InterruptedException {
        assertTrue("no message shown", AppRun.idleUntil(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != before && d instanceof AlertDialog && !(d instanceof ProgressDialog) && d.isShowing();
        }, 20000));
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static String message(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }

    /** How many message dialogs so far said this. */
    static long shown(String text) {
        return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AlertDialog && !(d instanceof ProgressDialog)
                && text.equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()))).count();
    }

    /** As a user types: the field takes the focus, then the text. */
    static void type(Activity screen, int field, String text) {
        ((TextInputLayout) screen.findViewById(field)).getEditText().requestFocus();
        ((TextInputLayout) screen.findViewById(field)).getEditText().setText(text);
    }

    /** A later launch of Home: it re-checks a stored promo code while its progress dialog shows. */
    static HomeActivity launchHome() throws InterruptedException {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        AppRun.idleUntil(() -> ShadowDialog.getLatestDialog() == null || !(ShadowDialog.getLatestDialog() instanceof ProgressDialog)
                || !ShadowDialog.getLatestDialog().isShowing(), 20000);
        return home;
    }

    /** J42: a macro switch in Settings is saved in the user's settings. */
    @Test
    public void macroSwitchIsSaved() throws Exception {
        SettingsActivity settings = openSettings("Ann");
        int userId = User.getSuperUser().get_id();
        assertTrue(UserSettings.findByUserId(userId).getProteinEnabled());
        settings.findViewById(R.id.btn_protein).performClick();
        assertFalse(UserSettings.findByUserId(userId).getProteinEnabled());
    }

    /** J43: Facebook and Google accounts are linked with the accounts their sign-ins return; unlinking deletes one. */
    @Test
    public void linkAndUnlinkSocialAccounts() throws Exception {
        SettingsActivity settings = openSettings("Ann");
        int userId = User.getSuperUser().get_id();

        LoginManager.setNextUser("fb-100", "Ann F", "ann@fb.test");
        settings.findViewById(R.id.btn_fb_connect).performClick();
        assertTrue(AppRun.idleUntil(() -> SocialAccount.findBySocialType(userId, 1) != null, 5000));
        assertEquals("ann@fb.test", ((TextView) settings.findViewById(R.id.txt_fb_email)).getText().toString());

        GoogleSignIn.setNextAccount("g-200", "ann@gmail.test", "Ann G");
        settings.findViewById(R.id.btn_g_plus_connect).performClick();
        Intent signIn = shadowOf(settings).getNextStartedActivityForResult().intent;
        shadowOf(settings).receiveResult(signIn, Activity.RESULT_OK, new Intent());
        assertEquals("ann@gmail.test", SocialAccount.findBySocialType(userId, 2).getUserEmail());

        settings.findViewById(R.id.btn_fb_connect).performClick();
        assertNull(SocialAccount.findBySocialType(userId, 1));
        assertEquals(settings.getString(R.string.txt_inactive), ((TextView) settings.findViewById(R.id.txt_fb_email)).getText().toString());
    }

    /** J44: a user without a password sets one with an email; the server keeps it and the profile takes both. */
    @Test
    public void setPassword() throws Exception {
        SettingsActivity settings = openSettings("Ann");
        type(settings, R.id.txt_email, "ann@mail.test");
        type(settings, R.id.txt_password, "secret1");
        type(settings, R.id.txt_verify_password, "secret1");
        assertEquals(settings.getString(R.string.txt_password_set_success), message(tapForMessage(settings, R.id.btn_change_password)));
        User user = User.model().findById(User.getSuperUser().get_id());
        assertEquals("ann@mail.test", user.getEmail());
        assertFalse(user.getPassword().isEmpty());
    }

    /** J44: changing the password sends no email, and the profile keeps its email. */
    @Test
    public void changingPasswordKeepsEmail() throws Exception {
        SettingsActivity settings = openSettings("Bob");
        type(settings, R.id.txt_email, "bob@mail.test");
        type(settings, R.id.txt_password, "secret1");
        type(settings, R.id.txt_verify_password, "secret1");
        tapForMessage(settings, R.id.btn_change_password);

        SettingsActivity change = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        type(change, R.id.txt_old_password, "secret1");
        type(change, R.id.txt_password, "secret2");
        type(change, R.id.txt_verify_password, "secret2");
        assertEquals(change.getString(R.string.txt_password_set_success), message(tapForMessage(change, R.id.btn_change_password)));
        assertEquals("bob@mail.test", User.model().findById(User.getSuperUser().get_id()).getEmail());
    }

    /** J45: a promo code the server accepts upgrades the role, and Home's re-check keeps it; Settings then keeps the field shut. */
    @Test
    public void promoCodeUpgradesRole() throws Exception {
        AppRun.server().addPromoCode("SPRING", "wp_user");
        SettingsActivity settings = openSettings("Ann");
        int userId = User.getSuperUser().get_id();
        assertEquals("user", Session.getString(settings, "user_role"));
        assertTrue(((TextInputLayout) settings.findViewById(R.id.txt_promocode_placeholder)).getEditText().isEnabled());
        type(settings, R.id.txt_promocode_placeholder, "SPRING");
        assertEquals(settings.getString(R.string.txt_promocode_success), message(tapForMessage(settings, R.id.btn_send)));
        assertEquals("wp_user", Session.getString(settings, "user_role"));
        assertEquals("wp_user", UserRoleLinker.findByUserId(userId).getRoleId());
        assertFalse(settings.findViewById(R.id.txt_promocode_placeholder).isEnabled());

        HomeActivity home = launchHome();
        assertEquals(0, shown("Your promo code is no longer valid"));
        assertEquals("wp_user", Session.getString(home, "user_role"));
        SettingsActivity reopened = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertFalse(((TextInputLayout) reopened.findViewById(R.id.txt_promocode_placeholder)).getEditText().isEnabled());
    }

    /** J45: a rejected code is shown once in Settings and not kept for Home to re-check. */
    @Test
    public void rejectedPromoCodeIsNotKept() throws Exception {
        SettingsActivity settings = openSettings("Ann");
        type(settings, R.id.txt_promocode_placeholder, "NOPE");
        assertEquals("Unknown promo code", message(tapForMessage(settings, R.id.btn_send)));
        assertEquals("user", Session.getString(settings, "user_role"));

        launchHome();
        AppRun.idleUntil(() -> false, 500);
        assertEquals(0, shown("Your promo code is no longer valid"));
    }

    /** J45: a code the server no longer honours drops the role and closes Home once, not on every launch. */
    @Test
    public void revokedPromoCodeIsShownOnce() throws Exception {
        AppRun.server().addPromoCode("AUTUMN", "wp_user");
        SettingsActivity settings = openSettings("Ann");
        type(settings, R.id.txt_promocode_placeholder, "AUTUMN");
        tapForMessage(settings, R.id.btn_send);
        AppRun.server().removePromoCode("AUTUMN");

        Dialog before = ShadowDialog.getLatestDialog();
        HomeActivity home = launchHome();
        AlertDialog error = nextMessage(before);
        assertEquals("Your promo code is no longer valid", message(error));
        assertEquals("user", Session.getString(home, "user_role"));
        error.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.isFinishing());

        HomeActivity next = launchHome();
        AppRun.idleUntil(() -> false, 500);
        assertFalse(next.isFinishing());
        assertEquals(1, shown("Your promo code is no longer valid"));
    }

    /** J48: resetting the profile rebuilds its settings and sends them to the server. */
    @Test
    public void resetProfile() throws Exception {
        SettingsActivity settings = openSettings("Ann");
        int userId = User.getSuperUser().get_id();
        settings.findViewById(R.id.btn_protein).performClick();
        assertFalse(UserSettings.findByUserId(userId).getProteinEnabled());

        AlertDialog confirm = tapForMessage(settings, R.id.btn_reset);
        assertEquals(settings.getString(R.string.txt_reset_profile_alert), message(confirm));
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(settings.getString(R.string.txt_profile_reseted), message(nextMessage(confirm)));

        UserSettings reset = UserSettings.findByUserId(userId);
        assertTrue(reset.getProteinEnabled());
        assertEquals(1, AppRun.server().row("usersettings", reset.get_id()).getInt("proteinEnabled"));
    }
}
