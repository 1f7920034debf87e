/*
 * Single entry point for the app's server calls: each public method wraps its arguments in a
 * request object and hands it to run, which executes it either on the caller's thread or on a new
 * background thread. The shared instance is created once, and its context is replaced on every
 * getInstance call. Static helpers report network and login state. setter walks the entity tables,
 * uploads those marked for sync one by one, and folds the many per-table callbacks into at most
 * one success notice followed by an app restart.
 */
package gt.outlier.nutritionist.api;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import gt.outlier.nutritionist.NutritionApplication;
import gt.outlier.nutritionist.db.EntityModel;
import gt.outlier.nutritionist.entity.Restaurant;
import gt.outlier.nutritionist.entity.UserSettings;
import gt.outlier.nutritionist.services.MyLocation;
import gt.outlier.nutritionist.services.Root;
import gt.outlier.nutritionist.services.Session;

import java.util.ArrayList;

import org.json.JSONObject;

public class API extends Root {

    private static API mSingleton = null;

    /**
     * Lazily creates the shared instance; the context passed on each call replaces the previous
     * one, so requests use whichever context asked last.
     */
    public static API getInstance(Context context) {
        if(mSingleton == null)
            mSingleton = new API(context);
        mSingleton.setContext(context);
        return mSingleton;
    }

    protected API(Context context) {
        super(context);
    }

    // detach: run the request on a new background thread instead of the caller's thread
    private void run(BaseRequest request, boolean detach) {
        try {
            // With detach false the request's run executes before this method returns; with true
            // this method returns at once. The catch only covers exceptions thrown on the caller's
            // thread, not ones raised inside the started thread.
            if(detach == true) {
                new Thread(request).start();
            } else {
                request.run();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Online here means both a usable network and a non-empty stored user_token; a null or empty
     * token gives false.
     */
    public static boolean isOnline(Context context) {
        String token = Session.getString(context, "user_token");
        return (isInternet(context) && token != null && token.length() > 0 ? true : false);
    }

    public static boolean isInternet(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network yields null and so false; a network still connecting already counts as
        // connected.
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return (netInfo != null && netInfo.isConnectedOrConnecting() ? true : false);
    }

    public void login(String email, String password, String token, IGetRequest callback) {
        run(new LoginRequest(this, email, password, token, callback), false);
    }

    public void login(String token, IGetRequest callback) {
        // Token-only login sends an empty email and a null password alongside the token.
        run(new LoginRequest(this, "", null, token, callback), false);
    }

    public void forgotPassword(String email, String phone, IGetRequest callback) {
        run(new ForgotPasswordRequest(this, email, phone, callback), false);
    }

    public void login(Integer socialType, String socialId, String pushId, IGetRequest callback) {
        Log.e("GOOGLE_LOGIN==>","socialType_"+socialType);
        Log.e("GOOGLE_LOGIN==>","socialId_"+socialId);
        Log.e("GOOGLE_LOGIN==>","pushId_"+pushId);
        run(new LoginRequest(this, socialType, socialId, pushId, callback), false);
    }

    public void register(String promocode, IGetRequest callback) {
        run(new RegisterRequest(this, promocode, callback), false);
    }

    public void logout(IGetRequest callback) {
        run(new LogoutRequest(this, callback), false);
    }

    public void upload(IGetRequest callback) {
        run(new UploadRequest(this, callback), false);
    }

    public void getter(Integer offset, IGetRequest callback) {
        // getter, sendDataBase and sendFile are the only calls here run detached, so their
        // callbacks are not invoked on the caller's thread by run itself.
        run(new GetterRequest(this, offset, callback), true);
    }

    public void setter(final IGetRequest callback) {
        // One-element arrays let the anonymous callbacks below record outcomes that this method
        // reads after the table walk.
        final JSONObject[] lastResult = new JSONObject[1];
        final boolean[] failed = new boolean[1];
        EntityModel.each(new EntityModel.IEachTable() {
            // isContinue is never changed, so every call returns true and the walk is never asked
            // to stop.
            boolean isContinue = true;
            @Override
            public boolean item(EntityModel model) {
                // Only models reporting isSync are sent, each with detach false, so its request
                // runs on this thread before the next table is visited.
                if(model.isSync()) {
                    try {
                        API.this.run(new SetterRequest(API.this, model, new IGetRequest() {
                            @Override
                            public void onSuccess(JSONObject result) {
                                // Kept until every table has been sent; the caller is told once
                                // afterwards.
                                lastResult[0] = result;
                            }

                            @Override
                            public void onError(Integer status, String error) {
                                // Failures are logged and passed to the caller's callback.
                                NutritionApplication.consoleLog("API.setter() : " + error);
                                failed[0] = true;
                                // Each failing table triggers its own onError, so the caller may
                                // receive several errors from one setter call.
                                callback.onError(status, error);
                            }
                        }), false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return isContinue;
            }
        });
        // Example: three tables synced, the second failing: lastResult holds the third reply and
        // failed is true, so the caller gets only the earlier onError, yet the app still restarts.
        // If no table succeeded, nothing further happens and there is no restart.
        if(lastResult[0] != null) {
            if(!failed[0]) {
                callback.onSuccess(lastResult[0]);
            }
            NutritionApplication.restart();
        }
    }

    public void deliver(ArrayList<Integer> ids, IGetRequest callback) {
        // A null or empty id list sends nothing, and the callback is never called.
        if(ids != null && ids.size() > 0) {
            run(new DeliveredRequest(this, ids, callback), false);
        }
    }

    public void deliver(String since, IGetRequest callback) {
        run(new DeliveredRequest(this, since, callback), false);
    }

    public void isEmailExist(String email, IGetRequest callback) {
        run(new IsEmailExistRequest(this, email, callback), false);
    }

    public void changePassword(String current, String password, String category, IGetRequest callback) {
        run(new ChangePasswordRequest(this, current, password, category, callback), false);
    }

    public void registerPromocode(String promocode, IGetRequest callback) {
        run(new PromocodeRequest(this, promocode, callback), false);
    }

    public void checkPromocode(String promocode, IGetRequest callback) {
        run(new CheckPromocodeRequest(this, promocode, callback), false);
    }

    public void find(Integer classId, String text, int latest, int limit, IGetRequest callback) {
        run(new FindRequest(this, classId, text, latest, limit, callback), false);
    }

    public void barcode(String code, IGetRequest callback) {
        run(new BarcodeRequest(this, code, callback), false);
    }

    public void restaurant(UserSettings.SearchParameters parameters, IGetRequest callback) {
        run(new RestaurantRequest(this, parameters, callback), false);
    }

    public void location(MyLocation.Position location, Integer type, IGetRequest callback) {
        run(new LocationRequest(this, location, type, callback), false);
    }

    public void review(Restaurant restaurant, IGetRequest callback) {
        run(new ReviewRequest(this, restaurant, callback), false);
    }

    public void sendDataBase(Integer userId, IGetRequest callback) {
        run(new SendDatabaseRequest(this, userId, callback), true);
    }

    public void sendFile(String file, IGetRequest callback) {
        run(new SendFileRequest(this, file, callback), true);
    }
}
