/*
 * Shows a list of meal cards and lets the user copy, delete, paste or select logged foods through
 * a per-meal popup menu. Each card shows the meal's energy and macro totals against its targets,
 * plus a nested list of the foods logged in it. On each resume the fragment takes the meals from
 * its host activity, sorts them and builds a fresh outer adapter, and binding each meal row builds
 * a fresh inner adapter for its foods. Checkboxes on food rows write the checked state into the
 * food records themselves, and the popup reads that state to count and act on. Copied foods wait
 * in one map, keyed by record id and shared by reference between the fragment and every adapter it
 * builds, until Paste turns them into new records.
 */
package gt.outlier.nutritionist;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;

import gt.outlier.nutritionist.entity.FoodItem;
import gt.outlier.nutritionist.entity.FoodsForMeal;
import gt.outlier.nutritionist.entity.Meal;
import gt.outlier.nutritionist.entity.Nutrient;
import gt.outlier.nutritionist.entity.UserRoleLinker;
import gt.outlier.nutritionist.entity.UserSettings;
import gt.outlier.nutritionist.services.H;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MealTrackerFragment extends BaseFragment {

    /**
     * Outer list of meal cards; it is bound in onCreateView, so it is usable only after the view
     * exists.
     */
    @BindView(R.id.mealTrackerRv) RecyclerView mMealListRv;

    /**
     * Meals from the host activity in sorted order; the outer adapter and the popup menu both read
     * this list.
     */
    private ArrayList<Meal> mMeals;
    /**
     * Copy buffer holding the food records chosen by Copy, keyed by their id and consumed by
     * Paste. The same map instance is handed to every adapter, so changes made through any of them
     * are seen by all.
     */
    private Map<Integer,FoodsForMeal> mSelectedIDs;
    /**
     * Settings of the current user; an energy unit of 1 switches the displayed energy to
     * kilojoules.
     */
    private UserSettings mSettings;


    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.meal_tracker_fragment, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override public void onResume() {
        super.onResume();
        // A new empty map on each resume means copied foods do not survive leaving and returning
        // to this screen, and the adapters built next receive this new map.
        mSelectedIDs = new HashMap<>();
        updateActivityView();
    }

    /**
     * Attaches a new layout manager and adapter each time, so every refresh rebuilds the whole
     * list from mMeals and mSettings.
     */
    private void setRvAdapterView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mMealListRv.setLayoutManager(layoutManager);
        MealTrackerItemsAdapter adapter = new MealTrackerItemsAdapter(getActivity(), mMeals, mSettings, mSelectedIDs);
        mMealListRv.setAdapter(adapter);
    }

    /**
     * Order matters: mMeals and mSettings must be set before setRvAdapterView hands them to the
     * new adapter.
     */
    @Override public void updateActivityView() {
        // The host must be a MealTrackerActivity. Its meals are collected sorted into a new list,
        // and sorted() with no comparator relies on Meal's own ordering.
        mMeals = (ArrayList<Meal>) Stream.of(mMeals = ((MealTrackerActivity) getActivity()).getMeals()).sorted().collect(Collectors.<Meal>toList());
        mSettings = getUser().getUserSettings();
        setRvAdapterView();
    }

    /**
     * Outer adapter with one row per meal, plus the actions popup for that meal. It keeps the list
     * and copy-buffer references it is given, and its popup also reads the fragment's mMeals.
     */
    public class MealTrackerItemsAdapter extends RecyclerView.Adapter<MealTrackerItemsAdapter.ViewHolder> implements View.OnClickListener {

        private ArrayList<Meal> mItems;
        private Context context;
        private UserSettings mSettings;
        private Map<Integer, FoodsForMeal> mSelectedIDs;

        public MealTrackerItemsAdapter(Context context, ArrayList<Meal> items,
                                       UserSettings settings, Map<Integer, FoodsForMeal> selectedIDs) {
            mItems = items;
            this.context = context;
            mSettings = settings;
            mSelectedIDs = selectedIDs;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View convertView = LayoutInflater.from(context).inflate(R.layout.meal_tracker_item_parent_2, parent, false);
            return new ViewHolder(convertView);
        }

        /**
         * Fills a meal row with the energy total against its target, each macro total against its
         * target with a percentage ring, and the nested food list.
         */
        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            Meal meal = mItems.get(position);
            Meal.MealValue mealValue = meal.getAdjustValue();
            float totalCalories = meal.getTotalCalories();
            float calories = mealValue.calories;

            // Both the total and the target go through H.caloriesToJoul, so the pair stays in one
            // unit; any value other than 1 keeps calories.
            if (mSettings.getEnergyUnit() == 1) {
                holder.caloriesText.setText("KJoules");
                totalCalories = H.caloriesToJoul(totalCalories);
                calories = H.caloriesToJoul(calories);
            }
            else {
                holder.caloriesText.setText("Calories");
            }

            // A macro whose target is zero or negative has its whole block hidden.
            holder.proteinBlock.setVisibility(mealValue.protein <= 0 ? View.GONE : View.VISIBLE);
            holder.cargsBlock.setVisibility(mealValue.carbs <= 0 ? View.GONE : View.VISIBLE);
            holder.fatBlock.setVisibility(mealValue.fat <= 0 ? View.GONE : View.VISIBLE);

            holder.mealName.setText(meal.getMealName());
            DecimalFormat df2 = H.getFloatDF2();

            holder.calories.setText((mSettings.getEnergyUnit() == 1 ? "KJoules " : "Calories ") + df2.format(totalCalories) + "/" + df2.format(calories));
            holder.protein.setText(df2.format(meal.getTotalProtein()) + "/" + df2.format(mealValue.protein));
            holder.carbs.setText(df2.format(meal.getTotalCarbs()) + "/" + df2.format(mealValue.carbs));
            holder.fat.setText(df2.format(meal.getTotalFats()) + "/" + df2.format(mealValue.fat));

            // Percent of target reached, rounded: 30 g protein against a 40 g target gives
            // round(0.75 × 100) = 75. The division runs even when the target is zero, but the
            // result is used only inside the target > 0 checks below.
            int proteinPercentageValue = Math.round((meal.getTotalProtein() / mealValue.protein) * 100);
            String proteinPrecentage = Integer.toString(proteinPercentageValue);
            int carbsPercentageValue = Math.round((meal.getTotalCarbs() / mealValue.carbs) * 100);
            String carbsPercentage = Integer.toString(carbsPercentageValue);
            int fatPercentageValue = Math.round((meal.getTotalFats() / mealValue.fat) * 100);
            String fatPercentage = Integer.toString(fatPercentageValue);
            // When a target is not positive, this recycled row's label and ring keep whatever they
            // showed before; only the hidden block keeps them off screen.
            if (mealValue.protein > 0) {
                holder.proteinperTv.setText(proteinPrecentage + "%");
                holder.proteinProgressBar.setProgress(proteinPercentageValue);
            }
            if (mealValue.carbs > 0) {
                holder.carbsPreTv.setText(carbsPercentage + "%");
                holder.carbsProgressBar.setProgress(carbsPercentageValue);
            }
            if (mealValue.fat > 0) {
                holder.fatPreTv.setText(fatPercentage + "%");
                holder.fatProgressBar.setProgress(fatPercentageValue);
            }


            // The meal id travels on the button's tag, and onClick reads it back as an int to know
            // which meal the popup acts on.
            holder.actions.setTag(meal.get_id());
            holder.actions.setOnClickListener(this);

            // A meal with no foods hides the nested list container; otherwise a new inner adapter
            // is built on every bind of the row.
            final ArrayList<FoodsForMeal> foodsForMeals = mItems.get(holder.getAdapterPosition()).getFoodForMeal();
            if (foodsForMeals.size() > 0) {
                holder.childMealLl.setVisibility(View.VISIBLE);
                setChildRvAdapterView(holder.childMealRv, mItems.get(holder.getAdapterPosition()).getFoodForMeal());
            } else {
                holder.childMealLl.setVisibility(View.GONE);
            }



        }

        /**
         * Attaches a fresh layout manager and MealFoodItemsAdapter to a row's nested list, passing
         * along the same settings and copy buffer.
         */
        private void setChildRvAdapterView(RecyclerView recyclerView, ArrayList<FoodsForMeal> foodsForMeals) {

            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(layoutManager);
            MealFoodItemsAdapter adapter = new MealFoodItemsAdapter(getActivity(), foodsForMeals, mSettings, mSelectedIDs);
            recyclerView.setAdapter(adapter);

        }

        @Override
        public int getItemCount() {
            return mItems.size();
        }

        /**
         * The actions case opens the meal popup. The food_selector case copies a checkbox's state
         * into the FoodsForMeal on its tag, as the inner adapter's own listener does.
         */
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btn_actions:
                    int mealId = (int) view.getTag();
                    // The popup is themed through a ContextThemeWrapper and anchored to the
                    // pressed button; initPopupMenu must run before show so visibility and titles
                    // are already set.
                    PopupMenu popupMenu = new PopupMenu(new ContextThemeWrapper(context, R.style.PopupMenu), view);
                    popupMenu.getMenuInflater().inflate(R.menu.menu_meal_tracker, popupMenu.getMenu());
                    initPopupMenu(popupMenu, mealId);
                    popupMenu.show();
                break;

                case R.id.food_selector:
                    AppCompatCheckBox selector = (AppCompatCheckBox) view;
                    FoodsForMeal product = (FoodsForMeal) selector.getTag();
                    if (product != null) product.setIsChecked(selector.isChecked());
                break;
            }
        }

        /**
         * Sets which menu items are visible for one meal and puts counts in their titles, then
         * wires each action to that meal id.
         */
        private void initPopupMenu(PopupMenu popupMenu, final int mealId) {
            MenuItem btnCopy = popupMenu.getMenu().findItem(R.id.btn_copy);
            MenuItem btnDelete = popupMenu.getMenu().findItem(R.id.btn_delete);
            MenuItem btnPaste = popupMenu.getMenu().findItem(R.id.btn_past);
            MenuItem btnFoodOption = popupMenu.getMenu().findItem(R.id.btn_food_options);
            Map<Integer, Long> ml = new HashMap<>();
            // Counts checked foods for every meal in mMeals, keyed by meal id, though only the
            // entry for mealId is read. Example: 2 of 5 foods checked gives cnt 2, and the Copy
            // and Delete titles are formatted with 2.
            Stream.of(mMeals).forEach(meal -> ml.put(meal.get_id(), Stream.of(meal.getFoodForMeal()).filter(FoodsForMeal::checked).count()));
            // Show Copy/Delete buttons if at least one item of this meal is checked.
            long cnt = ml.get(mealId);
            if (cnt > 0) {
                btnCopy.setVisible(true);
                btnDelete.setVisible(true);
                btnCopy.setTitle(String.format(getString(R.string.btn_copy_p), cnt));
                btnDelete.setTitle(String.format(getString(R.string.btn_delete_p), cnt));
            } else {
                btnCopy.setVisible(false);
                btnDelete.setVisible(false);
            }

            // Show Paste button if there are some elements in mSelectedIDs
            long cntPaste = mSelectedIDs.size();
            // The Paste count is the number of distinct buffered records, because Copy keys the
            // map by record id; copying the same checked food twice still counts once.
            if (cntPaste > 0) {
                btnPaste.setVisible(true);
                btnPaste.setTitle(String.format(getString(R.string.btn_paste_p), cntPaste));
            } else {
                btnPaste.setVisible(false);
            }

            // Show "Food Options" button only if user is MASTER
            if (!UserRoleLinker.isMaster()) {
                btnFoodOption.setVisible(false);
            }

            popupMenu.setOnMenuItemClickListener(item -> {
                switch (item.getItemId()) {
                    case R.id.btn_copy:
                        // Puts each checked food of this meal into the copy buffer under its own
                        // id, overwriting any entry already there. The foods stay checked and
                        // nothing is saved.
                        Stream.of(mMeals)
                                .filter(m -> m.get_id() == mealId)
                                .map(m -> Stream.of(m.getFoodForMeal()).filter(FoodsForMeal::checked))
                                .forEach(m -> m.forEach(u -> mSelectedIDs.put(u.get_id(), u)));
                    break;

                    case R.id.btn_delete:
                        // Deletes each checked food of this meal through FoodsForMeal.delete, then
                        // asks the host activity to refresh so the removed foods drop out of the
                        // view.
                        Stream.of(mMeals)
                                .filter(m -> m.get_id() == mealId)
                                .forEach(m -> Stream.of(m.getFoodForMeal()).filter(FoodsForMeal::checked).forEach(FoodsForMeal::delete));
                        ((MealTrackerActivity) getActivity()).updateActivityView();
                    break;

                    case R.id.btn_past:
                        // Each buffered entry becomes a new record for the current user, stamped
                        // with getTime() and placed in the target meal. It copies food, serving,
                        // quantity and nutrient values. The buffer is cleared only after the loop,
                        // since clearing it inside would change the map while it is iterated.
                        Stream.of(mSelectedIDs).forEach(foodForMeal-> {
                            FoodsForMeal ffm = new FoodsForMeal(getActivity());
                            FoodsForMeal foodsForMeal1 = foodForMeal.getValue();
                            ffm.setUserId(getUser().get_id());
                            ffm.setDate(getTime().getTimeInMillis());
                            ffm.setMealId(mealId);
                            ffm.setFoodId(foodsForMeal1.getFoodId());
                            ffm.setServingId(foodsForMeal1.getServingId());
                            ffm.setQuantity(foodsForMeal1.getQuantity());
                            ffm.setCategoryId(foodsForMeal1.getCategoryId());
                            ffm.setSubCategoryId(foodsForMeal1.getSubCategoryId());
                            ffm.setBrandId(foodsForMeal1.getBrandId());
                            ffm.setItemName(foodsForMeal1.getItemName());
                            ffm.setFat(foodsForMeal1.getFat());
                            ffm.setSatFat(foodsForMeal1.getSatFat());
                            ffm.setSodium(foodsForMeal1.getSodium());
                            ffm.setCarbs(foodsForMeal1.getCarbs());
                            ffm.setDietaryFiber(foodsForMeal1.getDietaryFiber());
                            ffm.setSugar(foodsForMeal1.getSugar());
                            ffm.setProtein(foodsForMeal1.getProtein());
                            ffm.setCalories(foodsForMeal1.getCalories());
                            ffm.save();
                            // Adds the new record to the matching meal in this adapter's list,
                            // stopping at the first meal with mealId. The host refresh that
                            // follows runs once per pasted entry.
                            int mSize = mItems.size();
                            for (int i = 0; i < mSize; i++) {
                                Meal meal = mItems.get(i);
                                if (meal.get_id() == mealId) {
                                    meal.addFoodForMeal(ffm);
                                    break;
                                }
                            }
                            ((MealTrackerActivity) getActivity()).updateActivityView();
                        });
                        mSelectedIDs.clear();
                    break;

                    case R.id.btn_select_all:
                        // Marks every food of this meal checked in memory only.
                        // notifyDataSetChanged then rebinds the rows, and each rebind builds a new
                        // inner adapter whose checkboxes read the new state.
                        Stream.of(mMeals)
                                .filter(m -> m.get_id() == mealId)
                                .forEach(m -> Stream.of(m.getFoodForMeal()).forEach(u -> u.setIsChecked(true)));
                        notifyDataSetChanged();
                    break;

                    case R.id.btn_food_options:
                        // Finds the meal by comparing ids with equals; findFirst().get() requires
                        // that mealId matches a meal in mMeals.
                        Meal meal = Stream.of(mMeals).filter(m -> m.get_id().equals(mealId)).findFirst().get();
                        // Opens RecommendationActivity with the meal id passed under the extra key
                        // "bundle_item_id".
                        Intent intent = new Intent(getActivity(), RecommendationActivity.class);
                        intent.putExtra("bundle_item_id", meal.get_id());
                        startActivity(intent);
                }
                return false;
            });
        }

        /**
         * Holds one meal row's views. ButterKnife.bind fills the annotated fields from the row
         * layout, so each id must exist there.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {

            @BindView(R.id.meal_name)
            TextView mealName;
            @BindView(R.id.calories_text)
            TextView caloriesText;

            @BindView(R.id.calories_total)
            TextView calories;
            @BindView(R.id.protein_total)
            TextView protein;
            @BindView(R.id.proteinperTv)
            TextView proteinperTv;
            @BindView(R.id.carbs_total)
            TextView carbs;
            @BindView(R.id.carbsPreTv)
            TextView carbsPreTv;
            @BindView(R.id.fatPreTv)
            TextView fatPreTv;
            @BindView(R.id.fat_total)
            TextView fat;
            @BindView(R.id.proteinProgressBar)
            CircularProgressBar proteinProgressBar;
            @BindView(R.id.carbsProgressBar)
            CircularProgressBar carbsProgressBar;
            @BindView(R.id.fatProgressBar)
            CircularProgressBar fatProgressBar;
            @BindView(R.id.btn_actions)
            ImageButton actions;

            @BindView(R.id.protein_block)
            View proteinBlock;
            @BindView(R.id.carbs_block)
            View cargsBlock;
            @BindView(R.id.fat_block)
            View fatBlock;
            @BindView(R.id.childMealRv)
            RecyclerView childMealRv;
            @BindView(R.id.childMealLl)
            LinearLayout childMealLl;

            public ViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
                actions.setFocusable(false);
                actions.setFocusableInTouchMode(false);
            }
        }
    }

    /**
     * Inner adapter with one row per logged food of a meal, each with a checkbox whose state is
     * written into the food record itself.
     */
    public class MealFoodItemsAdapter extends RecyclerView.Adapter<MealFoodItemsAdapter.ViewHolder> {

        private ArrayList<FoodsForMeal> mItems;
        private Context context;
        private UserSettings mSettings;
        private Map<Integer, FoodsForMeal> mSelectedIDs;

        public MealFoodItemsAdapter(Context context, ArrayList<FoodsForMeal> items,
                                       UserSettings settings, Map<Integer, FoodsForMeal> selectedIDs) {
            mItems = items;
            this.context = context;
            mSettings = settings;
            mSelectedIDs = selectedIDs;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View convertView = LayoutInflater.from(context).inflate(R.layout.meal_tracker_item_child, parent, false);
            return new ViewHolder(convertView);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // The product is the same instance held in the meal's food list, so checking it here
            // changes what the popup counts.
            final FoodsForMeal product = mItems.get(holder.getAdapterPosition());
            String servingLabel;
            float calories;

            holder.selector.setFocusable(false);
            holder.selector.setFocusableInTouchMode(false);

            // Selector
            holder.selector.setTag(product);
            // The tag carries this row's record, so the click listener updates whichever record
            // the recycled view currently shows. setChecked restores that record's state on each
            // bind.
            holder.selector.setVisibility(View.VISIBLE);
            holder.selector.setChecked(product.checked());
            // On click, writes the new checked state back to the record; a null tag leaves nothing
            // to update.
            holder.selector.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppCompatCheckBox selector = (AppCompatCheckBox) view;
                    FoodsForMeal product = (FoodsForMeal) selector.getTag();
                    if (product != null) product.setIsChecked(selector.isChecked());
                }
            });

            // Calories
            String foodName = product.getItemName();
            // A record with no stored item name takes its energy and serving from the linked
            // Nutrient; with no Nutrient, energy is 0 and the serving text is left unchanged. A
            // record with a stored name, such as one Paste creates, uses its own values.
            if (foodName == null) {
                Nutrient nutrient = product.getNutrient();
                if (nutrient != null) {
                    calories = nutrient.getCalorie();
                    holder.serving.setText(Html.fromHtml("<b>" + product.getQuantityFormat() + "</b>" +
                            " x " + nutrient.getServingSize().getName()));
                } else {
                    calories = 0;
                }
            }
            else {
                calories = product.calories();
                // With no serving id the stored serving name or an empty string is used, otherwise
                // the linked serving size's name. A non-empty label gets " x " in front, so a
                // formatted quantity of 2 with the label "cup" shows a bold 2 followed by "  x
                // cup".
                servingLabel = product.getServingId() == null
                        ? (product.getServingName() != null ? product.getServingName() : "")
                        : product.getServingSize().getName();
                servingLabel = (servingLabel == null || servingLabel.isEmpty()) ?
                        "" : " x " + servingLabel;
                holder.serving.setText(Html.fromHtml("<b>" + product.getQuantityFormat() + "</b> " +
                        servingLabel));
            }
            // Energy per serving is converted to the user's unit first, then scaled by quantity,
            // then rounded to a whole number: 120 calories at quantity 1.5 gives 180.
            calories = (mSettings.getEnergyUnit() == 1) ? H.caloriesToJoul(calories) : calories;
            calories *= product.getQuantity();
            holder.calories.setText(H.getFloatDF2().format(Math.round(calories)));


            // Food item
            if(foodName == null) {
                // On the linked food item path, the category and name come from the FoodItem, and
                // the brand row shows only when a brand is linked.
                FoodItem foodItem = product.getFoodItem();
                holder.category.setText(foodItem.getFullCategoryName());
                holder.food_item.setText(foodItem.getItemName());
                if(foodItem.getBrand() != null && !foodItem.getBrand().equals("")) {
                    holder.brand.setText(foodItem.getBrand().getBrandName());
                    holder.brand.setVisibility(View.VISIBLE);
                }
                else {
                    holder.brand.setVisibility(View.GONE);
                }
                System.out.println("get data meals--First--->" +  product.getItemName() + ",   "+ product.getCategoryName()+",    "+product.getFullCategoryName() + ",,,,,    "+product.getBrandName()+",     "+product.getBrand().getBrandName());
            }else {

                System.out.println("get data meals----->" +  product.getItemName() + ",   "+ product.getCategoryName()+",    "+product.getFullCategoryName() + ",,,,,    "+product.getBrandName()+",     "+product.getBrand().getBrandName());
                // On the stored-name path, the stored category name takes precedence over the full
                // category name. The brand row is always shown, using the stored brand name or
                // else the linked brand's name.
                holder.food_item.setText(product.getItemName());
                if(product.getCategoryName() != null ) {
                    holder.category.setText(product.getCategoryName());
                } else {
                    holder.category.setText(product.getFullCategoryName());
                }

                holder.brand.setVisibility(View.VISIBLE);
                if (product.getBrandName() != null) {
                    holder.brand.setText(product.getBrandName());
                }
                else {
                    holder.brand.setText(product.getBrand().getBrandName());
                }

            }
        }

        @Override
        public int getItemCount() {
            return mItems.size();
        }

        /**
         * Holds one food row's views, filled by ButterKnife.bind from the child row layout.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {

            @BindView(R.id.category_name)
            TextView category;
            @BindView(R.id.brand_name)
            TextView brand;
            @BindView(R.id.food_item_name)
            TextView food_item;
            @BindView(R.id.serving_size)
            TextView serving;
            @BindView(R.id.calories)
            TextView calories;
            @BindView(R.id.food_selector)
            AppCompatCheckBox selector;

            public ViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }
    }
}
