/*
 * Lets the user build or edit a meal plan. The plan named by the intent's item id is loaded, or a
 * fresh one is created for the current user. Meals are then listed, added, edited, copied, pasted
 * and deleted day by day, and savePlan validates and stores the result. Shared state is the shown
 * day index, the editable list of day names, and two lists of MealPlanForDay ids: one for ticked
 * rows and one as a copy buffer. updateActivityView rebuilds every field and row from mMealPlan,
 * so setEditableField must push the typed plan name and day names into the plan before any redraw,
 * or the typing is overwritten. Adding and editing meals go through CustomPlanAddMealActivity with
 * request codes 7 and 8, whose answers arrive in onActivityResult.
 */
package gt.outlier.nutritionist;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.AppCompatCheckBox;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.google.android.material.textfield.TextInputLayout;

import gt.outlier.nutritionist.components.CustomNumberView;
import gt.outlier.nutritionist.entity.Meal;
import gt.outlier.nutritionist.entity.MealPlan;
import gt.outlier.nutritionist.entity.MealPlanForDay;
import gt.outlier.nutritionist.entity.MealPlanFromDay;
import gt.outlier.nutritionist.entity.User;
import gt.outlier.nutritionist.services.H;
import gt.outlier.nutritionist.services.MessageDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the actions button, the row checkboxes and the rows, and as
 * the day picker's change listener.
 */
public class CustomPlanEditActivity extends ActionActivity implements View.OnClickListener, CustomNumberView.OnScrollNumberListener {


    @BindView(R.id.txt_engine_name)
    TextView mEngineName;

    @BindView(R.id.txt_calories)
    TextView mCalories;

    @BindView(R.id.txt_protein)
    TextView mProtein;

    @BindView(R.id.txt_carbs)
    TextView mCarbs;

    @BindView(R.id.txt_fat)
    TextView mFat;

    @BindView(R.id.edit_plan_name)
    TextInputLayout mPlanName;

    @BindView(R.id.edit_day_name)
    TextInputLayout mDayName;

    @BindView(R.id.day_picker)
    CustomNumberView mDayPicker;

    @BindView(R.id.btn_actions)
    ImageButton mBtnAction;

    @BindView(R.id.meal_plan_items)
    LinearLayout mItemsLayout;

