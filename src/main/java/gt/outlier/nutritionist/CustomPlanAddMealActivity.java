/*
 * Lets the user enter a meal's name, energy and macronutrient amounts, keeps them in a Meal, and
 * returns that meal to the calling activity as JSON. onCreate gives the meal a fresh id and then
 * applies any JSON passed in under "bundle_json". When the fat, carbs or protein field loses focus
 * or gets a Go, Done or Next action, the text of every field is copied into the meal, calories are
 * recalculated, and the fields are refilled from the meal. Saving validates the meal and then
 * either marks the problem or finishes with RESULT_OK and the meal's JSON.
 */
package gt.outlier.nutritionist;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.textfield.TextInputLayout;

import gt.outlier.nutritionist.entity.Meal;
import gt.outlier.nutritionist.entity.User;
import gt.outlier.nutritionist.services.H;
import gt.outlier.nutritionist.services.MessageDialog;

import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomPlanAddMealActivity extends ActionActivity implements View.OnFocusChangeListener, TextView.OnEditorActionListener{

	/**
	 * Energy unit from the user's settings, passed to the meal's calorie getter and setter so the
	 * calories field is shown and read in that unit.
	 */
	private int mUnit;
	private User mUser;
	private Meal mMeal;

	@BindView(R.id.edit_plan_name)
	TextInputLayout mEditPlanName;

	@BindView(R.id.edit_calories)
	TextInputLayout mEditCalories;

	@BindView(R.id.edit_fat)
	TextInputLayout mEditFat;

	@BindView(R.id.edit_carbohydrate)
	TextInputLayout mEditCarbs;

	@BindView(R.id.edit_protein)
	TextInputLayout mEditProtein;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custom_plan_add_meal_activity);
		ButterKnife.bind(this);
		initToolbar(4, getString(R.string.head_add_meal));

		mUser = getCurrentUser();
		mUnit = mUser.getUserSettings().getEnergyUnit();
		mMeal = new Meal(this);

		// The new id is set before the passed JSON is applied.
		mMeal.set_id(Meal.model().nextEntityID());
		String packMeal = H.getString(getIntent(), "bundle_json");
		try {
			if (!packMeal.isEmpty())
				mMeal.setJSON(new JSONObject(packMeal));
		} catch (JSONException e) {
			// Malformed JSON is only logged, and the activity goes on with the meal as it stands.
			e.printStackTrace();
		}

		// energy unit 1 means joules
		if (mUnit != 1)
			mEditCalories.getEditText().setHint(getText(R.string.txt_meal_calories));
		else
			mEditCalories.getEditText().setHint(getText(R.string.txt_meal_joules));


		// Only the three macronutrient fields get listeners; edits to the name or calories are
		// read in when one of these fires or on save.
		mEditFat.getEditText().setOnFocusChangeListener(this);
		mEditFat.getEditText().setOnEditorActionListener(this);

		mEditCarbs.getEditText().setOnFocusChangeListener(this);
		mEditCarbs.getEditText().setOnEditorActionListener(this);

		mEditProtein.getEditText().setOnFocusChangeListener(this);
		mEditProtein.getEditText().setOnEditorActionListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each resume refills every field from the meal, replacing any text not yet copied into
		// it.
		updateView();
	}

	private void updateView() {
		if (mMeal == null) return;

		mEditPlanName.getEditText().setText(mMeal.getMealName());
		mEditCalories.getEditText().setText(mMeal.getCaloriesFormat(mUnit));
		mEditFat.getEditText().setText(mMeal.getFatsFormat());
		mEditCarbs.getEditText().setText(mMeal.getCarbsFormat());
		mEditProtein.getEditText().setText(mMeal.getProtienFormat());
	}

	private void setEditabledField() {
		if (mMeal == null) return;

		// Copies all five fields into the meal; the calories text is interpreted in mUnit.
		mMeal.setMealName(mEditPlanName.getEditText().getText().toString());
		mMeal.setCaloriesUnit(mEditCalories.getEditText().getText().toString(), mUnit);
		mMeal.setFatsUnit(mEditFat.getEditText().getText().toString());
		mMeal.setCarbsUnit(mEditCarbs.getEditText().getText().toString());
		mMeal.setProteinUnit(mEditProtein.getEditText().getText().toString());
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT) {
			setEditabledField();
			mMeal.calculateCalories();
			updateView();
		}
		// Returning false lets the keyboard's default handling of the action run as well.
		return false;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (!hasFocus) {
			setEditabledField();
			mMeal.calculateCalories();
			updateView();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.btn_save) {
			// The fields are copied into the meal first, because saveMeal validates the meal and
			// not the widgets.
			setEditabledField();
			saveMeal();
		}
		return super.onOptionsItemSelected(item);
	}

	/* Validates the input and returns the meal as JSON to the caller. */
	private void saveMeal() {
		View focus = null;
		MessageDialog msgDialog = null;
		Float calories;
		boolean error = true;
		// find() accepts a match anywhere in the name: a word character followed by 2 to 31 word
		// characters, hyphens, commas or dots. For example "My meal" passes on "meal", while "Ab"
		// fails because only one character follows the first.
		Pattern pattern = Pattern.compile("\\w[\\w_\\-\\,\\.]{2,31}", Pattern.CASE_INSENSITIVE);

		mEditPlanName.setError(null);
		mEditCalories.setError(null);
		mEditFat.setError(null);
		mEditProtein.setError(null);

		// Checks run in order and stop at the first failure: name present, name pattern, positive
		// calories, then calorie consistency.
		if (mMeal.getMealName() != null && !mMeal.getMealName().equals("")) {
			if (!pattern.matcher(mMeal.getMealName()).find()) {
				mEditPlanName.setError(getString(R.string.txt_meal_plan_name_invalid));
				focus = mEditPlanName;
			}else if (mMeal.getCalories() == null || mMeal.getCalories() <= 0) {
				mEditCalories.setError(getString(R.string.txt_macro_nutrient_empty));
				focus = mEditCalories;
			} else {
				error = false;
				// The meal passes the field checks, but if its stated calories do not agree with
				// its macronutrients, a dialog shows the recalculated value (converted to joules
				// for unit 1) and saving is blocked.
				if (!mMeal.isCaloriesCorrect()) {
					calories = mMeal.calculateCalories();
					msgDialog = new MessageDialog();
					if (mUnit != 1)
						msgDialog.setMessage(String.format(getString(R.string.txt_calories_great_p), calories));
					else
						msgDialog.setMessage(String.format(getString(R.string.txt_joules_great_p), H.caloriesToJoul(calories)));

					error = true;
				}
			}
		} else {
			mEditPlanName.setError(getString(R.string.txt_meal_name_empty));
			focus = mEditPlanName;
		}

		if(error) {
			// A field error takes precedence: focus moves there and no dialog is shown.
			if (focus != null)
				focus.requestFocus();
			else if (msgDialog != null)
				msgDialog.show(this, getSupportFragmentManager());
		}else {
			Intent result = new Intent();
			// The result uses the same extra key as the input, so the caller can hand a meal in
			// and read it back the same way.
			result.putExtra("bundle_json", mMeal.getJSON().toString());
			this.setResult(RESULT_OK, result);
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

}
