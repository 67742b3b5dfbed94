/*
 * Adapts a list of ObjectiveMySpaceModel objects into RecyclerView rows in one of two layouts,
 * chosen once by the constructor's type: 1 shows a measures icon and a coloured score circle, 2
 * shows a filled line chart of indicator counts. onCreateViewHolder inflates the layout for the
 * type, and the view holder finds the views and also stores the parent's context in mContext,
 * which binding, score colouring and navigation all rely on later. Tapping a row or its
 * measures-count area builds a Bundle with the title, the type and either the due date (type 1) or
 * the year and week (type 2), and asks HomeActivity to open MySpaceMeasuresFragment with it.
 */
package adapters;

import activites.HomeActivity;
import activites.MySpaceMeasuresFragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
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
import pojo.ObjectiveMySpaceModel;

import retrofit2.Call;

import uicomponents.CircleProgressView;
import uicomponents.CustomTextView;

import utils.ConstantsUtil;
import utils.FormatsUtil;

public class MySpaceKeyPointsAdapter extends RecyclerView.Adapter<MySpaceKeyPointsAdapter.MySpaceKeyPointsViewHolder> {

    private MySpaceKeyPointsViewHolder mySpaceKeyPointsViewHolder;
    private Call<KeyPoint> getKeyPointDetailsCall;
    private Context mContext = null;
    View view;
    private Call<CheckPoint> getCheckPointDetailsCall;
    /**
     * Replaced by the caller's list in the constructor, so clear and addAll change that same list
     * object.
     */
    private ArrayList<ObjectiveMySpaceModel> mySpaceModels = new ArrayList<ObjectiveMySpaceModel>();
    private int position = -1;
    private int lastPosition = -1;
    /**
     * Highest adapter position whose score has been animated; only positions beyond it animate
     * again.
     */
    private int animatedPosition = -1;
    /**
     * Selects both the inflated layout and which views are looked up and bound; the code handles
     * only 1 and 2.
     */
    int type;

    public MySpaceKeyPointsAdapter(int type, ArrayList<ObjectiveMySpaceModel> mySpaceModels) {
        this.mySpaceModels = mySpaceModels;
        this.type = type;
    }

    /**
     * Empties the list and redraws all rows; animatedPosition keeps its value, so after a refill,
     * rows up to the old highest animated position show their score without animating.
     */
    public void clear() {
        mySpaceModels.clear();
        notifyDataSetChanged();
    }

