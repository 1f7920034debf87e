/*
 * Edits one user profile on a single screen and saves it, either as a new account registration, a
 * new profile under the account owner, or an update of an existing profile. onCreate loads a User
 * by the intent's id, or builds a new one, and copies the fields that save checks compare into
 * mOldUser. updateView writes mUser into the widgets. The radio, spinner, click and focus
 * handlers, and setEditabledField, write user input back into mUser. Saving runs saveUser
 * (validation and confirmations), then checkBodyFatRecalculation, then saveUserProfile, where
 * mAction picks the branch and a ProcessDialog carries the outcome to a final message.
 */
package gt.outlier.nutritionist;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.messaging.FirebaseMessaging;

import gt.outlier.nutritionist.api.API;
import gt.outlier.nutritionist.api.IGetRequest;
import de.hdodenhof.circleimageview.CircleImageView;
import gt.outlier.nutritionist.components.CustomNumberView;
import gt.outlier.nutritionist.entity.SocialAccount;
import gt.outlier.nutritionist.entity.User;
import gt.outlier.nutritionist.entity.UserActivity;
import gt.outlier.nutritionist.entity.UserRoleLinker;
import gt.outlier.nutritionist.entity.UserSettings;
import gt.outlier.nutritionist.services.CommonUtils;
import gt.outlier.nutritionist.services.ConfirmDialog;
import gt.outlier.nutritionist.services.H;
import gt.outlier.nutritionist.services.MessageDialog;
import gt.outlier.nutritionist.services.PhotoSelectorDialog;
import gt.outlier.nutritionist.services.ProcessDialog;
import gt.outlier.nutritionist.services.Session;

import java.io.File;
import java.util.Arrays;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives radio-group and number-spinner changes itself. onClick and photoResult are overrides of
 * handlers declared higher in the superclass chain.
 */
