/*
 * Shows a user's recorded weights as a grid and as a bar chart of at most five readings, and opens
 * a bottom sheet to add or edit a weight. Each resume or confirmed sheet calls updateActivityView,
 * which refreshes the adjustment count and today's weight, then loadData fills the grid, reverses
 * the weight list and rebuilds the chart from its tail. The chart helpers share the
 * barEntriesArrayList, barDataSet and barData fields, so createChartData must run before
 * configureChartAppearance and prepareChartData. WeightAdapter draws each grid cell, and tapping a
 * cell opens the same edit sheet as onItemClick.
 */
package gt.outlier.nutritionist;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;

import com.github.clans.fab.FloatingActionButton;
import gt.outlier.nutritionist.custom.CustomBarChartRender;
import gt.outlier.nutritionist.entity.MealAdjustment;
import gt.outlier.nutritionist.entity.User;
import gt.outlier.nutritionist.entity.UserSettings;
import gt.outlier.nutritionist.entity.UserWeight;
import gt.outlier.nutritionist.services.H;
import gt.outlier.nutritionist.services.Session;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

import org.achartengine.model.TimeSeries;
import org.achartengine.model.XYMultipleSeriesDataset;

public class WeightTrackerFragment extends BaseFragment implements AdapterView.OnItemClickListener {


    @BindView(R.id.weight_graph)
    FrameLayout mWeightGraph;
    @BindView(R.id.weight_list)
    GridView mWeightList;
    @BindView(R.id.btn_add_weight)
    FloatingActionButton mBtnAddWeight;
    @BindView(R.id.count_adjustments)
    TextView mCountAdjustments;
    @BindView(R.id.today_weight)
    TextView mTodayWeight;

    private User mUser;
    private UserSettings mSettings;
    /**
     * Holds the same list object the grid adapter receives; loadData reverses it in place, and the
     * chart helpers and onItemClick index into it.
     */
    private ArrayList<UserWeight> mUserWeights;
    private static final int COUND_DAYS = 30;
    private BarChart mBarChart;
    /**
     * Set by createChartData and read by later chart steps, so these three fields only hold data
     * after a load.
     */
    BarDataSet barDataSet;
    ArrayList barEntriesArrayList;
    BarData barData;

