/*
 * Collects an imported meal plan's name, meals per day and daily calorie, fat, protein,
 * carbohydrate and fiber targets in a form. setOptions supplies the MealPlan and day-activity
 * value before the view is created. onCreateView then loads the CustomPlan stored for that plan
 * and activity, or builds a new one tied to the plan, activity and current user. onResume fills
 * the form from both objects. verify copies the form back into them and checks it, returning the
 * CustomPlan only when every check passes.
 */
package gt.outlier.nutritionist;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.textfield.TextInputLayout;

import gt.outlier.nutritionist.entity.CustomPlan;
import gt.outlier.nutritionist.entity.MealPlan;

import java.util.regex.Pattern;

public class ImportPlanFragment extends BaseFragment {

  /**
   * Spinner position p stands for p + 1 meals per day, both when the count is read and when it is
   * selected.
   */
  @BindView(R.id.edit_number_meals) Spinner mNumPicker;
  @BindView(R.id.edit_plan_name) TextInputLayout mEditPlanName;
  @BindView(R.id.edit_calories) TextInputLayout mEditCalories;
  @BindView(R.id.edit_fat) TextInputLayout mEditFat;
  @BindView(R.id.edit_carbohydrate) TextInputLayout mEditCarbs;
  @BindView(R.id.edit_protein) TextInputLayout mEditProtein;
  @BindView(R.id.edit_fiber) TextInputLayout mEditFiber;

  /**
   * Holds the plan name, which is kept here rather than in mCustomPlan. It must be non-null before
   * onCreateView, which reads its id.
   */
  private MealPlan mMealPlan;
  /**
   * Assigned in onCreateView. updateActivityView and verify read it without a null check.
   */
  private CustomPlan mCustomPlan;
  private int mDayActivity;
  private String[] mNumMeals;

  /**
   * Must be called before the view is created, since onCreateView dereferences the meal plan.
   */
  public void setOptions(MealPlan mealPlan, int dayActivity) {
    mMealPlan = mealPlan;
    mDayActivity = dayActivity;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View inflatedView = inflater.inflate(R.layout.import_plan_fragment, container, false);
    ButterKnife.bind(this, inflatedView);
    // The entries of number_of_meals fill the spinner in order, so entry i is taken to mean i + 1
    // meals.
    mNumMeals = getResources().getStringArray(R.array.number_of_meals);
    ArrayAdapter<String> adapt = new ArrayAdapter<String>(getActivity(),
        android.R.layout.simple_spinner_item, android.R.id.text1, mNumMeals);
    adapt.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    mNumPicker.setAdapter(adapt);
    mNumPicker.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Covers a selection event that arrives before mCustomPlan is assigned further down.
        if (mCustomPlan != null) {
          // Position 0 stores 1 meal and position 2 stores 3 meals.
          mCustomPlan.setNumberOfMeals(position + 1);
        }
      }

