package gt.outlier.nutritionist;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import gt.outlier.nutritionist.services.PhotoSelectorDialog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Base for screens that take a photo. openPhotoDialog lets the user pick from the gallery or the
 * camera; the picture is cropped around its centre to the aspect ratio set by setCropSize, scaled
 * to the output size and handed to photoResult.
 */
public abstract class PhotoActivity extends ActionActivity implements PhotoSelectorDialog.PhotoSelectorListener {
    /**
     * Kept apart from the request codes BaseActivity uses (4, 19 and 8101 to 8103).
     */
    private final static int GALLERY_REQUEST = 8201;
    private final static int CAMERA_REQUEST = 8202;

    /**
     * The camera writes into this file in the cache folder, shared through the FileProvider.
     */
    private final static String CAMERA_FILE = "camera_photo.jpg";

    private int mAspectX = 1;
    private int mAspectY = 1;
    private int mOutputX = 512;
    private int mOutputY = 512;

    public abstract void photoResult(Bitmap bitmap);

    public void setCropSize(int aspectX, int aspectY, int outputX, int outputY) {
        mAspectX = aspectX;
        mAspectY = aspectY;
        mOutputX = outputX;
        mOutputY = outputY;
    }

    public void openPhotoDialog() {
        new PhotoSelectorDialog().show(getSupportFragmentManager(), "PhotoSelectorDialog");
    }

    @Override
    public void OnGalleryPhoto() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, GALLERY_REQUEST);
    }

    @Override
    public void OnTakePhoto() {
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(getCacheDir(), CAMERA_FILE));
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, CAMERA_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            Uri uri = null;
            if (requestCode == GALLERY_REQUEST && data != null)
                uri = data.getData();
            else if (requestCode == CAMERA_REQUEST)
                uri = Uri.fromFile(new File(getCacheDir(), CAMERA_FILE));

            if (uri != null) {
                Bitmap bitmap = crop(uri);
                if (bitmap != null)
                    photoResult(bitmap);
            }
        }
    }

    private Bitmap crop(Uri uri) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            decode(uri, options);
            // Large pictures are sampled down by powers of two, but never below the output size.
            options.inSampleSize = 1;
            while (options.outWidth / (options.inSampleSize * 2) >= mOutputX
                    && options.outHeight / (options.inSampleSize * 2) >= mOutputY)
                options.inSampleSize *= 2;
            options.inJustDecodeBounds = false;

            Bitmap source = decode(uri, options);
            if (source == null)
                return null;

            int width = source.getWidth();
            int height = source.getHeight();
            // The largest centred area with the wanted ratio, e.g. 9:16 out of a 1200 x 1600
            // picture gives 900 x 1600.
            int cropWidth = Math.min(width, height * mAspectX / mAspectY);
            int cropHeight = cropWidth * mAspectY / mAspectX;
            Bitmap cropped = Bitmap.createBitmap(source, (width - cropWidth) / 2, (height - cropHeight) / 2, cropWidth, cropHeight);
            return Bitmap.createScaledBitmap(cropped, mOutputX, mOutputY, true);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private Bitmap decode(Uri uri, BitmapFactory.Options options) throws IOException {
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in, null, options);
        }
    }
}
