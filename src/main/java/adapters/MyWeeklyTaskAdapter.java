/*
 * Shows one row per week with its week number, effort sum, overdue and indicator counts, start and
 * end dates, and a small line chart of the week's indicator counts. onCreateViewHolder inflates
 * the row and builds a holder, whose constructor stores the context in the adapter's shared
 * mContext. onBindViewHolder then uses mContext for fonts, colours and the fill drawable. Taps
 * lead to MySpaceMeasuresFragment through HomeActivity. A tap on the measures area, wired in
 * onBindViewHolder, passes the beneficiary and team ids given to the constructor. A tap elsewhere
 * on the row, handled by the holder, passes only the week and year.
 */
package adapters;

import activites.HomeActivity;
import activites.MySpaceMeasuresFragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.garnorix.engpro.R;

import java.util.ArrayList;

import pojo.CheckPoint;
import pojo.KeyPoint;
import pojo.WeeklyTaskDAO;

import retrofit2.Call;

import uicomponents.CustomTextView;

import utils.ConstantsUtil;
import utils.FormatsUtil;

public class MyWeeklyTaskAdapter extends RecyclerView.Adapter<MyWeeklyTaskAdapter.MySpaceKeyPointsViewHolder> {

    /**
     * Written by each holder constructor and cast to HomeActivity for navigation, so rows must be
     * created inside that activity.
     */
    private Context mContext = null;

    private MySpaceKeyPointsViewHolder mySpaceKeyPointsViewHolder;
    View view;
    /**
     * After construction this is the caller's list itself, so clear and addAll change that same
     * list object.
     */
    private ArrayList<WeeklyTaskDAO> mySpaceModels = new ArrayList<>();
    private int position = -1;
    private int lastPosition = -1;

    private Call<CheckPoint> getCheckPointDetailsCall;
    private Call<KeyPoint> getKeyPointDetailsCall;
    private int animatedPosition = -1;
    /**
     * Ids from the constructor, passed unchanged by the measures-area click to
     * MySpaceMeasuresFragment.
     */
    int beneficiaryId;
    int teamId;
    public MyWeeklyTaskAdapter(ArrayList<WeeklyTaskDAO> weeklyTaskDAOS, int beneficiaryId, int teamId) {
        mySpaceModels = weeklyTaskDAOS;
        this.beneficiaryId=beneficiaryId;
        this.teamId=teamId;
    }


    /**
     * Empties the list and redraws all rows.
     */
    public void clear() {
        mySpaceModels.clear();
        notifyDataSetChanged();
    }

