/*
 * A line chart of consumption over a list of days. It draws one series for cigarettes, puffs or
 * nicotine, picked by the display selection, plus dashed lines for each run of consecutive days
 * whose target matches that unit. displayDailyConsumptions stores the list, rebuilds the data and
 * scrolls to the latest day; changeDisplaySelection and refreshTarget rebuild from the stored
 * list. updateDataSet also fills the entries field that center, isEntryConsumption and
 * simulateLastConsumptionDateEdit read, so those methods see the series from the last rebuild. The
 * x axis has one label per day plus three future days, and at most seven are shown at once.
 */
package com.galroren.ui.dashboard;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.utils.ValueFormatter;
import com.galroren.R;
import com.galroren.GalroRenApplication;
import com.galroren.core.diagnostics.Log;
import com.galroren.core.enums.TargetType;
import com.galroren.core.offline.DailyConsumption;
import com.galroren.utils.SwDateUtils;

import java.util.ArrayList;
import java.util.Date;

public class DashboardChart extends LineChart {
    /**
     * Blank labels appended after the listed days, leaving room to the right of the latest point.
     */
    private static final Integer CHART_FUTURE_BLANK_DAYS = 3;
    private static final Integer CHART_DATA_DISPLAYED_AT_ONCE = 7;
    private ArrayList<DailyConsumption> dailyConsumptions = new ArrayList<>();
    /**
     * 0 is cigarettes, 1 is puffs and 2 is nicotine. Any other value plots cigarettes but draws no
     * target lines.
     */
    private Integer mDisplaySelection = 0;
    private String TAG = DashboardChart.class.getSimpleName();

    public DashboardChart(Context context) {
        super(context);
        initLineChart();
    }

