/*
 * Provides the screen for creating a food item or editing an existing one, with a name field, a
 * category spinner and a list of nutrient entries. onCreate loads the item by the id in the intent
 * or creates a new one for the current user, then wires the list adapter and spinner. onResume
 * copies the item's name and category back into the views. Adding or tapping a nutrient starts
 * FoodEditNutrientsActivity for a result, and onActivityResult replaces or appends the returned
 * nutrient in mItems, the list the adapter also holds. Saving copies the typed name into the item,
 * checks it, then saves and closes.
 */
package gt.outlier.nutritionist;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.view.ContextThemeWrapper;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.textfield.TextInputLayout;

import gt.outlier.nutritionist.entity.Category;
import gt.outlier.nutritionist.entity.FoodItem;
import gt.outlier.nutritionist.entity.Nutrient;
import gt.outlier.nutritionist.entity.User;
import gt.outlier.nutritionist.entity.UserSettings;
import gt.outlier.nutritionist.services.ConfirmDialog;
import gt.outlier.nutritionist.services.H;
import gt.outlier.nutritionist.services.MessageDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Activity allows user to create or edit a FoodItem
 */

public class FoodEditActivity extends ActionActivity implements View.OnClickListener {

    @BindView(R.id.edit_name) TextInputLayout mFoodName;
    @BindView(R.id.edit_category) Spinner mCategory;
    @BindView(R.id.nutrient_items) ListView mNutrientItems;
    @BindView(R.id.btn_add) ImageView mBtnAdd;
    @BindView(R.id.content) LinearLayout mContent;
    @BindView(R.id.empty_list) View mEmptyList;

