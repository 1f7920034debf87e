/*
 * Lists the current user's own non-recipe food items under first-letter headers, with a text
 * filter and behaviour that depends on the mode the host activity reports. updateActivityView
 * reloads the items, builds a fresh FoodAdapter and applies the last query again. FoodItemFilter
 * swaps the adapter's data between the full list and a filtered copy. Taps, checkbox selections
 * and the action buttons fill mSelectedIDs, which delete() uses to remove items and addToMeal()
 * uses to log them into a chosen meal. mFoodItems is shared with the filter's worker thread and
 * guarded by locking on the fragment.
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

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import gt.outlier.nutritionist.components.StickyListHeadersBaseAdapter;
import gt.outlier.nutritionist.components.StickyListHeadersListView;
import gt.outlier.nutritionist.entity.FoodItem;
import gt.outlier.nutritionist.entity.FoodsForMeal;
import gt.outlier.nutritionist.entity.MealPlanForDay;
import gt.outlier.nutritionist.entity.MealPlanFromDay;
import gt.outlier.nutritionist.entity.Nutrient;
import gt.outlier.nutritionist.services.ConfirmDialog;
import gt.outlier.nutritionist.services.H;
import gt.outlier.nutritionist.services.IActivityMode;
import gt.outlier.nutritionist.services.IItemSearch;
import gt.outlier.nutritionist.services.ItemsDialog;
import gt.outlier.nutritionist.services.Log;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;

/**
 * The host activity must implement IActivityMode, and the barcode and select actions also cast it
 * to FoodActivity.
 */
public class FoodYourFoodsFragment extends BaseFragment implements AdapterView.OnItemClickListener, IItemSearch {
    @BindView(R.id.btn_add)
    FloatingActionMenu mBtnAdd;
    @BindView(R.id.btn_select_items)
    FloatingActionButton mBtnSelectItems;
    @BindView(R.id.food_list)
    StickyListHeadersListView mFoodList;
    @BindView(R.id.btn_manually)
    FloatingActionButton mBtnManually;
    @BindView(R.id.btn_barcode)
    FloatingActionButton mBtnBarcode;
    @BindView(R.id.empty_text)
    TextView mEmptyText;
    @BindView(R.id.empty_list)
    View mEmptyList;

    /**
     * Full list loaded for the user. The adapter sorts it in place, and the filter reads it from a
     * worker thread under a lock on the fragment.
     */
    private ArrayList<FoodItem> mFoodItems;
    /**
     * Read from the activity as 0, 1 or 2. In 0 a tap adds to a meal, in 1 it picks items to
     * return, and in 2 it opens the editor; checkboxes show only in 1 and 2.
     */
    private int mActivityMode;
    /**
     * Last search text, kept so that a reload in updateActivityView can apply it again to the new
     * adapter.
     */
    private String mQueryText;
    /**
     * Position tapped last; onResume scrolls back to it once and then resets it to 0.
     */
    private int mLastSelectedIndex;
    /**
     * IDs of checked items, emptied on each reload; rows read their checkbox state from it when
     * views are recycled.
     */
    private ArrayList<Integer> mSelectedIDs;
    /**
     * Last list published by the filter; with an empty query it is mFoodItems itself rather than a
     * copy.
     */
    private ArrayList<FoodItem> mFoodsFiltered;
    private FoodAdapter mAdapter;

    public static FoodYourFoodsFragment getInstance() {
        return new FoodYourFoodsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View baseView = inflater.inflate(R.layout.food_myown_fragment, container, false);
        ButterKnife.bind(this, baseView);
        mBtnManually.setOnClickListener(this);
        mBtnBarcode.setOnClickListener(this);
        mBtnSelectItems.setOnClickListener(this);

        mEmptyText.setText(getText(R.string.txt_no_food_items));

        mFoodItems = new ArrayList<>();
        mFoodList.setOnItemClickListener(this);
        mFoodList.setEmptyView(mEmptyList);

        // Starts empty so that updateActivityView applies no filter until find() stores a query.
        mQueryText = "";

        return baseView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume so that items added or edited in the activities started from
        // here show up.
        updateActivityView();

        // Position 0 is already the top, so only a later position needs restoring.
        if (mLastSelectedIndex > 0) {
            mFoodList.setSelection(mLastSelectedIndex);
            mLastSelectedIndex = 0;
        }
    }

