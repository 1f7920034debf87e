/*
 * Shows, at most once per preferences file, a prompt asking for suggestions, with OK and Send
 * feedback buttons; Send feedback opens ReportBugActivity. open decides whether to show the prompt
 * using the SUGGESTION_PROMPT long in Session. Either button schedules the dismissal through
 * mHandler, and onDismiss cancels a dismissal that is still pending.
 */
package gt.outlier.nutritionist.services;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import gt.outlier.nutritionist.R;
import gt.outlier.nutritionist.ReportBugActivity;

public class SuggestionDialog extends DialogFragment implements DialogInterface.OnClickListener {

    /**
     * Bound to the looper of the thread that constructs the dialog; closeDialog posts the
     * dismissal through it.
     */
    private final Handler mHandler = new Handler();
    private CloseDialogRunnable mRunnable = null;
    public SuggestionDialog() {

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        return builder.setMessage(R.string.txt_have_suggestions)
                .setPositiveButton(R.string.btn_ok, this)
                .setNegativeButton(R.string.btn_send_feedback, this)
                .create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Send feedback button clicked
        if(which == DialogInterface.BUTTON_NEGATIVE){
            // With FLAG_ACTIVITY_CLEAR_TOP, if ReportBugActivity is already in the task, the
            // activities above it are closed and that instance receives the intent.
            Intent intent = new Intent(getActivity(), ReportBugActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        // Both buttons end here, so OK only closes the dialog.
        closeDialog();
    }

    /**
     * Trace: the first call finds 0, stores the current time and returns false. The next call
     * finds a positive time, stores -1, shows the dialog and returns true. Every later call finds
     * -1 and returns false.
     */
    public static boolean open(Activity activity, FragmentManager fragmentManager){
        // Any positive WEIGHT_NOTIFICATION value returns early and leaves SUGGESTION_PROMPT
        // unchanged.
        if(Session.getInt(activity, Session.WEIGHT_NOTIFICATION) > 0)
            return false;

        long suggestionTime = Session.getLong(activity, Session.SUGGESTION_PROMPT, 0);
        if (suggestionTime == 0) {
            Session.setLong(activity, Session.SUGGESTION_PROMPT, System.currentTimeMillis());
        }else {
            // Any recorded time qualifies, because its age is never compared; the -1 marker fails
            // this test.
            if (suggestionTime > 0) {
                //we have shown suggestion dialog. Dont show it any more
                Session.setLong(activity, Session.SUGGESTION_PROMPT, -1);
                new SuggestionDialog().show(activity, fragmentManager);
                return true;
            }
        }

        return false;
    }

    /**
     * Posts the dismissal so it runs on a later pass of the handler's looper rather than inside
     * the click callback.
     */
    private void closeDialog() {
        mRunnable = new CloseDialogRunnable();
        mHandler.post(mRunnable);
    }

    /**
     * Cancels a pending close so it does not run after the dialog is gone.
     */
    public void onDismiss(DialogInterface dialog) {
        if (mRunnable != null) {
            mRunnable.killRunnable();
            mHandler.removeCallbacks(mRunnable);
        }
        super.onDismiss(dialog);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    /**
     * Adds the fragment only when the activity is present and not finishing;
     * commitAllowingStateLoss lets the commit go through after the activity has saved its state.
     */
    public void show(final Activity activity, FragmentManager fragmentManager) {
        if (activity != null && !activity.isFinishing()) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.add(this, null);
            ft.commitAllowingStateLoss();
        }
    }

    private class CloseDialogRunnable implements Runnable {

        private boolean killCloseActivityRunnable = false;

        public void killRunnable() {
            killCloseActivityRunnable = true;
        }

        @Override
        public void run() {
            if (killCloseActivityRunnable) {
                return;
            }
            // Dismisses only a dialog that exists and is still showing; an
            // IllegalArgumentException from dismissal is printed and ignored.
            if (getDialog() != null && getDialog().isShowing())
                try {
                    dismissAllowingStateLoss();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
        }
    }
}
