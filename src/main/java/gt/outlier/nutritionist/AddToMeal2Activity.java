/*
 * Shows one food entry's quantity, serving size and meal, lets the user edit them, and then saves
 * the entry or returns it to the caller. onCreate builds an AddToMeal from intent extras, choosing
 * the builder by request code. It wires two number wheels (a whole part and a fraction), a
 * serving-size spinner, a meal spinner and a text field. Each input writes the quantity or
 * nutrient into mAddToMeal and calls updateView, which refreshes nutrient text, spinner selections
 * and favorite buttons, while updateSelector moves the wheels to match the quantity. Two flags
 * stop the text watcher and the wheel listener from reacting to each other's programmatic updates.
 */
package gt.outlier.nutritionist;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.google.android.material.textfield.TextInputLayout;

import gt.outlier.nutritionist.components.CustomNumberView;
import gt.outlier.nutritionist.entity.AddToMeal;
import gt.outlier.nutritionist.entity.FavoriteFood;
import gt.outlier.nutritionist.entity.FoodItem;
import gt.outlier.nutritionist.entity.FoodsForMeal;
import gt.outlier.nutritionist.entity.Meal;
import gt.outlier.nutritionist.entity.MealPlan;
import gt.outlier.nutritionist.entity.MealPlanForDay;
import gt.outlier.nutritionist.entity.MealPlanFromDay;
import gt.outlier.nutritionist.entity.Nutrient;
import gt.outlier.nutritionist.entity.ServingSize;
import gt.outlier.nutritionist.entity.UserSettings;
import gt.outlier.nutritionist.services.H;
import gt.outlier.nutritionist.services.Log;
import gt.outlier.nutritionist.services.MessageDialog;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Acts as its own listener for both number wheels and both spinners; the fields below are shared
 * state that these callbacks read and write on the UI thread.
 */
public class AddToMeal2Activity extends ActionActivity implements CustomNumberView.OnScrollNumberListener, AdapterView.OnItemSelectedListener {

    @BindView(R.id.backIv)
    ImageView mbackIv;

    @BindView(R.id.toFavoriteLl)
    LinearLayout mAddToFavoriteLl;

    @BindView(R.id.removeFavoriteLl)
    LinearLayout mRemoveToFavoriteLl;

    @BindView(R.id.select_meal)
    AppCompatSpinner mMeal;

    @BindView(R.id.select_serving_size)
    AppCompatSpinner mSize;

    @BindView(R.id.edit_serving)
    TextInputLayout mServing;

    @BindView(R.id.meal_block)
    View mMealBlock;


    @BindView(R.id.txt_engine_name)
    TextView mEngineName;
    
    @BindView(R.id.txt_fat)
    TextView mFat;
    
    @BindView(R.id.txt_carbs)
    TextView mCarbs;

    @BindView(R.id.txt_fiber)
    TextView mFiber;

    @BindView(R.id.txt_protein)
    TextView mProtein;

    @BindView(R.id.txt_calories)
    TextView mCalories;

    @BindView(R.id.txt_food_name)
    TextView mFoodName;

    @BindView(R.id.titleTv)
    TextView mFoodTitleName;

    @BindView(R.id.rightIv)
    ImageView mRightName;

    @BindView(R.id.txt_value_1)
    CustomNumberView mHeightValue1;

    @BindView(R.id.txt_value_2)
    CustomNumberView mHeightValue2;

    /**
     * Holds the strings "0" to "999", filled in onCreate, so the whole-number wheel only offers
     * values in that range.
     */
    private List<Object> mValue1= new ArrayList<>();

    /**
     * Loaded from the fractions string-array resource; each entry is split on "/" into numerator
     * and denominator, and an entry without a slash counts as a zero fraction in onChanged and is
     * never matched in updateSelector.
     */
    private List<Object> mFractions;

    /**
     * Keeps at most two decimals and uses US symbols so the separator is always a dot, e.g. 1.5
     * gives "1.5", 2.0 gives "2" and 1.333 gives "1.33".
     */
    private DecimalFormat mDF = new DecimalFormat("####.##", DecimalFormatSymbols.getInstance(Locale.US));

