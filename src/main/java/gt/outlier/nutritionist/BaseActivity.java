/*
 * Base activity for the app's drawer screens. onCreate sets up the entity model, wires the
 * side-menu rows and builds a MaterialDrawer account header whose profiles come from the stored
 * users. onResume reloads the active user and the super user from Session, re-registers the
 * view-update receiver and rebuilds the header when the "rebuild_navigator" flag is set. Menu
 * navigation uses the static typeOnBack key, which getSelectTab writes and which every delayed
 * menu handler reads so that the current screen is not started again. Profile switching, sync and
 * logout run inside ProcessDialog, and sync broadcasts an update action that the receiver turns
 * into a header refresh. The class also holds the premium gate, the meal-plan adjustment flow,
 * single-permission requests and the logged-food dialog, all offered to subclasses.
 */
package gt.outlier.nutritionist;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;

import com.annimon.stream.Stream;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.material.snackbar.Snackbar;
import com.mikepenz.materialdrawer.AccountHeader;
import com.mikepenz.materialdrawer.AccountHeaderBuilder;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.DrawerBuilder;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.ProfileDrawerItem;
import com.mikepenz.materialdrawer.model.ProfileSettingDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IProfile;

import gt.outlier.nutritionist.Activity.AppBaseActivity;
import gt.outlier.nutritionist.api.API;
import gt.outlier.nutritionist.api.IGetRequest;
import gt.outlier.nutritionist.db.EntityModel;
import gt.outlier.nutritionist.entity.FoodsForMeal;
import gt.outlier.nutritionist.entity.MealAdjustment;
import gt.outlier.nutritionist.entity.SocialAccount;
import gt.outlier.nutritionist.entity.User;
import gt.outlier.nutritionist.entity.UserRoleLinker;
import gt.outlier.nutritionist.services.ConfirmDialog;
import gt.outlier.nutritionist.services.H;
import gt.outlier.nutritionist.services.LastUpdateReceiver;
import gt.outlier.nutritionist.services.Log;
import gt.outlier.nutritionist.services.LogFoodDialog;
import gt.outlier.nutritionist.services.LoveNutritionistDialog;
import gt.outlier.nutritionist.services.MessageDialog;
import gt.outlier.nutritionist.services.ProcessDialog;
import gt.outlier.nutritionist.services.Session;
import gt.outlier.nutritionist.services.SuggestionDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * Abstract, so each screen extends it. It is its own account-header listener and drawer-item
 * listener, handled in onProfileChanged and onItemClick.
 */
public abstract class BaseActivity extends AppBaseActivity implements AccountHeader.OnAccountHeaderListener, Drawer.OnDrawerItemClickListener {
    /**
     * Identifiers of drawer and header items. onItemClick and onProfileChanged use them as case
     * labels, so the values used together in one switch must differ.
     */
    protected final static int MENU_ADD_PROFILE = 0;
    protected final static int MENU_HOME = 1;
    protected final static int MENU_MEAL_TRACKER = 2;
    protected final static int MENU_MEAL_PLAN = 3;
    protected final static int MENU_MEASUREMENTS = 4;
    protected final static int MENU_RECIPE = 5;
    protected final static int MENU_FOOD = 6;
    protected final static int MENU_SETTINGS = 7;
    protected final static int MENU_LOGOUT = 8;
    protected final static int MENU_PREMIUM_FEATURE = 9;
    protected final static int MENU_CUSTOM_PLANS = 10;
    protected final static int MENU_OVERVIEW = 11;
    protected final static int MENU_REPORT_BUG = 12;
    protected final static int MENU_TIPS = 13;
    protected final static int MENU_RATE_APP = 14;
    protected final static int MENU_RESTAURANTS = 15;
    protected final static int MENU_CATEGORY_FILTER = 16;
    protected final static int MENU_CLICK_PROFILE = 17;

    /**
     * Identifier of the "manage profiles" entry, which getProfiles always puts in the last slot.
     * onProfileChanged opens UserListActivity for it with request code 19.
     */
    protected final static int MENU_MANAGE_PROFILE = -1000000001;

    /**
     * Request code for the Play services error dialog that checkPlayServices shows.
     */
    private final static int PLAY_SERVICES_RESOLUTION_REQUEST = 8101;

    /**
     * Request code passed with every requestPermissions call. onRequestPermissionsResult forwards
     * only this code to the listener.
     */
    private final static int REQUEST_CODE_ASK_PERMISSIONS = 8102;

    /**
     * onRequestPermissionsResult ignores this code instead of passing it to the superclass.
     */
    private final static int REJECT_CODE_PERMISSIONS = 8103;

    /**
     * Set in onCreate from the application context.
     */
    NutritionApplication nutritionApplication;
    /**
     * Cached active user. getUser(false) returns it unchanged once it is set, and getUser(true)
     * reloads it from the "user_id" session value.
     */
    private User mUser;
    /**
     * Cached super user, reloaded from "super_user_id" by getSuperUser.
     */
    private User mSuperUser;
    /**
     * Set by the snackbar's undo button and read when the snackbar is dismissed. stackDelete
     * resets it to false before each snackbar.
     */
    private boolean mIsDeleteUndo;
    /**
     * Listener and permission array of the latest requestPermission call. A newer call replaces
     * both, and onRequestPermissionsResult reports to whichever listener is stored at that moment.
     */
    private IPermissionListener mPermissionListener;
    private String[] mPermissions;
    /**
     * Static lock shared by all instances, so getterAPI calls from different screens issue their
     * getter requests one at a time.
     */
    private static Object mSyncObj = new Object();

    /**
     * Header and drawer are built in onCreate. activateProfile does nothing while mHeader is still
     * null.
     */
    private AccountHeader mHeader = null;
    private Drawer mDrawer = null;

    /**
     * Static, so every screen shares it. It holds the key of the screen last passed to
     * getSelectTab, and the delayed menu handlers, onBackPressed and openPremiumDialog all compare
     * against it.
     */
    public static String typeOnBack = "";

    /**
     * Stays true for 2000 ms after the first back press on the home screen.
     */
    boolean doubleBackToExitPressedOnce = false;

    /**
     * Ids, as strings, of the three profile avatars in the menu. getSuperUser and getProfiles fill
     * them, and the avatar click handlers parse them back to int.
     */
    public String userIdTag = "";
    public String userTagSecondID = "";
    public String userTagThirdID = "";
    /**
     * The last promo code that checkPromocode read from the "promo" session value.
     */
    private String promoCode;
    /**
     * Repeating 10 s countdown, created once by startTimer and cancelled in onPause.
     */
    CountDownTimer cTimer = null;
    /**
     * Posts the repeating runnable of startTimer. onDestroy clears it.
     */
    private final Handler mTimerHandler = new Handler();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before any user lookup in this class, including the ones activateProfile triggers
        // through getProfiles.
        EntityModel.init(getApplicationContext(), false);
        nutritionApplication = (NutritionApplication) getApplicationContext();

        H.createAppFolders(this);

        // The go-premium row is shown only to non-subscribers.
        mGoPremiumLl.setVisibility(UserRoleLinker.isSubscriber() ? View.GONE : View.VISIBLE);

        // The menu rows get their listeners before the header exists. Their handlers only read the
        // header-related fields when clicked.
        onclicksMethods();