    private FoodItem mFoodItem;
    private User mUser;
    /**
     * Formats a rounded whole number with no grouping separators or decimals; for example, 153
     * becomes "153".
     */
    private DecimalFormat mFormat = new DecimalFormat("####");
    private NutrientAdapter mAdapter;
    /**
     * Checked and reset by OnRecipeItemClick; while true, the next row tap opens nothing.
     */
    private boolean isLongClick = false;
    /**
     * The same list instance the adapter receives as mData, so changing it and calling
     * notifyDataSetChanged refreshes the rows.
     */
    private ArrayList<Nutrient> mItems;
    /**
     * Spinner positions index into this list, both when a category is picked and when updateView
     * selects one.
     */
    private ArrayList<Category> mCategories;
    @Override
    public void onCreate(Bundle inState) {
        super.onCreate(inState);

        this.setContentView(R.layout.food_edit);
        ButterKnife.bind(this);

        // Init action bar
        initToolbar(4, getString(R.string.header_food_item));
        mUser = getCurrentUser();

        // init food item editing
        int itemId = H.getInt(this.getIntent(), "bundle_item_id");
        // An id of 0 is treated as no existing item, so a new FoodItem is built and owned by the
        // current user.
        if (itemId!= 0) {
            mFoodItem = FoodItem.model().findById(itemId);
        } else {
            mFoodItem = new FoodItem(getApplicationContext());
            mFoodItem.setUserId(mUser.get_id());
        }

        // init nutrients adapter
        mItems = mFoodItem.getNutrients(true);
        mAdapter = new NutrientAdapter(this, mItems);
        mNutrientItems.setOnItemClickListener(new OnRecipeItemClick());
        mNutrientItems.setAdapter(mAdapter);
        // While the list has no nutrients, mEmptyList is shown in its place with the no-servings
        // text.
        mNutrientItems.setEmptyView(mEmptyList);
        ((TextView) findViewById(R.id.empty_text)).setText(R.string.txt_no_servings);

        // init Category spinner
        mCategories = Category.findCategories();
        ArrayAdapter<Category> spinnerArrayAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, android.R.id.text1, mCategories);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mCategory.setAdapter(spinnerArrayAdapter);
        // The picked category id is written into mFoodItem at once, so it is already on the item
        // when saving.
        mCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> view, View view1, int position, long l) {
                Integer catId = mCategories.get(position).get_id();
                mFoodItem.setCatId(catId);
            }

            @Override
            public void onNothingSelected(AdapterView<?> view) {

            }
        });

        mBtnAdd.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to this screen and rewrites the name field from mFoodItem. Because
        // of this, each path that leaves the screen first calls setEditabledField, so the typed
        // name is stored on the item and not lost.
        updateView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem action) {
        // The typed name is copied onto the item before validation, since saveFoodItem checks the
        // item and not the text field.
        if (action.getItemId() == R.id.btn_save) {
            setEditabledField();
            this.saveFoodItem();
        }
        return super.onOptionsItemSelected(action);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results for request code 14 are handled; both the add button and a row
        // tap use that code.
        if (resultCode == RESULT_OK && requestCode == 14) {
            Integer itemId = H.getInt(data, "bundle_item_id");
            Nutrient nutrient = Nutrient.model().findById(itemId);
            if(null != nutrient){
                // An edited nutrient that already matches an entry is replaced at that index so
                // the row shows the new values. An unmatched one is linked to this food item,
                // saved and appended.
                if(mItems.contains(nutrient)) {
                        int nutrientIndex = mItems.indexOf(nutrient);
                        mItems.set(nutrientIndex,nutrient);
                } else {
                    nutrient.setFoodItemId(mFoodItem.get_id());
                    nutrient.save();
                    mItems.add(nutrient);
                }
            }
            // Runs even when no nutrient was found for the returned id.
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.btn_add) {
            setEditabledField();
            // No item id is passed here, so the returned nutrient is normally appended in
            // onActivityResult.
            Intent intent = new Intent(this, FoodEditNutrientsActivity.class);
            startActivityForResult(intent, 14);
        }
    }

    private void updateView() {
        mFoodName.getEditText().setText(mFoodItem.getItemName());
        // Selects the first category whose id equals the item's category id; if none matches, the
        // spinner keeps its current selection.
        for (int i = 0; i < mCategories.size(); i++) {
            Integer catId = mCategories.get(i).get_id();
            if(mFoodItem.getCatId().equals(catId)) {
                mCategory.setSelection(i);
                break;
            }
        }
    }

    private void setEditabledField() {

        if (null != mFoodItem) {
            // Copies the text field into the item; it is called before saving, before leaving the
            // screen and after a delete.
            mFoodItem.setItemName(mFoodName.getEditText().getText().toString());
        }

    }

    private void saveFoodItem(){
        // Clears any error from an earlier attempt before checking again.
        mFoodName.setError(null);
        String message = null;
        boolean hasError = false;
        View focusView = null;
        // Only one problem is reported per attempt: an empty name is checked before an empty
        // nutrient list, so a blank name with no nutrients shows just the name error.
        if (mFoodItem.getItemName() == null || mFoodItem.getItemName().equals("")) {
            mFoodName.setError(getString(R.string.txt_food_name_empty));
            focusView = mFoodName;
            hasError = true;
        } else if(mItems.size() <= 0) {
            message = getString(R.string.txt_nutrients_empty);
            hasError = true;
        }
        if(hasError) {
            if (focusView != null) {
                // The name error is shown on the field itself, which is brought into view; the
                // nutrient error goes to a dialog instead.
                mContent.requestChildFocus(focusView,focusView);
            } else if(null != message) {
                new MessageDialog()
                        .setMessage(message)
                        .show(this,getSupportFragmentManager());
            }
        } else {
            mFoodItem.save();
            this.finish();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.finish();
    }

    /**
     * Builds one row per nutrient, showing energy, serving name, fat, carb and protein values, an
     * optional UPC line and an action menu.
     */
    public class NutrientAdapter extends ArrayAdapter<Nutrient> {

        private ArrayList<Nutrient> mData;

        public NutrientAdapter(Context context, ArrayList<Nutrient> data) {
            super(context, R.layout.food_edit_list_item, data);
            this.mData = data;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Check if an existing view is being reused, otherwise inflate the view
            ViewHolder viewHolder; // view lookup cache stored in tag
            View item = convertView;

            // Views are inflated only when no recycled row exists; the child views are found once
            // and kept in a ViewHolder on the row's tag.
            if (item == null) {
                LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
                item = inflater.inflate(R.layout.food_edit_list_item,
                        parent, false);

                // Cache views inside a view holder object
                viewHolder = new ViewHolder();
                viewHolder.calories = (TextView) item.findViewById(R.id.calories);
                viewHolder.serving = (TextView) item.findViewById(R.id.serving_size);
                viewHolder.values = (TextView) item.findViewById(R.id.nutrient_values);
                viewHolder.upc = (TextView) item.findViewById(R.id.upc_code);
                viewHolder.action = (ImageButton) item.findViewById(R.id.action_menu);
                // The menu button is made non-focusable so that tapping the row itself still
                // reaches the list's item click listener.
                viewHolder.action.setFocusable(false);
                viewHolder.action.setFocusableInTouchMode(false);
                viewHolder.action.setTag(position);
                item.setTag(viewHolder);
            }
            else {
                viewHolder = (ViewHolder) item.getTag();
            }

            UserSettings settings = mUser.getUserSettings();
            Nutrient nutrient = mData.get(position);

            // calories
            float calories = nutrient.getCalorie();
            // When the user's energy unit setting equals 1, the value goes through
            // H.caloriesToJoul before rounding; for example, 152.6 rounds to 153.
            if (settings.getEnergyUnit() == 1)
                calories = H.caloriesToJoul(calories);
            viewHolder.calories.setText(mFormat.format(Math.round(calories)));

            // serving size
            viewHolder.serving.setText(nutrient.getServingSize().getName());

            // nutrient values
            String format = String.format(getString(R.string.txt_nutrient_values_p),
                    nutrient.getTotalFatFormat(),
                    nutrient.getTotalCarbFormat(),
                    nutrient.getProteinFormat());
            viewHolder.values.setText(format);

            // upc code
            String upc = nutrient.getUpc();
            // The UPC line shows only for a non-blank code; otherwise it is hidden, so a recycled
            // row does not keep a previous code.
            if(null != upc && upc.trim().length() > 0) {
                format = String.format(getString(R.string.txt_upc_p), upc);
                viewHolder.upc.setText(format);
                viewHolder.upc.setVisibility(View.VISIBLE);
            } else
                viewHolder.upc.setVisibility(View.GONE);

            // init menu
            viewHolder.action.setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View view) {
                    PopupMenu popup = new PopupMenu(
                            new ContextThemeWrapper(getContext(), R.style.PopupMenu),
                            view);
                    MenuInflater inflater = popup.getMenuInflater();
                    inflater.inflate(R.menu.menu_nutrient, popup.getMenu());
                    initPopupMenu(popup, position);
                    popup.show();
                }
            });

            // Return the completed view to render on screen
            return item;
        }

        private void initPopupMenu(PopupMenu popup, final int position) {

            // Each popup gets its own listener holding the row position it was opened for.
            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    switch (item.getItemId()) {
                        case R.id.btn_add_to_meal: {
                            setEditabledField();
                            Intent i = new Intent(getContext(),AddToMeal2Activity.class);
                            // With this flag the meal screen is not kept in the back stack after
                            // the user leaves it.
                            i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                            i.putExtra("bundle_food_item _id", mFoodItem.get_id());
                            i.putExtra("bundle_serving_size_id", mData.get(position).getServingId());
                            i.putExtra("bundle_NAME", getString(R.string.txt_add_to_meal));
                            startActivity(i);
                            break;
                        }

                        case R.id.btn_delete: {
                                // The last nutrient can't be deleted, which matches saveFoodItem
                                // requiring at least one.
                                if (mData.size() > 1) {
                                    new ConfirmDialog()
                                            .setMessage(getString(R.string.txt_delete_nutrient))
                                            .setOnOkListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    // Deletes the record, removes it from the shared
                                                    // list and refreshes the rows; the name is then
                                                    // stored and the views re-synced from the item.
                                                    Nutrient item = mData.get(position);
                                                    item.delete();
                                                    mItems.remove(item);
                                                    mAdapter.notifyDataSetChanged();
                                                    setEditabledField();
                                                    updateView();
                                                }
                                            })
                                            .show(FoodEditActivity.this, getSupportFragmentManager());
                                } else {
                                    new MessageDialog()
                                            .setMessage(getString(R.string.txt_cant_delete_nutrient))
                                            .show(FoodEditActivity.this, getSupportFragmentManager());
                                }
                        }
                    }
                    return false;
                }
            });
        }

        /**
         * Holds one row's child views so a reused row needs no further lookups.
         */
        class ViewHolder {
            TextView calories;
            TextView upc;
            TextView serving;
            TextView values;
            ImageButton action;
        }
    }

    /**
     * A row tap opens FoodEditNutrientsActivity in MODE_NUTRIENT for that nutrient's id under
     * request code 14, so the edited nutrient replaces its entry in onActivityResult.
     */
    private class OnRecipeItemClick implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (!isLongClick) {
                Nutrient nutrient = mAdapter.getItem(position);

                setEditabledField();
                Intent intent = new Intent(FoodEditActivity.this, FoodEditNutrientsActivity.class);
                intent.putExtra("bundle_mode", FoodEditNutrientsActivity.MODE_NUTRIENT);
                intent.putExtra("bundle_item_id", nutrient.get_id());
                startActivityForResult(intent, 14);
            }
            // Reset after every tap, so the flag can block at most one tap.
            isLongClick = false;
        }
    }
}
