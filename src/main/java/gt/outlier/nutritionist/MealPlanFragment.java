/*
 * Shows one page of the meal plan screen for a single day-activity code from 0 to 4. onCreateView
 * pulls the plan and its meals from the hosting MealPlanActivity, fills the header for the code
 * and lists the meals in a two-column grid; codes 3 and 4 load their own meals for plan days 0 and
 * 1. For subscribers, the activate button writes the code back to the host as the user's day
 * activity, with an undo; other users are offered the purchase screen. updateView shows either the
 * button or the meal list, depending on whether the user's recorded activity matches this page.
 */
package gt.outlier.nutritionist;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.snackbar.Snackbar;

import gt.outlier.nutritionist.entity.MealPlan;
import gt.outlier.nutritionist.entity.MealPlanForDay;
import gt.outlier.nutritionist.entity.UserActivity;
import gt.outlier.nutritionist.entity.UserRoleLinker;
import gt.outlier.nutritionist.services.ConfirmDialog;

import java.util.ArrayList;
import java.util.List;

public class MealPlanFragment extends BaseFragment {

    /**
     * Found by id in onCreateView only when a plan is loaded, so it stays null otherwise.
     */
    RecyclerView mMealListRv;

    @BindView(R.id.activity_name)
    TextView mActivityName;

    @BindView(R.id.activity_image)
    ImageView mActivityImage;

    @BindView(R.id.day_name)
    TextView mDayName;

    @BindView(R.id.activity_desctiption)
    TextView mActivityDescription;

    @BindView(R.id.btn_activate)
    LinearLayout mBtnActivate;

    @BindView(R.id.custom_day_block)
    View mCustomDayBlock;

    @BindView(R.id.day_activity_block)
    View mDayActivityBlock;

    private MealPlan mMealPlan;

    private ArrayList<MealPlanForDay> mMealPlanForDay;

    /**
     * Host captured in onCreateView; it stays null when no user is signed in, which turns
     * updateView into a no-op.
     */
    private MealPlanActivity mMealPlanActivity;

    /**
     * Code of this page: 0 off day, 1 low/moderate, 2 high, 3 low carb, 4 high carb. updateView
     * compares it with the user's recorded activity.
     */
    private int mDayActivity = 1;

    /**
     * Stores the code in a field through setDayActivity; the pager adapter calls this once per
     * page.
     */
    public static MealPlanFragment getInstance(int dayActivity) {
        MealPlanFragment fragment = new MealPlanFragment();
        fragment.setDayActivity(dayActivity);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.meal_plan_fragment, container, false);
        ButterKnife.bind(this, rootView);

        // Without a user, the bare layout is returned with no header, no list and no host
        // reference.
        if (getUser() == null) {
            return rootView;
        }

        mMealPlanActivity = (MealPlanActivity) getActivity();
        // The host must already have run loadData, otherwise the plan and meals are still null
        // here.
        mMealPlan = ((MealPlanActivity) getActivity()).getMealPlan();
        mMealPlanForDay = mMealPlanActivity.getMealPlanForDay();
        switch (mDayActivity) {
            case 0:
                mActivityName.setText(R.string.txt_off_day);
                mActivityDescription.setText(R.string.txt_mp_off_day);
                mActivityImage.setImageResource(R.drawable.off_day);
                break;
            case 1:
                mActivityName.setText(R.string.txt_low_moderate);
                mActivityDescription.setText(R.string.txt_mp_low_moderate);
                mActivityImage.setImageResource(R.drawable.low_to_moderate);
                break;

            case 2:
                mActivityName.setText(R.string.txt_high);
                mActivityDescription.setText(R.string.txt_mp_hight);
                mActivityImage.setImageResource(R.drawable.high_activity);
                break;
            case 3:
                mActivityName.setText(R.string.txt_low_carb);
                mActivityDescription.setText(R.string.txt_mp_low_carb);
                mActivityImage.setImageResource(R.drawable.low_carb);
                // Carb pages ignore the host's date-based meal list and load a fixed plan day
                // instead: day 0 for low carb here and day 1 for high carb below.
                mMealPlanForDay = MealPlanForDay.findByPlanAndDay(mMealPlan.get_id(), 0);
                break;
            case 4:
                mActivityName.setText(R.string.txt_high_carb);
                mActivityDescription.setText(R.string.txt_mp_high_carb);
                mActivityImage.setImageResource(R.drawable.high_carb);
                mMealPlanForDay = MealPlanForDay.findByPlanAndDay(mMealPlan.get_id(), 1);
                break;
            // Any other code leaves the layout's default header.
            default:

                break;
        }