    public void addAll(ArrayList<ObjectiveMySpaceModel> objectiveModelArrayList) {
        mySpaceModels.addAll(objectiveModelArrayList);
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
        if (type == 1) {
            // Type 1 rows use the key points layout; type 2 rows use the weekly tasks layout.
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.all_my_space_key_points_single_row, parent, false);
        } else if (type == 2) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.all_my_weekly_tasks_single_row, parent, false);
        }
        return new MySpaceKeyPointsViewHolder(view, parent.getContext());
    }

    @Override
    public void onBindViewHolder(MySpaceKeyPointsViewHolder holder, int position) {

        // Throws IndexOutOfBoundsException if position is outside the list.
        final ObjectiveMySpaceModel objectiveMySpaceModel = getItemAt(position);


        holder.keyPointTitleTextView.setText(objectiveMySpaceModel.getTitle());
        holder.keyPointMeasuresCountTextView.setText(String.format("%d", objectiveMySpaceModel.getKeyResultCount()));

        if (objectiveMySpaceModel.getTacticDueDate() != null) {
            holder.keyPointDateDay.setVisibility(View.VISIBLE);
            holder.keyPointDateMonthYear.setVisibility(View.VISIBLE);
            // The formatted due date is split by character: the first two characters go to the day
            // view, and the rest, upper-cased, go to the month/year view.
            holder.keyPointDateDay.setText((FormatsUtil.getInstance().getMonthYearFormat().format(objectiveMySpaceModel.getTacticDueDate()).substring(0, 2)));
            holder.keyPointDateMonthYear.setText(FormatsUtil.getInstance().getMonthYearFormat().format(objectiveMySpaceModel.getTacticDueDate()).toUpperCase().substring(2, (FormatsUtil.getInstance().getMonthYearFormat().format(objectiveMySpaceModel.getTacticDueDate()).length())));
        } else {
            // Only the text is cleared; visibility set earlier on a recycled row is left as it
            // was.
            holder.keyPointDateDay.setText("");
            holder.keyPointDateMonthYear.setText("");
        }


        if (type == 2) {
            // Indicator i becomes the chart point (i, count.intValue()); for example, three
            // indicators give x values 0, 1 and 2.
            if (objectiveMySpaceModel.getIndicators() != null && objectiveMySpaceModel.getIndicators().size() > 0) {
                ArrayList<Entry> values = new ArrayList<>();
                for (int indicator = 0; indicator < objectiveMySpaceModel.getIndicators().size(); indicator++) {
                    values.add(new Entry(indicator, (objectiveMySpaceModel.getIndicators().get(indicator).getCount().intValue())));
                }
                holder.chart.setDrawGridBackground(false);
                holder.chart.setHighlightPerTapEnabled(true);
                holder.chart.setOnClickListener(null);

                // A recycled chart that already holds a dataset only gets its values swapped; both
                // the data and the chart are notified so that bounds are recomputed, and there is
                // no entry animation in this case.
                if (holder.chart.getData() != null &&
                        holder.chart.getData().getDataSetCount() > 0) {
                    LineDataSet set1 = (LineDataSet) holder.chart.getData().getDataSetByIndex(0);
                    set1.setValues(values);
                    holder.chart.getData().notifyDataChanged();
                    holder.chart.notifyDataSetChanged();

                } else {
                    // First binding for this chart builds and styles the single dataset; the axes
                    // and description are hidden below, so only the filled line and its integer
                    // value labels show.
                    LineDataSet set1;
                    set1 = new LineDataSet(values, "");
                    set1.setDrawIcons(false);
                    set1.enableDashedLine(10f, 5f, 0f);
                    set1.enableDashedHighlightLine(10f, 5f, 0f);
                    set1.setColor(mContext.getResources().getColor(com.valrelia.R.color.colorPrimary));
                    set1.setValueTextColor(mContext.getResources().getColor(com.valrelia.R.color.colorPrimary));
                    set1.setLineWidth(2f);
                    set1.setValueTextSize(9f);
                    set1.setDrawFilled(true);
                    set1.setFormLineWidth(1f);
                    set1.disableDashedLine();
                    set1.setDrawCircles(false);
                    set1.setFormSize(0f);
                    set1.setDrawHorizontalHighlightIndicator(false);
                    set1.setDrawVerticalHighlightIndicator(false);

                    set1.setValueFormatter(new IntValueFormatter());

                    // Fill uses a drawable on SDK 18 and above, and a plain dark grey fill colour
                    // below that.
                    if (Utils.getSDKInt() >= 18) {
                        set1.setFillDrawable(ContextCompat.getDrawable(mContext, R.drawable.fade_blue));
                    } else {
                        set1.setFillColor(Color.DKGRAY);
                    }
                    ArrayList<ILineDataSet> dataSets = new ArrayList<>();
                    dataSets.add(set1); // add the datasets
                    LineData data = new LineData(dataSets);
                    holder.chart.setData(data);
                    // Reveals the line left to right over 1500 ms, only when the data is first
                    // set.
                    holder.chart.animateX(1500, Easing.EasingOption.EaseInOutQuart);
                    holder.chart.getAxisRight().setEnabled(false);
                    holder.chart.getAxisLeft().setEnabled(false);
                    holder.chart.getXAxis().setEnabled(false);
                    holder.chart.setDescription(null);
                    holder.chart.invalidate();
                }
            } else {
                // no indicators: the chart is emptied and the rest of the row is still bound
                holder.chart.clear();
            }
        }


        if (type == 1) {
            // Only the type 1 layout carries this measures icon.
            holder.keyPointMeasuresImageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_myspace_measures));
        }
        // The score circle is looked up only for type 1, so type 2 rows skip the score.
        if (holder.scoreProgressView != null) {
            animateScore(holder.scoreProgressView, objectiveMySpaceModel.getScore(), position);

        }
        // Repeats the row's own click navigation, but uses the model captured at bind time rather
        // than reading the position when tapped.
        holder.measuresCountLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("measureLabel", objectiveMySpaceModel.getTitle());
                bundle.putInt("type", type);
                if (type == 1) {
                    try {
                        bundle.putSerializable(ConstantsUtil.getInstance().KEY_DUE_DATE, objectiveMySpaceModel.getTacticDueDate());
                    } catch (Exception e) {

                    }
                } else {
                    bundle.putInt(ConstantsUtil.getInstance().KEY_YEAR, objectiveMySpaceModel.getYear());
                    bundle.putInt(ConstantsUtil.getInstance().KEY_WEEK, objectiveMySpaceModel.getWeek());
                }
                ((HomeActivity) mContext).ReplaceFragmentWithBundleOnBackStack(new MySpaceMeasuresFragment(), bundle);
            }
        });

    }

    @Override
    public int getItemCount() {
        return mySpaceModels.size();
    }

    private ObjectiveMySpaceModel getItemAt(int position) {
        return mySpaceModels.get(position);
    }

    /**
     * Cancels any running animation, moves the view 500 px down and makes it fully transparent,
     * then slides it back and fades it in over 350 ms after a 250 ms delay.
     */
    private void animate(View animateView) {
        animateView.animate().cancel();

        //set the animation view by using translation
        animateView.setTranslationY(500);
        animateView.setAlpha(0.f);

        //animate the item to visible status
        animateView.animate().alpha(1.0f)
                .translationY(0).setDuration(350)
                .setStartDelay(250);
    }

    /**
     * Bar colour bands: 0–50 is red, 51–70 is orange, 71–100 is green, and anything outside 0–100
     * uses Color.RED. A null score gives a light grey bar at 0.01.
     */
    private void animateScore(CircleProgressView scoreProgressView, Integer score, int position) {
        if (score != null) {
            if (score >= 0 && score <= 50) {
                scoreProgressView.setBarColor(mContext.getResources().getColor(R.color.Red));
            } else if (score > 50 && score <= 70) {
                scoreProgressView.setBarColor(mContext.getResources().getColor(R.color.Orange));
            } else if (score > 70 && score <= 100) {
                scoreProgressView.setBarColor(mContext.getResources().getColor(R.color.Green));
            } else {
                scoreProgressView.setBarColor(Color.RED);
            }

            // Animates from 0 over 2500 ms only for a position beyond the highest already
            // animated. For example, binding 0, 1 and 2 animates each one, but scrolling back and
            // rebinding 1 sets its value at once.
            if (position > animatedPosition) {
                scoreProgressView.setValueAnimated(0, score, 2500);
                animatedPosition = position;
            } else {
                scoreProgressView.setValue(score);
            }
        } else {
            scoreProgressView.setBarColor(mContext.getResources().getColor(R.color.LightGrey));
            scoreProgressView.setValue((float) 0.01);
        }
    }

    /**
     * Holds the views for one row; chart exists only for type 2 and scoreProgressView only for
     * type 1, and otherwise they stay null.
     */
    public class MySpaceKeyPointsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        LinearLayout measuresCountLinearLayout;
                LineChart chart;
        CustomTextView keyPointTitleTextView;
        CustomTextView keyPointMeasuresCountTextView;
        ImageView keyPointMeasuresImageView;
        CustomTextView keyPointDateDay;
        CustomTextView keyPointDateMonthYear;
        FrameLayout frame_chart;

        private CircleProgressView scoreProgressView;

        private MySpaceKeyPointsViewHolder(View view, Context context) {
            super(view);
            MySpaceKeyPointsAdapter.this.view = view;
            // Sets the adapter-wide context that onBindViewHolder and animateScore use; creating a
            // holder always comes before binding it, so the context is set by then.
            mContext = context;
            frame_chart = view.findViewById(R.id.frame_chart);
            if (type == 2) {
                chart = view.findViewById(R.id.chart);
                chart.setDrawGridBackground(false);
                chart.setHighlightPerTapEnabled(true);
                chart.setOnClickListener(null);
            }
            Log.e("TYPE", type + "");

            keyPointTitleTextView = (CustomTextView) view.findViewById(R.id.text_view_key_point_title);
            keyPointMeasuresCountTextView = (CustomTextView) view.findViewById(R.id.text_view_measures_key_point);
            keyPointMeasuresImageView = (ImageView) view.findViewById(R.id.image_view_measures_key_point);
            keyPointDateDay = (CustomTextView) view.findViewById(R.id.key_result_date_day);
            keyPointDateMonthYear = (CustomTextView) view.findViewById(R.id.key_result_date_month_year);
            if (type == 1) {
                scoreProgressView = (CircleProgressView) view.findViewById(R.id.score_text_view);
            }
            measuresCountLinearLayout = (LinearLayout) view.findViewById(R.id.linear_layout_measures_count);
            // The whole row routes taps to onClick below.
            view.setOnClickListener(this);
        }

        /**
         * Jumps the circle straight to its target value, ending any visible progress animation.
         */
        public void clearAnimation() {
            if (scoreProgressView != null) {
                scoreProgressView.setValue(scoreProgressView.getmValueTo());
            }
        }

        @Override
        public void onClick(View v) {
            // Reads the holder's layout position at tap time, so the row's current item is used
            // even after the list has shifted.
            ObjectiveMySpaceModel objectiveMySpaceModel = mySpaceModels.get(getLayoutPosition());
            Bundle bundle = new Bundle();
            bundle.putString("measureLabel", objectiveMySpaceModel.getTitle());
            bundle.putInt("type", type);
            if (type == 1) {
                try {
                    bundle.putSerializable(ConstantsUtil.getInstance().KEY_DUE_DATE, objectiveMySpaceModel.getTacticDueDate());
                } catch (Exception e) {

                }
            } else {
                bundle.putInt(ConstantsUtil.getInstance().KEY_YEAR, objectiveMySpaceModel.getYear());
                bundle.putInt(ConstantsUtil.getInstance().KEY_WEEK, objectiveMySpaceModel.getWeek());
            }
            ((HomeActivity) mContext).ReplaceFragmentWithBundleOnBackStack(new MySpaceMeasuresFragment(), bundle);
        }
    }

    /**
     * Labels chart points as integers by truncating toward zero, for example 7.9 becomes "7" and
     * -2.5 becomes "-2"; set as the dataset's value formatter during binding.
     */
    public class IntValueFormatter implements IValueFormatter {
        @Override
        public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
            return String.valueOf((int) value);
        }
    }
}
