/*
 * Shows a bottom sheet listing a day's meal plans. The caller chains setTitle and setItems before
 * the dialog is shown, because setupDialog reads mTitle and the adapter reads mItems and
 * menuItemId. setupDialog inflates the sheet, sets the title and installs MealsAdapter, which
 * draws one card per item with a randomly tinted header. Tapping a card opens AddToMeal2Activity
 * with the chosen meal's id and the stored menu item id.
 */
package gt.outlier.nutritionist;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import gt.outlier.nutritionist.entity.MealPlanForDay;

import java.util.ArrayList;
import java.util.Random;

public class MealsBottomFragment extends BottomSheetDialogFragment {

    TextView mTitleTv;
    RecyclerView mMealsListRv;
    private String mTitle;
    ArrayList<MealPlanForDay> mItems;
    int menuItemId;


    public MealsBottomFragment() {
        // Required empty public constructor
    }

    public MealsBottomFragment setTitle(String title) {
        mTitle = title;
        return this;
    }

    /**
     * id is unboxed into an int field, so passing null throws a NullPointerException. items must
     * also be non-null before the list is displayed, because getItemCount calls size on it.
     */
    public MealsBottomFragment setItems(ArrayList<MealPlanForDay> items, Integer id) {
        mItems = items;
        menuItemId =id;
        return this;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setupDialog(Dialog dialog, int style) {
        View contentView = View.inflate(getContext(), R.layout.meals_bottomdialog, null);
        // After setContentView the inflated view has a parent container. That container's
        // background is made transparent so that only the layout's own background shows.
        dialog.setContentView(contentView);
        ((View) contentView.getParent()).setBackgroundColor(getResources().getColor(android.R.color.transparent));

        mTitleTv = contentView.findViewById(R.id.titleTv);
        mMealsListRv = contentView.findViewById(R.id.mealsListRv);

        mTitleTv.setText(mTitle);
        setAdapter();

    }

    private void setAdapter() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mMealsListRv.setLayoutManager(layoutManager);
        MealsAdapter adapter = new MealsAdapter();
        mMealsListRv.setAdapter(adapter);
    }

    public class MealsAdapter extends RecyclerView.Adapter<MealsAdapter.ViewHolder> {

        /**
         * Hex colours are stored without the leading hash; onBindViewHolder prepends it before
         * calling Color.parseColor.
         */
        public String[] mColors = {"E5E5E5", "FFF9E2", "F7EAFF"};
        @NonNull
        @Override
        public MealsAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getActivity())
                    .inflate(R.layout.meals_itemlist, parent, false);
            return new MealsAdapter.ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull MealsAdapter.ViewHolder holder, int position) {
            holder.mMealTv.setText(mItems.get(position).getMeal().getMealName());
            holder.mItemCv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), AddToMeal2Activity.class);
                    intent.putExtra("bundle_request_action", 21);
                    intent.putExtra("bundle_food_item _id", menuItemId);
                    // The meal id is read from mItems at click time, using the position captured
                    // when this row was bound.
                    intent.putExtra("bundle_meal_id", mItems.get(position).getMealId());
                    startActivity(intent);
                }
            });
            // nextInt(3) returns 0, 1 or 2, matching the three entries of mColors. Because a new
            // pick is made on every bind, a row's header colour can change each time it is
            // rebound.
            Random rand = new Random();
            holder.mHeaderLl.setBackgroundColor(Color.parseColor("#"+mColors[rand.nextInt(3)]));

        }


        @Override
        public int getItemCount() {
            return mItems.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder{

            TextView mMealTv;
            CardView mItemCv;
            LinearLayout mHeaderLl;
            public ViewHolder(@NonNull View itemView) {
                super(itemView);

                mMealTv = itemView.findViewById(R.id.mealTv);
                mItemCv = itemView.findViewById(R.id.itemCv);
                mHeaderLl = itemView.findViewById(R.id.headersLL);

            }
        }
    }
}
