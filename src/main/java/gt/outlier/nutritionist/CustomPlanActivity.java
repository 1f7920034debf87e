package gt.outlier.nutritionist;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.github.clans.fab.FloatingActionButton;

import gt.outlier.nutritionist.components.StickyListHeadersBaseAdapter;
import gt.outlier.nutritionist.components.StickyListHeadersListView;
import gt.outlier.nutritionist.entity.MealPlan;
import gt.outlier.nutritionist.services.ItemsDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/**
 * Lists the user's own meal plans under first-letter headers. An imported low/high carb plan opens
 * in ImportPlanActivity, any other in CustomPlanEditActivity. The add button creates either kind.
 */
public class CustomPlanActivity extends ActionActivity implements AdapterView.OnItemClickListener {
    @BindView(R.id.custom_plan_list)
    StickyListHeadersListView mCustomPlanList;
    @BindView(R.id.empty_text)
    TextView mEmptyText;
    @BindView(R.id.titleTv)
    TextView mTitleTv;
    @BindView(R.id.backIv)
    ImageView mBackIv;
    @BindView(R.id.empty_list)
    View mEmptyList;
    @BindView(R.id.btn_add_plan)
    FloatingActionButton mBtnAddPlan;

    private ArrayList<MealPlan> mPlans = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_plan_activity);
        ButterKnife.bind(this);

        initToolbar(0, "");
        mTitleTv.setText(getString(R.string.custom_plan_title));
        mBackIv.setOnClickListener(view -> onBackPressed());

        mEmptyText.setText(getString(R.string.custom_plan_empty));
        mCustomPlanList.setEmptyView(mEmptyList);
        mCustomPlanList.setOnItemClickListener(this);

        mBtnAddPlan.setOnClickListener(view -> new ItemsDialog()
                .setItems(Arrays.asList(getString(R.string.txt_create_plan), getString(R.string.custom_plan_import)), which -> {
                    // 0 builds a plan meal by meal, 1 imports a low/high carb plan.
                    startActivity(new Intent(this, which == 0 ? CustomPlanEditActivity.class : ImportPlanActivity.class));
                })
                .show(this, getSupportFragmentManager()));

        getSuperUser();
        getSelectTab("importPlan");
    }

    @Override
    protected void onResume() {
        super.onResume();
        typeOnBack = "importPlan";
        // Reloaded on every resume, so plans saved in the editors show up on return.
        updateActivityView();
    }

    @Override
    protected void updateActivityView() {
        // The nutritionist plan is the generated one, not the user's own.
        mPlans = (ArrayList<MealPlan>) Stream.of(MealPlan.findByUserId(getUser(true).get_id(), false))
                .filter(plan -> !plan.isNutritionistPlan())
                .collect(Collectors.toList());
        Collections.sort(mPlans, (a, b) -> getName(a).compareToIgnoreCase(getName(b)));
        mCustomPlanList.setAdapter(new PlanAdapter(this));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MealPlan plan = mPlans.get(position);
        // An imported plan keeps its low and high carb targets as CustomPlan rows.
        Intent intent = new Intent(this, plan.isCustomPlan() ? ImportPlanActivity.class : CustomPlanEditActivity.class);
        intent.putExtra("bundle_item_id", plan.get_id());
        startActivity(intent);
    }

    private static String getName(MealPlan plan) {
        return plan.getPlanName() == null ? "" : plan.getPlanName();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    private class PlanAdapter extends StickyListHeadersBaseAdapter {
        private LayoutInflater inflater;

        public PlanAdapter(Context context) {
            super(context);
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return mPlans.size();
        }

        @Override
        public Object getItem(int position) {
            return mPlans.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * The upper-case first letter of the name; an empty name shares the blank header.
         */
        private String getHeader(int position) {
            String name = getName(mPlans.get(position));
            return name.isEmpty() ? " " : name.substring(0, 1).toUpperCase();
        }

        @Override
        public long getHeaderId(int position) {
            return getHeader(position).charAt(0);
        }

        @Override
        public View getHeaderView(int position, View convertView) {
            if (convertView == null)
                convertView = inflater.inflate(R.layout.food_list_header, null);
            ((TextView) convertView.findViewById(R.id.header_text)).setText(getHeader(position));
            return convertView;
        }

        @Override
        protected View getView(int position, View convertView) {
            if (convertView == null)
                convertView = inflater.inflate(android.R.layout.simple_list_item_1, null);
            ((TextView) convertView.findViewById(android.R.id.text1)).setText(getName(mPlans.get(position)));
            return convertView;
        }
    }
}
