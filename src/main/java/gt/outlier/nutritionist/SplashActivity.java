/*
 * Runs the app's entry screen. It shows a one-card intro pager with a dot indicator and a blocking
 * progress dialog, checks that a device id can be read, and then makes sure the camera and storage
 * or media permissions for the running Android version are granted. Once they are, runTheApp
 * prepares folders and the local data models on a worker thread. It then either opens the home
 * screen for a stored user who still exists, or hands control back to the main thread through
 * mActions, which reveals the sign-in actions and may open the liability screen. Permission
 * denials lead to rationale or settings dialogs that loop back into the same check.
 */
package gt.outlier.nutritionist;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import gt.outlier.nutritionist.custom.CardPagerAdapter;
import me.relex.circleindicator.CircleIndicator;
import me.relex.circleindicator.Config;
import gt.outlier.nutritionist.db.DataBaseHelper;
import gt.outlier.nutritionist.db.EntityModel;
import gt.outlier.nutritionist.entity.User;
import gt.outlier.nutritionist.entity.UserRoleLinker;
import gt.outlier.nutritionist.model.CardItem;
import gt.outlier.nutritionist.services.H;
import gt.outlier.nutritionist.services.Session;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class SplashActivity extends Activity {
    /**
     * Passed to the Play services error dialog in checkPlayServices.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9101;
    /**
     * Used by all three request methods, so onRequestPermissionsResult handles every prompt from
     * this screen in a single case.
     */
    private static final int REQUEST_CODE_ASK_PERMISSIONS = 9102;
    private static final int REJECT_CODE_PERMISSIONS = 9103;
    /**
     * Tags the return from the app details settings page, so onActivityResult runs the permission
     * check again.
     */
    private static final int SETTINGS_REQUEST_CODE = 10002;

    private ViewPager mViewPager;
    private CardPagerAdapter mCardAdapter;
    /**
     * Starts true, so the 100-step loop in runTheApp is skipped unless the flag has been cleared.
     * Any message sent to mProgress sets it back to true.
     */
    private boolean mIsProgressActivated = true;
    private String[] mPermissions;
    private View mActionsView;
    private static final int LIABILITY_REQUEST = 9105;

    /**
     * Created while the activity is built on the main thread, so its callback runs on that thread.
     * It is handed to DataBaseHelper as the progress callback and ignores what each message
     * carries.
     */
    private Handler mProgress = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message m) {
            mIsProgressActivated = true;
            return false;
        }
    });

    /**
     * The worker thread in runTheApp posts here when there is no usable session, so the dialog and
     * view changes below happen on the main thread.
     */
    private Handler mActions = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            // Skips the dismiss once the activity is finishing, when its dialog window may already
            // be gone.
            if (SplashActivity.this != null && !SplashActivity.this.isFinishing()) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
            mActionsView.setVisibility(View.VISIBLE);
            // The liability screen opens only while no agreement is recorded in the session. Its
            // answer returns to onActivityResult with LIABILITY_REQUEST.
            if (!Session.getBoolean(SplashActivity.this, Session.IS_LIABILITY_AGREED))
                startActivityForResult(new Intent(SplashActivity.this, HelloLiabilityActivity.class), LIABILITY_REQUEST);
            return false;
        }
    });
    ProgressDialog progressDialog;
    public Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTitle(null);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_activity);
        // runTheApp cancels this dialog, if it is showing, before it starts setup.
        dialog = new Dialog(this);


        mViewPager = findViewById(R.id.viewPager);
        mActionsView = findViewById(R.id.action_bar);
        // Not cancelable, so it stays up until mActions dismisses it, or until runTheApp dismisses
        // it before opening the home screen.
        progressDialog = new ProgressDialog(this, R.style.ProgressD);
        progressDialog.setMessage("please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        mActionsView.setVisibility(View.VISIBLE);

        mCardAdapter = new CardPagerAdapter();
        mCardAdapter.addCardItem(new CardItem(getString(R.string.eat_healthier_feel_n_better_live_longer), getString(R.string.lorem_ipsum_dolor_sit_amet_consectetur_adipiscing_elit_sed_do_eiusmod_tempor)));
        mViewPager.setAdapter(mCardAdapter);
        // Keeps up to three pages on each side of the current one alive. With a single card this
        // has no visible effect.
        mViewPager.setOffscreenPageLimit(3);


        // The sizes are in pixels: the dp value times the screen density, plus a small offset,
        // then truncated. At density 2.0 the width is 30 + 2.3 = 32.3, giving 32; the height is 8
        // + 2.5 = 10.5, giving 10; the margin is 12 + 0.9 = 12.9, giving 12.
        int width = (int) (2.3f + TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics()));
        int height = (int) (2.5f + TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics()));
        int margin = (int) (0.9f + TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics()));

        CircleIndicator customIndicator = (CircleIndicator) findViewById(R.id.customInd);
        Config config = new Config.Builder().width(width).height(height).margin(margin).animator(R.animator.indicator_animator).animatorReverse(R.animator.indicator_animator_reverse).drawable(R.drawable.round_darkpink).build();
        customIndicator.initialize(config);

        customIndicator.setViewPager(mViewPager);


        // Makes US English the process default locale for all later locale-dependent formatting,
        // whatever the device language.
        Locale.setDefault(new Locale("en", "US"));

        String id = H.getUniqueDeviceID();

        // A null or blank device id ends setup here. The incompatibility message is shown, and no
        // permission check or data setup runs.
        if (id != null && id.trim().length() > 0) {

            // Hidden while setup runs. mActions shows it again when the user has to sign in or
            // skip.
            mActionsView.setVisibility(View.INVISIBLE);

            if (checkCameraPermission())
                runTheApp();
            else
                askPermission();
        } else
            NutritionApplication.showDialogMsg(getString(R.string.txt_app_incompatible), "simple", this);

        printFacebookHashKey();
    }


    /**
     * Picks the request method by SDK level, using the same tiers as checkCameraPermission. The
     * returned boolean is dropped because the outcome arrives in onRequestPermissionsResult.
     */
    private void askPermission() {
        if (Build.VERSION.SDK_INT >= 33) {
            checkAndRequestPermissionsForAndroid13();
        } else if (Build.VERSION.SDK_INT >= 30) {
            checkAndRequestPermissionsForAndroid12();
        } else {
            checkAndRequestPermissions();
        }
    }


    /**
     * Returns true only when every permission of the current tier is granted. SDK 33 and up needs
     * camera and media images; SDK 30 to 32 needs camera and external read; older versions need
     * camera plus external read and write.
     */
    private boolean checkCameraPermission() {
        int camera_status = 0;

        if (Build.VERSION.SDK_INT >= 33) {
            int writeStoragePermission1 = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
            int writeStoragePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES);
            if (writeStoragePermission1 != PackageManager.PERMISSION_GRANTED
                    || writeStoragePermission != PackageManager.PERMISSION_GRANTED) {
                return false;
            } else {
                camera_status = 1;
            }
        } else if (Build.VERSION.SDK_INT >= 30) {
            int writeStoragePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
            int writeStoragePermission1 = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
            if (writeStoragePermission1 != PackageManager.PERMISSION_GRANTED
                    || writeStoragePermission != PackageManager.PERMISSION_GRANTED) {
                return false;
            } else {
                camera_status = 1;
            }
        } else {
            int writeStoragePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int readStoragePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
            int writeStoragePermission1 = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);

            if (writeStoragePermission1 != PackageManager.PERMISSION_GRANTED
                    || readStoragePermission != PackageManager.PERMISSION_GRANTED
                    || writeStoragePermission != PackageManager.PERMISSION_GRANTED) {
                return false;
            } else {
                camera_status = 1;
            }
        }
        return camera_status == 1;

    }

    /**
     * Collects only the permissions not yet granted and asks for all of them in one prompt. When
     * the list is empty it returns true without prompting. Callers reach it after
     * checkCameraPermission failed for the same tier, so on that path the list is not empty.
     */
    private boolean checkAndRequestPermissions() {
        int writeStoragePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int readStoragePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        int writeStoragePermission1 = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        List<String> listPermissionsNeeded = new ArrayList<>();
        if (writeStoragePermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (readStoragePermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (writeStoragePermission1 != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.CAMERA);
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQUEST_CODE_ASK_PERMISSIONS);
            return false;
        } else {
            return true;
        }
    }


    /**
     * Same scheme without the write permission, for SDK 30 to 32.
     */
    private boolean checkAndRequestPermissionsForAndroid12() {
        int readStoragePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        int writeStoragePermission1 = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        List<String> listPermissionsNeeded = new ArrayList<>();
        if (readStoragePermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (writeStoragePermission1 != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.CAMERA);
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQUEST_CODE_ASK_PERMISSIONS);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Same scheme for SDK 33 and up, where media image access takes the place of the external
     * storage permissions.
     */
    private boolean checkAndRequestPermissionsForAndroid13() {
        int writeStoragePermission1 = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        int writeStoragePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES);
        List<String> listPermissionsNeeded = new ArrayList<>();
        if (writeStoragePermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_MEDIA_IMAGES);
        }
        if (writeStoragePermission1 != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.CAMERA);
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQUEST_CODE_ASK_PERMISSIONS);
            return false;
        } else {
            return true;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The else belongs to the inner if. For LIABILITY_REQUEST the screen finishes when data is
        // null or "bundle_VALUE" is false. For SETTINGS_REQUEST_CODE permissions are checked again.
        if (requestCode == SETTINGS_REQUEST_CODE) {
            if (checkCameraPermission())
                runTheApp();
            else
                askPermission();
        }
        if (requestCode == LIABILITY_REQUEST)
            if (data != null) {
                if (!H.getBoolean(data, "bundle_VALUE"))
                    finish();
            } else
                finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_ASK_PERMISSIONS:

                // Holds only the denied permissions, keyed by name, and grantsPermission counts
                // them. The index i pairs each result with the permission at the same position.
                Map<String, Integer> perms = new HashMap<String, Integer>();

                int i = 0, grantsPermission = 0;
                for (int grantResult : grantResults) {
                    if (grantResult == PackageManager.PERMISSION_DENIED) {
                        perms.put(permissions[i], grantResult);
                        grantsPermission++;
                    }
                    i++;
                }


                // Zero denials means the prompt was fully granted. An empty grantResults array
                // also gives zero here, so runTheApp starts in that case too.
                if (grantsPermission == 0) {
                    Log.e("Permissions", "All permissions are granted!");
                    runTheApp();
                } else {
                    // Only the first denied permission is handled
                    for (Map.Entry<String, Integer> entry : perms.entrySet()) {
                        // HashMap iteration has no set order, so which denied permission gets the
                        // dialog is not tied to the order of the request.
                        String per = entry.getKey();
                        Integer permissionValue = entry.getValue();

                        // True when the user denied without choosing not to be asked again, so a
                        // yes/no explanation is offered. False here, after a denial, is handled as
                        // a permanent one, which only the settings page can undo.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, per)) {
                            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(SplashActivity.this, R.style.MyDialogStyle);
                            builder.setMessage(getString(R.string.permission_msg));

                            builder.setCancelable(false)
                                    .setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                                        public void onClick(final DialogInterface dialog, final int id) {
                                            // "No" closes the dialog and the splash screen.
                                            dialog.cancel();
                                            finish();
                                        }
                                    })
                                    .setPositiveButton(getString(R.string.yes_grant_permission), new DialogInterface.OnClickListener() {
                                        public void onClick(final DialogInterface dialog, final int id) {
                                            dialog.cancel();
                                            // Checks again before prompting, and a new prompt
                                            // reports back through this same method.
                                            if (checkCameraPermission() == false) {
                                                askPermission();
                                            }
                                        }
                                    });
                            builder.show();
                            // Leaves the for loop, not the switch. The switch ends at the break
                            // after the loop.
                            break;
                        } else {
                            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(SplashActivity.this, R.style.MyDialogStyle);
                            builder.setMessage(getString(R.string.permission_msg_never_checked));
                            // Not cancelable and with only this button, so the only way out of the
                            // dialog is through settings.
                            builder.setCancelable(false)
                                    .setPositiveButton(getString(R.string.go_to_settings), new DialogInterface.OnClickListener() {
                                        public void onClick(final DialogInterface dialog, final int id) {
                                            dialog.cancel();
                                            // give link to settings
                                            openSettings();
                                        }


                                    });
                            builder.show();
                            break;
                        }

                    }
                }
                break;
            case REJECT_CODE_PERMISSIONS:
                // Permissions deny
                break;
            default:
                // Any other request code goes to the default handling.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }


    private void openSettings() {
        // Opens this app's details page in system settings, where the user can grant the
        // permissions by hand.
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);

        intent.setData(Uri.fromParts("package", getPackageName(), null));
        // The result comes back to onActivityResult with SETTINGS_REQUEST_CODE, where permissions
        // are checked again.
        startActivityForResult(intent, SETTINGS_REQUEST_CODE);
    }



    /**
     * Click handler. The skip button opens ProfileActivity with request action 11, and any other
     * view it is attached to opens LoginActivity. The splash is not finished in either case, so it
     * stays in the back stack.
     */
    public void onClick(View v) {

        if (v.getId() == R.id.btn_skip) {
            Intent i = new Intent(this, ProfileActivity.class);
            i.putExtra("bundle_request_action", 11);
            startActivity(i);
            overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
            return;
        }

        startActivity(new Intent(this, LoginActivity.class));
        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
    }


    /**
     * Expects the permissions to be granted already. It is reached from onCreate, from the return
     * from settings, and from a fully granted prompt.
     */
    private void runTheApp() {
        if (dialog.isShowing())
            dialog.cancel();

        // Storage is checked only when the stored user id is 0. If that check fails, a message is
        // shown and setup stops.
        if (Session.getInt(this, "user_id") == 0 && !DataBaseHelper.isMememoryAvailable(this)) {
            NutritionApplication.showDialogMsg(getString(R.string.txt_storage_size), "simple", this);
        } else {
            // Folder creation and model initialisation run on a worker thread, so the main thread
            // stays free. The session check below starts only after both init calls have returned.
            new Thread() {

                @Override
                public void run() {

                    H.createAppFolders(getApplicationContext());

                    Session.setLong(getApplicationContext(), "time", System.currentTimeMillis());

                    // Registers mProgress with the database helper before the models are
                    // initialised.
                    DataBaseHelper.setProgressCallback(mProgress);

                    NutritionApplication.consoleLog("EntityModel.init()");
                    EntityModel.init(getApplicationContext(), true);

                    NutritionApplication.consoleLog("UserRoleLinker.init()");
                    UserRoleLinker.init(getApplicationContext());

                    if (!mIsProgressActivated) {
                        // Sends the values 0 to 99 to mProgress about 5 ms apart, roughly half a
                        // second in all. An interrupted sleep is ignored and the loop goes on.
                        for (int i = 0; i < 100; i++) {
                            Message msg = new Message();
                            Bundle b = new Bundle();
                            b.putInt("value", i);
                            msg.setData(b);

                            mProgress.sendMessage(msg);

                            try {
                                Thread.sleep(5);
                            } catch (InterruptedException e) {
                                // Ignore
                            }
                        }
                    }

                    // A stored token is not enough on its own: the user with the stored
                    // super_user_id must also be found in the User model. For example, a non-empty
                    // token whose findById returns null sets is_t to false, and the flow falls
                    // back to mActions.
                    boolean is_t = !Session.getString(getApplicationContext(), "user_token").isEmpty();

                    if (is_t) {
                        Integer user_id = Session.getInt(getApplicationContext(), "super_user_id");

                        boolean is_v = true;
                        // A null model is handled the same way as a missing user.
                        if (User.model() == null)
                            is_v = false;
                        else
                            is_v = (User.model().findById(user_id) != null) ? true : false;

                        if (!is_v)
                            is_t = false;
                    }

                    if (is_t) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        Intent intent = new Intent(SplashActivity.this, HomeActivity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
                        // Closes the splash so that going back from home does not return here.
                        finish();

                    } else
                        mActions.sendEmptyMessage(0);
                }
            }.start();
        }
    }

    /**
     * Returns true only when Play services report SUCCESS. For a recoverable error it also shows
     * the system dialog with PLAY_SERVICES_RESOLUTION_REQUEST; for any other error it just returns
     * false.
     */
    protected boolean checkPlayServices() {

        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, this, PLAY_SERVICES_RESOLUTION_REQUEST).show();
            }
            return false;
        }
        return true;
    }

    /**
     * Logs a Base64 SHA digest of each signing certificate of the named package under the tag
     * KeyHash. Flag 0 is Base64.DEFAULT, so each value ends with a line break. Lookup or digest
     * failures are swallowed, and nothing is logged for them.
     */
    private void printFacebookHashKey() {
        try {
            PackageInfo info;
            info = getPackageManager().getPackageInfo(
                    "gt.outlier.nutritionist",
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md;
                md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                String something = Base64.encodeToString(md.digest(), 0);
                Log.d("KeyHash:", something);
            }
        } catch (PackageManager.NameNotFoundException e1) {
        } catch (NoSuchAlgorithmException e) {
        }
    }
}
