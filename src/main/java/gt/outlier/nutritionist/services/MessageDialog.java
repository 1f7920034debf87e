/*
 * Shows a message and an optional title in an alert dialog with a single OK button, which calls
 * the caller's listener with a null view and then posts the dismissal to a Handler. Message, title
 * and listener are set through chained setters before show, and onDismiss cancels a close that is
 * still pending.
 */
package gt.outlier.nutritionist.services;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class MessageDialog extends DialogFragment {

    /**
     * Optional; when null, OK only closes.
     */
    private View.OnClickListener mListener;

    private String mMessage;
    private String mTitle;

    private CloseDialogRunnable mRunnable = null;
    private final Handler mHandler = new Handler();

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Reads the fields when the dialog is built, so setters called afterwards do not change a
        // dialog already shown.
        return new AlertDialog.Builder(getActivity())
                .setMessage(mMessage)
                .setTitle(mTitle)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    if (mListener != null) {
                        mListener.onClick(null);
                    }

                    closeDialog();
                })
                .create();
    }

    /**
     * Leaves the bundle empty and skips the superclass.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    /**
     * Sets message and listener together; the title is left as it was.
     */
    public MessageDialog setOptions(String message, View.OnClickListener listener) {
        mListener = listener;
        mMessage = message;

        return this;
    }

    public MessageDialog setMessage(String message) {
        mMessage = message;
        return this;
    }

    public MessageDialog setTitle(String title) {
        mTitle = title;
        return this;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * Dismissal happens on a later pass of the message loop, after the click handler returns.
     */
    private void closeDialog() {
        mRunnable = new CloseDialogRunnable();
        mHandler.post(mRunnable);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (mRunnable != null) {
            mRunnable.killRunnable();
            mHandler.removeCallbacks(mRunnable);
        }

        super.onDismiss(dialog);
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

            if (getDialog() != null && getDialog().isShowing()) {
                try {
                    dismissAllowingStateLoss();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Skips null or finishing activities, and commits even after the host saved its state.
     */
    public void show(Activity activity, FragmentManager fragmentManager) {
        if (activity != null && !activity.isFinishing()) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.add(this, null);
            ft.commitAllowingStateLoss();
        }
    }
}
