/*
 * Shows the super user's recipes in a list grouped under first-letter headers, searchable by food
 * item name, and lets the user delete checked recipes after confirming or log them into one of the
 * day's meals. Each resume rebuilds the adapter from the database through updateActivityView,
 * which reads the host activity's mode: in mode 2 the add menu and row checkboxes appear and
 * tapping a row opens the editor, while in mode 0 tapping a row logs that recipe to a meal at
 * once. mSelectedIDs holds the chosen recipe ids and is shared by the checkboxes, delete and
 * addToMeal. FoodItemFilter builds matches from mRecipeItems and swaps the adapter's data source
 * to the result, which mRecipeFiltered also keeps.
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
import gt.outlier.nutritionist.entity.Recipe;
import gt.outlier.nutritionist.services.ConfirmDialog;
import gt.outlier.nutritionist.services.H;
import gt.outlier.nutritionist.services.IActivityMode;
import gt.outlier.nutritionist.services.IItemSearch;
import gt.outlier.nutritionist.services.ItemsDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;

public class RecipeListFragment extends BaseFragment implements AdapterView.OnItemClickListener, IItemSearch {

    @BindView(R.id.recipe_list)
    StickyListHeadersListView mRecipeList;
    @BindView(R.id.empty_text)
    TextView mEmptyText;
    @BindView(R.id.empty_list)
    View mEmptyList;
    @BindView(R.id.btn_add)
    FloatingActionMenu mAddMenu;
    @BindView(R.id.btn_add_recipe)
    FloatingActionButton mBtnAddRecipe;
    @BindView(R.id.btn_add_to_meal)
    FloatingActionButton mBtnAddToMeal;

    /**
     * Full recipe list for the super user. The adapter is built on this same object and sorts it
     * in place, and delete and the filter read or change it only while holding the fragment's
     * lock.
     */
    private ArrayList<Recipe> mRecipeItems;
    /**
     * Last list published by the filter, null until a filter has run; delete removes rows from it
     * too, so the shown list drops them.
     */
    private ArrayList<Recipe> mRecipeFiltered;

    private RecipeAdapter mAdapter;

    /**
     * Read from the host activity on each view update; onItemClick acts on 0 and 2 and ignores any
     * other value.
     */
    private int mActivityMode;
    /**
     * Last search text, kept so that a rebuilt adapter can filter again.
     */
    private String mQueryText;
    /**
     * Position of the last tapped row, restored on resume; 0 means there is nothing to restore.
     */
    private int mLastSelectedIndex;

    /**
     * Ids returned by Recipe.get_id for the currently chosen recipes; the list is matched with
     * contains, so lookups are linear.
     */
    private ArrayList<Integer> mSelectedIDs = new ArrayList<>();

    public static RecipeListFragment getInstance() {
        RecipeListFragment myFragment = new RecipeListFragment();
        return myFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.recipe_list_fragment, container, false);
        ButterKnife.bind(this, view);

        mBtnAddRecipe.setOnClickListener(this);
        mBtnAddToMeal.setOnClickListener(this);

        mEmptyText.setText(getText(R.string.txt_no_recipe_items));

        // Starts empty so the adapter, which sorts its list, has a non-null list even when no
        // super user is present to load from.
        mRecipeItems = new ArrayList<Recipe>();
        mRecipeList.setOnItemClickListener(this);
        // The list swaps in mEmptyList whenever the adapter has no rows.
        mRecipeList.setEmptyView(mEmptyList);

        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
        // A fresh list drops any selection made before the pause.
        mSelectedIDs = new ArrayList<>();
        // onResume runs on the main thread, where runOnUiThread runs the task at once, so the new
        // adapter is set before the scroll position is restored below.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateActivityView();
            }
        });
        // Reset after use so a later resume does not jump back to an old row.
        if (mLastSelectedIndex > 0) {
            mRecipeList.setSelection(mLastSelectedIndex);
            mLastSelectedIndex = 0;
        }
    }


    @Override
    public void updateActivityView() {
        // The adapter is about to be rebuilt, so stale checkbox choices are dropped.
        mSelectedIDs.clear();

        // The host activity must implement IActivityMode, or this cast throws ClassCastException.
        mActivityMode = ((IActivityMode) getActivity()).getMode();
        mAddMenu.setVisibility(mActivityMode == 2 ? View.VISIBLE : View.GONE);

        // Without a super user the previous list, empty at first, is shown again.
        if (getSuperUser() != null) {
            mRecipeItems = Recipe.findByUserId(getSuperUser().get_id());
        }

        // The constructor sorts mRecipeItems in place, and the energy unit decides whether the
        // rows show calories or kilojoules.
        mAdapter = new RecipeAdapter(getActivity(),  getUser().getUserSettings().getEnergyUnit(), mRecipeItems);
        mRecipeList.setAdapter(mAdapter);

        // Filtering runs again so that a search typed before the rebuild still applies.
        if (mQueryText != null && mQueryText.length() > 0) {
            mAdapter.getFilter().filter(mQueryText);
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_add_recipe:
                startActivity(new Intent(getActivity(), RecipeEditActivity.class));
                break;
            case R.id.btn_add_to_meal:
                // With nothing chosen the button does nothing.
                if (mSelectedIDs != null && mSelectedIDs.size() > 0) {
                    addToMeal();
                }
                break;
        }
    }


    // ***** Implement IItemSearch

    @Override
    public void find(String text) {
        // The text is stored even when no adapter exists yet, so updateActivityView can apply it
        // later; Filter.filter does its matching off the UI thread.
        this.mQueryText = text;
        if (mAdapter != null) {
            mAdapter.getFilter().filter(text);
        }
    }


    @Override
    public void textChanged(String text) {
        find(text);
    }


    @Override
    public void delete() {
        // With no selection no dialog is shown; the count goes into the confirm message.
        if (mSelectedIDs.size() > 0) {
            String message = String.format(getString(R.string.txt_delete_items),mSelectedIDs.size());
            new ConfirmDialog().setMessage(message).setOnOkListener(pView -> {
                // Chosen recipes are looked up in the full list, not the filtered one; for
                // example, ids [4, 9] against recipes 4, 7 and 9 yield recipes 4 and 9.
                ArrayList<Recipe> filteredRecipes = (ArrayList) Stream.of(mRecipeItems).filter(r -> mSelectedIDs.contains(r.get_id())).collect(Collectors.toList());
                // Same lock performFiltering takes when it reads mRecipeItems, so a running filter
                // never copies a half-updated list.
                synchronized (RecipeListFragment.this) {
                    for (int i = 0, max = filteredRecipes.size(); i < max; i++) {
                        mRecipeItems.remove(filteredRecipes.get(i));
                        if (mRecipeFiltered != null) {
                            mRecipeFiltered.remove(filteredRecipes.get(i));
                        }
                    }
                }
                mSelectedIDs.clear();
                // The visible list is updated before the database rows are deleted below.
                mAdapter.notifyDataSetChanged();
                ((IActivityMode) getActivity()).setDeleteVisible(false);
                // Each removed recipe is then deleted from storage.
                for (int i = 0, max = filteredRecipes.size(); i < max; i++) {
                    filteredRecipes.get(i).delete();
                }
            }).show(getActivity(), getFragmentManager());
        }
    }


    // ***** Respond to list item click event

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Kept so onResume can scroll back to this row.
        mLastSelectedIndex = position;
        // Taken from the adapter's current data, so a position in a filtered list maps to the
        // recipe actually shown.
        Recipe item = (Recipe)adapterView.getAdapter().getItem(position);
        switch (mActivityMode) {
            // Mode 0 replaces any selection with just the tapped recipe before the meal picker
            // opens.
            case 0: {
                mSelectedIDs.clear();
                mSelectedIDs.add(item.get_id());
                addToMeal();
                break;
            }
            // Mode 2 opens the editor with the recipe id under the "bundle_item_id" extra.
            case 2: {
                Intent i = new Intent(getActivity(), RecipeEditActivity.class);
                i.putExtra("bundle_item_id", item.get_id());
                startActivity(i);
                break;
            }
        }

    }


    // ***** Helper functions *****

    private void addToMeal() {
        // Meals of the user's active meal plan that are active on the date from getTime.
        final ArrayList<MealPlanForDay> mealsForDay = MealPlanFromDay.findActiveByDate(getUser().get_id(), getTime()).getMealPlan().getActiveMeals(getTime());

        ArrayList<String> mealNames = new ArrayList<>();
        // Sorted in place, so the picked index reads the list the names were shown from.
        Collections.sort(mealsForDay);
        // Names are added in sorted order, so dialog choice n refers to mealsForDay.get(n).
        Stream.of(mealsForDay).forEach((m) -> mealNames.add(m.getMeal().getMealName()));
        ItemsDialog guideDlg = new ItemsDialog()
                .setTitle(getString(R.string.txt_meals))
                .setItems(mealNames,
                        (which) ->
                        {
                            // The selection is resolved when a meal is picked, against the full
                            // recipe list.
                            ArrayList<Recipe> selectedRecipes = (ArrayList<Recipe>)Stream.of(mRecipeItems).filter(r -> mSelectedIDs.contains(r.get_id())).collect(Collectors.toList());
                            for (int i = 0, max = selectedRecipes.size(); i < max; ++i) {
                                Recipe selectedRecipe = selectedRecipes.get(i);
                                // One entry per recipe, quantity 1 of the recipe's serving, dated
                                // with getTime and tied to the picked meal.
                                FoodsForMeal foodForMeal = new FoodsForMeal(getActivity());
                                foodForMeal.setDate(getTime().getTimeInMillis());
                                foodForMeal.setMealId(mealsForDay.get(which).getMealId());
                                foodForMeal.setFoodId(selectedRecipe.getFoodItemId());
                                foodForMeal.setServingId(selectedRecipe.getServingId());
                                foodForMeal.setQuantity(1f);
                                foodForMeal.setUserId(getUser().get_id());

                                // Nutrient values are copied in, and the entry is saved only when
                                // both the food item and its nutrient for that serving are found;
                                // otherwise that recipe is skipped without notice.
                                FoodItem selectedFoodItem = FoodItem.model().findById(foodForMeal.getFoodId());
                                if(selectedFoodItem != null) {
                                    Nutrient selectedNutrient = selectedFoodItem.getNutrient(selectedRecipe.getServingId());
                                    if(selectedNutrient != null) {
                                        foodForMeal.setCategoryId(selectedFoodItem.getCatId());
                                        foodForMeal.setSubCategoryId(selectedFoodItem.getSubcatId());
                                        foodForMeal.setBrandId(selectedFoodItem.getBrandId());
                                        foodForMeal.setItemName(selectedFoodItem.getItemName());
                                        foodForMeal.setFat(selectedNutrient.getTotalFat());
                                        foodForMeal.setSatFat(selectedNutrient.getSatFat());
                                        foodForMeal.setSodium(selectedNutrient.getSodium());
                                        foodForMeal.setCarbs(selectedNutrient.getTotalCarb());
                                        foodForMeal.setDietaryFiber(selectedNutrient.getDietaryFiber());
                                        foodForMeal.setSugar(selectedNutrient.getSugar());
                                        foodForMeal.setProtein(selectedNutrient.getProtein());
                                        foodForMeal.setCalories(selectedNutrient.getCalorie());

                                        foodForMeal.save();
                                    }
                                }
                            }
                            // Runs even if no entry was saved, then clears the stack above
                            // MealTrackerActivity and closes this screen.
                            Intent i = new Intent(getActivity(), MealTrackerActivity.class);
                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(i);
                            getActivity().finish();
                        });
        guideDlg.show(getActivity(), getFragmentManager());

    }


    // ***** Define list adapter *****

    public class RecipeAdapter extends StickyListHeadersBaseAdapter implements View.OnClickListener, Filterable {

        /**
         * Caches the header's TextView so a recycled header view skips findViewById.
         */
        class HeaderViewHolder {
            TextView text;
        }

        class ViewHolder {
            TextView food_item, category, serving, brand, calories;
            AppCompatCheckBox selector;
        }

        /**
         * Prints whole numbers with no grouping; for example, 251.6 calories round to 252 and show
         * as "252".
         */
        private DecimalFormat mFormat = new DecimalFormat("####");
        private LayoutInflater inflater;
        private int mEnergyUnit;
        /**
         * List currently shown; it starts as the fragment's mRecipeItems and is replaced by filter
         * results.
         */
        private ArrayList<Recipe> mData;
        private Filter mFilter;

        /**
         * Sorting mutates the passed list, which is the fragment's mRecipeItems, in Recipe's
         * natural order.
         */
        public RecipeAdapter(Context context, int energyUnit, ArrayList<Recipe> recipeItems) {
            super(context);
            mEnergyUnit = energyUnit;
            mData = recipeItems;
            Collections.sort(mData);
            inflater = LayoutInflater.from(context);
        }

        /**
         * Does not sort or refresh; the caller must call notifyDataSetChanged.
         */
        public void setDataSource(ArrayList<Recipe> dataSource) {
            mData = dataSource;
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
            // Ids are just positions, so they are not stable across data swaps.
            return position;
        }

        @Override
        public long getHeaderId(int position) {
            // Rows whose untrimmed names share the same first character share a header, for
            // example "Apple pie" gives 'A' = 65; 'a' and 'A' count as different headers.
            return mData.get(position).getName().subSequence(0, 1).charAt(0);
        }


        @Override
        public View getHeaderView(int position, View view) {
            HeaderViewHolder holder;
            if (view == null) {
                holder = new HeaderViewHolder();
                view = inflater.inflate(R.layout.food_list_header, null);
                holder.text = (TextView) view.findViewById(R.id.header_text);
                view.setTag(holder);
            } else {
                holder = (HeaderViewHolder) view.getTag();
            }
            // The header label comes from the trimmed name's first character.
            holder.text.setText(mData.get(position).getName().trim().subSequence(0, 1));

            return view;
        }


        @Override
        protected View getView(int position, View view) {
            Recipe recipeItem = mData.get(position);
            ViewHolder holder;
            if (view == null) {
                view = inflater.inflate(R.layout.food_list_item_new, null);
                holder = new ViewHolder();
                holder.calories = (TextView) view.findViewById(R.id.calories);
                holder.category = (TextView) view.findViewById(R.id.category_name);
                holder.food_item = (TextView) view.findViewById(R.id.food_item_name);
                holder.serving = (TextView) view.findViewById(R.id.serving_size);
                holder.brand = (TextView) view.findViewById(R.id.brand_name);
                holder.selector = (AppCompatCheckBox) view.findViewById(R.id.food_selector);
                // The checkbox takes no focus, so taps on the rest of the row still reach the
                // list's item click listener.
                holder.selector.setFocusable(false);
                holder.selector.setFocusableInTouchMode(false);
                holder.selector.setOnClickListener(this);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            // The position tag is reset on every bind because views are recycled, and onClick uses
            // it to find the row.
            holder.selector.setTag(Integer.valueOf(position));
            holder.selector.setVisibility(mActivityMode == 2 ? View.VISIBLE : View.GONE);
            // Checked state comes from mSelectedIDs, so a recycled row never keeps another row's
            // tick.
            holder.selector.setChecked(mSelectedIDs.contains(recipeItem.get_id()));

            // Calories come from the food item's default nutrient.
            Nutrient foodNutrient = recipeItem.getFoodItem().getNutrient();
            if (foodNutrient != null) {
                float calories = foodNutrient.getCalorie();
                // energy unit 1 shows kilojoules
                if(mEnergyUnit == 1)
                    calories = H.caloriesToJoul(calories);

                holder.calories.setText(mFormat.format(Math.round(calories)));
                holder.serving.setText(recipeItem.getServingSize());
            }
            else {
                // Without a nutrient the row shows 0 calories and no serving size.
                holder.calories.setText("0");
                holder.serving.setText("");
            }

            // Ingredients are counted after getIngredients(false), and the count is formatted into
            // the label.
            Integer ingredientCount = recipeItem.getIngredients(false).size();
            holder.category.setText(String.format(getString(R.string.txt_ingredients_n), ingredientCount));
            holder.brand.setText(recipeItem.getFoodItem().getFullCategoryName());
            holder.food_item.setText(recipeItem.getName());

            return view;
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.food_selector) {
                AppCompatCheckBox chkBox = (AppCompatCheckBox) v;
                Integer rowId = (Integer) chkBox.getTag();
                // Bounds are checked against mData, which may have been swapped by a filter since
                // the tag was set.
                if (rowId >= 0 && rowId < mData.size()) {
                    // Ticking adds the recipe id and unticking removes it, then the host shows the
                    // delete action only while something is chosen.
                    if (chkBox.isChecked())
                        mSelectedIDs.add(mData.get(rowId).get_id());
                    else
                        mSelectedIDs.remove(mData.get(rowId).get_id());

                    ((IActivityMode) getActivity()).setDeleteVisible(mSelectedIDs.size() > 0);
                }
            }
        }

        @Override
        public Filter getFilter() {
            // Created once on first request and reused afterwards.
            if (mFilter == null)
                mFilter = new FoodItemFilter();

            return mFilter;
        }

    }


    // ***** Define search filter *****


    private class FoodItemFilter extends Filter {
        /**
         * Defaults to the full list object itself, so an empty or null query shows every recipe.
         */
        @Override
        protected FilterResults performFiltering(CharSequence filterText) {
            FilterResults results = new FilterResults();
            synchronized (RecipeListFragment.this) {
                results.values = mRecipeItems;
                results.count = mRecipeItems.size();
            }

            // The lowercased query is matched as a substring of the food item's name, not the
            // recipe name; "pie" matches "Apple Pie", and recipes whose food item has no name are
            // skipped.
            if (filterText != null && filterText.toString().length() > 0) {
                String query = filterText.toString().toLowerCase();
                ArrayList<Recipe> itemsList = new ArrayList<>();
                ArrayList<Recipe> allItems = new ArrayList<>();

                // Copied under the lock so a delete running at the same time cannot change the
                // list during the loop.
                synchronized (RecipeListFragment.this) {
                    allItems.addAll(mRecipeItems);
                }

                // Matches keep the order of mRecipeItems, which the adapter sorted.
                for (int i = 0, max = allItems.size(); i < max; ++i) {
                    Recipe item = allItems.get(i);
                    if (item.getFoodItem().getItemName() == null) {
                        continue;
                    }
                    if (item.getFoodItem().getItemName().toLowerCase().contains(query)) {
                        itemsList.add(item);
                    }
                }

                results.count = itemsList.size();
                results.values = itemsList;
            }

            return results;
        }

        @Override
        protected void publishResults(CharSequence filterText, FilterResults results) {
            @SuppressWarnings("unchecked")
            ArrayList<Recipe> filteredItems = (ArrayList<Recipe>) results.values;
            // For an empty query this is mRecipeItems itself, so both fields refer to one list.
            mRecipeFiltered = filteredItems;
            mAdapter.setDataSource(mRecipeFiltered);
            mAdapter.notifyDataSetChanged();
        }
    }

}