    /**
     * Appends to the end of the current list and redraws all rows.
     */
    public void addAll(ArrayList<WeeklyTaskDAO> mySpaceModels) {
        this.mySpaceModels.addAll(mySpaceModels);
        notifyDataSetChanged();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onViewDetachedFromWindow(MySpaceKeyPointsViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
    }


    @Override
    public MySpaceKeyPointsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates without attaching to the parent, because RecyclerView attaches the row itself.
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.all_my_weekly_tasks_single_row, parent, false);
        return new MySpaceKeyPointsViewHolder(view, parent.getContext());
    }

    @Override
    public void onBindViewHolder(MySpaceKeyPointsViewHolder holder, int position) {

        final WeeklyTaskDAO mySpaceWeeklyTaskModel = getItemAt(position);

        holder.WeekNumber.setText("Week " +mySpaceWeeklyTaskModel.getWeekNumber());
        // The effort sum is cast to int, which drops any fraction, so 7.9 shows as 7.
        holder.EffortSum.setText((int) mySpaceWeeklyTaskModel.getEffortSum() + "");
        holder.EffortSum.setBoldFont(mContext);
        // The overdue text appears only for a count above zero. Otherwise it is blanked so a
        // recycled row does not keep an old value.
        if(mySpaceWeeklyTaskModel.getOverdueCount()>0)
        holder.OverdueCount.setText("Overdue = "+String.format("%d", mySpaceWeeklyTaskModel.getOverdueCount()));
        else
            holder.OverdueCount.setText("");

        holder.IndicatorCount.setText( mySpaceWeeklyTaskModel.getIndicatorCount()+ "");
        holder.IndicatorCount.setBoldFont(mContext);
        // Each date is formatted as day-month-year text, or blanked when absent so reused rows do
        // not show old dates.
        if (mySpaceWeeklyTaskModel.getWeekStartDate() != null) {
            String fromPointDate = FormatsUtil.getInstance().getTextViewFormatDateAsDMY().format(mySpaceWeeklyTaskModel.getWeekStartDateObject());
            holder.WeekStartDate.setText(fromPointDate);
        } else {
            holder.WeekStartDate.setText("");
        }
        if (mySpaceWeeklyTaskModel.getWeekEndDate() != null) {
            String toPointDate = FormatsUtil.getInstance().getTextViewFormatDateAsDMY().format(mySpaceWeeklyTaskModel.getWeekStartDueDateObject());
            holder.WeekEndDate.setText(toPointDate);
        } else {
            holder.WeekEndDate.setText("");
        }

        // With no indicators, the chart is cleared and the measures click listener removed, since
        // the holder may be reused.
        if (mySpaceWeeklyTaskModel.getIndicators() != null && mySpaceWeeklyTaskModel.getIndicators().size() > 0) {
            ArrayList<Entry> entries = new ArrayList<>();
            // Each indicator becomes one point with its list index as x and its count as y. For
            // example, counts 4, 0, 2 give points (0,4), (1,0), (2,2).
            for (int i = 0; i < mySpaceWeeklyTaskModel.getIndicators().size(); i++) {
                // turn your data into Entry objects
                entries.add(new Entry(i, mySpaceWeeklyTaskModel.getIndicators().get(i).getCount()));

            }

            holder.chart.setDrawGridBackground(false);
            holder.chart.setHighlightPerTapEnabled(true);
            holder.chart.setOnClickListener(null);
            // A recycled holder whose chart already holds a data set keeps its styling. Only the
            // points are replaced, both the data and the chart are told to recompute, and no new
            // animation runs.
            if (holder.chart.getData() != null &&
                    holder.chart.getData().getDataSetCount() > 0) {

                LineDataSet pointsDataSet = (LineDataSet) holder.chart.getData().getDataSetByIndex(0);
                pointsDataSet.setValues(entries);
                holder.chart.getData().notifyDataChanged();
                holder.chart.notifyDataSetChanged();
            } else {
                // First data for this chart: builds a styled set with an empty legend label. The
                // later disableDashedLine call leaves the line solid, and no circles or highlight
                // lines are drawn.
                LineDataSet pointsDataSet = new LineDataSet(entries, "");

                pointsDataSet.setDrawIcons(false);
                pointsDataSet.enableDashedLine(10f, 5f, 0f);
                pointsDataSet.enableDashedHighlightLine(10f, 5f, 0f);
                pointsDataSet.setColor(mContext.getResources().getColor(com.valrelia.R.color.colorPrimary));
                pointsDataSet.setValueTextColor(mContext.getResources().getColor(com.valrelia.R.color.colorPrimary));
                pointsDataSet.setLineWidth(2f);
                pointsDataSet.setValueTextSize(9f);
                pointsDataSet.setDrawFilled(true);
                pointsDataSet.setFormLineWidth(1f);
                pointsDataSet.disableDashedLine();
                pointsDataSet.setDrawCircles(false);
                pointsDataSet.setFormSize(0f);
                pointsDataSet.setDrawHorizontalHighlightIndicator(false);
                pointsDataSet.setDrawVerticalHighlightIndicator(false);
                // Values drawn on the points go through IntValueFormatter, so counts show without
                // decimals.
                pointsDataSet.setValueFormatter(new IntValueFormatter());

                if (Utils.getSDKInt() >= 18) {
                    // fill drawable only supported on api level 18 and above
                    Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.fade_blue);
                    pointsDataSet.setFillDrawable(drawable);
                } else {
                    // Below API 18 a plain dark grey fill is used instead of the drawable.
                    pointsDataSet.setFillColor(Color.DKGRAY);
                }

                ArrayList<ILineDataSet> dataSets = new ArrayList<>();
                dataSets.add(pointsDataSet); // add the data sets

                // create a data object with the data sets
                LineData data = new LineData(dataSets);

                holder.chart.setData(data);
                // The 1500 ms x-axis animation runs only when new data is set, not when an
                // existing data set is refreshed.
                holder.chart.animateX(1500, Easing.EasingOption.EaseInOutQuart);
                // All axes and the description are hidden, so only the filled line and its values
                // show.
                holder.chart.getAxisRight().setEnabled(false);
                holder.chart.getAxisLeft().setEnabled(false);
                holder.chart.getXAxis().setEnabled(false);
                holder.chart.setDescription(null);
                holder.chart.invalidate(); // refresh


            }
            // A new listener is set on each bind so it captures this row's model; the beneficiary
            // and team ids come from the adapter.
            holder.measuresCountLinearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle pointBundle = new Bundle();
                    pointBundle.putString("measureLabel", "Week "+ mySpaceWeeklyTaskModel.getWeekNumber());
                    pointBundle.putInt("type", 2);
                    // The year comes from formatting the week's date and parsing the text as an
                    // int. getFullyearPointDate must therefore produce digits only, or parseInt
                    // throws NumberFormatException.
                    String weekDate =  FormatsUtil.getInstance().getFullyearPointDate().format(mySpaceWeeklyTaskModel.getWeekStartDueDateObject());
                    pointBundle.putInt(ConstantsUtil.getInstance().KEY_WEEK, mySpaceWeeklyTaskModel.getWeekNumber());
                    int iyear=Integer.parseInt(weekDate);
                    pointBundle.putInt(ConstantsUtil.getInstance().KEY_YEAR, iyear);

                    // The key is spelled beneficaryId, so the receiving fragment must read that
                    // exact key.
                    pointBundle.putInt("beneficaryId",beneficiaryId );
                    pointBundle.putInt("teamId",teamId );
                    ((HomeActivity) mContext).ReplaceFragmentWithBundleOnBackStack(new MySpaceMeasuresFragment(), pointBundle);
                }
            });
        } else {
            // Clearing removes the chart data, so the next bind with indicators takes the branch
            // that builds a new data set.
            holder.chart.clear();
            holder.measuresCountLinearLayout.setOnClickListener(null);
        }
    }

    @Override
    public int getItemCount() {
        return mySpaceModels.size();
    }


    private WeeklyTaskDAO getItemAt(int position) {
        return mySpaceModels.get(position);
    }


    /**
     * Holds the views of one weekly row; the whole row is its click target.
     */
    public class MySpaceKeyPointsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        FrameLayout frame_chart;
        LineChart chart ;
        CustomTextView WeekNumber;
        CustomTextView IndicatorCount;
        CustomTextView OverdueCount;
        CustomTextView WeekStartDate;
        CustomTextView WeekEndDate;
        CustomTextView EffortSum;
        LinearLayout measuresCountLinearLayout;


        /**
         * Besides looking up the views, this writes the adapter's shared view and mContext fields
         * and applies chart settings that onBindViewHolder repeats.
         */
        private MySpaceKeyPointsViewHolder(View itemView, Context context) {
            super(itemView);
            view = itemView;
            mContext = context;
            frame_chart = itemView.findViewById(R.id.frame_chart);
            chart =  itemView.findViewById(R.id.chart);
            chart.setDrawGridBackground(false);
            chart.setHighlightPerTapEnabled(true);
            chart.setOnClickListener(null);
             WeekNumber=  itemView.findViewById(R.id.WeekNumber);
             IndicatorCount=itemView.findViewById(R.id.IndicatorCount);
             OverdueCount= itemView.findViewById(R.id.OverdueCount);
             WeekStartDate=itemView.findViewById(R.id.WeekStartDate);
             WeekEndDate= itemView.findViewById(R.id.WeekEndDate);
             EffortSum=itemView.findViewById(R.id.EffortSum);
            measuresCountLinearLayout = ( LinearLayout ) itemView.findViewById(R.id.linear_layout_measures_count);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View item) {
            // Unlike the measures-area click, this bundle uses the bare week number as its label
            // and carries no beneficiary or team id.
            WeeklyTaskDAO mySpaceWeeklyTaskModel = mySpaceModels.get(getLayoutPosition());

            Bundle pointBundle = new Bundle();
            pointBundle.putString("measureLabel", mySpaceWeeklyTaskModel.getWeekNumber()+"");
            pointBundle.putInt("type", 2);
            // The year comes from the same format-then-parse step as in the measures-area click.
            String weekDate = FormatsUtil.getInstance().getFullyearPointDate().format(mySpaceWeeklyTaskModel.getWeekStartDueDateObject());
            pointBundle.putInt(ConstantsUtil.getInstance().KEY_WEEK, mySpaceWeeklyTaskModel.getWeekNumber());
            int iyear=Integer.parseInt(weekDate);

            pointBundle.putInt(ConstantsUtil.getInstance().KEY_YEAR, iyear);
            ((HomeActivity) mContext).ReplaceFragmentWithBundleOnBackStack(new MySpaceMeasuresFragment(), pointBundle);
        }

        public void clearAnimation() {

        }
    }

    /**
     * Formats chart values by casting to int, which truncates toward zero: 3.7 gives 3 and -2.5
     * gives -2.
     */
    public class IntValueFormatter implements IValueFormatter {

        public IntValueFormatter() {

        }


        @Override
        public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
            return String.valueOf((int) value);
        }

    }

}
