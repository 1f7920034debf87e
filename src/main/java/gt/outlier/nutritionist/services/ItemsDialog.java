/*
 * Shows a list of strings as a fragment dialog and reports the tapped index to a SelectorListener.
 * Callers set the items and an optional title, then call show. A tap posts a CloseDialogRunnable
 * that dismisses the dialog after the click returns, and onDismiss cancels it if the dialog closes
 * some other way first. No state is saved, so the items and listener live only in fields.
 */
package gt.outlier.nutritionist.services;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.List;

public class ItemsDialog extends DialogFragment {
  private String[] mItems;
  private String mTitle;
  private SelectorListener mListener;
  private final Handler mHandler = new Handler();
  private CloseDialogRunnable mRunnable = null;

  public interface SelectorListener {
    void OnItemSelected(Integer which);
  }

  @Override
  public void onSaveInstanceState(@NonNull Bundle outState) {
    //do nothing here
  }

  @NonNull
  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

    // With no title set, the dialog shows the list alone.
    if (mTitle != null) {
      builder.setTitle(mTitle);
    }

    builder.setItems(mItems, (dialog, i) -> {
      if (mListener != null) {
        // The index is the position in the list passed to setItems, for example 2 for the third
        // string.
        mListener.OnItemSelected(i);
      }
      closeDialog();
    });

    return builder.create();
  }

  public ItemsDialog setItems(List<String> items, SelectorListener listener) {
    // Copied into a new array when set, so later changes to the list do not reach the dialog.
    mItems = items.toArray(new String[0]);
    mListener = listener;

    return this;
  }

  public ItemsDialog setTitle(String title) {
    mTitle = title;

    return this;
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

  /**
   * Skipped when the activity is null or finishing.
   */
  public void show(Activity activity, FragmentManager fragmentManager) {
    if (activity != null && !activity.isFinishing()) {
      FragmentTransaction ft = fragmentManager.beginTransaction();
      ft.add(this, null);
      ft.commitAllowingStateLoss();
    }
  }
}
