/*
 * Lists the foods logged in one meal on one past day and lets the user copy some or all of them
 * into one of today's active meals. onCreate reads a meal id and a day timestamp from the intent,
 * loads that meal's foods into MealAdapter, and collects the active meals of the meal plan for the
 * current time, sorted, into mMeals. Row checkboxes and row taps both feed mSelectedIDs, a list of
 * food record ids shared by the activity and its adapter. The add button and row taps then call
 * addToMeal, which asks for a target meal, saves copies and returns to MealTrackerActivity. The
 * selection is emptied on every resume.
 */
package gt.outlier.nutritionist;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;

import com.github.clans.fab.FloatingActionButton;
import gt.outlier.nutritionist.entity.FoodsForMeal;
import gt.outlier.nutritionist.entity.Meal;
import gt.outlier.nutritionist.entity.MealPlanForDay;
import gt.outlier.nutritionist.entity.MealPlanFromDay;
import gt.outlier.nutritionist.entity.Nutrient;
import gt.outlier.nutritionist.services.H;
import gt.outlier.nutritionist.services.ItemsDialog;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class PreviousMealActivity extends ActionActivity implements View
        .OnClickListener, AdapterView
        .OnItemClickListener {
    /**
     * Static, so it outlives this activity; onDestroy nulls it only while it still points at this
     * instance's layout, so a value set by a newer instance is left alone.
     */
    public static LinearLayout mLayoutLl;
    @BindView(R.id.meal_list)
     ListView mFoodList;
    @BindView(R.id.empty_text)
    TextView mEmptyText;
    @BindView(R.id.empty_list)
     View mEmptyList;
    @BindView(R.id.header_text)
     TextView mHeader;
    @BindView(R.id.btn_add_to_meal)
    FloatingActionButton mBtnAddToMeal;

    @BindView(R.id.titleTv)
    TextView mTitleTv;

    @BindView(R.id.backIv)
    ImageView mBackIv;


    private MealAdapter mAdapter;
    private Toolbar mToolbar;
    private String mQueryText;
    /**
     * mFoods holds every food of the chosen past meal and is the list the adapter is built over;
     * search filtering changes the rows the adapter shows, not what the add button reads from
     * mFoods.
     */
    private ArrayList<FoodsForMeal> mFoods, mFoodsFiltered;
    /**
     * Holds food record ids (get_id), not list positions, so a selection survives search filtering
     * and row recycling; getView reads it to draw each checkbox.
     */
    private ArrayList<Integer> mSelectedIDs = new ArrayList<>();
    private ArrayList<MealPlanForDay> mMeals;//meals the foods can be added to

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.previous_meal_activity);
        ButterKnife.bind(this);

        mToolbar = initToolbar(10, "");

        mLayoutLl = findViewById(R.id.layoutLl);

        mTitleTv.setText(getString(R.string.header_previous_meal));

        int id = H.getInt(getIntent(), "bundle_item_id");
        // Used as a millisecond timestamp: it picks the foods together with the meal id and is
        // formatted into the header below.
        long dataPackage = H.getLong(getIntent(), "bundle_data_package");
        mFoods = FoodsForMeal.findByMealId(getCurrentUser().get_id(), id, dataPackage);

        mAdapter = new MealAdapter(this, getCurrentUser().getUserSettings().getEnergyUnit(), mFoods);
        mFoodList.setAdapter(mAdapter);
        mFoodList.setEmptyView(mEmptyList);
        mFoodList.setOnItemClickListener(this);
        // The header shows the full month name, a two-digit day and a four-digit year, in the
        // device's default locale.
        SimpleDateFormat sdf = new SimpleDateFormat("MMMM dd, yyyy");
        mHeader.setText(sdf.format(new Date(dataPackage)));

        // getMealName is called without a null check, so the id must match a stored meal; the name
        // replaces the title set earlier.
        Meal meal = Meal.model().findById(id);
        mToolbar.setTitle("");
        mTitleTv.setText(meal.getMealName());
        // The layout's app_toolbar becomes the action bar with the up arrow off, since mBackIv
        // handles going back.
        Toolbar toolbar = (Toolbar) findViewById(R.id.app_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        mBtnAddToMeal.setOnClickListener(this);

        mBackIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        //get the meal plan for the current date, used when adding to a meal
        mMeals = (ArrayList<MealPlanForDay>) Stream.of(MealPlanFromDay.findActiveByDate(getCurrentUser().get_id(), getTime())
                .getMealPlan().getActiveMeals(getTime())).sorted().collect(Collectors.toList());//list all meal options for reference
    }//end of onCreate()

    @Override
    public void onResume() {
        super.onResume();
        typeOnBack = "PreMeals";
        // A fresh list on each resume, so rows drawn afterwards show no checks.
        mSelectedIDs = new ArrayList<>();
        updateActivityView();
    }

    @Override
    public void updateActivityView() {//clears the current selection
        mSelectedIDs.clear();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        item.getItemId();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        mQueryText = query;
        // ArrayAdapter filtering changes which rows getCount and getItem see; mFoods itself keeps
        // every food for the add-all case.
        mAdapter.getFilter().filter(query);
        return super.onQueryTextSubmit(query);
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        mQueryText = newText;
        mAdapter.getFilter().filter(newText);
        return super.onQueryTextChange(newText);
    }

    @Override
    public void onClick(final View v) {
        int id = v.getId();
        switch (id) {
            case R.id.btn_add_to_meal:

                //if none have been selected add all
                if (mSelectedIDs.size() <= 0) {
                    //add all foods to meal
                    Stream.of(mFoods).forEach(food -> {
                        // With nothing checked, every food of the meal is selected, including rows
                        // hidden by an active search, so the whole meal gets copied.
                        mSelectedIDs.add(food.get_id());
                    });
                }

                addToMeal();
        } // end of switch()
    } // end of onClick()

    /**
     * Dialog items are built from mMeals in order, so the index the dialog returns is also an
     * index into mMeals; for example, with three meals listed and the second tapped, selected is 1
     * and every copy gets mMeals.get(1)'s meal id.
     */
    private void addToMeal(){
        ArrayList<String> mealNames = new ArrayList<>();
        Stream.of(mMeals).forEach(m -> mealNames.add                (m.getMeal().getMealName()));

        new ItemsDialog()
                .setTitle(getString(R.string.txt_meals))
                .setItems(mealNames, selected -> { //selected = index of selected item
                    // Walks mFoods rather than mSelectedIDs, so copies are saved in the meal's
                    // list order and an id listed twice still yields one copy.
                    ArrayList<FoodsForMeal> foods = (ArrayList) Stream.of(mFoods).filter(f -> mSelectedIDs.contains(f.get_id())).collect(Collectors.toList());
                    FoodsForMeal f, newFood;
                    int size = foods.size();
                    //add the selected foods to the new meal
                    for (int i = 0; i < size; i++) {
                        f = foods.get(i);
                        // Each copy is a new record dated now and owned by the current user in the
                        // chosen meal; food, serving, quantity, category, brand, name and every
                        // nutrient value come from the original.
                        newFood = new FoodsForMeal(this);
                        newFood.setDate(getTime().getTimeInMillis());
                        newFood.setMealId(mMeals.get(selected).getMealId());//have to translate the displayed index to meal id
                        newFood.setFoodId(f.getFoodId());
                        newFood.setServingId(f.getServingId());
                        newFood.setQuantity(f.getQuantity());
                        newFood.setUserId(getCurrentUser().get_id());
                        newFood.setCategoryId(f.getCategoryId());
                        newFood.setSubCategoryId(f.getSubCategoryId());
                        newFood.setBrandId(f.getBrandId());
                        newFood.setItemName(f.getItemName());
                        newFood.setFat(f.getFat());
                        newFood.setSatFat(f.getSatFat());
                        newFood.setSodium(f.getSodium());
                        newFood.setCarbs(f.getCarbs());
                        newFood.setDietaryFiber(f.getDietaryFiber());
                        newFood.setSugar(f.getSugar());
                        newFood.setProtein(f.getProtein());
                        newFood.setCalories(f.getCalories());
                        newFood.save();
                    }//for()

                    Intent intent =new Intent(getApplicationContext(), MealTrackerActivity.class);
                    // CLEAR_TOP brings back an existing tracker by removing the activities above
                    // it, and finish also closes this screen.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    finish();
                })
                .show(this, getSupportFragmentManager());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        // A row tap replaces any checked selection with that one food; getItem reads the shown
        // rows, so the position matches even while a search is active.
        mSelectedIDs.clear();
        mSelectedIDs.add(mAdapter.getItem(position).get_id());//id of clicked food, from the shown (filtered) rows

        addToMeal();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onDestroy() {
        if (mLayoutLl == findViewById(R.id.layoutLl)) {
            mLayoutLl = null;
        }
        super.onDestroy();
    }

    /**
     * Draws each food row with a checkbox that mirrors mSelectedIDs and updates that list when a
     * box is tapped; as an inner class it reads the activity's list directly.
     */
    public class MealAdapter extends ArrayAdapter<FoodsForMeal> implements View.OnClickListener {


        private ArrayList<FoodsForMeal> mData;

        /**
         * Prints a whole number with no grouping separator, so 1500 stays 1500.
         */
        private DecimalFormat mFormat = new DecimalFormat("####");

        private int mEnergyUnit;

        public MealAdapter(Context context, int energyUnit, ArrayList<FoodsForMeal> data) {
            super(context, R.layout.food_list_item, data);
            mEnergyUnit = energyUnit;
            mData = data;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final FoodsForMeal item = getItem(position);
            final ViewHolder holder;
            View result = convertView;

            Nutrient n;
            // A row is inflated only when no recycled view is supplied; its sub-views are looked
            // up once and kept in a ViewHolder on the row's tag.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) getContext()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                result = inflater.inflate(R.layout.food_list_item, parent, false);
                holder = new ViewHolder();

                holder.calories = (TextView) result.findViewById(R.id.calories);
                holder.category = (TextView) result.findViewById(R.id.category_name);
                holder.food_item = (TextView) result.findViewById(R.id.food_item_name);
                holder.serving = (TextView) result.findViewById(R.id.serving_size);
                holder.brand = (TextView) result.findViewById(R.id.brand_name);
                holder.selector = (AppCompatCheckBox) result.findViewById(R.id.food_selector);

                // A focusable checkbox inside a ListView row would take the row's touch, and
                // onItemClick would no longer fire.
                holder.selector.setFocusable(false);
                holder.selector.setFocusableInTouchMode(false);

                holder.selector.setOnClickListener(this);

                result.setTag(holder);
            } else {
                holder = (ViewHolder) result.getTag();
            }
            // Set on every bind, recycled or not, because a recycled checkbox still carries the
            // position of the row it showed before.
            holder.selector.setTag(position);
            holder.selector.setVisibility(View.VISIBLE);
            // Checked state comes from the ids on each bind, never from what the recycled view
            // remembered.
            holder.selector.setChecked(mSelectedIDs.contains(item.get_id()));

            n = item.getNutrient();

            // Without nutrient data only the serving text is cleared.
            if (n != null) {
                float calories = n.getCalorie();
                if (mEnergyUnit == 1) {//energy shown in joules
                    calories = H.caloriesToJoul(calories);
                }
                // Example: 152.6 rounds to 153 and prints as 153; under energy unit 1 the
                // converted value is rounded the same way.
                holder.calories.setText(mFormat.format(Math.round(calories)));

                holder.serving.setText(n.getServingSize().getName());
            } else {
                holder.serving.setText("");
            }

            holder.category.setText(item.getFullCategoryName());
            holder.food_item.setText(item.getFoodItemName());
            holder.brand.setText(item.getBrand().getBrandName());

            return result;
        } // end of getView()

        @Override
        public void onClick(View v) {// Here the Checkbox clicks are handled:

            int id = v.getId();
            AppCompatCheckBox cb;

            switch (id) {
                case R.id.food_selector:

                    cb = (AppCompatCheckBox) v;//cb that has just been clicked

                    // The position stored by getView for the row this box was last bound to.
                    Integer pos = (Integer) cb.getTag();//position clicked in adapter

                    // pos indexes the shown rows, which are filtered while a search is active.
                    // Out-of-range tags are ignored.
                    if (pos >= 0 && pos < getCount()) {//if valid
                        if (cb.isChecked()) {
                            // Checking adds the row's food id and unchecking removes it, so the
                            // list tracks what the boxes show.
                            mSelectedIDs.add(getItem(pos).get_id());
                        } else {
                            mSelectedIDs.remove(getItem(pos).get_id());
                        }
                    }

                    break;
            }
        }

        // The ViewHolder hasn't its own variables. Instead it just holds
        // references to the (sub)views of the row layout.
        class ViewHolder {

            TextView calories;
            TextView category;
            TextView food_item;
            TextView serving;
            TextView brand;
            AppCompatCheckBox selector;

        }

    } // end of class MealAdapter

} // end of Activity class
