/*
 * Connects the settings screen's fields to views from its layout, and later releases them. The
 * constructor looks up each view by resource id under a root view and stores it straight into the
 * activity's field, so those fields must be visible to this class. unbind resets every one of
 * those fields to null and can succeed only once per binding. The lookups only work once the
 * activity's layout is in place.
 */
package gt.outlier.nutritionist;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;

import gt.outlier.nutritionist.custom.LabeledSwitch;

public class SettingsActivity_ViewBinding implements Unbinder {
    /**
     * The activity whose fields are filled. It becomes null after unbind, which is how a second
     * unbind call is detected.
     */
    private SettingsActivity target;

    public SettingsActivity_ViewBinding(SettingsActivity settingsActivity) {
        // Uses the window's decor view as the search root, so each id is looked up across the
        // whole window. If this runs before the layout is set, the required lookups fail.
        this(settingsActivity, settingsActivity.getWindow().getDecorView());
    }

    /**
     * Each lookup takes an id, a description used in the error message when the view is missing,
     * and for most fields the class to cast to. A missing id or a wrong type stops binding with an
     * exception, and any fields assigned before that point stay set.
     */
    public SettingsActivity_ViewBinding(SettingsActivity settingsActivity, View view) {
        this.target = settingsActivity;
        // These three switches use the custom LabeledSwitch type, so the layout must hold that
        // view class, or a subclass of it, at these ids.
        settingsActivity.mProtein = Utils.findRequiredViewAsType(view, R.id.btn_protein, "field 'mProtein'", LabeledSwitch.class);
        settingsActivity.mCarbs = Utils.findRequiredViewAsType(view, R.id.btn_carbs, "field 'mCarbs'", LabeledSwitch.class);
        settingsActivity.mFats = Utils.findRequiredViewAsType(view, R.id.btn_fats, "field 'mFats'", LabeledSwitch.class);
        settingsActivity.mBtnFbConnect = Utils.findRequiredViewAsType(view, R.id.btn_fb_connect, "field 'mBtnFbConnect'", ImageView.class);
        settingsActivity.mBtnGPlusConnect = Utils.findRequiredViewAsType(view, R.id.btn_g_plus_connect, "field 'mBtnGPlusConnect'", ImageView.class);
        settingsActivity.mFbEmail = Utils.findRequiredViewAsType(view, R.id.txt_fb_email, "field 'mFbEmail'", TextView.class);
        settingsActivity.mGPlusEmail = Utils.findRequiredViewAsType(view, R.id.txt_g_plus_email, "field 'mGPlusEmail'", TextView.class);
        settingsActivity.mEmail = Utils.findRequiredViewAsType(view, R.id.txt_email, "field 'mEmail'", TextInputLayout.class);
        settingsActivity.mOldPassword = Utils.findRequiredViewAsType(view, R.id.txt_old_password, "field 'mOldPassword'", TextInputLayout.class);
        settingsActivity.mPassword = Utils.findRequiredViewAsType(view, R.id.txt_password, "field 'mPassword'", TextInputLayout.class);
        settingsActivity.mVerifyPassword = Utils.findRequiredViewAsType(view, R.id.txt_verify_password, "field 'mVerifyPassword'", TextInputLayout.class);
        settingsActivity.mChangePassword = Utils.findRequiredViewAsType(view, R.id.btn_change_password, "field 'mChangePassword'", LinearLayout.class);
        settingsActivity.mPasswordTitle = Utils.findRequiredViewAsType(view, R.id.password_title, "field 'mPasswordTitle'", TextView.class);
        settingsActivity.mpasswordTv = Utils.findRequiredViewAsType(view, R.id.passwordTv, "field 'mpasswordTv'", TextView.class);
        settingsActivity.mBtnReset = Utils.findRequiredViewAsType(view, R.id.btn_reset, "field 'mBtnReset'", LinearLayout.class);
        // No type argument is given here, so mGAuthBlock is bound as a plain View and may be any
        // view class in the layout.
        settingsActivity.mGAuthBlock = Utils.findRequiredView(view, R.id.google_auth_block, "field 'mGAuthBlock'");
        settingsActivity.mPromocode = Utils.findRequiredViewAsType(view, R.id.txt_promocode_placeholder, "field 'mPromocode'", TextInputLayout.class);
        settingsActivity.mBtnSendPromo = Utils.findRequiredViewAsType(view, R.id.btn_send, "field 'mBtnSendPromo'", LinearLayout.class);
        settingsActivity.mTitleTv = Utils.findRequiredViewAsType(view, R.id.titleTv, "field 'mTitleTv'", TextView.class);
        settingsActivity.mBackIv = Utils.findRequiredViewAsType(view, R.id.backIv, "field 'mBackIv'", ImageView.class);
        settingsActivity.mEmailRL = Utils.findRequiredViewAsType(view, R.id.emailRl, "field 'mEmailRL'", RelativeLayout.class);
        settingsActivity.mPasswordRL = Utils.findRequiredViewAsType(view, R.id.passwordRL, "field 'mPasswordRL'", RelativeLayout.class);
        settingsActivity.mOldpwdRl = Utils.findRequiredViewAsType(view, R.id.oldpwdRl, "field 'mOldpwdRl'", RelativeLayout.class);
        settingsActivity.mVerifyPwdRl = Utils.findRequiredViewAsType(view, R.id.verifyPwdRl, "field 'mVerifyPwdRl'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        // Reads target into a local before clearing it, so the activity's fields can still be
        // reached after the binding itself forgets the activity.
        SettingsActivity settingsActivity = this.target;
        if (settingsActivity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared before the fields, so any later unbind call hits the exception above.
        this.target = null;
        // Each field set by the constructor is reset here, in the same order. A field added to the
        // constructor needs a matching line here, or the activity keeps its reference to that
        // view.
        settingsActivity.mProtein = null;
        settingsActivity.mCarbs = null;
        settingsActivity.mFats = null;
        settingsActivity.mBtnFbConnect = null;
        settingsActivity.mBtnGPlusConnect = null;
        settingsActivity.mFbEmail = null;
        settingsActivity.mGPlusEmail = null;
        settingsActivity.mEmail = null;
        settingsActivity.mOldPassword = null;
        settingsActivity.mPassword = null;
        settingsActivity.mVerifyPassword = null;
        settingsActivity.mChangePassword = null;
        settingsActivity.mPasswordTitle = null;
        settingsActivity.mpasswordTv = null;
        settingsActivity.mBtnReset = null;
        settingsActivity.mGAuthBlock = null;
        settingsActivity.mPromocode = null;
        settingsActivity.mBtnSendPromo = null;
        settingsActivity.mTitleTv = null;
        settingsActivity.mBackIv = null;
        settingsActivity.mEmailRL = null;
        settingsActivity.mPasswordRL = null;
        settingsActivity.mOldpwdRl = null;
        settingsActivity.mVerifyPwdRl = null;
    }
}
