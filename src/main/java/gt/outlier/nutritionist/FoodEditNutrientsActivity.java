/*
 * Edits one nutrient record, and in food mode its food item and category, through a form of text
 * fields and two spinners. The screen mode is a bit mask read from the intent: bit 2 shows the
 * food block, and bit 4 sends the saved food on to the add-to-meal screen. Field text flows into
 * the model through setEditabledField, the model is recalculated and checked, and updateView
 * writes the formatted model back into every field. Barcodes fill the model through
 * updateByBarcode before the view is refreshed, whether they are passed in the intent, scanned
 * with ZXing or looked up through the API. Saving first checks the required fields, then asks for
 * confirmation when the calorie, fat or carb totals disagree.
 */
package gt.outlier.nutritionist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.textfield.TextInputLayout;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import gt.outlier.nutritionist.api.API;
import gt.outlier.nutritionist.api.IGetRequest;
import gt.outlier.nutritionist.entity.Category;
import gt.outlier.nutritionist.entity.FoodItem;
import gt.outlier.nutritionist.entity.Nutrient;
import gt.outlier.nutritionist.entity.ServingSize;
import gt.outlier.nutritionist.entity.User;
import gt.outlier.nutritionist.services.ConfirmDialog;
import gt.outlier.nutritionist.services.H;
import gt.outlier.nutritionist.services.MessageDialog;
import gt.outlier.nutritionist.services.ProcessDialog;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hosts the form and implements the two listener interfaces for clicks on the barcode button and
 * for Enter on the nutrient fields.
 */