    public DashboardChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLineChart();
    }

    public DashboardChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initLineChart();
    }

    /**
     * Returns null past the end of the list; a negative index is not checked and throws from the
     * list.
     */
    public DailyConsumption getIndex(Integer index) {
        if(index >= dailyConsumptions.size()) {
            return null;
        }
        return dailyConsumptions.get(index);
    }

    private void initLineChart() {
        setDescription("");
        setNoDataTextDescription("No data");

        setTouchEnabled(true);
        setDragEnabled(true);
        setScaleEnabled(false);
        setPinchZoom(true);
        setHardwareAccelerationEnabled(true);

        // Axis formatting
        getAxisRight().setEnabled(false);
        getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        getXAxis().setTextSize(11f);
        getXAxis().setSpaceBetweenLabels(0);
        // The y axis is pinned at zero with whole-number labels, and nicotine values are labelled
        // as whole numbers too.
        getAxisLeft().setStartAtZero(true);
        getAxisLeft().setAxisMinValue(0);
        getAxisLeft().setValueFormatter(IntegerValueFormatter.INSTANCE);

        // Legend
        getLegend().setEnabled(false);
        getAxisLeft().setLabelCount(6);
        getAxisLeft().setDrawTopYLabelEntry(true);

        setHighlightPerDragEnabled(false);
        setDoubleTapToZoomEnabled(false);

        // Color and background
        setBackgroundColor(getResources().getColor(R.color.white));
        setDrawGridBackground(false);
        bringToFront();

    }

    public void displayDailyConsumptions(ArrayList<DailyConsumption> dailyConsumptions){

        // The list is kept by reference, so later changes to it show on the next rebuild.
        this.dailyConsumptions = dailyConsumptions;
        updateDataSet();
        // Centering runs after the rebuild so it uses the new entries.
        center();
        this.invalidate();
    }

    private ArrayList<Entry> entries;
    public void changeDisplaySelection(Integer displaySelection) {
        this.mDisplaySelection = displaySelection;
        updateDataSet();
        this.invalidate();
    }

    public void refreshTarget() {
        updateDataSet();
        this.invalidate();
    }

    private void updateDataSet() {
        // An empty list leaves the previous chart data and entries in place and only logs.
        if (dailyConsumptions.size() == 0) {
            Log.w(TAG, "No local daily consumption available");
        } else {

            // Null until the first day is seen, so the first value always becomes the max.
            Integer maxValue = null;
            entries = new ArrayList<Entry>();
            ArrayList<String> xVals = new ArrayList<String>();
            for(DailyConsumption dailyConsumption: dailyConsumptions) {
                if(mDisplaySelection.equals(1)) {
                    // The x index is the day's position in the list, so entry i lines up with
                    // label i.
                    entries.add(new Entry((float)dailyConsumption.getNrOfPuffs(), dailyConsumptions.indexOf(dailyConsumption)));
                    maxValue = updateMaxValue(maxValue, dailyConsumption.getNrOfPuffs());
                    if(dailyConsumption.getTarget() != null  && dailyConsumption.getTarget().getType() == TargetType.PUFF) {
                        maxValue = updateMaxValue(maxValue, dailyConsumption.getTarget().getValue());
                    }
                } else if(mDisplaySelection.equals(2)) {
                    entries.add(new Entry((float)dailyConsumption.getNicotine(), dailyConsumptions.indexOf(dailyConsumption)));
                    // Nicotine is fractional, so its max is rounded up, e.g. 2.3 mg counts as 3.
                    int max = (int)Math.ceil(dailyConsumption.getNicotine());

                    maxValue = updateMaxValue(maxValue, max);
                } else {
                    entries.add(new Entry((float)dailyConsumption.getNrOfCigs(), dailyConsumptions.indexOf(dailyConsumption)));
                    maxValue = updateMaxValue(maxValue, dailyConsumption.getNrOfCigs());
                    if(dailyConsumption.getTarget() != null && dailyConsumption.getTarget().getType() == TargetType.CIG) {
                        maxValue = updateMaxValue(maxValue, dailyConsumption.getTarget().getValue());
                    }
                }

                // Labels follow list order, one per day, before the future labels are appended.
                xVals.add(SwDateUtils.formatChartWeekDay(dailyConsumption.getDay().toDate()));
            }

            //Add empty days in the future
            for(int i = 1; i < CHART_FUTURE_BLANK_DAYS+1; i++) {
                // Today is recomputed on each pass and shifted by 1, 2 and 3 days, so the axis
                // ends with the three days after today whatever the last listed day is.
                Date futureDay = SwDateUtils.swDayFromLocalDate(new Date());
                xVals.add(SwDateUtils.formatChartWeekDay(SwDateUtils.dateAddDays(futureDay, i)));
            }

            //Set the max value
            if(maxValue != null) {
                //Set a minimum value to always leave a bit of space on the top of the graph
                maxValue = Math.max(maxValue, 20);
                // Worked example: 12 cigarettes with a target of 15 give 15, which is raised to at
                // least 20, and ceil(20 × 1.15) gives an axis top of 23; a max of 40 gives 46.
                getAxisLeft().setAxisMaxValue((float)Math.ceil(maxValue * 1.15));
            }

            LineDataSet dataSet;
            // The three series share the same styling and differ only in label, graph type and
            // color.
            if(mDisplaySelection.equals(1)) {
                //Set the type of graph
                this.setGraphType(LineChart.GraphTypes.PUFFS);

                dataSet = new LineDataSet(entries, "puffs");
                dataSet.setColor(GalroRenApplication.getInstance().getApplicationContext().getResources().getColor(R.color.tracker_blue_green));
                dataSet.setCircleColor(GalroRenApplication.getInstance().getApplicationContext().getResources().getColor(R.color.tracker_blue_green));
                dataSet.setLineWidth(2f);
                dataSet.setCircleSize(4f);
                dataSet.setDrawFilled(true);
                dataSet.setFillAlpha(65);
                dataSet.setFillColor(GalroRenApplication.getInstance().getApplicationContext().getResources().getColor(R.color.tracker_blue_green));
            } else if(mDisplaySelection.equals(2)) {
                //Set the type of graph
                this.setGraphType(LineChart.GraphTypes.MG);

                dataSet = new LineDataSet(entries, "mg");
                dataSet.setColor(GalroRenApplication.getInstance().getApplicationContext().getResources().getColor(R.color.smoke_red));
                dataSet.setCircleColor(GalroRenApplication.getInstance().getApplicationContext().getResources().getColor(R.color.smoke_red));
                dataSet.setLineWidth(2f);
                dataSet.setCircleSize(4f);
                dataSet.setDrawFilled(true);
                dataSet.setFillAlpha(65);
                dataSet.setFillColor(GalroRenApplication.getInstance().getApplicationContext().getResources().getColor(R.color.smoke_red));
            } else {
                //Set the type of graph
                this.setGraphType(LineChart.GraphTypes.CIGS);


                dataSet = new LineDataSet(entries, "cigs");
                dataSet.setColor(GalroRenApplication.getInstance().getApplicationContext().getResources().getColor(R.color.smoke_blue));
                dataSet.setCircleColor(GalroRenApplication.getInstance().getApplicationContext().getResources().getColor(R.color.smoke_blue));
                dataSet.setLineWidth(2f);
                dataSet.setCircleSize(4f);
                dataSet.setDrawFilled(true);
                dataSet.setFillAlpha(65);
                dataSet.setFillColor(GalroRenApplication.getInstance().getApplicationContext().getResources().getColor(R.color.smoke_blue));
            }
            ArrayList<LineDataSet> dataSets = new ArrayList<>();
            dataSet.setDrawValues(false);
            dataSets.add(dataSet);


            //Add if exist the target data set
            for(LineDataSet targetDataSet: getTargetDataSets()) {
                dataSets.add(targetDataSet);
            }


            // create a data object with the datasets
            LineData data = new LineData(xVals, dataSets);
            // set data
            this.setData(data);

            // Limits the window to seven x values; the rest is reached by dragging.
            this.setVisibleXRangeMaximum(CHART_DATA_DISPLAYED_AT_ONCE);

            this.setHighlightEnabled(false);
        }
    }

    /**
     * Keeps the larger of the two values, treating a null max as smaller than anything.
     */
    private Integer updateMaxValue(Integer maxValue, int currentValue) {
        if (maxValue == null || maxValue < currentValue) {
            return currentValue;
        }
        return maxValue;
    }

    public void center() {
        if((entries != null && entries.size() != 0)) {
            // Centers horizontally on index entries.size(), one past the last day and so the first
            // blank future slot, and vertically on the data's y maximum.
            centerViewTo(entries.size(), getYMax(), YAxis.AxisDependency.LEFT);
        }
    }

    public boolean isEntryConsumption(Entry entry) {
        // Only entries of the consumption series count, so points from the target lines report
        // false.
        if((entries == null) || (entries.indexOf(entry) < 0) ) {
            return false;
        }
        return true;
    }

    public void simulateLastConsumptionDateEdit() {
        if((entries != null && entries.size() != 0)) {
            // Fakes a tap on the last day's point with data set index 0 and no highlight. It calls
            // the inherited selection listener directly, so one must be registered before this is
            // used.
            mSelectionListener.onValueSelected(entries.get(entries.size()-1), 0, null);
        }
    }

    // formats values with one decimal
    public static final class FloatValueFormatter implements ValueFormatter {

        public static final FloatValueFormatter INSTANCE = new FloatValueFormatter();

        private FloatValueFormatter() {
        }

        @Override
        public String getFormattedValue(float value) {
            // Uses the default locale, so the separator may be a comma; 2.36 shows as 2.4.
            return String.format("%.1f", value);
        }
    }

    // formats values as integers
    public static final class IntegerValueFormatter implements ValueFormatter {

        public static final IntegerValueFormatter INSTANCE = new IntegerValueFormatter();

        private IntegerValueFormatter() {
        }

        @Override
        public String getFormattedValue(float value) {
            // The cast truncates toward zero, e.g. 4.9 becomes "4".
            return ((Integer)((int)value)).toString();
        }
    }

    private ArrayList<LineDataSet> getTargetDataSets() {
        ArrayList<LineDataSet> targets = new ArrayList<>();
        TargetType currentTargetType;

        // The selection is unboxed here. Nicotine and any other value have no targets and yield an
        // empty list.
        switch (mDisplaySelection) {
            case 0:
                currentTargetType = TargetType.CIG;
                break;
            case 1:
                currentTargetType = TargetType.PUFF;
                break;
            default:
                return new ArrayList<LineDataSet>();
        }

        // Null means no run is open; a run opens at the first day whose target matches the unit.
        ArrayList<Entry> entries = null;
        // Example: for cigarettes with targets 10, 10, none and 8 on days 0 to 3, the runs are
        // days 0–1 and day 3, which give two separate dashed lines.
        for(DailyConsumption dailyConsumption: dailyConsumptions) {
            if(dailyConsumption.getTarget() != null && dailyConsumption.getTarget().getType().equals(currentTargetType)) {
                if(entries == null) {
                    entries = new ArrayList<>();
                }

                entries.add(new Entry((float) dailyConsumption.getTarget().getValue(), dailyConsumptions.indexOf(dailyConsumption)));
            } else {
                // A day without a matching target closes the open run as its own data set, so a
                // gap splits the target line.
                if(entries != null && entries.size() > 0) {
                    targets.add(generateTargetDataSetFromEntries(entries));
                    entries = null;
                }
            }
        }
        //Don't forget to add last target if a target was undergoing
        if(entries != null && entries.size() > 0) {
            targets.add(generateTargetDataSetFromEntries(entries));
        }

        return targets;
    }

    private LineDataSet generateTargetDataSetFromEntries(ArrayList<Entry> entries) {
        //Add last entry + 1 to be able to display the equivalent horizontal dash line in the last day
        Entry lastEntry = entries.get(entries.size()-1);
        // The passed list gains this point, so a run ending at x index 3 with value 8 also gets
        // (8, 4) and draws a level dash across that last day.
        entries.add(new Entry(lastEntry.getVal(), lastEntry.getXIndex()+1));

        // The label is empty because the legend is disabled.
        LineDataSet targetDataSet = new LineDataSet(entries, "");
        targetDataSet.setColor(GalroRenApplication.getInstance().getApplicationContext().getResources().getColor(R.color.smoke_red));
        targetDataSet.setLineWidth(2f);
        // Dashes and gaps are 10 units each, with no phase offset.
        targetDataSet.enableDashedLine(10f, 10f, 0f);
        //draw circles if only one data
        targetDataSet.setDrawCircles(entries.size() == 1);
        targetDataSet.setDrawValues(false);
        targetDataSet.setCircleColor(targetDataSet.getColor());
        targetDataSet.setCircleColorHole(targetDataSet.getColor());
        targetDataSet.setCircleSize(1.0f);

        return targetDataSet;
    }
}
