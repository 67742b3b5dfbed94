/*
 * Shows periods as rows with formatted start and end dates and a check icon, keeping the selection
 * as the checked flag on the Period objects themselves. The constructor picks the first check, and
 * a row click moves the check to that row and redraws every row. getPeriodId reads back whichever
 * period is checked. Because the flags live on the caller's own Period objects, the caller sees
 * the same checked state.
 */
package adapters.project;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garnorix.engpro.R;

import java.util.ArrayList;

import pojo.Period;
import pojo.RecognizedCostRevenue;

import uicomponents.CustomTextView;

import utils.CalendarUtil;
import utils.FormatsUtil;

public class AllPeriodsAdapter extends RecyclerView.Adapter<AllPeriodsAdapter.PeriodsViewHolder> {

    private Context mContext;
    private ArrayList<Period> periods;
    /**
     * Index of the period matched in makeDefaultSelection; it stays 0 when no
     * recognizedCostRevenue is given or when no id matches.
     */
    public int defaulltItemPosition;
    private int type;
    private RecognizedCostRevenue recognizedCostRevenue;

    public AllPeriodsAdapter(ArrayList<Period> periods, RecognizedCostRevenue recognizedCostRevenue, int type) {
        this.periods = periods;
        this.type = type;
        this.recognizedCostRevenue = recognizedCostRevenue;
        makeDefaultSelection(periods);
    }

    /**
     * With a recognizedCostRevenue, checks the first period whose id equals the id of its period
     * and records that index; for example, ids [A, B, C] with B recognized checks B and sets the
     * position to 1. Without one, the first period is checked. An empty or null list gets no
     * check.
     */
    private void makeDefaultSelection(ArrayList<Period> periods) {
        if (periods != null && recognizedCostRevenue != null) {
            for (int i = 0; i < periods.size(); i++) {
                if (periods.get(i).getPeriodId().equals(recognizedCostRevenue.getPeriod().getPeriodId())) {
                    periods.get(i).setChecked(true);
                    defaulltItemPosition = i;
                    break;
                }
            }
        } else if (periods != null) {
            if (periods != null) {
                if (periods.size() > 0) {
                    periods.get(0).setChecked(true);
                }
            }
        }
    }

    @NonNull
    @Override
    public PeriodsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.all_periods_row, parent, false);
        return new PeriodsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PeriodsViewHolder holder, int position) {
        // Both dates go through CalendarUtil.getDate before the shared text view date format. The
        // icon shows only for a checked period and is GONE rather than INVISIBLE otherwise, so it
        // takes no space.
        Period selected = getItemAt(position);
        holder.startDate.setText(FormatsUtil.getInstance().getTextViewFormatDateSec().format(CalendarUtil.getInstance().getDate(selected.getStartDate())));
        holder.endDate.setText(FormatsUtil.getInstance().getTextViewFormatDateSec().format(CalendarUtil.getInstance().getDate(selected.getEndDate())));
        if (selected.isChecked()) {
            holder.selectPeriod.setVisibility(View.VISIBLE);
        } else {
            holder.selectPeriod.setVisibility(View.GONE);
        }
    }

    private Period getItemAt(int position) {
        return periods.get(position);
    }

    @Override
    public int getItemCount() {
        if (this.periods != null) {
            return this.periods.size();
        }
        return 0;
    }

    /**
     * Returns the id of the first checked period, or null when none is checked, for example after
     * a constructor call whose recognized period matched no id.
     */
    public String getPeriodId() {
        for (int i = 0; i < periods.size(); i++) {
            if (periods.get(i).isChecked()) {
                return periods.get(i).getPeriodId();
            }
        }
        return null;
    }

    public class PeriodsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.tv_start_date)
        CustomTextView startDate;
        @BindView(R.id.tv_end_date)
        CustomTextView endDate;
        @BindView(R.id.iv_select_period)
        ImageView selectPeriod;

        public PeriodsViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            checkSelection(position);
        }
    }

    /**
     * Unchecks every period before checking the clicked one, so only that one stays checked. It
     * then redraws all rows because the position of the old checked row is not kept.
     */
    private void checkSelection(int position) {
        for (int i = 0; i < periods.size(); i++) {
            periods.get(i).setChecked(false);
        }
        periods.get(position).setChecked(true);
        notifyDataSetChanged();
    }
}