public class FoodEditNutrientsActivity extends ActionActivity
        implements View.OnClickListener, View.OnKeyListener {
    @BindView(R.id.backIv)
    ImageView mBackIv;
    @BindView(R.id.titleTv)
    TextView mTitleTv;
    @BindView(R.id.edit_fat)
    TextInputLayout mFat;
    @BindView(R.id.edit_food_name)
    TextInputLayout mFoodName;
    @BindView(R.id.edit_satured)
    TextInputLayout mSatured;
    @BindView(R.id.edit_sodium)
    TextInputLayout mSodium;
    @BindView(R.id.edit_carbohydrate)
    TextInputLayout mCarbs;
    @BindView(R.id.edit_fiber)
    TextInputLayout mFiber;
    @BindView(R.id.edit_sugar)
    TextInputLayout mSugar;
    @BindView(R.id.edit_protein)
    TextInputLayout mProtein;
    @BindView(R.id.edit_calories)
    TextInputLayout mCalories;
    @BindView(R.id.edit_unit)
    Spinner mUnit;
    @BindView(R.id.edit_category)
    Spinner mCategory;
    @BindView(R.id.food_item_block)
    View mFoodItemBlock;
    @BindView(R.id.edit_name)
    TextInputLayout mName;
    @BindView(R.id.edit_value_grams)
    TextInputLayout mValue;
    @BindView(R.id.edit_upc)
    TextInputLayout mUPC;
    @BindView(R.id.content_scroller)
    ScrollView mContentScroller;
    /**
     * Mode bits are combined in the intent's bundle_mode value and tested with &. For example,
     * mode 6 shows the food block and opens the add-to-meal screen on save, while a mode with
     * neither bit 2 nor bit 4, such as the default 1, edits only the nutrient and returns its id.
     */
    public static int MODE_NUTRIENT = 1;
    public static int MODE_FOOD = 2;
    public static int MODE_ADD_TO_MEAL = 4;

    private User mUser;
    /**
     * The record being edited, either loaded by id or created for the current user; every field
     * reads from it and writes to it.
     */
    private Nutrient mNutrient;
    /**
     * Backs the category spinner, so spinner positions index this list directly; it is set only in
     * food mode.
     */
    private ArrayList<Category> mCategories;
    /**
     * The nutrient's food item, assigned only in food mode; the food-mode branches of updateView,
     * setEditabledField, updateByBarcode and saveNutrient use it.
     */
    private FoodItem mFoodItem;
    /**
     * The nutrient's serving size, edited in place by the name, value and unit controls.
     */
    private ServingSize mServingSize;
    private int mMode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.food_edit_nutrients);

        ButterKnife.bind(this);
        // Sets the process-wide default locale, so the later String.format calls in this screen
        // format numbers the en-US way, with a dot as the decimal separator.
        Locale.setDefault(new Locale("en", "US"));

        mMode = H.getInt(getIntent(), "bundle_mode", MODE_NUTRIENT);
        // The food block shows only when bit 2 is set, so mode 4 on its own keeps it hidden.
        mFoodItemBlock.setVisibility((mMode & MODE_FOOD) > 0 ? View.VISIBLE : View.GONE);
        mUser = getCurrentUser();
        // Error display is turned on up front so saveNutrient can show messages under these two
        // fields.
        mName.setErrorEnabled(true);
        mValue.setErrorEnabled(true);
        // Only the seven nutrient fields react to Enter. Edits to calories, serving name, serving
        // value, UPC and food name reach the model only when saving.
        mFat.getEditText().setOnKeyListener(this);
        mSatured.getEditText().setOnKeyListener(this);
        mSodium.getEditText().setOnKeyListener(this);
        mCarbs.getEditText().setOnKeyListener(this);
        mFiber.getEditText().setOnKeyListener(this);
        mSugar.getEditText().setOnKeyListener(this);
        mProtein.getEditText().setOnKeyListener(this);

        Integer itemId = H.getInt(getIntent(), "bundle_item_id");
        mNutrient = Nutrient.model().findById(itemId);

        // When no record is found for the id, a new nutrient owned by the current user is created
        // and the title reads add; otherwise the stored record is edited and the title reads
        // update.
        if (mNutrient == null) {
            mNutrient = new Nutrient(getApplicationContext());
            mNutrient.setUserId(getCurrentUser().get_id());

            initToolbar(4, "");
            Toolbar toolbar = findViewById(R.id.app_toolbar);
            toolbar.setTitle("");
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            mTitleTv.setText(getString(R.string.txt_add));
        } else {
            initToolbar(4, "");
            Toolbar toolbar = findViewById(R.id.app_toolbar);
            toolbar.setTitle("");
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            mTitleTv.setText(getString(R.string.txt_update));
        }
        // The back icon goes through onBackPressed, so it behaves the same as the system back key.
        mBackIv.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FoodEditNutrientsActivity.this.onBackPressed();
                    }
                }
        );

        // If in food adding mode.
        if ((mMode & MODE_FOOD) > 0) {
            // This must run before the barcode data below is applied, because in food mode
            // updateByBarcode fills this food item.
            mFoodItem = mNutrient.getFoodItem();
            mCategories = Category.findCategories();
            ArrayAdapter<Category> adapter =
                    new ArrayAdapter<Category>(
                            this,
                            android.R.layout.simple_spinner_item,
                            android.R.id.text1,
                            mCategories);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            mCategory.setAdapter(adapter);
            mCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Each selection writes the chosen category's id straight into the food item.
                    mFoodItem.setCatId(mCategories.get(position).get_id());
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }

        // An energy unit of 1 switches the label to joules; any other value keeps calories.
        if (mUser.getUserSettings().getEnergyUnit().intValue() != 1) {
            mCalories.setHint(getText(R.string.txt_calories));
        } else {
            mCalories.setHint(getText(R.string.txt_joules));
        }

        // Barcode data passed in by the caller is applied at once and the scan button is hidden;
        // without such data, the user can scan from here.
        String barcodeData = H.getString(getIntent(), "bundle_data_package", null);
        if (barcodeData == null) {
            findViewById(R.id.btn_barcode).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.btn_barcode).setVisibility(View.GONE);
            updateByBarcode(barcodeData);
        }

        // This is set after the barcode data, so the nutrient ends up with the user's energy unit
        // setting.
        mNutrient.setEnergyUnit(mUser.getUserSettings().getEnergyUnit());
        // Read after any barcode data has been applied.
        mServingSize = mNutrient.getServingSize();

        /* Unit adapter. */
        ArrayAdapter<CharSequence> unitAdapter =
                ArrayAdapter.createFromResource(this, R.array.units, android.R.layout.simple_spinner_dropdown_item);
        unitAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mUnit.setAdapter(unitAdapter);
        mUnit.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Stores the full text of the chosen units entry, so after any selection the
                // stored unit is one of the resource strings.
                String[] u = getResources().getStringArray(R.array.units);
                mServingSize.setUnit(u[position]);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fills every field from the model each time the screen comes back to the foreground,
        // which also gives the first fill after onCreate.
        updateView();
    }

    /**
     * In food mode the barcode JSON goes to the food item, otherwise to the nutrient itself. A
     * JSONException is only printed, and the fields are not refreshed here.
     */
    private void updateByBarcode(String barcodeData) {
        try {
            if ((mMode & MODE_FOOD) > 0) {
                mFoodItem.initByBarcode(new JSONObject(barcodeData));
            } else {
                mNutrient.initByBarcode(new JSONObject(barcodeData));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Field text is copied into the model first, because saveNutrient checks only the model.
        if (item.getItemId() == R.id.btn_save) {
            setEditabledField();
            saveNutrient();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_barcode) {
            // The scan result comes back through onActivityResult.
            IntentIntegrator mIntentIntegrator = new IntentIntegrator(this);
            mIntentIntegrator.initiateScan();
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only the key-down half of Enter is handled, so one press acts once; other keys return
        // false and the field handles them as usual.
        if (event.getAction() == KeyEvent.ACTION_DOWN &&
                (keyCode == KeyEvent.KEYCODE_ENTER)) {
            setEditabledField();
            // Runs on the freshly copied values before the checks below read the model.
            mNutrient.calculateCalories();
            // The check is chosen by the id of the edited field's TextInputLayout, which holds
            // the field inside its own frame. Sodium and protein have no case, so they only
            // recalculate and refresh.
            switch (((ViewGroup) v.getParent().getParent()).getId()) {
                case R.id.edit_fat:
                case R.id.edit_satured:
                    // Warns only when fat is positive. For example, fat 5 with saturated 7 opens
                    // the dialog, and cancel raises total fat to 7, recalculates and refreshes; no
                    // ok action is set, so only cancel changes the model.
                    if (mNutrient.fat() > 0 && mNutrient.saturated() > mNutrient.fat()) {
                        new ConfirmDialog()
                                .setButton(getString(R.string.btn_continue), getString(R.string.btn_cancel))
                                .setMessage(String.format(getString(R.string.txt_fat_great_p), mNutrient.saturated()))
                                .setOnCancelListener(view -> {
                                    mNutrient.setTotalFat(mNutrient.saturated());
                                    mNutrient.calculateCalories();
                                    updateView();
                                })
                                .show(this, getSupportFragmentManager());
                    }
                    break;
                case R.id.edit_carbohydrate:
                case R.id.edit_fiber:
                case R.id.edit_sugar:
                    // Rounded to two decimals before comparing. For example, fiber 1.004 and sugar
                    // 2 give 3.0 rather than 3.004, in both the check and the message.
                    float sugarAndFiber = (float) (Math.round((mNutrient.fiber() + mNutrient.sugar()) * 100.0) / 100.0);
                    // With carbs 3 and fiber plus sugar 4.5, cancel in the dialog raises total
                    // carbs to 4.5.
                    if (mNutrient.carbs() > 0 && sugarAndFiber > mNutrient.carbs()) {
                        new ConfirmDialog()
                                .setButton(getString(R.string.btn_continue), getString(R.string.btn_cancel))
                                .setMessage(String.format(getString(R.string.txt_carbs_great_p), sugarAndFiber))
                                .setOnCancelListener(view -> {
                                    mNutrient.setTotalCarb(sugarAndFiber);
                                    mNutrient.calculateCalories();
                                    updateView();
                                })
                                .show(this, getSupportFragmentManager());
                    }
                    break;
            }
            // Rewrites every field from the model, so the typed text is replaced by its formatted
            // form.
            updateView();
            // Returning true consumes Enter, so the field's own Enter handling does not run.
            return true;
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Only a successful ZXing request is handled; cancelled scans and other request codes stop
        // after the base class has seen them.
        if (resultCode == Activity.RESULT_OK && requestCode == IntentIntegrator.REQUEST_CODE) {
            IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
            if (result != null) {
                // The contents can be null, which scan guards against.
                scan(result.getContents());
            }
        }
    }

    @Override
    protected void scan(final String upc) {
        // Null, empty or whitespace-only codes are ignored.
        if (upc == null || upc.trim().length() <= 0)
            return;
        // A local record with this UPC skips the network lookup. The user is offered the
        // add-to-meal screen with that record's food item and serving, and accepting closes this
        // editor.
        Nutrient nutrient = Nutrient.findByUpc(upc);
        if (nutrient != null) {
            new ConfirmDialog()
                    .setButton(null, getString(R.string.btn_no_thanks))
                    .setMessage(getString(R.string.txt_add_barcode_to_plan))
                    .setOnOkListener(view -> {
                        Intent intent = new Intent(getApplicationContext(), AddToMeal2Activity.class);
                        intent.putExtra("bundle_food_item _id", nutrient.getFoodItemId());
                        intent.putExtra("bundle_serving_size_id", nutrient.getServingId());
                        intent.putExtra("bundle_NAME", getString(R.string.txt_add_to_meal));
                        startActivity(intent);
                        finish();
                    })
                    .show(this, getSupportFragmentManager());
        } else {
            // With no local match, the code is looked up through the API inside a progress dialog.
            // onRun sends the request, and onStop acts on what the callbacks stored in the fields
            // below.
            new ProcessDialog()
                    .setOptions(
                            getString(R.string.txt_scan_barcode),
                            new ProcessDialog.IProcessing() {
                        private JSONObject mJSON;
                        private Integer mFoodItemId;
                        private String mError;

                        @Override
                        public void onRun() {
                            API.getInstance(getApplicationContext())
                                    .barcode(upc, new IGetRequest() {
                                        @Override
                                        public void onSuccess(JSONObject result) {
                                            // A response with food_item_id names an existing food;
                                            // any other successful response is kept whole as
                                            // barcode data for the form.
                                            if (result.has("food_item_id")) {
                                                try {
                                                    mFoodItemId = result.getInt("food_item_id");
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            } else {
                                                mJSON = result;
                                            }
                                            mError = null;
                                        }

                                        @Override
                                        public void onError(Integer code, String message) {
                                            mError = message;
                                        }
                                    });
                        }

                        @Override
                        public void onStop() {
                            // A known food item leads to the same add-to-meal offer as a local
                            // match, but without a serving size id.
                            if (mFoodItemId != null) {
                                new ConfirmDialog()
                                        .setButton(null, getString(R.string.btn_no_thanks))
                                        .setMessage(getString(R.string.txt_add_barcode_to_plan))
                                        .setOnOkListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                Intent intent = new Intent(getApplicationContext(), AddToMeal2Activity.class);
                                                intent.putExtra("bundle_food_item _id", mFoodItemId);
                                                intent.putExtra("bundle_NAME", getString(R.string.txt_add_to_meal));
                                                startActivity(intent);
                                                finish();
                                            }
                                        })
                                        .show(FoodEditNutrientsActivity.this, getSupportFragmentManager());
                            } else {
                                // When the lookup gave neither an id nor data, a JSON holding only
                                // the scanned upc is still passed to updateByBarcode.
                                if (mJSON == null) {
                                    mJSON = new JSONObject();
                                    try {
                                        mJSON.put("upc", upc);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                // Goes through the same JSON string path as intent data, then
                                // refreshes the fields.
                                updateByBarcode(mJSON.toString());
                                updateView();
                            }
                        }
                    })
                    .show(this, getSupportFragmentManager());
        }
    }
    /**
     * Applies the adjustments that saveNutrient's cancel choice offers: carbs rise to fiber plus
     * sugar, and total fat rises to saturated fat, each only when lower. Unlike the Enter checks,
     * there is no rounding and no positive-total condition, so fat 0 with saturated 1 becomes fat
     * 1.
     */
    private void calcFatAndCarbs() {
        float sugarAndFiber = mNutrient.fiber() + mNutrient.sugar();
        if (sugarAndFiber > mNutrient.carbs()) {
            mNutrient.setTotalCarb(sugarAndFiber);
        }
        if (mNutrient.saturated() > mNutrient.fat()) {
            mNutrient.setTotalFat(mNutrient.saturated());
        }
    }

    /**
     * Copies the model into every control, replacing any field text that setEditabledField has not
     * yet copied into the model.
     */
    private void updateView() {
        if (mNutrient != null) {
            mName.getEditText().setText(mServingSize.getName());
            mValue.getEditText().setText(mServingSize.getValueFormat());
            mUPC.getEditText().setText(mNutrient.getUpc());

            if (mUser.getUserSettings().getEnergyUnit().intValue() != 1) {
                // With energy unit 1, the value is passed through H.caloriesToJoul before
                // formatting, matching the joules label set in onCreate.
                mCalories.getEditText().setText(H.getFloatDF2().format(mNutrient.calories()));
            } else {
                mCalories
                        .getEditText()
                        .setText(
                                H.getFloatDF2()
                                        .format(H.caloriesToJoul(mNutrient.calories())));
            }

            mFat.getEditText().setText(mNutrient.getTotalFatFormat());
            mSatured.getEditText().setText(mNutrient.getSatFatFormat());
            mSodium.getEditText().setText(mNutrient.getSodiumFormat());
            mCarbs.getEditText().setText(mNutrient.getTotalCarbFormat());
            mFiber.getEditText().setText(mNutrient.getDietaryFiberFormat());
            mSugar.getEditText().setText(mNutrient.getSugarFormat());
            mProtein.getEditText().setText(mNutrient.getProteinFormat());

            if ((mMode & MODE_FOOD) > 0) {
                mFoodName.getEditText().setText(mFoodItem.getItemName());
                // Selects the spinner row whose category id equals the food item's; if none
                // matches, the current selection stays.
                for (int i = 0; i < mCategories.size(); i++) {
                    Integer cat_id = mCategories.get(i).get_id();
                    if (mFoodItem.getCatId().equals(cat_id)) {
                        mCategory.setSelection(i);
                        break;
                    }
                }
            }

            // Resets to the first unit, then picks the first resource entry whose text contains
            // the serving's unit, so a short stored unit can match a longer label; if nothing
            // matches, the first entry stays selected.
            mUnit.setSelection(0);
            String[] units = getResources().getStringArray(R.array.units);
            String unit = mServingSize.getUnit();
            for (int i = 0; i < units.length; i++) {
                if (units[i].contains(unit)) {
                    mUnit.setSelection(i);
                    break;
                }
            }
        }
    }

    /**
     * Copies every form field into the serving size, the nutrient and, in food mode, the food
     * item; the nutrient setters receive the raw text.
     */
    private void setEditabledField() {
        if (mNutrient != null) {
            mServingSize.setName(mName.getEditText().getText().toString());
            String value = mValue.getEditText().getText().toString();
            // A blank serving value becomes 0, which saveNutrient then rejects as not positive.
            if (value == null || value.trim().length() <= 0) {
                mServingSize.setValue(0f);
            } else {
                mServingSize.setValue(H.toFloat(value));
            }
            mNutrient.setUpc(mUPC.getEditText().getText().toString());

            mNutrient.setTotalFat(mFat.getEditText().getText().toString());
            mNutrient.setSatFat(mSatured.getEditText().getText().toString());
            mNutrient.setSodium(mSodium.getEditText().getText().toString());

            mNutrient.setTotalCarb(mCarbs.getEditText().getText().toString());
            mNutrient.setDietaryFiber(mFiber.getEditText().getText().toString());
            mNutrient.setSugar(mSugar.getEditText().getText().toString());

            mNutrient.setProtein(mProtein.getEditText().getText().toString());
            mNutrient.setCalorie(mCalories.getEditText().getText().toString());

            if ((mMode & MODE_FOOD) > 0) {
                mFoodItem.setItemName(mFoodName.getEditText().getText().toString());
            }
        }
    }

    /**
     * Checks in a fixed order and stops at the first problem: food name (food mode only), serving
     * name, serving value above 0, calories above 0, then unit. A field problem shows an error on
     * that field and scrolls to it; a missing unit has no field, so it appears in a message dialog
     * instead.
     */
    private void saveNutrient() {
        boolean canSave = true;
        TextInputLayout focused = null;
        String confirmMessage = "";
        // Earlier errors are cleared so that only this attempt's first problem is shown.
        mName.setError(null);
        mValue.setError(null);
        mCalories.setError(null);
        mFoodName.setError(null);

        if ((mMode & MODE_FOOD) > 0 && (mFoodItem.getItemName() == null || mFoodItem.getItemName().equals(""))) {
            canSave = false;
            mFoodName.setError(getString(R.string.txt_food_name_empty));
            focused = mFoodName;
        } else if (mServingSize.getName() == null || mServingSize.getName().equals("")) {
            canSave = false;
            mName.setError(getString(R.string.txt_serving_name_empty));
            focused = mName;
        } else if (mServingSize.getValue() == null || mServingSize.getValue() <= 0) {
            canSave = false;
            mValue.setError(getString(R.string.txt_serving_value_empty));
            focused = mValue;
        } else if (mNutrient.getCalorie() == null || mNutrient.getCalorie() <= 0) {
            canSave = false;
            mCalories.setError(getString(R.string.txt_calories_empty));
            focused = mCalories;
        } else if (mServingSize.getUnit() == null || mServingSize.getUnit().isEmpty()) {
            canSave = false;
            confirmMessage = getString(R.string.txt_choose_unit);
        } else {
            // Once the required fields are in place, at most one warning is chosen, in this order:
            // calories below the value H.calculateCalories gives for fat, carbs and protein, then
            // saturated above total fat, then rounded fiber plus sugar above carbs.
            float sugarAndFiber = (float) (Math.round((mNutrient.fiber() + mNutrient.sugar()) * 100.0) / 100.0);
            float calculatedCalories = H.calculateCalories(
                    mNutrient.fat(),
                    mNutrient.carbs(),
                    mNutrient.protein()
            );
            if (mNutrient.calories() < calculatedCalories) {
                // The calorie warning is given in joules when the energy unit is 1, matching the
                // field's label.
                if (mUser.getUserSettings().getEnergyUnit().intValue() != 1) {
                    confirmMessage = String
                            .format(
                                    getString(R.string.txt_calories_great_p),
                                    H.getFloatDF2().format(calculatedCalories)
                            );
                } else {
                    confirmMessage = String
                            .format(
                                    getString(R.string.txt_joules_great_p),
                                    H.getFloatDF2().format(H.caloriesToJoul(calculatedCalories))
                            );
                }
            } else if (mNutrient.saturated() > mNutrient.fat()) {
                confirmMessage = String.format(getString(R.string.txt_fat_great_p), mNutrient.saturated());
            } else if (sugarAndFiber > mNutrient.carbs()) {
                confirmMessage = String.format(getString(R.string.txt_carbs_great_p), sugarAndFiber);
            }
        }

        if (!canSave) {
            if (focused != null) {
                // Scrolls the form so the field carrying the error comes into view.
                mContentScroller.requestChildFocus(focused, focused);
            }
            if (!confirmMessage.equals("")) {
                new MessageDialog()
                        .setOptions(confirmMessage, null)
                        .show(this, getSupportFragmentManager());
            }
        } else if (confirmMessage != null && !confirmMessage.equals("")) {
                     // A warning lets the user save anyway with continue, or with cancel apply
                     // calcFatAndCarbs, recalculate and refresh the form without saving.
                     new ConfirmDialog()
                    .setMessage(confirmMessage)
                    .setButton(getString(R.string.btn_continue), getString(R.string.btn_cancel))
                    .setOnOkListener(
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    save();
                                }
                             }
                    )
                    .setOnCancelListener(
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    calcFatAndCarbs();
                                    mNutrient.calculateCalories();
                                    updateView();
                                }
                             }
                    )
                    .show(this, getSupportFragmentManager());
        } else {
            // With no problem and no warning, the record is saved straight away.
            save();
        }
    }

    /**
     * Saves according to mode and then closes the screen. Bit 4 is tested first, so mode 6 saves
     * the food item and opens add-to-meal with its id; bit 2 alone only saves the food item;
     * otherwise the nutrient is saved and its id returned under the same bundle_item_id key that
     * onCreate reads.
     */
    private void save() {
        if ((MODE_ADD_TO_MEAL & mMode) > 0) {
            // calcNutrientOzGram runs only for a food item that has not been saved yet, before its
            // first save.
            if (mFoodItem.isNew()) {
                mFoodItem.calcNutrientOzGram();
            }
            mFoodItem.save();
            Intent intent = new Intent(this, AddToMeal2Activity.class);
            intent.putExtra("bundle_food_item _id", mFoodItem.get_id());
            intent.putExtra("bundle_NAME", getString(R.string.txt_add_to_meal));
            startActivity(intent);
        } else if ((mMode & MODE_FOOD) > 0) {
            if (mFoodItem.isNew()) {
                mFoodItem.calcNutrientOzGram();
            }
            mFoodItem.save();
        } else {
            mNutrient.save();
            Intent intent = new Intent();
            intent.putExtra("bundle_item_id", mNutrient.get_id());
            setResult(Activity.RESULT_OK, intent);
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
