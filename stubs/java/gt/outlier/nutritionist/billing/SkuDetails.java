// Stand-in for the in-app billing sample's SkuDetails (billing/SkuDetails): a store listing; none comes back, since the store is not reached.
package gt.outlier.nutritionist.billing;

public class SkuDetails {
    String mSku;
    String mPrice;
    String mTitle;
    String mDescription;
    String mJson;

    public String getSku() {
        return mSku;
    }

    public String getPrice() {
        return mPrice;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getDescription() {
        return mDescription;
    }

    @Override
    public String toString() {
        return "SkuDetails:" + mJson;
    }
}
