// Stand-in for the in-app billing sample's Purchase (billing/Purchase): one owned item, read from its purchase JSON.
package gt.outlier.nutritionist.billing;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
    String mItemType;
    String mSku;
    long mPurchaseTime;
    String mDeveloperPayload;
    boolean mIsAutoRenewing;
    String mOriginalJson;

    /**
     * @param itemType IabHelper.ITEM_TYPE_INAPP or "subs"
     * @param jsonPurchaseInfo the store's purchase data: productId, purchaseTime,
     *                         developerPayload, autoRenewing
     */
    public Purchase(String itemType, String jsonPurchaseInfo) throws JSONException {
        mItemType = itemType;
        mOriginalJson = jsonPurchaseInfo;
        JSONObject o = new JSONObject(mOriginalJson);
        mSku = o.optString("productId");
        mPurchaseTime = o.optLong("purchaseTime");
        mDeveloperPayload = o.optString("developerPayload");
        mIsAutoRenewing = o.optBoolean("autoRenewing");
    }

    public String getItemType() {
        return mItemType;
    }

    public String getSku() {
        return mSku;
    }

    public long getPurchaseTime() {
        return mPurchaseTime;
    }

    public String getDeveloperPayload() {
        return mDeveloperPayload;
    }

    public boolean isAutoRenewing() {
        return mIsAutoRenewing;
    }

    @Override
    public String toString() {
        return "PurchaseInfo(type:" + mItemType + "):" + mOriginalJson;
    }
}
