/*
 * Shows the store's products in a list and runs a purchase for the tapped row. onCreateView builds
 * the list, then creates InAppBilling with the super user's stored payload and starts it. Billing
 * later calls OnQueryInventoryFinished, which refills mProducts on the UI thread; ProductAdapter
 * reads from that same list. A tap passes that row's sku to purchase, whose callback updates
 * UserRoleLinker and shows a thanks dialog that closes the activity. Billing also asks this
 * fragment whether a temporary product should be consumed, and reports back through OnConsumed.
 */
package gt.outlier.nutritionist;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import gt.outlier.nutritionist.billing.InAppBilling;
import gt.outlier.nutritionist.billing.SkuDetails;
import gt.outlier.nutritionist.entity.UserRoleLinker;
import gt.outlier.nutritionist.services.Log;
import gt.outlier.nutritionist.services.MessageDialog;
import gt.outlier.nutritionist.services.Session;

import java.util.ArrayList;

/**
 * Lists the products the store offers and buys the tapped one. The purchase result reaches
 * InAppBilling through PurchaseActivity.onActivityResult; a verified purchase sets the role.
 */
public class PurchaseProductsFragment extends BaseFragment implements AdapterView.OnItemClickListener, InAppBilling.IStart {
    private ListView mProductList;
    private TextView mEmptyText;
    private InAppBilling mInAppBilling;
    /**
     * The adapter is built on this very list, so it is changed in place and never reassigned, and
     * notifyDataSetChanged must run after each change.
     */
    private ArrayList<SkuDetails> mProducts = new ArrayList<>();
    private ProductAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.purchase_products_fragment, container, false);
        mProductList = view.findViewById(R.id.product_list);
        mEmptyText = view.findViewById(R.id.empty_text);

        mEmptyText.setText(getString(R.string.purchase_no_products));
        mAdapter = new ProductAdapter(getActivity());
        mProductList.setAdapter(mAdapter);
        // The empty view shows until inventory arrives, and it keeps an error message if billing
        // setup fails.
        mProductList.setEmptyView(mEmptyText);
        mProductList.setOnItemClickListener(this);

        try {
            // The stored receipt of the super user is the payload, as in CheckInAppProductsService.
            UserRoleLinker linker = UserRoleLinker.findByUserId(Session.getInt(getActivity(), "super_user_id"));
            // With no linker stored for the super user, the payload passed is null.
            mInAppBilling = new InAppBilling(getActivity(), linker != null ? linker.getPayload() : null, this);
            mInAppBilling.start();
        } catch (Exception e) {
            e.printStackTrace();
            // On failure the empty text shows the exception message instead of the no-products
            // text; mInAppBilling stays null if the failure came before it was assigned.
            mEmptyText.setText(e.getMessage());
        }
        return view;
    }

    /**
     * May return null when setup in onCreateView threw before billing was created.
     */
    public InAppBilling getInAppBilling() {
        return mInAppBilling;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes mProducts directly, since that list backs the adapter.
        mInAppBilling.purchase(getActivity(), mProducts.get(position).getSku(), new InAppBilling.IPurchase() {
            @Override
            public void OnPurchased(String sku, String payload) {
                // subscribe handles the subscription and temporary products, correctRoleBySku the
                // one-time premium product.
                UserRoleLinker.subscribe(sku, payload);
                UserRoleLinker.correctRoleBySku(sku);
                new MessageDialog()
                        .setOptions(getString(R.string.purchase_thanks), v -> getActivity().finish())
                        .show(getActivity(), getFragmentManager());
            }

            @Override
            public void OnError(String error) {
                new MessageDialog()
                        .setMessage(error)
                        .show(getActivity(), getFragmentManager());
            }
        });
    }

    @Override
    public void OnQueryInventoryFinished() {
        // The inventory may arrive on another thread, and after the screen has closed.
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                // Clearing first makes a repeated query replace the list rather than append to it.
                mProducts.clear();
                mProducts.addAll(mInAppBilling.getSkuDetails());
                mAdapter.notifyDataSetChanged();
            });
        }
    }

    @Override
    public void OnConsumed() {
        // Reached from billing through IStart; the user's subscription is removed here.
        UserRoleLinker.un_subscribe(getActivity());
    }

    @Override
    public void OnError(String error) {
        Log.e("PurchaseProductsFragment.OnError() : " + error);
    }

    @Override
    public boolean isNeedToConsumeTemporarySku(Long purchaseTime) {
        // The purchase time decides whether a temporary product is consumed; the rule itself lives
        // in UserRoleLinker.isNeedConsume.
        return UserRoleLinker.isNeedConsume(purchaseTime);
    }

    private class ProductAdapter extends ArrayAdapter<SkuDetails> {
        public ProductAdapter(Context context) {
            // text1 is the field super.getView fills with the item's toString; getView then
            // overwrites it and also fills text2.
            super(context, android.R.layout.simple_list_item_2, android.R.id.text1, mProducts);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);
            SkuDetails product = getItem(position);
            ((TextView) view.findViewById(android.R.id.text1)).setText(product.getTitle());
            ((TextView) view.findViewById(android.R.id.text2)).setText(product.getPrice() + "  " + product.getDescription());
            return view;
        }
    }
}