        // Routes taps to onClick below, which handles only btn_activate.
        mBtnActivate.setOnClickListener(this);

        MealPlan mealPlan = mMealPlan;

        if (mealPlan != null) {
                // Day-activity plans show the activity block with its button; other plans show the
                // custom-day block.
                if (mealPlan.isNutritionistPlan() || mealPlan.isCustomPlan()) {
                    mCustomDayBlock.setVisibility(View.GONE);
                    mDayActivityBlock.setVisibility(View.VISIBLE);
                } else {
                    mCustomDayBlock.setVisibility(View.VISIBLE);
                    mDayActivityBlock.setVisibility(View.GONE);
                }

                mMealListRv = (RecyclerView) rootView.findViewById(R.id.mealplanRv);
                GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
                mMealListRv.setLayoutManager(gridLayoutManager);
                // The adapter gets this fragment's list, which for carb pages is the one loaded in
                // the switch above.
                MealPlanAdapter mealAdapter = new MealPlanAdapter(mMealPlanForDay);
                mMealListRv.setAdapter(mealAdapter);
                // The day name comes from the first entry; an empty list leaves the layout text as
                // it is.
                if (mMealPlanForDay.size() > 0) {
                    mDayName.setText(mMealPlanForDay.get(0).getDayName());
                }
            }

