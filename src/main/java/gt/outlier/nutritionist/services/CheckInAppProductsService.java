/*
 * Runs on each alarm tick to match the stored user's role to their in-app purchases. doWakefulWork
 * loads the entity tables, then finds the user under the super_user_id session key and that user's
 * role link. It then starts an InAppBilling session, with this service as the callback.
 * OnQueryInventoryFinished either unsubscribes the user or applies the purchased SKU's role, and a
 * finished consume also unsubscribes. The callbacks read mTables and mInAppBilling, so
 * doWakefulWork must set both first.
 */
package gt.outlier.nutritionist.services;

import android.content.Context;
import android.content.Intent;

import com.commonsware.cwac.wakeful.WakefulIntentService;

import gt.outlier.nutritionist.NutritionApplication;
import gt.outlier.nutritionist.R;
import gt.outlier.nutritionist.billing.InAppBilling;
import gt.outlier.nutritionist.db.BaseEntity;
import gt.outlier.nutritionist.db.EntityModel;
import gt.outlier.nutritionist.entity.User;
import gt.outlier.nutritionist.entity.UserRoleLinker;

import java.util.Map;

public class CheckInAppProductsService extends WakefulIntentService implements InAppBilling.IStart {
    private Context mContext;
    private InAppBilling mInAppBilling;
    private Map<String, EntityModel<BaseEntity>> mTables;

    public CheckInAppProductsService() {
        super("CheckInAppProductsService");
    }

    @Override
    protected void doWakefulWork(Intent intent) {
        mContext = this;
        Log.d("**** Check InAppBilling");

        try {
            mTables = EntityModel.init(mContext, true);
            int userId = Session.getInt(mContext, "super_user_id");
            if (isInit() && User.model().isInit()) {
                User user = User.model().findById(Integer.valueOf(userId));
                if (user != null) {
                    try {
                        NutritionApplication.consoleLog("Check InAppBilling for User: [" + userId + "] ["+ user.getEmail() + "]");
                        UserRoleLinker userRoleLinker =  UserRoleLinker.findByUserId(userId);
                        if (userRoleLinker != null) {
                            mInAppBilling = new InAppBilling(mContext, userRoleLinker.getPayload(), this);
                            // A session is started only if it has not started already, and its
                            // results arrive through the IStart callbacks below.
                            if (!mInAppBilling.isStarted()) {
                                mInAppBilling.start();
                            }
                        }
                    } catch (Exception e) {
                        // A billing failure for this user is swallowed here, so the tick still
                        // ends normally.
                        e.printStackTrace();
                    }
                }
            } else {
                NutritionApplication.consoleLog("Error CheckInAppProductsService: User not inited!");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when the map is non-empty, holds exactly as many tables as
     * R.array.entities lists and contains the User table. For example, 12 listed entities with 11
     * loaded tables gives false. Exceptions here are not caught and propagate to the caller.
     */
    private boolean isInit() {
        String[] entities = getResources().getStringArray(R.array.entities);
        String userTable = User.model().getTableName();
        return this.mTables.size() > 0
                && this.mTables.size() == entities.length
                && this.mTables.get(userTable) != null;
    }

    @Override
    public void OnQueryInventoryFinished() {
        if (isInit()) {
            // The else branch runs when a purchase exists or when the UserRoleLinker table is not
            // ready. It applies the role for the purchased SKU.
            if (!mInAppBilling.isPurchased() && UserRoleLinker.model().isInit()) {
                UserRoleLinker.un_subscribe(mContext);
                Log.d("**** InAppBillin g: You don't have products and subscriptions.");
            } else {
                UserRoleLinker.correctRoleBySku(mInAppBilling.getPurchasedSku());
            }
        }
    }

    @Override
    public boolean isNeedToConsumeTemporarySku(Long sku) {
        return UserRoleLinker.isNeedConsume(sku);
    }

    @Override
    public void OnConsumed() {
        UserRoleLinker.un_subscribe(mContext);
    }

    @Override
    public void OnError(String error) {
        NutritionApplication.consoleLog("CheckInAppProductsReceiver.OnError() : " + error);
    }
}
