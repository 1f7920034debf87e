/*
 * Lists the premium features in a vertical RecyclerView. The adapter loads two string arrays from
 * resources, one of titles and one of descriptions, and pairs them by index. The row count comes
 * from the titles array, so the descriptions array needs at least as many entries; otherwise
 * binding a row past its end throws ArrayIndexOutOfBoundsException.
 */
package gt.outlier.nutritionist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class PurchaseDetailsFragment extends BaseFragment {
    RecyclerView listView;

    public PurchaseDetailsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView;


        // The false argument leaves attaching the view to the container to the fragment manager.
        rootView = inflater.inflate(
                R.layout.purchase_product_detail_fragment_, container, false);

        listView = (RecyclerView) rootView.findViewById(R.id.review_list);
        // The adapter constructor calls getResources(), which needs the fragment attached to a
        // context; onCreateView runs only when it is.
        FeaturesAdapter mAdapter = new FeaturesAdapter();

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        listView.setLayoutManager(layoutManager);
        listView.setItemAnimator(new DefaultItemAnimator());

        listView.setAdapter(mAdapter);

        return rootView;
    }

    public class FeaturesAdapter
            extends RecyclerView.Adapter<FeaturesAdapter.FeaturesHolder> {

        private String[] mDescriptions;
        private String[] mTitles;

        public FeaturesAdapter() {

                mDescriptions = getResources().getStringArray(R.array.premium_features_2);
                mTitles = getResources().getStringArray(R.array.premium_features_title);
        }
        @Override
        public FeaturesHolder onCreateViewHolder(ViewGroup parent, int viewType) {

                View itemView = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.item_premium_feature, parent, false);
                return new FeaturesHolder(itemView);

        }
        @Override
        public void onBindViewHolder(FeaturesHolder holder, final int position) {

                // Description and title come from the same index, so entry 0 of each array forms
                // the first row, and so on.
                holder.Description.setText(mDescriptions[position]);
                holder.Title.setText(mTitles[position]);

        }

        @Override
        public int getItemCount() {
            // Only the titles array sets the count. For example, 5 titles and 4 descriptions would
            // fail when row 4 binds.
            return mTitles.length;
        }

        public class FeaturesHolder extends RecyclerView.ViewHolder {
            public TextView Description, Title;

            public FeaturesHolder(View v) {
                super(v);
                // The views are looked up once per holder and then reused on every bind.
                Description = (TextView) v.findViewById(R.id.feature_description);
                Title = (TextView) v.findViewById(R.id.feature_title);
            }
        }
    }
}
