/*
 * Shows the day's calorie summary card: energy eaten against the target, what is left or how much
 * is over, a progress ring, the day's activity type and the day count since the user's start. The
 * host must be a HomeActivity. update pulls the settings, meal plan and meals from it and
 * recomputes the user's activity for the current time. It then calls updateView, which reads those
 * fields. Tapping the card opens MealPlanActivity.
 */
package gt.outlier.nutritionist;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mikhaellopez.circularprogressbar.CircularProgressBar;

import gt.outlier.nutritionist.entity.Meal;
import gt.outlier.nutritionist.entity.MealPlan;
import gt.outlier.nutritionist.entity.MealPlanForDay;
import gt.outlier.nutritionist.entity.UserActivity;
import gt.outlier.nutritionist.entity.UserSettings;
import gt.outlier.nutritionist.services.H;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class CardTotalFragment extends BaseFragment {
    @BindView(R.id.txt_day)     TextView mDay;
    @BindView(R.id.totalProgressBar) CircularProgressBar mProgressTrack;
    @BindView(R.id.trackTv) TextView mTrackTv;
    @BindView(R.id.custom_day_block) View mCustomDayBlock;
    @BindView(R.id.day_activity_block) View mDayActivityBlock;
    @BindView(R.id.consum_value) TextView mConsumValue;
    @BindView(R.id.remain_value) TextView mRemainValue;
    @BindView(R.id.activity_name) TextView mActivityName;
    @BindView(R.id.activity_desctiption) TextView mActivityDescription;
    @BindView(R.id.calories_proc) TextView mCaloriesProc;
    @BindView(R.id.activity_image) ImageView mActivityImage;
    @BindView(R.id.txt_consum_energy) TextView mConsumEnergy;
    @BindView(R.id.txt_remain_energy) TextView mRemainEnergy;
    @BindView(R.id.day_name) TextView mDayName;

    private UserActivity mUserActivity;
    private UserSettings mSettings;
    private ArrayList<Meal> mMeals;

    CircularProgressIndicator circularProgress;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.card_total_fragment, container, false);
        ButterKnife.bind(this, view);
        // The root view is the click target, and onClick acts only if its id is card_total.
        view.setOnClickListener(this);

        circularProgress = (CircularProgressIndicator) view.findViewById(R.id.circular_progress);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the activity image when the fragment is destroyed; the null check covers a view
        // that was never bound.
        if (mActivityImage != null) {
            mActivityImage.setImageDrawable(null);
        }
    }

    public void update () {
        // Fills the three fields that updateView reads without null checks, so it must run after
        // the view is created.
        mSettings = getUser().getUserSettings();
        mUserActivity = UserActivity.updateActivity(getUser(), getTime(),
                ((HomeActivity)getActivity()).getMealPlan(), null);
        mMeals = ((HomeActivity)getActivity()).getMeals();
        updateView();
    }

    private void updateView() {
        int mealsSize = mMeals.size();
        float mealFat = 0.0f, mealCarbs = 0.0f, mealProtien = 0.0f,
                adjustFat = 0.0f, adjustCarbs = 0.0f, adjustProtien = 0.0f;

        // Sum the target (adjusted) and eaten macros over all meals
        for (int i = 0; i < mealsSize; i++) {
            Meal meal = mMeals.get(i);
            // getAdjustValue gives a meal's target macros, while the getTotal methods give what
            // was logged for it. An empty meal list leaves every sum at zero.
            Meal.MealValue adjustMealValue = meal.getAdjustValue();
            adjustProtien += adjustMealValue.protein;
            adjustCarbs += adjustMealValue.carbs;
            adjustFat += adjustMealValue.fat;

            mealProtien += meal.getTotalProtein();
            mealCarbs += meal.getTotalCarbs();
            mealFat += meal.getTotalFats();
        }

        // remainsCalories holds the total target energy from the adjusted macros, not the amount
        // that is left.
        float mealsCalories = H.calculateCalories(mealFat, mealCarbs, mealProtien);

        float remainsCalories = H.calculateCalories(adjustFat, adjustCarbs, adjustProtien);

        // Energy unit 1 means joules
        if (mSettings.getEnergyUnit().intValue() == 1) {
            this.mConsumEnergy.setText(getText(R.string.txt_consum_joules));
            this.mRemainEnergy.setText(getText(R.string.txt_remain_joules));
            remainsCalories = H.caloriesToJoul(remainsCalories);
            mealsCalories   = H.caloriesToJoul(mealsCalories);
        } else {
            this.mConsumEnergy.setText(getText(R.string.txt_consum_calories));
            this.mRemainEnergy.setText(getText(R.string.txt_remain_calories));
        }

        // What is left is the target minus what was eaten, in the unit chosen above. For example,
        // a 2000 target with 2300 eaten gives -300, which takes the branch below and shows "+300"
        // with the over label.
        float calories = remainsCalories - mealsCalories;

        DecimalFormat floatDF2 = H.getFloatDF2();
        this.mConsumValue.setText(floatDF2.format(mealsCalories));
        if (calories <= 0) {
            if (mSettings.getEnergyUnit().intValue() == 1) {
                this.mRemainEnergy.setText(R.string.txt_joules_over);
            } else {
                this.mRemainEnergy.setText(R.string.txt_calories_over);
            }
            calories = Math.abs(calories);
            this.mRemainValue.setText("+" + floatDF2.format(calories));
        } else {
            this.mRemainValue.setText(floatDF2.format(calories));
        }


        // For example, 1500 eaten of a 2000 target gives 75, shown as "75%". This goes past 100
        // when over the target. A target of 0 shows 0.
        int eaten = remainsCalories > 0 ? Math.round((mealsCalories / remainsCalories) * 100) : 0;
        String diff  = Integer.toString(eaten);
        this.mProgressTrack.setProgress(eaten);
        // The ring is scaled to the target and filled with the eaten amount, the same two values
        // used for the percentage.
        circularProgress.setMaxProgress(remainsCalories);
        circularProgress.setCurrentProgress(mealsCalories);
        this.mTrackTv.setText(diff + "%");
        // Values outside 0 to 4 match no case and leave the previous activity name, description
        // and image in place.
        switch (mUserActivity.getActivityForDay()) {
            case 0: // off day
                this.mActivityName.setText(R.string.txt_off_day);
                this.mActivityDescription.setText(R.string.txt_mp_off_day);
                this.mActivityImage.setImageResource(R.drawable.off_day);
                break;
            case 1: // low to moderate day
                this.mActivityName.setText(R.string.txt_low_moderate_day);
                this.mActivityDescription.setText(R.string.txt_mp_low_moderate);
                this.mActivityImage.setImageResource(R.drawable.low_to_moderate);
                break;
            case 2: // high day
                this.mActivityName.setText(R.string.txt_high_day);
                this.mActivityDescription.setText(R.string.txt_mp_hight);
                this.mActivityImage.setImageResource(R.drawable.high_activity);
                break;
            case 3: // low carb
                this.mActivityName.setText(R.string.txt_low_carb);
                this.mActivityDescription.setText(R.string.txt_mp_low_carb);
                this.mActivityImage.setImageResource(R.drawable.low_carb);
                break;
            case 4: // high carb
                this.mActivityName.setText(R.string.txt_high_carb);
                this.mActivityDescription.setText(R.string.txt_mp_high_carb);
                this.mActivityImage.setImageResource(R.drawable.high_carb);
                break;
        }

        // The day number counts days from the user's timestamp to the shown date, in either
        // direction, and starts at 1: the same day shows 1, and ten days later shows 11.
        int diffInDays = Math.abs(H.daysBetween(getUser().getTimeStampAsCalendar(), (getTime())));
        mDay.setText(String.valueOf(diffInDays + 1));

        MealPlan userMealPlan = ((HomeActivity) getActivity()).getMealPlan();

        // A plan that is neither a nutritionist plan nor a custom plan shows the custom-day block;
        // any other plan shows the day activity block.
        if (!userMealPlan.isNutritionistPlan() && !userMealPlan.isCustomPlan()) {
            this.mCustomDayBlock.setVisibility(View.VISIBLE);
            this.mDayActivityBlock.setVisibility(View.GONE);
        } else {
            this.mCustomDayBlock.setVisibility(View.GONE);
            this.mDayActivityBlock.setVisibility(View.VISIBLE);
        }

        ArrayList<MealPlanForDay> mealPlanForDay = userMealPlan.getMealPlanForDay(false);
        // The first entry in the plan's day list names the day, and an empty list leaves the
        // previous name.
        if (mealPlanForDay.size() > 0) {
            mDayName.setText(mealPlanForDay.get(0).getDayName());
        }

    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.card_total) {
            startActivity(new Intent(getActivity(), MealPlanActivity.class));
            // The slide transition is set right after startActivity so that it applies to this
            // launch.
            getActivity().overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
        }
    }
}
