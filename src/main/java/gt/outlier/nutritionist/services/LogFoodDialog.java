/*
 * Shows a checklist of FoodsForMeal entries in an alert dialog, where each row can be ticked and
 * given a quantity and a meal. On the positive button it saves one AddToMeal record per ticked
 * entry, dated at today's midnight. The caller must pass the items through setItems before the
 * dialog is built, since onCreateDialog reads them directly; title and listeners are optional. Row
 * widgets write their changes straight back into the shared mItems list, which the positive button
 * then reads. Both buttons post the dismissal to a Handler, and onDismiss cancels a post that is
 * still pending.
 */
package gt.outlier.nutritionist.services;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;

import gt.outlier.nutritionist.BaseActivity;
import gt.outlier.nutritionist.MealTrackerActivity;
import gt.outlier.nutritionist.R;
import gt.outlier.nutritionist.entity.AddToMeal;
import gt.outlier.nutritionist.entity.FoodsForMeal;
import gt.outlier.nutritionist.entity.Meal;
import gt.outlier.nutritionist.entity.MealPlanForDay;
import gt.outlier.nutritionist.entity.MealPlanFromDay;
import gt.outlier.nutritionist.entity.User;

import java.util.ArrayList;
import java.util.Calendar;

public class LogFoodDialog extends DialogFragment {

    /**
     * Row adapter; the item click handler notifies it so the checkbox redraws after a row tap.
     */
    private LogFoodAdapter mAdapter;
    /**
     * Fraction labels from R.array.fractions; entries of the form "a/b" are parsed as numerator
     * and denominator, and any other entry counts as no fraction.
     */
    private String[] mFractions;
    /**
     * Labels "0" to "999", so an entry's index equals its whole-number value, which
     * getFractionsIndexes relies on when it returns the integer part as an index.
     */
    private String[] mHighValues;

    private String mTitle;
    private View.OnClickListener mOkListener;
    private View.OnClickListener mCancelListener;
    /**
     * Held by reference and changed in place: checked flags, quantities and meal ids are written
     * into these objects.
     */
    private ArrayList<FoodsForMeal> mItems;

    /**
     * Posts the deferred close; created with the fragment, so it uses the looper of the thread
     * that constructed it.
     */
    private final Handler mHandler = new Handler();
    /**
     * Last posted close, kept so onDismiss can cancel it.
     */
    private CloseDialogRunnable mRunnable = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A copy the system restores has no items; the recreated host shows a new dialog, so
        // this one is removed without being built.
        if (mItems == null) {
            setShowsDialog(false);
            dismissAllowingStateLoss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Runs each time the fragment builds its dialog; mItems must already be set, because its
        // size is read below.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        if (mTitle != null) {
            builder.setTitle(mTitle);
        }

        mFractions = getActivity().getResources().getStringArray(R.array.fractions);
        // 1000 labels, so whole quantities from 0 to 999 can be picked.
        mHighValues = new String[1000];
        for (int i = 0; i < 1000; i++) {
            mHighValues[i] = String.valueOf(i);
        }

