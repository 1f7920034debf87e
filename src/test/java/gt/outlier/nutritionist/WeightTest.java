/*
 * Drives the weight screen under Robolectric: each test signs up a user through AppRun, opens the
 * weight screen from Home's weight card, then works either its first tab, where a bottom sheet
 * adds or corrects one day's weight, or its second tab, a grid of body measurements with photos.
 * The helpers share one rhythm: after each click that posts work, settle() advances the main
 * looper a second so fragments, dialogs and adapters are in place before the next lookup. Results
 * are checked in the stored entities, in grid rows found by their formatted date, and, for photos,
 * by fetching files back from the local server over HTTP.
 */
package gt.outlier.nutritionist;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ViewAnimator;

import androidx.fragment.app.FragmentActivity;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputLayout;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;

import gt.outlier.nutritionist.entity.Measurement;
import gt.outlier.nutritionist.entity.UserWeight;
import gt.outlier.nutritionist.services.H;
import gt.outlier.nutritionist.services.Session;

@RunWith(RobolectricTestRunner.class)
public class WeightTest {

    /** J33: the sheet records yesterday's weight and corrects today's; tab 1 lists both with a chart. */
    @Test
    public void sheetRecordsAndCorrectsWeightsListedWithChart() throws Exception {
        HomeActivity home = AppRun.signUp("Ann");
        Integer userId = home.getUser(true).get_id();
        WeightActivity screen = openWeight(home);
        // Built from H.calendar() like every row lookup and store query below, so all compared
        // dates come from the same clock.
        Calendar yesterday = H.calendar();
        yesterday.add(Calendar.DATE, -1);

        screen.findViewById(R.id.btn_add_weight).performClick();
        BottomSheetFragment sheet = sheet(screen);
        // The picker is shown as a child fragment of the sheet, so settle() must commit that
        // transaction before it can be found by its tag.
        field(sheet, R.id.weight_date).getEditText().performClick();
        settle();
        DatePickerDialog picker = (DatePickerDialog) sheet.getChildFragmentManager().findFragmentByTag("weighttrackerdialog");
        // Selecting a day only sets the picker's state; notifyOnDateListener passes it to the
        // sheet's listener as confirming the picker would.
        picker.onDayOfMonthSelected(yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH), yesterday.get(Calendar.DAY_OF_MONTH));
        picker.notifyOnDateListener();
        field(sheet, R.id.weight_value).getEditText().setText("178");
        done(sheet);

        // Today's row exists before any entry here: the sheet opened from it shows 180, the weight
        // stored at sign-up.
        View today = row(screen, H.calendar());
        today.findViewById(R.id.weight_item_block).performClick();
        sheet = sheet(screen);
        assertEquals("180", field(sheet, R.id.weight_value).getEditText().getText().toString());
        field(sheet, R.id.weight_value).getEditText().setText("176");
        done(sheet);

