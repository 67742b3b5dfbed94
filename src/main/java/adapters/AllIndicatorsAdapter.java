/*
 * Shows a list of Indicator records as cards in a RecyclerView and lets the user drag rows into a
 * new order, tick rows for bulk signing or revoking, and tap a row to open its details. The
 * adapter keeps the caller's list itself, so drag moves, clear and addAll change that same list.
 * Each drag move is reported through ReOrderIndicatorCallback with the ids of the moved row's new
 * neighbours. Checkbox ticks are written onto the Indicator objects, and getSelectedIds later
 * reads them back. A tap checks the row's allowed actions and then either opens
 * IndicatorDetailsContainerFragment through HomeActivity or shows its not-authorized dialog, so
 * context must be a HomeActivity.
 */
package adapters;

import activites.HomeActivity;
import activites.IndicatorDetailsContainerFragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.h6ah4i.android.widget.advrecyclerview.draggable.DraggableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.draggable.ItemDraggableRange;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractDraggableItemViewHolder;
import com.garnorix.engpro.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;

import pojo.AllowedAction;
import pojo.CheckPoint;
import pojo.Indicator;

import uicomponents.CustomTextView;

import utils.CommonUtil;
import utils.ConstantsUtil;
import utils.FormatsUtil;
import utils.StringCustomFunctions;

public class AllIndicatorsAdapter extends RecyclerView.Adapter<AllIndicatorsAdapter.IndicatorViewHolder> implements DraggableItemAdapter<AllIndicatorsAdapter.IndicatorViewHolder> {
    /**
     * Millisecond units used only by getTimeAgo to bucket the gap between two dates; for example
     * DAY_MILLIS = 24 * 60 * 60 * 1000 = 86,400,000.
     */
    private static final long MINUTE_MILLIS = 60 * 1000L;
    private static final long HOUR_MILLIS = 60 * MINUTE_MILLIS;
    private static final long DAY_MILLIS = 24 * HOUR_MILLIS;

    public Context context = null;
    /**
     * The constructor replaces this empty default with the caller's list by reference. Drag moves,
     * clear and addAll therefore all act on the caller's list, and row ids come from each
     * Indicator's getId.
     */
    public ArrayList<Indicator> indicators = new ArrayList<>();

    /**
     * Adapter-wide rather than per row: the view holder's checkAllowedAction writes it just before
     * onClick reads it, so it only ever reflects the most recently tapped row.
     */
    private boolean canReadIndicator = false;

    /**
     * Set through showCheckBox and read in onBindViewHolder via isShowCheck to show or hide the
     * selection column on every row.
     */
    boolean showCheckBox;
    CheckPoint checkPoint;

    String indicatorLabel;
    String indicatorsLabel;
    String tacticLabel;
    String tacticsLabel;
    String checkPointLabel;
    String checkPointsLabel;
    String functionLabel;
    String headerTitle;

    private int position = -1;
    private int lastPosition = -1;
    private int animatedPosition = -1;

    public static boolean isIndicatorActualNone=false;

    private ReOrderIndicatorCallback reOrderIndicatorCallback;
    private boolean isFromUti;


    /**
     * Receives the moved indicator's id and the ids of the rows now directly above and below it,
     * with -1 where there is no neighbour (moved to the first or last slot).
     */
    public interface ReOrderIndicatorCallback{
        void reOrderIndicator(int currentId, int preId, int nextId);
    }

    public AllIndicatorsAdapter(String indicatorLabel,String indicatorsLabel,String tacticLabel,
                                String tacticsLabel,String checkPointLabel,String checkPointsLabel,
                                String functionLabel,ArrayList<Indicator> indicators,String headerTitle,
                                Context context, CheckPoint checkPoint,
                                ReOrderIndicatorCallback reOrderIndicatorCallback,
                                boolean  isFromUti) {
        // With stable ids, RecyclerView tracks rows by getItemId, which is the indicator id. Ids
        // need to be unique in the list so drag and change animations match the right rows.
        setHasStableIds(true);

        this.indicatorLabel = indicatorLabel;
        this.indicatorsLabel = indicatorsLabel;
        this.tacticLabel = tacticLabel;
        this.tacticsLabel = tacticsLabel;
        this.checkPointLabel = checkPointLabel;
        this.checkPointsLabel = checkPointsLabel;
        this.functionLabel = functionLabel;
        this.headerTitle = headerTitle;
        // Stored without copying, so the adapter and the caller share one list.
        this.indicators = indicators;
        this.context = context;
        this.checkPoint = checkPoint;
        this.reOrderIndicatorCallback = reOrderIndicatorCallback;
        this.isFromUti = isFromUti;
    }

