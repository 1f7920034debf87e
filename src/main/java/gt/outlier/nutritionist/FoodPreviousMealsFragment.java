/*
 * Shows the user's previous meals as rows grouped under date headers, and lets the user search
 * them by caption, tick rows and delete them. updateActivityView loads the groups for the current
 * user and time and builds an adapter, which sorts that list in place; it then reapplies any
 * stored query. Searches go through FoodItemFilter: it reads mMeals under a lock on the fragment,
 * and its result becomes the adapter's data. Ticked groups collect in mSelectedIDs, which delete
 * uses after a confirm dialog. The mode reported by the activity decides whether checkboxes show
 * and whether a tap opens PreviousMealActivity.
 */
package gt.outlier.nutritionist;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import butterknife.BindView;
import butterknife.ButterKnife;

import gt.outlier.nutritionist.components.StickyListHeadersBaseAdapter;
import gt.outlier.nutritionist.components.StickyListHeadersListView;
import gt.outlier.nutritionist.entity.FoodsForMeal;
import gt.outlier.nutritionist.services.ConfirmDialog;
import gt.outlier.nutritionist.services.IActivityMode;
import gt.outlier.nutritionist.services.IItemSearch;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

public class FoodPreviousMealsFragment extends BaseFragment implements AdapterView.OnItemClickListener, IItemSearch {
    @BindView(R.id.food_list)
    StickyListHeadersListView mFoodList;
    @BindView(R.id.empty_text)
    TextView mEmptyText;
    @BindView(R.id.empty_list)
    View mEmptyList;

    private MealItemAdapter mAdapter;
    /**
     * The full, unfiltered list for the current user and time, sorted in place by the adapter's
     * constructor. It is read by the filter's worker thread, so changes to it happen under a lock
     * on the fragment.
     */
    private ArrayList<FoodsForMeal.PreviousMealGroup> mMeals;
    /**
     * The list last published by the filter; when the query is empty, this is the very same object
     * as mMeals.
     */
    private ArrayList<FoodsForMeal.PreviousMealGroup> mMealsFiltered;

    /**
     * Holds the checked groups (a meal on a day), not positions, so selections survive filtering
     * and view recycling.
     */
    private ArrayList<FoodsForMeal.PreviousMealGroup> mSelectedIDs;
    /**
     * Read from the activity on every reload; modes 1 and 2 show checkboxes, and mode 1 also
     * blocks opening a meal.
     */
    private int mActivityMode;
    /**
     * Only values above 0 are restored on resume, since 0 is both the default and the top of the
     * list.
     */
    private int mLastSelectedIndex;
    /**
     * Kept so that a reload of the data can reapply the last search.
     */
    private String mQueryText;

    // region Constructors
    public FoodPreviousMealsFragment() {
    }
    public static FoodPreviousMealsFragment getInstance() {
        return new FoodPreviousMealsFragment();
    }
    // endregion

