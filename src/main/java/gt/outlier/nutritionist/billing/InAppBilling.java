/*
 * Runs in-app billing on top of IabHelper. The constructor decodes the key resource and sets debug
 * logging, and start() sets up the billing connection and queries owned in-app items and
 * subscriptions. mGotInventoryListener then turns that inventory into the premium, subscribed and
 * temporary flags and the owned SKU before calling IStart.OnQueryInventoryFinished. purchase()
 * launches a purchase flow whose result reaches mPurchaseFinishedListener and is passed on to
 * IPurchase. The listeners share mPayload, mSku and the flags, and errors go through complain() to
 * IStart.OnError and the log.
 */
package gt.outlier.nutritionist.billing;

import android.app.Activity;
import android.content.Context;

import gt.outlier.nutritionist.R;
import gt.outlier.nutritionist.services.Log;

import java.util.ArrayList;
import java.util.UUID;

public class InAppBilling extends IabHelper {
    /**
     * Request code passed to each launchPurchaseFlow call in purchase().
     */
    public static final int PURCHASE_ACTION = 10001;

    /**
     * Receives purchase outcomes: OnPurchased gets the bought SKU and the payload generated in
     * purchase(), and OnError gets the same message that complain() also sends to IStart.
     */
    public interface IPurchase {
        void OnPurchased(String sku, String payload);
        void OnError(String error);
    }

    /**
     * Receives setup and inventory events; isNeedToConsumeTemporarySku is given the purchase time
     * of an owned temporary item and decides whether that item is consumed now.
     */
    public interface IStart {
        void OnQueryInventoryFinished();
        void OnConsumed();
        void OnError(String error);
        boolean isNeedToConsumeTemporarySku(Long purchaseTime);
    }

    /**
     * Written only by mGotInventoryListener; isPurchased() ORs the first three, and mIsStarted
     * turns true only after a successful inventory query.
     */
    boolean mIsPremium = false;
    boolean mIsSubscribed = false;
    boolean mIsTemporary = false;
    boolean mIsStarted = false;

    private IStart mStartCallback;
    private IPurchase mPurchaseCallback;
    /**
     * Details of the two subscription SKUs, appended on each successful inventory query.
     */
    private ArrayList<SkuDetails> mSkuDetails;

    /**
     * Starts as the constructor argument and is replaced with a random UUID on every launched
     * purchase.
     */
    private String mPayload;
    /**
     * Null until the inventory query finishes, then the owned SKU or an empty string.
     */
    private String mSku;

    private boolean mAutoRenewEnabled = false;

    public InAppBilling(Context context, String payload,
                        IStart callback) throws Exception
    {
        // The resource is Base64-decoded and read as UTF-8 text for the superclass; new String
        // with a charset name throws a checked exception, which is why the constructor declares
        // throws Exception.
        super(context, new String(Base64.decode(context.getString(R.string.in_app_billing_key)), "UTF-8"));

        // The same boolean resource also gates test-only SKUs in purchase().
        boolean isTestMode = context.getResources().getBoolean(R.bool.in_app_billing_test);
        enableDebugLogging(isTestMode);

        mSkuDetails = new ArrayList<>();

        mStartCallback = callback;
        mPayload = payload;
    }