    @Override
    public void onMoveItem(int fromPosition, int toPosition) {

        // Removing first shifts later indices down by one, so inserting at toPosition puts the
        // item exactly in the target slot. Example: [A,B,C,D] moved 0 to 2 becomes [B,C,D] and
        // then [B,C,A,D], giving preId = C and nextId = D.
        final Indicator indicator = indicators.remove(fromPosition);

        indicators.add(toPosition, indicator);
        int preId = -1;
        int nextId = -1;

        try {
            preId = indicators.get(toPosition - 1).getId();
        }catch (Exception e){
            preId = -1;
        }
        try {
            nextId = indicators.get(toPosition + 1).getId();
        }catch (Exception e){
            nextId = -1;
        }

        // Neighbour ids are read from the list after the move, so the callback sees the final
        // order. The callback is called without a check, so the adapter must be built with a
        // non-null one.
        reOrderIndicatorCallback.reOrderIndicator(indicator.getId(),preId,nextId);

        // Tells RecyclerView to animate the single move instead of rebinding everything; the
        // backing list was already changed above.
        notifyItemMoved(fromPosition, toPosition);

    }

    @Override
    public boolean onCheckCanDrop(int i, int i1) {
        // Any drop target is accepted; there are no fixed or locked rows.
        return true;
    }

    @Override
    public void onItemDragStarted(int position) {
        // Drag start and end both rebind every row so all visible cards refresh their state.
        notifyDataSetChanged();
    }

    @Override
    public void onItemDragFinished(int fromPosition, int toPosition, boolean result) {
        notifyDataSetChanged();
    }

    @Override
    public boolean onCheckCanStartDrag(IndicatorViewHolder holder, int i, int i1, int i2) {
        // A drag may start from any row and any touch point within it.
        return true;
    }

    @Override
    public ItemDraggableRange onGetItemDraggableRange(IndicatorViewHolder holder, int i) {
        // Returning null sets no custom draggable range for this row.
        return null;
    }

    @Override
    public long getItemId(int position){
        // The int indicator id is widened to long. This must stay consistent with
        // setHasStableIds(true) in the constructor.
        return  indicators.get(position).getId();
    }


    public void showCheckBox(boolean showCheckBox) {
        this.showCheckBox = showCheckBox;
        // Rebinds every row so each visible card picks up the new checkbox visibility right away.
        this.notifyDataSetChanged();
    }

    public boolean isShowCheck() {
        return showCheckBox;
    }

    // get selected Ids
    public ArrayList<Integer> getSelectedIds(boolean forSiging) {
        // With forSiging, a row counts if it is checked and has allowed action 8. Otherwise it
        // needs allowed action 9 and a signer containing "me" in any case; a null signer leaves
        // the row out. Ids come back in list order, and the result is empty when
        // nothing matches or the list is null.
        ArrayList<Integer> selectedIds = new ArrayList<>();

        if (indicators != null) {
            for (int i = 0; i < indicators.size(); i++) {
                if (forSiging) {
                    if (indicators.get(i).isChecked() && CanSignIndicator(indicators.get(i))) {
                        selectedIds.add(indicators.get(i).getId());
                    }
                } else {
                    if (indicators.get(i).isChecked() && CanRevokeIndicator(indicators.get(i)) && indicators.get(i).getSignedBy() != null && indicators.get(i).getSignedBy().toLowerCase().contains("me")) {
                        selectedIds.add(indicators.get(i).getId());

                    }
                }
            }
        }
        return selectedIds;
    }

    /**
     * Scans the allowed actions for ID 8 and stops at the first match. A null indicator, or a null
     * or empty action list, gives false.
     */
    private boolean CanSignIndicator(Indicator indicator) {
        boolean can = false;
        if (indicator != null) {
            if (indicator.getAllowedActions() != null && indicator.getAllowedActions().size() > 0) {
                for (AllowedAction action : indicator.getAllowedActions()) {
                    if (action.getActionID() == 8) {
                        can = true;
                        break;
                    }
                }
            }
        }
        return can;
    }

