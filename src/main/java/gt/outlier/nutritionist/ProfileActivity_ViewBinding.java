/*
 * Binds a ProfileActivity's view fields to views found by id, and clears them again on unbind. The
 * one-argument constructor searches the window's decor view; the two-argument one searches the
 * given root. Each lookup goes through Utils.findRequiredViewAsType, so a missing id or a view of
 * the wrong class makes construction throw, with the quoted field description in the error
 * message. unbind may run only once: it nulls target, and a second call then fails its own check.
 */
package gt.outlier.nutritionist;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;

import de.hdodenhof.circleimageview.CircleImageView;
import gt.outlier.nutritionist.components.CustomNumberView;

public class ProfileActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled in unbind. A null value is how unbind detects that the
   * bindings were already cleared.
   */
  private ProfileActivity target;

  public ProfileActivity_ViewBinding(ProfileActivity target) {
    // The decor view must already hold the inflated layout, so this constructor only works after
    // the activity's content view is set.
    this(target, target.getWindow().getDecorView());
  }

  public ProfileActivity_ViewBinding(ProfileActivity target, View source) {
    this.target = target;

    // The quoted string names the field in the exception thrown when this id is missing or has
    // another type.
    target.mUserName = Utils.findRequiredViewAsType(source, R.id.edit_user_name, "field 'mUserName'", TextInputLayout.class);
    target.mNumberMeals = Utils.findRequiredViewAsType(source, R.id.number_meals, "field 'mNumberMeals'", CustomNumberView.class);
    // The two CustomNumberView height inputs and the height TextView on the next lines each come
    // from their own id, so all three must exist in the layout.
    target.mHeightValue1 = Utils.findRequiredViewAsType(source, R.id.txt_value_1, "field 'mHeightValue1'", CustomNumberView.class);
    target.mHeightValue2 = Utils.findRequiredViewAsType(source, R.id.txt_value_2, "field 'mHeightValue2'", CustomNumberView.class);
    target.mHeightValue = Utils.findRequiredViewAsType(source, R.id.txt_height_value, "field 'mHeightValue'", TextView.class);
    target.mBtnMale = Utils.findRequiredViewAsType(source, R.id.btn_male, "field 'mBtnMale'", LinearLayout.class);
    target.mBtnFemale = Utils.findRequiredViewAsType(source, R.id.btn_female, "field 'mBtnFemale'", LinearLayout.class);
    // The radio groups are bound as whole groups; the individual buttons inside them get no fields
    // here.
    target.mDefaultUnit = Utils.findRequiredViewAsType(source, R.id.default_unit, "field 'mDefaultUnit'", RadioGroup.class);
    target.mDefaultEnergy = Utils.findRequiredViewAsType(source, R.id.default_energy, "field 'mDefaultEnergy'", RadioGroup.class);
    target.mCurrentWeight = Utils.findRequiredViewAsType(source, R.id.edit_current_weight, "field 'mCurrentWeight'", EditText.class);
    target.mDesiredWeight = Utils.findRequiredViewAsType(source, R.id.edit_desired_weight, "field 'mDesiredWeight'", EditText.class);
    target.mBodyFat = Utils.findRequiredViewAsType(source, R.id.edit_body_fat, "field 'mBodyFat'", EditText.class);
    target.mBodyGoal = Utils.findRequiredViewAsType(source, R.id.body_goal, "field 'mBodyGoal'", RadioGroup.class);
    target.mActivityLevel = Utils.findRequiredViewAsType(source, R.id.activity_level, "field 'mActivityLevel'", RadioGroup.class);
    target.mCurrentUnit = Utils.findRequiredViewAsType(source, R.id.txt_current_unit, "field 'mCurrentUnit'", TextView.class);
    target.mDesiredUnit = Utils.findRequiredViewAsType(source, R.id.txt_desired_unit, "field 'mDesiredUnit'", TextView.class);
    target.mUserPhoto = Utils.findRequiredViewAsType(source, R.id.user_photo, "field 'mUserPhoto'", CircleImageView.class);
    target.mContentScroller = Utils.findRequiredViewAsType(source, R.id.content_scroller, "field 'mContentScroller'", NestedScrollView.class);
    target.mInputCurrentWeight = Utils.findRequiredViewAsType(source, R.id.input_current_weight, "field 'mInputCurrentWeight'", TextInputLayout.class);
    target.mInputDesiredWeight = Utils.findRequiredViewAsType(source, R.id.input_desired_weight, "field 'mInputDesiredWeight'", TextInputLayout.class);
    target.mInputBodyFat = Utils.findRequiredViewAsType(source, R.id.input_body_fat, "field 'mInputBodyFat'", TextInputLayout.class);
  }

  @Override
  public void unbind() {
    // The target is copied to a local first, so the fields can still be reached after this.target
    // is cleared.
    ProfileActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing before nulling the fields means any later unbind call hits the exception above,
    // even if this one is interrupted partway.
    this.target = null;

    // Nulling each field drops the activity's references to its views. After unbind, any code that
    // touches these fields sees null.
    target.mUserName = null;
    target.mNumberMeals = null;
    target.mHeightValue1 = null;
    target.mHeightValue2 = null;
    target.mHeightValue = null;
    target.mBtnMale = null;
    target.mBtnFemale = null;
    target.mDefaultUnit = null;
    target.mDefaultEnergy = null;
    target.mCurrentWeight = null;
    target.mDesiredWeight = null;
    target.mBodyFat = null;
    target.mBodyGoal = null;
    target.mActivityLevel = null;
    target.mCurrentUnit = null;
    target.mDesiredUnit = null;
    target.mUserPhoto = null;
    target.mContentScroller = null;
    target.mInputCurrentWeight = null;
    target.mInputDesiredWeight = null;
    target.mInputBodyFat = null;
  }
}
