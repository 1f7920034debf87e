/*
 * Shows a fat-range picker built from two number scrollers that hold 5 to 100 in steps of 5 and
 * start at 10 and 30. Whenever either scroller changes, the range label is rewritten and the other
 * scroller is given this one's value through setOutside, which keeps the two choices linked. In
 * onStart the positive button is rewired so that it hands both values to
 * RestaurantSettingsActivity.setFatRange and then closes the dialog. Both buttons close the dialog
 * through a posted runnable, and onDismiss cancels that runnable.
 */
package gt.outlier.nutritionist;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import gt.outlier.nutritionist.components.CustomNumberView;
import gt.outlier.nutritionist.services.H;

import java.util.Arrays;

public class RestaurantDialog extends DialogFragment implements CustomNumberView.OnScrollNumberListener {
	private CloseDialogRunnable mRunnable = null;
	/**
	 * This handler is tied to the looper of the thread that constructs the dialog, and every close
	 * request is posted to it.
	 */
	private final Handler mHandler = new Handler();
	private CustomNumberView mFatMin;
	private CustomNumberView mFatMax;
	private TextView mFatText;
	/**
	 * onCreateDialog fills this array with exactly 20 strings, "5" through "100".
	 */
	private String[] mFats = new String[20];

	private String mOkText;
	private String mCancelText;
	private String mTitle;

	public RestaurantDialog() {
	}

	/**
	 * Returns this so that calls can be chained. Any text left null here is replaced in onAttach.
	 */
	public RestaurantDialog setButton(String okText, String cancelText) {
		this.mCancelText = cancelText;
		this.mOkText = okText;
		return this;
	}

	public RestaurantDialog setTitle(String text) {
		this.mTitle = text;
		return this;
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
    	LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
        final View view = layoutInflater.inflate(R.layout.restaurant_dialog, null);		

        mFatMin = view.findViewById(R.id.fat_min);
        mFatMax = view.findViewById(R.id.fat_max);
        mFatText = view.findViewById(R.id.txt_fat_value);
        
        int index = 0;
        // Example trace: i=5 writes index 0 as "5", and i=100 writes index 19 as "100". That is 20
        // steps, which matches the array length.
        for (int i = 5; i <= 100; i+=5)
        {
        	mFats[index] = String.valueOf(i);
        	index++;
        }
        
        mFatMin.setScrollNumberListener(this);
        mFatMin.setValues(Arrays.asList(mFats));
        mFatMin.setValue("10");
        
        mFatMax.setScrollNumberListener(this);
        mFatMax.setValues(Arrays.asList(mFats));
        mFatMax.setValue("30");
        
    	// Each scroller receives the other's current value. The minimum scroller gets it as the
    	// first argument and the maximum scroller as the second, so the argument order depends on
    	// the side.
    	mFatMin.setOutside(H.toFloat(mFatMax.getValue().toString()), null);
    	mFatMax.setOutside(null, H.toFloat(mFatMin.getValue().toString()));
             
        // The empty positive handler only makes the button exist. onStart replaces that button's
        // click listener.
        return new AlertDialog.Builder(getActivity()).setTitle(mTitle).setView(view).setPositiveButton(mOkText, (dialog, whichButton) -> {
		}).setNegativeButton(mCancelText, (dialog, whichButton) -> {
			closeDialog();
		}).create();
	}
	
	@Override
	public void onChanged(View sender, String value, int index) {
		int senderId = sender.getId();
		switch (senderId) {
		case R.id.fat_min:
			// On a minimum change, the label reads both scrollers. On a maximum change, it uses
			// the value passed in.
			mFatText.setText(mFatMin.getValue() + " - " + mFatMax.getValue());
			mFatMax.setOutside(null, H.toFloat(mFatMin.getValue().toString()));
			break;
		case R.id.fat_max:
			mFatText.setText(mFatMin.getValue() + " - " + value);
			mFatMin.setOutside(H.toFloat(mFatMax.getValue().toString()), null);
			break;
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
	}
	
	@Override
	public void onStart() {
		super.onStart();

		
		// The buttons can only be fetched once the AlertDialog has started. Putting the listener
		// directly on the button means the dialog stays open until closeDialog runs. The host
		// activity must be a RestaurantSettingsActivity for the cast to work.
		final AlertDialog d = (AlertDialog) getDialog();
		if (d != null) {
			Button positiveButton = d.getButton(DialogInterface.BUTTON_POSITIVE);
			positiveButton.setOnClickListener(view -> {
				((RestaurantSettingsActivity) getActivity()).setFatRange(mFatMin.getValue().toString(), mFatMax.getValue().toString());
				closeDialog();
			});
		}
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);		
		// Keeps any text that setButton supplied, and otherwise falls back to the platform OK and
		// Cancel strings.
		this.mOkText = this.mOkText == null ? activity.getString(android.R.string.ok) : this.mOkText;
		this.mCancelText = this.mCancelText == null ? activity.getString(android.R.string.cancel) : this.mCancelText;
	}
	
	private void closeDialog() {
		// Posting the runnable moves the dismissal to a later pass of the looper. Each call
		// replaces mRunnable, so onDismiss can only cancel the most recently posted one.
		mRunnable = new CloseDialogRunnable();
		mHandler.post(mRunnable);
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		// Marks the pending close as dead and also removes it, so it cannot dismiss a second time.
		if (mRunnable != null) {
			mRunnable.killRunnable();
			mHandler.removeCallbacks(mRunnable);
		}
		super.onDismiss(dialog);
	}
	
	private class CloseDialogRunnable implements Runnable {
		private boolean killCloseActivityRunnable = false;

		public CloseDialogRunnable() {
		}

		public void killRunnable() {
			killCloseActivityRunnable = true;
		}

		@Override
		public void run() {
			// The flag is checked when the runnable runs, so a runnable that was already dequeued
			// still does nothing.
			if (killCloseActivityRunnable) {
				return;
			}

			// Dismisses only while the dialog is still showing. An IllegalArgumentException is
			// printed and otherwise swallowed.
			if (getDialog() != null && getDialog().isShowing()) {
				try {
					dismissAllowingStateLoss();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public void show(Activity activity, FragmentManager fm) {
		// Does nothing if the activity is null or finishing. Otherwise the dialog is added without
		// a tag and committed with state loss allowed.
		if (activity != null && !activity.isFinishing()) {
			FragmentTransaction transaction = fm.beginTransaction();
			transaction.add(this, null);
			transaction.commitAllowingStateLoss();
		}
	}
}
