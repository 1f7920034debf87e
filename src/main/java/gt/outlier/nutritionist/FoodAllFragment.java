/*
 * Shows a searchable list of food items, loaded 50 at a time from the remote API when online or
 * from a local query when offline, and shows the user's previously selected items when the query
 * is blank. find resets paging and runs a LoadDataTask body inside a progress dialog. A bottom
 * swipe executes a new LoadDataTask that appends the next page. Both paths take a static counter
 * lock, so a load waits while another holds it. mFoodItems backs FoodAdapter, which draws rows and
 * records checked ids in mSelectedIDs; a row tap either hands the item back to the host (mode 1)
 * or opens the add-to-meal screen.
 */
package gt.outlier.nutritionist;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import butterknife.BindView;
import butterknife.ButterKnife;

import gt.outlier.nutritionist.api.API;
import gt.outlier.nutritionist.api.IGetRequest;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import gt.outlier.nutritionist.entity.Category;
import gt.outlier.nutritionist.entity.CategoryFilter;
import gt.outlier.nutritionist.entity.FoodItem;
import gt.outlier.nutritionist.entity.FoodItemSelected;
import gt.outlier.nutritionist.entity.Nutrient;
import gt.outlier.nutritionist.entity.UserFoodItems;
import gt.outlier.nutritionist.services.ConfirmDialog;
import gt.outlier.nutritionist.services.H;
import gt.outlier.nutritionist.services.IActivityMode;
import gt.outlier.nutritionist.services.IItemSearch;
import gt.outlier.nutritionist.services.Log;
import gt.outlier.nutritionist.services.MessageDialog;
import gt.outlier.nutritionist.services.ProcessDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FoodAllFragment extends BaseFragment implements AdapterView.OnItemClickListener, IItemSearch {
    /**
     * Static, so it is shared by every instance of this fragment; 0 means no load holds the lock.
     */
    private static int mSynchCounter;
    private static Object mSynchObj = new Object();
    /**
     * Used as the limit for each page; mOffset then grows by the number of items actually
     * returned.
     */
    private static final int ITEMS_PER_PAGE = 50;
    private ArrayList<FoodItem> mFoodItems;
    private FoodAdapter mAdapter;
    /**
     * Local where clause built once for a new search and reused by later page loads, so appended
     * pages match the same query.
     */
    private String[] mSqls;
    @BindView((R.id.swipe_refresh_layout))
    SwipyRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.food_list)
    ListView mFoodList;
    @BindView(R.id.empty_text)
    TextView mEmptyText;
    @BindView(R.id.empty_list)
    View mEmptyList;
    @BindView(R.id.btn_clear_filter)
    View mBtnClearFilter;
    @BindView(R.id.category_filters)
    View mCategoryFilters;
    @BindView(R.id.category_names)
    TextView mCategoryNames;
    /**
     * Read from the host activity; 1 hands a tapped item back to the host, and modes 1 and 2 can
     * show row checkboxes.
     */
    private int mActivityMode;
    private ArrayList<Integer> mSelectedIDs;
    /**
     * Position of the last tapped row, restored in updateActivityView only when greater than 0.
     */
    private int mLastSelectedIndex;
    /**
     * True while a load runs; a bottom swipe starts no new page while it is set.
     */
    private boolean mIsFinding;
    /**
     * Count of items fetched so far for the current query; after two full pages it is 100 and the
     * next request starts there.
     */
    private int mOffset;
    private String mTextQuery;
    /**
     * True when the list shows selected items rather than search results; this stops bottom-swipe
     * paging and shows row checkboxes.
     */
    private boolean isResent = false;

    public FoodAllFragment() {
    }

    // Waits until no other search holds the shared lock, then takes it.
    public void lock() {
        try {
            synchronized (mSynchObj) {
                // The loop re-checks the counter after each wake-up, so the lock is taken only
                // once the counter has returned to 0.
                while (mSynchCounter > 0)
                    mSynchObj.wait();
                mSynchCounter++;
            }
        } catch (InterruptedException ex) {
            Log.e("DB Lock error name = [%s], message = [%s]", ex.getMessage());
        }
    }

    public void unlock() {
        try {
            synchronized (mSynchObj) {
                mSynchCounter--;
                // Waiters are woken only when the counter reaches 0 or below, matching the
                // condition they wait on.
                if (mSynchCounter <= 0)
                    mSynchObj.notifyAll();
            }
        } catch (Exception ex) {
            Log.e("DB Unlock error name = [%s], message = [%s]", ex.getMessage());
        }
    }

    public static FoodAllFragment getInstance() {
        return new FoodAllFragment();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.food_all_fragment, container, false);
        ButterKnife.bind(this, view);
        mLastSelectedIndex = 0;
        mEmptyText.setText(getText(R.string.txt_no_food_items));
        mFoodItems = new ArrayList<FoodItem>();
        // The adapter wraps the same list instance, so later edits to mFoodItems show after
        // notifyDataSetChanged.
        mAdapter = new FoodAdapter(getActivity(), getUser().getUserSettings().getEnergyUnit(), mFoodItems);
        // The starting query comes from the host activity and is reused for paging.
        mTextQuery=((FoodActivity)getActivity()).getTextQuery();
        mFoodList.setOnItemClickListener(this);
        mFoodList.setAdapter(mAdapter);
        mFoodList.setEmptyView(mEmptyList);
        mSwipeRefreshLayout.setOnRefreshListener(direction -> {
            // Only a swipe from the bottom loads another page; while selected items are shown, the
            // spinner is just stopped.
            if (!mIsFinding && !isResent && direction == SwipyRefreshLayoutDirection.BOTTOM) {
                new LoadDataTask(false).execute(mTextQuery);
            } else if (isResent) {
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
        find(mTextQuery);
        mActivityMode = ((IActivityMode) getActivity()).getMode();
        mBtnClearFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removes every stored filter row, hides the filter bar and reruns the current
                // query.
                CategoryFilter.model().deleteAll();
                mCategoryFilters.setVisibility(View.GONE);
                find(mTextQuery);

            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posts the refresh to the UI thread, since it touches views.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateActivityView();
            }
        });

    }

    @Override
    public void updateActivityView() {
        mActivityMode = ((IActivityMode) getActivity()).getMode();
        // Clears the loading flag, so paging is allowed again after returning to this screen.
        mIsFinding = false;

        if (mLastSelectedIndex > 0) {
            mFoodList.setSelection(mLastSelectedIndex);
            mLastSelectedIndex = 0;
        }

        // Active filters with entity_type 1 are looked up as categories; their names are joined
        // with ", ", for example two filters give "A, B", and ids with no category are skipped.
        ArrayList alCategoryFilters = CategoryFilter.model().selectEntities(
                "entity_type = 1 and is_active = 1",
                null, null);
        if (alCategoryFilters.size() > 0) {
            mCategoryFilters.setVisibility(View.VISIBLE);
            int cnt = alCategoryFilters.size();
            String sCategoryFilterName = "";
            for (int i = 0; i < cnt; i++) {
                CategoryFilter categoryFilter = (CategoryFilter) alCategoryFilters.get(i);
                Category category = Category.model().findById(categoryFilter.getEntityId());
                if (category != null)
                    sCategoryFilterName = sCategoryFilterName + (sCategoryFilterName.isEmpty() ? "" : ", ") + category.getCategoryName();
            }
            mCategoryNames.setText(sCategoryFilterName);
        } else
            mCategoryFilters.setVisibility(View.GONE);
        // Checked ids are dropped on each refresh, so checkboxes start unchecked.
        mSelectedIDs = new ArrayList<Integer>();
        // The adapter is rebuilt, so a changed energy unit in the user settings takes effect.
        mAdapter = new FoodAdapter(getActivity(), getUser().getUserSettings().getEnergyUnit(), mFoodItems);
        mFoodList.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        mLastSelectedIndex = position;
        FoodItem fi = mFoodItems.get(position);
        final int nFoodItemId = fi.get_id();

        // An online item is kept locally only when the network is up, and it is linked to the user
        // only if no link exists, so repeated taps add no duplicate link.
        if (fi.isOnline() && API.isOnline(getActivity())) {
            fi.safe();
            UserFoodItems ufi = UserFoodItems.findByFoodItemId
                    (getUser().get_id(), nFoodItemId);
            if (ufi == null) {
                ufi = new UserFoodItems(getActivity());
                ufi.setUserId(getUser().get_id());
                ufi.setFoodItemId(nFoodItemId);
                ufi.save();
            }
        }

        Log.e("ADDED_FOOD_ITEM_ID", "" + nFoodItemId);
        // Records the tap in the selected-items history that a blank query later lists.
        FoodItemSelected.addFoodItem(nFoodItemId);
        // Mode 1 returns just this one id to the host, tagged with this class name; any other mode
        // opens the add-to-meal screen.
        if (mActivityMode == 1) {
            ArrayList<Integer> alSelectedFoodItems = new ArrayList<>();
            alSelectedFoodItems.add(nFoodItemId);
            mSelectedIDs.clear();
            mSelectedIDs.add(Integer.valueOf(fi.get_id()));
            ((FoodActivity) getActivity()).backSelectedItems(alSelectedFoodItems, getClass().getName());
        } else {
            Intent intent = new Intent(getActivity(), AddToMeal2Activity.class);
            intent.putExtra("bundle_food_item _id", mFoodItems.get(position).get_id());
            intent.putExtra("bundle_NAME", getString(R.string.txt_add_to_meal));
            startActivity(intent);
        }
    }

    private void getSelectedFoods() {
        new ProcessDialog().setOptions(getString(R.string.txt_food_finding), new ProcessDialog.IProcessing() {
            private ArrayList<FoodItem> mItems = new ArrayList<>();

            @Override
            public void onRun() {
                // Marks the list as showing selected items before they are loaded.
                isResent = true;
                mItems = FoodItem.searchSelectedItems();
                NutritionApplication.consoleLog("FoodAllFragment.getSelectedFoods().onRun() : " + mItems.size());
            }

            @Override
            public void onStop() {
                // Replaces the whole list rather than appending, since selected items are not
                // paged.
                if (mItems != null) {
                    NutritionApplication.consoleLog("FoodAllFragment.getSelectedFoods().onStop() : " + mFoodItems.size());
                    mFoodItems.clear();
                    mFoodItems.addAll(mItems);
                    mAdapter.notifyDataSetChanged();
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }
        }
        ).show(getActivity(), getFragmentManager());
    }

    @Override
    public void find(String text) {
        // A new query always starts again from the first page.
        mOffset = 0;
        isResent = false;
        // A null or blank query shows selected items instead of searching.
        if (text != null && text.trim().length() > 0) {
            NutritionApplication.consoleLog("FoodAllFragment.find(" + text + ")");
            mTextQuery = text;
            new ProcessDialog().setOptions(getString(R.string.txt_food_finding), new ProcessDialog.IProcessing() {
                private LoadDataTask mTask;
                private String mError;

                @Override
                public void onRun() {
                    // Takes the lock here because a clearing LoadDataTask skips its own locking;
                    // onStop releases it after the results are applied.
                    lock();
                    mTask = new LoadDataTask(true);
                    // The task's methods are called directly rather than through execute, so
                    // ProcessDialog decides where each step runs.
                    mError = mTask.doInBackground(text);

                }

                @Override
                public void onStop() {
                    mTask.onPostExecute(mError);
                    unlock();
                }
            }

            ).show(getActivity(), getFragmentManager());
        } else {
            isResent=true;
            getSelectedFoods();
        }
    }

    /**
     * mIsClear true replaces the list for a new query; false appends the next page and takes the
     * lock itself.
     */
    private class LoadDataTask extends AsyncTask<String, Void, String> {
        private String mError;
        private ArrayList<FoodItem> mItems = new ArrayList<>();
        private int mPrevSize;
        private boolean mIsClear;

        public LoadDataTask(boolean clear) {
            mIsClear = clear;
        }

        @Override
        protected String doInBackground(String... params) {
            // The paging path locks here and unlocks in onPostExecute or onCancelled.
            if (!mIsClear) lock();
            if (params.length > 0) {
                mIsFinding = true;
                String param = params[0];
                Context context = getActivity();
                // Size before the load, used to scroll to the first appended row.
                mPrevSize = mFoodItems.size();
                if (API.isOnline((context))) {
                    NutritionApplication.consoleLog("API.find(" + param + ")");
                    // Asks the API for one page at mOffset. On success the "items" array is parsed
                    // and the offset grows by its length. A JSONException leaves mItems as it was.
                    // onError keeps the message, which onPostExecute shows instead of results.
                    API.getInstance(context).find
                            (getUser().get_id(), param, mOffset, ITEMS_PER_PAGE, new IGetRequest() {
                                @Override
                                public void onSuccess(JSONObject json) {
                                    if (json.has("items")) {
                                        JSONArray ja = null;
                                        try {
                                            ja = json.getJSONArray("items");
                                            mItems = FoodItem.jsonToArray
                                                    (context, ja);
                                            mOffset += mItems.size();
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }

                                @Override
                                public void onError(Integer code, String error) {
                                    mError = error;
                                }

                            });
                } else {
                    NutritionApplication.consoleLog("LOCAL.search(" + param + ")");
                    // The where clause is rebuilt only for a new search; pages after that reuse
                    // it.
                    if (mIsClear) mSqls = FoodItem.createWhere(param);
                    mItems = FoodItem.searchNonBrandItems(context, mSqls, false, mOffset, ITEMS_PER_PAGE);
                    mOffset += mItems.size();
                }
                NutritionApplication.consoleLog("FoodAllFragment.LoadDataTask.doInBackground() : " + mItems.size());
            }
            // The result is always null; onPostExecute reads mError and mItems from fields
            // instead.
            return null;
        }


        @Override
        protected void onPostExecute(final String s) {
            super.onPostExecute(s);
            if (mError != null) {
                new MessageDialog().setMessage(mError).show(getActivity(), getFragmentManager());
            } else {
                // A new search empties the list before adding, so old results never mix with new
                // ones.
                if (mIsClear) mFoodItems.clear();
                if (mItems.size() > 0) {
                    NutritionApplication.consoleLog("FoodAllFragment.LoadDataTask.onPostExecute() : " + mFoodItems.size());
                    mFoodItems.addAll(mItems);
                    mAdapter.notifyDataSetChanged();
                    mSwipeRefreshLayout.setRefreshing(false);
                    // A new search scrolls to the top; a page appended after 50 rows scrolls to
                    // position 51.
                    mFoodList.smoothScrollToPosition(mIsClear ? 0 : mPrevSize + 1);
                } else if (mIsClear) {
                    mOffset = 0;
                    mFoodItems.clear();
                    mAdapter.notifyDataSetChanged();
                }
            }
            mIsFinding = false;
            mSwipeRefreshLayout.setRefreshing(false);
            if (!mIsClear) unlock();
        }

        @Override
        protected void onCancelled() {
            mSwipeRefreshLayout.setRefreshing(false);
            if (!mIsClear) unlock();
        }
    }


    public class FoodAdapter extends ArrayAdapter<FoodItem> implements View.OnClickListener {
        private int mEnergyUnit;
        /**
         * The pattern prints a whole number with no grouping separators.
         */
        private DecimalFormat mFormat = new DecimalFormat("####");

        public FoodAdapter(final Context context, final int energyUnit, final ArrayList<FoodItem> objects) {
            super(context, R.layout.food_list_item, objects);
            mEnergyUnit = energyUnit;
        }

        @Override
        public int getCount() {
            // Counts the fragment's list directly, so it always matches mFoodItems.
            return mFoodItems.size();
        }

        @Override
        public View getView(final int position, final View convertView, final ViewGroup parent) {
            FoodItem fi = getItem(position);
            ViewHolder holder;
            View view;
            // Inflates and caches child views only for a new row; recycled rows reuse the holder
            // in their tag.
            if (convertView == null) {
                view = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.food_list_item, parent, false);
                holder = new ViewHolder();
                holder.calories = view.findViewById(R.id.calories);
                holder.category = view.findViewById(R.id.category_name);
                holder.food_item = view.findViewById(R.id.food_item_name);
                holder.serving = view.findViewById(R.id.serving_size);
                holder.brand = view.findViewById(R.id.brand_name);
                holder.brand_owner_name = view.findViewById(R.id.brand_owner_name);
                holder.selector = view.findViewById(R.id.food_selector);
                // The checkbox is made non-focusable, so taps on the row itself still reach
                // onItemClick.
                holder.selector.setFocusable(false);
                holder.selector.setFocusableInTouchMode(false);
                holder.selector.setOnClickListener(this);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }
            // The position is stored on the checkbox so onClick can find which item it belongs to.
            holder.selector.setTag(Integer.valueOf(position));
            // Checkboxes appear only in modes 1 or 2 and only while selected items are listed.
            holder.selector.setVisibility((mActivityMode == 2 ||
                    mActivityMode == 1) && isResent ? View.VISIBLE : View.GONE);
            // Checked state is set from mSelectedIDs each time, since a recycled checkbox keeps
            // its old state.
            holder.selector.setChecked(mSelectedIDs.contains(Integer.valueOf(fi.get_id())));

            String energyUnitName = FoodAllFragment.this.getActivity().getString(R.string.txt_calories);
            Nutrient nutrient = fi.getNutrient();
            if (nutrient != null) {
                float energy = nutrient.getCalorie();
                // When mEnergyUnit is 1 the label switches to the joules string and the value goes
                // through H.caloriesToJoul before rounding; otherwise calories are shown, e.g.
                // 52.6 is shown as 53.
                if (mEnergyUnit == 1) {
                    energyUnitName = FoodAllFragment.this.getActivity().getString(R.string.txt_joules);
                    energy = H.caloriesToJoul(energy);
                }
                holder.calories.setText(Html.fromHtml("<b>" + mFormat.format(Math.round(energy)) + "</b><br>" + energyUnitName));
                holder.serving.setText(nutrient.getServingSize().getName());
            } else {
                // With no nutrient the row shows 0 in the current unit and an empty serving size.
                holder.calories.setText(Html.fromHtml("<b>0</b><br>" + energyUnitName));
                holder.serving.setText("");
            }
            holder.category.setText(fi.getFullCategoryName());
            holder.food_item.setText(fi.getItemName());
            holder.brand.setText(fi.getBrand().getBrandName());
            // The brand owner line shows only when an owner is set, and is hidden otherwise.
            if (!TextUtils.isEmpty(fi.getBrandOwner())) {
                holder.brand_owner_name.setText(String.format("Brand Owner :  %s", fi.getBrandOwner()));
                holder.brand_owner_name.setVisibility(View.VISIBLE);
            } else {
                holder.brand_owner_name.setVisibility(View.GONE);
            }

            return view;
        }

        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.food_selector) {
                AppCompatCheckBox cb = (AppCompatCheckBox) view;
                Integer idx = (Integer) cb.getTag();
                // Ignores a stale tag that no longer fits the list. A check adds the item's id. An
                // uncheck removes it by value, as an Integer object rather than an index. The
                // delete button shows while any id is checked.
                if (idx >= 0 && idx < mFoodItems.size()) {
                    if (cb.isChecked())
                        mSelectedIDs.add(Integer.valueOf(mFoodItems.get(idx).get_id()));
                    else
                        mSelectedIDs.remove(Integer.valueOf(mFoodItems.get(idx).get_id()));
                    ((IActivityMode) getActivity()).setDeleteVisible(mSelectedIDs.size() > 0);
                }
            }

        }

        class ViewHolder {
            TextView calories;
            TextView category;
            TextView food_item;
            TextView serving;
            TextView brand;
            TextView brand_owner_name;
            AppCompatCheckBox
                    selector;
        }


    }


    @Override
    public void textChanged(final String text) {

    }

    @Override
    public void delete() {
        // Does nothing when no row is checked.
        if (mSelectedIDs.size() > 0) {
            String message = String.format(getString(R.string.txt_delete_items), mSelectedIDs.size());
            new ConfirmDialog().setMessage(message).setOnOkListener(pView -> {
                // For each checked id, deletes its selected-history record and removes the item
                // from the list only when such a record existed; afterwards the checks are cleared
                // and the delete button hidden.
                int cnt = mSelectedIDs.size();
                for (int i = 0; i < cnt; i++) {
                    final Integer nFoodItemId = mSelectedIDs.get(i);
                    Log.e("ADDED_FOOD_ITEM_ID_REMOVE", "" + nFoodItemId);
                    FoodItem fi = FoodItem.model().findById(nFoodItemId);
                    FoodItemSelected fis = FoodItemSelected.findByFoodId(fi.get_id());
                    if (fis != null) {
                        fis.delete();
                        mFoodItems.remove(fi);
                    }
                }
                mSelectedIDs.clear();
                ((IActivityMode) getActivity()).setDeleteVisible(false);
                mAdapter.notifyDataSetChanged();
            }).show(getActivity(), getFragmentManager());
        }
    }
}
