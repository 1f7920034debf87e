package gt.outlier.nutritionist.services;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.textfield.TextInputLayout;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import gt.outlier.nutritionist.R;
import gt.outlier.nutritionist.entity.User;
import gt.outlier.nutritionist.entity.UserWeight;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Dialog to enter a weight for a date. The value is saved on the user's entry for that date, or a
 * new entry is created, with the weight stored in pounds.
 */
public class WeightTrackerDialog extends DialogFragment implements View.OnClickListener, DatePickerDialog.OnDateSetListener {

    /** Text of okay */
    private String mOkText;
    /** Text of cancel */
    private String mCancelText;
    /** Title */
    private String mTitle;
    /** Listener */
    private WeightDialogListener mOkListener;
    /** Selected date */
    private Calendar mCalendar;
    /** Runnable which closes dialog in UI thread */
    private CloseDialogRunnable mRunnable = null;
    /** Handler that's needed to close dialog from UI thread */
    private final Handler mHandler = new Handler();
    /** Date formatter */
    private SimpleDateFormat mSDF = new SimpleDateFormat("MMM dd, yyyy");
    /** model to work */
    private UserWeight mUserWeight;
    /** user whose weight is tracked */
    private User mUser;
    private Calendar mPreviouCalander;

    private TextInputLayout mWeightValue;
    private TextInputLayout mWeightDate;

    /**
     * Buttons
     * @param okText Text of okay
     * @param cancelText Text of cancel
     * @return instance
     */
    public WeightTrackerDialog setButton(String okText, String cancelText) {
        mCancelText = cancelText;
        mOkText = okText;
        return this;
    }

    /**
     * Sets title
     * @param title Text of title
     * @return instance
     */
    public WeightTrackerDialog setTitle(String title) {
        mTitle = title;
        return this;
    }

    /**
     * Set options of the dialog besides title and buttons
     * @param user User whose weight is edited
     * @param timestamp Date to edit, or null for today
     * @return instance
     */
    public WeightTrackerDialog setOptions(User user, Long timestamp) {
        mUser = user;
        mCalendar = H.calendar();
        mPreviouCalander = H.calendar();

        if(timestamp != null) {
            mCalendar.setTimeInMillis(timestamp);
            mPreviouCalander.setTimeInMillis(System.currentTimeMillis());
        }
        return this;
    }