    /**
     * Lifecycle
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.weight_tracker_fragment, container, false);
        ButterKnife.bind(this, view);

        // The click goes to this fragment, and onClick acts only when the view id is the add
        // button.
        mBtnAddWeight.setOnClickListener(this);
        mBarChart = view.findViewById(R.id.Bar_Chart);
        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
        updateActivityView();
        BaseActivity.typeOnBack = "weight";

    }

    @Override
    public void updateActivityView() {
        mUser = getUser();
        if(mUser != null){

            int countAdjustment = MealAdjustment.countAdjusted(mUser.get_id(), mUser.getBodyGoal());
            mCountAdjustments.setText(String.valueOf(countAdjustment));

            // Today's weight is written only when an entry exists for the date from H.calendar();
            // otherwise the text view keeps its previous text.
            UserWeight userWeight = UserWeight.findByUserDate(mUser.get_id(), H.calendar());
            if(userWeight != null){
                mTodayWeight.setText(userWeight.weightToUnitString(mUser.getUserSettings().getWeightUnit()));
            }


            loadData();
            update();
        }
    }

    private void loadData() {
        mSettings = mUser.getUserSettings();
        mUserWeights = mUser.getUserWeight(true);
        mWeightList.setAdapter(new WeightAdapter(getActivity(), mUserWeights));
        // Reversing happens after the adapter is set, on the list it holds, and leaves the
        // readings the chart should show at the end, where the helpers take the last five.
        Collections.reverse(mUserWeights);

        // Empties the previous chart first so reloading does not stack old bars under the new
        // data.
        if(mBarChart.getData() != null) {
            ((BarData) mBarChart.getData()).clearValues();
            mBarChart.clear();
        }
        buildDateDataset();
        // Must come before configureChartAppearance, which calls setBarWidth on the barData field
        // this step assigns; on a first load that field is still null.
        BarData barChartData = createChartData();
        configureChartAppearance();
        prepareChartData(barChartData);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int i, long l) {
        // The grid position is used directly as an index into mUserWeights.
        UserWeight item = mUserWeights.get(i);
        BottomSheetFragment addWeightBottomSheet = new BottomSheetFragment();
        addWeightBottomSheet
                .setTitle(getString(R.string.txt_update))
                .setOptions(mUser, item.getDate())
                .setOnOkListener((dialog, value) -> {
                    updateActivityView();
                    // Only the update path resets this session counter to 0; adding a new weight
                    // from onClick leaves it unchanged.
                    Session.setInt(getActivity(), "weight_notification", 0);
                })
                .show(getActivity().getSupportFragmentManager(), "tag");
    }


    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.btn_add_weight){
            BottomSheetFragment addWeightBottomSheet = new BottomSheetFragment();
            addWeightBottomSheet
                    .setTitle(getString(R.string.txt_add))
                    .setOptions(mUser, null)
                    .setOnOkListener((dialog, value) -> updateActivityView())
                    .show(getActivity().getSupportFragmentManager(), "tag");
        }
    }



    private void prepareChartData(BarData data) {
        data.setValueTextSize(12f);
        // Sets the data a second time after createChartData did, then hides the description,
        // legend and right axis and keeps grid lines only on the left axis.
        mBarChart.setData(data);
        mBarChart.setDrawGridBackground(false);

        mBarChart.getDescription().setEnabled(false);
        mBarChart.getLegend().setEnabled(false);
        mBarChart.getAxisLeft().setDrawGridLines(true);
        mBarChart.getAxisLeft().setDrawLabels(true);
        mBarChart.getAxisLeft().setDrawAxisLine(false);


        mBarChart.getXAxis().setDrawGridLines(false);
        mBarChart.getXAxis().setDrawLabels(true);
        mBarChart.getXAxis().setDrawAxisLine(false);

        mBarChart.getAxisRight().setDrawGridLines(false);
        mBarChart.getAxisRight().setDrawLabels(false);
        mBarChart.getAxisRight().setDrawAxisLine(false);
    }

    //this method will be used to add data to chart entries
    public BarData createChartData() {
        getBarEntries();
        // The empty label is harmless because the legend is disabled in prepareChartData.
        barDataSet = new BarDataSet(barEntriesArrayList, "");
        barData = new BarData(barDataSet);
        mBarChart.setData(barData);
        barData.setDrawValues(true);
        // All five colours are the same, so every bar shares one orange fill.
        barDataSet.setColors(0xffff983e,0xffff983e,0xffff983e,0xffff983e,0xffff983e);
        barData.setBarWidth(0.10f);
        barDataSet.setValueTextColor(Color.BLACK);
        barDataSet.setValueTextSize(16f);
        mBarChart.getDescription().setEnabled(false);
        // The left axis is fixed at 0 to 500 and the bars use pounds whatever unit the user chose,
        // so a reading above 500 lb is clipped.
        mBarChart.getAxisLeft().setAxisMinimum(0);
        mBarChart.getAxisLeft().setAxisMaximum(500);
        mBarChart.animateY(1500);
        return barData;
    }



    //builds bar entries from at most the last (newest) five weights
    private void getBarEntries() {
        barEntriesArrayList = new ArrayList<>();
        // An empty list leaves barEntriesArrayList empty, giving a chart with no bars.
        if( mUserWeights.size() > 0){
            if(mUserWeights.size() <= 5) {
                for(int i = 0; i < mUserWeights.size(); i++) {
                    barEntriesArrayList.add(new BarEntry(i, mUserWeights.get(i).getWeightInLBS()));
                }
            }else{
                for(int i = 0; i < 5; i++) {
                    // Takes the tail of the list with x values 0 to 4; for 8 weights, i = 0..4
                    // reads indexes 3..7.
                    barEntriesArrayList.add(new BarEntry(i, mUserWeights.get(mUserWeights.size() - 5 + i).getWeightInLBS()));
                }
            }
        }
    }

    private void configureChartAppearance() {
        mBarChart.getDescription().setEnabled(false);
        mBarChart.setDrawValueAboveBar(true);
        // Rounded bars come from this custom renderer, with a corner radius of 10.
        CustomBarChartRender barChartRender = new CustomBarChartRender(mBarChart, mBarChart.getAnimator(), mBarChart.getViewPortHandler());
        barChartRender.setRadius(10);
        mBarChart.setRenderer(barChartRender);
        XAxis xAxis = mBarChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

        ArrayList<String> xAxisLabel = new ArrayList<>();
        // Granularity 1 keeps labels on whole x values, so each label matches one bar index.
        xAxis.setGranularity(1f);

        // Built from the same last five weights as the entries, so label i names bar i.
        if(mUserWeights.size() <= 5) {
            for(int i = 0; i < mUserWeights.size(); i++) {
                xAxisLabel.add(mUserWeights.get(i).dateToString());
            }
        }else{

            for(int i = 0; i < 5; i++) {
                xAxisLabel.add(mUserWeights.get(mUserWeights.size() - 5 + i).dateToString());
            }
        }


        //custom labels
        mBarChart.getXAxis().setValueFormatter(new IndexAxisValueFormatter(xAxisLabel));
        mBarChart.setPinchZoom(false);
        mBarChart.setScaleEnabled(false);
        mBarChart.setTouchEnabled(false);

        // The label count follows the bar count; with no weights it keeps the chart's default.
        if(mUserWeights.size() > 0){
            if(mUserWeights.size() <= 5) {
                xAxis.setLabelCount(mUserWeights.size());
            }else{
                xAxis.setLabelCount(5);
            }
        }
        // Relies on barData having been assigned by createChartData earlier in loadData.
        barData.setBarWidth(0.10f);
    }


    /**
     * Weight grid view
     */
    public class WeightAdapter extends ArrayAdapter<UserWeight> {

