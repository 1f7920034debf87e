/*
 * Lists the current user's measurements in a grid: each cell shows a date and two images on a
 * flipper, has a checkbox for multi-select deletion and a delete icon that asks for confirmation.
 * Tapping the date opens WeightMeasurementEditActivity with that item's id, and the add button
 * opens it without one. The inner adapter shares mItems and mSelectedIDs with the fragment, and
 * onResume rebuilds both from storage. Cell listeners read their row from position tags set on
 * every bind. The visibility of the activity's delete menu item follows whether any id is
 * selected, and delete() removes the checked items from the list and from storage.
 */
package gt.outlier.nutritionist;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewAnimator;

import androidx.appcompat.widget.AppCompatCheckBox;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.github.siyamed.shapeimageview.RoundedImageView;

import com.github.clans.fab.FloatingActionButton;
import gt.outlier.nutritionist.entity.Measurement;
import gt.outlier.nutritionist.services.AnimationFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Weight measurements fragment
 */
public class WeightMeasurementsFragment extends BaseFragment implements AdapterView.OnItemClickListener,
        WeightActivity.IMeasurementActions {

    /**
     * ----------------------------------------------------------------------------------------------------------------
     * ------------------------------------------ CLASS: MeasurementAdapter -------------------------------------------
     * ----------------------------------------------------------------------------------------------------------------
     */
    public class MeasurementAdapter extends ArrayAdapter<Measurement> implements View.OnClickListener {

        /**
         * Inflater taken from the context, used to create cells that have no recycled view.
         */
        private LayoutInflater mInflater;

        public MeasurementAdapter(Context context, ArrayList<Measurement> measurements) {

            super(context, R.layout.weight_measurement_item, measurements);
            this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * Drops a deleted measurement from the selection and refreshes the delete menu.
         */
        private void onItemDeleted(Integer id) {

            // mSelectedIDs is a list of Integer, so remove(id) removes the matching value, not an
            // index.
            mSelectedIDs.remove(id);
            updateDeleteMenuVisibility();
        }

        @Override
        public void onClick(View view) {

            switch (view.getId()) {
                case R.id.body_selector:

                    AppCompatCheckBox checkBox = (AppCompatCheckBox) view;
                    Integer position = (Integer) checkBox.getTag();

                    // Checks, if position is correct
                    if (position >= 0 && position < mItems.size()) {

                        if (checkBox.isChecked()) {

                            // Checking adds the row's id, and unchecking removes it; the menu item
                            // below becomes visible once at least one id is selected.
                            mSelectedIDs.add(mItems.get(position).get_id());
                        }else{

                            mSelectedIDs.remove(mItems.get(position).get_id());
                        }

                        ((WeightActivity) getActivity()).getDeleteMenuItem().setVisible(mSelectedIDs.size() > 0);
                    }
                    break;

                case R.id.user_images:

                    ViewHolder holder = (ViewHolder) view.getTag();

                    // The flipper carries its holder as its tag; isFirst tracks which side is
                    // showing and is toggled on every flip.
                    AnimationFactory.flipTransition(holder.flipper, AnimationFactory.FlipDirection.LEFT_RIGHT);
                    holder.isFirst = !holder.isFirst;
                    break;
            }
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            final Measurement item = getItem(position);
            final ViewHolder holder;

            // Listeners are attached only when a cell is created; because cells are recycled, they
            // read the row from the position tag instead of capturing position.
            if (convertView == null) {

                holder = new ViewHolder();
                convertView = this.mInflater.inflate(R.layout.weight_measurement_item, parent, false);

                holder.bodyImage1 = convertView.findViewById(R.id.body_image_1);
                holder.bodyImage2 = convertView.findViewById(R.id.body_image_2);

                holder.mDeleteIv = convertView.findViewById(R.id.deleteIv);
                holder.mDeleteIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // The view may be recycled, so the bound position is read from its tag
                        Measurement current = getItem((Integer) view.getTag());

                        // The item's id, the item, the shared list and the adapter are handed over
                        // so that the confirmation can remove it from the list, the selection and
                        // storage.
                        showDialogMsg("Are you sure you want to delete?", getActivity(),
                                current.get_id(),current,mItems,mAdapter
                        );
                    }
                });

                holder.flipper = convertView.findViewById(R.id.user_images);
                holder.flipper.setOnClickListener(this);

                holder.weightDate = convertView.findViewById(R.id.weight_date);

                holder.mWeightDateLl=convertView.findViewById(R.id.weight_dateLl);
                holder.mWeightDateLl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        Intent intent = new Intent(getActivity(), WeightMeasurementEditActivity.class);

                        // Opens the editor for this row; the editor then looks the measurement up
                        // by this id.
                        intent.putExtra("bundle_item_id", getItem((Integer) view.getTag()).get_id());
                        startActivity(intent);
                    }
                });
                holder.bodySelector = convertView.findViewById(R.id.body_selector);
                holder.bodySelector.setFocusable(false);
                holder.bodySelector.setFocusableInTouchMode(false);
                holder.bodySelector.setOnClickListener(this);

                // Lets the shared onClick get the holder back from the flipper view.
                holder.flipper.setTag(holder);
                holder.isFirst = true;

                convertView.setTag(holder);

            } else {

                holder = (ViewHolder) convertView.getTag();
            }

            // These steps run on every bind, so a recycled cell gets the new date, the new
            // position tags and this item's checkbox state taken from mSelectedIDs.
            holder.weightDate.setText(item.dateToString());
            holder.weightDate.setTag(position);
            holder.mDeleteIv.setTag(position);
            holder.mWeightDateLl.setTag(position);
            holder.bodySelector.setTag(position);
            holder.bodySelector.setChecked(mSelectedIDs.contains(item.get_id()));

            // Both images are set through callbacks on the holder for this cell.
            item.getFistImage(new Measurement.IMeasurementPhoto() {
                @Override
                public void setPhoto(Bitmap image) {

                    holder.bodyImage1.setImageBitmap(image);
                }
            });


            item.getSecondImage(new Measurement.IMeasurementPhoto() {
                @Override
                public void setPhoto(Bitmap image) {

                    holder.bodyImage2.setImageBitmap(image);
                }
            });

            return convertView;
        }

        /**
         * ----------------------------------------------------------------------------------------------------------------
         * --------------------------------------------- CLASS: ViewHolder ------------------------------------------------
         * ----------------------------------------------------------------------------------------------------------------
         */
        class ViewHolder {

            public RoundedImageView bodyImage1;

            public RoundedImageView bodyImage2;

            public TextView weightDate;

            public ViewAnimator flipper;
            public AppCompatCheckBox bodySelector;

            public boolean isFirst;

            public ImageView mDeleteIv;
            public LinearLayout mWeightDateLl;
        }
    }

    /**
     * Static confirmation dialog that receives the list and adapter as arguments; "Yes" removes
     * every list entry with the given id, refreshes the grid, drops the id from the selection,
     * deletes the item from storage and closes, while "No" only cancels.
     */
    public static void showDialogMsg(String message, Activity activity, Integer id, Measurement item,
                                     ArrayList<Measurement> mItems, MeasurementAdapter mAdapter) {

        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_dialog);

        // Keeps the keyboard hidden and makes the window background transparent, so only the
        // custom layout is drawn.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView titleTv = dialog.findViewById(R.id.titleTv);
        TextView cancelTv = dialog.findViewById(R.id.cancelTv);
        TextView okTv = dialog.findViewById(R.id.okTv);

        cancelTv.setText("No");
        okTv.setText("Yes");
        titleTv.setText(message);

        cancelTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                dialog.cancel();
            }
        });

        okTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                // Matches are collected into a separate list first, so the removals below do not
                // change the list while it is being filtered; duplicate entries with the same id
                // are all removed.
                List<Measurement> result = Stream.of(mItems)
                        .filter(p -> id.equals(p.get_id()))
                        .collect(Collectors.toList());

                int size = result.size();

                for (int i = 0; i < size; i++) {

                    mItems.remove(result.get(i));
                }
                mAdapter.notifyDataSetChanged();
                // Runs after the list update so the delete menu item reflects the selection
                // without this id.
                mAdapter.onItemDeleted(id);
                item.delete();
                dialog.dismiss();
            }
        });
        dialog.show();

    }

    /**
     * ----------------------------------------------------------------------------------------------------------------
     * --------------------------------------- PRIVATE VARIABLES | METHODS ----------------------------------------------
     * ----------------------------------------------------------------------------------------------------------------
     */

    private ArrayList<Measurement> mItems;

    /**
     * Ids of the checked rows, used to restore each checkbox on rebind and to decide the delete
     * menu item's visibility.
     */
    private ArrayList<Integer> mSelectedIDs;

    @BindView(R.id.body_list)
    GridView mGridView;

    @BindView(R.id.btn_add_measurement)
    FloatingActionButton mBtnAddMeasurement;

    private MeasurementAdapter mAdapter;

    /**
     * ----------------------------------------------------------------------------------------------------------------
     * ---------------------------------------------- LIFE CYCLE EVENTS -------------------------------------------------
     * ----------------------------------------------------------------------------------------------------------------
     */

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View layout = inflater.inflate(R.layout.weight_measurements_fragment, container, false);
        ButterKnife.bind(this, layout);

        // The fragment handles this click in its own onClick below.
        this.mBtnAddMeasurement.setOnClickListener(this);

        return layout;
    }

    @Override
    public void onResume() {

        super.onResume();

        // The list is reloaded below, so any earlier selection is discarded.
        mSelectedIDs = new ArrayList<>();

        updateActivityView();
    }

    @Override
    public void updateActivityView() {

        // Reloading on every resume shows measurements that were added or changed in the edit
        // screen.
        mItems = Measurement.findByUserId(getUser().get_id());

        mAdapter = new MeasurementAdapter(getActivity(), mItems);

        mGridView.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.btn_add_measurement:
                // No "bundle_item_id" extra is passed, so the editor starts a new measurement.
                Intent intent = new Intent(getActivity(), WeightMeasurementEditActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * Deletes the checked measurements
     */
    @Override
    public void delete() {

        // Checked items are collected first and then removed from the list and deleted from
        // storage one by one.
        List<Measurement> selected = Stream.of(mItems)
                .filter(p -> mSelectedIDs.contains(p.get_id()))
                .collect(Collectors.toList());

        for (int i = 0; i < selected.size(); i++) {

            mItems.remove(selected.get(i));
            selected.get(i).delete();
        }

        // Clearing before the refresh makes every rebound checkbox unchecked and hides the delete
        // menu item.
        mSelectedIDs.clear();
        mAdapter.notifyDataSetChanged();
        updateDeleteMenuVisibility();
    }

    /**
     * Updates activity delete menu item visibility
     */
    public void updateDeleteMenuVisibility() {

        WeightActivity weightActivity = (WeightActivity)getActivity();

        // Returns quietly while the fragment has no WeightActivity or the menu item does not exist
        // yet.
        if (weightActivity == null || weightActivity.getDeleteMenuItem() == null) {
            return;
        }

        ((WeightActivity) getActivity()).getDeleteMenuItem().setVisible(mSelectedIDs.size() > 0);
    }
}
