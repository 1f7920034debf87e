/*
 * Fills the activity's @BindView fields. The constructor looks up each view by id under a root
 * view, checks that it exists and has the stated type, and stores it in the target's field; unbind
 * sets them back to null. The one-argument constructor uses the window's decor view as the root,
 * so setContentView must run first, as onCreate does before ButterKnife.bind. A second unbind call
 * throws IllegalStateException, because the first call clears target.
 */
package gt.outlier.nutritionist;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import gt.outlier.nutritionist.components.CustomNumberView;
import gt.outlier.nutritionist.custom.LabeledSwitch;

public class RestaurantSettingsActivity_ViewBinding implements Unbinder {
  private RestaurantSettingsActivity target;

  /**
   * Searches the whole window, including the layout set by setContentView.
   */
  public RestaurantSettingsActivity_ViewBinding(RestaurantSettingsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public RestaurantSettingsActivity_ViewBinding(RestaurantSettingsActivity target, View source) {
    this.target = target;

    // Utils.findRequiredViewAsType throws if the id is missing or the view has another type; the
    // quoted field name appears in that error's message.
    target.mDistance = Utils.findRequiredViewAsType(source, R.id.distance, "field 'mDistance'", CustomNumberView.class);
    target.mDistanceText = Utils.findRequiredViewAsType(source, R.id.txt_distance_value, "field 'mDistanceText'", TextView.class);
    target.mProteinMin = Utils.findRequiredViewAsType(source, R.id.protein_min, "field 'mProteinMin'", CustomNumberView.class);
    target.mProteinMax = Utils.findRequiredViewAsType(source, R.id.protein_max, "field 'mProteinMax'", CustomNumberView.class);
    target.mProteinText = Utils.findRequiredViewAsType(source, R.id.txt_protein_value, "field 'mProteinText'", TextView.class);
    target.mCarbsMin = Utils.findRequiredViewAsType(source, R.id.carbs_min, "field 'mCarbsMin'", CustomNumberView.class);
    target.mCarbsMax = Utils.findRequiredViewAsType(source, R.id.carbs_max, "field 'mCarbsMax'", CustomNumberView.class);
    target.mCarbsText = Utils.findRequiredViewAsType(source, R.id.txt_carbs_value, "field 'mCarbsText'", TextView.class);
    target.mFatMin = Utils.findRequiredViewAsType(source, R.id.fat_min, "field 'mFatMin'", CustomNumberView.class);
    target.mFatMax = Utils.findRequiredViewAsType(source, R.id.fat_max, "field 'mFatMax'", CustomNumberView.class);
    target.mFatText = Utils.findRequiredViewAsType(source, R.id.txt_fat_value, "field 'mFatText'", TextView.class);
    target.mSearchSelector = Utils.findRequiredViewAsType(source, R.id.search_selector, "field 'mSearchSelector'", LabeledSwitch.class);
    target.mTxtGrams = Utils.findRequiredViewAsType(source, R.id.txt_grams, "field 'mTxtGrams'", TextView.class);
    target.mTxtProc = Utils.findRequiredViewAsType(source, R.id.txt_proc, "field 'mTxtProc'", TextView.class);
    target.mUseGps = Utils.findRequiredViewAsType(source, R.id.use_gps, "field 'mUseGps'", AppCompatCheckBox.class);
    target.mUseNutrition = Utils.findRequiredViewAsType(source, R.id.use_nutrition, "field 'mUseNutrition'", AppCompatCheckBox.class);
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.titleTv, "field 'mTitleTv'", TextView.class);
    target.mBackIV = Utils.findRequiredViewAsType(source, R.id.backIv, "field 'mBackIV'", ImageView.class);
  }

  /**
   * Clears target first, so a repeated call fails at once, then drops each view reference. The
   * activity must not use these fields afterwards.
   */
  @Override
  public void unbind() {
    RestaurantSettingsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDistance = null;
    target.mDistanceText = null;
    target.mProteinMin = null;
    target.mProteinMax = null;
    target.mProteinText = null;
    target.mCarbsMin = null;
    target.mCarbsMax = null;
    target.mCarbsText = null;
    target.mFatMin = null;
    target.mFatMax = null;
    target.mFatText = null;
    target.mSearchSelector = null;
    target.mTxtGrams = null;
    target.mTxtProc = null;
    target.mUseGps = null;
    target.mUseNutrition = null;
    target.mTitleTv = null;
    target.mBackIV = null;
  }
}
