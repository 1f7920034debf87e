/*
 * Shows a two-item list dialog that lets the user pick a photo from the gallery or take a new one,
 * and reports the choice to the host activity. onAttach requires the activity to implement
 * PhotoSelectorListener. The click handler maps the tapped position to one listener method.
 */
package gt.outlier.nutritionist.services;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import gt.outlier.nutritionist.R;

public class PhotoSelectorDialog extends DialogFragment {

    private static final int GALLERY_PHOTO = 0;
    private final int TAKE_PHOTO = 1;

    private PhotoSelectorListener mListener;

    public PhotoSelectorDialog() {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.header_take_picture);
        // The item order must match the constants: position 0 is GALLERY_PHOTO and position 1 is
        // TAKE_PHOTO.
        builder.setItems(new String[]{getString(R.string.menu_select_gallery), getString(R.string.menu_take_photo)}, new OnSelectPhoto());
        return builder.create();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that does not implement the listener fails here with a message naming the
            // activity, before any click can arrive.
            mListener = (PhotoSelectorListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement PhotoSelectorListener");
        }
    }

    private final class OnSelectPhoto implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {

            // which is the index of the tapped item; any other value calls nothing.
            switch (which) {
                case GALLERY_PHOTO:
                    mListener.OnGalleryPhoto();
                    break;

                case TAKE_PHOTO:
                    mListener.OnTakePhoto();
                    break;
            }
        }
    }

    public interface PhotoSelectorListener {
        void OnTakePhoto();

        void OnGalleryPhoto();
    }
}