    /**
     * Read from the intent; it picks the AddToMeal builder in onCreate, hides the meal block for
     * 10 and selects the save path in both save handlers.
     */
    private int mRequest;
    /**
     * True only while updateView runs, so afterTextChanged ignores text that updateView writes
     * itself.
     */
    private boolean mIsViewUpdating;
    /**
     * Set in beforeTextChanged and cleared at the end of afterTextChanged; while it is set,
     * updateView leaves the text field alone and onChanged ignores wheel callbacks.
     */
    private boolean mIsServingChanging;
    private UserSettings mUserSettings;

    /**
     * Taken once from getTime(); it stamps the entry and chooses the active meal plan and its
     * meals.
     */
    private Calendar mTime;

    /**
     * The single model every input writes to and updateView reads from.
     */
    private AddToMeal mAddToMeal;
    private NutrientAdapter mNutrientAdapter;

    private MealPlan mMealPlan;
    /**
     * Sorted active meals; their indices match meal spinner positions, which onItemSelected and
     * updateView both rely on.
     */
    private ArrayList<MealPlanForDay> mMeals;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_to_meal);
        ButterKnife.bind(this);

        // Clears the toolbar title and disables the up arrow, so backIv is the only back control
        // on screen.
        initToolbar(4,"");
        Toolbar toolbar = findViewById(R.id.app_toolbar);
        toolbar.setTitle("");

        setSupportActionBar(toolbar);
        ActionBar bar = getSupportActionBar();
        bar.setDisplayHomeAsUpEnabled(false);
        for (int i=0;i<1000;i++){
            mValue1.add(String.valueOf(i));
        }
        mHeightValue1.setScrollNumberListener(this);
        mHeightValue1.setValues(mValue1);

        // The wheels start at 1 and 1; onResume later moves them to the real quantity through
        // updateSelector.
        mHeightValue1.setValue("1");

        mbackIv.setOnClickListener(this);
        mAddToFavoriteLl.setOnClickListener(this);
        mRemoveToFavoriteLl.setOnClickListener(this);

        mFractions = Arrays.asList(getResources().getStringArray(R.array.fractions));
        mHeightValue2.setScrollNumberListener(this);
        mHeightValue2.setValues(mFractions);
        mHeightValue2.setValue("1");

        int foodForMealId = H.getInt(getIntent(), "bundle_food_for_meal_id");
        int foodId = H.getInt(getIntent(), "bundle_food_item _id");
        int mealId = H.getInt(getIntent(), "bundle_meal_id");
        int servingId = H.getInt(getIntent(), "bundle_serving_size_id");
        // Defaults to 1 when the caller passes no quantity.
        float quantity = H.getFloat(getIntent(), "bundle_VALUE", 1);

        mRequest = H.getInt(getIntent(), "bundle_request_action");
        // Request 10 only hands a quantity and serving back to the caller, so the meal chooser is
        // hidden for it.
        mMealBlock.setVisibility(mRequest != 10 ? View.VISIBLE : View.GONE);

        NutritionApplication.consoleLog("AddToMeal : foodForMealId=" + foodForMealId + " foodId=" + foodId + " MealId=" + mealId + " ServingId=" + servingId + " Quantity=" + quantity + " Request=" + mRequest);
        mTime = getTime();
        mUserSettings = getCurrentUser().getUserSettings();

        // Any energy unit other than 1 labels the energy row as calories; unit 1 labels it as
        // joules.
        if (mUserSettings.getEnergyUnit().intValue() != 1) {
            mEngineName.setText(getText(R.string.txt_calories));
        } else {
            mEngineName.setText(getText(R.string.txt_joules));
        }
        // Request 21 builds from a menu item, request 8 reloads an existing FoodsForMeal by id,
        // and every other code builds from the food item, serving and quantity.
        switch (mRequest) {
            case 21:
                mAddToMeal = AddToMeal.buildByMenuItem(this, foodId, quantity, mealId);
                break;
            case 8:
                mAddToMeal = AddToMeal.buildByFoodForMeal(this, foodForMealId);
                break;
            default:
                mAddToMeal = AddToMeal.buildByFoodItem(this, foodId, servingId, quantity, mealId);
                break;
        }
        // Unit, time and user are applied before the validity check; an invalid entry finishes at
        // once, and the return leaves the adapters and mMeals unset.
        mAddToMeal.setEnergyUnit(mUserSettings.getEnergyUnit());
        mAddToMeal.setTime(mTime.getTimeInMillis());
        mAddToMeal.setUserId(mUserSettings.getUserId());
        if (!mAddToMeal.isValid()){
            finish();
            return;
        }
        ArrayList<Nutrient> nutrients = mAddToMeal.getNutrients();
        // Each Nutrient carries its own serving size, so the serving spinner lists the entry's
        // nutrient rows and selecting one swaps the nutrient on the entry.
        mNutrientAdapter = new NutrientAdapter(this, nutrients);
        mSize.setAdapter(mNutrientAdapter);
        mSize.setOnItemSelectedListener(this);

        final EditText editText = mServing.getEditText();
        // Removing before adding keeps exactly one watcher registered however often the field is
        // touched; returning false lets the EditText still take focus and place the cursor.
        editText.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                editText.removeTextChangedListener(mTextWatcher);
                editText.addTextChangedListener(mTextWatcher);
            }
            return false;
        });

        // Dropping the watcher on focus loss means later setText calls from updateView cannot
        // reach afterTextChanged.
        editText.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                editText.removeTextChangedListener(mTextWatcher);
            }
        });

        // Build meal selector
        mMealPlan = MealPlanFromDay.findActiveByDate(getCurrentUser().get_id(), mTime).getMealPlan();
        // Sorted by the natural order of MealPlanForDay, which fixes the spinner order.
        mMeals = (ArrayList<MealPlanForDay>) Stream.of(mMealPlan.getActiveMeals(mTime)).sorted().collect(Collectors.toList());
        // A meal id of 0 is replaced by the first active meal, for example 0 becomes
        // mMeals.get(0)'s id; a null id or an empty meal list leaves it unchanged.
        if (mAddToMeal.getMealId() != null && mAddToMeal.getMealId() == 0 && mMeals.size() > 0) {
            mAddToMeal.setMealId(mMeals.get(0).getMealId());
        }
        mMeal.setAdapter(new MealAdapter(this, mMeals));
        mMeal.setOnItemSelectedListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Guards against an entry that was never built or became invalid before any view is
        // touched.
        if(mAddToMeal==null||!mAddToMeal.isValid()) {
            finish();
            return;
        }
        // Moves the wheels first, then refreshes text, spinners and favorite buttons from the same
        // quantity.
        updateSelector();
        updateView();
    }

    @Override
    public void onClick(View v) {
        // Both lookups run for every click, because both favorite branches need a stored food item
        // and serving and show a message dialog instead when either is missing.
        FoodItem foodItem = FoodItem.model().findById(mAddToMeal.getFoodItemId());
        ServingSize servingSize = ServingSize.model().findById(mAddToMeal.getServingId());
        switch (v.getId()) {
            case R.id.backIv:
                onBackPressed();
                break;
            case R.id.toFavoriteLl:
                if(foodItem==null||servingSize==null)
                {
                    ( new MessageDialog().setMessage(getString(R.string.txt_you_cant_add_to_favorite))).show(this, getSupportFragmentManager());
                }else{
                    FavoriteFood favoriteFood = new FavoriteFood(this);
                    favoriteFood.setFoodId(mAddToMeal.getFoodItemId());
                    favoriteFood.setServingId(mAddToMeal.getServingId());
                    favoriteFood.setQuantity(mAddToMeal.getQuantity());
                    // Quantity is cast to float for the lookup; a true result deletes the matching
                    // favorite and shows the add button, and false saves it and shows the remove
                    // button.
                    boolean isNotInFav= FavoriteFood.isFavorite(mAddToMeal.getFoodItemId(),mAddToMeal.getServingId(),(float) mAddToMeal.getQuantity(),getCurrentUser().get_id());
                    System.out.println("get data list of type--------->"+isNotInFav+",   "+mAddToMeal.getFoodItemId()+",    "+mAddToMeal.getServingId()+",    "+mAddToMeal.getQuantity()+",      "+getCurrentUser().get_id());
                    if (isNotInFav) {
                        FavoriteFood.delete(favoriteFood);
                        mAddToFavoriteLl.setVisibility(View.VISIBLE);
                        mRemoveToFavoriteLl.setVisibility(View.GONE);
                    } else {
                        favoriteFood.save();
                        mAddToFavoriteLl.setVisibility(View.GONE);
                        mRemoveToFavoriteLl.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case R.id.removeFavoriteLl:
                if(foodItem==null||servingSize==null)
                {
                    ( new MessageDialog().setMessage(getString(R.string.txt_you_cant_add_to_favorite))).show(this, getSupportFragmentManager());
                }else
                {
                    FavoriteFood favoriteFood = new FavoriteFood(this);
                    favoriteFood.setFoodId(mAddToMeal.getFoodItemId());
                    favoriteFood.setServingId(mAddToMeal.getServingId());
                    favoriteFood.setQuantity(mAddToMeal.getQuantity());
                    // Same toggle as the add button: a true result deletes and shows the add
                    // button, and false saves and shows the remove button.
                    boolean isNotInFav= FavoriteFood.isFavorite(mAddToMeal.getFoodItemId(),mAddToMeal.getServingId(),(float) mAddToMeal.getQuantity(),getCurrentUser().get_id());
                    if (isNotInFav) {
                        FavoriteFood.delete(favoriteFood);
                        mAddToFavoriteLl.setVisibility(View.VISIBLE);
                        mRemoveToFavoriteLl.setVisibility(View.GONE);
                    } else {
                        favoriteFood.save();
                        mAddToFavoriteLl.setVisibility(View.GONE);
                        mRemoveToFavoriteLl.setVisibility(View.VISIBLE);
                    }
                }

                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Request 8 saves the existing entry, and request 10 returns quantity and serving id as
        // the result without saving. Request 21 clears the serving id before saving, and every
        // other code saves as built; both of these reopen MealTrackerActivity with CLEAR_TOP, and
        // finish runs after every branch.
        if (item.getItemId() == R.id.btn_save) {
            // Save logic
            switch (mRequest) {
                case 8:
                    mAddToMeal.getFoodForMeal().save();
                    break;
                case 10:
                    Intent intent = new Intent();
                    intent.putExtra("bundle_VALUE", mAddToMeal.getQuantity());
                    intent.putExtra("bundle_item_id", mAddToMeal.getServingId());
                    setResult(RESULT_OK, intent);
                    finish();
                    break;
                case 21:
                    FoodsForMeal foodsForMeal = mAddToMeal.getFoodForMeal();
                    foodsForMeal.setServingId(null);
                    foodsForMeal.save();
                    Intent startIntent = new Intent(this, MealTrackerActivity.class);
                    startIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(startIntent);
                    break;
                default:
                    mAddToMeal.getFoodForMeal().save();
                    startIntent = new Intent(this, MealTrackerActivity.class);
                    startIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(startIntent);
                    break;
            }
            finish();
        }

        // Called for every item, including after the save branch has run.
        return super.onOptionsItemSelected(item);
    }


    /**
     * Splits the quantity into wheel positions, for example 2.5 gives whole part 2 and fraction
     * 0.5, which matches an entry such as "1/2" if the array holds one.
     */
    private void updateSelector() {
        int value = (int) Math.floor(mAddToMeal.getQuantity());

        float decimalValue = (float) mAddToMeal.getQuantity() - value;
        // Rounds to the nearest hundredth (0.333 becomes floor(33.8)/100 = 0.33), and each
        // fraction entry is rounded the same way below, so 1/3 and 0.333 compare equal.
        decimalValue = (float) (Math.floor(decimalValue * 100 + .5f) / 100);

        // Stays 0 when no fraction matches, e.g. 1.3 with no tenths in the array selects the first
        // entry.
        int position = 0;
        for (int i = 0; i < mFractions.size(); i++) {
            String[] dec = mFractions.get(i).toString().split("\\/");

            if (dec.length > 1) {
                float decVal = Float.parseFloat(dec[0]) / Float.parseFloat(dec[1]);
                decVal = (float) (Math.floor(decVal * 100 + .5f) / 100);

                if (decVal == decimalValue) {
                    position = i;
                    break;
                }
            }
        }

        mHeightValue1.setValue(String.valueOf(value));
        mHeightValue2.setValue(mFractions.get(position).toString());
    }

    private void updateView() {
        // Set before setText so the watcher, if still attached, skips this change.
        mIsViewUpdating = true;
        // Skipped while the user is typing so partial input and the cursor are not overwritten.
        if (!mIsServingChanging) {
            final EditText editText = mServing.getEditText();
            editText.setText(mDF.format(mAddToMeal.getQuantity()));
            // Puts the cursor after the newly written text.
            editText.setSelection(editText.length());
        }

        ArrayList<Nutrient> nutrients = mNutrientAdapter.getNutrients();

        // Selects the serving row whose serving id equals the entry's; if none matches or the id
        // is null, the spinner keeps its current row.
        for (int i = 0; i < nutrients.size(); i++) {
            if (mAddToMeal.getServingId() != null && mAddToMeal.getServingId().equals(nutrients.get(i).getServingId())) {
                mSize.setSelection(i);
                break;
            }
        }
        mFat.setText(mAddToMeal.getFatFormat());
        mCarbs.setText(mAddToMeal.getCarbFormat());
        mFiber.setText(mAddToMeal.getDietaryFiberFormat());
        mProtein.setText(mAddToMeal.getProteinFormat());
        mCalories.setText(mAddToMeal.getCalorieFormat());
        mFoodName.setText(mAddToMeal.getItemName());
        mFoodTitleName.setText(mAddToMeal.getItemName());

        // Re-set on every refresh; the right toolbar icon runs the same per-request save path as
        // the save menu item.
        mRightName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (mRequest) {
                    case 8:
                        mAddToMeal.getFoodForMeal().save();
                        break;
                    case 10:
                        Intent intent = new Intent();
                        intent.putExtra("bundle_VALUE", mAddToMeal.getQuantity());
                        intent.putExtra("bundle_item_id", mAddToMeal.getServingId());
                        setResult(RESULT_OK, intent);
                        finish();
                        break;
                    case 21:
                        FoodsForMeal foodsForMeal = mAddToMeal.getFoodForMeal();
                        foodsForMeal.setServingId(null);
                        foodsForMeal.save();
                        Intent startIntent = new Intent(AddToMeal2Activity.this, MealTrackerActivity.class);
                        startIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(startIntent);
                        break;
                    default:
                        mAddToMeal.getFoodForMeal().save();
                        startIntent = new Intent(AddToMeal2Activity.this, MealTrackerActivity.class);
                        startIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(startIntent);
                        break;
                }
                finish();
            }
        });
        // Cleared before the favorite lookup, which never writes to the text field.
        mIsViewUpdating = false;

        // Without a food item id both favorite buttons are hidden; a null serving id is looked up
        // as 0, and a true result shows the remove button.
        if(mAddToMeal.getFoodItemId()!=null) {
            int servingId=mAddToMeal.getServingId()==null?0:mAddToMeal.getServingId();
            boolean isNotInFav = FavoriteFood.isFavorite(mAddToMeal.getFoodItemId(), servingId, (float) mAddToMeal.getQuantity(), getCurrentUser().get_id());
            System.out.println("get data list of type--2222------->" + isNotInFav + ",   " + mAddToMeal.getFoodItemId() + ",    " + mAddToMeal.getServingId() + ",    " + mAddToMeal.getQuantity() + ",      " + getCurrentUser().get_id());
            if (isNotInFav) {
                mAddToFavoriteLl.setVisibility(View.GONE);
                mRemoveToFavoriteLl.setVisibility(View.VISIBLE);
            } else {
                mAddToFavoriteLl.setVisibility(View.VISIBLE);
                mRemoveToFavoriteLl.setVisibility(View.GONE);
            }
        }
        else{
            mAddToFavoriteLl.setVisibility(View.GONE);
            mRemoveToFavoriteLl.setVisibility(View.GONE);
        }

        // Selects the meal row whose id equals the entry's meal id; a null or unmatched id leaves
        // the spinner as it is.
        int mealSize = mMeals.size();
        for (int i = 0; i < mealSize; i++) {
            if (mMeals.get(i).getMealId() != null && mMeals.get(i).getMealId().equals(mAddToMeal.getMealId())) {
                mMeal.setSelection(i);
                break;
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // Do nothing
    }

    /**
     * Dispatches on the spinner's view id: a serving change swaps the nutrient and refreshes every
     * value, while a meal change only stores the new meal id.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        Nutrient selectedNutrients = null;
        switch (parent.getId()) {
            case R.id.select_serving_size:
                ArrayAdapter<Nutrient> adapter = (NutrientAdapter) parent.getAdapter();
                selectedNutrients = adapter.getItem(position);
                mAddToMeal.setNutrient(selectedNutrients);
                updateView();
                break;
            case R.id.select_meal:
                // Position indexes mMeals directly, since the meal spinner was built from that
                // same list in the same order.
                mAddToMeal.setMealId(mMeals.get(position).getMealId());
                break;
        }

    }

    /**
     * Displays each nutrient row by its serving size name and keeps the list it was given so
     * updateView can look rows up by serving id.
     */
    public class NutrientAdapter extends ArrayAdapter<Nutrient> {
        private ArrayList<Nutrient> mNutrients;

        public NutrientAdapter(Context context,
                               ArrayList<Nutrient> nutrients) {
            super(context, android.R.layout.simple_spinner_item, nutrients);
            mNutrients = nutrients;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Nutrient nutrient = getItem(position);
            // Inflates a row only when there is no recycled view to reuse.
            if (convertView == null) {
                convertView = ((LayoutInflater)
                        getContext()
                                .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                        .inflate(android.R.layout.simple_spinner_item, parent, false);
            }
            String name = nutrient.getServingSize().getName();
            ((TextView) convertView.findViewById(android.R.id.text1)).setText(name);
            return convertView;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            Nutrient nutrient = getItem(position);
            if (convertView == null) {
                convertView = ((LayoutInflater)
                        getContext()
                                .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                        .inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
            }
            String name = nutrient.getServingSize().getName();
            ((TextView) convertView.findViewById(android.R.id.text1)).setText(name);
            return convertView;
        }

        public ArrayList<Nutrient> getNutrients() {
            return mNutrients;
        }
    }

    /**
     * Displays each planned meal by the name of its Meal, using the standard spinner layouts for
     * the closed and dropdown views.
     */
    public static class MealAdapter extends ArrayAdapter<MealPlanForDay> {
        public MealAdapter(Context context,
                           ArrayList<MealPlanForDay> meals) {
            super(context, android.R.layout.simple_spinner_item, meals);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Meal meal = getItem(position).getMeal();
            if (convertView == null) {
                convertView = ((LayoutInflater)
                        getContext()
                                .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                        .inflate(android.R.layout.simple_spinner_item, parent, false);
            }
            String name = meal.getMealName();
            ((TextView) convertView.findViewById(android.R.id.text1)).setText(name);
            return convertView;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            Meal meal = getItem(position).getMeal();
            if (convertView == null) {
                convertView = ((LayoutInflater)
                        getContext()
                                .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                        .inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
            }
            String name = meal.getMealName();
            ((TextView) convertView.findViewById(android.R.id.text1)).setText(name);
            return convertView;
        }
    }

    /**
     * Attached only after the user touches the field, so it sees typing and not the first setText
     * from updateView.
     */
    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Marks the start of an edit so updateView and onChanged stand aside until
            // afterTextChanged finishes.
            mIsServingChanging = true;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable service) {
            // Ignores changes made while updateView is writing the field.
            if (!mIsViewUpdating) {
                Log.d("Changed !!!");

                EditText editText = mServing.getEditText();
                if (editText != null) {
                    String value = editText.getText().toString();
                    // Empty text leaves the quantity unchanged; otherwise it is parsed, the wheels
                    // follow through updateSelector, and updateView refreshes everything except
                    // the text, because the flag is still set.
                    if (value.length() > 0) {
                        mAddToMeal.setQuantity(H.toFloat(value));
                        updateSelector();
                        updateView();
                    }
                }
            }
            // Cleared on every path, so the next wheel change is handled again.
            mIsServingChanging = false;
        }
    };

    /**
     * Rebuilds the quantity from both wheels, for example whole part "2" and fraction "1/4" give
     * 2.25; the fraction is read by wheel position, and the callback's own value and tag are not
     * used.
     */
    @Override
    public void onChanged(View v, String value, int tag) {
        if (!mIsServingChanging) {
            // Decimal part from the selected fraction
            float decimalValue = 0f;
            int intValue = H.toInt(mHeightValue1.getValue().toString());
            String[] dec = mFractions.get(mHeightValue2.getPostion()).toString().split("\\/");
            // A fraction with no slash or a zero denominator adds 0, so "3" with such an entry
            // stays 3.0.
            if (dec.length > 1) {
                float decVal1 = Float.parseFloat(dec[0]);
                float decVal2 = Float.parseFloat(dec[1]);
                if (decVal2 != 0)
                    decimalValue = decVal1 / decVal2;
            }

            mAddToMeal.setQuantity(intValue + decimalValue);
            // Refreshes the view without calling updateSelector, since the wheels already hold the
            // new value.
            updateView();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Finishes explicitly after the default back handling.
        finish();
    }
}
