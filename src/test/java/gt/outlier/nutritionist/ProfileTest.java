/*
 * Robolectric tests that drive the profile screens through the home screen's drawer. Each test
 * signs up a fresh user with AppRun.signUp and clicks views that start other screens. It then
 * reads the started intent from the activity's shadow and builds the next activity from that
 * intent itself. Results are checked first in the local User records, then on the stub server. The
 * background sync reaches the server only after the main looper's clock is advanced. The static
 * helpers are meant to be called in order: addProfile relies on buyPremiumFeatures having granted
 * the premium role, because without it "Add profile" shows an upsell and starts no screen.
 */
package gt.outlier.nutritionist;

import static gt.outlier.nutritionist.AppRun.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import stubserver.StubServer;

import gt.outlier.nutritionist.billing.IabHelper;
import gt.outlier.nutritionist.billing.Purchase;
import gt.outlier.nutritionist.entity.User;
import gt.outlier.nutritionist.entity.UserRoleLinker;
import gt.outlier.nutritionist.services.CheckInAppProductsReceiver;
import gt.outlier.nutritionist.services.CheckInAppProductsService;
import gt.outlier.nutritionist.services.Session;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /** J9: the drawer header opens my profile (action 19); the change is saved, and the background sync sends it. */
    @Test
    public void editMyProfileSavesAndSyncs() throws Exception {
        HomeActivity home = AppRun.signUp("Ann");
        // The super user's id is taken before editing so the server row can be looked up by it
        // once the sync has run.
        int ann = User.getSuperUser().get_id();
        // The click only records a start request in the shadow. Nothing is launched, so the test
        // builds ProfileActivity from the returned intent.
        home.findViewById(R.id.userLl).performClick();
        Intent edit = shadowOf(home).getNextStartedActivity();
        // getIntExtra falls back to 0 when the extra is absent, so a missing action fails this
        // check instead of passing.
        assertEquals(19, edit.getIntExtra("bundle_request_action", 0));
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, edit).setup().get();
        // Name "Anna", current weight 175, desired weight 170, male.
        fill(profile, "Anna", "175", "170");
        profile.findViewById(R.id.txt_check).performClick();
        // Gives the save time to post its body-fat question before the latest dialog is read
        // below.
        idle();
        // the weight changed: yes, recalculate the body fat
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The save finishes off the main thread, so this polls the local record for up to 10
        // seconds instead of asserting at once.
        assertTrue(AppRun.idleUntil(() -> "Anna".equals(User.getSuperUser().getName()), 10000));
        assertEquals(175f, User.getSuperUser().getCurrentWeight(), 0.01f);

        // Moves the main looper's virtual clock ahead 21 seconds so delayed work posted there, the
        // background sync among it, gets to run; the server row would otherwise keep the old
        // values.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        StubServer server = AppRun.server();
        // optString returns an empty string while the row lacks a name, so the poll simply keeps
        // waiting until the synced name arrives.
        assertTrue(AppRun.idleUntil(() -> "Anna".equals(server.row("users", ann).optString("name")), 10000));
        assertEquals(175, server.row("users", ann).getInt("currentWeight"));
    }

    /** J10: the profile photo is picked from the gallery, cropped, saved with the profile and uploaded (server `file`). */
    @Test
    public void profilePhotoIsSavedAndUploaded() throws Exception {
        HomeActivity home = AppRun.signUp("Ann");
        int ann = User.getSuperUser().get_id();
        home.findViewById(R.id.userLl).performClick();
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // Tapping the photo shows a chooser dialog. Its first item starts a gallery pick for
        // result, which the next assertion checks by its action.
        profile.findViewById(R.id.user_photo).performClick();
        idle();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent pick = AccountTest.startedForResult(profile);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());

        // A real 800x600 PNG is written to the cache directory so the screen has a decodable image
        // behind the returned file URI.
        File picture = new File(profile.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Delivers RESULT_OK with the file URI to the pending pick request, as if the gallery had
        // answered.
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        profile.findViewById(R.id.txt_check).performClick();
        StubServer server = AppRun.server();
        // The photo name exists only after the save, so each poll re-reads it. The server keeps
        // the upload under the key "<user id>/<photo name>".
        assertTrue(AppRun.idleUntil(() -> User.getSuperUser().getUserPhoto() != null
                && server.file(ann + "/" + User.getSuperUser().getUserPhoto()) != null, 10000));
    }

    /** J11: the drawer's profile header offers "Add profile" (upsell for a free account) and "Manage profiles". */
    @Test
    public void addProfileIsPremiumAndManageProfilesListsThem() throws Exception {
        HomeActivity home = AppRun.signUp("Ann");
        // A free account gets the upsell dialog for "Add profile", and no screen is started.
        openProfileList(home);
        click(home, "Add profile");
        AlertDialog upsell = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(home.getString(R.string.txt_upgrade_premium_feature), shadowOf(upsell).getMessage().toString());
        assertNull(shadowOf(home).getNextStartedActivity());
        // The negative button dismisses the upsell, so the drawer can be used again below.
        upsell.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();

        openProfileList(home);
        click(home, "Manage profiles");
        // Manage profiles is started for result; startedForResult returns that request's intent.
        Intent manage = AccountTest.startedForResult(home);
        UserListActivity list = Robolectric.buildActivity(UserListActivity.class, manage).setup().get();
        assertNotNull(find(list.findViewById(R.id.user_list), "Ann"));
        // Going back from the list finishes it with RESULT_OK, which is what the home screen
        // receives.
        list.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
    }

    /** The drawer's own items are joined too: "Tips" opens the tips list. */
    @Test
    public void theDrawerOpensTips() throws Exception {
        HomeActivity home = AppRun.signUp("Ann");
        ((DrawerLayout) home.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        idle();
        click(home, "Tips");
        assertEquals(TipsListActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    /** J12: with a second profile, picking it in the drawer's profile header makes it the active one, synced. */
    @Test
    public void switchingProfilesActivatesTheChosenOne() throws Exception {
        HomeActivity home = AppRun.signUp("Ann");
        int ann = User.getSuperUser().get_id();
        // The premium role must be granted before addProfile, otherwise "Add profile" stops at the
        // upsell.
        buyPremiumFeatures();
        addProfile(home, "Bob");

        openProfileList(home);
        click(home, "Bob");
        // The session flag rebuild_navigator turning true marks the end of the switch; the local
        // and server checks below rely on it.
        assertTrue(AppRun.idleUntil(() -> Session.getBoolean(home, "rebuild_navigator"), 10000));
        User bob = User.findActiveUser();
        assertEquals("Bob", bob.getName());
        // The session's user_id follows the chosen profile.
        assertEquals((int) bob.get_id(), Session.getInt(home, "user_id"));
        // On the server exactly the chosen profile is active: Bob has activeStatus 1 and Ann now
        // has 0.
        assertEquals(1, AppRun.server().row("users", bob.get_id()).getInt("activeStatus"));
        assertEquals(0, AppRun.server().row("users", ann).getInt("activeStatus"));

        // Pause then resume makes the home screen read the active user again, so the drawer header
        // shows Bob's name.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(home);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
        assertEquals("Bob", home.getUser(false).getName());
        assertEquals("Bob", ((TextView) home.findViewById(com.mikepenz.materialdrawer.R.id.material_drawer_account_header_name)).getText().toString());
    }

    /** J13: a family profile's screen (drawer thumbnail) deletes it from the menu; the deletion is synced. */
    @Test
    public void deletingAFamilyProfileRemovesItHereAndOnTheServer() throws Exception {
        HomeActivity home = AppRun.signUp("Ann");
        buyPremiumFeatures();
        addProfile(home, "Bob");
        // The 21 seconds of looper time let the sync upload Bob; the poll then waits until Bob's
        // local record carries an id above 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        StubServer server = AppRun.server();
        assertTrue(AppRun.idleUntil(() -> byName("Bob").get_id() > 0, 10000));
        int bob = byName("Bob").get_id();
        assertNotNull(server.row("users", bob));

        InstrumentationRegistry.getInstrumentation().callActivityOnPause(home);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
        // profileSecondIv is only filled after the resume above reloads the header. Its tap opens
        // Bob's profile screen.
        home.findViewById(R.id.profileSecondIv).performClick();
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        idle();
        // performIdentifierAction runs the toolbar's delete action directly, without opening an
        // overflow menu.
        menu(profile).performIdentifierAction(R.id.btn_delete, 0);
        idle();
        // The positive button confirms the deletion; the screen then finishes.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(profile.isFinishing());
        // The local row is gone at once, while the server row disappears only once the sync runs,
        // hence the poll; one user, Ann, remains.
        assertNull(User.model().findById(bob));
        assertTrue(AppRun.idleUntil(() -> server.row("users", bob) == null, 10000));
        assertEquals(1, User.find().size());
    }

    /** The account's own profile offers no delete (only family profiles can be deleted). */
    @Test
    public void myOwnProfileHasNoDelete() throws Exception {
        HomeActivity home = AppRun.signUp("Ann");
        home.findViewById(R.id.userLl).performClick();
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        idle();
        // The account's own profile shows save but hides delete.
        assertTrue(menu(profile).findItem(R.id.btn_save).isVisible());
        assertFalse(menu(profile).findItem(R.id.btn_delete).isVisible());
    }

    /**
     * The screen's action items live on the toolbar with id app_toolbar, so its menu is read from
     * there.
     */
    static Menu menu(Activity activity) {
        return ((Toolbar) activity.findViewById(R.id.app_toolbar)).getMenu();
    }

    /**
     * Returns the first stored user whose name matches exactly, or null when none does.
     */
    static User byName(String name) {
        for (User user : User.find())
            if (name.equals(user.getName())) return user;
        return null;
    }

    /** Adds a family profile through the drawer's profile header (needs a premium account). */
    static void addProfile(HomeActivity home, String name) throws Exception {
        openProfileList(home);
        click(home, "Add profile");
        Intent add = AccountTest.startedForResult(home);
        // The profile screen is started for result by the home screen and built from that
        // request's intent.
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, add).setup().get();
        fill(profile, name, "150", "140");
        profile.findViewById(R.id.txt_check).performClick();
        // The screen finishes only after the new profile is saved, so the poll waits for that.
        assertTrue(AppRun.idleUntil(profile::isFinishing, 10000));
        // The finished screen's result code and intent are handed back to the home screen under
        // the same request, as the framework would do.
        shadowOf(home).receiveResult(add, shadowOf(profile).getResultCode(), shadowOf(profile).getResultIntent());
    }

    /**
     * Text is set straight into the fields, with no key events. The male button is pressed so the
     * gender is chosen before saving.
     */
    static void fill(ProfileActivity profile, String name, String weight, String desired) {
        ((TextInputLayout) profile.findViewById(R.id.edit_user_name)).getEditText().setText(name);
        profile.findViewById(R.id.btn_male).performClick();
        ((TextView) profile.findViewById(R.id.edit_current_weight)).setText(weight);
        ((TextView) profile.findViewById(R.id.edit_desired_weight)).setText(desired);
    }

    /** The test records a store purchase; the app's periodic billing check then grants the premium role. */
    static void buyPremiumFeatures() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The owned purchase is recorded in IabHelper for the billing check to find.
        IabHelper.addOwnedPurchase(new Purchase(IabHelper.ITEM_TYPE_INAPP, "{\"productId\":\"premium_features\"}"));
        // The broadcast makes the receiver start the check service. Robolectric only records that
        // start, so the service is built from the recorded intent and its start command is run by
        // hand.
        app.sendBroadcast(new Intent(app, CheckInAppProductsReceiver.class));
        idle();
        Robolectric.buildService(CheckInAppProductsService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        // The role is granted off the main thread, so this polls up to 5 seconds for isMaster.
        assertTrue(AppRun.idleUntil(UserRoleLinker::isMaster, 5000));
        // The purchase is cleared once the role exists, so it does not stay in IabHelper's list.
        IabHelper.clearOwnedPurchases();
    }

    static void openProfileList(Activity activity) {
        ((DrawerLayout) activity.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        idle();
        // Clicking the account header switches the drawer's rows to the profile list ("Add
        // profile", "Manage profiles", other profiles), which click then searches.
        activity.findViewById(com.mikepenz.materialdrawer.R.id.material_drawer_account_header).performClick();
        idle();
    }

    static void idle() {
        // Runs only 500 ms of the main looper's virtual time; work on other threads is not waited
        // for, which is why the tests poll with AppRun.idleUntil.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** Clicks the drawer row showing the text. */
    static void click(Activity activity, String text) {
        // find looks inside the navigation view for a view showing the text; a missing row fails
        // with "<text> not shown".
        View row = find(activity.findViewById(R.id.navigation_view), text);
        assertNotNull(text + " not shown", row);
        // Climbs from the matching view to the RecyclerView's direct child, the whole row, and
        // clicks that row instead of the inner text view.
        while (!(row.getParent() instanceof RecyclerView))
            row = (View) row.getParent();
        row.performClick();
        idle();
    }
}
