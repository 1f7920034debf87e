/*
 * Shows restaurant menu items matching a nutrient-based search in a list, loaded from the server
 * fifty at a time. A search builds SearchParameters from the user's settings (with GPS on, also
 * from the ids of nearby restaurants), resets the paging offset and runs a LoadDataTask inside a
 * progress dialog. Pulling the list up from the bottom runs another task, without a dialog, that
 * appends the next page. The task and the adapter share mMenuItems, mOffset and the mIsFinding
 * flag. After the list is first taken from MenuItem.getSelectedItems(), items are cleared or added
 * only in onPostExecute.
 */
package gt.outlier.nutritionist;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import gt.outlier.nutritionist.api.API;
import gt.outlier.nutritionist.api.IGetRequest;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import gt.outlier.nutritionist.entity.MenuItem;
import gt.outlier.nutritionist.entity.Restaurant;
import gt.outlier.nutritionist.entity.UserSettings;
import gt.outlier.nutritionist.services.H;
import gt.outlier.nutritionist.services.IItemSearch;
import gt.outlier.nutritionist.services.IRestaurantSearch;
import gt.outlier.nutritionist.services.MessageDialog;
import gt.outlier.nutritionist.services.ProcessDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONObject;

public class RestaurantMenuFragment extends BaseFragment
    implements ListView.OnItemClickListener, IItemSearch, IRestaurantSearch {

    /**
     * Sent as PerPage; mOffset advances by the number of items actually returned, so a short page
     * still leaves the next request at the right offset.
     */
    private static final int ITEMS_PER_PAGE = 50;

    @BindView(R.id.menu_item_list)
    ListView mMenuItemList;

    @BindView(R.id.empty_list)
    View mEmptyList;

    @BindView(R.id.empty_text)
    TextView mEmptyText;

    @BindView(R.id.swipe_refresh_layout)
    SwipyRefreshLayout mSwipeRefreshLayout;
    private UserSettings mSettings;
    private MenuItemAdapter mAdapter;

    private String mRestaurantNameText;

    private String mMenuNameText;
    /**
     * Backing list shared with MenuItemAdapter, whose getCount reads this field directly;
     * LoadDataTask clears and appends to it, so it must stay the same instance the adapter was
     * built with.
     */
    private ArrayList<MenuItem> mMenuItems;
    /**
     * Parameters of the current search; the bottom-pull handler reuses them so the next page keeps
     * the same filters.
     */
    private UserSettings.SearchParameters mParameters;

    private RestaurantFragment mRestaurantFragment;
    /**
     * True while a LoadDataTask is loading; the pull handler ignores pulls while it is set.
     */
    private boolean mIsFinding;

    /**
     * Server offset of the next page: zeroed by each new search and by an empty first page,
     * increased by the size of each page received.
     */
    private int mOffset;
    private CoordinatorLayout coordinatorLayout;

    /**
     * List position restored once in onResume; 0 means nothing to restore.
     */
    private int mLastSelectedIndex;


    @Override
    public View onCreateView(LayoutInflater inf, ViewGroup container, Bundle savedInstanceState) {
        View view = inf.inflate(R.layout.restaurant_menu_fragment, container, false);
        ButterKnife.bind(this, view);
        mLastSelectedIndex = 0;
        mEmptyText.setText(getText(R.string.txt_no_restaurants_items));

        // This same list object is handed to the adapter and later filled by the loading task.
        mMenuItems = MenuItem.getSelectedItems();

        mAdapter = new MenuItemAdapter(getActivity(), getUser().getUserSettings().getEnergyUnit(), mMenuItems);
        // The hosting activity must be a FoodActivity, or this cast throws ClassCastException.
        mMenuNameText = ((FoodActivity) getActivity()).getTextQuery();

        mMenuItemList.setOnItemClickListener(this);
        mMenuItemList.setAdapter(mAdapter);
        mMenuItemList.setEmptyView(mEmptyList);
        // Pulling from the bottom loads the next page
        mSwipeRefreshLayout.setOnRefreshListener(direction -> {
            // Pulls while a load is running and pulls from the top are ignored.
            if (!mIsFinding) {
                if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
                    // Keeps the name of the last search so the next page matches the same query.
                    mParameters.Name = mMenuNameText;
                    // isClear false: the new page is appended after the rows already shown instead
                    // of replacing them.
                    LoadDataTask task = new LoadDataTask(mParameters, false);
                    task.execute();
                }
            }
        });
        // With GPS off an empty-name search starts right away; otherwise no search is started
        // here.
        mSettings = UserSettings.findByUserId(getUser().get_id());
        mParameters = mSettings.calcNutrientParameters(getTime());
        if (!mSettings.isGps()) {
            find("");
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the busy flag on each resume so the pull handler is not left blocked.
        mIsFinding = false;
        if (mLastSelectedIndex > 0) {
            mMenuItemList.setSelection(mLastSelectedIndex);
            mLastSelectedIndex = 0;
        }
    }


    @Override
    public void find(UserSettings.SearchParameters par) {
        // Each new search restarts paging from the first item, even when par is null and nothing
        // is loaded.
        mOffset = 0;
        if (par != null) {
            mParameters = par;
            // Stored so later bottom pulls repeat this search's name.
            mMenuNameText =par.Name;

            ProcessDialog dialog = new ProcessDialog();
            dialog.setOptions(getString(R.string.txt_food_finding), new ProcessDialog.IProcessing() {
                private LoadDataTask mTask;

                // The task runs synchronously while the progress dialog is shown
                @Override
                public void onRun() {
                    // isClear true: the current list is replaced by the first page.
                    mTask = new LoadDataTask(par, true);
                    mTask.doInBackground();
                }

                // Relies on onRun having run first, since mTask is only created there; null is
                // passed because onPostExecute reads its results from the task's own fields.
                @Override
                public void onStop() {
                    mTask.onPostExecute(null);
                }
            });
            dialog.show(getActivity(), getFragmentManager());
        }
    }

    public void setRestaurantFragment(RestaurantFragment fragment) {
        mRestaurantFragment = fragment;
    }

    @Override
    public void find(String str) {
        // Settings are re-read on each call and the nutrient parameters recalculated for getTime()
        // before the name and user id are filled in.
        mSettings = UserSettings.findByUserId(getUser().get_id());
        mParameters = mSettings.calcNutrientParameters(getTime());
        mParameters.UserId = getUser().get_id();
        mParameters.Name = str;
        mParameters.IsMenuSearch =1;
        // With GPS on, the search is limited to nearby restaurants passed as an array of ids; for
        // example, nearby restaurants with ids 4, 9 and 12 give RestaurantId {4, 9, 12}.
        if (mSettings.isGps()) {
            ArrayList<Restaurant> restaurants = ((FoodActivity) getActivity()).getNearRestaurants();
            if (restaurants != null && restaurants.size() > 0) {
                Integer[] arr = new Integer[restaurants.size()];
                int i = 0;
                for (Restaurant restaurant : restaurants) {
                    arr[i++] = restaurant.get_id();
                }
                mParameters.RestaurantId = arr;
            } else {
                // No nearby restaurants: a single id of 0 is sent instead of an empty array.
                mParameters.RestaurantId = new Integer[]{0};
            }
        }
        find(mParameters);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes mMenuItems directly, which matches the adapter because its count comes
        // from the same list.
        MenuItem item = mMenuItems.get(position);
        // safe() and own() are called on the item before the details screen starts; that screen
        // receives only the item's id under "bundle_item_id".
        item.safe();
        item.own();
        Intent intent = new Intent(getActivity(), RestaurantItemDetailsActivity.class);
        intent.putExtra("bundle_item_id", item.get_id());
        startActivity(intent);
    }

    public void setRestaurantName(String name) {
        mRestaurantNameText = name;
    }

    @Override
    public void delete() {

    }

    @Override
    public void textChanged(String str) {

    }

    /**
     * One page request: doInBackground keeps the results in the task's fields and onPostExecute
     * applies them to the fragment's list, either replacing it (mIsClear) or appending to it.
     */
    private class LoadDataTask extends AsyncTask<Void, Void, Void> {

        private UserSettings.SearchParameters mReqParam;
        private String mError;
        private ArrayList<MenuItem> mItems = new ArrayList<>();
        private boolean mIsClear;
        /**
         * List size before this load, used to scroll to the first appended row.
         */
        private int mPrevSize;

        public LoadDataTask(UserSettings.SearchParameters req, boolean isClear) {
            mIsClear = isClear;
            mReqParam = req;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Set here rather than in onPreExecute, so it also covers the direct call made from
            // find.
            mIsFinding = true;
            final FragmentActivity context = getActivity();
            mPrevSize = mMenuItems.size();
            // Offline: nothing is requested, mError stays null and mItems empty, so an append
            // changes nothing and a new search shows the empty text.
            if (API.isOnline(context)) {
                // Offset and page size are written into the shared parameter object, so they carry
                // over to the next request that reuses it.
                mReqParam.Offset = mOffset;
                mReqParam.PerPage = ITEMS_PER_PAGE;
                mReqParam.IsNutrient = mSettings.isNutr() ? 1 : 0;
                API api = API.getInstance(context);
                // onPostExecute reads mItems and mError, so these callbacks must have run before
                // doInBackground returns for their results to be seen.
                api.restaurant(mReqParam, new IGetRequest() {
                    @Override
                    public void onSuccess(JSONObject data) {
                        // A response without "items" leaves mItems empty and sets no error.
                        if (data.has("items")) {
                            try {
                                mItems = MenuItem.model().getEntitiesByJson(
                                        data.getJSONObject("items"));
                                // Offset grows by the count actually parsed; for example, from 50
                                // a page of 12 items moves it to 62.
                                mOffset += mItems.size();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                // A parse failure becomes the message shown in the error dialog,
                                // and mOffset is not advanced.
                                mError = context.getString(R.string.txt_wrong_json_format);
                            }
                        }
                    }

                    @Override
                    public void onError(Integer statusCode, String msg) {
                        mError = msg;
                    }
                });
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void v) {
            super.onPostExecute(v);
            if (mError == null) {
                // A new search drops the old rows first, even when the new page turns out empty.
                if (mIsClear) {
                    mMenuItems.clear();
                }

                if (mItems.size() > 0) {
                    mMenuItems.addAll(mItems);
                    mAdapter.notifyDataSetChanged();
                    mSwipeRefreshLayout.setRefreshing(false);
                    if (mIsClear) {
                        mMenuItemList.smoothScrollToPosition(0);
                    } else {
                        // With 50 rows already shown, a new page scrolls the list to position 51,
                        // one past the first new row.
                        mMenuItemList.smoothScrollToPosition(mPrevSize + 1);
                    }

                } else if (mIsClear) {
                    // Empty first page: the message depends on whether the search was by location.
                    if (mSettings.isGps()) {
                        mEmptyText.setText(getText(R.string.txt_not_restaurants_by_location));
                    } else {
                        mEmptyText.setText(getText(R.string.txt_no_restaurants_items));
                    }
                    mOffset = 0;
                    mMenuItems.clear();
                    mAdapter.notifyDataSetChanged();
                }
            } else {
                // On error the list is left unchanged and the message is shown in a MessageDialog.
                MessageDialog dialog = new MessageDialog();
                dialog.setMessage(mError);
                dialog.show(getActivity(), getFragmentManager());
            }
            // Flag and spinner are reset on every outcome so the next bottom pull is accepted.
            mIsFinding = false;
            mSwipeRefreshLayout.setRefreshing(false);
        }

        @Override
        protected void onCancelled() {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Renders each MenuItem as a food_list_item_new row and reuses views through ViewHolder; the
     * count is read from the fragment's mMenuItems.
     */
    public class MenuItemAdapter extends ArrayAdapter<MenuItem> {

        private DecimalFormat mFormat;
        /**
         * Energy unit from the user's settings; 1 switches the calorie column to the converted
         * value.
         */
        private int mEnergyUnit;

        public MenuItemAdapter(Context context, int energy, ArrayList<MenuItem> items) {
            super(context, R.layout.food_list_item_new, items);
            // The pattern "####" prints a whole number with no grouping, for example 1234.
            mFormat = new DecimalFormat("####");
            mEnergyUnit = energy;
        }


        @Override
        public int getCount() {
            return mMenuItems.size();
        }

        @Override
        public View getView(final int position, View v, ViewGroup parent) {
            final MenuItem item = getItem(position);
            ViewHolder holder;
            // New row: its views are looked up once and cached in the tag, and the selector
            // checkbox is hidden in this list.
            if (v == null) {
                LayoutInflater inf = (LayoutInflater) getActivity()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = inf.inflate(R.layout.food_list_item_new, parent, false);
                holder = new ViewHolder();
                holder.calories = (TextView) v.findViewById(R.id.calories);
                holder.category = (TextView) v.findViewById(R.id.category_name);
                holder.food_item = (TextView) v.findViewById(R.id.food_item_name);
                holder.serving = (TextView) v.findViewById(R.id.serving_size);
                holder.brand = (TextView) v.findViewById(R.id.brand_name);
                holder.mfood_selector = (CheckBox) v.findViewById(R.id.food_selector);
                holder.mrestaurant_nameTv= (TextView) v.findViewById(R.id.restaurant_nameTv);
                holder.mfood_selector.setVisibility(View.GONE);
                v.setTag(holder);
            } else {
                holder = (ViewHolder) v.getTag();
            }
            Float cal = item.calories();
            // Energy unit 1 shows kilojoules
            if (cal != null && cal > 0 && mEnergyUnit == 1) {
                cal = H.caloriesToJoul(cal);
            }
            // Math.round of a float gives an int, so the shown value is whole: 245.6 becomes 246.
            holder.calories.setText(mFormat.format(Math.round(cal)));
            holder.serving.setText(item.getServingName());
            holder.category.setText(item.getFoodCategory());
            holder.food_item.setText(item.getItemName());
            holder.brand.setText(item.getFoodCategory());
            // The restaurant name is set on every bind, blank when the item has none, so a
            // recycled row never keeps the previous name.
            holder.mrestaurant_nameTv.setVisibility(View.VISIBLE);

            final Restaurant restaurant = item.getRestaurant();
            if (restaurant!= null)
                holder.mrestaurant_nameTv.setText(restaurant.getRestaurantName());
            else
                holder.mrestaurant_nameTv.setText("");
            return v;
        }

        class ViewHolder {
            TextView calories;
            TextView category;
            TextView food_item;
            TextView serving;
            TextView brand;
            CheckBox mfood_selector;
            TextView mrestaurant_nameTv;
        }
    }

}
