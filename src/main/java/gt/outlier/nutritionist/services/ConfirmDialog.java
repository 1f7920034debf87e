/*
 * Builds a two-button confirmation dialog as a fragment. Callers chain setMessage, setButton or
 * setOptions and the listener setters, then call show. onAttach fills in platform OK and Cancel
 * labels for any text left unset, and onCreateDialog wires both buttons to the stored listeners.
 * Each click posts a CloseDialogRunnable, which onDismiss cancels if the dialog closes some other
 * way first.
 */
package gt.outlier.nutritionist.services;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.List;

public class ConfirmDialog extends DialogFragment {
  private String mMessage;
  private String mOkText;
  private String mCancelText;
  private View.OnClickListener mOkListener;
  private View.OnClickListener mCancelListener;
  private CloseDialogRunnable mRunnable = null;
  /**
   * Built with no arguments, so it posts to the looper of the thread that creates the dialog.
   */
  private final Handler mHandler = new Handler();

  public ConfirmDialog() {
  }

  public ConfirmDialog setButton(String ok, String cancel) {
    mCancelText = cancel;
    mOkText = ok;
    return this;
  }

  public ConfirmDialog setMessage(String msg) {
    mMessage = msg;
    return this;
  }

  public ConfirmDialog setOnOkListener(View.OnClickListener okListener) {
    mOkListener = okListener;
    return this;
  }

  public ConfirmDialog setOnCancelListener(View.OnClickListener cancelListener) {
    mCancelListener = cancelListener;
    return this;
  }

  /**
   * The argument order is message, ok, cancel, whereas setButton takes ok, cancel.
   */
  public ConfirmDialog setOptions(String msg, String ok, String cancel) {
    mMessage = msg;
    mCancelText = cancel;
    mOkText = ok;

    return this;
  }

  /**
   * Nothing is written to the bundle, so the texts and listeners exist only in these fields.
   */
  @Override
  public void onSaveInstanceState(@NonNull Bundle outState) {
    //do nothing here
  }

  @NonNull
  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    return new AlertDialog.Builder(getActivity())
        .setMessage(mMessage)
        .setPositiveButton(mOkText, (dialog, which) -> {
          if (mOkListener != null) {
            mOkListener.onClick(null);
          }
          closeDialog();
        })
        .setNegativeButton(mCancelText, (dialog, which) -> {
          if (mCancelListener != null) {
            mCancelListener.onClick(null);
          }
          closeDialog();
        }).create();
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);

    try {
      // Fills in only labels the setters left null; a text set before attaching is kept.
      mOkText = mOkText != null ? mOkText : activity.getString(android.R.string.ok);
      mCancelText = mCancelText != null ? mCancelText : activity.getString(android.R.string.cancel);
    } catch (ClassCastException e) {
      throw new ClassCastException(activity.toString() + " must implement MessageDialogListener");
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
   * Dismissal is posted rather than run inline, so it happens after the click callback returns;
   * run then checks that the dialog is still showing.
   */
  private void closeDialog() {
    mRunnable = new CloseDialogRunnable();
    mHandler.post(mRunnable);
  }

  @Override
  public void onDismiss(DialogInterface dialog) {
    // Marks and removes any pending close, so a dialog that is already dismissed is not dismissed
    // again.
    if (mRunnable != null) {
      mRunnable.killRunnable();
      mHandler.removeCallbacks(mRunnable);
    }
    super.onDismiss(dialog);
  }

  /**
   * Returns true when any fragment in the support manager is a DialogFragment, not only a
   * ConfirmDialog.
   */
  public static boolean hasOpenedDialogs(FragmentActivity activity) {
    List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
    if (fragments != null) {
      for (Fragment f : fragments) {
        if (f instanceof DialogFragment) {
          return true;
        }
      }
    }
    return false;
  }

  public void show(Activity activity, FragmentManager fragmentManager) {
    // Skipped when the activity is null or finishing; commitAllowingStateLoss lets the transaction
    // run even after the activity has saved its state.
    if (activity != null && !activity.isFinishing()) {
      FragmentTransaction ft = fragmentManager.beginTransaction();
      ft.add(this, null);
      ft.commitAllowingStateLoss();
    }
  }
}
