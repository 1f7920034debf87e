/*
 * Connects the views of the food nutrient editing screen to the fields of a
 * FoodEditNutrientsActivity by resource id, and clears them again on unbind. The one-argument
 * constructor passes the window's decor view as the search root to the two-argument constructor,
 * which does all the lookups. ButterKnife's required lookups throw if an id is missing from the
 * layout or the view has the wrong type. unbind nulls every bound field and works only once,
 * because it also drops the stored target.
 */
package gt.outlier.nutritionist;

import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;

public class FoodEditNutrientsActivity_ViewBinding implements Unbinder {
  private FoodEditNutrientsActivity target;

  /**
   * The decor view only holds these views after the activity has set its content view, so this
   * constructor has to run after that point.
   */
  public FoodEditNutrientsActivity_ViewBinding(FoodEditNutrientsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * The target is kept only so that unbind can reach the same instance later and null its fields.
   */
  public FoodEditNutrientsActivity_ViewBinding(FoodEditNutrientsActivity target, View source) {
    this.target = target;

    target.mName = Utils.findRequiredViewAsType(source, R.id.edit_name, "field 'mName'", TextInputLayout.class);
    target.mValue = Utils.findRequiredViewAsType(source, R.id.edit_value_grams, "field 'mValue'", TextInputLayout.class);
    target.mUPC = Utils.findRequiredViewAsType(source, R.id.edit_upc, "field 'mUPC'", TextInputLayout.class);
    target.mCalories = Utils.findRequiredViewAsType(source, R.id.edit_calories, "field 'mCalories'", TextInputLayout.class);
    target.mFat = Utils.findRequiredViewAsType(source, R.id.edit_fat, "field 'mFat'", TextInputLayout.class);
    target.mSatured = Utils.findRequiredViewAsType(source, R.id.edit_satured, "field 'mSatured'", TextInputLayout.class);
    target.mSodium = Utils.findRequiredViewAsType(source, R.id.edit_sodium, "field 'mSodium'", TextInputLayout.class);
    target.mCarbs = Utils.findRequiredViewAsType(source, R.id.edit_carbohydrate, "field 'mCarbs'", TextInputLayout.class);
    target.mFiber = Utils.findRequiredViewAsType(source, R.id.edit_fiber, "field 'mFiber'", TextInputLayout.class);
    target.mSugar = Utils.findRequiredViewAsType(source, R.id.edit_sugar, "field 'mSugar'", TextInputLayout.class);
    target.mProtein = Utils.findRequiredViewAsType(source, R.id.edit_protein, "field 'mProtein'", TextInputLayout.class);
    target.mContentScroller = Utils.findRequiredViewAsType(source, R.id.content_scroller, "field 'mContentScroller'", ScrollView.class);
    // The food item block is bound as a plain View with no type check, because only View methods
    // are needed on it.
    target.mFoodItemBlock = Utils.findRequiredView(source, R.id.food_item_block, "field 'mFoodItemBlock'");
    target.mFoodName = Utils.findRequiredViewAsType(source, R.id.edit_food_name, "field 'mFoodName'", TextInputLayout.class);
    target.mCategory = Utils.findRequiredViewAsType(source, R.id.edit_category, "field 'mCategory'", Spinner.class);
    target.mUnit = Utils.findRequiredViewAsType(source, R.id.edit_unit, "field 'mUnit'", Spinner.class);
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.titleTv, "field 'mTitleTv'", TextView.class);
    target.mBackIv = Utils.findRequiredViewAsType(source, R.id.backIv, "field 'mBackIv'", ImageView.class);
  }

  /**
   * The view fields are released here so the activity no longer holds on to its views after
   * unbinding.
   */
  @Override
  public void unbind() {
    FoodEditNutrientsActivity target = this.target;
    // this.target is nulled on the next step, so calling unbind a second time always ends here
    // with an exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mName = null;
    target.mValue = null;
    target.mUPC = null;
    target.mCalories = null;
    target.mFat = null;
    target.mSatured = null;
    target.mSodium = null;
    target.mCarbs = null;
    target.mFiber = null;
    target.mSugar = null;
    target.mProtein = null;
    target.mContentScroller = null;
    target.mFoodItemBlock = null;
    target.mFoodName = null;
    target.mCategory = null;
    target.mUnit = null;
    target.mTitleTv = null;
    target.mBackIv = null;
  }
}