    /**
     * Same scan as CanSignIndicator but for action ID 9, used by the revoke branch of
     * getSelectedIds.
     */
    private boolean CanRevokeIndicator(Indicator indicator) {
        boolean can = false;
        if (indicator != null) {
            if (indicator.getAllowedActions() != null && indicator.getAllowedActions().size() > 0) {
                for (AllowedAction action : indicator.getAllowedActions()) {
                    if (action.getActionID() == 9) {
                        can = true;
                        break;
                    }
                }
            }
        }
        return can;
    }


    public void clear() {
        if (indicators != null) {
            // The null guard covers only the clear call; notifyDataSetChanged runs either way.
            // Clearing in place also empties the caller's list.
            this.indicators.clear();
        }
        notifyDataSetChanged();
    }

    public void addAll(ArrayList<Indicator> indicators) {
        // Appends after any existing rows rather than replacing them. Unlike clear, this has no
        // null check, so indicators must be non-null here.
        this.indicators.addAll(indicators);
        notifyDataSetChanged();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @NonNull
    @Override
    public IndicatorViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Passing the parent with attachToRoot false gives the row the parent's layout params
        // while leaving RecyclerView to attach it.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.all_indicators_single_row, viewGroup, false);

        return new IndicatorViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final IndicatorViewHolder holder, final int position) {
        if(holder != null) {
            final Indicator indicator = getItem(position);

            if (isShowCheck()) {
                holder.linear_check.setVisibility(View.VISIBLE);
            } else {
                holder.linear_check.setVisibility(View.GONE);
            }

            holder.selectUserStory.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (b) {
                        indicator.setChecked(true);
                    } else {
                        indicator.setChecked(false);
                    }
                }
            });
            holder.selectUserStory.setChecked(indicator.isChecked());
            if (indicator.getTactic() != null) {
                // Whitespace in the tactic title is removed through StringCustomFunctions. With no
                // tactic, the constant Tactic text from ConstantsUtil is shown instead.
                holder.indicatorTacticTitle.setText(StringCustomFunctions.getInstance().removeWhiteSpaces(indicator.getTactic().getTacticTitle()));
            } else {
                holder.indicatorTacticTitle.setText(ConstantsUtil.getInstance().Tactic);

            }

            // The signer row is hidden when the signer is null or equals "none" in any case, so
            // "None" and "NONE" both hide it.
            if (indicator.getSignedBy() != null && !indicator.getSignedBy().toLowerCase().equals("none")) {
                holder.sign_row.setVisibility(View.VISIBLE);
                holder.sign_value.setText(indicator.getSignedBy());
            }
            else{
                holder.sign_row.setVisibility(View.GONE);
            }

            // Cleared first because a recycled holder may still hold a previous row's overdue
            // text. Only the state branches below fill it, and only when the result from
            // getTimeAgo is non-empty.
            holder.due_date_days.setText("");
            if (indicator.getState() == 1) {

                holder.task_state.setText("Not Started");
                holder.task_state.setTextColor(context.getResources().getColor(R.color.not_started_task));
                // Not Started and In Progress rows measure lateness from now against the due date.
                // For example, a due date 3.5 days ago gives (3 days overdue).
                if(indicator.getTaskDueDate() != null &&  new Date().after(indicator.getTaskDueDate()))
                {
                    String date = getTimeAgo(new Date(),indicator.getTaskDueDate());
                    if ((date !=null && date.length()>0)){
                        holder.due_date_days.setText("(" +date+")");
                    }
                    else{
                        holder.due_date_days.setText("");
                    }
                }
            } else if (indicator.getState() == 2) {
                holder.task_state.setText("In Progress");
                holder.task_state.setTextColor(context.getResources().getColor(R.color.inprogress_task));

                if(indicator.getTaskDueDate() != null &&  new Date().after(indicator.getTaskDueDate()))
                {
                    String date = getTimeAgo(new Date(),indicator.getTaskDueDate());
                    if ((date !=null && date.length()>0)){
                        holder.due_date_days.setText("(" +date+")");
                    }
                    else{
                        holder.due_date_days.setText("");
                    }
                }
            } else if (indicator.getState() == 3) {
                holder.task_state.setText("Completed");
                holder.task_state.setTextColor(context.getResources().getColor(R.color.completed_task));

                // Completed rows measure lateness from the completion time, not from now, so the
                // text stays the same on later binds.
                if(indicator.getTaskDueDate() != null && indicator.getCompletedOnDate() != null && indicator.getTaskCompletedDate().after(indicator.getTaskDueDate()))
                {
                    String date = getTimeAgo(indicator.getTaskCompletedDate(),indicator.getTaskDueDate());
                    if ((date !=null && date.length()>0)){
                        holder.due_date_days.setText("(" +date+")");
                    }
                    else{
                        holder.due_date_days.setText("");
                    }
                }

            } else if (indicator.getState() == 4) {
                holder.task_state.setText("Cancelled");
                holder.task_state.setTextColor(context.getResources().getColor(R.color.cancelled_task));
                // Cancelled rows likewise measure from the cancellation time against the due date.
                if(indicator.getTaskDueDate() != null && indicator.getCancelledOnDate() != null && indicator.getTaskCancelledDate().after(indicator.getTaskDueDate()))
                {
                    String date = getTimeAgo(indicator.getTaskCancelledDate(),indicator.getTaskDueDate());
                    if ((date !=null && date.length()>0)){
                        holder.due_date_days.setText("(" +date+")");
                    }
                    else{
                        holder.due_date_days.setText("");
                    }
                }
            }
            // In the isFromUti mode, the parent row shows the tactic title under the label
            // Resource. Otherwise it shows the cascade parent name with whitespace removed, and
            // the row is hidden when there is no such name.
            if (isFromUti) {
                if (indicator.getTactic() != null && indicator.getTactic().getTacticTitle() != null ) {
                    holder.ParentName.setText(indicator.getTactic().getTacticTitle());
                    holder.project_lable.setText("Resource");
                    holder.project_name_row.setVisibility(View.VISIBLE);
                } else {
                    holder.ParentName.setText("");
                    holder.project_name_row.setVisibility(View.GONE);
                }
            } else {
                if (indicator.getCascadeTacticParentName() != null && !indicator.getCascadeTacticParentName().isEmpty()) {
                    holder.ParentName.setText(StringCustomFunctions.getInstance().removeWhiteSpaces(indicator.getCascadeTacticParentName()));
                    holder.project_name_row.setVisibility(View.VISIBLE);
                } else {
                    holder.ParentName.setText("");
                    holder.project_name_row.setVisibility(View.GONE);
                }
            }

            if (indicator.getCommentCount() == 0) {
                holder.indicatorCommentCount.setVisibility(View.GONE);
            } else {
                holder.indicatorCommentCount.setVisibility(View.GONE);
                // The count is formatted with the device configuration's locale, so digits follow
                // that locale's number style.
                holder.indicatorCommentCount.setText(String.format(context.getResources().getConfiguration().locale, "%d", indicator.getCommentCount()));
            }

            String unit = "";
            // The unit gets a leading space and is shared by the target and actual values; for
            // example, unit kg and target 12.5 show as the formatted 12.5 followed by " kg".
            if (indicator.getUnit() != null && indicator.getUnit().length() > 0){
                unit = " " + indicator.getUnit() ;
            }
            if (indicator.getTargetValue() != null) {
                // Going through toPlainString avoids exponent notation: a value of 1E+3 becomes
                // "1000" and then a BigDecimal of 1000 with scale 0 before it is formatted.
                BigDecimal targetValue = new BigDecimal(indicator.getTargetValue().toPlainString());
                holder.indicatorTargetValue.setText(FormatsUtil.getInstance().getFormatedValue(targetValue)+unit);
                holder.indicatorTargetValue.setVisibility(View.VISIBLE);
            } else {
                holder.indicatorTargetValue.setVisibility(View.GONE);
            }

            if (indicator.getActualValue() != null) {
                BigDecimal actualValue = new BigDecimal(indicator.getActualValue().toPlainString());
                holder.indicatorActualValue.setText(FormatsUtil.getInstance().getFormatedValue(actualValue)+unit);
                holder.indicatorActualValue.setVisibility(View.VISIBLE);
                holder.indicatorActualValueImageView.setVisibility(View.GONE);
            }else{
                holder.indicatorActualValue.setVisibility(View.GONE);
                holder.indicatorActualValueImageView.setVisibility(View.GONE);

            }

            // The description is truncated to 50 characters through CommonUtil.toSubStr. The
            // comment count is then anchored below the description, or below the title when there
            // is no description.
            if (StringCustomFunctions.getInstance().removeWhiteSpaces(indicator.getDescription()) != null && !StringCustomFunctions.getInstance().removeWhiteSpaces(indicator.getDescription()).isEmpty()) {
                holder.indicatorDescription.setVisibility(View.VISIBLE);
                holder.indicatorDescription.setText(CommonUtil.toSubStr(indicator.getDescription(),50));

                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.indicatorCommentCount.getLayoutParams();
                // addRule changes the existing params object of the recycled view, and
                // setLayoutParams makes the new anchor take effect.
                params.addRule(RelativeLayout.BELOW, R.id.indicator_description);
                holder.indicatorCommentCount.setLayoutParams(params);
            } else {
                holder.indicatorDescription.setVisibility(View.GONE);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.indicatorCommentCount.getLayoutParams();
                params.addRule(RelativeLayout.BELOW, R.id.indicator_check_point_title);
                holder.indicatorCommentCount.setLayoutParams(params);
            }


            if (indicator.getTacticDueDate() != null) {

                if (indicator.getTacticDueDate() != null) {
                    holder.checkPointDateDay.setVisibility(View.GONE);
                    holder.checkPointDateDay.setText(FormatsUtil.getInstance().getMonthYearFormat().format(checkPoint.getDueDate()).substring(0, 2));

                    try {
                        String dateStr = FormatsUtil.getInstance().getTextViewFormatDateAsDMY().format(checkPoint.getDueDate());
                        holder.checkPointDateMonthYear.setText(dateStr);
                    } catch (Exception ex) {

                    }
                } else {
                    holder.checkPointDateDay.setText("");
                    holder.checkPointDateMonthYear.setText("");
                }
            }

            // Only status 1 sets these three text colours here.
            if (indicator.getStatus() == 1) {
                holder.indicatorTacticTitle.setTextColor(context.getResources().getColor(R.color.C242928));
                holder.indicatorTargetValue.setTextColor(context.getResources().getColor(R.color.half_black));
                holder.indicatorActualValue.setTextColor(context.getResources().getColor(R.color.half_black));
            }

            if (indicator.getScore() != null) {
                // Bands: 0 to 50 is red, 51 to 70 is orange and 71 to 100 is green, each with a
                // matching bar drawable; for example, a score of 65 shows 65% in orange. A score
                // outside 0 to 100 only gets the red bar drawable in this block.
                holder.score_bar.setProgress(indicator.getScore());
                holder.scorestatus.setVisibility(View.VISIBLE);
                if(indicator.getScore()>=0 && indicator.getScore()<=50)
                {
                    holder.indicatorScore.setText(String.format("%d%%", indicator.getScore()));
                    holder.indicatorScore.setTextColor(context.getResources().getColor(R.color.Red));
                    holder.score_bar.setProgressDrawable(context.getResources().getDrawable(R.drawable.progress_less_than60));
                }

                else if(indicator.getScore()>=51 && indicator.getScore()<=70) {
                    holder.indicatorScore.setText(String.format("%d%%", indicator.getScore()));
                    holder.indicatorScore.setTextColor(context.getResources().getColor(R.color.Orange));
                    holder.score_bar.setProgressDrawable(context.getResources().getDrawable(R.drawable.progress_between_60_80));
                }

                else if (indicator.getScore()>=71 && indicator.getScore()<=100) {
                    holder.indicatorScore.setText(String.format("%d%%", indicator.getScore()));
                    holder.indicatorScore.setTextColor(context.getResources().getColor(R.color.Green));
                    holder.score_bar.setProgressDrawable(context.getResources().getDrawable(R.drawable.progress_over_80));

                }
                else{
                    holder.score_bar.setProgressDrawable(context.getResources().getDrawable(R.drawable.progress_less_than60));

                }
            } else {
                // INVISIBLE keeps the bar's space in the layout, so rows without a score stay the
                // same height as scored rows. The New string is shown in a fixed teal colour.
                holder.scorestatus.setVisibility(View.INVISIBLE);
                holder.indicatorScore.setText(context.getResources().getString(R.string.New), TextView.BufferType.SPANNABLE);
                holder.indicatorScore.setTextColor(Color.parseColor("#558C89"));
            }

            if (indicator.getScore()!=null) {

                // Runs after the block above and always sets the percent text for a non-null
                // score. So a score of 120, which got no text earlier, still shows 120%, with the
                // text colour left as it was.
                holder.indicatorScore.setText(String.format("%d%%", indicator.getScore()));

                if(indicator.getScore()>=0 && indicator.getScore()<=50)
                {
                    holder.indicatorScore.setTextColor(context.getResources().getColor(R.color.Red));
                }

                else if(indicator.getScore()>=51 && indicator.getScore()<=70) {
                    holder.indicatorScore.setTextColor(context.getResources().getColor(R.color.Orange));
                }

                else if (indicator.getScore()>=71 && indicator.getScore()<=100) {
                    holder.indicatorScore.setTextColor(context.getResources().getColor(R.color.Green));

                }
                else{
                    holder.score_bar.setProgressDrawable(context.getResources().getDrawable(R.drawable.progress_less_than60));

                }

            } else {
                holder.indicatorScore.setTextColor(Color.parseColor("#558C89"));
            }

        }

    }

    private Indicator getItem(int position) {
        // Has no bounds check of its own; it relies on RecyclerView passing positions below
        // getItemCount.
        return indicators.get(position);

    }

    @Override
    public int getItemCount() {
        // Reads the list without a null check, so indicators must be non-null whenever the adapter
        // is attached.
        return indicators.size();
    }


    /**
     * Extends the library's draggable view holder so rows can be dragged. It looks up each child
     * view once per holder rather than on every bind, and it handles taps on the whole card.
     */
    public class IndicatorViewHolder extends AbstractDraggableItemViewHolder implements View.OnClickListener {

        CardView cardView;
        CheckBox selectUserStory;
        RelativeLayout linear_check;

        CustomTextView indicatorTacticTitle;
        SeekBar score_bar;
        TextView project_lable;
        CustomTextView sign_value;
        CustomTextView task_state;
        CustomTextView due_date_days;
        LinearLayout sign_row;
        CustomTextView checkPointDateDay;
        CustomTextView checkPointDateMonthYear;
        TextView indicatorScore;
        LinearLayout scorestatus;
        LinearLayout project_name_row;
        LinearLayout indicatorParentContainer;
        CustomTextView ParentName;
        CustomTextView indicatorParent;
        CustomTextView indicatorDescription;
        CustomTextView indicatorTargetValue;
        CustomTextView indicatorActualValue;
        ImageView indicatorActualValueImageView;
        CustomTextView indicatorCommentCount;

        IndicatorViewHolder(@NonNull View itemView) {

            super(itemView);

            cardView = itemView.findViewById(R.id.item_layout);
            selectUserStory = itemView.findViewById(R.id.ch_select_userstory);
            linear_check = itemView.findViewById(R.id.linear_check);
            indicatorTacticTitle = itemView.findViewById(R.id.indicator_check_point_title);
            // The light sans-serif typeface is applied once when the holder is created, so binding
            // does not need to set it again.
            indicatorTacticTitle.setTypeface(Typeface.create(ConstantsUtil.getInstance().SANS_SERIF_LIGHT, Typeface.NORMAL));
            score_bar = itemView.findViewById(R.id.score_bar);
            project_lable = itemView.findViewById(R.id.project_lable);
            sign_value = itemView.findViewById(R.id.sign_value);
            task_state = itemView.findViewById(R.id.task_state);
            due_date_days =itemView.findViewById(R.id.due_date_days);
            sign_row = itemView.findViewById(R.id.sign_row);
            checkPointDateDay = itemView.findViewById(R.id.check_point_date_day);
            checkPointDateMonthYear = itemView.findViewById(R.id.check_point_date_month_year);
            indicatorScore = itemView.findViewById(R.id.score_text_view);
            project_name_row = itemView.findViewById(R.id.project_name_row);
            scorestatus = itemView.findViewById(R.id.scorestatus);
            indicatorParentContainer = itemView.findViewById(R.id.indicator_parent_container);
            ParentName = itemView.findViewById(R.id.ParentName);
            indicatorParent = itemView.findViewById(R.id.text_view_indicator_parent_name);
            indicatorDescription = itemView.findViewById(R.id.indicator_description);
            indicatorTargetValue = itemView.findViewById(R.id.indicator_target_value);
            indicatorTargetValue.setTypeface(Typeface.create(ConstantsUtil.getInstance().SANS_SERIF_LIGHT, Typeface.NORMAL));
            indicatorActualValue = itemView.findViewById(R.id.indicator_actual_value);
            indicatorActualValue.setTypeface(Typeface.create(ConstantsUtil.getInstance().SANS_SERIF_LIGHT, Typeface.NORMAL));
            indicatorActualValueImageView = itemView.findViewById(R.id.indicator_actual_value_image_View);
            indicatorCommentCount = itemView.findViewById(R.id.indicator_comment_count);
            indicatorCommentCount.setTypeface(Typeface.create(ConstantsUtil.getInstance().SANS_SERIF_LIGHT, Typeface.NORMAL));
            // The whole card is the tap target; onClick below handles every tap on the row.
            itemView.setOnClickListener(this);
        }

        /**
         * Resets the adapter-wide canReadIndicator flag and sets it only if some action has ID 99.
         * A null action list leaves it false.
         */
        private void checkAllowedAction(Indicator indicator){
            canReadIndicator = false;
            if (indicator.getAllowedActions() == null) return;
            for (AllowedAction action : indicator.getAllowedActions()){
                if(action.getActionID() == 99){
                    canReadIndicator = true;
                }
            }
        }

        @Override
        public void onClick(View v) {
            // NO_POSITION comes back while a layout is pending or after the row was removed, and
            // using it would index outside the list.
            if (getLayoutPosition() == RecyclerView.NO_POSITION) return;

            // The layout position is used as the index into indicators; it matches the list index
            // once a layout pass has finished.
            final Indicator indicator = indicators.get(getLayoutPosition());

            // Must run before canReadIndicator is read, because that flag is shared with other
            // rows and may still hold the last tapped row's result.
            checkAllowedAction(indicator);

            if (canReadIndicator) {
                // The whole list and the tapped position are passed along with the checkpoint and
                // every label, so the details screen has the same context as this list.
                // isFromNotificiation is always true here.
                Bundle bundle = new Bundle();
                bundle.putParcelable("Indicator", indicator);
                bundle.putString("headerTitle", headerTitle);
                bundle.putInt("indicatorPosition", getLayoutPosition());
                bundle.putParcelableArrayList("indicatorsList", indicators);
                bundle.putParcelable("CheckPoint", checkPoint);
                bundle.putString("ItemType", "Indicator");
                bundle.putBoolean("isFromNotificiation", true);
                bundle.putString("indicatorLabel",indicatorLabel);
                bundle.putString("indicatorsLabel",indicatorsLabel);
                bundle.putString("checkPointLabel",checkPointLabel);
                bundle.putString("tacticLabel",tacticLabel);
                bundle.putString("tacticsLabel",tacticsLabel);
                bundle.putString("functionLabel",functionLabel);

                ((HomeActivity) context).ReplaceFragmentWithBundleOnBackStack(new IndicatorDetailsContainerFragment(), bundle, "IndecatorsContainer");
            } else {
                ((HomeActivity) context).ActionNotAuthorizedDialog();
            }


        }
    }


    /**
     * previousDate is the due date, and currentDate is now or the completion or cancellation time.
     * The result is an empty string unless the gap is at least 24 hours.
     */
    private String getTimeAgo(Date currentDate,Date previousDate) {

        long time = previousDate.getTime();
        // timestamps given in seconds are converted to milliseconds
        if (time < 1000000000000L) {
            time *= 1000;
        }

        long now = currentDate.getTime();
        // A due time after currentDate, or a non-positive time, gives an empty string, so no
        // overdue text is shown.
        if (time > now || time <= 0) {
            return "";
        }

        final long diff = now - time;
        // Each gap shorter than a day returns an empty string, so no text appears in the first day
        // after the due time.
        if (diff < MINUTE_MILLIS) {
            return "";
        } else if (diff < 2 * MINUTE_MILLIS) {
            return "";
        } else if (diff < 60 * MINUTE_MILLIS) {
            return "";
        } else if (diff < 120 * MINUTE_MILLIS) {
            return "";
        } else if (diff < 24 * HOUR_MILLIS) {
            return "";
        } else if (diff < 48 * HOUR_MILLIS) {
            // A gap from 24 hours up to, but not including, 48 hours gives the singular form.
            return "1 day overdue";
        } else {
            // Integer division rounds down: a gap of 50 hours is 180,000,000 ms, and dividing by
            // 86,400,000 gives 2 days overdue.
            return diff / DAY_MILLIS + " days overdue";
        }

    }
}
