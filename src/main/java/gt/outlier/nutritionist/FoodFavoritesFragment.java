/*
 * Shows the user's favorite foods in a list grouped by the first letter of each name, with text
 * filtering, checkbox selection, deletion and adding to a meal. onResume creates a new selection
 * list and calls updateActivityView. That reads the host's mode, reloads the favorites, builds a
 * new FavoriteAdapter and reapplies the last query. find and textChanged run FoodItemFilter over
 * mFoodItems, and publishResults points the adapter at the filtered list. mSelectedIDs holds
 * favorite ids and is shared by the checkboxes, row clicks, delete and addToMeal. mMeals is loaded
 * once per view, and its order turns a chosen dialog index back into a meal id.
 */
package gt.outlier.nutritionist;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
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
import gt.outlier.nutritionist.components.StickyListHeadersBaseAdapter;
import gt.outlier.nutritionist.components.StickyListHeadersListView;
import gt.outlier.nutritionist.entity.FavoriteFood;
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
 * The host activity is cast to IActivityMode for its mode and delete button, and to FoodActivity
 * to hand back selections, so it has to be both.
 */
public class FoodFavoritesFragment extends BaseFragment implements AdapterView.OnItemClickListener, IItemSearch {
    private FavoriteAdapter mAdapter;
    /**
     * Master list loaded from storage. The adapter constructor sorts it in place, and it is the
     * object locked while the filter thread copies it.
     */
    private ArrayList<FavoriteFood> mFoodItems;
    /**
     * Holds favorite ids (get_id), not list positions, so a selection stays correct while
     * filtering changes which rows are visible.
     */
    private ArrayList<Integer> mSelectedIDs;
    /**
     * The last published filter result. It stays null until a filter first publishes, and delete
     * also removes items from it because the adapter may be showing this list.
     */
    private ArrayList<FavoriteFood> mFoodsFiltered;
    /**
     * Active meals in sorted order. The meal chooser lists them in this same order.
     */
    private ArrayList<MealPlanForDay> mMeals;
    /**
     * Remembered so that a reload in updateActivityView can apply the filter again.
     */
    private String mQueryText;
    /**
     * Position of the last clicked row, restored on resume. Zero means no restore, since position
     * 0 is already the top of the list.
     */
    private int mLastSelectedIndex;

    @BindView(R.id.food_list)
    StickyListHeadersListView mFoodList;
    @BindView(R.id.empty_text)
    TextView mEmptyText;
    @BindView(R.id.empty_list)
    View mEmptyList;
    @BindView(R.id.btn_add_to_meal)
    FloatingActionButton mBtnAddToMeal;
    @BindView(R.id.btn_select_items)
    FloatingActionButton mBtnSelectItems;
    /**
     * The mode read from the host: 2 shows the add-to-meal button, 1 shows the select button, and
     * any other value hides both.
     */
    private int mActivityMode;

    public static FoodFavoritesFragment getInstance() {
        FoodFavoritesFragment fragment = new FoodFavoritesFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.food_favorites_fragment, container, false);
        // Binding has to happen right after inflation, because the next lines use the bound
        // fields.
        ButterKnife.bind(this, view);

        mLastSelectedIndex = 0;
        // Both buttons send their clicks to the fragment's onClick, which tells them apart by view
        // id.
        mBtnAddToMeal.setOnClickListener(this);
        mBtnSelectItems.setOnClickListener(this);
        mEmptyText.setText(getText(R.string.txt_no_food_items));
        mFoodItems = new ArrayList<>();
        mFoodList.setOnItemClickListener(this);
        mFoodList.setEmptyView(mEmptyList);
        // The meals come from the meal plan active on getTime() for this user and are sorted by
        // natural order. addToMeal builds its dialog labels from this list in the same order, so
        // the chosen index maps straight back to mMeals.
        mMeals = (ArrayList<MealPlanForDay>) Stream.of(MealPlanFromDay.findActiveByDate(getUser().get_id(), getTime()).getMealPlan().getActiveMeals(getTime())).sorted().collect(Collectors.toList());
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new list each resume, created before updateActivityView, whose posted run() clears it
        // again.
        mSelectedIDs = new ArrayList<Integer>();
        // Only measures and logs how long the reload takes.
        Long startMillis = System.currentTimeMillis();
        updateActivityView();
        Log.d("Favorite Time : " + (System.currentTimeMillis() - startMillis));

