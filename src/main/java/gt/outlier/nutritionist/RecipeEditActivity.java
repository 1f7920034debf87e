/*
 * Edits one recipe: its name, its serving size and its list of ingredients, with nutrient totals
 * shown above the list. onCreate loads the recipe whose id arrives in the intent, or builds a new
 * one, and hands the recipe's ingredient list to an adapter that draws one checkable row per
 * ingredient. The action popup either opens a food picker (request 9), whose returned ids become
 * new ingredients, or removes the checked rows with an undo option. Tapping a row opens a quantity
 * editor (request 10), whose result updates that row. Save validates the form, stores the recipe,
 * copies its nutrients into a linked meal entry when there is one, and closes the screen.
 */
package gt.outlier.nutritionist;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.google.android.material.textfield.TextInputLayout;

import gt.outlier.nutritionist.entity.FavoriteFood;
import gt.outlier.nutritionist.entity.FoodItem;
import gt.outlier.nutritionist.entity.FoodsForMeal;
import gt.outlier.nutritionist.entity.Nutrient;
import gt.outlier.nutritionist.entity.Recipe;
import gt.outlier.nutritionist.entity.RecipeIngredients;
import gt.outlier.nutritionist.entity.User;
import gt.outlier.nutritionist.services.H;
import gt.outlier.nutritionist.services.MessageDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class RecipeEditActivity extends ActionActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
    /**
     * Position of the row last tapped, set in onItemClick before the editor opens; the request-10
     * result is applied to the ingredient at this position.
     */
    private int mCurrentIngredient;
    private Recipe mRecipe;
    /**
     * Meal entry looked up by the intent's sub item id; when it is non-null, saveRecipe overwrites
     * its names and nutrients with the saved recipe's values.
     */
    private FoodsForMeal mFoodsForMeal;
    private User mUser;
    private IngredientAdapter mAdapter;
    /**
     * The same list instance is given to the adapter, so adding to or removing from it changes the
     * rows once notifyDataSetChanged runs.
     */
    private ArrayList<RecipeIngredients> mIngredients;
    /**
     * Ids of the checked ingredients. The adapter's checkboxes fill it, the popup and the delete
     * action read it, and onResume replaces it with an empty list.
     */
    private ArrayList<Integer> mSelectedIDs;

    @BindView(R.id.empty_list)
    View mEmptyList;
    @BindView(R.id.ingredient_list)
    ListView mListView;

    @BindView(R.id.txt_calories)
    TextView mCalories;
    @BindView(R.id.txt_protein)
    TextView mProtein;
    @BindView(R.id.txt_carbs)
    TextView mCarbs;
    @BindView(R.id.txt_fat)
    TextView mFat;
    @BindView(R.id.txt_fiber)
    TextView mFiber;
    @BindView(R.id.txt_engine_name)
    TextView mEngineName;

    @BindView(R.id.titleTv)
    TextView mTitleTv;
    @BindView(R.id.backIv)
    ImageView mBackIv;
    @BindView(R.id.edit_name)
    TextInputLayout mName;
    @BindView(R.id.serving_size)
    TextInputLayout mServingSize;
    @BindView(R.id.btn_actions)
    ImageButton mBtnAction;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recipe_edit);
        ButterKnife.bind(this);
        mRecipe = null;
        mUser = getCurrentUser();

        // A zero id means there is no recipe to load, so the screen starts in add mode.
        int item_id = H.getInt(getIntent(), "bundle_item_id");

        if (item_id != 0) {
            // If no recipe has this id, mRecipe stays null, and the next block then creates a new
            // one and overwrites the update title with the add title.
            mRecipe = Recipe.model().findById(item_id);
            initToolbar(4, "");
            Toolbar toolbar = (Toolbar) findViewById(R.id.app_toolbar);
            toolbar.setTitle("");
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);

            mTitleTv.setText(getString(R.string.txt_update_recipe));
        }

        if (mRecipe == null) {
            mRecipe = new Recipe(getApplicationContext());
            // The new recipe takes the next free entity id right away, before anything is saved;
            // the owner id is set only when the super user has an id.
            mRecipe.set_id(Recipe.model().nextEntityID());
            if (getSuperUser().get_id() != null) {
                mRecipe.setUserId(getSuperUser().get_id());
            }

            initToolbar(4, "");
            Toolbar toolbar = (Toolbar) findViewById(R.id.app_toolbar);
            toolbar.setTitle("");
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);

            mTitleTv.setText(getString(R.string.txt_add_recipe));
        }

        mListView.setOnItemClickListener(this);

        mBtnAction.setOnClickListener(this);

        mBackIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mIngredients = mRecipe.getIngredients(true);
        // The energy unit is read only here, so the rows keep the unit that was set when the
        // screen opened.
        mAdapter = new IngredientAdapter(this, mUser.getUserSettings().getEnergyUnit(), mIngredients);
        mListView.setAdapter(mAdapter);

        int sub_item_id = H.getInt(getIntent(), "bundle_sub_item_id");
        // saveRecipe skips the meal update when no meal entry matches this id.
        mFoodsForMeal = FoodsForMeal.model().findById(sub_item_id);
    }


    @Override
    public void onResume() {
        super.onResume();
        // The selection is cleared on every resume, including the return from the picker or the
        // editor, so rows come back unchecked.
        mSelectedIDs = new ArrayList<>();
        updateActivityView();
    }

    @Override
    protected void updateActivityView() {
        // The form fields are refilled from mRecipe on every refresh, which is why
        // setEditabledField runs before any other activity is opened; without it, text that was
        // typed but not saved would be lost on resume.
        mName.getEditText().setText(mRecipe.getName());
        mServingSize.getEditText().setText(mRecipe.getServingSize());

        // The totals are recomputed from the ingredients first, so the getters below reflect any
        // rows that were added, edited or removed.
        mRecipe.calculate();
        Float calories;

        // Energy unit 1 shows joules: the calorie total is converted and the label is switched.
        // Any other value shows calories unchanged.
        if (mUser.getUserSettings().getEnergyUnit() != 1) {
            calories = mRecipe.getTotalCalories();
            mEngineName.setText(R.string.txt_calories);
        } else {
            calories = H.caloriesToJoul(mRecipe.getTotalCalories());
            mEngineName.setText(R.string.txt_joules);
        }

        // Only the energy figure depends on the unit; fat, carbs, fiber and protein are formatted
        // as stored.
        mFat.setText(H.getFloatDF2().format(mRecipe.getTotalFats()));
        mCarbs.setText(H.getFloatDF2().format(mRecipe.getTotalCarbs()));
        mFiber.setText(H.getFloatDF2().format(mRecipe.getTotalDietaryFiber()));
        mProtein.setText(H.getFloatDF2().format(mRecipe.getTotalProtein()));
        mCalories.setText(H.getFloatDF2().format(calories));
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Copies the typed name and serving size into the recipe so they survive the refresh in
     * onResume and are present when saveRecipe validates them.
     */
    private void setEditabledField() {
        if (mRecipe != null) {
            mRecipe.setName(mName.getEditText().getText().toString());
            mRecipe.setServingSize(mServingSize.getEditText().getText().toString());
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.btn_save:
                // Field text is copied into the recipe first, because saveRecipe validates the
                // recipe's values and not the text in the inputs.
                setEditabledField();
                saveRecipe();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_actions:
                // The fields are captured before the popup opens, since either choice can lead to
                // a screen refresh that rewrites the inputs from mRecipe.
                setEditabledField();

                PopupMenu popup = new PopupMenu(new ContextThemeWrapper(this, R.style.PopupMenu), view);
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.menu_recipe, popup.getMenu());
                initPopupMenu(popup);
                popup.show();
                break;
        }
    }

    private void initPopupMenu(PopupMenu menu) {
        MenuItem btnDelete = menu.getMenu().findItem(R.id.btn_delete);
        // The delete entry appears only when rows are checked, and its title carries the count;
        // with 3 rows checked, the count 3 is formatted into the title.
        if (mSelectedIDs.size() > 0) {
            btnDelete.setVisible(true);
            btnDelete.setTitle(String.format(getString(R.string.btn_delete_p), mSelectedIDs.size()));
        } else {
            btnDelete.setVisible(false);
        }

        menu.setOnMenuItemClickListener(item -> {
            switch (item.getItemId()) {
                case R.id.btn_add:
                    Intent intent = new Intent(RecipeEditActivity.this, FoodActivity.class);
                    intent.putExtra("bundle_mode", 1);
                    intent.putExtra("bundle_NAME", getString(R.string.txt_add_to_recipe));

                    // Request code 9 tells onActivityResult to treat the returned ids as new
                    // ingredients.
                    RecipeEditActivity.this.startActivityForResult(intent, 9);
                    break;
                case R.id.btn_delete:
                    deleteRecipeIngredients();
                    break;
            }
            return false;
        });
    }

    public void deleteRecipeIngredients() {
        Map<Integer, RecipeIngredients> deleted = new TreeMap<>();

        if (mSelectedIDs.size() > 0) {
            String msg = String.format(getString(R.string.txt_delete_items), mSelectedIDs.size());

            // Selected rows are collected in their list order, by matching each ingredient id
            // against mSelectedIDs.
            ArrayList<RecipeIngredients> selected = (ArrayList<RecipeIngredients>) Stream.of(mIngredients).filter(ingredients -> mSelectedIDs.contains(ingredients.get_id())).collect(Collectors.toList());

            // Each key is the index the item had before any removal, and the sorted map re-inserts
            // in ascending order. For [A,B,C,D] with B and D selected, B is stored at 1 and D at
            // 3. Re-inserting at 1 and then at 3 rebuilds [A,B,C,D].
            for (int i = 0, count = selected.size(); i < count; i++) {
                deleted.put(mIngredients.indexOf(selected.get(i)) + i, selected.get(i));

                mIngredients.remove(selected.get(i));
            }
            // Rows leave the list and the selection is reset at once, but the records are deleted
            // only in agree, so undo has something to restore.
            mSelectedIDs.clear();
            updateActivityView();

            stackDelete(mListView, msg, new IDeleteAction() {
                @Override
                public void undo() {
                    // Rows are put back in ascending key order, which the existing index scheme
                    // needs in order to land each item at its old position.
                    Stream.of(deleted).forEach(entry -> mIngredients.add(entry.getKey(), entry.getValue()));
                    updateActivityView();
                }

                @Override
                public void agree() {
                    for (int i = 0, count = selected.size(); i < count; i++) {
                        // Deletes the stored ingredient records only once the removal is
                        // confirmed.
                        selected.get(i).delete();
                    }
                    // A recipe that was never stored is not saved here; an existing one is saved
                    // again, which validates the form and, on success, closes the screen.
                    if (!mRecipe.isNew()) {
                       saveRecipe();
                    }
                }
            });
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

        // The position is stored for the result handler, and the form text is captured before the
        // editor opens.
        mCurrentIngredient = position;
        setEditabledField();
        FoodItem item = FoodItem.model().findById(mIngredients.get(position).getFoodItemId());
        // An ingredient whose food item is gone cannot be edited, so a message is shown instead of
        // the editor.
        if (item != null) {
            Intent intent = new Intent(RecipeEditActivity.this, AddToMeal2Activity.class);
            intent.putExtra("bundle_food_item _id", mIngredients.get(position).getFoodItemId());
            intent.putExtra("bundle_VALUE", mIngredients.get(position).getSelectedQuantity());
            intent.putExtra("bundle_serving_size_id", mIngredients.get(position).getServingId());
            intent.putExtra("bundle_request_action", 10);
            intent.putExtra("bundle_NAME", getString(R.string.txt_update_recipe));
            // With NO_HISTORY the editor is not kept in the back stack after the user leaves it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

            // Request code 10 routes the result to the edit branch, which updates the row at
            // mCurrentIngredient.
            startActivityForResult(intent, 10);
        } else {
            MessageDialog dialog = new MessageDialog()
                    .setMessage(getString(R.string.txt_food_items_deleted));

            dialog.show(RecipeEditActivity.this, getSupportFragmentManager());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only OK results change the list; the list and the totals are refreshed afterwards
        // whatever the result code.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 10:
                    // Guards against an empty list; the stored position itself is not
                    // range-checked here.
                    if (mIngredients.size() > 0) {
                        float quantity = data.getFloatExtra("bundle_VALUE", 1);
                        // The chosen serving comes back under the item id key and falls back to 0
                        // when it is absent; the quantity falls back to 1.
                        int serving_id = data.getIntExtra("bundle_item_id", 0);

                        RecipeIngredients item = mIngredients.get(mCurrentIngredient);
                        item.setSelectedQuantity(quantity);
                        item.setServingId(serving_id);
                        item.getServingSize(true);
                    }
                    break;
                case 9:
                    int[] package_IDs = data.getIntArrayExtra("bundle_data_package");
                    String parent = data.getStringExtra("bundle_mode");
                    RecipeIngredients ingredient;

                    // The picked ids are boxed into an Integer array, the form that both model
                    // lookups take.
                    Integer IDs[] = new Integer[package_IDs.length];
                    Stream.of(new int[][]{package_IDs});
                    Stream.ofRange(0, package_IDs.length).forEach(i -> IDs[i] = package_IDs[i]);

                    // The returned mode names the fragment the picks came from. Favorite ids give
                    // entries that carry their own serving and quantity; any other source gives
                    // plain food items with quantity 1 and the nutrient's default serving.
                    if (parent.equals(FoodFavoritesFragment.class.getName())) {
                        ArrayList<FavoriteFood> list = FavoriteFood.model().findById(IDs);

                        for (int i = 0, count = list.size(); i < count; i++) {
                            // Each new ingredient gets a fresh entity id and the current user,
                            // then copies of the food's names and nutrients. Because the name is
                            // set, the adapter draws the row from these copies rather than looking
                            // the food up again.
                            ingredient = new RecipeIngredients(this);
                            ingredient.set_id(RecipeIngredients.model().nextEntityID());
                            ingredient.setUserId(mUser.get_id());

                            FavoriteFood favoriteRecipe = list.get(i);
                            FoodItem item = favoriteRecipe.getFoodItem();
                            Nutrient nutrient = item.getNutrient();

                            ingredient.setFoodItemId(favoriteRecipe.getFoodId());
                            ingredient.setServingId(favoriteRecipe.getServingId());
                            ingredient.setSelectedQuantity(favoriteRecipe.getQuantity());
                            ingredient.setCategoryId(item.getCatId());
                            ingredient.setSubCategoryId(item.getSubcatId());
                            ingredient.setBrandId(item.getBrandId());
                            ingredient.setItemName(item.getItemName());

                            ingredient.setFat(nutrient.getTotalFat());
                            ingredient.setSatFat(nutrient.getSatFat());
                            ingredient.setSodium(nutrient.getSodium());
                            ingredient.setCarbs(nutrient.getTotalCarb());
                            ingredient.setDietaryFiber(nutrient.getDietaryFiber());
                            ingredient.setSugar(nutrient.getSugar());
                            ingredient.setProtein(nutrient.getProtein());
                            ingredient.setCalories(nutrient.getCalorie());

                            mIngredients.add(ingredient);
                        }
                    } else {
                        ArrayList<FoodItem> list = FoodItem.model().findById(IDs);
                        for (int i = 0, count = list.size(); i < count; i++) {
                            ingredient = new RecipeIngredients(this);
                            ingredient.set_id(RecipeIngredients.model().nextEntityID());
                            ingredient.setUserId(mUser.get_id());

                            FoodItem item = list.get(i);
                            Nutrient nutrient = list.get(i).getNutrient();

                            // Food items without nutrient data are skipped, so fewer rows than
                            // picked ids can be added.
                            if (nutrient != null) {
                                ingredient.setFoodItemId(list.get(i).get_id());
                                ingredient.setServingId(nutrient.getServingId());
                                ingredient.setSelectedQuantity(1f);
                                ingredient.setCategoryId(item.getCatId());
                                ingredient.setSubCategoryId(item.getSubcatId());
                                ingredient.setBrandId(item.getBrandId());
                                ingredient.setItemName(item.getItemName());

                                ingredient.setFat(nutrient.getTotalFat());
                                ingredient.setSatFat(nutrient.getSatFat());
                                ingredient.setSodium(nutrient.getSodium());
                                ingredient.setCarbs(nutrient.getTotalCarb());
                                ingredient.setDietaryFiber(nutrient.getDietaryFiber());
                                ingredient.setSugar(nutrient.getSugar());
                                ingredient.setProtein(nutrient.getProtein());
                                ingredient.setCalories(nutrient.getCalorie());

                                mIngredients.add(ingredient);
                            }
                        }
                    }
                    break;
            }
        }
        mAdapter.notifyDataSetChanged();
        updateActivityView();
    }

    private void saveRecipe() {
        // Errors left over from an earlier attempt are cleared before validating.
        mName.setError(null);
        mServingSize.setError(null);

        boolean error = false;
        View focusView = null;
        String message = null;

        // The checks run in order (name, then serving size, then at least one ingredient) and only
        // the first failure is reported. For an empty name the name field shows the error and
        // takes focus.
        if (mRecipe.getName() == null || mRecipe.getName().equals("")) {
            mName.setError(getString(R.string.txt_recipe_name_empty));
            focusView = mName;
            error = true;
        } else if (mRecipe.getServingSize() == null || mRecipe.getServingSize().equals("")) {
            mServingSize.setError(getString(R.string.txt_serving_name_empty));
            focusView = mServingSize;
            error = true;
        } else if (mIngredients.size() <= 0) {
            message = getString(R.string.txt_ingredients_empty);
            error = true;
        }

        if (error) {
            if (focusView != null) {
                focusView.requestFocus();
            } else if (message != null) {
                MessageDialog dialog = new MessageDialog()
                        .setMessage(message);

                dialog.show(RecipeEditActivity.this, getSupportFragmentManager());
            }
        } else {
            // The recipe's food item is built before the save, and its nutrient values are what
            // the linked meal entry receives.
            FoodItem foodItem = mRecipe.createFoodItem();
            Nutrient nutrient = foodItem.getNutrient();

            mRecipe.save();

            if (mFoodsForMeal != null) {
                mFoodsForMeal.setCategoryId(foodItem.getCatId());
                mFoodsForMeal.setSubCategoryId(foodItem.getSubcatId());
                mFoodsForMeal.setBrandId(foodItem.getBrandId());
                mFoodsForMeal.setItemName(foodItem.getItemName());

                mFoodsForMeal.setFat(nutrient.getTotalFat());
                mFoodsForMeal.setSatFat(nutrient.getSatFat());
                mFoodsForMeal.setSodium(nutrient.getSodium());
                mFoodsForMeal.setCarbs(nutrient.getTotalCarb());
                mFoodsForMeal.setDietaryFiber(nutrient.getDietaryFiber());
                mFoodsForMeal.setSugar(nutrient.getSugar());
                mFoodsForMeal.setProtein(nutrient.getProtein());
                mFoodsForMeal.setCalories(nutrient.getCalorie());

                mFoodsForMeal.save();
            }
            // The screen closes only after a successful save; a failed validation keeps it open.
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // finish is called again after the default back handling, which closes the activity.
        super.onBackPressed();
        finish();
    }

    /**
     * One row per ingredient, backed directly by mIngredients. It also handles the row checkboxes,
     * which write to the activity's mSelectedIDs.
     */
    public class IngredientAdapter extends ArrayAdapter<RecipeIngredients> implements View.OnClickListener {
        private int mEnergyUnit;

        public IngredientAdapter(Context context, int energyUnit, ArrayList<RecipeIngredients> ingredients) {
            super(context, R.layout.food_list_item_new, ingredients);
            mEnergyUnit = energyUnit;
        }

        // Toggles selection of the ingredient whose checkbox was clicked.
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.food_selector:
                    AppCompatCheckBox selector = (AppCompatCheckBox) view;
                    Integer position = (Integer) selector.getTag();

                    // The checkbox tag holds the row position set during binding; positions
                    // outside the adapter are ignored.
                    if (position >= 0 && position < this.getCount()) {
                        if (selector.isChecked()) {
                            mSelectedIDs.add(getItem(position).get_id());
                        } else {
                            mSelectedIDs.remove(getItem(position).get_id());
                        }
                    }
                    break;
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View rowView = convertView;
            ViewHolder holder;

            RecipeIngredients item = getItem(position);
            if (rowView == null) {
                LayoutInflater inflater = (LayoutInflater) getContext()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                rowView = inflater.inflate(R.layout.food_list_item_new, parent, false);

                holder = new ViewHolder();
                holder.calories = (TextView) rowView.findViewById(R.id.calories);
                holder.category = (TextView) rowView.findViewById(R.id.category_name);
                holder.food_item = (TextView) rowView.findViewById(R.id.food_item_name);
                holder.serving = (TextView) rowView.findViewById(R.id.serving_size);
                holder.brand = (TextView) rowView.findViewById(R.id.brand_name);
                holder.selector = (AppCompatCheckBox) rowView.findViewById(R.id.food_selector);
                // A focusable checkbox would stop the ListView row click from reaching
                // onItemClick, so focus is turned off.
                holder.selector.setFocusable(false);
                holder.selector.setFocusableInTouchMode(false);
                holder.selector.setOnClickListener(this);

                rowView.setTag(holder);
            } else {
                holder = (ViewHolder) rowView.getTag();
            }

            float calories;
            // The position tag and checked state are reset on every bind because recycled rows
            // keep the values from their previous position.
            holder.selector.setTag(position);
            holder.selector.setVisibility(View.VISIBLE);
            holder.selector.setChecked(mSelectedIDs.contains(item.get_id()));

            String quantity = H.getFloatDF2().format(item.getSelectedQuantity());

            // Rows without a stored name take their calories and serving name from the food item's
            // nutrient for the chosen serving; if there is none, they show 0 and no serving.
            if (item.getItemName() == null) {
                String serving = "";
                FoodItem foodItem = item.getFoodItem();
                Nutrient nutrient = foodItem.getNutrient(item.getServingId());

                if (nutrient != null) {
                    calories = nutrient.getCalorie();
                    // The quantity is shown in bold, for example 2 x followed by the serving name.
                    serving = "<b>" + quantity + "</b> x " + nutrient.getServingSize().getName();
                    holder.serving.setText(Html.fromHtml(serving));
                } else {
                    calories = 0;
                    holder.serving.setText("");
                }
            } else {
                String serving = "";

                calories = item.calories();
                if (item.getServingId() != null) {
                    // The serving text is added only when a serving id is set; otherwise the row
                    // shows just the bold quantity.
                    serving = " x " + item.getServingSize(false).getName();
                }

                serving = "<b>" + quantity + "</b>" + serving;
                holder.serving.setText(Html.fromHtml(serving));
            }

            // Calories are per serving: the unit conversion comes first, then the multiplication
            // by quantity. For 120 calories and quantity 1.5 the row shows 180, rounded to a whole
            // number.
            if (mEnergyUnit == 1) {
                calories = H.caloriesToJoul(calories);
            }
            calories = calories * item.getSelectedQuantity();
            holder.calories.setText(H.getFloatDF2().format(Math.round(calories)));

            // Names, category and brand come from the linked food item when the ingredient has no
            // name of its own, matching the choice made above.
            if (item.getItemName() == null) {
                holder.category.setText(item.getFoodItem().getFullCategoryName());
                holder.food_item.setText(item.getFoodItem().getItemName());
                holder.brand.setText(item.getFoodItem().getBrand().getBrandName());
            } else {
                holder.category.setText(item.getFullCategoryName());
                holder.food_item.setText(item.getItemName());
                holder.brand.setText(item.getBrand().getBrandName());
            }
            return rowView;
        }

        /**
         * Holds the row's child views so that recycled rows skip the findViewById lookups.
         */
        class ViewHolder {
            TextView food_item;
            TextView category;
            TextView calories;
            TextView serving;
            TextView brand;
            AppCompatCheckBox selector;
        }
    }
}
