/*
 * Shows a list of month labels in a RecyclerView and gives each label a month-specific start
 * padding. The constructor takes the month strings and a gradient callback. onCreateViewHolder
 * inflates a row, records the parent's Context and checks for right-to-left layout into the
 * direction field. onBindViewHolder then reads both fields to choose the label text and padding.
 * Context and direction are written when a holder is created and read when it is bound, so a
 * holder must be created by this adapter before it is bound, which RecyclerView ensures.
 */
package adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garnorix.engpro.R;

import java.util.ArrayList;

import utils.ConstantsUtil;
import utils.StringCustomFunctions;

public class DashboardMeasuresMonthAdapter extends RecyclerView.Adapter<DashboardMeasuresMonthAdapter.MonthViewHolder> {

    /**
     * Set from the parent view in onCreateViewHolder rather than in the constructor, so it is null
     * until the first holder is created; binding needs it for every string and dimension lookup.
     */
    public Context context =null;
    /**
     * The constructor stores the caller's list itself, not a copy, so its order is the display
     * order and its current size is the item count.
     */
    public ArrayList<String> months= new ArrayList<>();
    int lastPosition = -1;
    RecyclerView recyclerView;
    /**
     * Becomes 1 when the configuration reports right-to-left layout; any other value makes binding
     * use plain left padding. It starts at -1, so left-to-right is the default.
     */
    int direction = -1;

    public DashboardMeasuresMonthAdapter(ArrayList<String> months, ShowHideGradient showHideGradient){
        this.showHideGradient = showHideGradient;
        this.months = months;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        super.onAttachedToRecyclerView(recyclerView);
    }

    /**
     * Contract a host implements to be told whether the start and end gradients should be visible.
     */
    public interface ShowHideGradient {
        public void showHideGradientOnBindViewHolder(boolean showEndGradient, boolean showStartGradient);
    }

    public ShowHideGradient showHideGradient;

    public class MonthViewHolder extends RecyclerView.ViewHolder implements  View.OnClickListener{
        TextView monthName;
        View monthLeftView, monthRightView;

        /**
         * Finds the label once per holder and gives it the sans-serif typeface from ConstantsUtil,
         * so binding only has to change the text and padding.
         */
        MonthViewHolder(View convertView) {
            super(convertView);
            monthName = (TextView)convertView.findViewById(R.id.month_text_view);
            monthName.setTypeface(Typeface.create(ConstantsUtil.getInstance().SANS_SERIF, Typeface.NORMAL));
        }

        @Override
        public void onClick(View v) {

        }
    }

    @NonNull
    @Override
    public MonthViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        // Stored in a field because onBindViewHolder has no parent to read the Context from.
        context = parent.getContext();

