/*
 * Shows a non-cancelable progress dialog while IProcessing.onRun runs on a new background thread,
 * and holds a full wake lock until the dialog is dismissed. Call setOptions before show or
 * showFragment to supply the message and callback. In the default mode the thread calls close as
 * soon as onRun returns; in async mode the caller must call close. close sends a message to
 * mProcessing, whose handler calls onStop and posts a CloseDialogRunnable that dismisses the
 * dialog. onDismiss cancels any pending runnable and releases the wake lock.
 */
package gt.outlier.nutritionist.services;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class ProcessDialog extends DialogFragment {

    private String mMessage;
    private IProcessing mCallback;
    private PowerManager.WakeLock mWl = null;
    private boolean mIsAsync = false;

    private CloseDialogRunnable mRunnable = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Makes the fragment non-cancelable, so back presses and outside touches leave the dialog
        // up; onCreateDialog also sets this on the ProgressDialog.
        setCancelable(false);
    }

    /**
     * Built without a looper argument, so it is bound to the thread that creates the
     * ProcessDialog. A close call from the worker thread therefore runs onStop and the dismissal
     * on that thread.
     */
    private Handler mProcessing = new Handler() {
        public void handleMessage(Message msg) {
            if (mCallback != null)
                mCallback.onStop();
            mRunnable = new CloseDialogRunnable();
            mProcessing.post(mRunnable);
        }
    };

    public ProcessDialog() {

    }

    public ProcessDialog setOptions(String message, IProcessing callback) {
        mMessage = message;
        mCallback = callback;
        // The two-argument overload always resets to synchronous mode.
        mIsAsync = false;
        return this;
    }

    /**
     * isAsync is unboxed into a boolean field, so passing null throws NullPointerException.
     */
    public ProcessDialog setOptions(String message, Boolean isAsync, IProcessing callback) {
        mMessage = message;
        mCallback = callback;
        mIsAsync = isAsync;
        return this;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final ProgressDialog localDialog = new ProgressDialog(getActivity());
        localDialog.setCancelable(false);
        localDialog.setMessage(mMessage);
        return localDialog;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

    }

    /**
     * Cancels a pending close before releasing the wake lock; mWl is null unless show or
     * showFragment ran.
     */
    public void onDismiss(DialogInterface dialog) {
        if (mRunnable != null) {
            mRunnable.killRunnable();
            mProcessing.removeCallbacks(mRunnable);
        }
        if (mWl != null) {
            mWl.release();
        }
        super.onDismiss(dialog);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    /**
     * Does nothing when the activity is null or finishing: no dialog, no wake lock and no thread.
     * commitAllowingStateLoss lets the fragment be added even after the activity has saved its
     * state.
     */
    public void show(final Activity activity, FragmentManager fragmentManager) {
        if (activity != null && !activity.isFinishing()) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.add(this, null);
            ft.commitAllowingStateLoss();
            // FULL_WAKE_LOCK keeps the screen on at full brightness; it is released in onDismiss.
            mWl = ((PowerManager) activity.getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.FULL_WAKE_LOCK, "progressDialog");
            mWl.acquire();
            new Thread(new Runnable() {
                // onRun runs on this new thread, not the UI thread.
                public void run() {
                    if (mCallback != null)
                        mCallback.onRun();

                    // In async mode the dialog stays up until the caller calls close.
                    if (!mIsAsync)
                        close();
                }
            }).start();
        }
    }

    public void showFragment(final Fragment fragment, FragmentManager fragmentManager) {
        // fragment.getActivity() must be non-null here, since it is used without a check.
        if (fragment != null && !fragment.getActivity().isFinishing()) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.add(this, null);
            ft.commitAllowingStateLoss();
            mWl = ((PowerManager) fragment.getActivity().getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.FULL_WAKE_LOCK, "progressDialog");
            mWl.acquire();
            new Thread(new Runnable() {
                public void run() {
                    if (mCallback != null)
                        mCallback.onRun();

                    if (!mIsAsync)
                        close();
                }
            }).start();
        }
    }

    public void close() {
        // Only the arrival of the message matters; handleMessage ignores its contents.
        mProcessing.sendEmptyMessage(0);
    }

    public interface IProcessing {
        void onRun();

        void onStop();
    }

    private class CloseDialogRunnable implements Runnable {

        /**
         * Set by onDismiss; once set, run returns without touching the dialog.
         */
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