        public WeightAdapter(Context context, ArrayList<UserWeight> mUserWeights) {
            // The list is passed through to ArrayAdapter, which uses it as its backing data, so
            // the grid sees the reversal made in loadData.
            super(context, R.layout.weight_tracker_item, mUserWeights);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            UserWeight userWeight = getItem(position);
            ViewHolder viewHolder;
            // A new row inflates the layout and caches its views in a ViewHolder tag; a recycled
            // row reuses them without calling findViewById again.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.weight_tracker_item, parent, false);
                viewHolder.value = (TextView) convertView.findViewById(R.id.weight_value);
                viewHolder.date = (TextView) convertView.findViewById(R.id.weight_date);
                viewHolder.action = (View) convertView.findViewById(R.id.weight_item_block);
                viewHolder.view = convertView;
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }


            viewHolder.value.setText(userWeight.weightToUnitString(mSettings.getWeightUnit()));
            viewHolder.date.setText(userWeight.dateToString());

            // getIsAdjusted returns a boxed Boolean, so null counts as not adjusted instead of
            // failing on unboxing.
            boolean isAdjustment = userWeight.getIsAdjusted() != null && userWeight.getIsAdjusted();
            int bodyColorBlock = getResources().getColor(R.color.background);
            int bodyColorBlockAdjustment = getResources().getColor(R.color.accent_light);
            viewHolder.view.setBackgroundColor(isAdjustment ? bodyColorBlockAdjustment : bodyColorBlock);

            // The position is stored on the view, and the listener reads it back from the tapped
            // view, so a recycled row opens the entry it currently shows.
            viewHolder.action.setTag(position);
            viewHolder.action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Integer position = (Integer) view.getTag();
                    new BottomSheetFragment()
                            .setTitle(getString(R.string.txt_update))
                            .setOptions(mUser, getItem(position).getDate())
                            .setOnOkListener((dialog, value) -> {
                                updateActivityView();
                                Session.setInt(getActivity(), "weight_notification", 0);
                            })
                            .show(getActivity().getSupportFragmentManager(), "tag");
                }
            });

            return convertView;
        }

        class ViewHolder {
            TextView value;
            TextView date;
            View action;
            View view;
        }
    }

    /**
     * Reads settings through getUser() and then replaces mUser with the result of getUser(true),
     * after loadData has already used the old values.
     */
    public void update() {
        mSettings = getUser().getUserSettings();
        mUser = getUser(true);
    }


    /**
     * Builds two achartengine time series over the same dates: the user's weights and a flat line
     * at the desired weight.
     */
    protected XYMultipleSeriesDataset buildDateDataset() {
        XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
        TimeSeries weights = new TimeSeries(getString(R.string.txt_weight));
        TimeSeries goal = new TimeSeries(getString(R.string.txt_goal));

        for(int i = 0, size = mUserWeights.size(); i < size; i++) {
            Calendar calendar = mUserWeights.get(i).dateToCalendar();
            float currentWeight = mUserWeights.get(i).getWeightInLBS();
            // Weights are stored in pounds and converted only when isUnit(0) is false; with
            // isUnit(0), 150.4 lb is plotted as 150 after Math.round.
            float weight = (mUser.isUnit(0)) ? currentWeight : H.LBSToKg(currentWeight);
            weights.add(calendar.getTime(), Math.round(weight));
            // Each date gets the same goal value, so the goal series is a horizontal line.
            goal.add(calendar.getTime(), mUser.getDesiredWeightAsUnit());
        }

        dataset.addSeries(weights);
        dataset.addSeries(goal);
        return dataset;
    }



}