        // Two weights, not three: correcting today's row replaced its value instead of adding a
        // second entry for the day.
        assertEquals(2, UserWeight.findByUser(userId).size());
        assertEquals(178f, UserWeight.findByUserDate(userId, yesterday).getWeightInLBS(), 0.01f);
        assertEquals(176f, UserWeight.findByUserDate(userId, H.calendar()).getWeightInLBS(), 0.01f);
        assertEquals("176.00 lbs", AppRun.text(row(screen, H.calendar()), R.id.weight_value));
        assertEquals("178.00 lbs", AppRun.text(row(screen, yesterday), R.id.weight_value));
        // The chart bars run in date order, so yesterday's 178 comes before today's 176.
        assertArrayEquals(new float[]{178, 176}, HomeTest.bars(screen), 0.01f);
    }

    /** J34: tab 2 lists the measurements, flips a card's photos, deletes one, then the checked one. */
    @Test
    public void measurementsListFlipAndDelete() throws Exception {
        HomeActivity home = AppRun.signUp("Ann");
        Integer userId = home.getUser(true).get_id();
        // Both measurements are stored directly before the screen opens, so the grid loads them
        // with its first query: yesterday with neck 40, today with neck 39.
        addMeasurement(home, -1, 40f);
        addMeasurement(home, 0, 39f);
        WeightActivity screen = openWeight(home);
        GridView grid = bodyTab(screen);
        assertEquals(2, grid.getChildCount());

        View first = grid.getChildAt(0);
        assertNotNull(((ImageView) first.findViewById(R.id.body_image_1)).getDrawable());
        // Tapping the photo area flips the ViewAnimator from the first photo (child 0) to the
        // second (child 1) once its animation has run.
        first.findViewById(R.id.user_images).performClick();
        settle();
        assertEquals(1, ((ViewAnimator) first.findViewById(R.id.user_images)).getDisplayedChild());

        first.findViewById(R.id.deleteIv).performClick();
        // Deletion waits for a confirm dialog; its okTv view confirms, after which both the store
        // and the adapter drop to one card.
        ShadowDialog.getLatestDialog().findViewById(R.id.okTv).performClick();
        settle();
        assertEquals(1, Measurement.findByUserId(userId).size());
        assertEquals(1, grid.getAdapter().getCount());

        // Checking a card reveals the delete menu item; choosing it deletes the checked cards,
        // here the only one, and hides the item again once none are left.
        grid.getChildAt(0).findViewById(R.id.body_selector).performClick();
        assertTrue(screen.getDeleteMenuItem().isVisible());
        screen.onOptionsItemSelected(screen.getDeleteMenuItem());
        settle();
        assertEquals(0, Measurement.findByUserId(userId).size());
        assertEquals(0, grid.getAdapter().getCount());
        assertFalse(screen.getDeleteMenuItem().isVisible());
    }

    /** J35: a new measurement with two gallery photos is saved and both photos reach the server. */
    @Test
    public void addMeasurementWithTwoPhotosSavesAndUploads() throws Exception {
        HomeActivity home = AppRun.signUp("Ann");
        Integer userId = home.getUser(true).get_id();
        WeightActivity screen = openWeight(home);
        bodyTab(screen);
        screen.findViewById(R.id.btn_add_measurement).performClick();
        // Robolectric records started activities without launching them, so the edit screen is
        // built from the captured intent.
        WeightMeasurementEditActivity edit = Robolectric.buildActivity(WeightMeasurementEditActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();

        ((TextInputLayout) edit.findViewById(R.id.edit_neck)).getEditText().setText("38");
        ((TextInputLayout) edit.findViewById(R.id.edit_body_fat)).getEditText().setText("18.5");
        // Distinct media ids give two distinct content URIs, which is why the two saved file names
        // can be asserted to differ.
        pickFromGallery(edit, R.id.left_image, 1);
        pickFromGallery(edit, R.id.right_image, 2);
        shadowOf(edit).clickMenuItem(R.id.btn_save);
        assertTrue(edit.isFinishing());

        ArrayList<Measurement> saved = Measurement.findByUserId(userId);
        assertEquals(1, saved.size());
        Measurement m = saved.get(0);
        assertEquals(38f, m.getNeck(), 0.01f);
        assertEquals(18.5f, m.getBodyFat(), 0.01f);
        assertNotEquals(m.getImageurl1(), m.getImageurl2());
        // Uploads are expected under a folder named by the session's super_user_id.
        String folder = "/uploads/" + Session.getInt(edit, "super_user_id") + "/";
        for (String name : new String[]{m.getImageurl1(), m.getImageurl2()}) {
            // Each photo is read as stored locally under H.PHOTOS_PATH and must match the server's
            // copy byte for byte; the upload runs in the background, so the test polls up to 10
            // seconds for the file.
            byte[] local = Files.readAllBytes(new File(H.PHOTOS_PATH + name).toPath());
            assertTrue(AppRun.idleUntil(() -> download(folder + name) != null, 10000));
            assertArrayEquals(local, download(folder + name));
        }
    }

    /** A weight the sheet refuses keeps the sheet open with its error, and saves nothing. */
    @Test
    public void refusedWeightKeepsSheetOpenWithError() throws Exception {
        HomeActivity home = AppRun.signUp("Ann");
        WeightActivity screen = openWeight(home);
        screen.findViewById(R.id.btn_add_weight).performClick();
        BottomSheetFragment sheet = sheet(screen);
        Dialog dialog = sheet.getDialog();
        // An empty value is the input the sheet must refuse.
        field(sheet, R.id.weight_value).getEditText().setText("");
        // The button is clicked here instead of through done(), which asserts that the sheet
        // closes.
        dialog.findViewById(R.id.btn_done).performClick();
        settle();
        assertTrue(dialog.isShowing());
        assertEquals("Please enter your weight", field(sheet, R.id.weight_value).getError().toString());
        // Today's weight is still the 180 lbs from sign-up, so the refused entry wrote nothing.
        assertEquals(180f, UserWeight.findByUserDate(home.getUser(true).get_id(), H.calendar()).getWeightInLBS(), 0.01f);
    }

    /** A sheet open when its screen is recreated comes back with its title and date, and still saves. */
    @Test
    public void sheetSurvivesARecreatedScreen() throws Exception {
        HomeActivity home = AppRun.signUp("Ann");
        // Yesterday's 178 is stored first so that the grid has a row for yesterday to open the
        // sheet from.
        HomeTest.addWeight(home, -1, 178);
        Calendar yesterday = H.calendar();
        yesterday.add(Calendar.DATE, -1);
        home.findViewById(R.id.card_weight).performClick();
        // The controller is kept so recreate() can destroy and rebuild the activity as a
        // configuration change would.
        ActivityController<WeightActivity> controller = Robolectric.buildActivity(WeightActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        settle();
        row(controller.get(), yesterday).findViewById(R.id.weight_item_block).performClick();
        settle();
        // The old sheet belongs to the destroyed activity, so it is looked up again in the new
        // activity's fragment manager.
        controller.recreate();
        BottomSheetFragment sheet = sheet(controller.get());
        // An update title and yesterday's date show that the restored sheet still knows it is
        // correcting an existing row.
        assertEquals(home.getString(R.string.txt_update), ((android.widget.TextView) sheet.getDialog().findViewById(R.id.titleTv)).getText().toString());
        assertEquals(new java.text.SimpleDateFormat("MMM dd, yyyy").format(yesterday.getTime()), field(sheet, R.id.weight_date).getEditText().getText().toString());
        field(sheet, R.id.weight_value).getEditText().setText("177");
        done(sheet);
        assertEquals(177f, UserWeight.findByUserDate(home.getUser(true).get_id(), yesterday).getWeightInLBS(), 0.01f);
    }

    /** A kg user's sheet shows the stored weight in kg, so saving it unchanged keeps it. */
    @Test
    public void kgUserCorrectingWeightSeesAndKeepsKg() throws Exception {
        HomeActivity home = AppRun.signUp("Ann");
        HomeTest.useKg(home);
        WeightActivity screen = openWeight(home);
        row(screen, H.calendar()).findViewById(R.id.weight_item_block).performClick();
        BottomSheetFragment sheet = sheet(screen);
        // 180 lbs × 0.45359237 = 81.6466 kg, shown to two decimals as 81.65.
        assertEquals("81.65", field(sheet, R.id.weight_value).getEditText().getText().toString());
        done(sheet);
        // Saving 81.65 kg back gives 81.65 / 0.45359237 ≈ 180.007 lbs; the wider tolerance absorbs
        // that rounding.
        assertEquals(180f, UserWeight.findByUserDate(home.getUser(true).get_id(), H.calendar()).getWeightInLBS(), 0.05f);
    }

    /** The weight tab's chart shows the five newest weights, oldest first. */
    @Test
    public void weightChartShowsFiveNewestWeights() throws Exception {
        HomeActivity home = AppRun.signUp("Ann");
        float[] lbs = {200, 195, 190, 185, 175};
        // Offsets -6 to -2 store 200 down to 175; with sign-up's 180 for today that makes six
        // weights, so the oldest, 200, drops out and the chart holds 195, 190, 185, 175, 180.
        for (int i = 0; i < lbs.length; i++) HomeTest.addWeight(home, -6 + i, lbs[i]);
        WeightActivity screen = openWeight(home);
        assertArrayEquals(new float[]{195, 190, 185, 175, 180}, HomeTest.bars(screen), 0.01f);
    }

    // ---- helpers

    static void settle() {
        // Moves the main looper's clock on by one second and runs every task posted or delayed
        // within it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
    }

    /** The weight card on Home opens the weight screen. */
    static WeightActivity openWeight(HomeActivity home) {
        home.findViewById(R.id.card_weight).performClick();
        WeightActivity screen = Robolectric.buildActivity(WeightActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        settle();
        return screen;
    }

    static GridView bodyTab(WeightActivity screen) {
        ((TabLayout) screen.findViewById(R.id.tab_activity)).getTabAt(1).select();
        settle();
        return screen.findViewById(R.id.body_list);
    }

    static BottomSheetFragment sheet(FragmentActivity screen) {
        settle();
        // The sheet is shown under the tag "tag"; settling first lets a pending show commit, and
        // the result is null if none is showing.
        return (BottomSheetFragment) screen.getSupportFragmentManager().findFragmentByTag("tag");
    }

    static TextInputLayout field(BottomSheetFragment sheet, int id) {
        // The fields live in the sheet's dialog window, so they are looked up there instead of in
        // the fragment's view.
        return sheet.getDialog().findViewById(id);
    }

    static void done(BottomSheetFragment sheet) {
        Dialog dialog = sheet.getDialog();
        dialog.findViewById(R.id.btn_done).performClick();
        settle();
        // Because closing is asserted, done() only suits inputs the sheet accepts.
        assertFalse(dialog.isShowing());
    }

    /** The weight grid's row for a day. */
    static View row(WeightActivity screen, Calendar day) {
        GridView grid = screen.findViewById(R.id.weight_list);
        // Rows are matched on their date label in the screen's "MMM dd, yyyy" format; only the
        // grid's laid-out children are searched, so a row scrolled out of view is not found.
        String date = new java.text.SimpleDateFormat("MMM dd, yyyy").format(day.getTime());
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (AppRun.text(grid.getChildAt(i), R.id.weight_date).equals(date)) return grid.getChildAt(i);
        }
        throw new AssertionError("no weight row for " + date + "\n" + AppRun.describe(screen));
    }

    static void addMeasurement(Activity screen, int daysFromToday, float neck) {
        Calendar day = H.calendar();
        day.add(Calendar.DATE, daysFromToday);
        Measurement m = new Measurement(screen);
        m.setDate(day);
        m.setNeck(neck);
        // Each photo is saved as a blank 90 × 160 bitmap and the returned name is stored as the
        // measurement's image url.
        m.setImageurl1(H.savePhotoToFile(Bitmap.createBitmap(90, 160, Bitmap.Config.ARGB_8888), null));
        m.setImageurl2(H.savePhotoToFile(Bitmap.createBitmap(90, 160, Bitmap.Config.ARGB_8888), null));
        m.save();
    }

    /** Taps the photo, picks the gallery, and returns a picture as the gallery app would. */
    static void pickFromGallery(WeightMeasurementEditActivity edit, int imageId, int mediaId) throws Exception {
        edit.findViewById(imageId).performClick();
        settle();
        // The image tap opens a chooser whose item 0 leads to the gallery, as the
        // ACTION_GET_CONTENT check below confirms.
        AlertDialog selector = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(selector).clickOnItem(0);
        settle();
        Intent request = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());

        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A blank 1200 × 1600 picture: cutting it to 9:16 keeps 900 × 1600, and scaling to 1000
        // high gives 900 × 1000 / 1600 = 562.5, rounded to 563.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(1200, 1600, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", png);
        Uri picked = Uri.parse("content://media/external/images/media/" + mediaId);
        // The supplier makes a fresh stream each time the app's ContentResolver opens the picked
        // URI.
        shadowOf(edit.getContentResolver()).registerInputStreamSupplier(picked, () -> new ByteArrayInputStream(png.toByteArray()));
        shadowOf(edit).receiveResult(request, Activity.RESULT_OK, new Intent().setData(picked));
        // cut to 9:16 around the centre and scaled to 563 x 1000
        Bitmap shown = ((BitmapDrawable) ((ImageView) edit.findViewById(imageId)).getDrawable()).getBitmap();
        assertEquals(563, shown.getWidth());
        assertEquals(1000, shown.getHeight());
    }

    /** A file the server stand-in holds, or null. */
    static byte[] download(String path) {
        try {
            // AppRun.PORT is the port of the server the app uploads to on this machine.
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + AppRun.PORT + path).openConnection();
            // Any status but 200, such as a missing file while the upload is still running, counts
            // as absent, so callers keep polling.
            if (c.getResponseCode() != 200) return null;
            try (InputStream in = c.getInputStream()) {
                return in.readAllBytes();
            }
        } catch (Exception e) {
            // A failed connection also yields null, leaving the retry decision to the caller.
            return null;
        }
    }
}
