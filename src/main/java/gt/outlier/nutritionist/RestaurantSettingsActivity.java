/*
 * Lets the user set restaurant search options and stores them in the current user's UserSettings:
 * a distance, min and max ranges for protein, carbs and fat in either gram or percent mode, and
 * GPS and nutrition flags. onCreate loads the settings and the active meal plan and builds the
 * picker lists, then runs setupSelectors and updateView to push the settings into the views.
 * Picker, switch and checkbox listeners write back through setEditableField or direct setters. The
 * two modes keep separate stored ranges but share the six pickers, so each mode change reloads the
 * value lists before setting values. save persists the settings and finishes with RESULT_OK.
 */
package gt.outlier.nutritionist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.google.android.gms.location.LocationSettingsStates;

import gt.outlier.nutritionist.components.CustomNumberView;
import gt.outlier.nutritionist.custom.LabeledSwitch;
import gt.outlier.nutritionist.custom.OnToggledListener;
import gt.outlier.nutritionist.custom.ToggleableView;
import gt.outlier.nutritionist.entity.MealPlan;
import gt.outlier.nutritionist.entity.MealPlanForDay;
import gt.outlier.nutritionist.entity.MealPlanFromDay;
import gt.outlier.nutritionist.entity.UserSettings;
import gt.outlier.nutritionist.services.H;
import gt.outlier.nutritionist.services.MessageDialog;
import gt.outlier.nutritionist.services.MyLocation;
import gt.outlier.nutritionist.services.ProcessDialog;
import gt.outlier.nutritionist.services.Session;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class RestaurantSettingsActivity
        extends ActionActivity
        implements View.OnClickListener, CustomNumberView.OnScrollNumberListener, CompoundButton.OnCheckedChangeListener, AdapterView.OnItemSelectedListener, MyLocation.IEvents {

    /**
     * Created only after location permission is granted; onActivityResult calls track on it when
     * the settings resolution returns RESULT_OK.
     */
    private MyLocation mMyLocation;
    /**
     * Date used in onCreate to look up the active meal plan and its meals.
     */
    private Calendar mTime;

    // Nutritionist plans
    private MealPlan mMealPlan;
    /**
     * Active meals for mTime, sorted by their natural order in onCreate.
     */
    private ArrayList<MealPlanForDay> mMeals;

    // Components
    @BindView(R.id.distance) CustomNumberView mDistance;
    @BindView(R.id.txt_distance_value) TextView mDistanceText;
    @BindView(R.id.protein_min) CustomNumberView mProteinMin;
    @BindView(R.id.protein_max) CustomNumberView mProteinMax;
    @BindView(R.id.txt_protein_value) TextView mProteinText;
    @BindView(R.id.carbs_min) CustomNumberView mCarbsMin;
    @BindView(R.id.carbs_max) CustomNumberView mCarbsMax;
    @BindView(R.id.txt_carbs_value) TextView mCarbsText;
    @BindView(R.id.fat_min) CustomNumberView mFatMin;
    @BindView(R.id.fat_max) CustomNumberView mFatMax;
    @BindView(R.id.txt_fat_value) TextView mFatText;
    @BindView(R.id.search_selector) LabeledSwitch mSearchSelector;
    @BindView(R.id.txt_grams) TextView mTxtGrams;
    @BindView(R.id.txt_proc) TextView mTxtProc;
    @BindView(R.id.use_gps) AppCompatCheckBox mUseGps;
    @BindView(R.id.use_nutrition) AppCompatCheckBox mUseNutrition;
    @BindView(R.id.titleTv) TextView mTitleTv;
    @BindView(R.id.backIv) ImageView mBackIV;

    /**
     * Settings being edited. Listeners write into this object, but only save and the
     * cancelled-location path in onActivityResult persist it.
     */
    private UserSettings mSettings;
    /**
     * DistanceItem entries for the distance picker; which list is used depends on the weight unit.
     */
    private List<Object> mDistances;
    /**
     * Gram choices "5" to "100" in steps of 5, stored as strings.
     */
    private List<Object> mGrams;
    /**
     * Percent choices "1" to "100", stored as strings.
     */
    private List<Object> mProcs;
    /**
     * Location progress dialog, created in onConnected and closed by the later MyLocation
     * callbacks.
     */
    private ProcessDialog mProcessDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.restaurant_settings_activity);
        // Views must be bound before any of the @BindView fields are used below.
        ButterKnife.bind(this);
        initToolbar(4, "");
        Toolbar toolbar = (Toolbar) findViewById(R.id.app_toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        mTitleTv.setText(getString(R.string.txt_search_options));
        mBackIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RestaurantSettingsActivity.this.onBackPressed();
            }
        });


        // Setup defaults
        try {
            // init is called on the user's settings before any value is read from them.
            mSettings = getCurrentUser().getUserSettings();
            mSettings.init();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Setup Distances
        mDistances = DistanceItem.init(mSettings.getWeightUnit());
        mDistance.setValues(mDistances);
        mDistance.setScrollNumberListener(this);

        // Setup Grams
        mGrams = new ArrayList<>();
        // Gives 20 entries: 5, 10, ... 100.
        for (int i = 5; i <= 100; i += 5) mGrams.add(String.valueOf(i));

        // Setup Procs
        mProcs = new ArrayList<>();
        // Gives 100 entries, 1 through 100; the percent list has no zero.
        for (int i = 0; i < 100; i++) mProcs.add(String.valueOf(i + 1));

        mProteinMin.setScrollNumberListener(this);
        mProteinMax.setScrollNumberListener(this);
        mCarbsMin.setScrollNumberListener(this);
        mCarbsMax.setScrollNumberListener(this);
        mFatMin.setScrollNumberListener(this);
        mFatMax.setScrollNumberListener(this);
        mFatText.setOnClickListener(this);

        // Selector Grams/% Listeners
        mSearchSelector.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                isTouched = true;
                return false;
            }
        });
        mSearchSelector.setOnToggledListener(new OnToggledListener() {
            @Override
            public void onSwitched(ToggleableView toggleableView, boolean isOn) {
                // A toggle is acted on only if a touch set isTouched first, and the flag is
                // cleared at once so one touch counts once. A toggle with no touch before it, such
                // as one that setOn in updateView could cause, leaves the mode unchanged.
                // setupSelectors runs before updateView, so the pickers hold the new mode's list
                // before that mode's values are set.
                if (isTouched) {
                    isTouched = false;
                    mSettings.setUseProc(isOn);
                    setupSelectors();
                    updateView();
                }
            }
        });

        mUseGps.setOnCheckedChangeListener(this);
        mUseNutrition.setOnCheckedChangeListener(this);

        mTime = getTime();
        // The meal plan active for the user on mTime supplies mMeals.
        mMealPlan = MealPlanFromDay.findActiveByDate(getCurrentUser().get_id(), mTime).getMealPlan();
        mMeals = mMealPlan.getActiveMeals(mTime);
        // Stream.sorted() with no comparator uses natural ordering, so MealPlanForDay elements
        // must be Comparable.
        mMeals = (ArrayList<MealPlanForDay>) Stream.of(mMeals).sorted().collect(Collectors.toList());

        // Lists are loaded first and values set second, the same order every mode change uses.
        setupSelectors();
        updateView();
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    // Only the fat label is registered: it opens the fat range dialog
    @Override public void onClick(View v) {
        new RestaurantDialog().show(this, getSupportFragmentManager());
    }

    /**
     * The fat range picked in RestaurantDialog, stored in the current mode's fields and shown as
     * a mode toggle does.
     */
    public void setFatRange(String min, String max) {
        // In percent mode the Proc fields are written; otherwise the gram fields are. H.toInt
        // parses the picked strings.
        if (mSettings.isProc()) {
            mSettings.setProcFatMin(H.toInt(min));
            mSettings.setProcFatMax(H.toInt(max));
        } else {
            mSettings.setFatMin(H.toInt(min));
            mSettings.setFatMax(H.toInt(max));
        }
        setupSelectors();
        updateView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // save finishes the activity; the super call still runs after it.
            case R.id.btn_save:
                save();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            // The setting follows the box at once. Checking the box also asks for fine location
            // permission.
            case R.id.use_gps:
                mSettings.setUseGps(isChecked);
                if (isChecked) {
                    requestPermission("android.permission.ACCESS_FINE_LOCATION", getString(R.string.txt_location_permission), new IPermissionListener() {
                        // On denial the setting is turned off and updateView unchecks the box.
                        // Unchecking calls this listener again with false, which requests nothing.
                        @Override public void deny() {
                            mSettings.setUseGps(false);
                            updateView();

                            new MessageDialog()
                                    .setMessage(getString(R.string.txt_cant_use_restaurant_location))
                                    .show(RestaurantSettingsActivity.this, getSupportFragmentManager());
                        }

                        @Override
                        public void allow() {
                            // Location work starts only after permission is granted; the
                            // MyLocation callbacks below then open and close the progress dialog.
                            mMyLocation = new MyLocation(RestaurantSettingsActivity.this);
                            mMyLocation.start();
                        }
                    });
                }
                break;
            case R.id.use_nutrition:
                mSettings.setUseNutr(isChecked);
                break;
        }
    }

    @Override
    public void onAvailable() {

    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LocationSettingsStates.fromIntent(data);
        switch (requestCode) {
            // Location settings resolution
            case MyLocation.REQUEST_CHECK_SETTINGS:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        mMyLocation.track();
                        break;

                    case Activity.RESULT_CANCELED:
                        mSettings.setUseGps(false);
                        mSettings.save();
                        updateView();
                        break;
                }
                break;
        }
    }

    /**
     * Runs when a picker's value changes. It rewrites the matching range label, passes each picker
     * of the pair the other's current value via setOutside, then copies every picker into
     * mSettings. Example in gram mode with carbs min "20" and max "60": the carbs label becomes
     * txt_grams_range filled with 20 and 60, the min picker gets 60.0 and the max picker gets
     * 20.0.
     */
    @Override
    public void onChanged(View view, String label, int valueNumber) {
        String rangeText = getString(mSettings.isProc() ? R.string.txt_proc_range : R.string.txt_grams_range);
        switch (view.getId()) {
            case R.id.carbs_max:
            case R.id.carbs_min:
                mCarbsText.setText(String.format(rangeText, mCarbsMin.getValue(), mCarbsMax.getValue()));
                mCarbsMin.setOutside(H.toFloat(mCarbsMax.getValue().toString()), null);
                mCarbsMax.setOutside(null, H.toFloat(mCarbsMin.getValue().toString()));
                break;
            case R.id.protein_min:
            case R.id.protein_max:
                mProteinText.setText(String.format(rangeText, mProteinMin.getValue(), mProteinMax.getValue()));
                mProteinMin.setOutside(H.toFloat(mProteinMax.getValue().toString()), null);
                mProteinMax.setOutside(null, H.toFloat(mProteinMin.getValue().toString()));
                break;
            case R.id.fat_min:
            case R.id.fat_max:
                mFatText.setText(String.format(rangeText, mFatMin.getValue().toString(), mFatMax.getValue()));
                mFatMin.setOutside(H.toFloat(mFatMax.getValue().toString()), null);
                mFatMax.setOutside(null, H.toFloat(mFatMin.getValue().toString()));
                break;
            case R.id.distance:
                // The distance picker holds DistanceItem objects, so its value is cast back to
                // read the meters and format them.
                DistanceItem item = (DistanceItem) mDistance.getValue();
                mDistanceText.setText(item.getValueFormat(RestaurantSettingsActivity.this));
                break;
        }
        // A change on any picker rewrites all six range fields of the current mode, plus the
        // distance and both flags.
        setEditableField();
    }

    /**
     * Copies the views into mSettings. The six picker values go to the percent or gram fields
     * according to the current mode, each parsed from its string by H.toInt. The distance is
     * stored in meters only when a value is selected, and the two flags follow their checkboxes.
     */
    private void setEditableField() {
        if (mSettings.isProc()) {
            mSettings.setProcProteinMax(H.toInt(mProteinMax.getValue().toString()));
            mSettings.setProcProteinMin(H.toInt(mProteinMin.getValue().toString()));
            mSettings.setProcFatMax(H.toInt(mFatMax.getValue().toString()));
            mSettings.setProcFatMin(H.toInt(mFatMin.getValue().toString()));
            mSettings.setProcCarbsMax(H.toInt(mCarbsMax.getValue().toString()));
            mSettings.setProcCarbsMin(H.toInt(mCarbsMin.getValue().toString()));
        } else {
            mSettings.setProteinMax(H.toInt(mProteinMax.getValue().toString()));
            mSettings.setProteinMin(H.toInt(mProteinMin.getValue().toString()));
            mSettings.setFatMax(H.toInt(mFatMax.getValue().toString()));
            mSettings.setFatMin(H.toInt(mFatMin.getValue().toString()));
            mSettings.setCarbsMax(H.toInt(mCarbsMax.getValue().toString()));
            mSettings.setCarbsMin(H.toInt(mCarbsMin.getValue().toString()));
        }

        // When the distance picker has no value, the stored distance is left as it was.
        if (mDistance.getValue() != null) {
            DistanceItem item = (DistanceItem) mDistance.getValue();
            mSettings.setDistance(item.getMeters());
        }

        mSettings.setUseGps(mUseGps.isChecked());
        mSettings.setUseNutr(mUseNutrition.isChecked());
    }

    /**
     * Both modes share the six pickers, so this swaps in mProcs or mGrams. Call it before
     * updateView, so the values updateView sets come from the list just loaded.
     */
    public void setupSelectors() {
        List<Object> items = mSettings.isProc() ? mProcs : mGrams;
        mProteinMin.setValues(items);
        mProteinMax.setValues(items);
        mCarbsMin.setValues(items);
        mCarbsMax.setValues(items);
        mFatMin.setValues(items);
        mFatMax.setValues(items);
    }

    /**
     * Pushes mSettings into the views: mode label colors, the current mode's six picker values and
     * three range labels, the setOutside pairing, the mode switch, both checkboxes, and the
     * distance text and picker value.
     */
    public void updateView() {
        boolean isProc = mSettings.isProc();
        if (isProc) {
            mTxtGrams.setTextColor(getResources().getColor(R.color.gray_2));
            mTxtProc.setTextColor(getResources().getColor(R.color.primary));

            mProteinMin.setValue(H.toString(mSettings.getProcProteinMin()));
            mProteinMax.setValue(H.toString(mSettings.getProcProteinMax()));
            mCarbsMin.setValue(H.toString(mSettings.getProcCarbsMin()));
            mCarbsMax.setValue(H.toString(mSettings.getProcCarbsMax()));
            mFatMin.setValue(H.toString(mSettings.getProcFatMin()));
            mFatMax.setValue(H.toString(mSettings.getProcFatMax()));

            String format = getString(R.string.txt_proc_range);
            mFatText.setText(String.format(format, mFatMin.getValue(), mFatMax.getValue()));
            mCarbsText.setText(String.format(format, mCarbsMin.getValue(), mCarbsMax.getValue()));
            mProteinText.setText(String.format(format, mProteinMin.getValue(), mProteinMax.getValue()));

            mMealPlan.isNutritionistPlan();
        } else {
            mTxtGrams.setTextColor(getResources().getColor(R.color.primary));
            mTxtProc.setTextColor(getResources().getColor(R.color.gray_2));

            mProteinMin.setValue(H.toString(mSettings.getProteinMin()));
            mProteinMax.setValue(H.toString(mSettings.getProteinMax()));
            mCarbsMin.setValue(H.toString(mSettings.getCarbsMin()));
            mCarbsMax.setValue(H.toString(mSettings.getCarbsMax()));
            mFatMin.setValue(H.toString(mSettings.getFatMin()));
            mFatMax.setValue(H.toString(mSettings.getFatMax()));

            String format = getString(R.string.txt_grams_range);
            mFatText.setText(String.format(format, mFatMin.getValue(), mFatMax.getValue()));
            mCarbsText.setText(String.format(format, mCarbsMin.getValue(), mCarbsMax.getValue()));
            mProteinText.setText(String.format(format, mProteinMin.getValue(), mProteinMax.getValue()));

        }

        // Each min picker gets its max's value and each max picker gets its min's, as onChanged
        // does after a scroll.
        mProteinMin.setOutside(H.toFloat(mProteinMax.getValue().toString()), null);
        mProteinMax.setOutside(null, H.toFloat(mProteinMin.getValue().toString()));
        mCarbsMin.setOutside(H.toFloat(mCarbsMax.getValue().toString()), null);
        mCarbsMax.setOutside(null, H.toFloat(mCarbsMin.getValue().toString()));
        mFatMin.setOutside(H.toFloat(mFatMax.getValue().toString()), null);
        mFatMax.setOutside(null, H.toFloat(mFatMin.getValue().toString()));

        mSearchSelector.setOn(isProc);
        mUseNutrition.setChecked(mSettings.isNutr());
        // setChecked calls onCheckedChanged when the state changes. A stored GPS flag of true
        // therefore checks the box and starts a permission request, just as a tap would.
        mUseGps.setChecked(mSettings.isGps());

        Integer meters = mSettings.getDistance();
        String value;
        // Unit 1 shows kilometers, any other unit shows miles
        if (mSettings.getWeightUnit() != 1) {
            value = H.getFloatDF2().format(H.MetersToMiles(meters));
            mDistanceText.setText(String.format(getString(R.string.txt_distance_mi), value));
        } else {
            // Example: 5000 meters with unit 1 gives 5000 / 1000f = 5.0, formatted by
            // H.getFloatDF2().
            value = H.getFloatDF2().format(meters / 1000f);
            mDistanceText.setText(String.format(getString(R.string.txt_distance_mt), value));
        }

        // The picker gets the formatted number as a String. This is the same text
        // DistanceItem.toString returns for an item with these meters and this unit.
        mDistance.setValue(value);

        Session.getInt(this, "restaurant_search_meal_id");
        mMeals.size();
    }

    /**
     * Copies the views into mSettings and persists them, then clears the session string stored
     * under location_restaurant_buffer. It returns RESULT_OK with an empty Intent and finishes.
     */
    private void save() {
        setEditableField();
        mSettings.save();
        Session.setString(getApplicationContext(), "location_restaurant_buffer", "");
        setResult(Activity.RESULT_OK, new Intent());
        finish();
    }

    @Override
    public Activity getActivity() {
        return RestaurantSettingsActivity.this;
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    @Override public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Stores the chosen position, not an id, under restaurant_search_meal_id.
        Session.setInt(this, "restaurant_search_meal_id", position);
    }

    @Override
    public void onConnected() {
        // A new dialog is made each time MyLocation connects. The three closing callbacks below
        // use mProcessDialog directly, so they depend on this having run first.
        mProcessDialog = new ProcessDialog();
        mProcessDialog.setOptions("Location", true, null);
        mProcessDialog.show(this, getSupportFragmentManager());
    }

    @Override
    public void onResolutionRequired() {
        mProcessDialog.close();
    }

    @Override
    public void onSettingsChangeUnavailable() {
        mProcessDialog.close();
    }

    @Override
    public void onLocation(Location location) {
        mProcessDialog.close();
    }

    /**
     * Leaves without calling save, so edits made here are not persisted on this path.
     */
    @Override public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * A distance choice holding meters and the weight unit, with mValue as the formatted number.
     * Unit 1 formats kilometers; any other unit formats through H.MetersToMiles. equals and
     * hashCode compare only mValue, so items match by their displayed text, not by meters.
     */
    public static class DistanceItem {
        private String mValue;
        private Integer mMeters;
        private Integer mUnit;

        public DistanceItem(Integer meters, int unit) {
            mMeters = meters;
            mUnit = unit;
            update();
        }

        public Integer getMeters() {
            return mMeters;
        }

        public String getValue() {
            return mValue;
        }

        /**
         * Refreshes mValue using the same unit rule as update, then wraps it in the
         * txt_distance_mi or txt_distance_mt string.
         */
        public String getValueFormat(Context context) {
            String formatted;
            if (mUnit != 1) {
                mValue = H.getFloatDF2().format(H.MetersToMiles(mMeters));
                formatted = String.format(context.getString(R.string.txt_distance_mi), mValue);
            } else {
                mValue = H.getFloatDF2().format(mMeters / 1000f);
                formatted = String.format(context.getString(R.string.txt_distance_mt), mValue);
            }
            return formatted;
        }

        /**
         * Called from the constructor, so mValue, toString, equals and hashCode are ready once the
         * item is created. Example: 1000 meters with unit 1 formats 1000 / 1000f = 1.0.
         */
        public void update() {
            if (mUnit != 1) {
                mValue = H.getFloatDF2().format(H.MetersToMiles(mMeters));
            } else {
                mValue = H.getFloatDF2().format(mMeters / 1000f);
            }
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            DistanceItem that = (DistanceItem) o;

            return mValue != null ? mValue.equals(that.getValue()) : that.mValue == null;
        }

        @Override
        public int hashCode() {
            return mValue != null ? mValue.hashCode() : 0;
        }

        @Override
        public String toString() {
            return mValue;
        }

        /**
         * Builds seven choices in meters: the first list for any unit other than 0, the second for
         * unit 0. The list choice tests the unit against 0, while formatting tests it against 1,
         * so unit 0 items format through H.MetersToMiles. unit is unboxed, so a null unit throws
         * NullPointerException.
         */
        public static List<Object> init(Integer unit) {
            List<Object> elements = new ArrayList<>();

            if (unit != 0) {
                elements.add(new DistanceItem(300, unit));
                elements.add(new DistanceItem(500, unit));
                elements.add(new DistanceItem(1000, unit));
                elements.add(new DistanceItem(2000, unit));
                elements.add(new DistanceItem(5000, unit));
                elements.add(new DistanceItem(10000, unit));
                elements.add(new DistanceItem(20000, unit));
            } else {
                elements.add(new DistanceItem(482, unit));
                elements.add(new DistanceItem(804, unit));
                elements.add(new DistanceItem(1609, unit));
                elements.add(new DistanceItem(2414, unit));
                elements.add(new DistanceItem(4828, unit));
                elements.add(new DistanceItem(8046, unit));
                elements.add(new DistanceItem(16093, unit));
            }

            return elements;
        }

    }


    /* Static */

    private static Boolean isTouched = false;


}
