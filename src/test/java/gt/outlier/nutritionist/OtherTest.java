/*
 * Robolectric tests drive the app's screens, receivers and services, and check value builders.
 * Most tests sign up a user or install the app through AppRun, tap views or list rows, and use
 * next to follow each step to the screen it opens, then assert on that screen's views, intents or
 * shadows. tapRow waits for a row's text to appear and then climbs to the view that handles the
 * click. Other tests send broadcasts and read back scheduled alarms or started services, or swap
 * the static database path and restore it in a finally block. AppRun.idleUntil serves both as a
 * bounded wait on a condition and, with a condition that is always false, as a fixed pause.
 */
package gt.outlier.nutritionist;

import static gt.outlier.nutritionist.AppRun.find;
import static gt.outlier.nutritionist.AppRun.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrolio.clientlib.entities.Business;
import com.dalrolio.clientlib.entities.Coordinate;
import com.dalrolio.clientlib.entities.Region;
import com.dalrolio.clientlib.entities.SearchResponse;
import com.dalrolio.clientlib.entities.Span;
import com.dalrolio.clientlib.entities.options.BoundingBoxOptions;
import com.dalrolio.clientlib.entities.options.CoordinateOptions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.Arrays;

import gt.outlier.nutritionist.api.API;
import gt.outlier.nutritionist.api.IGetRequest;
import gt.outlier.nutritionist.db.DataBaseHelper;
import gt.outlier.nutritionist.entity.Push;
import gt.outlier.nutritionist.entity.User;
import gt.outlier.nutritionist.services.CheckInAppProductsReceiver;
import gt.outlier.nutritionist.services.CheckerReceiver;
import gt.outlier.nutritionist.services.CloudMessagingService;
import gt.outlier.nutritionist.services.Session;

@RunWith(RobolectricTestRunner.class)
public class OtherTest {

    /** A tap on a list row: the row showing this text, at the view that takes its clicks. */
    static void tapRow(Activity screen, String text) throws InterruptedException {
        // Rows can be filled in after the activity starts, so this waits, with a limit of 10000,
        // until the text appears in the window's view tree.
        AppRun.idleUntil(() -> find(screen.getWindow().getDecorView(), text) != null, 10000);
        View view = find(screen.getWindow().getDecorView(), text);
        // The failure message appends a description of the screen, so a missing row shows what was
        // on screen instead.
        assertNotNull("no row " + text + " in\n" + AppRun.describe(screen), view);
        // The view holding the text is often a child inside the row, so this climbs parents until
        // it reaches a view with a click listener or a direct child of a RecyclerView, which is
        // the item view the adapter handles.
        while (!view.hasOnClickListeners() && !(view.getParent() instanceof RecyclerView))
            view = (View) view.getParent();
        view.performClick();
    }

    /** J46: the drawer's supplements row lists the product categories; a category, a product and its link follow. */
    @Test
    public void supplements() throws Exception {
        // Each test starts from a fresh sign-up and gets the home screen back.
        HomeActivity home = AppRun.signUp("Ann");
        home.findViewById(R.id.supplementLl).performClick();
        // next is given the current screen and the expected activity class, and yields the screen
        // that the tap opened.
        SupplementsForFatLossActivity supplements = next(home, SupplementsForFatLossActivity.class);
        tapRow(supplements, "Protein");
        ProductListActivity list = next(supplements, ProductListActivity.class);
        tapRow(list, "Casein Protein");
        ProductDetailActivity detail = next(list, ProductDetailActivity.class);
        assertEquals("Casein Protein", ((TextView) detail.findViewById(R.id.productNmeTv)).getText().toString());
        detail.findViewById(R.id.clickLl).performClick();
        ProductLinkActivity link = next(detail, ProductLinkActivity.class);
        // The Robolectric shadow records the last URL the WebView was asked to load, so no page
        // has to be rendered.
        String url = shadowOf((WebView) link.findViewById(R.id.webview)).getLastLoadedUrl();
        // The product link must point at the local test server, with a numeric product id as the
        // last path segment.
        assertTrue(url, url.matches("http://127\\.0\\.0\\.1:18080/products/\\d+"));
    }

    /** J47: Go premium shows no product the store could sell here and the feature list; the role stays. */
    @Test
    public void goPremium() throws Exception {
        HomeActivity home = AppRun.signUp("Ann");
        PurchaseActivity purchase = SettingsTest.openFromDrawer(home, R.id.goPremiumLl, PurchaseActivity.class);
        // The condition is never true, so this only runs pending work for 500, giving the store
        // query time to answer before the list is counted.
        AppRun.idleUntil(() -> false, 500);
        ListView products = purchase.findViewById(R.id.product_list);
        assertEquals(0, products.getCount());
        assertEquals(purchase.getString(R.string.purchase_no_products), ((TextView) purchase.findViewById(R.id.empty_text)).getText().toString());
        RecyclerView features = purchase.findViewById(R.id.review_list);
        // The feature list holds one item for each premium feature title in the resources.
        assertEquals(purchase.getResources().getStringArray(R.array.premium_features_title).length, features.getAdapter().getItemCount());
        // The role stays user because nothing was bought.
        assertEquals("user", Session.getString(purchase, "user_role"));
    }

