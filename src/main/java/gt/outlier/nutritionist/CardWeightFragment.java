/*
 * Shows a card with a bar chart of the user's latest weights, at most five, each labelled with its
 * date, and opens WeightActivity when clicked. Weights are shown in pounds, or passed through
 * H.LBSToKg, depending on the user's unit. update loads the weights, then createChartData,
 * configureChartAppearance and prepareChartData build and style the chart, working through the
 * shared fields mUserWeights, mUser and barData. update also builds a weight and goal time-series
 * dataset with buildDateDataset.
 */
package gt.outlier.nutritionist;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;

import gt.outlier.nutritionist.custom.CustomBarChartRender;
import gt.outlier.nutritionist.entity.Meal;
import gt.outlier.nutritionist.entity.User;
import gt.outlier.nutritionist.entity.UserSettings;
import gt.outlier.nutritionist.entity.UserWeight;
import gt.outlier.nutritionist.services.H;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

import org.achartengine.model.TimeSeries;
import org.achartengine.model.XYMultipleSeriesDataset;

public class CardWeightFragment extends BaseFragment {
    private UserSettings mSettings;
    private User mUser;
    private ArrayList<UserWeight> mUserWeights;
    private ArrayList<Meal> mMeals;
    private TextView mCountAdjustments;
    private TextView mTodayWeight;
    private static final int COUND_DAYS = 30;
    /**
     * Entries, data set and chart data handed from createChartData to configureChartAppearance.
     * Each update replaces them.
     */
    ArrayList barEntriesArrayList;
    BarDataSet barDataSet;
    BarData barData;
    private BarChart mBarChart;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.card_weight_fragment, container, false);

        mCountAdjustments = view.findViewById(R.id.count_adjustments);
        mTodayWeight = view.findViewById(R.id.today_weight);
    // The chart stays empty until update fills it.
    mBarChart =(BarChart) view.findViewById(R.id.Bar_Chart);
        view.setOnClickListener(this);
        return view;
    }
    /**
     * Sets the data again, then styles the chart: grid lines and labels on the left axis, labels
     * without grid on the x axis, and nothing drawn on the right axis.
     */
    private void prepareChartData(BarData data) {
        data.setValueTextSize(12f);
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
    /**
     * Needs mUserWeights and mUser set by update. The left axis is fixed from 0 to 500 whatever
     * unit the values are in, and the bars grow upward over 1500 ms.
     */
    public BarData createChartData() {
        getBarEntries();

        barDataSet = new BarDataSet(barEntriesArrayList, "");
        barData = new BarData(barDataSet);
        mBarChart.setData(barData);
        barData.setDrawValues(true);
        // Five colours, one for each possible bar, all the same orange.
        barDataSet.setColors( Color.rgb(255,152,62), Color.rgb(255,152,62), Color.rgb(255,152,62), Color.rgb(255,152,62),  Color.rgb(255,152,62));
        // Bar width is measured in x units and bars sit one index apart, so each bar takes a tenth
        // of that spacing.
        barData.setBarWidth(0.1f);
        barDataSet.setValueTextColor(Color.BLACK);
        barDataSet.setValueTextSize(16f);
        mBarChart.getDescription().setEnabled(false);
        mBarChart.getAxisLeft().setAxisMinimum(0);
        mBarChart.getAxisLeft().setAxisMaximum(500);
        mBarChart.animateY(1500);
        return barData;
    }

    // Bars for at most the first five weight records
    private void getBarEntries() {
        barEntriesArrayList = new ArrayList<>();
        // With no records the list stays empty and the chart gets a data set with no bars.
        if (mUserWeights.size()>0){
            if (mUserWeights.size()<=5)
            {
                for (int i=0;i<mUserWeights.size();i++){
                    // Entry x is the record's index and matches the label index used in
                    // configureChartAppearance. For example, three records give x = 0, 1, 2. The
                    // value is pounds when isUnit(0) holds, otherwise the result of H.LBSToKg.
                    barEntriesArrayList.add(new BarEntry(i, mUser.isUnit(0) ? mUserWeights.get(i).getWeightInLBS() : H.LBSToKg(mUserWeights.get(i).getWeightInLBS())));
                }
            }else {
                for (int i=0;i<5;i++){
                    barEntriesArrayList.add(new BarEntry(i, mUser.isUnit(0) ? mUserWeights.get(i).getWeightInLBS() : H.LBSToKg(mUserWeights.get(i).getWeightInLBS())));
                }
            }
        }

    }

    /**
     * Swaps in CustomBarChartRender with radius 10, puts dated labels under the bars, and turns
     * off touch, pinch zoom and scaling on the chart. It reads barData, so it relies on
     * createChartData having run.
     */
    private void configureChartAppearance() {

        mBarChart.getDescription().setEnabled(false);
        mBarChart.setDrawValueAboveBar(true);
        CustomBarChartRender customBarChartRender = new CustomBarChartRender(mBarChart, mBarChart.getAnimator(), mBarChart.getViewPortHandler());
        customBarChartRender.setRadius(10);
        mBarChart.setRenderer(customBarChartRender);
        XAxis xAxis = mBarChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        ArrayList<String> xAxisLabel = new ArrayList<>();
        // Granularity 1 keeps labels on whole indices, so each label sits under one bar.
        xAxis.setGranularity(1f);
        if (mUserWeights.size()<=5) {
            for (int i=0;i<mUserWeights.size();i++){
                xAxisLabel.add(mUserWeights.get(i).dateToString());
            }
        }
        else
        {
            for (int i = 0 ;i<5;i++){
                xAxisLabel.add(mUserWeights.get(i).dateToString());
            }
        }
        // IndexAxisValueFormatter maps x value i to xAxisLabel[i]. For example, with three
        // records, x = 2 shows the third record's date.
        mBarChart.getXAxis().setValueFormatter(new IndexAxisValueFormatter(xAxisLabel));
        mBarChart.setPinchZoom(false);
        mBarChart.setScaleEnabled(false);
        mBarChart.setTouchEnabled(false);
        // With no records the label count is left unchanged.
        if (mUserWeights.size()>0){
            if (mUserWeights.size()<=5){
                xAxis.setLabelCount(mUserWeights.size());
            }else
                xAxis.setLabelCount(5);
        }


        barData.setBarWidth(0.1f);
    }
    /**
     * Order matters: the five newest weights are put oldest first, old chart data is cleared, and
     * createChartData must run before configureChartAppearance, which uses barData.
     */
    public void update() {
        mSettings = getUser().getUserSettings();
        mUser = getUser(true);

        mUserWeights = UserWeight.findLastByUser(mUser.get_id(), 5);
        Collections.reverse(mUserWeights);


        // Clearing the old values before rebuilding keeps bars from a previous update from
        // showing.
        if (mBarChart.getData() != null) {
            mBarChart.getData().clearValues();
            mBarChart.clear();
        }
        buildDateDataset();
        BarData data = createChartData();
        configureChartAppearance();
        prepareChartData(data);
    }


    /**
     * Pairs each record's date with its weight, rounded to a whole number in the user's unit
     * (150.6 becomes 151). It also adds a goal point with the desired weight at the same date, so
     * both series share the same time points.
     */
    protected XYMultipleSeriesDataset buildDateDataset() {
        XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
        TimeSeries weightSeries = new TimeSeries(getString(R.string.txt_weight));
        TimeSeries goalSeries = new TimeSeries(getString(R.string.txt_goal));

        int weightCount = mUserWeights.size();

        for (int i = 0; i < weightCount; i++) {
            Calendar date = mUserWeights.get(i).dateToCalendar();
            float value = mUserWeights.get(i).getWeightInLBS();
            if (!mUser.isUnit(0)) {
                value = H.LBSToKg(value);
            }
            weightSeries.add(date.getTime(), Math.round(value));
            goalSeries.add(date.getTime(), mUser.getDesiredWeightAsUnit());
        }

        dataset.addSeries(weightSeries);
        dataset.addSeries(goalSeries);

        return dataset;
    }

    @Override
    public void onClick(View view) {
        // Only the card_weight id opens WeightActivity, sliding in from the side. Any other id
        // does nothing.
        switch (view.getId()) {
            case R.id.card_weight:
                startActivity(new Intent(getActivity(), WeightActivity.class));
                getActivity().overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
                break;
        }
    }
}