        // Scrolls back to the row clicked before leaving, then resets so the jump happens only
        // once.
        if (mLastSelectedIndex > 0) {
            mFoodList.setSelection(mLastSelectedIndex);
            mLastSelectedIndex = 0;
        }
    }

    @Override
    public void updateActivityView() {
        // The reload and adapter swap run on the UI thread because they replace the list's adapter
        // and change button visibility.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mSelectedIDs.clear();

                // mode 2 adds to a meal, mode 1 selects items for the calling activity
                mActivityMode = ((IActivityMode) getActivity()).getMode();
                if (mActivityMode == 2) {
                    mBtnAddToMeal.setVisibility(View.VISIBLE);
                    mBtnSelectItems.setVisibility(View.GONE);
                } else if (mActivityMode == 1) {
                    mBtnAddToMeal.setVisibility(View.GONE);
                    mBtnSelectItems.setVisibility(View.VISIBLE);
                } else {
                    mBtnAddToMeal.setVisibility(View.GONE);
                    mBtnSelectItems.setVisibility(View.GONE);
                }

                Long startMillis = System.currentTimeMillis();
                // Reloaded on every update, so favorites changed elsewhere appear on return.
                mFoodItems = FavoriteFood.findByUserId(getUser().get_id());
                Log.d("-- FavoriteFood :" + (System.currentTimeMillis() - startMillis));
                // A new adapter each time, holding the fresh list and the user's energy unit for
                // the calorie column.
                mAdapter = new FavoriteAdapter(getActivity(), getUser().getUserSettings().getEnergyUnit(), mFoodItems);
                mFoodList.setAdapter(mAdapter);

                // Filtering runs asynchronously, so the unfiltered list may show briefly before
                // publishResults replaces it.
                if (mQueryText != null && mQueryText.length() > 0)
                    mAdapter.getFilter().filter(mQueryText);
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add_to_meal:
                // Adding to a meal is ignored while nothing is selected.
                if (mSelectedIDs != null && mSelectedIDs.size() > 0)
                    addToMeal();
                break;
            case R.id.btn_select_items:
                ((FoodActivity) getActivity()).backSelectedItems(mSelectedIDs, getClass().getName());
                break;
        }
    }

   /**
    * Adapter whose rows are favorites and whose headers are initials. It reads mSelectedIDs and
    * mActivityMode from the fragment for checkbox state.
    */
   public class FavoriteAdapter extends StickyListHeadersBaseAdapter implements View.OnClickListener, Filterable {
        private int mEnergyUnit;
        /**
         * The "####" pattern prints the rounded value as plain digits, for example 1234 becomes
         * "1234" with no grouping separator.
         */
        private DecimalFormat mFormat = new DecimalFormat("####");
        private LayoutInflater inflater;
        private ArrayList<FavoriteFood> mData;
        private Filter mFilter;

        /**
         * Sorting happens in place on the list passed in, so the fragment's mFoodItems itself is
         * reordered.
         */
        public FavoriteAdapter(Context context, int energy, ArrayList<FavoriteFood> data) {
            super(context);
            mEnergyUnit = energy;
            mData = data;
            Collections.sort(mData);
            inflater = LayoutInflater.from(context);
        }

        /**
         * Only swaps the reference. The caller has to call notifyDataSetChanged afterwards, as
         * publishResults does.
         */
        public void setDataSource(ArrayList<FavoriteFood> datasource) {
            mData = datasource;
        }

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Object getItem(int position) {
            return mData.get(position);
        }

        /**
         * The header id is the first character's code, so "Apple" gives 65 and "apple" gives 97,
         * which are separate headers. A null or empty name gives 0.
         */
        @Override
        public long getHeaderId(int position) {
            String str = mData.get(position).getFoodItem().getItemName();
            return str != null && !str.isEmpty() ? str.subSequence(0, 1).charAt(0) : 0;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getHeaderView(int position, View view) {
            HeaderViewHolder holder;

            if (view == null) {
                holder = new HeaderViewHolder();
                view = inflater.inflate(R.layout.food_list_header, null);
                holder.text = (TextView) view.findViewById(R.id.header_text);
                view.setTag(holder);
            } else holder = (HeaderViewHolder) view.getTag();

            // A null or empty name gets a blank header, matching id 0 above.
            String str = mData.get(position).getFoodItem().getItemName();
            if (str != null && !str.isEmpty())
                holder.text.setText(str.subSequence(0, 1));
            else holder.text.setText("");

            return view;
        }

        @Override
        protected View getView(int i, View view) {
            ViewHolder holder;
            FavoriteFood favorite = mData.get(i);

            if (view == null) {
                view = inflater.inflate(R.layout.food_list_item, null);
                holder = new ViewHolder();
                holder.calories = (TextView) view.findViewById(R.id.calories);
                holder.category = (TextView) view.findViewById(R.id.category_name);
                holder.food_item = (TextView) view.findViewById(R.id.food_item_name);
                holder.serving = (TextView) view.findViewById(R.id.serving_size);
                holder.brand = (TextView) view.findViewById(R.id.brand_name);
                holder.selector = (AppCompatCheckBox) view.findViewById(R.id.food_selector);
                holder.selector.setFocusable(false);
                holder.selector.setFocusableInTouchMode(false);
                holder.selector.setOnClickListener(this);
                view.setTag(holder);
            } else holder = (ViewHolder) view.getTag();

            // The row position is stored on the checkbox so its click handler can find the
            // favorite in mData.
            holder.selector.setTag(i);
            // Checkboxes appear only in the two selecting modes, 1 and 2.
            holder.selector.setVisibility(mActivityMode == 2 || mActivityMode == 1 ? View.VISIBLE : View.GONE);
            // The checked state is set from mSelectedIDs every time, so a reused row never keeps
            // another item's check.
            holder.selector.setChecked(mSelectedIDs.contains(favorite.get_id()));

            FoodItem item = favorite.getFoodItem();
            Nutrient nutrient = item.getNutrient();
            if (nutrient != null) {
                // The shown energy is calorie times quantity, rounded. For example, 150 per
                // serving with quantity 2 shows "300". In unit 1 the value is converted to joules
                // before multiplying.
                float calorie = nutrient.getCalorie();
                // energy unit 1 shows kilojoules
                if (mEnergyUnit == 1) {
                    calorie = H.caloriesToJoul(calorie);
                }
                holder.calories.setText(mFormat.format(Math.round(calorie * favorite.getQuantity())));
                // Quantity in bold, followed by the serving size name, for example "<b>2</b>,
                // cup".
                holder.serving.setText(Html.fromHtml("<b>" + favorite.getQuantityFormat() + "</b>" + ", "
                        + nutrient.getServingSize().getName()));
            } else {
                // With no nutrient data the row shows zero energy and no serving text.
                holder.calories.setText("0");
                holder.serving.setText("");
            }

            holder.category.setText(item.getFullCategoryName());
            holder.food_item.setText(item.getItemName());
            holder.brand.setText(item.getBrand().getBrandName());

            return view;
        }

        /**
         * By the time this runs, the checkbox has already toggled, so isChecked gives the new
         * state. The tagged position is checked against mData's bounds before use.
         */
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.food_selector) {
                AppCompatCheckBox cb = (AppCompatCheckBox) view;
                Integer index = (Integer) cb.getTag();
                if (index >= 0 && index < mData.size()) {
                    if (cb.isChecked()) mSelectedIDs.add(mData.get(index).get_id());
                    else mSelectedIDs.remove(mData.get(index).get_id());

                    ((IActivityMode) getActivity()).setDeleteVisible(mSelectedIDs.size() > 0);
                }
            }
        }

       /**
        * One filter is created lazily and reused for every query.
        */
       @Override
       public Filter getFilter() {
           if (mFilter == null) mFilter = new FoodItemFilter();
           return mFilter;
       }

       class ViewHolder {
            TextView calories;
            TextView category;
            TextView food_item;
            TextView serving;
            TextView brand;
            AppCompatCheckBox selector;
        }

        class HeaderViewHolder {
            TextView text;
        }
    }

    /**
     * Android's Filter runs performFiltering on a background thread and publishResults on the UI
     * thread. That is why reads of mFoodItems lock on the fragment, as delete does when it removes
     * items.
     */
    private class FoodItemFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence filter) {
            final FilterResults oReturn = new FilterResults();

            synchronized (FoodFavoritesFragment.this) {
                // With an empty or null query the result is mFoodItems itself, not a copy, so
                // clearing the search shows the master list again.
                oReturn.values =  mFoodItems;
                oReturn.count = mFoodItems.size();
            }

            if (filter != null && filter.toString().length() > 0) {
                // Matching is a case-insensitive substring test, so "app" matches both "Apple Pie"
                // and "Pineapple".
                final String query = filter.toString().toLowerCase();
                final ArrayList<FavoriteFood> list = new ArrayList<>();
                final ArrayList<FavoriteFood> originList = new ArrayList<>();
                synchronized (FoodFavoritesFragment.this) {
                    // The list is copied under the lock so the loop below can run without holding
                    // it.
                    originList.addAll(mFoodItems);
                }

                for (int i=0, l=originList.size() ; i<l ; ++i) {
                    FavoriteFood food = originList.get(i);
                    FoodItem item = food.getFoodItem();

                    // Favorites whose food has no name never match a non-empty query.
                    if (item.getItemName() != null && item.getItemName().toLowerCase().contains(query))
                        list.add(food);
                }
                oReturn.count = list.size();
                oReturn.values = list;
            }
            return oReturn;
        }

        @Override
        @SuppressWarnings("unchecked")
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // The result is kept in mFoodsFiltered so that delete can also remove items from the
            // list the adapter is showing.
            mFoodsFiltered = (ArrayList<FavoriteFood>) results.values;
            mAdapter.setDataSource(mFoodsFiltered);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * In mode 1 a row click returns that single favorite at once. Otherwise, with no selection it
     * opens AddToMeal2Activity prefilled from the favorite, and with a selection it opens the meal
     * chooser for all selected items.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        mLastSelectedIndex = i;
        // The item is taken from the adapter, so a position in the filtered list resolves to the
        // right favorite.
        FavoriteFood favorite = (FavoriteFood) adapterView.getAdapter().getItem(i);
        if (mActivityMode == 1) {
            mSelectedIDs.clear();
            mSelectedIDs.add(favorite.get_id());
            ((FoodActivity) getActivity()).backSelectedItems(mSelectedIDs, getClass().getName());
        } else {
            if (mSelectedIDs.size() <= 0) {
                Intent intent = new Intent(getActivity(), AddToMeal2Activity.class);
                // These extra keys must match, character for character, the ones
                // AddToMeal2Activity reads.
                intent.putExtra("bundle_food_item _id", favorite.getFoodId());
                intent.putExtra("bundle_serving_size_id", favorite.getServingId());
                intent.putExtra("bundle_VALUE", favorite.getQuantity());
                intent.putExtra("bundle_NAME", getString(R.string.txt_add_to_meal));
                startActivity(intent);
            } else {
                addToMeal();
            }
        }
    }

    @Override
    public void find(String query) {
        mQueryText = query;
        if (mAdapter != null) mAdapter.getFilter().filter(query);
    }

    @Override
    public void delete() {
        // After confirmation the items leave the in-memory list and the selection is cleared
        // before their stored records are deleted.
        if (mSelectedIDs.size() > 0) {
            // The selection count is put into the confirmation text through the string's format
            // placeholder.
            String confirm = getString(R.string.txt_delete_items);
            new ConfirmDialog().setMessage(String.format(confirm, mSelectedIDs.size())).setOnOkListener(pView -> {
                // Selected ids are matched against the full list, not the filtered one, so
                // selected favorites that the current query hides are deleted too.
                ArrayList<FavoriteFood> selectedFood = (ArrayList<FavoriteFood>)
                        Stream.of(mFoodItems).filter(item -> mSelectedIDs.contains(item.get_id())).collect(Collectors.toList());

                // Removal holds the same lock the filter uses, so a background filter never copies
                // the list halfway through a change.
                synchronized (FoodFavoritesFragment.this) {
                    for (int i = 0, l = selectedFood.size(); i < l; i++) {
                        mFoodItems.remove(selectedFood.get(i));
                        if (mFoodsFiltered != null) mFoodsFiltered.remove(selectedFood.get(i));
                    }
                }

                mSelectedIDs.clear();
                mAdapter.notifyDataSetChanged();
                ((IActivityMode) getActivity()).setDeleteVisible(false);

                // The stored records are deleted only after the list and selection have been
                // updated on screen.
                for (int i = 0, l = selectedFood.size(); i < l; i++)
                    selectedFood.get(i).delete();
            }).show(getActivity(), getFragmentManager());
        }
    }

    @Override
    public void textChanged(String search) {
        find(search);
    }

    /**
     * Opens a dialog of meal names. When a meal is picked, it saves one FoodsForMeal per selected
     * favorite, dated getTime(), then returns to MealTrackerActivity. Favorites whose food item or
     * serving nutrient can't be found are skipped without notice.
     */
    private void addToMeal() {
        ArrayList<String> mealNames = new ArrayList<>();
        // Names are added in mMeals order, so the index the dialog returns can be used directly as
        // an mMeals index.
        Stream.of(mMeals).forEach(item -> mealNames.add(item.getMeal().getMealName()));

        ItemsDialog dialog = new ItemsDialog();
        dialog.setTitle(getString(R.string.txt_meals))
                .setItems(mealNames, meal -> {
                    // The selection is read when a meal is chosen, not when the dialog opens.
                    ArrayList<FavoriteFood> selectedFood = (ArrayList<FavoriteFood>)
                            Stream.of(mFoodItems)
                                    .filter(item -> mSelectedIDs.contains(item.get_id()))
                                    .collect(Collectors.toList());

                    FoodsForMeal foodsForMeal;
                    int length = selectedFood.size();
                    for (int i = 0; i < length; i++) {
                        FavoriteFood favorite = selectedFood.get(i);
                        FoodItem item = FoodItem.model().findById(favorite.getFoodId());

                        if (item != null) {
                            Nutrient nutrient = item.getNutrient(favorite.getServingId());

                            if (nutrient != null) {
                                foodsForMeal = new FoodsForMeal(getActivity());
                                foodsForMeal.setDate(getTime().getTimeInMillis());
                                // The dialog's index is turned back into a meal id through mMeals.
                                foodsForMeal.setMealId(mMeals.get(meal).getMealId());
                                foodsForMeal.setFoodId(favorite.getFoodId());
                                foodsForMeal.setServingId(favorite.getServingId());
                                foodsForMeal.setQuantity(favorite.getQuantity());
                                foodsForMeal.setUserId(getUser().get_id());

                                foodsForMeal.setCategoryId(item.getCatId());
                                foodsForMeal.setSubCategoryId(item.getSubcatId());
                                foodsForMeal.setBrandId(item.getBrandId());
                                foodsForMeal.setItemName(item.getItemName());

                                // Nutrient values are copied per serving as stored, and the
                                // quantity is saved separately above rather than multiplied in.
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
                    }

                    // This navigation runs after the loop even if nothing was saved. Clearing the
                    // top returns to an existing tracker instance, and finishing this activity
                    // removes it from the back stack.
                    Intent intent = new Intent(getActivity(), MealTrackerActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    getActivity().finish();
                })
                .show(getActivity(), getActivity().getSupportFragmentManager());
    }
}
