// Stand-in for the in-app billing sample's IabHelper (billing/IabHelper): no store is reached; setup succeeds, queries report only purchases a test recorded, and every purchase ends unpaid.
package gt.outlier.nutritionist.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;

    public static final int IABHELPER_USER_CANCELLED = -1005;
    public static final int IABHELPER_INVALID_CONSUMPTION = -1010;

    public static final String ITEM_TYPE_INAPP = "inapp";

    // Purchases the store would report as owned. Only a test adds to them.
    private static final List<Purchase> sOwnedPurchases = new ArrayList<Purchase>();

    boolean mDebugLog = false;
    String mDebugTag = "IabHelper";

    boolean mSetupDone = false;
    boolean mSubscriptionsSupported = false;

    boolean mAsyncInProgress = false;
    String mAsyncOperation = "";

    Context mContext;

    // Public key for verifying signatures; no purchase from the store ever reaches a check.
    String mSignatureBase64;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }

    public IabHelper(Context ctx, String base64PublicKey) {
        mContext = ctx.getApplicationContext();
        mSignatureBase64 = base64PublicKey;
    }

    /**
     * Records a purchase that the following inventory queries report as owned, until it is
     * consumed or cleared.
     */
    public static void addOwnedPurchase(Purchase purchase) {
        synchronized (sOwnedPurchases) {
            sOwnedPurchases.add(purchase);
        }
    }

    public static void clearOwnedPurchases() {
        synchronized (sOwnedPurchases) {
            sOwnedPurchases.clear();
        }
    }

    public void enableDebugLogging(boolean enable) {
        mDebugLog = enable;
    }

    /**
     * Billing is available at once, subscriptions included, and the listener hears so before
     * this returns.
     */
    public void startSetup(OnIabSetupFinishedListener listener) {
        if (mSetupDone) throw new IllegalStateException("IAB helper is already set up.");

        logDebug("Starting in-app billing setup.");
        mSetupDone = true;
        mSubscriptionsSupported = true;

        if (listener != null) {
            listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
        }
    }

    public boolean subscriptionsSupported() {
        return mSubscriptionsSupported;
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData)
            throws IabAsyncInProgressException {
        launchPurchaseFlow(act, sku, ITEM_TYPE_INAPP, null, requestCode, listener, extraData);
    }

    /**
     * There is no store screen to pay on, so the purchase ends as if the user backed out of it:
     * the listener gets a cancelled result and no purchase.
     */
    public void launchPurchaseFlow(Activity act, String sku, String itemType, List<String> oldSkus,
                                   int requestCode, OnIabPurchaseFinishedListener listener,
                                   String extraData)
            throws IabAsyncInProgressException {
        checkSetupDone("launchPurchaseFlow");
        flagStartAsync("launchPurchaseFlow");

        logDebug("Purchase of " + sku + ", item type: " + itemType + " not paid.");
        IabResult result = new IabResult(IABHELPER_USER_CANCELLED, "User canceled.");

        flagEndAsync();
        if (listener != null) listener.onIabPurchaseFinished(result, null);
    }

    /**
     * No store screen is ever started, so no activity result belongs to the helper.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    /**
     * Reports the recorded purchases. No sku details come back, since the store is not reached.
     * The listener is called before this returns.
     */
    public void queryInventoryAsync(boolean querySkuDetails, List<String> moreItemSkus,
                                    List<String> moreSubsSkus,
                                    QueryInventoryFinishedListener listener)
            throws IabAsyncInProgressException {
        checkSetupDone("queryInventory");
        flagStartAsync("refresh inventory");

        Inventory inv = new Inventory();
        synchronized (sOwnedPurchases) {
            for (Purchase purchase : sOwnedPurchases) {
                inv.addPurchase(purchase);
            }
        }
        IabResult result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");

        flagEndAsync();
        if (listener != null) listener.onQueryInventoryFinished(result, inv);
    }

    /**
     * Removes a recorded in-app purchase, so later queries no longer report it. Subscriptions
     * cannot be consumed. The listener is called before this returns.
     */
    public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener)
            throws IabAsyncInProgressException {
        checkSetupDone("consume");
        flagStartAsync("consume");

        IabResult result;
        if (!ITEM_TYPE_INAPP.equals(purchase.getItemType())) {
            result = new IabResult(IABHELPER_INVALID_CONSUMPTION,
                    "Items of type '" + purchase.getItemType() + "' can't be consumed.");
        } else {
            boolean removed;
            synchronized (sOwnedPurchases) {
                removed = sOwnedPurchases.remove(purchase);
            }
            if (removed) {
                logDebug("Successfully consumed sku: " + purchase.getSku());
                result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku());
            } else {
                result = new IabResult(BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED, "Error consuming sku " + purchase.getSku());
            }
        }

        flagEndAsync();
        if (listener != null) listener.onConsumeFinished(purchase, result);
    }

    void checkSetupDone(String operation) {
        if (!mSetupDone) {
            throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
        }
    }

    void flagStartAsync(String operation) throws IabAsyncInProgressException {
        if (mAsyncInProgress) {
            throw new IabAsyncInProgressException("Can't start async operation (" + operation
                    + ") because another async operation (" + mAsyncOperation + ") is in progress.");
        }
        mAsyncOperation = operation;
        mAsyncInProgress = true;
        logDebug("Starting async operation: " + operation);
    }

    void flagEndAsync() {
        logDebug("Ending async operation: " + mAsyncOperation);
        mAsyncOperation = "";
        mAsyncInProgress = false;
    }

    void logDebug(String msg) {
        if (mDebugLog) Log.d(mDebugTag, msg);
    }
}
