/*
 * Edits one body Measurement: onCreate loads it by the intent extra "bundle_item_id" or creates a
 * new one for the current user. onResume fills eight text fields and two images from it, and
 * onPause, image taps and saving copy the field text back into it. Tapping an image stores which
 * slot it is in the Session value "photo_owner" (0 left, 1 right) before opening the photo dialog,
 * and photoResult reads that value to route the returned bitmap. Saving requires at least one
 * non-zero value, asks for confirmation when an image url is blank, then saves, uploads the local
 * photo files and finishes.
 */
package gt.outlier.nutritionist;

import android.Manifest;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.textfield.TextInputLayout;

import gt.outlier.nutritionist.api.API;
import gt.outlier.nutritionist.api.IGetRequest;
import gt.outlier.nutritionist.entity.Measurement;
import gt.outlier.nutritionist.entity.User;
import gt.outlier.nutritionist.services.ConfirmDialog;
import gt.outlier.nutritionist.services.H;
import gt.outlier.nutritionist.services.MessageDialog;
import gt.outlier.nutritionist.services.Session;

import java.io.File;

import org.json.JSONObject;

public class WeightMeasurementEditActivity extends PhotoActivity {

    @BindView(R.id.edit_neck)
    TextInputLayout mEditNeck;

    @BindView(R.id.edit_hip)
    TextInputLayout mEditHip;

    @BindView(R.id.edit_chest)
    TextInputLayout mEditChest;

    @BindView(R.id.edit_thigh)
    TextInputLayout mEditThigh;

    @BindView(R.id.edit_arm)
    TextInputLayout mEditArm;

    @BindView(R.id.edit_calf)
    TextInputLayout mEditCalf;

    @BindView(R.id.edit_abdomen)
    TextInputLayout mEditAbdomen;

    @BindView(R.id.edit_body_fat)
    TextInputLayout mBodyFat;

    @BindView(R.id.left_image)
    ImageView mLeftImage;

    @BindView(R.id.right_image)
    ImageView mRightImage;

    @BindView(R.id.titleTv)
    TextView mTitleTv;

    @BindView(R.id.backIv)
    ImageView mBackIv;



    /**
     * Current user; only its id is used, to own a measurement created here.
     */
    private User mUser;