    @Override
    public void updateActivityView() {
        // Mode 0 hides the select button, so the label set below matters only for modes 1 and 2.
        mActivityMode = ((IActivityMode) getActivity()).getMode();
        mBtnSelectItems.setVisibility(mActivityMode == 0 ? View.GONE : View.VISIBLE);

        if(mActivityMode == 1) {
            mBtnSelectItems.setLabelText(getString(R.string.btn_select));
        } else  {
            mBtnSelectItems.setLabelText(getString(R.string.txt_add_to_meal));
        }

        // A reload starts with nothing checked, because rows take their checkbox state from this
        // list.
        mSelectedIDs = new ArrayList<Integer>();

        long ct = System.currentTimeMillis();
        mFoodItems = FoodItem.findNotRecipes(getUser().get_id(), 0, 0);

        Log.d("-- FoodItem :" + (System.currentTimeMillis() - ct));

        // A new adapter is built on each reload, and its constructor sorts mFoodItems in place.
        mAdapter = new FoodAdapter(getActivity(), getUser().getUserSettings().getEnergyUnit(), mFoodItems);
        mFoodList.setAdapter(mAdapter);

        // Filtering runs asynchronously, so the full list shows until the filtered results are
        // published.
        if (mQueryText != null && mQueryText.length() > 0)
            mAdapter.getFilter().filter(mQueryText);

        // Collapses the add menu without animation.
        mBtnAdd.close(false);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_barcode:
                ((FoodActivity) getActivity()).scanBarcode();
                break;
            case R.id.btn_manually:
                Intent foodEdit = new Intent(getActivity(), FoodEditNutrientsActivity.class);
                foodEdit.putExtra("bundle_mode", FoodEditNutrientsActivity.MODE_FOOD);
                // Started for a result under request code 14.
                startActivityForResult(foodEdit, 14);
                break;
            case R.id.btn_select_items:
                // Mode 1 returns the checked IDs even when none are checked; mode 2 opens the meal
                // picker only when at least one item is checked.
                if (mActivityMode == 1) {
                    ((FoodActivity) getActivity()).backSelectedItems(mSelectedIDs, getClass().getName());
                } else {
                    if(mSelectedIDs != null && mSelectedIDs.size() > 0) {
                        addToMeal();
                    }
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Stored before branching so that onResume can scroll back to this row.
        mLastSelectedIndex = position;
        if (mActivityMode == 2) {
            // The position indexes the adapter's current data, so under a filter it picks from the
            // filtered list.
            FoodItem item = (FoodItem) mAdapter.getItem(position);
            Intent foodIntent = new Intent(getActivity(), FoodEditActivity.class);
            foodIntent.putExtra("bundle_item_id", item.get_id());
            startActivity(foodIntent);
        } else if (mActivityMode == 0) {
            FoodItem item = (FoodItem) mAdapter.getItem(position);
            Intent addFoodToMealIntent = new Intent(getActivity(), AddToMeal2Activity.class);
            addFoodToMealIntent.putExtra("bundle_food_item _id", item.get_id());
            addFoodToMealIntent.putExtra("bundle_NAME", getString(R.string.txt_add_to_meal));
            startActivity(addFoodToMealIntent);
        } else {
            // In mode 1 a tap replaces any checked items with this one and returns it at once.
            FoodItem item = (FoodItem) mAdapter.getItem(position);
            mSelectedIDs.clear();
            mSelectedIDs.add(item.get_id());
            ((FoodActivity) getActivity()).backSelectedItems(mSelectedIDs, getClass().getName());
        }
    }

    //==============================================================================================
    // Filter items
    //==============================================================================================
    @Override
    public void find(String filter) {
        // Stored even when no adapter exists yet, so that updateActivityView can apply it later.
        mQueryText = filter;
        if (mAdapter != null)
            mAdapter.getFilter().filter(filter);
    }

    //==============================================================================================
    // Filter items after text change
    //==============================================================================================
    @Override
    public void textChanged(String text) {
        // Typing filters exactly as an explicit search does.
        find(text);
    }

    //==============================================================================================
    // Delete selected items
    //==============================================================================================
    @Override
    public void delete() {
        // Does nothing unless an item is checked; the count fills the message format, so 3 checked
        // items put 3 into the text.
        if(mSelectedIDs.size() > 0) {
            String message =  String.format(getString(R.string.txt_delete_items), mSelectedIDs.size());
            new ConfirmDialog()
                    .setMessage(message)
                    .setOnOkListener(view -> {
                        int size = mSelectedIDs.size();
                        for(int i = 0; i < size; i++) {
                            Integer id = mSelectedIDs.get(i);
                            FoodItem item = FoodItem.model().findById(id);
                            if(item != null) {
                                Integer userId = item.getUserId();
                                // Only items owned by the current user are deleted; items with
                                // another owner or none are skipped and stay in the list.
                                if(userId != null && userId.equals(getUser().get_id())) {
                                    item.delete();
                                    // Locks the same monitor the filter holds while it reads
                                    // mFoodItems on its worker thread.
                                    synchronized (FoodYourFoodsFragment.this) {
                                        mFoodItems.remove(item);
                                        if (mFoodsFiltered != null)
                                            mFoodsFiltered.remove(item);
                                    }
                                }
                            } else {
                                // An ID with no stored item is logged and skipped.
                                NutritionApplication.consoleLog("FoodYourFoodsFragment { delete( FoodItem.model().findById("+ id +"); ) }");
                            }
                        }

                        // Clears the selection and hides the delete action before the redraw, so
                        // no row still shows as checked.
                        mSelectedIDs.clear();
                        ((IActivityMode)getActivity()).setDeleteVisible(false);
                        mAdapter.notifyDataSetChanged();
                    }).show(getActivity(), getFragmentManager());
        }
    }

    /**
     * Adapter over whichever list the filter last published; rows, headers and checkbox clicks all
     * read mData by position.
     */
    public class FoodAdapter extends StickyListHeadersBaseAdapter implements android.view.View.OnClickListener, Filterable {
        private LayoutInflater inflater;
        private ArrayList<FoodItem> mData;
        /**
         * Whole numbers with no grouping separator, so 152.6 kcal rounds to 153 and prints as
         * "153".
         */
        private DecimalFormat mFormat = new DecimalFormat("####");
        private Filter mFilter;
        private int mEnergyUnit;

        public FoodAdapter(Context context, int energyUnit, ArrayList<FoodItem> data) {
            super(context);
            mEnergyUnit = energyUnit;
            mData = data;
            // Sorts the passed list itself, so mFoodItems stays sorted, and filter results, which
            // keep its order, stay sorted too.
            Collections.sort(mData);
            inflater = LayoutInflater.from(context);
        }

        /**
         * Does not redraw; callers follow it with notifyDataSetChanged.
         */
        public void setDataSource(ArrayList<FoodItem> data) {
            mData = data;
        }

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Object getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the ID, so IDs shift whenever the list is filtered.
            return position;
        }

        @Override
        public long getHeaderId(int i) {
            // The header id is the code of the first character, so "Apple" and "Avocado" share 65
            // while "apple" gets 97 and a separate header.
            return mData.get(i).getItemName().subSequence(0, 1).charAt(0);
        }

        class ViewHolder {
            TextView calories;
            TextView category;
            TextView food_item;
            TextView brand;
            TextView serving;
            AppCompatCheckBox selector;
        }

        @Override
        public View getHeaderView(int position, View convertView) {
            HeaderViewHolder holder;
            if (convertView == null) {
                holder = new HeaderViewHolder();
                convertView = inflater.inflate(R.layout.food_list_header, null);
                holder.text = (TextView) convertView.findViewById(R.id.header_text);
                convertView.setTag(holder);
            } else {
                holder = (HeaderViewHolder) convertView.getTag();
            }

            // The header text is that same first character, which keeps it in step with
            // getHeaderId.
            String headerText = mData.get(position).getItemName().subSequence(0, 1) + "";
            holder.text.setText(headerText);
            return convertView;
        }

        class HeaderViewHolder {
            TextView text;
        }

        @Override
        protected View getView(int position, View convertView) {
            FoodItem item = mData.get(position);
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.food_list_item, null);
                holder = new ViewHolder();
                holder.calories = (TextView) convertView.findViewById(R.id.calories);
                holder.category = (TextView) convertView.findViewById(R.id.category_name);
                holder.food_item = (TextView) convertView.findViewById(R.id.food_item_name);
                holder.serving = (TextView) convertView.findViewById(R.id.serving_size);
                holder.brand = (TextView) convertView.findViewById(R.id.brand_name);
                holder.selector = (AppCompatCheckBox) convertView.findViewById(R.id.food_selector);
                // A focusable checkbox would take the row's clicks, and onItemClick would then not
                // fire.
                holder.selector.setFocusable(false);
                holder.selector.setFocusableInTouchMode(false);
                holder.selector.setOnClickListener(this);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The tag is reset on every bind because recycled rows move between positions; onClick
            // reads it back.
            holder.selector.setTag(position);
            holder.selector.setVisibility(mActivityMode == 2 || mActivityMode == 1 ? View.VISIBLE : View.GONE);
            // The checked state comes from mSelectedIDs, not from the recycled view's previous
            // state.
            holder.selector.setChecked(mSelectedIDs.contains(item.get_id()));

            Nutrient nutrient = item.getNutrient();
            if(nutrient != null) {
                float calories = nutrient.getCalorie();
                // With energy unit 1 the value goes through H.caloriesToJoul before rounding.
                calories = mEnergyUnit == 1 ? H.caloriesToJoul(calories): calories;
                holder.calories.setText(mFormat.format(Math.round(calories)));
                holder.serving.setText(nutrient.getServingSize().getName());
            } else {
                // Items without nutrient data show 0 and no serving.
                holder.calories.setText("0");
                holder.serving.setText("");
            }

            holder.category.setText(item.getFullCategoryName());
            holder.food_item.setText(item.getItemName());

            holder.brand.setText(item.getBrand().getBrandName());
            return convertView;
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.food_selector:
                    AppCompatCheckBox selector = (AppCompatCheckBox) view;
                    Integer idx = (Integer) selector.getTag();
                    // Ignores a tag outside the current data, such as one left over after the list
                    // shrank under a filter.
                    if (idx >= 0 && idx < mData.size()) {
                        if (selector.isChecked())
                            mSelectedIDs.add(mData.get(idx).get_id());
                        else
                            mSelectedIDs.remove(mData.get(idx).get_id());

                        ((IActivityMode) getActivity()).setDeleteVisible(mSelectedIDs.size() > 0);
                    }
                    break;
            }
        }

        @Override
        public Filter getFilter() {
            // Created once per adapter and reused by every later filter call.
            if (mFilter == null)
                mFilter = new FoodItemFilter();
            return mFilter;
        }
    }

    /**
     * As with Android's Filter, performFiltering runs on a worker thread and publishResults runs
     * on the UI thread.
     */
    private class FoodItemFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            ArrayList<FoodItem> resultValues = new ArrayList<>();

            //Handle no-constraint filter by returning original list
            synchronized (FoodYourFoodsFragment.this) {
                // The default result is the full list itself, not a copy.
                results.values = mFoodItems;
                results.count = mFoodItems.size();
            }

            // For a non-empty query, matching runs over a snapshot taken under the lock, so
            // deletes on the UI thread cannot change it mid-loop.
            if (constraint != null && constraint.toString().length() > 0) {
                String filterPattern = constraint.toString().toLowerCase();
                ArrayList<FoodItem> tempValues = new ArrayList<>();
                synchronized (FoodYourFoodsFragment.this) {
                    tempValues.addAll(mFoodItems);
                }

                int size = tempValues.size();
                for (int i = 0; i < size; i++) {
                    FoodItem item = tempValues.get(i);
                    // A case-insensitive substring match, so "app" matches "Green Apple"; items
                    // without a name never match.
                    if (item.getItemName() != null && item.getItemName().toLowerCase().contains(filterPattern))
                        resultValues.add(item);
                }
                results.count = resultValues.size();
                results.values = resultValues;
            }

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Kept so that delete() can also remove items from the list on screen.
            mFoodsFiltered = (ArrayList<FoodItem>) results.values;
            mAdapter.setDataSource(mFoodsFiltered);
            mAdapter.notifyDataSetChanged();
        }
    }

    private void addToMeal() {
        // Uses the meal plan active on the date that getTime() gives.
        MealPlanFromDay mealPlanFromDay = MealPlanFromDay.findActiveByDate(getUser().get_id(), getTime());
        ArrayList<MealPlanForDay> activeMeals = mealPlanFromDay.getMealPlan().getActiveMeals(getTime());
        ArrayList<String> meals = new ArrayList<>();
        // Meal names are shown sorted, and the picked index reads the same sorted list.
        Collections.sort(activeMeals);
        // The entry meals[i] is the name of activeMeals[i].
        Stream.of(activeMeals).forEach(item -> meals.add(item.getMeal().getMealName()));

        new ItemsDialog()
                .setTitle(getString(R.string.txt_meals))
                .setItems(meals, mealIndex -> {
                    // Picks from the full list, not the filtered one, so checked items hidden by
                    // the current query are still added.
                    ArrayList<FoodItem> selectedFoodItems = (ArrayList<FoodItem>) Stream.of(mFoodItems)
                            .filter(item -> mSelectedIDs.contains(item.get_id())).collect(Collectors.toList());

                    int selectedFoodItemsSize = selectedFoodItems.size();
                    for (int i = 0; i < selectedFoodItemsSize; i++) {
                        FoodItem item = selectedFoodItems.get(i);
                        Nutrient nutrient = item.getNutrient();
                        // Items without nutrient data are skipped, because each entry copies its
                        // serving and nutrient values from it.
                        if (nutrient != null) {
                            FoodsForMeal foodsForMeal = new FoodsForMeal(getActivity());
                            foodsForMeal.setDate(getTime().getTimeInMillis());
                            foodsForMeal.setMealId(activeMeals.get(mealIndex).getMealId());
                            foodsForMeal.setFoodId(item.get_id());
                            foodsForMeal.setServingId(nutrient.getServingId());
                            // Each entry is logged as one serving, with the nutrient values copied
                            // as they are now.
                            foodsForMeal.setQuantity(1f);
                            foodsForMeal.setUserId(getUser().get_id());
                            foodsForMeal.setCategoryId(item.getCatId());
                            foodsForMeal.setSubCategoryId(item.getSubcatId());
                            foodsForMeal.setBrandId(item.getBrandId());
                            foodsForMeal.setItemName(item.getItemName());
                            foodsForMeal.setFat(nutrient.getTotalFat());
                            foodsForMeal.setSatFat(nutrient.getSatFat());
                            foodsForMeal.setSodium(nutrient.getSodium());
                            foodsForMeal.setCarbs(nutrient.getTotalCarb());
                            foodsForMeal.setDietaryFiber(nutrient.getDietaryFiber());
                            foodsForMeal.setSugar(nutrient.getSugar());
                            foodsForMeal.setProtein(nutrient.getProtein());
                            foodsForMeal.setCalories(nutrient.getCalorie());
                            foodsForMeal.save();
                        }
                    }

                    Intent intent = new Intent(getActivity(), MealTrackerActivity.class);
                    // CLEAR_TOP returns to a tracker already in the back stack, and finishing this
                    // activity removes the food screen.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    getActivity().finish();
                }).show(getActivity(), getFragmentManager());
    }
}