        return rootView;
    }

    /**
     * Binds each MealPlanForDay to a grid card showing the meal's name, macros and energy; tapping
     * the food-options button opens recommendations for that meal.
     */
    public class MealPlanAdapter extends RecyclerView.Adapter<MealPlanAdapter.ViewHolder> {

        private List<MealPlanForDay> mealPlanForDays;

        public MealPlanAdapter(List<MealPlanForDay> mealPlanForDays) {
            this.mealPlanForDays = mealPlanForDays;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView mlistitem_name, txt_engine_name, meal_plan_protein_text, meal_plan_carbs_text, meal_plan_fiber_text,
            meal_plan_fat_text, meal_plan_calories_text;
            LinearLayout foodOptionLl;

            public ViewHolder(View itemView) {
                super(itemView);
                mlistitem_name = itemView.findViewById(R.id.listitem_name);
                meal_plan_protein_text = itemView.findViewById(R.id.meal_plan_protein_text);
                meal_plan_carbs_text = itemView.findViewById(R.id.meal_plan_carbs_text);
                meal_plan_fiber_text = itemView.findViewById(R.id.meal_plan_fiber_text);
                meal_plan_fat_text = itemView.findViewById(R.id.meal_plan_fat_text);
                meal_plan_calories_text = itemView.findViewById(R.id.meal_plan_calories_text);
                txt_engine_name = itemView.findViewById(R.id.txt_engine_name);
                foodOptionLl = itemView.findViewById(R.id.btn_food_items);

            }
        }

        @Override
        public MealPlanAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Context context = getActivity();
            LayoutInflater inflater = LayoutInflater.from(context);
            View contactView = inflater.inflate(R.layout.meal_plan_item, parent, false);
            MealPlanAdapter.ViewHolder viewHolder = new MealPlanAdapter.ViewHolder(contactView);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(MealPlanAdapter.ViewHolder holder, final int position) {
            mealPlanForDays.get(position).getMeal();
            if(mMealPlan.isNutritionistPlan()) {
                // Only nutritionist plans adjust the meal for this page's code, the user's body
                // goal and the number of meals that day; other plans show the stored values.
                mealPlanForDays.get(position).getMeal().adjustedByDayActivity(mDayActivity, getUser().getBodyGoal(), mMealPlanForDay.size());
            }
            holder.mlistitem_name.setText(mealPlanForDays.get(position).getMeal().getMealName());
            holder.meal_plan_protein_text.setText(mealPlanForDays.get(position).getMeal().getProtienFormat());
            holder.meal_plan_carbs_text.setText(mealPlanForDays.get(position).getMeal().getCarbsFormat());
            holder.meal_plan_fiber_text.setText(mealPlanForDays.get(position).getMeal().getFibersFormat());
            holder.meal_plan_fat_text.setText(mealPlanForDays.get(position).getMeal().getFatsFormat());
            // The energy unit used here also picks the unit label below, so the value and its
            // label match.
            holder.meal_plan_calories_text.setText(mealPlanForDays.get(position).getMeal().getCaloriesFormat(getUser().getUserSettings().getEnergyUnit()));
            holder.foodOptionLl.setTag(mealPlanForDays.get(position).getMeal().get_id());
            holder.foodOptionLl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens recommendations only when openPremiumDialog returns true; otherwise
                    // nothing starts here.
                    if (BaseActivity.openPremiumDialog((BaseActivity) getActivity())) {
                        Intent recommendationActivity = new Intent(getActivity(), RecommendationActivity.class);
                        // Reads the position at click time rather than the bound position, so the
                        // right meal is sent even if the item moved after binding. It looks the
                        // meal up in the fragment's list, which is the list this adapter was built
                        // with.
                        recommendationActivity.putExtra("bundle_item_id", mMealPlanForDay.get(holder.getAdapterPosition()).getMealId());
                        startActivity(recommendationActivity);
                        getActivity().overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
                    }
                }
            });

            // energy unit 1 is shown in joules
            if (getUser().getUserSettings().getEnergyUnit() != 1) {
                holder.txt_engine_name.setText(getText(R.string.txt_calories));
            } else {
                holder.txt_engine_name.setText(getText(R.string.txt_joules));
            }
        }

        @Override
        public int getItemCount() {
            return mealPlanForDays.size();
        }
    }

    public void setDayActivity(int dayActivity) {
        this.mDayActivity = dayActivity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_activate:
                if (UserRoleLinker.isSubscriber()) {
                    // The previous activity is captured before the update, so the snackbar's undo
                    // can restore it.
                    int beforeActivity = mMealPlanActivity.getUserActivity().getActivityForDay();
                    mMealPlanActivity.updateActivity(mDayActivity);
                    // Refreshes this page's button and list at once, since the new activity may
                    // now match this page.
                    updateView();

                    // Undo writes the captured value back through the host and refreshes the page
                    // again.
                    final Snackbar snackbar = Snackbar.make(mBtnActivate, R.string.txt_day_activity_changed, Snackbar.LENGTH_SHORT).setAction(R.string.btn_undo, view -> {

                        mMealPlanActivity.updateActivity(beforeActivity);
                        updateView();
                    });
                    // Looks up the snackbar's own text view to force white text.
                    TextView tv = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
                    tv.setTextColor(Color.WHITE);
                    snackbar.show();
                } else {
                    String message = getString(R.string.txt_upgrade_subscription_feature);
                    if (message == null) {
                        message = getString(R.string.txt_upgrade_premium_feature);
                    }
                    String btnOk = getString(R.string.btn_more);
                    String btnCancel = getString(R.string.btn_no_thanks);
                    ConfirmDialog confirmDialog = new ConfirmDialog().setOptions(message, btnOk, btnCancel)
                            .setOnOkListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Handler purchaseDialogOpen = new Handler();
                                    // The purchase screen opens 240 ms after OK, and not at all
                                    // when the shared back-type value is "purchase".
                                    purchaseDialogOpen.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (!BaseActivity.typeOnBack.equals("purchase")) {
                                                getActivity().startActivity(new Intent(getActivity(), PurchaseActivity.class));
                                                getActivity().overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
                                            }
                                        }
                                    }, 240);
                                }
                            })
                            .setOnCancelListener(new View.OnClickListener() {
                                // Cancel only closes the dialog and takes no further action.
                                @Override
                                public void onClick(View v) {

                                }
                            });
                    confirmDialog.show(getActivity(), getActivity().getSupportFragmentManager());
                }
                break;
        }
    }

    /**
     * Shows the activate button and hides the meals when this page's code differs from the user's
     * recorded activity, and does the reverse when they match; a missing UserActivity counts as no
     * match. Example: with recorded activity 2, the code-1 page shows the button; after
     * activating, the activity becomes 1 and the meal list appears.
     */
    private void updateView() {
        // Null before onCreateView has run, or when no user was signed in.
        if(mMealPlanActivity == null) {
            return;
        }
        UserActivity mUserActivity = mMealPlanActivity.getUserActivity();
        if (mUserActivity != null && mUserActivity.getActivityForDay() == mDayActivity) {
            mBtnActivate.setVisibility(View.GONE);
            mMealListRv.setVisibility(View.VISIBLE);
        } else {
            mBtnActivate.setVisibility(View.VISIBLE);
            mMealListRv.setVisibility(View.GONE);
        }
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        updateView();
    }
}