        // Configuration.getLayoutDirection exists only from API 17 (JELLY_BEAN_MR1), so older
        // devices always keep the left-to-right value.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
        {
            if (context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL)
                direction =  1;
        }
        else
        {
            direction = -1;
        }
        // Inflated with attachToRoot false because RecyclerView adds the row view to the parent
        // itself.
        view =  LayoutInflater.from(parent.getContext()).inflate(R.layout.dash_board_measures_month_single_row, parent, false);
        return new MonthViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MonthViewHolder holder, int position) {
        if (holder == null)
            return;

        if (position > lastPosition) {
            lastPosition = position;
        }

        // The shown text has its whitespace removed by StringCustomFunctions, but the padding
        // match below uses the raw entry. A month therefore gets padding only when the raw list
        // entry equals the resource string exactly. A null entry shows empty text and keeps its
        // current padding.
        String month = getItem(position);
        if (month != null)
            holder.monthName.setText(StringCustomFunctions.getInstance().removeWhiteSpaces(month));
        else
            holder.monthName.setText("");

        // Per-month start padding, different for LTR and RTL layouts
        if (month != null) {
            // Each branch compares the entry with the localized month resource and sets only the
            // start padding, leaving top, end and bottom at 0. For example, a January entry gets
            // _6sdp on the left when direction is not 1, and _8sdp on the start side, which is the
            // right edge in RTL, when it is. An entry that matches no month keeps whatever padding
            // the recycled view already had.
            if (month.equals(context.getResources().getString(R.string.jan))){
                if (direction != 1)
                    holder.monthName.setPadding(context.getResources().getDimensionPixelSize(com.intuit.sdp.R.dimen._6sdp), 0, 0, 0);
                else
                {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                        holder.monthName.setPaddingRelative(context.getResources().getDimensionPixelSize(com.intuit.sdp.R.dimen._8sdp), 0, 0, 0);
                    else
                        holder.monthName.setPadding(context.getResources().getDimensionPixelSize(com.intuit.sdp.R.dimen._8sdp), 0, 0, 0);
                }
            }
            else if (month.equals(context.getResources().getString(R.string.feb))){
                if (direction != 1)
                holder.monthName.setPadding(context.getResources().getDimensionPixelSize(com.intuit.sdp.R.dimen._22sdp), 0, 0, 0);
                else
                {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                    holder.monthName.setPaddingRelative(context.getResources().getDimensionPixelSize(com.intuit.sdp.R.dimen._25sdp), 0, 0, 0);
                }
            }
            else if (month.equals(context.getResources().getString(R.string.mar))){
                // March, April and May share the same _20sdp left padding; they differ only in
                // their RTL start values (_18sdp, _18sdp, _20sdp).
                if (direction != 1)
                holder.monthName.setPadding(context.getResources().getDimensionPixelSize(com.intuit.sdp.R.dimen._20sdp), 0, 0, 0);
                else
                {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                    holder.monthName.setPaddingRelative(context.getResources().getDimensionPixelSize(com.intuit.sdp.R.dimen._18sdp), 0, 0, 0);
                }
            }
            else if (month.equals(context.getResources().getString(R.string.apr))){
                if (direction != 1)
                holder.monthName.setPadding(context.getResources().getDimensionPixelSize(com.intuit.sdp.R.dimen._20sdp), 0, 0, 0);
                else
                {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                    holder.monthName.setPaddingRelative(context.getResources().getDimensionPixelSize(com.intuit.sdp.R.dimen._18sdp), 0, 0, 0);
                }
            }
            else if (month.equals(context.getResources().getString(R.string.may))){
                if (direction != 1)
                holder.monthName.setPadding(context.getResources().getDimensionPixelSize(com.intuit.sdp.R.dimen._20sdp), 0, 0, 0);
                else
                {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                    holder.monthName.setPaddingRelative(context.getResources().getDimensionPixelSize(com.intuit.sdp.R.dimen._20sdp), 0, 0, 0);
                }
            }
            else if (month.equals(context.getResources().getString(R.string.jun))){
                // June and every later month use a wider left padding of _22sdp to _25sdp, while
                // their RTL starts range from _10sdp to _25sdp.
                if (direction != 1)
                holder.monthName.setPadding(context.getResources().getDimensionPixelSize(com.intuit.sdp.R.dimen._23sdp), 0, 0, 0);
                else
                {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                    holder.monthName.setPaddingRelative(context.getResources().getDimensionPixelSize(com.intuit.sdp.R.dimen._25sdp), 0, 0, 0);
                }
            }
            else if (month.equals(context.getResources().getString(R.string.july))){
                if (direction != 1)
                holder.monthName.setPadding(context.getResources().getDimensionPixelSize(com.intuit.sdp.R.dimen._22sdp), 0, 0, 0);
                else
                {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                    holder.monthName.setPaddingRelative(context.getResources().getDimensionPixelSize(com.intuit.sdp.R.dimen._20sdp), 0, 0, 0);
                }
            }
            else if (month.equals(context.getResources().getString(R.string.aug))){
                if (direction != 1)
                holder.monthName.setPadding(context.getResources().getDimensionPixelSize(com.intuit.sdp.R.dimen._22sdp), 0, 0, 0);
                else
                {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                    holder.monthName.setPaddingRelative(context.getResources().getDimensionPixelSize(com.intuit.sdp.R.dimen._17sdp), 0, 0, 0);
                }
            }
            else if (month.equals(context.getResources().getString(R.string.sep))){
                if (direction != 1)
                holder.monthName.setPadding(context.getResources().getDimensionPixelSize(com.intuit.sdp.R.dimen._22sdp), 0, 0, 0);
                else
                {
                    // September's RTL start of _10sdp is the smallest of any month after January.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                    holder.monthName.setPaddingRelative(context.getResources().getDimensionPixelSize(com.intuit.sdp.R.dimen._10sdp), 0, 0, 0);
                }
            }
            else if (month.equals(context.getResources().getString(R.string.oct))){
                // October, November and December share _25sdp left padding and _15sdp RTL start
                // padding.
                if (direction != 1)
                holder.monthName.setPadding(context.getResources().getDimensionPixelSize(com.intuit.sdp.R.dimen._25sdp), 0, 0, 0);
                else
                {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                    holder.monthName.setPaddingRelative(context.getResources().getDimensionPixelSize(com.intuit.sdp.R.dimen._15sdp), 0, 0, 0);
                }
            }
            else if (month.equals(context.getResources().getString(R.string.nov))){
                if (direction != 1)
                holder.monthName.setPadding(context.getResources().getDimensionPixelSize(com.intuit.sdp.R.dimen._25sdp), 0, 0, 0);
                else
                {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                    holder.monthName.setPaddingRelative(context.getResources().getDimensionPixelSize(com.intuit.sdp.R.dimen._15sdp), 0, 0, 0);
                }
            }
            else if (month.equals(context.getResources().getString(R.string.dec))){
                if (direction != 1)
                holder.monthName.setPadding(context.getResources().getDimensionPixelSize(com.intuit.sdp.R.dimen._25sdp), 0, 0, 0);
                else
                {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                    holder.monthName.setPaddingRelative(context.getResources().getDimensionPixelSize(com.intuit.sdp.R.dimen._15sdp), 0, 0, 0);
                }
            }
        }
    }

    /**
     * RecyclerView passes only positions below getItemCount, so this lookup stays in range as long
     * as the list is not changed without notifying the adapter.
     */
    private String getItem(int position) {
        return months.get(position);
    }

    @Override
    public int getItemCount() {
        // Reads the live list size, so items added to or removed from the caller's list change the
        // count.
        return months.size();
    }

    private void animate(View viewToAnimate, int position) {
        viewToAnimate.animate().cancel();
        viewToAnimate.setTranslationX(0);
        int top = Math.round(((float)position / 2) * 120);
    }

}