    public void start() {

        // Setup is asynchronous and the inventory query is issued only from its callback, so a
        // failed setup reports through complain() and isStarted() stays false.
        startSetup(new OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                if (!result.isSuccess()) {
                    complain("Problem setting up in-app billing: " + result);
                    return;
                }

                try {
                    String skuFeaturePremium = mContext.getString(R.string.sku_premium_features);
                    String monthlyPremiumSku = mContext.getString(R.string.sku_premium_monthly_subscription);
                    String yearlyPremiumSku  = mContext.getString(R.string.sku_premium_yearly_subscription);
                    String premiumTemporaryPeriod  = mContext.getString(R.string.sku_premium_temporary_period);

                    ArrayList<String> listInApp = new ArrayList<>();
                    listInApp.add(skuFeaturePremium);
                    listInApp.add(premiumTemporaryPeriod);

                    ArrayList<String> listSubscriptions = new ArrayList<>();
                    listSubscriptions.add(monthlyPremiumSku);
                    listSubscriptions.add(yearlyPremiumSku);

                    queryInventoryAsync(true, listInApp, listSubscriptions, mGotInventoryListener);

                } catch (IabAsyncInProgressException e) {
                    complain("Error querying inventory. Another async operation in progress.");
                }
            }
        });

    }

    public void purchase(final Activity activity, final String sku, IPurchase callback) {
        // Returns without calling the callback when subscriptions are unsupported, even for SKUs
        // that are not subscriptions.
        if (!subscriptionsSupported()) {
            return;
        }

        // A purchase is launched unless the last inventory showed a subscription with auto-renew
        // on; e.g. an owned yearly subscription with auto-renew off still allows buying again.
        // When refused, the callback is neither stored nor called.
        if ((mIsSubscribed == false) || (mAutoRenewEnabled == false)) {
            mPurchaseCallback = callback;

            try {
                String monthlyPremiumSku = mContext.getString(R.string.sku_premium_monthly_subscription);
                String yearlyPremiumSku  = mContext.getString(R.string.sku_premium_yearly_subscription);
                String premiumTemporaryPeriod  = mContext.getString(R.string.sku_premium_temporary_period);
                boolean isTest = mContext.getResources().getBoolean(R.bool.in_app_billing_test);

                // A fresh payload per purchase; mPurchaseFinishedListener hands this value to
                // OnPurchased.
                mPayload = UUID.randomUUID().toString();

                // subscriptions
                if (sku.equals(monthlyPremiumSku) || sku.equals(yearlyPremiumSku)) {
                    // Subscription SKUs use the overload that names the "subs" item type; the
                    // other branches use the shorter overload.
                    launchPurchaseFlow( activity, sku, "subs", null,
                                        PURCHASE_ACTION, mPurchaseFinishedListener, mPayload);
                }
                // temporary period item
                else if (sku.equals(premiumTemporaryPeriod)) {
                    launchPurchaseFlow( activity, sku, PURCHASE_ACTION,
                                        mPurchaseFinishedListener, mPayload);
                }
                // any other item only in test mode
                else {
                    // SKUs outside the three resources are launched only when the test resource is
                    // true; otherwise nothing happens and the callback is not called.
                    if (isTest) {
                        launchPurchaseFlow( activity, sku, PURCHASE_ACTION,
                                mPurchaseFinishedListener, mPayload);
                    }
                }

            } catch (IabAsyncInProgressException e) {
                complain("Error launching purchase flow. Another async operation in progress.");
            }
        }
    }

    // Listener that's called when we finish querying the items and subscriptions we own
    QueryInventoryFinishedListener mGotInventoryListener = new QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            // A failed query returns before mIsStarted is set and before OnQueryInventoryFinished,
            // so the caller hears only OnError.
            if (result.isFailure()) {
                complain("Failed to query inventory: " + result);
                return;
            }

            String skuFeaturePremium = mContext.getString(R.string.sku_premium_features);
            String monthlyPremiumSku = mContext.getString(R.string.sku_premium_monthly_subscription);
            String yearlyPremiumSku  = mContext.getString(R.string.sku_premium_yearly_subscription);
            String premiumTemporaryPeriod  = mContext.getString(R.string.sku_premium_temporary_period);
            boolean isTest = mContext.getResources().getBoolean(R.bool.in_app_billing_test);

            if (inventory.hasDetails(monthlyPremiumSku)) {
                mSkuDetails.add(inventory.getSkuDetails(monthlyPremiumSku));
            }

            if (inventory.hasDetails(yearlyPremiumSku)) {
                mSkuDetails.add(inventory.getSkuDetails(yearlyPremiumSku));
            }

            Purchase purchasePremium = inventory.getPurchase(skuFeaturePremium);
            // Flags are reset first; the one-time premium purchase takes precedence, and when it
            // verifies the subscription and temporary checks are skipped.
            mSku = skuFeaturePremium;
            mIsSubscribed = false;
            mAutoRenewEnabled = false;

            mIsPremium = (purchasePremium != null && verifyDeveloperPayload(purchasePremium));

            if (!mIsPremium) {
                mSku = "";
                Purchase purchaseMonthlySubscription = inventory.getPurchase(monthlyPremiumSku);
                Purchase purchaseYearlySubscription = inventory.getPurchase(yearlyPremiumSku);

                // mSku follows the first auto-renewing subscription, monthly before yearly; if
                // neither renews, mSku stays empty even though mIsSubscribed below may be true.
                if ( (purchaseMonthlySubscription != null) && purchaseMonthlySubscription.isAutoRenewing()) {
                    mSku = monthlyPremiumSku;
                    mAutoRenewEnabled = true;
                } else if ((purchaseYearlySubscription != null) && purchaseYearlySubscription.isAutoRenewing()) {
                    mSku = yearlyPremiumSku;
                    mAutoRenewEnabled = true;
                } else {
                    mAutoRenewEnabled = false;
                }

                // Subscribed ignores auto-renew; e.g. an owned yearly purchase with auto-renew off
                // gives mIsSubscribed true, mAutoRenewEnabled false and an empty mSku.
                mIsSubscribed = ( ((purchaseMonthlySubscription != null) && verifyDeveloperPayload(purchaseMonthlySubscription))
                                   || ((purchaseYearlySubscription != null) && verifyDeveloperPayload(purchaseYearlySubscription)) );

                Log.d("**** Is Subscribed : " + ((mIsSubscribed) ? "YES" : "NO"));

                // The temporary item is examined only when no subscription is owned, so a
                // subscription takes precedence over it.
                if (!mIsSubscribed) {

                    mIsTemporary = false;

                    Purchase purchasePromo = inventory.getPurchase(premiumTemporaryPeriod);

                    if (purchasePromo != null) {
                        if (verifyDeveloperPayload(purchasePromo)) {
                            mIsTemporary = true;
                            mSku = premiumTemporaryPeriod;

                            // Consumption runs asynchronously, and mIsTemporary stays true for the
                            // rest of this inventory result.
                            if (mStartCallback.isNeedToConsumeTemporarySku(purchasePromo.getPurchaseTime())) {
                                try {
                                    // consume the temporary sku
                                    consumeAsync(purchasePromo, mConsumeFinishedListener);
                                } catch (IabAsyncInProgressException e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            try {
                                // consume the temporary sku
                                consumeAsync(purchasePromo, mConsumeFinishedListener);
                            } catch (IabAsyncInProgressException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                }

                Log.d("**** Is Temporary : " + ((mIsTemporary) ? "YES" : "NO"));
            }

            Log.d("**** Is Premium : " + ((mIsPremium) ? "YES" : "NO"));

            // Reached after any successful query, whether or not a purchase was found.
            mIsStarted = true;
            mStartCallback.OnQueryInventoryFinished();
        }
    };

    // Called when consumption is complete
    OnConsumeFinishedListener mConsumeFinishedListener = new OnConsumeFinishedListener() {
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            Log.d("Consumption finished. Purchase: " + purchase + ", result: " + result);

            // The flags are not changed here, so they still reflect the consumed item until
            // another inventory query.
            if (result.isSuccess()) {
                Log.d("Consumption successful. Provisioning.");
                mStartCallback.OnConsumed();
            }
            else {
                complain("Error while consuming: " + result);
            }

            Log.d("End consumption flow.");
        }
    };

    // Callback for when a purchase is finished
    OnIabPurchaseFinishedListener mPurchaseFinishedListener = new OnIabPurchaseFinishedListener() {
        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {

            // Without a stored purchase callback the result is dropped.
            if (mPurchaseCallback != null) {
                String errorMessage = "Error purchasing: " + result;

                // errorMessage is cleared only when the purchase succeeds and verifies, so each
                // outcome produces exactly one of OnPurchased or OnError.
                if (!result.isFailure()) {
                    boolean verified = verifyDeveloperPayload(purchase);
                    errorMessage = (verified) ? null : "Error purchasing. Authenticity verification failed.";

                    if (verified) {
                        // Reports the UUID stored by purchase(), not the payload read from the
                        // purchase.
                        mPurchaseCallback.OnPurchased(purchase.getSku(), mPayload);
                    }
                }

                if (errorMessage != null) {
                    complain(errorMessage);
                    mPurchaseCallback.OnError(errorMessage);
                }
            }
        }
    };

    /** Compares the developer payload of a purchase, but accepts every purchase. */
    boolean verifyDeveloperPayload(Purchase purchase) {
        String payload = purchase.getDeveloperPayload();

        if (mPayload != null) {
            mPayload.equals(payload);
        }

        return true;
    }

    void complain(String message) {
        // Errors reach IStart even during a purchase, so a purchase failure is reported to both
        // callbacks.
        if (mStartCallback != null) {
            mStartCallback.OnError(message);
        }
        Log.e("**** InAppBilling Error: %s", message);
    }

    /**
     * Returns the internal list itself, so callers see later additions.
     */
    public ArrayList<SkuDetails> getSkuDetails() {
        return mSkuDetails;
    }

    public boolean isPurchased() {
        // All three flags are false until an inventory query succeeds.
        return (mIsPremium || mIsSubscribed || mIsTemporary);
    }

    public boolean isStarted() {
        return mIsStarted;
    }

    public String getPurchasedSku() {
        // After a query this is the premium SKU, an auto-renewing subscription SKU, the temporary
        // SKU or an empty string; e.g. owning only the temporary item gives the temporary SKU.
        return mSku;
    }
}
