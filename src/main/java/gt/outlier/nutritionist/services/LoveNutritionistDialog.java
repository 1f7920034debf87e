/*
 * Asks the user to rate the app in an alert dialog with three buttons and tracks the answer in one
 * Session long under "LOVE_NUTRITIONIST_PROMPT": 0 means unset, a positive value is the time the
 * wait started, and -1 means never ask again. open decides whether to show the dialog, and onClick
 * updates the value according to the button pressed. Closing is posted to a Handler and cancelled
 * in onDismiss if the dialog was already dismissed.
 */
package gt.outlier.nutritionist.services;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import gt.outlier.nutritionist.R;

public class LoveNutritionistDialog extends DialogFragment implements DialogInterface.OnClickListener {

    /**
     * Milliseconds, compared with the difference of two System.currentTimeMillis() values.
     */
    private static final long THREE_DAYS = 259200000;

    private CloseDialogRunnable mRunnable = null;
    private final Handler mHandler = new Handler();

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.txt_love_nutritionist)
                .setMessage(R.string.txt_tell_how_you_feel)
                .setPositiveButton(R.string.btn_later, this)
                .setNegativeButton(R.string.btn_no_thanks, this)
                .setNeutralButton(R.string.txt_rate_it_now, this)
                .create();
    }

    @Override
    public void onClick(DialogInterface dialog, int button) {
        // Positive restarts the wait from now; negative stops further prompts.
        switch (button) {
            case DialogInterface.BUTTON_POSITIVE:
                Session.setLong(getActivity(), "LOVE_NUTRITIONIST_PROMPT", System.currentTimeMillis());
                break;

            case DialogInterface.BUTTON_NEGATIVE:
                Session.setLong(getActivity(), "LOVE_NUTRITIONIST_PROMPT", -1);
                break;

            case DialogInterface.BUTTON_NEUTRAL:
                // Opens the store page for this app's package; when no activity handles the
                // market: URI, the web store URL is opened instead.
                Uri marketUri = Uri.parse("market://details?id=" + H.getPackageName(getActivity()));
                Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
                marketIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK);

                try {
                    startActivity(marketIntent);

                } catch (ActivityNotFoundException e) {
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + H.getPackageName(getActivity())));
                    startActivity(intent);
                }

                // After either store intent the prompt is turned off for good.
                Session.setLong(getActivity(), "LOVE_NUTRITIONIST_PROMPT", -1);
                break;
        }

        // Every button ends in the posted close, whatever it changed.
        closeDialog();
    }

    /**
     * Leaves the bundle empty and skips the superclass.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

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

    public void show(Activity activity, FragmentManager fragmentManager) {
        if (activity != null && !activity.isFinishing()) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.add(this, null);
            ft.commitAllowingStateLoss();
        }
    }

    public static boolean open(Activity activity, FragmentManager fragmentManager) {
        // Never shows while the stored "weight_notification" value is positive.
        if (Session.getInt(activity, "weight_notification") <= 0) {
            // Check if we are ready to rate
            long loveNutritionPrompt = Session.getLong(activity, "LOVE_NUTRITIONIST_PROMPT", 0);
            // The first call only starts the clock and returns false. Later, e.g. stored at T and
            // called at T plus four days, more than THREE_DAYS has passed, so the clock restarts
            // and the dialog is shown; -1 never passes the check.
            if (loveNutritionPrompt == 0) {
                Session.setLong(activity, "LOVE_NUTRITIONIST_PROMPT", System.currentTimeMillis());
            } else if (loveNutritionPrompt > 0 && (System.currentTimeMillis() - loveNutritionPrompt) > THREE_DAYS) {
                Session.setLong(activity, "LOVE_NUTRITIONIST_PROMPT", System.currentTimeMillis());
                new LoveNutritionistDialog().show(activity, fragmentManager);
                return true;
            }
        }

        // False whenever nothing was shown.
        return false;
    }
}