    private User mUser;
    private MealPlan mMealPlan;
    /**
     * Original plan set aside by cloneMealPlan when editing goes to a copy; it stays null
     * otherwise, and savePlan only touches it when it is non-null.
     */
    private MealPlan mHistorycalPlan;
    /**
     * Ids of the MealPlanForDay entries whose checkbox is ticked; they decide whether Delete and
     * Copy show, and the list is emptied on every resume.
     */
    private ArrayList<Integer> mSelectedIDs;
    /**
     * Copy buffer of entry ids, filled by Copy and drained by Paste; it is not cleared when the
     * day changes, so rows copied on one day can be pasted into another.
     */
    private ArrayList<Integer> mCopyIDs;
    /**
     * Zero-based position of the shown day, used as the index into mDayNames and as the day index
     * of added entries.
     */
    private int mDayIndex;
    /**
     * Backed by the resource array through Arrays.asList, so set works but add or remove would
     * throw UnsupportedOperationException.
     */
    private List<Object> mDayNames;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_plan_edit_activity);

        ButterKnife.bind(this);

        mUser = getCurrentUser();

        mSelectedIDs = new ArrayList<>();

        int recipeId = H.getInt(getIntent(), "bundle_item_id");

        mMealPlan = MealPlan.findById(recipeId);

        // A plan that findById cannot find comes back as null and puts the screen in create mode.
        if (mMealPlan == null) {
            mMealPlan = new MealPlan(this);
            // A new plan takes the next free entity id and the current user as owner, with an
            // empty name, so savePlan rejects it until a name is typed.
            mMealPlan.set_id(MealPlan.model().nextEntityID());
            mMealPlan.setUserId(getCurrentUser().get_id());
            mMealPlan.setPlanName("");
            initToolbar(4, getString(R.string.txt_create_plan));
        } else {
            initToolbar(4, getString(R.string.txt_update_plan));
        }

        mBtnAction.setOnClickListener(this);

        mDayIndex = 0;

        String[] dayNames = getResources().getStringArray(R.array.day_names);
        mDayNames = Arrays.asList(dayNames);

        // The list writes through to the array, so the stored names show in mDayNames.
        mMealPlan.putDayNamesToArray(dayNames);

        // The picker lists the day names and starts on the first one, index 0.
        mDayPicker.setValues(mDayNames);

        mDayPicker.setValue(mDayNames.get(mDayIndex).toString());

        mDayPicker.setScrollNumberListener(this);

        mDayName.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke stores the day name at the current index; when updateActivityView
                // sets this text it also passes through here and writes back the same value.
                mDayNames.set(mDayIndex, s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) { }
        });

        // Runs after the day names are loaded, so all later edits and the save go to whichever
        // plan this leaves in mMealPlan.
        cloneMealPlan();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Selection and copy buffer start empty on each resume, which also follows a return from
        // the add-meal screen; the rows are then rebuilt.
        mSelectedIDs = new ArrayList<>();
        mCopyIDs = new ArrayList<>();
        updateActivityView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if(item.getItemId() == R.id.btn_save){
            // Typed values must reach the plan before validation reads the name.
            setEditableField();
            savePlan();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_actions:
                // Pushes the typed name first, because every menu action ends in a redraw that
                // rewrites the fields from the plan.
                setEditableField();
                PopupMenu popup = new PopupMenu(new ContextThemeWrapper(this, R.style.PopupMenu), v);
                popup.getMenuInflater().inflate(R.menu.menu_custom_plan_edit, popup.getMenu());
                initPopupMenu(popup);
                popup.show();
                break;
            case R.id.meal_selector:
                AppCompatCheckBox selector = (AppCompatCheckBox) v;
                Integer id = (Integer) selector.getTag();
                // Rows carry their MealPlanForDay id as a tag; a checkbox without one is ignored.
                if(id != null){
                    // Because id is an Integer, the remove call resolves to remove(Object) and
                    // drops that value, not the element at index id.
                    if(selector.isChecked())
                        mSelectedIDs.add(id);
                    else
                        mSelectedIDs.remove(id);
                }
                break;
            case R.id.meal_item:
                Integer itemId = (Integer) v.getTag();
                if(itemId != null){
                    // Looks up the entry in the whole plan list and sends its meal as JSON to the
                    // editor, whose answer comes back with code 8.
                    MealPlanForDay item = Stream.of(mMealPlan.getMealPlanForDay(false)).filter(mealItem -> mealItem.get_id().equals(itemId)).findFirst().get();
                    Intent edit = new Intent(this, CustomPlanAddMealActivity.class);
                    edit.putExtra("bundle_json", item.getMeal().getJSON().toString());
                    startActivityForResult(edit, 8);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled result changes nothing.
        if(resultCode == RESULT_OK){

            // The result becomes a new Meal with the next entity id, and then the returned JSON is
            // applied; a parse failure is only logged, and the meal is used as it stands.
            Meal meal = new Meal(this);
            meal.set_id(Meal.model().nextEntityID());

            try {
                String strMeal = H.getString(data, "bundle_json");
                meal.setJSON(new JSONObject(strMeal));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            switch (requestCode){
                case 7:
                    // Code 7 appends the meal to the shown day, under that day's current name and
                    // the user's id.
                    mMealPlan.addMealForDay(meal, mDayIndex, mDayNames.get(mDayIndex).toString(), mUser.get_id());
                    break;
                case 8:
                    // Code 8 finds the entry whose meal id equals this meal's id after setJSON,
                    // and replaces its meal in place.
                    MealPlanForDay mpfd = Stream.of(mMealPlan.getMealPlanForDay(false)).filter(item->item.getMeal().get_id().equals(meal.get_id())).findFirst().get();
                    mpfd.setMeal(meal);
                    break;

            }

            updateActivityView();
        }
    }

    private void initPopupMenu(PopupMenu menu) {
        MenuItem btnCopy = menu.getMenu().findItem(R.id.btn_copy);
        MenuItem btnDelete = menu.getMenu().findItem(R.id.btn_delete);
        MenuItem btnPast = menu.getMenu().findItem(R.id.btn_past);

        // Delete and Copy appear only when rows are selected, and their titles are formatted with
        // the selection size; with 3 ticked rows the count passed is 3.
        if(mSelectedIDs.size() > 0){
            btnDelete.setVisible(true);
            btnDelete.setTitle(String.format(getString(R.string.btn_delete_p), mSelectedIDs.size()));
            btnCopy.setVisible(true);
            btnCopy.setTitle(String.format(getString(R.string.btn_copy_p), mSelectedIDs.size()));
        } else{
            btnDelete.setVisible(false);
            btnCopy.setVisible(false);
        }

        // Paste appears only while the copy buffer holds ids.
        if(mCopyIDs.size() > 0){
            btnPast.setVisible(true);
            btnPast.setTitle(String.format(getString(R.string.btn_paste_p), mCopyIDs.size()));
        }else {
            btnPast.setVisible(false);
        }

        menu.setOnMenuItemClickListener(item -> {
            switch (item.getItemId()){
                case R.id.btn_add:
                    startActivityForResult(new Intent(CustomPlanEditActivity.this, CustomPlanAddMealActivity.class), 7);
                    break;
                case R.id.btn_copy:
                    // Copy appends rather than replaces, so an id copied twice before a paste is
                    // pasted twice.
                    Stream.of(mSelectedIDs).forEach(item1 -> mCopyIDs.add(item1));
                    mSelectedIDs.clear();
                    updateActivityView();
                    break;
                case R.id.btn_past:
                    ArrayList<MealPlanForDay> meals = mMealPlan.getMealPlanForDay(false);
                    Stream.of(mCopyIDs).forEach(item2 -> {
                        // Ids are looked up across every day of the plan; an id whose entry has
                        // since been deleted is skipped.
                        MealPlanForDay mpfd = Stream.of(meals).filter(mealItem->mealItem.get_id().equals(item2)).findFirst().orElse(null);
                        if (mpfd == null)
                            return;

                        // Each pasted row gets its own Meal copy with a fresh id on the shown day,
                        // so the source rows stay untouched.
                        Meal meal = new Meal(this, mpfd.getMeal());
                        meal.set_id(Meal.model().nextEntityID());

                        mMealPlan.addMealForDay(meal, mDayIndex, mDayNames.get(mDayIndex).toString(), mUser.get_id());
                    });
                    mCopyIDs.clear();
                    updateActivityView();
                    break;
                case R.id.btn_delete:
                    delete();
                    break;
            }
            // Returning false reports the click as not consumed here.
            return false;
        });
    }


    public void delete(){
        if(mSelectedIDs.size() > 0){
            Map<Integer, MealPlanForDay> arrayIndexies = new HashMap<>();
            ArrayList<MealPlanForDay> meals = mMealPlan.getMealPlanForDay(false);

            String msg = String.format(getString(R.string.txt_delete_items), mSelectedIDs.size());

            // Collects the plan entries whose ids are selected, across all days.
            ArrayList<MealPlanForDay> list = (ArrayList) Stream.of(meals).filter(item -> mSelectedIDs.contains(item.get_id())).collect(Collectors.toList());

            int count = list.size();
            for (int i = 0; i < count; i++)
                arrayIndexies.put(meals.indexOf(list.get(i)), list.get(i));

            count = list.size();
            // Entries leave the list before the redraw so their rows vanish; their own delete()
            // runs only afterwards.
            for (int i = 0; i < count; i++)
                meals.remove(list.get(i));

            mSelectedIDs.clear();
            updateActivityView();

            count = list.size();
            for (int i = 0; i < count; i++)
                list.get(i).delete();

            getDeleteMenuItem().setVisible(false);
        }
    }

    @Override
    protected void updateActivityView() {
        mPlanName.getEditText().setText(mMealPlan.getPlanName());
        mDayName.getEditText().setText(mDayNames.get(mDayIndex).toString());

        // Energy unit 1 selects joules and any other value selects calories, both for this label
        // and for each row's figure.
        int unit = getCurrentUser().getUserSettings().getEnergyUnit();
        if (unit != 1) {
            mEngineName.setText(getText(R.string.txt_calories));
        } else {
            mEngineName.setText(getText(R.string.txt_joules));
        }

        // Totals must be computed for the shown day before the four getters read them.
        mMealPlan.calcTotalsForDay(mDayIndex);

        mCalories.setText(mMealPlan.getTotalCalories(unit));
        mCarbs.setText(mMealPlan.getTotalCarbs());
        mFat.setText(mMealPlan.getTotalFats());
        mProtein.setText(mMealPlan.getTotalProtein());


        final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // All rows are rebuilt from scratch on each call.
        mItemsLayout.removeAllViews();

        // sorted() relies on the entries' natural order, and only entries of the shown day get a
        // row.
        Stream.of(mMealPlan.getMealPlanForDay(false)).sorted().forEach(item -> {
            if(item.getDayIndex() == mDayIndex){
                TextView txt;
                Meal meal = item.getMeal();

                View db = inflater.inflate(R.layout.custom_plan_edit_item, mItemsLayout, false);

                txt = db.findViewById(R.id.plan_name);
                txt.setText(meal.getMealName());

                txt = db.findViewById(R.id.protein);
                txt.setText(meal.getProtienFormat());

                txt = db.findViewById(R.id.carbs);
                txt.setText(meal.getCarbsFormat());

                txt = db.findViewById(R.id.fat);
                txt.setText(meal.getFatsFormat());

                txt = db.findViewById(R.id.calories);

                if (getCurrentUser().getUserSettings().getEnergyUnit() != 1) {
                    txt.setText(H.getIntDF().format(meal.getCalories()));
                } else {
                    // In joule mode the meal's calories pass through H.caloriesToJoul before
                    // formatting.
                    txt.setText(H.getIntDF().format(H.caloriesToJoul(meal.getCalories().floatValue())));
                }

                mSelectedIDs = mSelectedIDs == null ? new ArrayList<>() : mSelectedIDs;

                AppCompatCheckBox check = db.findViewById(R.id.meal_selector);
                // The tags tie the checkbox and the row to the entry id read back in onClick; the
                // tick is restored from mSelectedIDs, so a redraw keeps the selection.
                check.setTag(item.get_id());
                check.setOnClickListener(this);
                check.setChecked(mSelectedIDs.contains(item.get_id()));

                View meal_item = db.findViewById(R.id.meal_item);
                meal_item.setTag(item.get_id());
                meal_item.setOnClickListener(this);

                mItemsLayout.addView(db);
            }
        });
    }


    @Override
    public void onChanged(View view, String value, int index) {
        // Day name edits already sit in mDayNames at the old index, so the plan is updated before
        // the new day is drawn.
        mDayIndex = index;
        setEditableField();
        updateActivityView();
    }

    // A plan already referenced by day history is edited as a copy; the original is kept aside
    private void cloneMealPlan() {
        mHistorycalPlan = null;
        // A new plan is never cloned; a saved one is cloned only when some MealPlanFromDay record
        // for this user refers to its id.
        if (!mMealPlan.isNew()) {
            List<MealPlanFromDay> plansFromDay = MealPlanFromDay.findByMealPlanId(mMealPlan.getUserId(), mMealPlan.get_id());

            if (plansFromDay.size() > 0) {
                mHistorycalPlan = mMealPlan;
                mMealPlan = mMealPlan.copy();
            }
        }
    }

    private void setEditableField() {
        if (mMealPlan != null) {
            mMealPlan.setPlanName(mPlanName.getEditText().getText().toString());
            mMealPlan.setDayNames(mDayNames);
        }
    }

    private void savePlan() {
        mPlanName.setError(null);
        mDayName.setError(null);

        String message = null;
        View focusView = null;
        boolean cancel = false;

        // The name needs, somewhere in it, a word character followed by 2 to 31 word characters,
        // underscores, hyphens, commas or dots; find() searches, so "My plan" passes on "plan"
        // while "Ab" fails.
        Pattern pattern = Pattern.compile("\\w[\\w_\\-\\,\\.]{2,31}", Pattern.CASE_INSENSITIVE);

        ArrayList<MealPlanForDay> meals = mMealPlan.getMealPlanForDay(false);

        if (TextUtils.isEmpty(mMealPlan.getPlanName())) {
            mPlanName.setError(getString(R.string.txt_recipe_name_empty));
            focusView = mPlanName;
            cancel = true;
        } else if (!pattern.matcher(mMealPlan.getPlanName()).find() || mMealPlan.getPlanName().equals("Nutritionist Plan")) {
            mPlanName.setError(getString(R.string.txt_meal_plan_name_invalid));
            focusView = mPlanName;
            cancel = true;
        } else if (meals.size() <= 0) {
            message = getString(R.string.txt_meal_list_empty);
            cancel = true;
        }

        if (cancel) {
            // A field error only takes focus; the dialog shows only when no field is at fault.
            if (focusView != null) {
                focusView.requestFocus();
            } else if (message != null) {
                new MessageDialog()
                        .setMessage(message)
                        .show(this, getSupportFragmentManager());
            }
        } else {
            // The edited plan, possibly the copy, is stored before the kept original is touched,
            // and then the screen closes.
            mMealPlan.save();

            if (mHistorycalPlan != null) {
                mHistorycalPlan.delete();
                mHistorycalPlan.save();
            }
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Going back stores nothing, so unsaved edits are dropped.
        super.onBackPressed();
        finish();
    }
}