        FrameLayout frame = (FrameLayout) ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.log_food_dialog, null);

        builder.setView(frame);

        ListView listView = (ListView) frame.findViewById(R.id.food_list);

        int count = mItems.size();
        // Every item starts ticked whenever the dialog is built, overwriting any earlier checked
        // flag.
        for (int i = 0; i < count; i++) {
            mItems.get(i).setIsChecked(true);
        }

        mAdapter = new LogFoodAdapter(getActivity(), mItems);
        listView.setAdapter(mAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Tapping a row flips its flag and redraws; the row's checkbox and spinners are
                // unfocusable so these taps reach this listener.
                FoodsForMeal f = mItems.get(i);
                f.setIsChecked(!f.checked());
                mAdapter.notifyDataSetChanged();
            }
        });

        builder.setPositiveButton(getString(R.string.btn_yes), (dialogInterface, i) -> {
            final BaseActivity context = (BaseActivity) getActivity();

            // Only ticked items are logged; each gets its own Calendar truncated to today's
            // midnight in the default time zone, so every record carries the day rather than the
            // tap time.
            Stream.of(mItems)
                    .filter(f -> f.checked())
                    .forEach(f -> {
                        Calendar time = Calendar.getInstance();
                        time.set(Calendar.HOUR_OF_DAY, 0);
                        time.set(Calendar.MINUTE, 0);
                        time.set(Calendar.SECOND, 0);
                        time.set(Calendar.MILLISECOND, 0);

                        // The record starts from the item's id, then its fields are set from the
                        // item as edited in the dialog, and the result of getFoodForMeal() is
                        // saved.
                        AddToMeal a = AddToMeal.buildByFoodForMeal(context, f.get_id());
                        a.setFoodForMeal(null);
                        a.setUserId(f.getUserId());
                        a.setTime(time.getTimeInMillis());
                        a.setQuantity(f.getQuantity());
                        a.setMealId(f.getMealId());

                        a.getFoodForMeal().save();
                    });

            // The caller's listener runs after all saves, with a null view.
            if (mOkListener != null) {
                mOkListener.onClick(null);
            }

            // CLEAR_TOP brings an existing MealTrackerActivity in the task to the front and
            // finishes the activities above it.
            Intent newIntent = new Intent(context, MealTrackerActivity.class);
            newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(newIntent);

            // Posted rather than immediate; see closeDialog.
            closeDialog();
        }).setNegativeButton(getString(R.string.btn_no), (dialog, which) -> {
            // Nothing is saved on this button; the caller is only told through its listener, with
            // a null view.
            if (mCancelListener != null) {
                mCancelListener.onClick(null);
            }

            closeDialog();
        });

        return builder.create();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Asks for the soft keyboard to be shown when the dialog window gets focus.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    /**
     * Intentionally writes nothing. Title, items and listeners live only in fields set through the
     * setters, so a restored copy is removed in onCreate.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    /**
     * Must be called before the dialog is shown; the list itself is kept, not copied.
     */
    public LogFoodDialog setItems(ArrayList<FoodsForMeal> foodForMeal) {
        mItems = foodForMeal;
        return this;
    }

    /**
     * A null title leaves the builder without one.
     */
    public LogFoodDialog setTitle(String title) {
        mTitle = title;
        return this;
    }

    public LogFoodDialog setOnOkListener(View.OnClickListener listener) {
        mOkListener = listener;
        return this;
    }

    public LogFoodDialog setOnCancelListener(View.OnClickListener listener) {
        mCancelListener = listener;
        return this;
    }

    /**
     * Dismisses on a later pass of the message loop, after the button handler has returned,
     * instead of inside it.
     */
    private void closeDialog() {
        mRunnable = new CloseDialogRunnable();
        mHandler.post(mRunnable);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // If the dialog went away first, the pending close is flagged and removed so it does not
        // act on a dialog that is already gone.
        if (mRunnable != null) {
            mRunnable.killRunnable();
            mHandler.removeCallbacks(mRunnable);
        }

        super.onDismiss(dialog);
    }

    /**
     * One-shot close task; its flag is a second guard next to removeCallbacks in onDismiss.
     */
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

            // Only dismisses a dialog still on screen; an IllegalArgumentException from the
            // dismissal is printed and ignored.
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
     * Adds the fragment with no tag and commits even after the host saved its state, so no
     * IllegalStateException is thrown then; nothing happens for a null or finishing activity.
     */
    public void show(Activity activity, FragmentManager fragmentManager) {
        if (activity != null && !activity.isFinishing()) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.add(this, null);
            ft.commitAllowingStateLoss();
        }
    }

    /**
     * Binds each FoodsForMeal to a row with a checkbox, a name, two quantity spinners and a meal
     * spinner, and, as the spinners' shared selection listener, writes each choice back into
     * mItems.
     */
    public class LogFoodAdapter extends ArrayAdapter<FoodsForMeal> implements AdapterView.OnItemSelectedListener {

        private ArrayList<MealPlanForDay> mMeals = new ArrayList<>();

        public LogFoodAdapter(Context context, ArrayList<FoodsForMeal> foods) {
            super(context, R.layout.log_food_item_dialog, foods);

            // The user comes from the stored "user_id"; without a match mMeals stays empty and
            // every meal spinner has no entries.
            User user = User.model().findById(Session.getInt(getActivity(), "user_id"));
            if (user != null) {
                Calendar time = H.calendar();
                time.set(Calendar.HOUR_OF_DAY, 0);
                time.set(Calendar.MINUTE, 0);
                time.set(Calendar.SECOND, 0);
                time.set(Calendar.MILLISECOND, 0);

                // The choices are the active meals, for today's midnight, of the plan active on
                // that day, in natural order; sorted() without a comparator needs MealPlanForDay
                // to be Comparable.
                mMeals = (ArrayList<MealPlanForDay>) Stream.of(MealPlanFromDay.findActiveByDate(user.get_id(), time).getMealPlan().getActiveMeals(time))
                        .sorted()
                        .collect(Collectors.toList());
            }
        }

        @NonNull
        @Override
        public View getView(int position, View convertView, @NonNull ViewGroup parent) {
            // Rows are recycled, so every value below is set on each bind, not only when the view
            // is first inflated.
            final FoodsForMeal item = getItem(position);

            final ViewHolder holder;
            final View v;

            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
                v = inflater.inflate(R.layout.log_food_item_dialog, parent, false);

                holder = new ViewHolder();
                holder.foodName = (TextView) v.findViewById(R.id.food_item_name);

                holder.selected = (AppCompatCheckBox) v.findViewById(R.id.selected_item);
                // The checkbox and spinners are made unfocusable so a tap on the rest of the row
                // still reaches the ListView's item click listener.
                holder.selected.setFocusable(false);
                holder.selected.setFocusableInTouchMode(false);
                // A tap on the box itself toggles the box, so the item follows it.
                holder.selected.setOnClickListener(view -> mItems.get(holder.position).setIsChecked(holder.selected.isChecked()));

                holder.meal = (AppCompatSpinner) v.findViewById(R.id.meal);
                holder.meal.setFocusable(false);
                holder.meal.setFocusableInTouchMode(false);

                holder.fraction = (AppCompatSpinner) v.findViewById(R.id.fractions);
                holder.fraction.setFocusable(false);
                holder.fraction.setFocusableInTouchMode(false);

                holder.highValue = (AppCompatSpinner) v.findViewById(R.id.high_value);
                holder.highValue.setFocusable(false);
                holder.highValue.setFocusableInTouchMode(false);

                // The holder rides on the row view so a recycled view gets its widgets back
                // without lookups.
                v.setTag(holder);

            } else {
                v = convertView;
                holder = (ViewHolder) v.getTag();
            }

            // Check
            holder.selected.setChecked(item.checked());

            // Position
            holder.position = position;

            // Name
            if (item.getFoodItemName() != null) {
                // The stored name comes first; otherwise the linked food item's name is shown.
                holder.foodName.setText(item.getFoodItemName());
            } else if (item.getFoodItem() != null) {
                holder.foodName.setText(item.getFoodItem().getItemName());
            }

            //region Quantity
            int[] indexes = getFractionsIndexes(item.getQuantity());

            // New spinner adapters are set on each bind; each spinner's tag is the holder, which
            // is how onItemSelected finds the row's position.
            ArrayAdapter<String> fracAdapter = new ArrayAdapter<>(getContext(), R.layout.mini_spinner_item, mFractions);
            fracAdapter.setDropDownViewResource(R.layout.mini_spinner_dropdown_item);
            holder.fraction.setAdapter(fracAdapter);
            // Example: quantity 2.5 gives indexes {i, 2}, where i is the index of a label such as
            // "1/2" if the array holds one, else 0.
            holder.fraction.setSelection(indexes[0]);
            holder.fraction.setOnItemSelectedListener(this);
            holder.fraction.setTag(holder);

            ArrayAdapter<String> valueAdapter = new ArrayAdapter<>(getContext(), R.layout.mini_spinner_item, mHighValues);
            valueAdapter.setDropDownViewResource(R.layout.mini_spinner_dropdown_item);
            holder.highValue.setAdapter(valueAdapter);
            // The integer part works as an index because mHighValues[n] is "n".
            holder.highValue.setSelection(indexes[1]);
            holder.highValue.setOnItemSelectedListener(this);
            holder.highValue.setTag(holder);
            //endregion

            holder.meal.setAdapter(new MealAdapter(getActivity(), mMeals));
            holder.meal.setOnItemSelectedListener(this);
            holder.meal.setTag(holder);

            // Selects the first meal whose id equals the item's meal id; if none matches, the
            // spinner keeps its default selection.
            int mealCount = mMeals.size();
            for (int i = 0; i < mealCount; i++) {
                if (mMeals.get(i).getMealId() != null && mMeals.get(i).getMealId().equals(item.getMealId())) {
                    holder.meal.setSelection(i);
                    Log.d("**** Setted %s", item.getMeal().getMealName());
                    break;
                }
            }

            return v;
        }

        /**
         * Splits a quantity into a fraction-label index and a whole-number index. The remainder
         * and each "a/b" label are both rounded to two decimals before the exact float compare, so
         * 0.333 and "1/3" both become 0.33 and match. Labels without a slash are skipped, and with
         * no match the fraction index is 0.
         */
        private int[] getFractionsIndexes(float currentQuantity) {
            // Get index to fractions and high values
            int[] indexes = new int[2];
            // Floor of the quantity, e.g. 2 for 2.75; this becomes the index into mHighValues.
            int highValue = (int) Math.floor(currentQuantity);

            float currentFraction = currentQuantity - highValue;
            // Rounds the remainder to two decimals: 0.75 stays 0.75, and 0.749 becomes 74.9 + 0.5
            // = 75.4, floored to 75, giving 0.75.
            currentFraction = (float) (Math.floor(currentFraction * 100 + 0.5f) / 100);

            int fractionIndex = 0;
            for (int i = 0; i < mFractions.length; i++) {
                String[] fraction = mFractions[i].toString().split("\\/");
                if (fraction.length > 1) {
                    float decimal = Float.parseFloat(fraction[0]) / Float.parseFloat(fraction[1]);
                    decimal = (float) (Math.floor(decimal * 100 + 0.5f) / 100);
                    if (decimal == currentFraction) {
                        fractionIndex = i;
                        break;
                    }
                }
            }

            indexes[0] = fractionIndex;
            indexes[1] = highValue;
            return indexes;
        }

        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            ViewHolder h = (ViewHolder) adapterView.getTag();
            if (h != null) {
                FoodsForMeal item = mItems.get(h.position);

                float quantity;
                switch (adapterView.getId()) {
                    case R.id.meal:
                        // Position i indexes mMeals directly, since MealAdapter shows mMeals in
                        // the same order.
                        item.setMealId(mMeals.get(i).getMealId());
                        break;

                    case R.id.fractions:
                    case R.id.high_value:
                        // Either quantity spinner rebuilds the whole quantity from both spinners'
                        // current selections, e.g. a whole value of 3 and "1/4" give 3.25.
                        String strFraction = mFractions[h.fraction.getSelectedItemPosition()];
                        String strValue = mHighValues[h.highValue.getSelectedItemPosition()];

                        int highValue = H.toInt(strValue);
                        quantity = 0f;

                        String[] sFraction = strFraction.split("\\/");
                        // A label without a slash or with a zero denominator adds no fraction.
                        if (sFraction.length > 1) {
                            float numerator = Float.parseFloat(sFraction[0]);
                            float denominator = Float.parseFloat(sFraction[1]);
                            if (denominator != 0) {
                                quantity = numerator / denominator;
                            }
                        }

                        item.setQuantity(highValue + quantity);
                        break;
                }
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {
        }

        /**
         * Widgets of one row plus the list position it is bound to; position is refreshed on every
         * bind and read by the checkbox and spinner listeners when they fire.
         */
        class ViewHolder {
            AppCompatCheckBox selected;
            TextView foodName;
            AppCompatSpinner fraction;
            AppCompatSpinner highValue;
            AppCompatSpinner meal;
            int position;
        }

        /**
         * Shows each MealPlanForDay by its meal's name, in both the closed spinner and its
         * drop-down list.
         */
        public class MealAdapter extends ArrayAdapter<MealPlanForDay> {

            public MealAdapter(Context context, ArrayList<MealPlanForDay> meals) {
                super(context, android.R.layout.simple_spinner_item, meals);
            }

            @NonNull
            public View getView(int position, View convertView, @NonNull ViewGroup parent) {
                final View v;
                final MealPlanForDay item = getItem(position);
                final Meal meal = item.getMeal();

                if (convertView == null) {
                    LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    v = inflater.inflate(android.R.layout.simple_spinner_item, parent, false);
                } else {
                    v = convertView;
                }

                String mealAlias = meal.getMealName();
                TextView tv = (TextView) v.findViewById(android.R.id.text1);
                tv.setText(mealAlias);

                return v;
            }

            @Override
            public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
                final View v;
                final MealPlanForDay item = getItem(position);
                final Meal meal = item.getMeal();

                if (convertView == null) {
                    LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    v = inflater.inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
                } else {
                    v = convertView;
                }

                String mealAlias = meal.getMealName();
                TextView tv = (TextView) v.findViewById(android.R.id.text1);
                tv.setText(mealAlias);

                return v;
            }
        }
    }
}