        // The profile header (switch, add, manage) and the tips item go below the drawer's rows.
        mHeader = new AccountHeaderBuilder().withActivity(this).withOnAccountHeaderListener(this).build();
        // The slider returned by buildView is attached by hand on the next step, as a full-width
        // child of the logout row's parent.
        mDrawer = new DrawerBuilder().withActivity(this).withDrawerLayout(mDrawerLayout).withAccountHeader(mHeader)
                .addDrawerItems(new PrimaryDrawerItem().withName(R.string.head_tips).withIdentifier(MENU_TIPS))
                .withOnDrawerItemClickListener(this).buildView();
        ((ViewGroup) mLogout.getParent()).addView(mDrawer.getSlider(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Fills the new header with the stored profiles and marks the profile matching "user_id"
        // as active.
        activateProfile();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloads the active user on every resume. When no user is found it falls back to the
        // super user, and that fallback can redirect to the login screen.
        getUser(true);

        NutritionApplication nutApp = ((NutritionApplication) getApplication());

        // After a return from the background, the session "time" value is rewritten from
        // H.calendar() with the hour, minute, second and millisecond fields zeroed. getTime and
        // isToday read this value.
        if (nutApp.wasInBackground) {
            Calendar currentCal = H.calendar();
            currentCal.set(Calendar.HOUR, 00);
            currentCal.set(Calendar.MINUTE, 00);
            currentCal.set(Calendar.SECOND, 00);
            currentCal.set(Calendar.MILLISECOND, 00);
            long currentTime = currentCal.getTimeInMillis();
            Session.setLong(this, "time", currentTime);
        }

        // Stops the transition timer that onPause starts, as the comment there describes.
        nutApp.stopActivityTransitionTimer();

        // Registered here and unregistered in onPause, so only the resumed screen reacts to the
        // update action that sync broadcasts with this same action string.
        registerReceiver(mUpdateViewReceiver, new IntentFilter(H.getPackageName(getApplicationContext()) + ".updateactionviewreceiver"), RECEIVER_NOT_EXPORTED);

        // The flag is set after a profile switch in onProfileChanged. activateProfile rebuilds the
        // header and clears the flag again.
        if (Session.getBoolean(this, "rebuild_navigator") && mHeader != null)
            activateProfile();

        // Runs on every resume. A failed promo check ends in UserRoleLinker.un_subscribe.
        checkPromocode();

        // Refreshes the super user together with the header's name, email and photo. If no super
        // user is stored, this can finish the screen and open login.
        this.getSuperUser();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Must match the registration in onResume, because unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        unregisterReceiver(mUpdateViewReceiver);
        // Affects only the countdown. The Handler loop is described in startTimer.
        cancelTimer();
        // Unless another screen resumes within 2 s, the app counts as gone to the background.
        ((NutritionApplication) getApplication()).startActivityTransitionTimer();
    }

    @Override
    protected void onDestroy() {
        // Removes every pending runnable, which ends the repeating loop that startTimer posts.
        mTimerHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }


    @Override
    public void onBackPressed() {
        // When the drawer is open, the back press only closes it.
        if (mDrawerLayout != null && mDrawerLayout.isDrawerOpen(GravityCompat.START))
            mDrawerLayout.closeDrawer(GravityCompat.START);
        else {
            // Only the home screen handles back here. A first press arms
            // doubleBackToExitPressedOnce and shows a toast, and a second press within 2000 ms
            // finishes the task's activities. On other screens this method takes no further
            // action.
            if (typeOnBack.equals("home")) {
                if (doubleBackToExitPressedOnce) {
                    // finishAffinity finishes this activity and the ones below it in the task that
                    // share its affinity, and only then does the default back handling run.
                    finishAffinity();
                    super.onBackPressed();
                } else {
                    doubleBackToExitPressedOnce = true;

                    Toast.makeText(this, getString(R.string.str_press_back_again), Toast.LENGTH_SHORT).show();
                    // Disarms the flag after 2000 ms, so two presses 3 s apart each show the toast
                    // again.
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            doubleBackToExitPressedOnce = false;
                        }
                    }, 2000);
                }
            }
        }
    }

    /**
     * Starts two repeating 10 s cycles. One is a Handler runnable that checks the session token,
     * and the other is a CountDownTimer that restarts itself from onFinish.
     */
    void startTimer() {

        Handler handler = mTimerHandler;
        final int delay = 10000; //milliseconds

        handler.postDelayed(new Runnable() {
            public void run() {
                // The runnable is reposted before its body runs, so the 10000 ms cycle repeats
                // until onDestroy removes the Handler's callbacks. cancelTimer does not reach
                // this Handler.
                handler.postDelayed(this, delay);

                // The body does its work only while a non-empty "user_token" is stored.
                if (!Session.getString(getApplicationContext(), "user_token").isEmpty()) {
                    Session.getInt(getApplicationContext(), "super_user_id");
                    User.model();
                }
            }
        }, delay);

        // The countdown is created only while cTimer is null, so repeated calls reuse the existing
        // one.
        if (cTimer == null) {
            // Runs 10000 ms in total with 1000 ms ticks. onTick does nothing.
            cTimer = new CountDownTimer(10000, 1000) {

                public void onTick(long millisUntilFinished) {
                }

                public void onFinish() {
                    Log.e("BaseActivity", "called timer");

                    // Restarting from onFinish makes the countdown repeat every 10 s until
                    // cancelTimer cancels it.
                    if (cTimer != null) {
                        cTimer.start();
                    }
                }
            };

            cTimer.start();
        }

    }

    /**
     * Does nothing before startTimer has created a countdown, because cTimer is still null then.
     */
    void cancelTimer() {
        if (cTimer != null)
            cTimer.cancel();
    }

    /**
     * Calls the API getter with argument 0. On success it calls updateServer, which reloads the
     * active user and broadcasts to LastUpdateReceiver, and on error it only logs the message.
     */
    public void getterAPI() {
        // The static lock is held while the request is issued.
        synchronized (mSyncObj) {
            API.getInstance(getApplicationContext()).getter(0, new IGetRequest() {
                @Override
                public void onSuccess(JSONObject response) {
                    Log.e("push object", response.toString());
                    updateServer();
                }

                @Override
                public void onError(Integer statusCode, String message) {
                    Log.e("push object", message);
                }
            });
        }
    }

    /**
     * Shared by the delayed menu handlers, and each one assigns it just before calling
     * startActivity.
     */
    Intent intent;

    /**
     * Wires the side-menu rows. Most rows close the drawer and, 200 ms later, start their screen
     * only if typeOnBack differs from that screen's key. These keys must equal the ones
     * getSelectTab stores; for example, the measurements row checks "weight".
     */
    private void onclicksMethods() {
        // The back arrow only closes the drawer.
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mDrawerLayout != null && mDrawerLayout.isDrawerOpen(GravityCompat.START))
                    mDrawerLayout.closeDrawer(GravityCompat.START);
            }
        });

        mHomeLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mDrawerLayout != null && mDrawerLayout.isDrawerOpen(GravityCompat.START))
                    mDrawerLayout.closeDrawer(GravityCompat.START);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        // typeOnBack is read when the runnable runs, 200 ms after the click, not
                        // at click time.
                        if (!typeOnBack.equals("home")) {
                            intent = new Intent(BaseActivity.this, HomeActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
                        }
                    }
                }, 200);


            }
        });

        mOverviewLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mDrawerLayout != null && mDrawerLayout.isDrawerOpen(GravityCompat.START))
                    mDrawerLayout.closeDrawer(GravityCompat.START);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!typeOnBack.equals("overview")) {
                            intent = new Intent(BaseActivity.this, OverviewActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
                        }

                    }
                }, 200);


            }
        });

        mMealTrackLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mDrawerLayout != null && mDrawerLayout.isDrawerOpen(GravityCompat.START))
                    mDrawerLayout.closeDrawer(GravityCompat.START);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!typeOnBack.equals("MealTracker")) {
                            intent = new Intent(BaseActivity.this, MealTrackerActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
                        }

                    }
                }, 200);


            }
        });

        mMealPlan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mDrawerLayout != null && mDrawerLayout.isDrawerOpen(GravityCompat.START))
                    mDrawerLayout.closeDrawer(GravityCompat.START);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!typeOnBack.equals("MealPlan")) {
                            intent = new Intent(BaseActivity.this, MealPlanActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
                        }

                    }
                }, 200);


            }
        });

        mMeasure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mDrawerLayout != null && mDrawerLayout.isDrawerOpen(GravityCompat.START))
                    mDrawerLayout.closeDrawer(GravityCompat.START);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!typeOnBack.equals("weight")) {
                            intent = new Intent(BaseActivity.this, WeightActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
                        }

                    }
                }, 200);


            }
        });

        mFoodItemsLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mDrawerLayout != null && mDrawerLayout.isDrawerOpen(GravityCompat.START))
                    mDrawerLayout.closeDrawer(GravityCompat.START);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!typeOnBack.equals("foodItems")) {
                            intent = new Intent(BaseActivity.this, FoodActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
                        }

                    }
                }, 200);


            }
        });

        mSearchCategoryLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mDrawerLayout != null && mDrawerLayout.isDrawerOpen(GravityCompat.START))
                    mDrawerLayout.closeDrawer(GravityCompat.START);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!typeOnBack.equals("category")) {
                            intent = new Intent(BaseActivity.this, CategoryActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
                        }

                    }
                }, 200);


            }
        });

        // Unlike the other rows, supplements opens at once, without closing the drawer or checking
        // typeOnBack.
        mSupplementsLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                intent = new Intent(BaseActivity.this, SupplementsForFatLossActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
            }
        });

        mRecipeLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mDrawerLayout != null && mDrawerLayout.isDrawerOpen(GravityCompat.START))
                    mDrawerLayout.closeDrawer(GravityCompat.START);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!typeOnBack.equals("recipe")) {
                            intent = new Intent(BaseActivity.this, RecipeActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
                        }

                    }
                }, 200);


            }
        });

        mImportPlanLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mDrawerLayout != null && mDrawerLayout.isDrawerOpen(GravityCompat.START))
                    mDrawerLayout.closeDrawer(GravityCompat.START);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!typeOnBack.equals("importPlan")) {
                            intent = new Intent(BaseActivity.this, CustomPlanActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
                        }

                    }
                }, 200);


            }
        });

        // Restaurants skip the 200 ms delay, and openRestaurants applies the subscription check
        // itself.
        mFindLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mDrawerLayout != null && mDrawerLayout.isDrawerOpen(GravityCompat.START))
                    mDrawerLayout.closeDrawer(GravityCompat.START);

                openRestaurants();
            }
        });

        mReportLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mDrawerLayout != null && mDrawerLayout.isDrawerOpen(GravityCompat.START))
                    mDrawerLayout.closeDrawer(GravityCompat.START);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!typeOnBack.equals("reportbug")) {
                            intent = new Intent(BaseActivity.this, ReportBugActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
                        }

                    }
                }, 200);


            }
        });

        mSettingsLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mDrawerLayout != null && mDrawerLayout.isDrawerOpen(GravityCompat.START))
                    mDrawerLayout.closeDrawer(GravityCompat.START);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!typeOnBack.equals("settings")) {
                            intent = new Intent(BaseActivity.this, SettingsActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
                        }

                    }
                }, 200);


            }
        });

        mLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mDrawerLayout != null && mDrawerLayout.isDrawerOpen(GravityCompat.START))
                    mDrawerLayout.closeDrawer(GravityCompat.START);

                // Opens this package's page in the store app. If no activity handles the market
                // scheme, the resulting ActivityNotFoundException leads to the store's web page
                // instead.
                Uri uri = Uri.parse("market://details?id=" + H.getPackageName(BaseActivity.this));
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // NO_HISTORY keeps the store screen out of the history once the user leaves it.
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + H.getPackageName(BaseActivity.this))));
                }

            }
        });


        mLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mDrawerLayout != null && mDrawerLayout.isDrawerOpen(GravityCompat.START))
                    mDrawerLayout.closeDrawer(GravityCompat.START);

                // logout asks for confirmation before anything is synced or cleared.
                logout();
            }
        });

        mGoPremiumLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mDrawerLayout != null && mDrawerLayout.isDrawerOpen(GravityCompat.START))
                    mDrawerLayout.closeDrawer(GravityCompat.START);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!typeOnBack.equals("purchase")) {
                            intent = new Intent(BaseActivity.this, PurchaseActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
                        }

                    }
                }, 200);


            }
        });

        // Opens the super user's profile with request action 19. userIdTag holds a number only
        // after getSuperUser has found a stored super user, and Integer.parseInt throws
        // NumberFormatException on the initial empty string.
        mUserProfileLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(BaseActivity.this, ProfileActivity.class);
                intent.putExtra("bundle_item_id", Integer.parseInt(userIdTag));
                intent.putExtra("bundle_request_action", 19);
                startActivity(intent);
                overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
            }
        });

        mProfileSecondIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The second and third avatars open a profile only after getProfiles has stored an
                // id for them.
                if (userTagSecondID != null && !userTagSecondID.equals("")) {

                    Intent intent = new Intent(BaseActivity.this, ProfileActivity.class);
                    intent.putExtra("bundle_item_id", Integer.parseInt(userTagSecondID));
                    intent.putExtra("bundle_request_action", 19);
                    startActivity(intent);
                    overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
                }
            }
        });

        mProfileThirdIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (userTagThirdID != null && !userTagThirdID.equals("")) {
                    Intent intent = new Intent(BaseActivity.this, ProfileActivity.class);
                    intent.putExtra("bundle_item_id", Integer.parseInt(userTagThirdID));
                    intent.putExtra("bundle_request_action", 19);
                    startActivity(intent);
                    overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
                }
            }
        });


    }

    /**
     * Highlights one menu label and records the matching key in typeOnBack. The stored key is not
     * always the argument: "mealTracker" stores "MealTracker", "mealPlan" stores "MealPlan",
     * "measurements" stores "weight", "searchCategory" stores "category", "reportBug" stores
     * "reportbug" and "goPremium" stores "purchase". An unknown type changes neither the colours
     * nor typeOnBack.
     */
    public void getSelectTab(String type) {
        if (type.equals("home")) {
            // Each branch paints its own label #36C8F3 and the other eleven labels #30393D.
            mHomeTv.setTextColor(Color.parseColor("#36C8F3"));
            mOverviewTv.setTextColor(Color.parseColor("#30393D"));
            mMealTrackerTv.setTextColor(Color.parseColor("#30393D"));
            mMealPlanTv.setTextColor(Color.parseColor("#30393D"));
            mMeasurementsTv.setTextColor(Color.parseColor("#30393D"));
            mFoodItemsTv.setTextColor(Color.parseColor("#30393D"));
            mSearchCategoryTv.setTextColor(Color.parseColor("#30393D"));
            mRecipeTv.setTextColor(Color.parseColor("#30393D"));
            mImportPlanTv.setTextColor(Color.parseColor("#30393D"));
            mReportBugTv.setTextColor(Color.parseColor("#30393D"));
            mSettingTv.setTextColor(Color.parseColor("#30393D"));
            mGoPremiumTv.setTextColor(Color.parseColor("#30393D"));
            typeOnBack = "home";
        } else if (type.equals("overview")) {
            mHomeTv.setTextColor(Color.parseColor("#30393D"));
            mOverviewTv.setTextColor(Color.parseColor("#36C8F3"));
            mMealTrackerTv.setTextColor(Color.parseColor("#30393D"));
            mMealPlanTv.setTextColor(Color.parseColor("#30393D"));
            mMeasurementsTv.setTextColor(Color.parseColor("#30393D"));
            mFoodItemsTv.setTextColor(Color.parseColor("#30393D"));
            mSearchCategoryTv.setTextColor(Color.parseColor("#30393D"));
            mRecipeTv.setTextColor(Color.parseColor("#30393D"));
            mImportPlanTv.setTextColor(Color.parseColor("#30393D"));
            mReportBugTv.setTextColor(Color.parseColor("#30393D"));
            mSettingTv.setTextColor(Color.parseColor("#30393D"));
            mGoPremiumTv.setTextColor(Color.parseColor("#30393D"));
            typeOnBack = "overview";
        } else if (type.equals("mealTracker")) {
            mHomeTv.setTextColor(Color.parseColor("#30393D"));
            mOverviewTv.setTextColor(Color.parseColor("#30393D"));
            mMealTrackerTv.setTextColor(Color.parseColor("#36C8F3"));
            mMealPlanTv.setTextColor(Color.parseColor("#30393D"));
            mMeasurementsTv.setTextColor(Color.parseColor("#30393D"));
            mFoodItemsTv.setTextColor(Color.parseColor("#30393D"));
            mSearchCategoryTv.setTextColor(Color.parseColor("#30393D"));
            mRecipeTv.setTextColor(Color.parseColor("#30393D"));
            mImportPlanTv.setTextColor(Color.parseColor("#30393D"));
            mReportBugTv.setTextColor(Color.parseColor("#30393D"));
            mSettingTv.setTextColor(Color.parseColor("#30393D"));
            mGoPremiumTv.setTextColor(Color.parseColor("#30393D"));
            typeOnBack = "MealTracker";
        } else if (type.equals("mealPlan")) {
            mHomeTv.setTextColor(Color.parseColor("#30393D"));
            mOverviewTv.setTextColor(Color.parseColor("#30393D"));
            mMealTrackerTv.setTextColor(Color.parseColor("#30393D"));
            mMealPlanTv.setTextColor(Color.parseColor("#36C8F3"));
            mMeasurementsTv.setTextColor(Color.parseColor("#30393D"));
            mFoodItemsTv.setTextColor(Color.parseColor("#30393D"));
            mSearchCategoryTv.setTextColor(Color.parseColor("#30393D"));
            mRecipeTv.setTextColor(Color.parseColor("#30393D"));
            mImportPlanTv.setTextColor(Color.parseColor("#30393D"));
            mReportBugTv.setTextColor(Color.parseColor("#30393D"));
            mSettingTv.setTextColor(Color.parseColor("#30393D"));
            mGoPremiumTv.setTextColor(Color.parseColor("#30393D"));
            typeOnBack = "MealPlan";
        } else if (type.equals("measurements")) {
            mHomeTv.setTextColor(Color.parseColor("#30393D"));
            mOverviewTv.setTextColor(Color.parseColor("#30393D"));
            mMealTrackerTv.setTextColor(Color.parseColor("#30393D"));
            mMealPlanTv.setTextColor(Color.parseColor("#30393D"));
            mMeasurementsTv.setTextColor(Color.parseColor("#36C8F3"));
            mFoodItemsTv.setTextColor(Color.parseColor("#30393D"));
            mSearchCategoryTv.setTextColor(Color.parseColor("#30393D"));
            mRecipeTv.setTextColor(Color.parseColor("#30393D"));
            mImportPlanTv.setTextColor(Color.parseColor("#30393D"));
            mReportBugTv.setTextColor(Color.parseColor("#30393D"));
            mSettingTv.setTextColor(Color.parseColor("#30393D"));
            mGoPremiumTv.setTextColor(Color.parseColor("#30393D"));
            // Stored as "weight", the key that the measurements row and the drawer handlers
            // compare against.
            typeOnBack = "weight";
        } else if (type.equals("foodItems")) {
            mHomeTv.setTextColor(Color.parseColor("#30393D"));
            mOverviewTv.setTextColor(Color.parseColor("#30393D"));
            mMealTrackerTv.setTextColor(Color.parseColor("#30393D"));
            mMealPlanTv.setTextColor(Color.parseColor("#30393D"));
            mMeasurementsTv.setTextColor(Color.parseColor("#30393D"));
            mFoodItemsTv.setTextColor(Color.parseColor("#36C8F3"));
            mSearchCategoryTv.setTextColor(Color.parseColor("#30393D"));
            mRecipeTv.setTextColor(Color.parseColor("#30393D"));
            mImportPlanTv.setTextColor(Color.parseColor("#30393D"));
            mReportBugTv.setTextColor(Color.parseColor("#30393D"));
            mSettingTv.setTextColor(Color.parseColor("#30393D"));
            mGoPremiumTv.setTextColor(Color.parseColor("#30393D"));
            typeOnBack = "foodItems";
        } else if (type.equals("searchCategory")) {
            mHomeTv.setTextColor(Color.parseColor("#30393D"));
            mOverviewTv.setTextColor(Color.parseColor("#30393D"));
            mMealTrackerTv.setTextColor(Color.parseColor("#30393D"));
            mMealPlanTv.setTextColor(Color.parseColor("#30393D"));
            mMeasurementsTv.setTextColor(Color.parseColor("#30393D"));
            mFoodItemsTv.setTextColor(Color.parseColor("#30393D"));
            mSearchCategoryTv.setTextColor(Color.parseColor("#36C8F3"));
            mRecipeTv.setTextColor(Color.parseColor("#30393D"));
            mImportPlanTv.setTextColor(Color.parseColor("#30393D"));
            mReportBugTv.setTextColor(Color.parseColor("#30393D"));
            mSettingTv.setTextColor(Color.parseColor("#30393D"));
            mGoPremiumTv.setTextColor(Color.parseColor("#30393D"));
            typeOnBack = "category";
        } else if (type.equals("recipe")) {
            mHomeTv.setTextColor(Color.parseColor("#30393D"));
            mOverviewTv.setTextColor(Color.parseColor("#30393D"));
            mMealTrackerTv.setTextColor(Color.parseColor("#30393D"));
            mMealPlanTv.setTextColor(Color.parseColor("#30393D"));
            mMeasurementsTv.setTextColor(Color.parseColor("#30393D"));
            mFoodItemsTv.setTextColor(Color.parseColor("#30393D"));
            mSearchCategoryTv.setTextColor(Color.parseColor("#30393D"));
            mRecipeTv.setTextColor(Color.parseColor("#36C8F3"));
            mImportPlanTv.setTextColor(Color.parseColor("#30393D"));
            mReportBugTv.setTextColor(Color.parseColor("#30393D"));
            mSettingTv.setTextColor(Color.parseColor("#30393D"));
            mGoPremiumTv.setTextColor(Color.parseColor("#30393D"));
            typeOnBack = "recipe";
        } else if (type.equals("importPlan")) {
            mHomeTv.setTextColor(Color.parseColor("#30393D"));
            mOverviewTv.setTextColor(Color.parseColor("#30393D"));
            mMealTrackerTv.setTextColor(Color.parseColor("#30393D"));
            mMealPlanTv.setTextColor(Color.parseColor("#30393D"));
            mMeasurementsTv.setTextColor(Color.parseColor("#30393D"));
            mFoodItemsTv.setTextColor(Color.parseColor("#30393D"));
            mSearchCategoryTv.setTextColor(Color.parseColor("#30393D"));
            mRecipeTv.setTextColor(Color.parseColor("#30393D"));
            mImportPlanTv.setTextColor(Color.parseColor("#36C8F3"));
            mReportBugTv.setTextColor(Color.parseColor("#30393D"));
            mSettingTv.setTextColor(Color.parseColor("#30393D"));
            mGoPremiumTv.setTextColor(Color.parseColor("#30393D"));
            typeOnBack = "importPlan";
        } else if (type.equals("reportBug")) {
            mHomeTv.setTextColor(Color.parseColor("#30393D"));
            mOverviewTv.setTextColor(Color.parseColor("#30393D"));
            mMealTrackerTv.setTextColor(Color.parseColor("#30393D"));
            mMealPlanTv.setTextColor(Color.parseColor("#30393D"));
            mMeasurementsTv.setTextColor(Color.parseColor("#30393D"));
            mFoodItemsTv.setTextColor(Color.parseColor("#30393D"));
            mSearchCategoryTv.setTextColor(Color.parseColor("#30393D"));
            mRecipeTv.setTextColor(Color.parseColor("#30393D"));
            mImportPlanTv.setTextColor(Color.parseColor("#30393D"));
            mReportBugTv.setTextColor(Color.parseColor("#36C8F3"));
            mSettingTv.setTextColor(Color.parseColor("#30393D"));
            mGoPremiumTv.setTextColor(Color.parseColor("#30393D"));
            typeOnBack = "reportbug";
        } else if (type.equals("settings")) {
            mHomeTv.setTextColor(Color.parseColor("#30393D"));
            mOverviewTv.setTextColor(Color.parseColor("#30393D"));
            mMealTrackerTv.setTextColor(Color.parseColor("#30393D"));
            mMealPlanTv.setTextColor(Color.parseColor("#30393D"));
            mMeasurementsTv.setTextColor(Color.parseColor("#30393D"));
            mFoodItemsTv.setTextColor(Color.parseColor("#30393D"));
            mSearchCategoryTv.setTextColor(Color.parseColor("#30393D"));
            mRecipeTv.setTextColor(Color.parseColor("#30393D"));
            mImportPlanTv.setTextColor(Color.parseColor("#30393D"));
            mReportBugTv.setTextColor(Color.parseColor("#30393D"));
            mSettingTv.setTextColor(Color.parseColor("#36C8F3"));
            mGoPremiumTv.setTextColor(Color.parseColor("#30393D"));
            typeOnBack = "settings";
        } else if (type.equals("goPremium")) {
            mHomeTv.setTextColor(Color.parseColor("#30393D"));
            mOverviewTv.setTextColor(Color.parseColor("#30393D"));
            mMealTrackerTv.setTextColor(Color.parseColor("#30393D"));
            mMealPlanTv.setTextColor(Color.parseColor("#30393D"));
            mMeasurementsTv.setTextColor(Color.parseColor("#30393D"));
            mFoodItemsTv.setTextColor(Color.parseColor("#30393D"));
            mSearchCategoryTv.setTextColor(Color.parseColor("#30393D"));
            mRecipeTv.setTextColor(Color.parseColor("#30393D"));
            mImportPlanTv.setTextColor(Color.parseColor("#30393D"));
            mReportBugTv.setTextColor(Color.parseColor("#30393D"));
            mSettingTv.setTextColor(Color.parseColor("#30393D"));
            mGoPremiumTv.setTextColor(Color.parseColor("#36C8F3"));
            typeOnBack = "purchase";
        }
    }

    /**
     * Returns the cached active user and loads it only when nothing is cached yet.
     */
    protected User getCurrentUser() {
        return getUser(false);
    }

    /**
     * Loads the active user from the "user_id" session value when nothing is cached or a refresh
     * is requested. For example, with "user_id" 0 no lookup runs, the super user is taken instead
     * and its id is written back to "user_id", so the next call finds that user directly.
     */
    public User getUser(boolean hasRefresh) {
        if (mUser == null || hasRefresh) {
            Integer id = Session.getInt(this, "user_id");
            // When User.model() is null the lookup is skipped, and the fallback below applies.
            if (id != 0 && User.model() != null) {
                mUser = User.model().findById(id);
            }
            // getSuperUser() always refreshes, and when no super user exists it can clear every
            // stored user and open the login screen.
            if (mUser == null) {
                mUser = getSuperUser();
                if (mUser != null)
                    Session.setInt(this, "user_id", mUser.get_id());
            }
        }
        return mUser;
    }

    /**
     * Unlike getCurrentUser(), the no-argument form always refreshes, and every refresh also rewrites the
     * drawer header.
     */
    protected User getSuperUser() {
        return getSuperUser(true);
    }

    /**
     * Reloads from "super_user_id" when nothing is cached or a refresh is requested. Each reload
     * also reruns getProfiles for its avatar side effects, and the profile array it returns is not
     * used here.
     */
    public User getSuperUser(boolean hasRefresh) {
        if (mSuperUser == null || hasRefresh) {
            Integer id = Session.getInt(this, "super_user_id");
            if (id != 0 && User.model() != null) {
                // Any exception in the lookup or the header update is printed and swallowed, so
                // mSuperUser keeps whatever findById returned.
                try {
                    mSuperUser = User.model().findById(id);

                    // Sets the id that the main avatar's click handler parses.
                    userIdTag = String.valueOf(id);

                    // The header texts come from User.getSuperUser(), a separate lookup from the
                    // findById result above.
                    mUsernameTv.setText(User.getSuperUser().getName());
                    mEmailTv.setText(User.getSuperUser().getEmail());
                    User.getSuperUser().getUserImage(new User.IUserPhoto() {
                        @Override
                        public void setPhoto(Bitmap bitmap) {
                            mUserIv.setImageBitmap(bitmap);
                        }
                    });
                    getProfiles();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // With no super user, every stored user is cleared and the task is replaced by the
            // login screen. LoginActivity and ProfileActivity are exempt, and there the method
            // just returns null.
            if (mSuperUser == null) {
                Log.e("BaseActivity.getSuperUser() : " + getString(R.string.error_user_identification));
                if (!(this instanceof LoginActivity) && !(this instanceof ProfileActivity)) {
                    // User.find() supplies the stored users, and clear(true) runs on each of them.
                    ArrayList<User> users = User.find();
                    for (int i = 0, size = users.size(); i < size; i++)
                        users.get(i).clear(true);
                    // CLEAR_TASK together with NEW_TASK removes the task's existing activities, so
                    // back cannot return to this screen.
                    startActivity(new Intent(this, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                    finish();
                }
            }
        }
        return mSuperUser;
    }

    /**
     * Called only when the promo check fails, and it passes the application context to
     * un_subscribe.
     */
    private void updateUserRoleifNeeded() {
        UserRoleLinker.un_subscribe(getApplicationContext());
    }

    /**
     * Rechecks the stored promo code with the server. A null or empty code sends no request,
     * success changes nothing, and any error leads to updateUserRoleifNeeded.
     */
    private void checkPromocode() {
        promoCode = Session.getString(getApplicationContext(), "promo");
        if (promoCode != null && !promoCode.isEmpty())
            API.getInstance(getApplicationContext()).checkPromocode(promoCode, new IGetRequest() {
                @Override
                public void onSuccess(JSONObject response) {

                }

                @Override
                public void onError(Integer statusCode, String message) {
                    updateUserRoleifNeeded();
                }
            });
    }

    /**
     * Callbacks for stackDelete. Exactly one of them runs when the snackbar is dismissed.
     */
    public static interface IDeleteAction {
        public void undo();

        public void agree();
    }

    /**
     * Shows a long snackbar with an undo action and defers the decision to its dismissal. If undo
     * was pressed, action.undo() runs; any other dismissal, such as a timeout, swipe or
     * replacement, calls action.agree(). This method deletes nothing itself.
     */
    public void stackDelete(View view, String message, final IDeleteAction action) {
        // Reset on every call, so each snackbar starts out on the agree path.
        mIsDeleteUndo = false;
        Snackbar snackbar = Snackbar.make(view, message, Snackbar.LENGTH_LONG)
                .setAction(R.string.btn_undo, view1 -> mIsDeleteUndo = true);
        snackbar.setCallback(new Snackbar.Callback() {
            @Override
            public void onDismissed(Snackbar snackbar, int event) {
                super.onDismissed(snackbar, event);
                // The undo button only sets mIsDeleteUndo, which picks the branch.
                if (mIsDeleteUndo) {
                    action.undo();
                } else {
                    action.agree();
                }
            }

            @Override
            public void onShown(Snackbar snackbar) {
                super.onShown(snackbar);
            }
        });
        ((TextView) snackbar.getView().findViewById(R.id.snackbar_text)).setTextColor(Color.WHITE);
        // The text colour is set to white before the snackbar is shown.
        snackbar.show();
    }

    /**
     * Sends an explicit broadcast to LastUpdateReceiver from doInBackground, off the main thread.
     */
    private class UpdateTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            Intent intent = new Intent();
            H.getPackageName(getApplicationContext());
            intent.setClass(BaseActivity.this, LastUpdateReceiver.class);
            sendBroadcast(intent);
            return null;
        }
    }

    /**
     * Reloads the active user first and then starts UpdateTask. getterAPI calls this after a
     * successful request.
     */
    protected void updateServer() {
        getUser(true);
        new UpdateTask().execute();
    }

    /**
     * Returns the day stored in the session "time" value, which onResume sets after a return from
     * the background. With no positive stored value, the calendar from H.calendar() is returned
     * unchanged.
     */
    public Calendar getTime() {
        Calendar currentCal = H.calendar();
        Long currentTime = Session.getLong(this, "time");
        if (currentTime > 0)
            currentCal.setTimeInMillis(currentTime);
        return currentCal;
    }

    /**
     * True when getTime() and H.calendar() share the same year, month and day of month. The time
     * of day is ignored, so 00:00 and 23:59 on the same date match.
     */
    public boolean isToday() {
        Calendar currentCal = getTime();
        Calendar todayCal = H.calendar();
        return (todayCal.get(Calendar.YEAR) == currentCal.get(Calendar.YEAR)
                && todayCal.get(Calendar.MONTH) == currentCal.get(Calendar.MONTH)
                && todayCal.get(Calendar.DAY_OF_MONTH) == currentCal.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Returns true only when Play services report SUCCESS. A user-recoverable error shows the Play
     * services error dialog with request code 8101, and any other error shows a message whose
     * button finishes this screen. Both failure paths return false at once, without waiting for
     * the dialog.
     */
    protected boolean checkPlayServices() {
        boolean result = true;
        int resultCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, this,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                new MessageDialog()
                        .setOptions("This device is not supported.", view -> {
                            finish();
                        })
                        .show(this, getSupportFragmentManager());
            }
            result = false;
        }
        return result;
    }

    /**
     * Hook that the update receiver runs before activateProfile. The base version refreshes the
     * super user and the header fields.
     */
    protected void updateActivityView() {
        this.getSuperUser();
    }

    /**
     * When the action that sync broadcasts arrives, it refreshes the header data and then rebuilds
     * the profile list.
     */
    private BroadcastReceiver mUpdateViewReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateActivityView();
            activateProfile();
        }
    };

    /**
     * Error text of the last setter call. The ProcessDialog in sync shows it from onStop when it
     * is not null.
     */
    private String mSyncError;

    /**
     * Pushes local data with the API setter and then broadcasts the update action. With now set to
     * true the work runs on the calling thread, as in the profile-switch and logout
     * ProcessDialogs; otherwise it runs inside a new ProcessDialog.
     */
    protected void sync(boolean now) {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                API.getInstance(getApplicationContext()).setter(new IGetRequest() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        mSyncError = null;

                    }

                    @Override
                    public void onError(Integer statusCode, String message) {
                        mSyncError = message;
                        Log.e(mSyncError);
                    }
                });
                // The broadcast is sent right after setter is called, not from its callbacks, so
                // it goes out on success and error alike.
                Intent intent = new Intent();
                intent.setAction(H.getPackageName(getApplicationContext()) + ".updateactionviewreceiver");
                sendBroadcast(intent);
            }
        };
        if (now)
            r.run();
        else {
            new ProcessDialog()
                    .setOptions(getString(R.string.txt_processing), new ProcessDialog.IProcessing() {
                        @Override
                        public void onRun() {
                            r.run();
                        }

                        @Override
                        public void onStop() {
                            // An error is shown only if mSyncError was set by the time the dialog
                            // stops. A successful callback resets it to null.
                            if (mSyncError != null) {
                                new MessageDialog()
                                        .setMessage(mSyncError)
                                        .show(BaseActivity.this, getSupportFragmentManager());
                            }
                        }
                    })
                    .show(this, getSupportFragmentManager());
        }
    }

    /**
     * Builds the header's profile array and, as a side effect, sets the visibility, photos and id
     * tags of the second and third avatars. Two users give an array of 4 (two profiles, "add
     * profile" and "manage profiles"), three users give 4 (three profiles and "manage profiles"),
     * and five users give 6.
     */
    private IProfile[] getProfiles() {

        ArrayList<User> users = User.find();
        final int userSize = users.size();

        // After the users come "add profile" (only while fewer than 3 users exist) and "manage
        // profiles".
        int arraySize = (userSize >= 3) ? 1 : 2;

        IProfile[] profileList = new IProfile[userSize + arraySize];

        for (int i = 0; i < userSize; i++) {
            User user = users.get(i);

            // The profile's identifier is the user id, which onProfileChanged looks up in its
            // default branch. The tag holds the same id as a string.
            final IProfile profile = new ProfileDrawerItem()
                    .withName(user.getName())
                    .withNameShown(true)
                    .withTag(String.valueOf(user.get_id()))
                    .withIdentifier(user.get_id());

            // A blank or null email leaves the profile without an email line.
            if (user.getEmail() != null && user.getEmail().trim().length() > 0) {
                profile.withEmail(user.getEmail());
            }

            // This block depends only on the list size, not on i, so every iteration sets the same
            // state. With more than three users it changes nothing.
            if (users.size() > 0) {
                if (users.size() == 1) {
                    mProfileSecondIv.setVisibility(View.GONE);
                    mProfileThirdIv.setVisibility(View.GONE);
                } else if (users.size() == 2) {
                    mProfileSecondIv.setVisibility(View.VISIBLE);
                    mProfileThirdIv.setVisibility(View.GONE);

                    userTagSecondID = String.valueOf(users.get(1).get_id());
                    users.get(1).getUserImage(new User.IUserPhoto() {
                        @Override
                        public void setPhoto(Bitmap bitmap) {
                            mProfileSecondIv.setImageBitmap(bitmap);
                        }
                    });

                } else if (users.size() == 3) {
                    mProfileSecondIv.setVisibility(View.VISIBLE);
                    mProfileThirdIv.setVisibility(View.VISIBLE);

                    userTagSecondID = String.valueOf(users.get(1).get_id());
                    userTagThirdID = String.valueOf(users.get(2).get_id());

                    users.get(1).getUserImage(new User.IUserPhoto() {
                        @Override
                        public void setPhoto(Bitmap bitmap) {
                            mProfileSecondIv.setImageBitmap(bitmap);
                        }
                    });
                    users.get(2).getUserImage(new User.IUserPhoto() {
                        @Override
                        public void setPhoto(Bitmap bitmap) {
                            mProfileThirdIv.setImageBitmap(bitmap);
                        }
                    });
                }
            }


            // For a super user who signed in through a social account, that account's email
            // replaces the user's own.
            if (user.isSuperUser()) {
                // A "login_social_type" of 0 skips the social account lookup.
                int socialType = Session.getInt(this, "login_social_type");
                if (socialType != 0) {
                    SocialAccount account = SocialAccount.findBySocialType(user.get_id(), socialType);
                    if (account != null) {
                        profile.withEmail(account.getUserEmail());
                    }
                }

            }
            // If the photo callback has not set an icon by the time getUserImage returns, the
            // default drawable is used. A later callback then replaces it on the same profile
            // object.
            user.getUserImage(new User.IUserPhoto() {
                @Override
                public void setPhoto(Bitmap bitmap) {
                    profile.withIcon(bitmap);
                }
            });
            if (profile.getIcon() == null) {
                profile.withIcon(R.drawable.user_about);
            }

            profileList[i] = profile;
        }

        // Index userSize is the slot right after the users, and it is free only while fewer than
        // three users exist. The last slot always holds "manage profiles".
        if (userSize < 3)
            profileList[userSize] = new ProfileSettingDrawerItem().withName(getString(R.string.menu_add_profile)).withIdentifier(MENU_ADD_PROFILE);
        profileList[profileList.length - 1] = new ProfileSettingDrawerItem().withName(getString(R.string.menu_manage_profiles)).withIdentifier(MENU_MANAGE_PROFILE);

        return profileList;
    }

    /**
     * Rebuilds the header when ProfileActivity (request 4, add profile) or UserListActivity
     * (request 19, manage) returns RESULT_OK. Other results are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 4:
                case 19:
                    activateProfile();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Handles taps in the account header, and the identifier set in getProfiles picks the branch.
     */
    @Override
    public boolean onProfileChanged(View view, IProfile profile, boolean current) {
        switch ((int) profile.getIdentifier()) {
            case MENU_ADD_PROFILE: {
                // openPremiumDialog returns true only when no upgrade prompt is needed. Otherwise
                // it shows the prompt and the add-profile screen does not open.
                if (openPremiumDialog(this)) {
                    Intent intent = new Intent(this, ProfileActivity.class);
                    intent.putExtra("bundle_request_action", 4);
                    startActivityForResult(intent, 4);
                }
                break;
            }
            case MENU_CLICK_PROFILE: {
                Intent intent = new Intent(this, ProfileActivity.class);
                // The tag that getProfiles stored holds the user id as a string.
                intent.putExtra("bundle_item_id", Integer.parseInt(((IDrawerItem) profile).getTag().toString()));
                intent.putExtra("bundle_request_action", 19);
                startActivity(intent);
                break;
            }
            case MENU_MANAGE_PROFILE: {
                Intent intent = new Intent(this, UserListActivity.class);
                // Request code 19 makes onActivityResult rebuild the header when this screen
                // returns RESULT_OK.
                startActivityForResult(intent, 19);
                break;
            }
            default: {
                // Any other identifier is treated as a user id.
                User user = User.model().findById((int) profile.getIdentifier());
                if (user != null) {
                    // switch to the chosen profile unless it is already active
                    if (user.getActiveStatus().intValue() != 1) {
                        // Activation resets "weight_notification" to 0, so adjust skips its
                        // weight-notification branch while the counter stays 0.
                        user.activate();
                        Session.setInt(this, "weight_notification", 0);
                        new ProcessDialog()
                                .setOptions(getString(R.string.txt_one_moment_please), new ProcessDialog.IProcessing() {
                                    @Override
                                    public void onRun() {
                                        // sync(true) runs inside this dialog instead of opening a
                                        // second one.
                                        sync(true);
                                    }

                                    @Override
                                    public void onStop() {
                                        // Reads back whichever user is active after the sync and
                                        // stores its id as "user_id". The WeightCheckerReceiver
                                        // action is then broadcast and "rebuild_navigator" is set,
                                        // which the next onResume turns into a header rebuild.
                                        User user = User.findActiveUser();
                                        Session.setInt(getApplicationContext(), "user_id", user.get_id());
                                        Intent intent = new Intent();
                                        intent.setAction(H.getPackageName(getApplicationContext()) + ".WeightCheckerReceiver");
                                        sendBroadcast(intent);
                                        Session.setBoolean(getApplicationContext(), "rebuild_navigator", true);
                                    }
                                })
                                .show(this, getSupportFragmentManager());
                    }
                }
            }
        }
        // Every branch returns false.
        return false;
    }

    /**
     * Clears the header, adds a freshly built profile array, marks the profile whose identifier
     * equals "user_id" as active and clears "rebuild_navigator". Before onCreate has built mHeader
     * it does nothing, and the flag stays set.
     */
    public void activateProfile() {
        if (mHeader != null) {
            mHeader.clear();
            mHeader.addProfiles(getProfiles());
            Integer id = Session.getInt(this, "user_id");
            mHeader.setActiveProfile(id);
            Session.setBoolean(this, "rebuild_navigator", false);
        }
    }

    /**
     * Handles the drawer's own items, of which onCreate adds only the tips item. Home,
     * measurements, custom plans, meal tracker, overview, meal plan and recipe finish this screen
     * after starting the next one. Food, settings, tips, report bug, category filter and premium
     * keep it.
     */
    @Override
    public boolean onItemClick(View view, int position, IDrawerItem drawerItem) {
        switch ((int) drawerItem.getIdentifier()) {
            case MENU_HOME: {
                Intent intent = new Intent(this, HomeActivity.class);
                // CLEAR_TOP reuses an existing HomeActivity in the task and closes the activities
                // above it.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                break;
            }
            case MENU_FOOD: {
                Intent intent = new Intent(this, FoodActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
            }
            case MENU_RESTAURANTS: {
                openRestaurants();
                break;
            }
            case MENU_MEASUREMENTS: {
                Intent intent = new Intent(this, WeightActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                break;
            }
            case MENU_CUSTOM_PLANS: {
                Intent intent = new Intent(this, CustomPlanActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                break;
            }
            case MENU_MEAL_TRACKER: {
                Intent intent = new Intent(this, MealTrackerActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                break;
            }
            case MENU_OVERVIEW: {
                Intent intent = new Intent(this, OverviewActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                break;
            }
            case MENU_MEAL_PLAN: {
                Intent intent = new Intent(this, MealPlanActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                break;
            }
            case MENU_RECIPE: {
                Intent intent = new Intent(this, RecipeActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                break;
            }
            case MENU_SETTINGS: {
                Intent intent = new Intent(this, SettingsActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
            }
            case MENU_TIPS: {
                Intent intent = new Intent(this, TipsListActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
            }
            case MENU_REPORT_BUG: {
                Intent intent = new Intent(this, ReportBugActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
            }
            case MENU_CATEGORY_FILTER: {
                Intent intent = new Intent(this, CategoryActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
            }
            case MENU_PREMIUM_FEATURE: {
                Intent intent = new Intent(this, PurchaseActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
            }
            // Same store-app launch with the web-page fallback as the menu's like row.
            case MENU_RATE_APP: {
                Uri uri = Uri.parse("market://details?id=" + H.getPackageName(this));
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + H.getPackageName(this))));
                }
                break;
            }
            case MENU_LOGOUT: {
                logout();
                break;
            }
        }
        // Returns false in every case.
        return false;
    }

    /**
     * Subscribers get FoodActivity with bundle_mode 4. Others get the upgrade prompt, which is
     * shown only for the "user" or "master" roles, so any other role sees nothing.
     */
    protected void openRestaurants() {
        if (UserRoleLinker.isSubscriber()) {
            Intent intent = new Intent(this, FoodActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("bundle_mode", 4);
            // When already on FoodActivity, this screen finishes first so that the new instance
            // replaces it.
            if (this instanceof FoodActivity) {
                finish();
            }
            startActivity(intent);
            overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
        } else {
            openPremiumDialog(this,
                    getString(R.string.txt_upgrade_subscription_feature),
                    UserRoleLinker.is("user") || UserRoleLinker.is("master"));
        }
    }

    /**
     * Asks for confirmation, then syncs and calls the server logout inside a ProcessDialog. Stored
     * users are cleared only when the logout succeeds. onStop either shows the error and stays, or
     * replaces the whole task with the login screen.
     */
    private void logout() {
        new ConfirmDialog()
                .setMessage(getString(R.string.txt_need_exit))
                .setOnOkListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        new ProcessDialog()
                                .setOptions(getString(R.string.txt_one_moment_please), new ProcessDialog.IProcessing() {
                                    // Error from the logout call, read in onStop. It stays null
                                    // unless onError has run by then.
                                    private String mError = null;

                                    @Override
                                    public void onRun() {
                                        // sync(true) pushes local data before the logout request.
                                        BaseActivity.this.sync(true);
                                        API.getInstance(getApplicationContext()).logout(new IGetRequest() {
                                            @Override
                                            public void onSuccess(JSONObject response) {
                                                ArrayList<User> users = User.find();
                                                for (int i = 0, size = users.size(); i < size; i++)
                                                    users.get(i).clear(true);
                                            }

                                            @Override
                                            public void onError(Integer statusCode, String message) {
                                                mError = message;
                                            }
                                        });
                                    }

                                    @Override
                                    public void onStop() {
                                        if (mError != null) {
                                            new MessageDialog()
                                                    .setOptions(mError, null)
                                                    .show(BaseActivity.this, getSupportFragmentManager());
                                        } else {
                                            startActivity(new Intent(BaseActivity.this, LoginActivity.class)
                                                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                                            BaseActivity.this.finish();
                                        }
                                    }
                                })
                                .show(BaseActivity.this, getSupportFragmentManager());
                    }
                }).show(this, getSupportFragmentManager());
    }


    /**
     * Both short overloads take the check from UserRoleLinker.isUser(), and a null message becomes
     * txt_upgrade_premium_feature.
     */
    public static boolean openPremiumDialog(final BaseActivity context) {
        return openPremiumDialog(context, null, UserRoleLinker.isUser());
    }

    public static boolean openPremiumDialog(final BaseActivity context, String message) {
        return openPremiumDialog(context, message, UserRoleLinker.isUser());
    }

    /**
     * Returns true when check is false, meaning the caller may go ahead. When check is true it
     * shows a confirm dialog and returns false at once; the OK button opens PurchaseActivity 240
     * ms later unless typeOnBack is already "purchase", and cancel does nothing. For example, a
     * plain user who adds a profile gets false and sees the prompt.
     */
    public static boolean openPremiumDialog(final BaseActivity context, String message, boolean check) {
        if (check) {
            message = (message == null) ? context.getString(R.string.txt_upgrade_premium_feature) : message;
            String ok = context.getString(R.string.btn_more);
            String cancel = context.getString(R.string.btn_no_thanks);
            new ConfirmDialog().setOptions(message, ok, cancel)
                    .setOnOkListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The delay and the typeOnBack check follow the same launch pattern as
                            // the menu handlers.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (!typeOnBack.equals("purchase")) {
                                        context.startActivity(new Intent(context, PurchaseActivity.class));
                                        context.overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
                                    }
                                }
                            }, 240);
                        }
                    })
                    .setOnCancelListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                        }
                    })
                    .show(context, context.getSupportFragmentManager());
            return false;
        }
        return true;
    }

    /**
     * Runs the meal-plan adjustment check for the active user. A pending weight-notification
     * counter takes priority. Otherwise user.adjustment(true) returns a code: 1, 2 and 10 ask
     * before adjusting, 12 points to the weight screen, other non-zero codes except 999 open
     * SuggestionDialog or LoveNutritionistDialog, and 0 or 999 end in a good-job message.
     */
    protected void adjust() {
        Long currentTime = H.calendar().getTimeInMillis();

        Long lastTime = Session.getLong(getApplicationContext(), "last_adjust_time");

        // Passes whenever the stored "last_adjust_time" differs from the new value by at least 1
        // ms, and the new value is stored at once.
        if (Math.abs(lastTime - currentTime) > 0) {

            Session.setLong(getApplicationContext(), "last_adjust_time", currentTime);


            // A refreshed lookup can fall back to the super user, and it returns null when neither
            // is found.
            User user = getUser(true);


            if (user != null) {
                int dayCount = Session.getInt(getApplicationContext(), "weight_notification");
                // A dayCount of 13 picks the weight-notification text and any other positive count
                // picks the can't-adjust text. Both dialog buttons reset the counter to 0 and open
                // WeightActivity.
                if (dayCount > 0) {
                    String message = String.format(getString(R.string.txt_cant_adjust), user.getName());
                    if (dayCount == 13) {
                        message = String.format(getString(R.string.txt_weight_notification), user.getName());
                        new MessageDialog().setOptions(message, view -> {
                            Session.setInt(getApplicationContext(), "weight_notification", 0);
                            startActivity(new Intent(BaseActivity.this, WeightActivity.class));
                        }).show(this, getSupportFragmentManager());
                    } else {
                        new MessageDialog().setOptions(message, view -> {
                            Session.setInt(getApplicationContext(), "weight_notification", 0);
                            startActivity(new Intent(BaseActivity.this, WeightActivity.class));
                        }).show(this, getSupportFragmentManager());
                    }
                } else {
                    int adjustment = user.adjustment(true);

                    if (adjustment != 0) {
                        if (adjustment == 1 || adjustment == 2 || adjustment == 10) {
                            // an adjustment is possible: ask the user before applying it
                            if (notifyNoPremiumAdjustment(user)) {
                                String message = String.format(getString(R.string.txt_make_adjustment), user.getName());
                                new ConfirmDialog().setOptions(message, getString(R.string.btn_yes), getString(R.string.btn_no))
                                        .setOnOkListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                // makeAdjustment reruns adjustment(false) in a
                                                // ProcessDialog and reports the result.
                                                makeAdjustment(user);
                                            }
                                        })
                                        .setOnCancelListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                String message = String.format(getString(R.string.txt_adjustment_no_worries), user.getName());
                                                new MessageDialog()
                                                        .setMessage(message)
                                                        .show(BaseActivity.this, getSupportFragmentManager());
                                                // Declining records an excluded adjustment and
                                                // clears the user's meal adjustment, the same steps
                                                // a non-master gets.
                                                MealAdjustment.createExcludedAdjustment(
                                                        getApplicationContext(), user);
                                                user.setMealAdjustment(null);
                                            }
                                        })
                                        .show(this, getSupportFragmentManager());
                            }
                            // Returns whether or not a prompt was shown, so the good-job branch
                            // below is skipped.
                            return;
                        }
                        if (adjustment == 12) {
                            if (notifyNoPremiumAdjustment(user)) {
                                String message = String.format(getString(R.string.txt_cant_adjust), user.getName());
                                new MessageDialog()
                                        .setOptions(message, view -> {
                                            startActivity(new Intent(BaseActivity.this, WeightActivity.class));
                                        })
                                        .show(this, getSupportFragmentManager());
                            }
                            return;
                        }
                        if (adjustment != 999) {
                            // If SuggestionDialog.open returns false, LoveNutritionistDialog opens
                            // instead.
                            if (!SuggestionDialog.open(this, getSupportFragmentManager()))
                                LoveNutritionistDialog.open(this, getSupportFragmentManager());
                            return;
                        }
                    }

                    // nothing to adjust
                    if (notifyNoPremiumAdjustment(user)) {
                        // Reached for codes 0 and 999 when the user is a master. adjustment(false)
                        // runs before the good-job message.
                        user.adjustment(false);
                        String message = String.format(getString(R.string.txt_good_job), user.getName());
                        new MessageDialog().setMessage(message).show(this, getSupportFragmentManager());
                    }
                }
            }
        }

    }

    /**
     * Returns UserRoleLinker.isMaster(). For non-masters it excludes the current adjustment,
     * clears the user's meal adjustment, shows an upgrade prompt with the user's name and resets
     * "weight_notification", so callers continue only when it returns true.
     */
    private boolean notifyNoPremiumAdjustment(User user) {
        boolean isMaster = UserRoleLinker.isMaster();
        if (!isMaster) {
            MealAdjustment.createExcludedAdjustment(getApplicationContext(), user);
            user.setMealAdjustment(null);
            openPremiumDialog(this, String.format(getString(R.string.txt_adjustment_upgrade_app), user.getName()));
            Session.setInt(this, "weight_notification", 0);
        }
        return isMaster;
    }

    /**
     * Applies the adjustment inside a ProcessDialog and, once the dialog stops, shows the text
     * chosen in onRun.
     */
    private void makeAdjustment(final User user) {
        new ProcessDialog()
                .setOptions(getString(R.string.txt_processing), new ProcessDialog.IProcessing() {
                    private String mMessage;

                    @Override
                    public void onRun() {
                        // The message starts as null, and onStop shows a dialog only once it is
                        // set. Codes other than 0, 1, 2 and 999 leave it null, and that includes
                        // 10.
                        mMessage = null;
                        int adjustment = user.adjustment(false);
                        if (adjustment != 0) {
                            if (adjustment == 1 || adjustment == 2) {
                                mMessage = String.format(getString(R.string.txt_meal_plan_adjusted), user.getName());
                                return;
                            }
                            if (adjustment != 999) {
                                return;
                            }
                        }
                        mMessage = String.format(getString(R.string.txt_good_job), user.getName());
                    }

                    @Override
                    public void onStop() {
                        if (mMessage != null) {
                            new MessageDialog().setMessage(mMessage)
                                    .show(BaseActivity.this, getSupportFragmentManager());
                        }
                    }
                })
                .show(this, getSupportFragmentManager());
    }

    /**
     * Asks for one permission and answers through the listener. Below Android 6.0, or when the
     * permission is already granted, allow() runs at once. Otherwise the system prompt appears,
     * preceded by a confirm dialog with the rationale when the platform says one should be shown,
     * and cancelling that dialog calls deny() without asking.
     */
    public void requestPermission(String permission, String rationale, IPermissionListener listener) {
        // Stored in fields so the rationale dialog and onRequestPermissionsResult can reach them
        // later. A second call before the answer replaces them.
        mPermissions = new String[]{permission};
        mPermissionListener = listener;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, mPermissions[0]) != PackageManager.PERMISSION_GRANTED) {
                if (shouldShowRequestPermissionRationale(mPermissions[0])) {
                    new ConfirmDialog()
                            .setMessage(rationale)
                            .setOnOkListener(view -> {
                                requestPermissions(mPermissions, REQUEST_CODE_ASK_PERMISSIONS);
                            })
                            .setOnCancelListener(view -> {
                                mPermissionListener.deny();
                            })
                            .show(this, getSupportFragmentManager());
                } else {
                    requestPermissions(mPermissions, REQUEST_CODE_ASK_PERMISSIONS);
                }
            } else
                mPermissionListener.allow();
        } else
            mPermissionListener.allow();
    }

    /**
     * Only REQUEST_CODE_ASK_PERMISSIONS reaches the listener, and only the first grant result
     * counts. An empty result array, as from an interrupted request, leads to deny().
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_ASK_PERMISSIONS:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                        mPermissionListener.allow();
                    else
                        mPermissionListener.deny();
                }
                break;
            case REJECT_CODE_PERMISSIONS:
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * The answer to requestPermission.
     */
    public interface IPermissionListener {
        void allow();

        void deny();
    }

    /**
     * For subscribers, offers the foods stored under "LOGGED_FOOD_FOR_MEALS" in a LogFoodDialog.
     * Both buttons do the same work: each food is unchecked and saved, and the stored id set is
     * cleared, so the dialog appears once per filled set.
     */
    protected void initFoodLogDialog() {
        if (UserRoleLinker.isSubscriber()) {
            HashSet<String> foodsForMealSet = (HashSet<String>) Session.getStringSet(this, "LOGGED_FOOD_FOR_MEALS");
            if (foodsForMealSet != null && foodsForMealSet.size() > 0) {
                // The array has one slot per set entry and is filled in the set's iteration order,
                // which a HashSet does not fix.
                Integer[] foodsForMealIds = new Integer[foodsForMealSet.size()];
                int i = 0;
                for (Iterator<String> iter = foodsForMealSet.iterator(); iter.hasNext(); ) {
                    foodsForMealIds[i] = H.toInt(iter.next());
                    i++;
                }

                // All ids go to a single findById call, and that list backs both the dialog and
                // its button handlers.
                ArrayList<FoodsForMeal> foodsForMeals = FoodsForMeal.model().findById(foodsForMealIds);


                new LogFoodDialog()
                        .setTitle(getString(R.string.txt_log_foods_for_you))
                        .setItems(foodsForMeals)
                        .setOnOkListener(view -> {
                            Stream.of(foodsForMeals).forEach(foodsForMeal -> {
                                foodsForMeal.setIsChecked(false);
                                foodsForMeal.safe();
                            });
                            // Clearing the set keeps the next call from offering the same foods
                            // again.
                            Session.setStringSet(getApplicationContext(), "LOGGED_FOOD_FOR_MEALS", null);
                        })
                        .setOnCancelListener(view -> {
                            Stream.of(foodsForMeals).forEach(foodsForMeal -> {
                                foodsForMeal.setIsChecked(false);
                                foodsForMeal.safe();
                            });
                            Session.setStringSet(getApplicationContext(), "LOGGED_FOOD_FOR_MEALS", null);
                        }).show(this, getSupportFragmentManager());
            }
        }
    }


}