public class ProfileActivity extends PhotoActivity implements RadioGroup.OnCheckedChangeListener,
        CustomNumberView.OnScrollNumberListener {

    @BindView(R.id.content_scroller) NestedScrollView mContentScroller;
    @BindView(R.id.user_photo) CircleImageView mUserPhoto;
    @BindView(R.id.edit_user_name) TextInputLayout mUserName;
    @BindView(R.id.btn_male) LinearLayout mBtnMale;
    @BindView(R.id.btn_female) LinearLayout mBtnFemale;
    /**
     * The TextInputLayout fields only carry validation errors in saveUser, while the paired
     * EditTexts hold the typed text.
     */
    @BindView(R.id.input_current_weight) TextInputLayout mInputCurrentWeight;
    @BindView(R.id.edit_current_weight) EditText mCurrentWeight;
    @BindView(R.id.edit_body_fat) EditText mBodyFat;
    @BindView(R.id.input_body_fat) TextInputLayout mInputBodyFat;
    @BindView(R.id.default_unit) RadioGroup mDefaultUnit;
    @BindView(R.id.default_energy) RadioGroup mDefaultEnergy;
    @BindView(R.id.txt_height_value) TextView mHeightValue;
    /**
     * Height is split across two spinners, a whole part and a fractional part, and their value
     * lists are swapped by unit in updateView.
     */
    @BindView(R.id.txt_value_1) CustomNumberView mHeightValue1;
    @BindView(R.id.txt_value_2) CustomNumberView mHeightValue2;
    @BindView(R.id.number_meals) CustomNumberView mNumberMeals;
    @BindView(R.id.txt_desired_unit) TextView mDesiredUnit;
    @BindView(R.id.txt_current_unit) TextView mCurrentUnit;
    @BindView(R.id.body_goal) RadioGroup mBodyGoal;
    @BindView(R.id.activity_level) RadioGroup mActivityLevel;
    @BindView(R.id.edit_desired_weight) EditText mDesiredWeight;
    @BindView(R.id.input_desired_weight) TextInputLayout mInputDesiredWeight;

    /**
     * mUser is the object every handler edits. mOldUser is a snapshot of the original values and
     * exists only when an existing user was loaded, so it is null for new profiles. That null
     * skips the meal-count confirmation and the body-fat recalculation prompt.
     */
    private User mUser, mOldUser;
    /**
     * Filled only in action 11 from the intent's JSON, and saved with the account id after a
     * successful registration.
     */
    private SocialAccount mSocialAccount;
    /**
     * Becomes true once the desired-weight warning has been shown on focus loss, so saveUser does
     * not ask again. A body goal change resets it.
     */
    private boolean mIsDesiredWeightWarning;

    /**
     * Meal counts 1 to 12. The info dialog maps a value to an array index by subtracting one.
     */
    private String[] mNumberMealValues = {"1","2","3","4","5","6","7","8","9","10","11","12"};
    /**
     * Inches 0 to 11, used as the fractional part in standard units.
     */
    private String[] mInchValues = {"0","1","2","3","4","5","6","7","8","9","10","11",};
    /**
     * Feet and metres both run 0 to 9 as the whole part.
     */
    private String[] mFtValues = {"0","1","2","3","4","5","6","7","8","9",};
    private String[] mMtValues = {"0","1","2","3","4","5","6","7","8","9",};
    /**
     * Filled with "0" to "99" in onCreate. It serves as the centimetre part in metric units.
     */
    private String[] mCmValues = new String[100];
    /**
     * Only the permission callback sets this to true. Until then, tapping the photo does nothing.
     */
    private boolean mIsCameraAllowed;
    /**
     * Read from the intent with default 0. Value 11 is registration, 4 is a new profile, and
     * anything else edits an existing user.
     */
    private int mAction;

    /**
     * Set only when the messaging token task succeeds. Otherwise it keeps its previous value.
     */
    String strAppToken;

    /**
     * Runs on every focus gain or loss of the three numeric fields, so mUser always reflects the
     * latest text before any derived check reads it.
     */
    private View.OnFocusChangeListener mOnFocusAction = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Must run before the warning check, because isDesiredWeightWarning reads the weights
            // stored in mUser, not the text fields.
            setEditabledField();
            // The warning is only considered when the desired-weight field loses focus, not while
            // the user is still typing in it.
            if (v.getId() == R.id.edit_desired_weight && !hasFocus) {
                if (mUser.isDesiredWeightWarning()) {
                    new MessageDialog()
                            .setMessage(getString(R.string.txt_desired_weight_warning))
                            .show(ProfileActivity.this, getSupportFragmentManager());

                    mIsDesiredWeightWarning = true;
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile_activity);
        ButterKnife.bind(this);
        // The toolbar is the action bar, so the save and delete menu shows.
        initToolbar(0, "");

        // Must be filled before the first updateView in onResume hands the array to the centimetre
        // spinner.
        for (int i = 0; i < 100; i++) {
            mCmValues[i] = String.valueOf(i);
        }

        // Only the meal spinner gets its values here. The height spinners get theirs in
        // updateView, because their lists depend on the current unit.
        mHeightValue1.setScrollNumberListener(this);
        mHeightValue2.setScrollNumberListener(this);
        mNumberMeals.setScrollNumberListener(this);
        mNumberMeals.setValues(Arrays.asList(mNumberMealValues));

        // Inherited field, set to the marker "profile" for this screen.
        typeOnBack = "profile";

        // The token arrives asynchronously, so strAppToken may still be unset while the screen is
        // in use.
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(@NonNull Task<String> task) {
                        if (!task.isSuccessful()) {
                            return;
                        }

                        strAppToken = task.getResult();
                    }
                });

        // One listener serves all four radio groups. onCheckedChanged tells them apart by the
        // checked id and by the group id.
        mDefaultUnit.setOnCheckedChangeListener(this);
        mDefaultEnergy.setOnCheckedChangeListener(this);
        mBodyGoal.setOnCheckedChangeListener(this);
        mActivityLevel.setOnCheckedChangeListener(this);
        mCurrentWeight.setOnFocusChangeListener(mOnFocusAction);
        mDesiredWeight.setOnFocusChangeListener(mOnFocusAction);
        mBodyFat.setOnFocusChangeListener(mOnFocusAction);

        // A missing extra yields 0, which is neither 4 nor 11, so the screen falls into edit mode
        // for id 0.
        mAction = H.getInt(getIntent(), "bundle_request_action", 0);
        Integer mId = H.getInt(getIntent(), "bundle_item_id", 0);

        // When the model is unavailable, mUser stays null and the next branch builds a blank user.
        if (User.model() != null) {
            mUser = User.model().findById(mId);
        }

        // Action 4 always starts blank, even if an id was supplied, so a new profile never
        // overwrites an existing one.
        if (mUser == null || mAction == 4) {
            mUser = new User(getApplicationContext());
        } else {
            // Eleven fields are copied. The later save steps compare number of meals, body fat,
            // current and desired weight, height and sex against this copy, and howChanged
            // receives the whole copy.
            mOldUser = new User(getApplicationContext());
            mOldUser.setUserPhoto(mUser.getUserPhoto());
            mOldUser.setCurrentWeight(mUser.getCurrentWeight());
            mOldUser.setHeight(mUser.getHeight());
            mOldUser.setSex(mUser.getSex());
            mOldUser.setName(mUser.getName());
            mOldUser.setBirthDate(mUser.getBirthDate());
            mOldUser.setBodyGoal(mUser.getBodyGoal());
            mOldUser.setActivityLevel(mUser.getActivityLevel());
            mOldUser.setDesiredWeight(mUser.getDesiredWeight());
            mOldUser.setNoOfMeals(mUser.getNoOfMeals());
            mOldUser.setBodyFat(mUser.getBodyFat());
        }

        // Only registration prefills anything. Name, sex and photo come from the social account
        // JSON, and an empty string skips the prefill.
        switch (mAction) {
            case 11:
                String strJSON = H.getString(getIntent(), "bundle_json");

                if (!strJSON.isEmpty()) {
                    mSocialAccount = new SocialAccount(getApplicationContext());
                    // If parsing fails, the stack trace is printed and the getters below still
                    // read from the partly initialised account.
                    try {
                        mSocialAccount.setJSON(new JSONObject(strJSON));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mUser.setName(mSocialAccount.getUserName());
                    mUser.setSex(mSocialAccount.getGender());
                    mUser.setUserPhoto(mSocialAccount.getUserPhoto());
                }

                break;
            case 4:
                break;
            default:
                Session.getInt(ProfileActivity.this, "user_id");
                break;
        }

        // Camera access starts as denied and flips only through the allow callback, which may
        // arrive later.
        mIsCameraAllowed = false;
        requestPermission(Manifest.permission.CAMERA, getString(R.string.txt_permissions_camera), new BaseActivity.IPermissionListener() {
            @Override
            public void deny() {
                mIsCameraAllowed = false;
            }

            @Override
            public void allow() {
                mIsCameraAllowed = true;
            }
        });

        // Starts false so the first save still asks about the desired weight if the focus warning
        // never fired.
        mIsDesiredWeightWarning = false;
    }

    /**
     * Redraws from mUser on every resume, so values edited before a pause, such as a photo picked
     * in another screen, reappear.
     */
    @Override
    public void onResume() {
        super.onResume();
        updateView();

        String tempToken = Session.getString(getApplicationContext(), "user_token");

        // In registration mode, a non-blank stored user token closes this screen on resume.
        if (mAction == 11 && tempToken.trim().length() > 0) {
            finish();
        }
    }

    /**
     * updateView on the next resume overwrites the text fields from mUser, so typed text is pushed
     * into mUser here to survive the pause.
     */
    @Override
    public void onPause() {
        super.onPause();
        setEditabledField();
    }

    /**
     * Rewrites every widget from mUser. RadioGroup.check notifies the listener when the checked id
     * changes, so this re-enters onCheckedChanged, which writes the same value back. Since a
     * second check with an unchanged id does not notify, the unit redraw does not loop.
     */
    private void updateView() {
        if (mUser != null) {
            // The photo is set through a callback, so it may appear after the rest of the fields.
            mUser.getUserImage(new User.IUserPhoto() {
                @Override
                public void setPhoto(Bitmap bitmap) {
                    mUserPhoto.setImageBitmap(bitmap);
                }
            });

            mUserName.getEditText().setText(mUser.getName());
            mCurrentWeight.setText(mUser.currentWeightToString());
            mDesiredWeight.setText(mUser.desiredWeightToString());
            mBodyFat.setText(String.valueOf(mUser.getBodyFat()));

            Integer sexValue = mUser.getSex();

            // Sex 0 highlights the male button and 1 the female button. A null or any other value
            // leaves both backgrounds unchanged.
            if (sexValue != null) {
                switch (sexValue) {
                    case 0:
                        mBtnMale.setBackground(ContextCompat.getDrawable(getApplicationContext(),
                                R.drawable.rounded_corner_blue_transparent_background));
                        mBtnFemale.setBackground(ContextCompat.getDrawable(getApplicationContext(),
                                R.drawable.rounded_corner_white_background));
                        break;
                    case 1:
                        mBtnMale.setBackground(ContextCompat.getDrawable(getApplicationContext(),
                                R.drawable.rounded_corner_white_background));
                        mBtnFemale.setBackground(ContextCompat.getDrawable(getApplicationContext(),
                                R.drawable.rounded_corner_blue_transparent_background));
                        break;
                }
            }

            // Unit 0 selects the standard button and any other value the metric one.
            if (mUser.isUnit(0)) {
                mDefaultUnit.check(R.id.btn_standard);
            } else {
                mDefaultUnit.check(R.id.btn_metric);
            }

            if (mUser.isEnergy(0)) {
                mDefaultEnergy.check(R.id.btn_calories);
            } else {
                mDefaultEnergy.check(R.id.btn_joules);
            }

            mHeightValue.setText(mUser.heightToString());

            // In standard units, height 5 and 10 select "5" on the feet list and "10" on the inch
            // list. In metric units, 1 and 78 select "1" metre and "78" centimetres.
            if (mUser.isUnit(0)) {
                mHeightValue1.setValues(Arrays.asList(mFtValues))
                        .setValue(String.valueOf(mUser.getHeightWholPart()));
                mHeightValue2.setValues(Arrays.asList(mInchValues))
                        .setValue(String.valueOf(mUser.getHeightFractionalPart()));
            } else {
                mHeightValue1.setValues(Arrays.asList(mMtValues))
                        .setValue(String.valueOf(mUser.getHeightWholPart()));
                mHeightValue2.setValues(Arrays.asList(mCmValues))
                        .setValue(String.valueOf(mUser.getHeightFractionalPart()));
            }

            mNumberMeals.setValue(String.valueOf(mUser.getNoOfMeals()));

            // Weight labels show kg only for unit 1, and lbs otherwise.
            if (mUser.isUnit(1)) {
                mCurrentUnit.setText(R.string.txt_kg);
                mDesiredUnit.setText(R.string.txt_kg);
            } else {
                mCurrentUnit.setText(R.string.txt_lbs);
                mDesiredUnit.setText(R.string.txt_lbs);
            }

            // Goal codes 1 to 4 map to the four buttons. Null or other codes leave the group's
            // current check as it is.
            Integer userGoalValue = mUser.getBodyGoal();

            if (userGoalValue != null) {
                switch (userGoalValue) {
                    case 1/*MUSCLE_GAIN*/:
                        mBodyGoal.check(R.id.body_goal_muscle_gain);
                        break;
                    case 2/*FAT_LOSS*/:
                        mBodyGoal.check(R.id.body_goal_fat_loss);
                        break;
                    case 3/*MAINTENANCE*/:
                        mBodyGoal.check(R.id.body_goal_maintenance);
                        break;
                    case 4/*WEIGHT_LOSS*/:
                        mBodyGoal.check(R.id.body_goal_weight_loss);
                        break;
                }
            }

            // Activity codes 1 to 5 map to the five buttons, in the same way as the goals.
            Integer activityLevel = mUser.getActivityLevel();

            if (activityLevel != null) {
                switch (activityLevel) {
                    case 1/*SEDENTARY*/:
                        mActivityLevel.check(R.id.activity_level_sedentary);
                        break;
                    case 2/*LIGHT_ACT*/:
                        mActivityLevel.check(R.id.activity_level_light_act);
                        break;
                    case 3/*MODERATELY_ACT*/:
                        mActivityLevel.check(R.id.activity_level_monderately_act);
                        break;
                    case 4/*VERY_ACT*/:
                        mActivityLevel.check(R.id.activity_level_very_act);
                        break;
                    case 5/*EXTREMEMLY_ACT*/:
                        mActivityLevel.check(R.id.activity_level_extrem_act);
                        break;
                }
            }
        }
    }

    /**
     * Called by all three spinners, told apart by the view id. Only the view id is used, not the
     * step arguments.
     */
    @Override
    public void onChanged(View view, String step, int positionDiff) {
        switch (view.getId()) {
            case R.id.number_meals:
                mUser.setNoOfMeals(H.toInt(mNumberMeals.getValue().toString()));
                break;
            case R.id.txt_value_1:
            case R.id.txt_value_2:
                // Both height spinners are read on every change, so moving either one rebuilds the
                // full height. For example, feet "5" and inches "11" give setHeight(5, 11), and
                // the label is refreshed from the stored value.
                int wholePart = H.toInt(mHeightValue1.getValue().toString());
                int fractionalPart = H.toInt(mHeightValue2.getValue().toString());
                mUser.setHeight(wholePart, fractionalPart);
                mHeightValue.setText(mUser.heightToString());
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Both branches inflate the same menu. Only the delete item's visibility differs.
        if (mUser.isSuperUser() || mAction == 11 || mAction == 4) {
            // The account's own profile and a profile not saved yet cannot be deleted.
            getMenuInflater().inflate(R.menu.menu_save, menu);
            menu.findItem(R.id.btn_delete).setVisible(false);
        } else {
            getMenuInflater().inflate(R.menu.menu_save, menu);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.btn_save:
                saveUser();
                break;
            case R.id.btn_delete:
                // Deletion happens only after confirmation. The user is deleted, a sync runs, the
                // navigator is flagged for rebuild, and the screen closes.
                new ConfirmDialog()
                        .setMessage(getString(R.string.txt_delete_user))
                        .setOnOkListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                mUser.delete();
                                sync(false);
                                Session.setBoolean(ProfileActivity.this, "rebuild_navigator", true);
                                finish();
                            }
                        })
                        .show(this, getSupportFragmentManager());
                break;
        }
        // Handled items still fall through to the superclass, and its return value is passed on.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void photoResult(Bitmap bitmap) {
        mUserPhoto.setImageBitmap(bitmap);
        mUser.setUserImage(bitmap);
    }

    /**
     * Info buttons only fill strMessage and strTitle. A single dialog at the end shows them, so a
     * branch that sets no message shows nothing.
     */
    @Override
    public void onClick(View view) {
        String strTitle = null;
        String strMessage = null;
        switch (view.getId()) {
            case R.id.user_photo:
                // Without camera permission, the tap is ignored and no selector opens.
                if (mIsCameraAllowed) {
                    new PhotoSelectorDialog().show(getSupportFragmentManager(), "PhotoSelectorDialog");
                }
                break;
            // Sex is written to mUser immediately and the highlight is swapped by hand, without a
            // full redraw.
            case R.id.btn_male:
                mBtnMale.setBackground(ContextCompat.getDrawable(getApplicationContext(),
                        R.drawable.rounded_corner_blue_transparent_background));
                mBtnFemale.setBackground(ContextCompat.getDrawable(getApplicationContext(),
                        R.drawable.rounded_corner_white_background));
                mUser.setSex(0);
                break;
            case R.id.btn_female:
                mBtnFemale.setBackground(ContextCompat.getDrawable(getApplicationContext(),
                        R.drawable.rounded_corner_blue_transparent_background));
                mBtnMale.setBackground(ContextCompat.getDrawable(getApplicationContext(),
                        R.drawable.rounded_corner_white_background));
                mUser.setSex(1);
                break;
            case R.id.btn_info_activity_level:
                // The description follows the currently checked level. With nothing checked, the
                // id is -1, no case matches, and no dialog opens.
                switch (mActivityLevel.getCheckedRadioButtonId()) {
                    case R.id.activity_level_sedentary:{
                        strMessage = getString(R.string.txt_sedentary_descript);
                        strTitle = getString(R.string.menu_sedentary);
                    }
                        break;
                    case R.id.activity_level_light_act:{
                        strMessage = getString(R.string.txt_light_act_descript);
                        strTitle = getString(R.string.menu_light_act);
                    }
                        break;
                    case R.id.activity_level_monderately_act:{
                        strMessage = getString(R.string.txt_monderately_act_descript);
                        strTitle = getString(R.string.menu_monderately_act);
                    }
                        break;
                    case R.id.activity_level_very_act:{
                        strMessage = getString(R.string.txt_very_act_descript);
                        strTitle = getString(R.string.menu_very_act);
                    }
                        break;
                    case R.id.activity_level_extrem_act:{
                        strMessage = getString(R.string.txt_extrem_act_descript);
                        strTitle = getString(R.string.menu_extrem_act);
                    }
                        break;
                }

                break;
            case R.id.btn_info_body_goal:
                switch (mBodyGoal.getCheckedRadioButtonId()) {
                    case R.id.body_goal_muscle_gain:{
                        strMessage = getString(R.string.txt_muscle_gain_descript);
                        strTitle = getString(R.string.menu_muscle_gain);
                    }
                        break;
                    case R.id.body_goal_weight_loss:{
                        strMessage = getString(R.string.txt_weight_loss_descript);
                        strTitle = getString(R.string.menu_weight_loss);
                    }
                        break;
                    case R.id.body_goal_maintenance:{
                        strMessage = getString(R.string.txt_maintenance_descript);
                        strTitle = getString(R.string.menu_maintenance);
                    }
                        break;
                    case R.id.body_goal_fat_loss:{
                        strMessage = getString(R.string.txt_fat_loss_descript);
                        strTitle = getString(R.string.menu_fat_loss);
                    }
                        break;
                }
                break;
            case R.id.btn_info_n_of_meals:
                // The spinner value picks an index one lower in both arrays. For example, "3"
                // shows entry 2 of the description and title arrays.
                int numberOfMeals = H.toInt(mNumberMeals.getValue().toString());
                String[] numberOfMealsDescript = getResources().getStringArray(R.array.number_of_meals_descript);
                String[] numberOfMealsArray = getResources().getStringArray(R.array.number_of_meals);

                strMessage = numberOfMealsDescript[numberOfMeals - 1];
                strTitle = numberOfMealsArray[numberOfMeals - 1];
                break;
            case R.id.txt_back:
                onBackPressed();
                break;
            // Same save path as the toolbar save item.
            case R.id.txt_check:
                saveUser();
                break;
        }
        if (strMessage != null) {
            new MessageDialog()
                    .setMessage(strMessage)
                    .setTitle(strTitle)
                    .show(this, getSupportFragmentManager());
        }
    }

    /**
     * The previous goal and level are read before the first switch overwrites them, so the second
     * switch can detect a change.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        UserSettings mUserSettings = mUser.getUserSettings();
        int prevBodyGoal = mUser.getBodyGoal();
        int prevActivityLevel = mUser.getActivityLevel();

        // Must run before the unit cases, because updateView rewrites the text fields from mUser
        // and would otherwise discard unsaved typing.
        setEditabledField();

        switch (checkedId) {
            // A weight-unit change redraws everything, so weights are shown in the new unit and
            // the height spinners switch between feet/inches and metres/centimetres.
            case R.id.btn_standard:
                mUserSettings.setWeightUnit(0);
                updateView();
                break;
            case R.id.btn_metric:
                mUserSettings.setWeightUnit(1);
                updateView();
                break;
            // Energy unit only changes the setting. Nothing on this screen depends on it, so no
            // redraw is needed.
            case R.id.btn_calories:
                mUserSettings.setEnergyUnit(0);
                break;
            case R.id.btn_joules:
                mUserSettings.setEnergyUnit(1);
                break;
            case R.id.body_goal_muscle_gain:
                mUser.setBodyGoal(1);
                break;
            case R.id.body_goal_weight_loss:
                mUser.setBodyGoal(4);
                break;
            case R.id.body_goal_maintenance:
                mUser.setBodyGoal(3);
                break;
            case R.id.body_goal_fat_loss:
                mUser.setBodyGoal(2);
                break;
            case R.id.activity_level_sedentary:
                mUser.setActivityLevel(1);
                break;
            case R.id.activity_level_light_act:
                mUser.setActivityLevel(2);
                break;
            case R.id.activity_level_monderately_act:
                mUser.setActivityLevel(3);
                break;
            case R.id.activity_level_very_act:
                mUser.setActivityLevel(4);
                break;
            case R.id.activity_level_extrem_act:
                mUser.setActivityLevel(5);
                break;
        }

        // The second switch acts on the group, not the button. Body goal messages fire only on a
        // real change, while activity messages fire on every check in that group.
        switch (group.getId()) {
            case R.id.body_goal:
                // A goal change clears the flag so the desired-weight warning can be asked again
                // at save time.
                mIsDesiredWeightWarning = false;
                if (prevBodyGoal != mUser.getBodyGoal()) {
                    // The message is chosen from the goal that was left, and the time of the goal
                    // change is recorded on the user.
                    openBodyGoalMessage(prevBodyGoal);
                    mUser.setTimestampGoalchange();
                }
                break;
            case R.id.activity_level:
                openActivityLevelMessage(mUser.getActivityLevel());
                break;
        }
    }

    /**
     * Copies name, current weight, body fat and desired weight from their text fields into mUser
     * through its unit-aware setters. Every path that reads these values calls this first.
     */
    private void setEditabledField() {
        mUser.setName(mUserName.getEditText().getText().toString());
        mUser.setCurrentWeightAsUnit(mCurrentWeight.getText().toString());
        mUser.setBodyFat(mBodyFat.getText().toString());
        mUser.setDesiredWeightAsUnit(mDesiredWeight.getText().toString());
    }

    /**
     * Goals 1 and 2 always get their own message. Goals 3 and 4 share one message that appears
     * only for users that are not new.
     */
    private void openBodyGoalMessage(int id) {
        switch (id) {
            case 1:
                new MessageDialog()
                        .setMessage(getString(R.string.txt_muscle_gain_message))
                        .show(this, getSupportFragmentManager());
                break;
            case 2:
                new MessageDialog()
                        .setMessage(getString(R.string.txt_fat_loss_message))
                        .show(this, getSupportFragmentManager());
                break;
            case 3:
            case 4:
                if (!mUser.isNew()) {
                    new MessageDialog()
                            .setMessage(getString(R.string.txt_maintenance_message))
                            .show(this, getSupportFragmentManager());
                }
                break;
        }

    }

    /**
     * Levels 1, 2, 4 and 5 show the same warning. Level 3 and any other value show none.
     */
    private void openActivityLevelMessage(int id) {
        if (id == 1 || id == 2
                || id == 4 || id == 5) {
            new MessageDialog()
                    .setMessage(getString(R.string.txt_activity_level_warning))
                    .show(this, getSupportFragmentManager());
        }
    }

    /**
     * Validates in a fixed order and stops at the first failure. Errors are cleared first, so a
     * message from an earlier attempt does not linger on a field that is now valid.
     */
    private void saveUser() {
        setEditabledField();
        boolean mIsCancel = false;
        View mFocusView = null;

        mUserName.setError(null);
        mInputCurrentWeight.setError(null);
        mInputDesiredWeight.setError(null);
        mInputBodyFat.setError(null);

        // For example, body fat 45 with sex 0 fails the male limit of 41, while the same value
        // with sex 1 passes, because it is under 54.
        if (mUser.getName().equals("")) {
            mUserName.setError(getString(R.string.error_username_blank));
            mFocusView = mUserName;
            mIsCancel = true;
        } else if (mUser.getCurrentWeight() <= 0) {
            mInputCurrentWeight.setError(getString(R.string.error_current_weight_blank));
            mFocusView = mCurrentWeight;
            mIsCancel = true;
        } else if (mUser.getDesiredWeight() <= 0) {
            mInputDesiredWeight.setError(getString(R.string.error_desired_weight_blank));
            mFocusView = mDesiredWeight;
            mIsCancel = true;
        } else if (mUser.getBodyFat() < 0.0F || mUser.getBodyFat() > 100.0F) {
            mInputBodyFat.setError(getString(R.string.error_body_fat));
            mFocusView = mBodyFat;
            mIsCancel = true;
        } else if ((mUser.getBodyFat() > 41.0F
                && mUser.isSex(0)) || (mUser.getBodyFat() > 54.0F
                && mUser.isSex(1))) {
            // Upper body fat limits: 0 is male, 1 is female
            mInputBodyFat.setError(getString(R.string.error_body_fat));
            mFocusView = mBodyFat;
            mIsCancel = true;
        }

        // A failed check only scrolls to the offending field. Otherwise at most one confirmation
        // is shown, and only its Ok continues to the recalculation step.
        if (mIsCancel) {
            mContentScroller.requestChildFocus(mFocusView, mFocusView);
        } else if (mOldUser != null && !mUser.getNoOfMeals().equals(mOldUser.getNoOfMeals())) {
            new ConfirmDialog()
                    .setMessage(getString(R.string.txt_changing_no_meals))
                    .setOnOkListener(new View.OnClickListener() {
                                         @Override
                                         public void onClick(View view) {
                                             checkBodyFatRecalculation();
                                         }
                                     }
                    )
                    .show(this, getSupportFragmentManager());
        } else if (mIsDesiredWeightWarning == false && mUser.isDesiredWeightWarning()) {
            new ConfirmDialog()
                    .setMessage(getString(R.string.txt_desired_weight_warning))
                    .setOnOkListener(new View.OnClickListener() {
                                         @Override
                                         public void onClick(View view) {
                                             checkBodyFatRecalculation();
                                         }
                                     }
                    )
                    .show(this, getSupportFragmentManager());
        } else {
            checkBodyFatRecalculation();
        }
    }

    /**
     * The body fat prompt appears only when editing outside registration, with body fat unchanged
     * while current weight, desired weight, height or sex differ. For example, weight 80 to 78
     * with body fat still 20 asks; yes recalculates and no keeps it. No relevant change saves
     * without recalculation, and new or registering users always recalculate.
     */
    private void checkBodyFatRecalculation() {

        if (mOldUser != null && mUser != null && mAction != 11) {
            if (mOldUser.getBodyFat().equals(mUser.getBodyFat())
                    && (
                    !mOldUser.getCurrentWeight().equals(mUser.getCurrentWeight())
                            || !mOldUser.getDesiredWeight().equals(mUser.getDesiredWeight())
                            || !mOldUser.getHeight().equals(mUser.getHeight())
                            || !mOldUser.getSex().equals(mUser.getSex())
            )
            ) {
                new ConfirmDialog()
                        .setOptions(getString(R.string.txt_body_fat_recalculate),
                                getString(R.string.btn_yes), getString(R.string.btn_no))
                        .setOnOkListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                saveUserProfile(true);
                            }
                        })
                        .setOnCancelListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                saveUserProfile(false);
                            }
                        })
                        .show(this, getSupportFragmentManager());
            } else {
                saveUserProfile(false);
            }

        } else {
            saveUserProfile(true);
        }
    }

    private void saveUserProfile(final boolean isRecalcBodyFat) {
        // The navigator is flagged for rebuild before saving starts, whatever the outcome.
        Session.setBoolean(this, "rebuild_navigator", true);

        // onRun does the work and onStop reports it. mError is the only channel between them.
        new ProcessDialog().setOptions(getString(R.string.txt_user_saving), new ProcessDialog.IProcessing() {

            private String mError;

            // On success, registration first starts the home screen with a cleared task, then
            // every mode shows a saved message whose button closes this screen. On failure, the
            // error text is shown instead.
            @Override
            public void onStop() {
                if (mError == null) {
                    String strMessage = String.format(getString(R.string.txt_user_profile_saved), mUser.getName());

                    if (mAction == 11) {
                        Intent intent = new Intent(ProfileActivity.this, HomeActivity.class);
                        // Clearing the task keeps back navigation from returning into the
                        // registration flow.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        getSuperUser();
                    }

                    new MessageDialog()
                            .setOptions(strMessage, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    finish();
                                }
                            })
                            .show(ProfileActivity.this, getSupportFragmentManager());
                } else {
                    new MessageDialog()
                            .setMessage(mError)
                            .show(ProfileActivity.this, getSupportFragmentManager());
                }

                // Runs after either message, whether the save worked or not.
                NutritionApplication.restart();
            }

            @Override
            public void onRun() {
                // Reset on each run, so an error from an earlier attempt does not block a retry.
                mError = null;
                if (mAction == 11) {
                    try {
                        API API = gt.outlier.nutritionist.api.API.getInstance(getApplicationContext());

                        // Registers with the token from CommonUtils. On success the session's
                        // super user id becomes both the user's id and parent. The user is
                        // activated, saved with all data, given status 2 and saved again, assigned
                        // the "user" role, logged as an activity, and linked to the social account
                        // if there is one.
                        API.register(CommonUtils.getFcmToken(), new IGetRequest() {
                            @Override
                            public void onSuccess(JSONObject jsonObject) {
                                Integer mSuperUserId = Session.getInt(getApplicationContext(), "super_user_id");
                                mUser.set_id(mSuperUserId);
                                mUser.setParentUserId(mSuperUserId);
                                mUser.setActiveStatus(1);
                                mUser.saveAll(false, isRecalcBodyFat);
                                mUser.set_status(2);
                                mUser.save();

                                UserRoleLinker.setRoleByUserId(mSuperUserId, "user");
                                UserActivity.updateActivity(mUser, Calendar.getInstance(), null, 1);

                                if (mSocialAccount != null) {
                                    mSocialAccount.setUserId(mSuperUserId);
                                    mSocialAccount.save();
                                }
                            }

                            @Override
                            public void onError(Integer iCode, String strValue) {
                                mError = strValue;
                            }
                        });

                        // The email check and the final setter call run only if no error has been
                        // recorded at this point.
                        if (mError == null) {
                            String mUserEmail = mUser.getEmail();

                            // The email is dropped if the server reports it as existing or the
                            // check fails. The save right after stores the result.
                            if (mUserEmail != null && !mUserEmail.isEmpty()) {
                                API.isEmailExist(mUserEmail, new IGetRequest() {
                                    @Override
                                    public void onSuccess(JSONObject jsonObject) {
                                        if (H.toBoolean(jsonObject, "exist")) {
                                            mUser.setEmail(null);
                                        }
                                    }

                                    @Override
                                    public void onError(Integer iCode, String strValue) {
                                        mUser.setEmail(null);
                                    }
                                });

                                mUser.save();
                            }

                            gt.outlier.nutritionist.api.API.getInstance(getApplicationContext()).setter(new IGetRequest() {
                                @Override
                                public void onSuccess(JSONObject jsonObject) {

                                }

                                @Override
                                public void onError(Integer iCode, String strValue) {
                                    mError = strValue;
                                }
                            });
                        }
                    } catch (Exception e) {
                        mError = e.getMessage();
                        e.printStackTrace();
                    }
                } else if (mAction == 4) {
                    // Without a super user, nothing is saved and an error is set, so the screen
                    // stays open.
                    User mSuperUser = User.getSuperUser();

                    // The new profile hangs under the super user and is always saved with
                    // recalculation. Its id goes back to the caller as the result, and the screen
                    // finishes from here.
                    if (mSuperUser != null) {
                        mUser.setParentUserId(mSuperUser.get_id());
                        mUser.saveAll(false, true);

                        Intent mData = new Intent();
                        mData.putExtra("bundle_item_id", mUser.get_id());
                        setResult(Activity.RESULT_OK, mData);
                        finish();
                    } else {
                        mError = getString(R.string.txt_cant_find_parent_user);
                    }
                } else {
                    User mSuperUser = User.getSuperUser();

                    if (mSuperUser != null) {
                        mUser.setParentUserId(mSuperUser.get_id());
                        // howChanged compares against the snapshot. Only results 2 or 3 trigger
                        // the full save, with the chosen recalculation flag. A plain save always
                        // follows.
                        int iChanged = mUser.howChanged(mOldUser);

                        if (iChanged == 2 || iChanged == 3) {
                            mUser.saveAll(false, isRecalcBodyFat);
                        }
                        mUser.save();
                    } else {
                        mError = getString(R.string.txt_cant_find_parent_user);
                    }
                }

                // After any mode, a photo file at the photos path plus the stored photo name is
                // uploaded. An upload error replaces mError.
                String path = H.PHOTOS_PATH + mUser.getUserPhoto();

                if (new File(path).isFile()) {
                    gt.outlier.nutritionist.api.API API = gt.outlier.nutritionist.api.API.getInstance(getApplicationContext());
                    API.sendFile(path, new IGetRequest() {
                        @Override
                        public void onSuccess(JSONObject jsonObject) {

                        }

                        @Override
                        public void onError(Integer iCode, String strValue) {
                            mError = strValue;
                        }
                    });
                }
            }
        })
                .show(this, getSupportFragmentManager());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

}