    /**
     * Measurement being edited, shared by every read and write method below; onCreate replaces a
     * failed lookup with a new instance, so later code can use it directly.
     */
    private Measurement mMeasurement;


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.weight_measurement_edit_actity);
        ButterKnife.bind(this);

        mUser = getCurrentUser();

        // WeightMeasurementsFragment passes the item's id when a row's date is tapped and no extra
        // from its add button; in the second case the lookup below is expected to find nothing.
        Integer id = H.getInt(getIntent(), "bundle_item_id");

        mMeasurement = Measurement.model().findById(id);
        // No stored measurement: start a new one tied to the user's id and title the screen "add"
        // instead of "update".
        if (mMeasurement == null) {
            mMeasurement = new Measurement(getApplicationContext());
            mMeasurement.setUserId(mUser.get_id());

            initToolbar(4, "");
            mTitleTv.setText(getString(R.string.txt_add));

            // The toolbar gets an empty title and no up arrow because mTitleTv and mBackIv provide
            // the title and back navigation.
            Toolbar toolbar = (Toolbar) findViewById(R.id.app_toolbar);
            toolbar.setTitle("");
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        } else {
            mTitleTv.setText(getString(R.string.txt_update));
            initToolbar(4, "");


            Toolbar toolbar = (Toolbar) findViewById(R.id.app_toolbar);
            toolbar.setTitle("");
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        }
        mBackIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Camera access is requested up front; allowing needs no action because the photo dialog
        // opens only on an image tap, while denying shows a message whose button closes the
        // screen.
        requestPermission(Manifest.permission.CAMERA,
                getString(R.string.txt_permissions_camera),
                new IPermissionListener() {
                    @Override
                    public void deny() {
                        new MessageDialog()
                                .setOptions(getString(R.string.txt_cant_use_permissions),
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                finish();
                                            }
                                        })
                                .show(WeightMeasurementEditActivity.this, getSupportFragmentManager());
                    }

                    @Override
                    public void allow() {

                    }
                });

    }

    @Override
    public void onResume() {

        super.onResume();


        // Refills every field from mMeasurement each time the screen returns, for example after
        // the photo dialog.
        updateView();
    }


    @Override
    public void onPause() {

        super.onPause();

        // Copies the typed text into mMeasurement before the screen is covered, so that onResume's
        // updateView puts the edits back instead of the older values.
        setEditabledField();
    }

    @Override
    public void photoResult(Bitmap bitmap) {

        // Value written by onClick just before the photo dialog opened; 0 sets the first image, 1
        // the second, and any other value drops the bitmap.
        int targetView = Session.getInt(this, "photo_owner");

        switch (targetView) {

            case 0:
                mLeftImage.setImageBitmap(bitmap);

                mMeasurement.setFirstImage(bitmap);
                break;

            case 1:
                mRightImage.setImageBitmap(bitmap);
                mMeasurement.setSeconfImage(bitmap);
                break;
        }
    }

    @Override
    public void onClick(View v) {

        // Keeps the typed text in the model, since opening the photo dialog pauses this screen and
        // onResume rewrites the fields.
        setEditabledField();

        // Any other view id leaves the previous "photo_owner" value in place, yet the dialog below
        // still opens.
        switch (v.getId()) {

            case R.id.left_image:
                Session.setInt(this, "photo_owner", 0);
                break;

            case R.id.right_image:
                Session.setInt(this, "photo_owner", 1);
                break;
        }

        // The two pairs are in nearly the same proportion: 563/1000 = 0.563 and 9/16 = 0.5625.
        setCropSize(9, 16, 563, 1000);

        openPhotoDialog();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            // Syncs the fields first so that save() validates the latest text rather than the
            // state from the last pause.
            case R.id.btn_save:
                setEditabledField();
                save();
                break;
        }

        // Every item, the save button included, is also passed to the superclass.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Updates view
     */
    private void updateView() {

        // Each field shows the model's formatted string, and both images arrive through callbacks
        // instead of return values.
        if(mMeasurement != null){
            mEditNeck.getEditText().setText(mMeasurement.getNeckFormat());
            mEditHip.getEditText().setText(mMeasurement.getHipFormat());
            mEditChest.getEditText().setText(mMeasurement.getChestFormat());
            mEditThigh.getEditText().setText(mMeasurement.getThighFormat());
            mEditArm.getEditText().setText(mMeasurement.getArmFormat());
            mEditCalf.getEditText().setText(mMeasurement.getCalfFormat());
            mEditAbdomen.getEditText().setText(mMeasurement.getAbdomenFormat());
            mBodyFat.getEditText().setText(mMeasurement.getBodyFatFormat());


            mMeasurement.getFistImage(new Measurement.IMeasurementPhoto() {
                @Override
                public void setPhoto(Bitmap image) {
                    mLeftImage.setImageBitmap(image);
                }
            });

            mMeasurement.getSecondImage(new Measurement.IMeasurementPhoto() {
                @Override
                public void setPhoto(Bitmap image) {
                    mRightImage.setImageBitmap(image);
                }
            });
        }
    }


    /**
     * Sets part information
     */
    private void setEditabledField() {

        // The neck text goes through H.toFloat, while the other seven setters receive the raw
        // text.
        if (mMeasurement != null) {

            mMeasurement.setNeck(H.toFloat(mEditNeck.getEditText().getText().toString()));
            mMeasurement.setHip(mEditHip.getEditText().getText().toString());
            mMeasurement.setChest(mEditChest.getEditText().getText().toString());
            mMeasurement.setThigh(mEditThigh.getEditText().getText().toString());
            mMeasurement.setArm(mEditArm.getEditText().getText().toString());
            mMeasurement.setCalf(mEditCalf.getEditText().getText().toString());
            mMeasurement.setAbdomen(mEditAbdomen.getEditText().getText().toString());
            mMeasurement.setBodyFat(mBodyFat.getEditText().getText().toString());
        }
    }

    /**
     * Body measurements info saving process
     */
    private void save() {

        // True only when all eight values are null or zero; for example neck 0 with everything
        // else null gives true, while a single non-zero value such as hip 90 gives false.
        boolean emptyMeasurements = (mMeasurement.getNeck() == null || mMeasurement.getNeck() == 0)
                        && (mMeasurement.getHip() == null || mMeasurement.getHip() == 0)
                        && (mMeasurement.getChest() == null || mMeasurement.getChest() == 0)
                        && (mMeasurement.getThigh() == null || mMeasurement.getThigh() == 0)
                        && (mMeasurement.getArm() == null || mMeasurement.getArm() == 0)
                        && (mMeasurement.getCalf() == null || mMeasurement.getCalf() == 0)
                        && (mMeasurement.getAbdomen() == null || mMeasurement.getAbdomen() == 0)
                        && (mMeasurement.getBodyFat() == null || mMeasurement.getBodyFat() == 0);

        // True when either image url is null or only whitespace; url1 "a.jpg" with url2 "  " gives
        // true and leads to the confirmation below.
        boolean emptyImages = (mMeasurement.getImageurl1() == null || mMeasurement.getImageurl1().trim().length() == 0)
                || (mMeasurement.getImageurl2() == null || mMeasurement.getImageurl2().trim().length() == 0);

        // A measurement with no values is refused and stays unsaved; otherwise missing images only
        // prompt, and a complete one saves at once.
        if (emptyMeasurements) {

            new MessageDialog()
                    .setMessage(getString(R.string.txt_enter_parameter))
                    .show(this, getSupportFragmentManager());
        } else if (emptyImages) {

            // The cancel ("no thanks") listener is the only one attached here, and it continues
            // the save without the missing image.
            new ConfirmDialog()
                    .setButton(null, getString(R.string.btn_no_thanks))
                    .setMessage(getString(R.string.txt_body_images))
                    .setOnCancelListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            // The order is save, then upload, then finish, so the stored record
                            // exists before its files are sent and the screen closes without
                            // waiting for the uploads.
                            mMeasurement.save();
                            uploadBodyPhoto();
                            finish();
                        }
                    })
                    .show(this, getSupportFragmentManager());

        } else {
            mMeasurement.save();
            uploadBodyPhoto();
            finish();
        }
    }

    private void uploadBodyPhoto() {

        // Each image is sent only when a regular file exists at H.PHOTOS_PATH plus its url; isFile
        // is false for a missing path or a directory, so that image is skipped.
        String imagePath = H.PHOTOS_PATH + mMeasurement.getImageurl1();
        File imgFile = new File(imagePath);

        if (imgFile.isFile()) {
            // Both results are ignored, because finish() has already run by the time the callbacks
            // can arrive.
            API.getInstance(getApplicationContext()).sendFile(imagePath,
                    new IGetRequest() {
                        @Override
                        public void onSuccess(JSONObject json) {

                        }

                        @Override
                        public void onError(Integer code, String error) {

                        }
                    });
        }

        String imagePath2 = H.PHOTOS_PATH + mMeasurement.getImageurl2();
        File imgFile2 = new File(imagePath2);

        if (imgFile2.isFile()) {
            API.getInstance(getApplicationContext()).sendFile(imagePath2,
                    new IGetRequest() {
                        @Override
                        public void onSuccess(JSONObject json) {

                        }

                        @Override
                        public void onError(Integer code, String error) {

                        }
                    });
        }
    }


    @Override
    public void onBackPressed() {

        // Leaves the screen without calling mMeasurement.save().
        super.onBackPressed();
        finish();
    }
}