      @Override public void onNothingSelected(AdapterView<?> parent) {

      }
    });
    // If values were saved earlier for this plan and activity, they are shown again. Otherwise a
    // fresh plan is linked to the meal plan, the activity and the user.
    mCustomPlan = CustomPlan.findByMealPlanId(mMealPlan.get_id(), mDayActivity);
    if (mCustomPlan == null) {
      mCustomPlan = new CustomPlan(getActivity());
      mCustomPlan.setDayActivity(mDayActivity);
      mCustomPlan.setMealPlanId(mMealPlan.get_id());
      mCustomPlan.setUserId(getUser().get_id());
    }
    mEditPlanName.getEditText().addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

      }

      @Override
      public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

      }

      @Override
      public void afterTextChanged(Editable editable) {
        // Writes the name straight to mMealPlan on every edit, including the setText done in
        // updateActivityView.
        mMealPlan.setPlanName(mEditPlanName.getEditText().getText().toString());
      }
    });

    return inflatedView;
  }

  @Override
  public void onResume() {
    super.onResume();
    // Refilling on every resume re-reads the user's energy unit, so the hint and calorie text
    // follow the current setting.
    updateActivityView();
  }

  @Override
  public void updateActivityView() {
    int units = getUser().getUserSettings().getEnergyUnit();
    // Energy unit 1 gets the joules hint; every other value gets the calories hint.
    if (units != 1) {
      mEditCalories.setHint(getText(R.string.txt_calories));
    } else {
      mEditCalories.setHint(getText(R.string.txt_joules));
    }
    // A null meal count selects the first entry. Otherwise count n selects position n - 1, so 4
    // meals selects position 3.
    mNumPicker.setSelection(mCustomPlan.getNumberOfMeals() == null ? 0 :
        mCustomPlan.getNumberOfMeals() - 1);
    mEditPlanName.getEditText().setText(mMealPlan.getPlanName());
    // A formatted value of "0" is shown as an empty field so the hint shows instead of a zero.
    // Calories are formatted in the current unit to match the hint.
    if (mCustomPlan.getCaloriesFormat(units).equals("0")) {
      mEditCalories.getEditText().setText("");
    } else {
      mEditCalories.getEditText().setText(mCustomPlan.getCaloriesFormat(units));
    }
    if (mCustomPlan.getFatsFormat().equals("0")) {
      mEditFat.getEditText().setText("");
    } else {
      mEditFat.getEditText().setText(mCustomPlan.getFatsFormat());
    }
    if (mCustomPlan.getCarbsFormat().equals("0")) {
      mEditCarbs.getEditText().setText("");
    } else {
      mEditCarbs.getEditText().setText(mCustomPlan.getCarbsFormat());
    }
    if (mCustomPlan.getFiberFormat().equals("0")) {
      mEditFiber.getEditText().setText("");
    } else {
      mEditFiber.getEditText().setText(mCustomPlan.getFiberFormat());
    }
    if (mCustomPlan.getProtienFormat().equals("0")) {
      mEditProtein.getEditText().setText("");
    } else {
      mEditProtein.getEditText().setText(mCustomPlan.getProtienFormat());
    }
  }

  /**
   * Copies every form field into mCustomPlan and mMealPlan, passing the current energy unit along
   * with the calorie text. It does nothing before onCreateView has set mCustomPlan.
   */
  public void setEditabledField() {
    if (mCustomPlan != null) {
      int units = getUser().getUserSettings().getEnergyUnit();
      mCustomPlan.setNumberOfMeals(mNumPicker.getSelectedItemPosition() + 1);
      mMealPlan.setPlanName(mEditPlanName.getEditText().getText().toString());
      mCustomPlan.setCaloriesUnit(mEditCalories.getEditText().getText().toString(), units);
      mCustomPlan.setFatsUnit(mEditFat.getEditText().getText().toString());
      mCustomPlan.setCarbsUnit(mEditCarbs.getEditText().getText().toString());
      mCustomPlan.setFibersUnit(mEditFiber.getEditText().getText().toString());
      mCustomPlan.setProteinUnit(mEditProtein.getEditText().getText().toString());
    }
  }

  public CustomPlan verify() {
    getUser().getUserSettings().getEnergyUnit().intValue();
    boolean cancel = false;
    View focusView = null;
    // find() accepts any name containing a word character followed by 2 to 31 word characters,
    // hyphens, commas or periods. "Keto" passes, but "A b" fails because no such run reaches three
    // characters.
    final String accepted = "\\w[\\w_\\-\\,\\.]{2,31}";
    Pattern pattern = Pattern.compile(accepted, Pattern.CASE_INSENSITIVE);
    // Clearing earlier errors first leaves at most the message from this check.
    mEditPlanName.setError(null);
    mEditCalories.setError(null);
    mEditFat.setError(null);
    mEditProtein.setError(null);
    mEditCarbs.setError(null);
    mEditFiber.setError(null);
    // The checks below read the model objects, so the form must be copied into them first.
    setEditabledField();

    // The else-if chain flags only the first failing field, in the order name, calories, fat,
    // protein, carbs, fiber. A value of zero or less fails.
    if (mMealPlan.getPlanName() == null || mMealPlan.getPlanName().equals("")) {
      // Check for a valid name.
      mEditPlanName.setError(getString(R.string.txt_meal_name_empty));
      focusView = mEditPlanName;
      cancel = true;
    } else if (!pattern.matcher(mMealPlan.getPlanName()).find()) {
      // Check for a valid name.
      mEditPlanName.setError(getString(R.string.txt_meal_plan_name_invalid));
      focusView = mEditPlanName;
      cancel = true;
    } else if (mCustomPlan.calories() <= 0) {
      // Check for a valid calories.
      mEditCalories.setError(getString(R.string.txt_enter_calorie));
      focusView = mEditCalories;
      cancel = true;
    } else if (mCustomPlan.fat() <= 0) {
      // Check for a valid fat.
      mEditFat.setError(getString(R.string.txt_enter_fat));
      focusView = mEditFat;
      cancel = true;
    } else if (mCustomPlan.protein() <= 0) {
      // Check for a valid protein.
      mEditProtein.setError(getString(R.string.txt_enter_protein));
      focusView = mEditProtein;
      cancel = true;
    } else if (mCustomPlan.carbs() <= 0) {
      // Check for a valid carb.
      mEditCarbs.setError(getString(R.string.txt_enter_carb));
      focusView = mEditCarbs;
      cancel = true;
    } else if (mCustomPlan.fiber() <= 0) {
      mEditFiber.setError(getString(R.string.txt_enter_fiber));
      focusView = mEditFiber;
      cancel = true;
    }

    if (cancel) {
      // There was an error; don't attempt create and focus the first
      // form field with an error.
      if (focusView != null) {
        focusView.requestFocus();
      }
      // Null signals a failed check. A non-null result is the same mCustomPlan instance, filled
      // from the form.
      return null;
    } else {
      return mCustomPlan;
    }
  }
}