    /** J49: the drawer's tips row lists the tips; a tip opens the tips page at its bookmark. */
    @Test
    public void tips() throws Exception {
        HomeActivity home = AppRun.signUp("Ann");
        ((DrawerLayout) home.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        // The drawer is opened without animation on the line above, so its rows are already in the
        // view tree when tapRow searches it.
        tapRow(home, home.getString(R.string.head_tips));
        TipsListActivity tips = next(home, TipsListActivity.class);
        ListView list = tips.findViewById(R.id.tips_list);
        // Index 2 here must match the bookmark index 2 read on the next screen.
        shadowOf(list).performItemClick(2);
        TipsWebActivity page = next(tips, TipsWebActivity.class);
        assertEquals(tips.getResources().getStringArray(R.array.main_tips_bookmark)[2], page.getIntent().getStringExtra("bundle_data_package"));
        // Every tip loads the same asset page, and the bookmark extra selects the place within it.
        assertEquals("file:///android_asset/www/tips.html", shadowOf((WebView) page.findViewById(R.id.web_engine)).getLastLoadedUrl());

        // row 0 opens the getting-started list, whose own row 0 opens its first page
        shadowOf(list).performItemClick(0);
        TipsListActivity started = next(tips, TipsListActivity.class);
        shadowOf((ListView) started.findViewById(R.id.tips_list)).performItemClick(0);
        page = next(started, TipsWebActivity.class);
        // Row 0 of the nested list maps to entry 0 of a different bookmark array than the main
        // list uses.
        assertEquals(started.getResources().getStringArray(R.array.how_to_bookmark)[0], page.getIntent().getStringExtra("bundle_data_package"));
    }

    /** J50: a bug report goes to the mail app addressed to support, with the user and the text. */
    @Test
    public void reportBug() throws Exception {
        HomeActivity home = AppRun.signUp("Ann");
        ReportBugActivity report = SettingsTest.openFromDrawer(home, R.id.reportbugLl, ReportBugActivity.class);
        ((EditText) report.findViewById(R.id.bug_text)).setText("The chart is empty");
        report.findViewById(R.id.btn_send).performClick();
        // The shadow hands back the intent the screen started instead of launching a mail app.
        Intent mail = shadowOf(report).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // The data is a bare mailto: with no address, because the recipients travel in
        // EXTRA_EMAIL.
        assertEquals("mailto:", mail.getDataString());
        assertEquals(Arrays.asList(report.getResources().getStringArray(R.array.emails)), Arrays.asList(mail.getStringArrayExtra(Intent.EXTRA_EMAIL)));
        // The subject is the formatted resource string with the user's name filled in.
        assertEquals(report.getString(R.string.txt_bug_subj, "Ann"), mail.getStringExtra(Intent.EXTRA_SUBJECT));
        String body = mail.getStringExtra(Intent.EXTRA_TEXT);
        // The body has to carry the signed-in user's id and end with exactly the text that was
        // typed.
        assertTrue(body, body.contains("User ID : " + User.getSuperUser().get_id()) && body.endsWith("The chart is empty"));
        assertTrue(report.isFinishing());
    }

    /** J51: the drawer's like row opens the app's page in the store. */
    @Test
    public void rateApp() throws Exception {
        HomeActivity home = AppRun.signUp("Ann");
        home.findViewById(R.id.likeLl).performClick();
        Intent store = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store link uses the market scheme with the app's package name as its id.
        assertEquals("market://details?id=gt.outlier.nutritionist", store.getDataString());
    }

    /** J52: after a reboot the food check and the purchase check are scheduled again. */
    @Test
    public void remindersAfterReboot() throws Exception {
        // No user is signed up here, because the reboot receiver has to work on a bare install.
        Context app = AppRun.install();
        // Limiting the broadcast to the app's package delivers it to the app's own boot receiver.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
        AppRun.idleUntil(() -> false, 200);
        ArrayList<String> scheduled = new ArrayList<>();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms())
            scheduled.add(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        assertTrue(scheduled.toString(), scheduled.contains(CheckerReceiver.class.getName()));
        assertTrue(scheduled.toString(), scheduled.contains(CheckInAppProductsReceiver.class.getName()));
    }

    /** J53: a push message makes the app fetch the server's changes and acknowledge the push. */
    @Test
    public void pushMessage() throws Exception {
        HomeActivity home = AppRun.signUp("Ann");
        // The intent has the shape of a cloud messaging delivery, and push_id 7 is the id looked
        // up in the push table later.
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(home.getPackageName())
                .setPackage(home.getPackageName()).putExtra("push_id", "7");
        home.sendBroadcast(push);
        AppRun.idleUntil(() -> false, 200);
        // The receiver only starts CloudMessagingService, so the test takes that intent and runs
        // the service itself below.
        Intent work = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertNotNull(work);
        assertEquals(CloudMessagingService.class.getName(), work.getComponent().getClassName());
        // a fetch refused for an expired session is fetched again when the push comes again
        String token = Session.getString(home, "user_token");
        // A token the server rejects makes the first fetch fail as an expired session.
        Session.setString(home, "user_token", "expired");
        Robolectric.buildIntentService(CloudMessagingService.class, work).create().startCommand(0, 1);
        // After the refused fetch, no push with id 7 should be stored.
        AppRun.idleUntil(() -> Push.model().findById(7) == null, 5000);
        Session.setString(home, "user_token", token);
        // A second start id runs the same intent again, now with the real token restored.
        Robolectric.buildIntentService(CloudMessagingService.class, work).create().startCommand(0, 2);
        // The push must end up stored with DELIVERED status, which shows that it was acknowledged.
        assertTrue(AppRun.idleUntil(() -> Push.model().findById(7) != null && Push.model().findById(7).getStatus() == Push.DELIVERED, 20000));
    }

    /** A database upload whose archive can't be written reports a failure, not success. */
    @Test
    public void databaseUploadWithoutTheDatabaseFails() throws Exception {
        HomeActivity home = AppRun.signUp("Ann");
        // DB_PATH is static and shared, so its value is saved so it can be put back.
        String saved = DataBaseHelper.DB_PATH;
        // A new empty temporary directory holds no database file, so the archive cannot be
        // written.
        DataBaseHelper.DB_PATH = java.nio.file.Files.createTempDirectory("nodb") + "/";
        // The anonymous callback can only write into a final variable, so the result goes into a
        // one-element array.
        String[] answer = new String[1];
        try {
            API.getInstance(home).sendDataBase(0, new IGetRequest() {
                @Override
                public void onSuccess(org.json.JSONObject result) { answer[0] = "sent"; }

                @Override
                public void onError(Integer code, String message) { answer[0] = "failed"; }
            });
            assertTrue(AppRun.idleUntil(() -> answer[0] != null, 10000));
        } finally {
            // Restoring the path in finally keeps later tests on the real database even when the
            // wait fails.
            DataBaseHelper.DB_PATH = saved;
        }
        assertEquals("failed", answer[0]);
    }

    /** J54: a business search answer is built from its parts; the search options encode as the API expects. */
    @Test
    public void businessSearchValues() {
        Coordinate center = Coordinate.builder().latitude(40.7).longitude(-74.0).build();
        Region region = Region.builder().center(center).span(Span.builder().latitudeDelta(0.1).longitudeDelta(0.2).build()).build();
        Business business = Business.builder().id("b1").name("Green Bowl").rating(4.5).build();
        SearchResponse response = SearchResponse.builder().businesses(new ArrayList<>(Arrays.asList(business))).region(region).total(1).build();
        assertEquals("Green Bowl", response.businesses().get(0).name());
        assertEquals(-74.0, response.region().center().longitude(), 0);
        // A business built separately with the same values compares equal, so equality goes by
        // value, not by instance.
        assertEquals(response, SearchResponse.builder().businesses(new ArrayList<>(Arrays.asList(
                Business.builder().id("b1").name("Green Bowl").rating(4.5).build()))).region(region).total(1).build());

        // Fields that are not set become empty slots between the commas, so the altitude lands in
        // the fourth place and the line ends with an empty fifth slot.
        assertEquals("37.7,-122.4,,10.0,", CoordinateOptions.builder().latitude(37.7).longitude(-122.4).altitude(10.0).build().toString());
        // The south-west pair comes first and the north-east pair second, separated by a bar.
        assertEquals("1.0,2.0|3.0,4.0", BoundingBoxOptions.builder().swLatitude(1.0).swLongitude(2.0).neLatitude(3.0).neLongitude(4.0).build().toString());
        try {
            // The name is a required property, so build throws instead of returning a business
            // without one.
            Business.builder().id("b2").build();
            fail("built without a name");
        } catch (IllegalStateException e) {
            // The message names the property that was missing.
            assertEquals("Missing required properties: name", e.getMessage());
        }
    }
}