    // region LifeCycle
    /**
     * Initialize the view for the fragment
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.food_previous_meals_fragment, container, false);
        // Fills the @BindView fields through the generated binding, so it must run before
        // mFoodList is used.
        ButterKnife.bind(this, view);
        mFoodList.setOnItemClickListener(this);
        // Shown whenever the adapter has no rows, including when a search matches nothing.
        mFoodList.setEmptyView(mEmptyList);
        return view;
    }

    /**
     * Start the load of the view
     */
    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so changes made on other screens appear.
        updateActivityView();
        // Runs after updateActivityView, because setting a new adapter resets the list position.
        if(mLastSelectedIndex > 0) {
            mFoodList.setSelection(mLastSelectedIndex);
            mLastSelectedIndex = 0;
        }
    }
    // endregion

    // region Methods
    /**
     * Update the data source for the view
     */
    public void updateActivityView() {
        // Selections are dropped on each reload, so any rows ticked before a resume come back
        // unticked.
        mSelectedIDs = new ArrayList<>();
        mActivityMode = ((IActivityMode)getActivity()).getMode();
        mMeals = FoodsForMeal.findByUserIdMealGroup(getUser().get_id(), getTime().getTimeInMillis());
        // The adapter sorts mMeals itself, by the groups' natural ordering.
        mAdapter = new MealItemAdapter(getActivity(), mMeals);
        mFoodList.setAdapter(mAdapter);
        // Filtering is asynchronous, so the unfiltered rows show until the filter publishes its
        // result.
        if(mQueryText != null && mQueryText.length() > 0)
            mAdapter.getFilter().filter(mQueryText);
    }
    // endregion

    // region IItemSearch
    public void find(String pattern) {
        // Stored even when no adapter exists yet, so that updateActivityView can apply it later.
        mQueryText = pattern;
        if(mAdapter != null) {
            mAdapter.getFilter().filter(pattern);
        }
    }
    public void delete() {
        // With nothing selected, no dialog is shown.
        if(mSelectedIDs.size() > 0) {
            String message = String.format(getString(R.string.txt_delete_items), mSelectedIDs.size());
            new ConfirmDialog().setMessage(message).setOnOkListener(v -> {
                // Each selected group deletes the foods of its meal on its day from storage and
                // leaves mMeals and the filtered list.
                for (FoodsForMeal.PreviousMealGroup grouped : mSelectedIDs) {
                    // Loads the foods by user, meal id and date, the same key that onItemClick
                    // passes to PreviousMealActivity.
                    for (FoodsForMeal food : FoodsForMeal.findByMealId(getUser().get_id(), grouped.MealId, grouped.Date))
                        food.delete();
                    // Takes the same lock that performFiltering holds while it reads mMeals on its
                    // worker thread.
                    synchronized (FoodPreviousMealsFragment.this) {
                        mMeals.remove(grouped);
                        // With no active query, the filtered list is mMeals itself, so a second
                        // removal is skipped.
                        if (mMealsFiltered != null && mMealsFiltered != mMeals)
                            mMealsFiltered.remove(grouped);
                    }
                }
                mSelectedIDs.clear();
                ((IActivityMode) getActivity()).setDeleteVisible(false);
                // The adapter's data is one of the two lists edited above, so this is enough to
                // redraw without the deleted rows.
                mAdapter.notifyDataSetChanged();
            }).show(getActivity(), getFragmentManager());
        }
    }
    public void textChanged(String newText) {
        // Each keystroke starts a new filter pass; Filter drops earlier requests that have not yet
        // run.
        find(newText);
    }
    // endregion

    // region AdapterView.OnItemClickListener
    /**
     * Capture a selection on the list
     */
    @Override
    public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
        // Saved before the mode check, so the position is restored on resume in every mode.
        mLastSelectedIndex = position;
        // mode 1 is selection for deletion; opening the meal is skipped there
        if(mActivityMode != 1) {
            // The adapter's rows, which are the filtered ones while a search is active.
            FoodsForMeal.PreviousMealGroup group = (FoodsForMeal.PreviousMealGroup) mAdapter.getItem(position);
            Intent intent = new Intent(getActivity(), PreviousMealActivity.class);
            // The meal id and the group's date in milliseconds together identify the group.
            intent.putExtra("bundle_item_id", group.MealId);
            intent.putExtra("bundle_data_package", group.Date);
            startActivity(intent);
        }
    }
    // endregion

    // region Meal Adapter
    public class MealItemAdapter extends StickyListHeadersBaseAdapter implements View.OnClickListener, Filterable {
        class HeaderViewHolder {
            TextView text;
        }
        class ViewHolder {
            TextView food_item;
            TextView meal_name;
            AppCompatCheckBox selector;
        }

        /**
         * The rows are drawn from mMeals after construction, and from the filtered list after each
         * publishResults.
         */
        private ArrayList<FoodsForMeal.PreviousMealGroup> mData;
        private LayoutInflater inflater;
        private Filter mFilter;

        /**
         * Formats a header as an abbreviated month, a two-digit day and a four-digit year, in the
         * default locale.
         */
        SimpleDateFormat mDF = new SimpleDateFormat("MMM dd, yyyy");

        public void onClick(View v) {
            if(v.getId() == R.id.food_selector) {
                AppCompatCheckBox checkBox = (AppCompatCheckBox) v;
                // the tag holds the row position within the displayed data
                Integer pos = (Integer) checkBox.getTag();
                // The bounds check skips a tag left over from before the data shrank.
                if(pos >= 0 && pos < mData.size()) {
                    if (checkBox.isChecked())
                        mSelectedIDs.add(mData.get(pos));
                    else
                        mSelectedIDs.remove(mData.get(pos));
                    ((IActivityMode)getActivity()).setDeleteVisible(mSelectedIDs.size() > 0);
                }
            }
        }

        public MealItemAdapter(Context context, ArrayList<FoodsForMeal.PreviousMealGroup> list) {
            super(context);
            mData = list;
            // Sorting changes the caller's list, so mMeals ends up in the same order as the rows.
            Collections.sort(mData);
            inflater = LayoutInflater.from(context);
        }

        public void setDataSource(ArrayList<FoodsForMeal.PreviousMealGroup> list) {
            // The list is not redrawn here; publishResults calls notifyDataSetChanged right after.
            mData = list;
        }
        public int getCount() {
            return mData.size();
        }
        public Object getItem(int i) {
            return mData.get(i);
        }
        public long getItemId(int i) {
            // Ids are positions, so they change whenever the filtered set changes.
            return (long) i;
        }

        public long getHeaderId(int i) {
            // Adjacent rows with equal Date values share one header.
            return mData.get(i).Date;
        }

        /**
         * Create a holder Java class to hold inflated views
         */
        @Override
        public View getHeaderView(int i, View convertView) {
            HeaderViewHolder holder;
            if (convertView == null) {
                holder = new HeaderViewHolder();
                convertView = inflater.inflate(R.layout.food_list_header, null);
                holder.text = (TextView) convertView.findViewById(R.id.header_text);
                convertView.setTag(holder);
            } else {
                holder = (HeaderViewHolder) convertView.getTag();
            }

            Date date = new Date();
            date.setTime(mData.get(i).Date);
            holder.text.setText(mDF.format(date));
            return convertView;
        }

        /**
         * Create a holder Java class to hold inflated views
         */
        @Override
        protected View getView(int i, View view) {
            ViewHolder holder;
            FoodsForMeal.PreviousMealGroup data = mData.get(i);
            if (view == null) {
                view = inflater.inflate(R.layout.food_previous_item, null);
                holder = new ViewHolder();
                holder.food_item = (TextView) view.findViewById(R.id.food_item_name);
                holder.meal_name = (TextView) view.findViewById(R.id.meal_name);
                holder.selector = (AppCompatCheckBox) view.findViewById(R.id.food_selector);
                // Keeping the checkbox out of focus lets a tap on the row still reach onItemClick.
                holder.selector.setFocusable(false);
                holder.selector.setFocusableInTouchMode(false);
                holder.selector.setOnClickListener(this);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            holder.food_item.setText(data.Caption);
            holder.meal_name.setText(data.MealName);
            // Recycled views move between positions, so the tag is refreshed on every bind.
            holder.selector.setTag(i);
            holder.selector.setVisibility((mActivityMode == 2 || mActivityMode == 1) ? View.VISIBLE : View.GONE);
            // The state comes from mSelectedIDs because a recycled checkbox keeps the previous
            // row's checked state.
            holder.selector.setChecked(mSelectedIDs.contains(data));
            return view;
        }

        public Filter getFilter() {
            // Created on first use and reused after that, so all searches go through one Filter.
            return mFilter == null ? (mFilter = new FoodItemFilter()) : mFilter;
        }
    }
    // endregion

    // region Filter
    private class FoodItemFilter extends Filter {
        /**
         * Runs on the Filter's worker thread.
         */
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults result = new FilterResults();
            synchronized (FoodPreviousMealsFragment.this) {
                // For an empty or null constraint, the result is mMeals itself and not a copy.
                result.values = mMeals;
                result.count = mMeals.size();
            }

            if (constraint != null && constraint.toString().length() > 0) {
                String search = constraint.toString().toLowerCase();
                ArrayList<FoodsForMeal.PreviousMealGroup> list = new ArrayList<>();
                ArrayList<FoodsForMeal.PreviousMealGroup> staging = new ArrayList<>();
                synchronized (FoodPreviousMealsFragment.this) {
                    // Copies under the lock and scans outside it, so a deletion on the UI thread
                    // cannot change the list mid-scan.
                    staging.addAll(mMeals);
                }
                int size = staging.size();
                for (int i = 0; i < size; i++) {
                    FoodsForMeal.PreviousMealGroup grouped = staging.get(i);
                    // A case-insensitive substring match on Caption; for example, "egg" matches
                    // "Scrambled Eggs". A null Caption never matches.
                    if (grouped.Caption != null && grouped.Caption.toLowerCase().contains(search))
                        list.add(grouped);
                }
                result.count = list.size();
                result.values = list;
            }
            return result;
        }

        @SuppressWarnings("unchecked")
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the UI thread.
            mMealsFiltered = (ArrayList<FoodsForMeal.PreviousMealGroup>) results.values;
            // Only the adapter's view changes; mMeals stays whole for the next query.
            mAdapter.setDataSource(mMealsFiltered);
            mAdapter.notifyDataSetChanged();
        }
    }
    // endregion
}
