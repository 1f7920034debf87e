/*
 * Shows a bottom sheet where the user enters a weight for a chosen date and stores it as a
 * UserWeight. The caller sets it up through the chained setters before showing it. setupDialog
 * then builds the layout, loads any weight already stored for that date and fills in the fields.
 * Tapping the date field opens a date picker, whose result rewrites mCalendar and the shown date.
 * The done button runs update, which checks the value and the date, stores the weight, tells the
 * listener and only then closes the sheet.
 */
package gt.outlier.nutritionist;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.textfield.TextInputLayout;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import gt.outlier.nutritionist.entity.User;
import gt.outlier.nutritionist.entity.UserWeight;
import gt.outlier.nutritionist.services.H;
import gt.outlier.nutritionist.services.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class BottomSheetFragment extends BottomSheetDialogFragment implements View.OnClickListener,
        DatePickerDialog.OnDateSetListener {
    private String mOkText;
    private String mCancelText;
    private User mUser;
    private UserWeight mUserWeight;
    private CloseDialogRunnable mRunnable = null;
    private final Handler mHandler = new Handler();
    private WeightDialogListener mOkListener;
    private Calendar mCalendar, mPreviouCalander;
    private SimpleDateFormat mSDF = new SimpleDateFormat("MMM dd, yyyy");
    private TextView mTitleTv;
    private LinearLayout mDoneLl;
    private ImageView mCloseIv;
    private String mTitle;
    private TextInputLayout mWeightDate, mWeightValue;

    /**
     * Must be called before the sheet is shown, because setupDialog reads mUser and mCalendar. The
     * given time is applied with setTimeInMillis; with null, both calendars keep the value from
     * H.calendar.
     */
    public BottomSheetFragment setOptions(User user, Long timeInSeconds) {
        this.mUser = user;
        this.mCalendar = H.calendar();
        this.mPreviouCalander = H.calendar();
        if (timeInSeconds != null) {
            this.mCalendar.setTimeInMillis(timeInSeconds);
            this.mPreviouCalander.setTimeInMillis(System.currentTimeMillis());
        }
        return this;
    }

    public BottomSheetFragment setButton(String ok, String cancel) {
        this.mCancelText = cancel;
        this.mOkText = ok;
        return this;
    }

    public BottomSheetFragment setTitle(String title) {
        this.mTitle = title;
        return this;
    }

    /**
     * The listener is optional, and update skips it when it is null.
     */
    public BottomSheetFragment setOnOkListener(WeightDialogListener listener) {
        this.mOkListener = listener;
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A sheet the system recreates gets back the current user, its date and its title.
        if (savedInstanceState != null && this.mUser == null) {
            setOptions(((BaseActivity) getActivity()).getUser(false), savedInstanceState.getLong("time"));
            this.mTitle = savedInstanceState.getString("title");
        }
    }

    @Override
    public void setupDialog(final Dialog dialog, int style) {
        View contentView = View.inflate(getContext(), R.layout.bottom_sheet_layout, null);
        // After the content is set, its parent container is made transparent, so only the inflated
        // layout paints a background.
        dialog.setContentView(contentView);
        ((View) contentView.getParent()).setBackgroundColor(getResources().getColor(android.R.color.transparent));
        this.mTitleTv = (TextView) contentView.findViewById(R.id.titleTv);
        this.mTitleTv.setText(this.mTitle);
        this.mDoneLl = (LinearLayout) contentView.findViewById(R.id.btn_done);
        this.mDoneLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String value = "";
                if (mWeightValue.getEditText().getText() != null) {
                    value = mWeightValue.getEditText().getText().toString();
                }
                // update marks a null or non-positive value as an error. The dialog stays open
                // to show it and is dismissed only once the weight is saved.
                if (update(mCalendar.getTimeInMillis(), H.toFloat(value))) {
                    dialog.dismiss();
                }
            }
        });

        this.mCloseIv = (ImageView) contentView.findViewById(R.id.closeIv);
        this.mCloseIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getDialog().dismiss();
            }
        });

        // Reuses a weight already stored for this user and day when there is one; otherwise a new
        // record is prepared with only the user id set.
        this.mUserWeight = UserWeight.findByUserDate(mUser.get_id(), mCalendar);
        if (this.mUserWeight == null) {
            this.mUserWeight = new UserWeight(getActivity());
            this.mUserWeight.setUserId(this.mUser.get_id());
        }

        this.mWeightValue = (TextInputLayout) contentView.findViewById(R.id.weight_value);
        // Weights are held in pounds. Unit 0 shows them as stored, and any other unit shows them
        // converted to kilograms, formatted with H.getFloatDF2.
        if (this.mUserWeight.getWeightInLBS() != null) {
            float weight = this.mUserWeight.getWeightInLBS();
            this.mWeightValue.getEditText().setText(H.getFloatDF2().format(this.mUser.isUnit(0) ? weight : H.LBSToKg(weight)));
        }

        this.mWeightDate = (TextInputLayout) contentView.findViewById(R.id.weight_date);
        // The date field takes no typing; a tap reaches onClick, which opens the picker.
        this.mWeightDate.getEditText().setFocusable(false);
        this.mWeightDate.getEditText().setOnClickListener(this);
        this.mWeightDate.getEditText().setText(this.mSDF.format(mCalendar.getTime()));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The date and title are what onCreate restores, and the user is read again from the host.
        outState.putLong("time", this.mCalendar.getTimeInMillis());
        outState.putString("title", this.mTitle);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Fills in the platform's OK and Cancel strings only when setButton gave no text.
        this.mOkText = (this.mOkText == null) ? activity.getString(android.R.string.ok) : this.mOkText;
        this.mCancelText = (this.mCancelText == null) ? activity.getString(android.R.string.cancel) : this.mCancelText;
    }

    private void closeDialog() {
        this.mRunnable = new CloseDialogRunnable();
        mHandler.post(this.mRunnable);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // A close still queued on the handler is flagged and removed, so it cannot run against a
        // sheet that is already dismissed.
        if (this.mRunnable != null) {
            this.mRunnable.killRunnable();
            mHandler.removeCallbacks(this.mRunnable);
        }
        super.onDismiss(dialog);
    }

    @Override
    public void onClick(View view) {
        // Opens the picker at the currently chosen day, and its result comes back through
        // onDateSet.
        DatePickerDialog.newInstance(this,mCalendar.get(Calendar.YEAR),
                mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH))
                .show(this.getChildFragmentManager(), "weighttrackerdialog");
    }

    @Override
    public void onDateSet(DatePickerDialog dialog, int year, int monthOfYear, int dayOfMonth) {
        // Only the year, month and day change, so the time of day in mCalendar is kept.
        mCalendar.set(year,monthOfYear,dayOfMonth);
        this.mWeightDate.getEditText().setText(this.mSDF.format(this.mCalendar.getTime()));
    }

    /**
     * Dismisses the sheet later through the handler unless killRunnable was called first;
     * dismissAllowingStateLoss lets it close even after the state has been saved.
     */
    private class CloseDialogRunnable implements Runnable {
        private boolean killCloseActivityRunnable = false;

        public void killRunnable() {
            this.killCloseActivityRunnable = true;
        }

        @Override
        public void run() {
            if (this.killCloseActivityRunnable) {
                return;
            }

            if (getDialog() != null && getDialog().isShowing()) {
                try {

                    BottomSheetFragment.this.dismissAllowingStateLoss();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    public interface WeightDialogListener {
        void onDateSelected(long date, float value);
    }

    /**
     * Returns true only when the weight was stored; on failure it leaves an error on the value
     * field or the date field and returns false. Errors from an earlier attempt are cleared first.
     */
    private boolean update(long updateAtTime, Float value) {
        this.mWeightValue.setError(null);
        this.mWeightDate.setError(null);
        // Builds the limit as midnight at the start of tomorrow: the time is reset to
        // 00:00:00.000, and field 5, Calendar.DATE, is moved on by one day.
        Calendar hourAgo = H.calendar();
        hourAgo.set(Calendar.HOUR_OF_DAY, 0);
        hourAgo.set(Calendar.MINUTE, 0);
        hourAgo.set(Calendar.SECOND, 0);
        hourAgo.set(Calendar.MILLISECOND, 0);
        hourAgo.add(5,1);
        if (value == null || value <= 0) {
            this.mWeightValue.setError(getString(R.string.error_weight_empty));
        } else {
            // Any date before that limit passes, so today and past days are accepted and future
            // days get the date error. For example, today's date passes at any hour, but
            // tomorrow's date fails.
            if (this.mCalendar.getTimeInMillis() < hourAgo.getTimeInMillis()) {
                UserWeight weight;
                weight = UserWeight.findByUserDate(this.mUser.get_id(), mCalendar);
                // An entry for this day is updated in place and keeps its date; otherwise a new
                // one is made with the picked date. Both get the user's desired weight and the
                // value in pounds, converted from kilograms when the unit is not 0.
                if (weight != null) {
                    weight.setUserId(this.mUser.get_id());
                    weight.setDesiredWeight(this.mUser.getDesiredWeight());
                    weight.setWeightInLBS( (this.mUser.isUnit(0) ?
                            value : H.KgToLBS(value)));
                    weight.setDate(weight.getDate());
                    weight.safe();
                }else {
                    weight = new UserWeight(getContext());
                    weight.setUserId(this.mUser.get_id());
                    weight.setDesiredWeight(this.mUser.getDesiredWeight());
                    weight.setWeightInLBS( (this.mUser.isUnit(0) ?
                            value : H.KgToLBS(value)));
                    weight.setDate(mCalendar);
                    weight.safe();
                }
                Log.e("TIME_PREVIOUS",mPreviouCalander.getTimeInMillis()+"");
                Log.e("TIME",mCalendar.getTimeInMillis()+"");
                if (this.mOkListener != null) {
                    // The listener gets the value as typed, in the user's own unit, not the stored
                    // pounds.
                    this.mOkListener.onDateSelected(updateAtTime, value);
                }
                return true;
            } else {
                this.mWeightDate.setError(getString(R.string.error_weight_date_wrong));
            }
        }

        return false;
    }
}