    /**
     * Set on okay listeners
     * @param listener Okay listener
     * @return instance
     */
    public WeightTrackerDialog setOnOkListener(WeightDialogListener listener) {
        mOkListener = listener;
        return this;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View contentView = inflater.inflate(R.layout.weight_tracker_dialog, null);

        TextView title = (TextView) contentView.findViewById(R.id.dialog_title);
        title.setText(mTitle);

        // An existing entry for the chosen date prefills the weight field.
        mUserWeight = UserWeight.findByUserDate(mUser.get_id(), mCalendar);

        if(mUserWeight == null) {
            mUserWeight = new UserWeight(getActivity());
            mUserWeight.setUserId(mUser.get_id());
        }

        mWeightValue = (TextInputLayout) contentView.findViewById(R.id.weight_value);
        if(mUserWeight.getWeightInLBS() != null)
            mWeightValue.getEditText().setText(H.getFloatDF2().format(mUserWeight.getWeightInLBS()));

        mWeightDate = (TextInputLayout) contentView.findViewById(R.id.weight_date);
        // Not focusable, so a tap goes to onClick instead of opening the keyboard.
        mWeightDate.getEditText().setFocusable(false);
        mWeightDate.getEditText().setOnClickListener(this);

        mWeightDate.getEditText().setText(mSDF.format(mCalendar.getTime()));

        AlertDialog dialog =
            new AlertDialog.Builder(getActivity())
                .setView(contentView)
                .setPositiveButton(mOkText, (dialog1, which) -> {})
                .setNegativeButton(mCancelText, (dialog12, which) -> closeDialog())
                .create();
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        AlertDialog dialog = (AlertDialog)getDialog();
        // getDialog() is null when the fragment is not shown as a dialog.
        if(dialog != null) {
            Button okButton = (Button) dialog.getButton(Dialog.BUTTON_POSITIVE);
            okButton.setOnClickListener(view -> {
                Boolean canClose = false;
                String val = "";

                if(mWeightValue.getEditText().getText() != null)
                    val = mWeightValue.getEditText().getText().toString();

                // update rejects a null or non-positive parse result and returns false, which
                // leaves the dialog showing its error.
                canClose = update(mCalendar.getTimeInMillis(), H.toFloat(val));

                if(canClose)
                    closeDialog();
            });
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // State is intentionally not saved.
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Defaults apply only when setButton was not called before attaching.
        mOkText = mOkText == null ? activity.getString(android.R.string.ok) : mOkText;
        mCancelText = mCancelText == null ? activity.getString(android.R.string.cancel) : mCancelText;
    }

    /**
     * Closes dialog from UI thread
     */
    private void closeDialog() {
        // Posted rather than dismissed inline, so it runs after the current click callback
        // returns.
        mRunnable = new CloseDialogRunnable();
        mHandler.post(mRunnable);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Flagging and removing the runnable keeps a pending close from running after the dialog
        // is already gone.
        if (mRunnable != null) {
            mRunnable.killRunnable();
            mHandler.removeCallbacks(mRunnable);
        }
        super.onDismiss(dialog);
    }

    /**
     * Responsible to close a Dialog Fragment without issuing IllegalStateException
     */
    private class CloseDialogRunnable implements Runnable {

        /** Indicates whether Runnable should run or not */
        private boolean killCloseActivityRunnable = false;

        /**
         * Call to kill the Runnable
         */
        public void killRunnable() {
            killCloseActivityRunnable = true;
        }

        @Override
        public void run() {
            if (killCloseActivityRunnable) {
                return;
            }
            if (getDialog() != null && getDialog().isShowing()) {
                try {
                    // Dismissing with state loss avoids IllegalStateException when the host state
                    // is already saved.
                    dismissAllowingStateLoss();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Shows the dialog. This is useful when opening the dialog from an {@link Activity}
     * @param activity Activity instance that originates the show
     * @param manager {@link FragmentManager}
     */
    public void show(Activity activity, FragmentManager manager) {
        // Showing on a finishing activity would attach the fragment to a dying host.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(this, null);
        // Allows showing even after the host saved its state.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Okay listener
     */
    public interface WeightDialogListener {
        /**
         * Body will be invoked when okay is tapped
         * @param timeMillis Selected date in milliseconds
         * @param weightValue Entered weight
         */
        void onDateSelected(long timeMillis, float weightValue);
    }

    @Override
    public void onClick(View v) {
        DatePickerDialog.newInstance(this, mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH))
            .show(getFragmentManager(), "DatePickerDialog");
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // Only year, month and day change. The time of day from the earlier value is kept.
        mCalendar.set(year, monthOfYear, dayOfMonth);
        mWeightDate.getEditText().setText(mSDF.format(mCalendar.getTime()));
    }

    private boolean update(long timeMillis, Float toFloat) {
        UserWeight mWeightAux = null;
        mWeightValue.setError(null);
        mWeightDate.setError(null);
        Calendar tomorrow = H.calendar();

        tomorrow.set(Calendar.HOUR_OF_DAY, 0);
        tomorrow.set(Calendar.MINUTE, 0);
        tomorrow.set(Calendar.SECOND, 0);
        tomorrow.set(Calendar.MILLISECOND, 0);
        // Midnight starting tomorrow. For example, at 21:00 on day 5 this is 00:00 on day 6, so
        // any time on day 5 still passes.
        tomorrow.add(Calendar.DATE, 1);

        // The weight must be positive and the date must not be in the future
        if(toFloat == null || toFloat <= 0) {
            mWeightValue.setError(getString(R.string.error_weight_empty));
        } else if(mCalendar.getTimeInMillis() >= tomorrow.getTimeInMillis()) {
            mWeightDate.setError(getString(R.string.error_weight_date_wrong));
        } else {
            // Looked up again because the date may have changed in the picker since the dialog
            // opened.
            mWeightAux = UserWeight.findByUserDate(mUser.get_id(), mCalendar);

            if (mWeightAux != null) {
                mWeightAux.setUserId(mUser.get_id());
                mWeightAux.setDesiredWeight(mUser.getDesiredWeight());
                // The value is stored as entered when isUnit(0) holds, otherwise it goes through
                // H.KgToLBS first.
                mWeightAux.setWeightInLBS(mUser.isUnit(0) ? toFloat : H.KgToLBS(toFloat));
                mWeightAux.setDate(mWeightAux.getDate());
                mWeightAux.safe();
            } else {
                mWeightAux = new UserWeight(getContext());
                mWeightAux.setUserId(mUser.get_id());
                mWeightAux.setDesiredWeight(mUser.getDesiredWeight());
                mWeightAux.setWeightInLBS(mUser.isUnit(0) ? toFloat : H.KgToLBS(toFloat));
                mWeightAux.setDate(mCalendar);
                mWeightAux.safe();
            }

            Log.e("TIME_PREVIOUS", "" + mPreviouCalander.getTimeInMillis());
            Log.e("TIME", "" + mCalendar.getTimeInMillis());

            if (mOkListener != null)
                mOkListener.onDateSelected(timeMillis, toFloat);

            // Returning true lets the caller close the dialog. Validation failures fall through
            // and return false.
            return true;
        }
        return false;
    }
}
