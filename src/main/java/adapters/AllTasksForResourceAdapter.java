/*
 * Binds a list of Indicator records to RecyclerView rows, with drag-to-reorder through the
 * advrecyclerview draggable adapter and an optional check-box selection mode. Each row shows the
 * checkpoint title, target and actual values with their unit, the signer, a due date, a
 * colour-banded score and a state label with an overdue suffix. Moving a row reorders the shared
 * list and reports the moved id and its new neighbours' ids to ReOrderIndicatorCallback. Toggling
 * a check box writes the Indicator's checked flag and calls ShowCounts. Outside selection mode,
 * tapping a row opens a details fragment in HomeActivity when action 99 is present, or shows a
 * not-authorized dialog.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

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
import pojo.Indicator;

import uicomponents.CircleProgressView;
import uicomponents.CustomTextView;

import utils.CommonUtil;
import utils.ConstantsUtil;
import utils.FormatsUtil;
import utils.StringCustomFunctions;

/**
 * Implementing DraggableItemAdapter lets the drag manager call onMoveItem and the
 * onCheck/onItemDrag hooks below. Those calls pair with the stable ids that the constructor
 * enables and getItemId supplies.
 */
public class AllTasksForResourceAdapter extends RecyclerView.Adapter<AllTasksForResourceAdapter.IndicatorViewHolder>
        implements DraggableItemAdapter<AllTasksForResourceAdapter.IndicatorViewHolder> {
    /**
     * Must be a HomeActivity, because onClick casts it to reach fragment navigation and the
     * not-authorized dialog.
     */
    public Context context = null;
    /**
     * Backing data for every position-based call. The constructor replaces this default with the
     * caller's own list.
     */
    public ArrayList<Indicator> indicators = new ArrayList<>();
    private int position = -1;
    private int lastPosition = -1;
    /**
     * Highest row index whose score animateScore has already animated. It starts at -1, so index 0
     * is the first one animated.
     */
    private int animatedPosition = -1;
    /**
     * Adapter-wide flag rather than per row. checkAllowedAction recomputes it on each click just
     * before onClick reads it.
     */
    private boolean canReadIndicator = false;
    /**
     * The label strings are copied into the details bundle built in onClick.
     */
    String indicatorLabel, indicatorsLabel, tacticLabel, tacticsLabel, functionLabel, headerTitle;
    private ReOrderIndicatorCallback reOrderIndicatorCallback;
    /**
     * Selection mode: when true, rows show the check box container and row taps are ignored.
     */
    boolean showCheckBox;


    /**
     * The list reference is stored as given, so the caller and the adapter share one ArrayList,
     * and clear and addAll change the caller's list too.
     */
    public AllTasksForResourceAdapter(String indicatorLbl, String indicatorsLbl
            , String tacticLbl,
                                      String tacticsLbl
            , String functionLbl
            , ArrayList<Indicator> indicators, String headerTitle,
                                      Context context, ReOrderIndicatorCallback reOrderIndicatorCallback) {
        setHasStableIds(true);
        this.indicatorLabel = indicatorLbl;
        this.indicatorsLabel = indicatorsLbl;
        this.tacticLabel = tacticLbl;
        this.tacticsLabel = tacticsLbl;
        this.functionLabel = functionLbl;
        this.headerTitle = headerTitle;
        this.indicators = indicators;
        this.context = context;
        this.reOrderIndicatorCallback = reOrderIndicatorCallback;
    }
    /**
     * Rebinds every row so that onBindViewHolder can show or hide linear_check for the new mode.
     */
    public void showCheckBox(boolean showCheck) {

       this. showCheckBox=showCheck;
       notifyDataSetChanged();
    }
    public boolean isShowCheck() {
        return showCheckBox;
    }
    /**
     * With isSign true, a row counts when it is checked and has action 8. With false, it must be
     * checked, have action 9, and its signer text must name the current user. A null list gives an
     * empty result.
     */
    public ArrayList<Integer> getSelectedIds(boolean isSign) {
        ArrayList<Integer> selectedIds = new ArrayList<>();
        if(indicators!=null){
            for (int i = 0; i < indicators.size(); i++) {
                if(isSign){
                    if (indicators.get(i).isChecked() && CanSignIndicator(indicators.get(i))) {
                        selectedIds.add(indicators.get(i).getId());
                    }
                }else{
                    // The signer test lower-cases the text before the substring check, so a signer
                    // value of "Signed by Me" passes, while "None" fails.
                    if (indicators.get(i).isChecked() && CanRevokeIndicator(indicators.get(i))&&
                            indicators.get(i).getSignedBy() != null && indicators.get(i).getSignedBy().toLowerCase().contains("me")) {
                        selectedIds.add(indicators.get(i).getId());
                    }
                }

            }
        }

        return selectedIds;
    }
    /**
     * Collects the ids of all checked rows, whatever actions they allow. This is the set behind
     * the counts shown after each toggle.
     */
    public ArrayList<Integer> getCountSelectedIds() {
        ArrayList<Integer> selectedIds = new ArrayList<>();
        if(indicators!=null){
            for (int i = 0; i < indicators.size(); i++) {
                if (indicators.get(i).isChecked()) {
                    selectedIds.add(indicators.get(i).getId());
                }

            }
        }

        return selectedIds;
    }
    /**
     * Returns the checked Indicator objects themselves, so a change to an element is seen by the
     * adapter's list as well.
     */
    public ArrayList<Indicator> getSelectedObject() {
        ArrayList<Indicator> selectedIndicators = new ArrayList<>();
        if(indicators!=null){
            for (int i = 0; i < indicators.size(); i++) {
                if (indicators.get(i).isChecked()) {
                    selectedIndicators.add(indicators.get(i));
                }

            }
        }

        return selectedIndicators;
    }
    // action id 8 allows signing the indicator
    private boolean CanSignIndicator(Indicator indicator) {
        if(indicator!=null&&
        indicator.getAllowedActions()!=null&&
        indicator.getAllowedActions().size()>0){
            for (AllowedAction allowedAction: indicator.getAllowedActions()) {
                if(allowedAction.getActionID()== 8){
                    return true;
                }
            }
        }

        return false;
    }
    // action id 9 allows revoking the signature
    private boolean CanRevokeIndicator(Indicator indicator) {
        if(indicator!=null&&
                indicator.getAllowedActions()!=null&&
                indicator.getAllowedActions().size()>0){
            for (AllowedAction allowedAction: indicator.getAllowedActions()) {
                if(allowedAction.getActionID()== 9){
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Removing and then inserting keeps the list in step with the drag. Example: ids [10,20,30]
     * moved from 0 to 2 become [20,30,10]. Index 1 gives a previous id of 30, index 3 throws so
     * the next id is -1, and the callback receives (10,30,-1).
     */
    @Override
    public void onMoveItem(int fromPosition, int toPosition) {
        Indicator indicatorRemovedFrom = indicators.remove(fromPosition);
        indicators.add(toPosition, indicatorRemovedFrom);

        int previousUserStory = -1;
        int nextUserStory = -1;
        try {
            // At toPosition 0, get(-1) throws, and the catch substitutes ConstantsUtil's
            // FirstIndicator value as the previous neighbour.
            previousUserStory = indicators.get(toPosition - 1).getId();



        } catch (Exception e) {
            previousUserStory = ConstantsUtil.getInstance().FirstIndicator;
        }

        try {
            // When the row lands last, the lookup past the end throws, and -1 marks that there is
            // no next neighbour.
            nextUserStory = indicators.get(toPosition + 1).getId();
        } catch (Exception e) {
            nextUserStory = -1;
        }

        reOrderIndicatorCallback.reOrderIndicator(indicatorRemovedFrom.getId(),
                previousUserStory, nextUserStory);
        // The notification comes after the list change so the RecyclerView animates the same move
        // the data already made.
        this.notifyItemMoved(fromPosition, toPosition);
    }

    /**
     * Stable ids come straight from the indicator id widened to long, so ids need to be unique
     * within the list.
     */
    @Override
    public long getItemId(int position) {
        return indicators.get(position).getId();
    }

    /**
     * Clears the shared list in place rather than replacing it, then rebinds everything.
     */
    public void clear() {
        if (indicators != null)
            indicators.clear();
        notifyDataSetChanged();
    }

    /**
     * Appends to the shared list, so indicators must be non-null. After clear, it refills the same
     * list object.
     */
    public void addAll(ArrayList<Indicator> indicatorList) {

        indicators.addAll(indicatorList);
        notifyDataSetChanged();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {

        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public IndicatorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself. The parent is still
        // passed so the layout params resolve.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.all_tasks_from_resource_single_row, parent, false);
        return new IndicatorViewHolder(view);


    }

    /**
     * Caches the row's views once per holder. Extending AbstractDraggableItemViewHolder lets the
     * drag library track the holder's drag state, and the whole row acts as the click target.
     */
    public class IndicatorViewHolder extends AbstractDraggableItemViewHolder implements View.OnClickListener {
        CustomTextView ParentName;
        LinearLayout scorestatus;
        LinearLayout indicatorParentContainer;
        LinearLayout project_name_row;
        CustomTextView task_state;
        CustomTextView due_date_days;
        CustomTextView indicatorCheckPointTitle;
        CustomTextView indicatorDescription;
        CustomTextView indicatorTargetValue;
        CustomTextView indicatorActualValue;
        CustomTextView indicatorParent;
        CustomTextView checkPointDateDay;
        CustomTextView checkPointDateMonthYear;
        CardView cardView;
        TextView indicatorScore;
        SeekBar score_bar;
        CheckBox selectUserStory;
        RelativeLayout linear_check;
         LinearLayout sign_row;
        CustomTextView sign_value;


        IndicatorViewHolder(View itemView) {
            super(itemView);
            selectUserStory = itemView.findViewById(R.id.ch_select_userstory);
            linear_check= itemView.findViewById(R.id.linear_check);
            sign_value=itemView.findViewById(R.id.sign_value);
            sign_row=itemView.findViewById(R.id.sign_row);

            ParentName = (CustomTextView) itemView.findViewById(R.id.ParentName);
            score_bar = (SeekBar) itemView.findViewById(R.id.score_bar);
            cardView = (CardView) itemView.findViewById(R.id.card_view);
            scorestatus = (LinearLayout) itemView.findViewById(R.id.scorestatus);
            indicatorParentContainer = (LinearLayout) itemView.findViewById(R.id.indicator_parent_container);
            project_name_row = (LinearLayout) itemView.findViewById(R.id.project_name_row);
            task_state = (CustomTextView) itemView.findViewById(R.id.task_state);
            due_date_days = (CustomTextView) itemView.findViewById(R.id.due_date_days);
            indicatorCheckPointTitle = (CustomTextView) itemView.findViewById(R.id.indicator_check_point_title);
            // Typefaces are set once here when the holder is created, not on every bind.
            indicatorCheckPointTitle.setTypeface(Typeface.create(ConstantsUtil.getInstance().SANS_SERIF_LIGHT, Typeface.NORMAL));
            scorestatus = (LinearLayout) itemView.findViewById(R.id.scorestatus);
            indicatorDescription = (CustomTextView) itemView.findViewById(R.id.indicator_description);
            indicatorDescription.setTypeface(Typeface.create(ConstantsUtil.getInstance().SANS_SERIF_LIGHT, Typeface.NORMAL));
            indicatorTargetValue = (CustomTextView) itemView.findViewById(R.id.indicator_target_value);
            indicatorTargetValue.setTypeface(Typeface.create(ConstantsUtil.getInstance().SANS_SERIF_LIGHT, Typeface.NORMAL));
            indicatorActualValue = (CustomTextView) itemView.findViewById(R.id.indicator_actual_value);
            indicatorActualValue.setTypeface(Typeface.create(ConstantsUtil.getInstance().SANS_SERIF_LIGHT, Typeface.NORMAL));
            indicatorParent = (CustomTextView) itemView.findViewById(R.id.text_view_indicator_parent_name);
            checkPointDateDay = (CustomTextView) itemView.findViewById(R.id.check_point_date_day);
            checkPointDateMonthYear = (CustomTextView) itemView.findViewById(R.id.check_point_date_month_year);
            indicatorScore = (TextView) itemView.findViewById(R.id.score_text_view);


            itemView.setOnClickListener(this);

        }





        // action id 99 grants read access to the indicator
        private void checkAllowedAction(Indicator selectedIndicator) {

            canReadIndicator = false;
            if (selectedIndicator.getAllowedActions() == null) {
                return;
            }
            for (AllowedAction allowedAction : selectedIndicator.getAllowedActions()) {

                if (allowedAction.getActionID() == 99) {

                    canReadIndicator = true;
                }
            }
        }

        @Override
        public void onClick(View v) {
           // NO_POSITION occurs while the layout is changing, and returning early avoids indexing
           // the list with -1.
           if (getLayoutPosition() == RecyclerView.NO_POSITION) {
               return;
           }
           // In selection mode a tap on the row does nothing; only the check box reacts.
           if (isShowCheck()){
               return;
           }
            // getLayoutPosition indexes the shared list directly, which relies on the list and the
            // layout being in step.
            Indicator selectedIndicator = indicators.get(getLayoutPosition());
            checkAllowedAction(selectedIndicator);
            if (canReadIndicator) {
                // The bundle keys are string literals, so any reader must use exactly the same
                // spellings, including "isFromNotificiation".
                Bundle indicatorDetailsBundle = new Bundle();
                indicatorDetailsBundle.putParcelable("Indicator", selectedIndicator);
                indicatorDetailsBundle.putString("headerTitle", selectedIndicator.getCheckPoint() != null
                        ? selectedIndicator.getCheckPoint().getParentName() : null);
                indicatorDetailsBundle.putInt("indicatorPosition", getLayoutPosition());
                // Passes the whole list together with the tapped position, so the details screen
                // can locate this row within it.
                indicatorDetailsBundle.putParcelableArrayList("indicatorsList", indicators);
               indicatorDetailsBundle.putString("ItemType",
                        "Indicator");
                indicatorDetailsBundle.putBoolean("isFromNotificiation",true);
                indicatorDetailsBundle.putString("indicatorLabel", indicatorLabel);
                indicatorDetailsBundle.putString("indicatorsLabel", indicatorsLabel);
                indicatorDetailsBundle.putString("tacticLabel", tacticLabel);
                indicatorDetailsBundle.putString("tacticsLabel", tacticsLabel);
                indicatorDetailsBundle.putString("functionLabel", functionLabel);


                ((HomeActivity) context).ReplaceFragmentWithBundleOnBackStack(new IndicatorDetailsContainerFragment(),
                        indicatorDetailsBundle,
                        "IndecatorsContainer");
            } else {
                ((HomeActivity) context).ActionNotAuthorizedDialog();
            }

        }
    }

    /**
     * Holders are recycled, so each bind must reset the check box, values, signer, dates, score
     * and state text for this position.
     */
    @Override
    public void onBindViewHolder(IndicatorViewHolder holder, int position) {

        if (holder != null) {

            final Indicator indicator = getItem(position);


            if (isShowCheck()){
                holder.linear_check.setVisibility(View.VISIBLE);
            }else {
                holder.linear_check.setVisibility(View.GONE);
            }

            // The old listener is detached before setChecked. Otherwise a recycled holder's
            // listener would write this row's state into the previous indicator and fire
            // ShowCounts.
            holder.selectUserStory.setOnCheckedChangeListener(null);
            if (indicator.isChecked()){
                holder.selectUserStory.setChecked(true);
            }else {
                holder.selectUserStory.setChecked(false);
            }
            // The new listener captures this row's indicator. Each toggle updates its checked flag
            // and then asks the callback to refresh the counts.
            holder.selectUserStory.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    if (isChecked){
                        indicator.setChecked(true);
                    }else {
                        indicator.setChecked(false);
                    }
                    reOrderIndicatorCallback.ShowCounts();
                }
            });
            holder.project_name_row.setVisibility(View.GONE);
            if (indicator.getCheckPoint() != null) {
                // Without a checkpoint, the title falls back to ConstantsUtil's Tactic text.
                holder.indicatorCheckPointTitle.setText(StringCustomFunctions.getInstance().removeWhiteSpaces(indicator.getCheckPoint().getTitle()));
            } else
                holder.indicatorCheckPointTitle.setText(ConstantsUtil.getInstance().Tactic);


            // The unit gets a leading space, and a null or empty unit becomes "". Example: unit
            // "kg" with target 12.5 shows the formatted value followed by " kg".
            String unitValue=(indicator.getUnit() != null && indicator.getUnit().length() > 0)? " "+indicator.getUnit() : "";


            if (indicator.getTargetValue() != null) {
                // The value is rebuilt from toPlainString, so the BigDecimal starts from a string
                // with no exponent part before formatting.
                BigDecimal bigDecimal = new BigDecimal(indicator.getTargetValue().toPlainString());
                if(indicator.getUnit() !=null){
                    holder.indicatorTargetValue.setText(FormatsUtil.getInstance().getFormatedValue(bigDecimal)+unitValue );
                }
                else {
                    holder.indicatorTargetValue.setText(FormatsUtil.getInstance().getFormatedValue(bigDecimal));
                }
                holder.indicatorTargetValue.setVisibility(View.VISIBLE);

            } else {
                holder.indicatorTargetValue.setVisibility(View.GONE);
            }
            if (indicator.getActualValue() != null) {
                BigDecimal bigDecimal = new BigDecimal(indicator.getActualValue().toPlainString());
                holder.indicatorActualValue.setText(FormatsUtil.getInstance().getFormatedValue(bigDecimal) + unitValue );

                holder.indicatorActualValue.setVisibility(View.VISIBLE);
            } else {
                holder.indicatorActualValue.setVisibility(View.GONE);
            }

            // A signer of "none", in any letter case, hides the sign row, just as a null signer
            // does.
            if(indicator.getSignedBy()!=null&&!indicator.getSignedBy().toLowerCase().equals("none")){
                holder.sign_row.setVisibility(View.VISIBLE);
                holder.sign_value.setText(indicator.getSignedBy());

            }else {
                holder.sign_row.setVisibility(View.GONE);
            }
            // When a due date exists, the day view is hidden and the month-year view shows the
            // task due date in D/M/Y form. Any formatting exception is caught and the text is left
            // as it was.
            if (indicator.getCheckPoint() != null) {
                if (indicator.getCheckPoint().getDueDate() != null) {
                    holder.checkPointDateDay.setVisibility(View.GONE);
                    holder.checkPointDateMonthYear.setVisibility(View.VISIBLE);
                    // Takes the first two characters of the month-year formatted due date for the
                    // day view.
                    holder.checkPointDateDay.setText(FormatsUtil.getInstance().getMonthYearFormat().format(indicator.getCheckPoint().getDueDate()).substring(0, 2));
                    try {
                        String date = FormatsUtil.getInstance().getTextViewFormatDateAsDMY().format(indicator.getTaskDueDate());
                        holder.checkPointDateMonthYear.setText(date);
                    } catch (Exception ex) {
                    }
                } else {
                    holder.checkPointDateDay.setText("");
                    holder.checkPointDateMonthYear.setText("");
                }
            }
            // For states 2, 3 and 4, a non-null score shows the score block with the text and bar
            // progress. State 1 or a null score makes it INVISIBLE, which keeps its space in the
            // layout.
            if (indicator.getScore() != null && indicator.getState() != 1) {
                if (indicator.getScore() != null && indicator.getState() == 2) {

                    holder.scorestatus.setVisibility(View.VISIBLE);


                    holder.indicatorScore.setText(indicator.getScore() + " %");
                    holder.score_bar.setProgress(indicator.getScore());


                } else if (indicator.getScore() != null && (indicator.getState() == 3 || indicator.getState() == 4)) {
                    holder.scorestatus.setVisibility(View.VISIBLE);


                    holder.indicatorScore.setText(indicator.getScore() + " %");
                    holder.score_bar.setProgress(indicator.getScore());

                }
            } else {
                holder.scorestatus.setVisibility(View.INVISIBLE);


            }
            // Bar drawable bands: 0–50 less_than60, 51–70 between_60_80, 71–100 over_80, and null
            // gets progress_null. Example: a score of 65 selects between_60_80.
            if (indicator.getScore() != null) {
                holder.score_bar.setProgress(indicator.getScore());
                if (indicator.getScore() >= 0 &&
                        indicator.getScore() <= 50) {
                    holder.score_bar.setProgressDrawable(context.getResources().
                            getDrawable(R.drawable.progress_less_than60));
                } else if (indicator.getScore() >= 51 &&
                        indicator.getScore() <= 70) {
                    holder.score_bar.setProgressDrawable(context.getResources().
                            getDrawable(R.drawable.progress_between_60_80));
                } else if (indicator.getScore() >= 71 &&
                        indicator.getScore() <= 100) {
                    holder.score_bar.setProgressDrawable(context.getResources().
                            getDrawable(R.drawable.progress_over_80));
                }
            } else {
                holder.score_bar.setProgressDrawable(context.getResources().
                        getDrawable(R.drawable.progress_null));
            }
            if (indicator.getScore() != null) {
                // This overwrites the earlier " %" text with a spaced-free form, so 65 becomes
                // "65%". The text colour then follows the same 0–50, 51–70 and 71–100 bands as the
                // bar.
                holder.indicatorScore.setText(String.format("%d%%", indicator.getScore()));
                if (indicator.getScore() >= 0 &&
                        indicator.getScore() <= 50) {
                    holder.indicatorScore.setTextColor(context.getResources().getColor(R.color.Red));
                } else if (indicator.getScore() >= 51 &&
                        indicator.getScore() <= 70) {
                    holder.indicatorScore.setTextColor(context.getResources().getColor(R.color.Orange));
                } else if (indicator.getScore() >= 71 &&
                        indicator.getScore() <= 100) {
                    holder.indicatorScore.setTextColor(context.getResources().getColor(R.color.Green));
                } else {
                    holder.score_bar.setProgressDrawable(context.getResources().
                            getDrawable(R.drawable.progress_less_than60));
                }
            } else {
                // A null score gets a fixed teal-like hex colour instead of a band colour.
                holder.indicatorScore.setTextColor(Color.parseColor("#558C89"));
            }

            // The suffix is cleared first, so only the overdue branches below ever write it.
            holder.due_date_days.setText("");
            // State codes map to labels: 1 Not Started, 2 In Progress, 3 Completed, 4 Cancelled.
            // Each also has its own colour resource.
            if (indicator.getState() == 1) {
                holder.task_state.setText("Not Started");
                holder.task_state.setTextColor(context.getResources().getColor(R.color.not_started_task));
                if (indicator.getTaskDueDate() != null) {

                    // The overdue suffix is written only when the due date has passed. Otherwise
                    // due_date_days stays cleared.
                    if (new Date().after(indicator.getTaskDueDate())) {

                        // For open tasks, lateness is measured from now back to the due date.
                        String timeAgo = getTimeAgo(new Date(), indicator.getTaskDueDate());

                        if (timeAgo != null && timeAgo.length() > 0) {

                            holder.due_date_days.setText("(" + timeAgo + ")");
                        } else {
                            holder.due_date_days.setText("");
                        }
                    }

                }
            } else if (indicator.getState() == 2) {
                holder.task_state.setText("In Progress");
                holder.task_state.setTextColor(context.getResources().getColor(R.color.inprogress_task));
                if (indicator.getTaskDueDate() != null) {

                    if (new Date().after(indicator.getTaskDueDate())) {

                        String timeAgo = getTimeAgo(new Date(), indicator.getTaskDueDate());

                        if (timeAgo != null && timeAgo.length() > 0) {

                            holder.due_date_days.setText("(" + timeAgo + ")");
                        } else {
                            holder.due_date_days.setText("");
                        }
                    }

                }

            } else if (indicator.getState() == 3) {
                holder.task_state.setText("Completed");
                holder.task_state.setTextColor(context.getResources().getColor(R.color.completed_task));
                // For completed tasks, lateness is measured from the completion date rather than
                // from now. Example: completed three and a half days after the due date gives "(3
                // days overdue)".
                if (indicator.getTaskDueDate() != null && indicator.getCompletedOnDate() != null) {

                    if (indicator.getTaskCompletedDate().after(indicator.getTaskDueDate())) {
                        String timeAgo = getTimeAgo(indicator.getTaskCompletedDate(), indicator.getTaskDueDate());

                        if (timeAgo != null && timeAgo.length() > 0) {

                            holder.due_date_days.setText("(" + timeAgo + ")");
                        } else {
                            holder.due_date_days.setText("");
                        }
                    }

                }


            } else if (indicator.getState() == 4) {
                holder.task_state.setText("Cancelled");
                holder.task_state.setTextColor(context.getResources().getColor(R.color.cancelled_task));
                if (indicator.getTaskDueDate() != null && indicator.getCancelledOnDate() != null) {

                    // Cancelled tasks measure lateness from the cancellation date to the due date,
                    // in the same way as completed tasks.
                    if (indicator.getTaskCancelledDate().after(indicator.getTaskDueDate())) {
                        String timeAgo = getTimeAgo(indicator.getTaskCancelledDate(), indicator.getTaskDueDate());

                        if (timeAgo != null && timeAgo.length() > 0) {

                            holder.due_date_days.setText("(" + timeAgo + ")");
                        } else {
                            holder.due_date_days.setText("");
                        }
                    }

                }
            }


            // A description that is null or empty once whitespace is removed hides the view.
            // Otherwise it is shown in bold, shortened by CommonUtil.toSubStr with a limit of 50.
            if (StringCustomFunctions.getInstance().removeWhiteSpaces(indicator.getDescription()) == null ||
                    StringCustomFunctions.getInstance().removeWhiteSpaces(indicator.getDescription()).isEmpty()) {
                holder.indicatorDescription.setVisibility(View.GONE);

            } else {
                holder.indicatorDescription.setVisibility(View.VISIBLE);
                holder.indicatorDescription.setBoldFont(context);
                holder.indicatorDescription.setText(CommonUtil.toSubStr(indicator.getDescription(), 50));
            }

            // Both branches give a white card with month-year shown and the day hidden. Only
            // status 1 also sets the title colour.
            if (indicator.getStatus() == 1) {
                holder.cardView.setBackgroundColor(Color.WHITE);

                holder.indicatorCheckPointTitle.setTextColor(context.getResources().getColor(R.color.C242928));
                holder.checkPointDateMonthYear.setVisibility(View.VISIBLE);
                holder.checkPointDateDay.setVisibility(View.GONE);

            } else {
                holder.cardView.setBackgroundColor(Color.WHITE);
                holder.checkPointDateMonthYear.setVisibility(View.VISIBLE);
                holder.checkPointDateDay.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Sets the bar colour by the same 0–50, 51–70 and 71–100 bands, with plain red outside them
     * and light grey for null. Only a row index above animatedPosition animates from 0 over 2500
     * ms; revisited rows get the value directly.
     */
    private void animateScore(CircleProgressView circleProgressView, Integer Score, int i) {

        if (Score != null) {
            if (Score >= 0 && Score <= 50)
                circleProgressView.setBarColor(context.getResources().getColor(R.color.Red));
            else if (Score > 50 && Score <= 70)
                circleProgressView.setBarColor(context.getResources().getColor(R.color.Orange));
            else if (Score > 70 && Score <= 100)
                circleProgressView.setBarColor(context.getResources().getColor(R.color.Green));
            else
                circleProgressView.setBarColor(Color.RED);

            if (i > animatedPosition) {
                circleProgressView.setValueAnimated(0.0F, Score, 2500);
                animatedPosition = i;
            } else {
                circleProgressView.setValue(Score);
            }
        } else {
            circleProgressView.setBarColor(context.getResources().getColor(R.color.LightGrey));
        }
    }

    /**
     * No bounds check is made here; positions from the RecyclerView are expected to be valid
     * indexes.
     */
    private Indicator getItem(int index) {
        return indicators.get(index);
    }

    @Override
    public int getItemCount() {
        return indicators.size();
    }



    /**
     * Produces the overdue suffix text. Values below 1e12 are treated as seconds and multiplied by
     * 1000. A future or non-positive due time returns "".
     */
    private String getTimeAgo(Date currentDate, Date dueDate1) {

        String dueDate = "";
        long time = dueDate1.getTime();
        if (time < 1000000000000L) {
            // if timestamp given in seconds, convert to millis
            time *= 1000;
        }

        long now = currentDate.getTime();
        if (time > now || time <= 0) {
            return dueDate;
        }

        // Whole days are found by integer division. Example: 302,400,000 ms is 3.5 days,
        // 302400000/86400000 is 3, giving "3 days overdue".
        final long diff = now - time;
        // Every branch under one day yields "", so callers show no suffix for lateness of less
        // than a day.
        if (diff < 60000) {

            dueDate = "";
        } else if (diff < 2 * 60000) {

            dueDate = "";
        } else if (diff < 3600000) {

            dueDate = "";
        } else if (diff < 2 * 3600000) {

            dueDate = "";
        } else if (diff < 86400000) {

            dueDate = "";
        } else if (diff < 2 * 86400000) {

            dueDate = "1 day overdue";
        } else {

            dueDate = diff / 86400000 + " days overdue";
        }

        return dueDate;
    }

    @Override
    public boolean onCheckCanDrop(int i, int i1) {
        return true;
    }

    @Override
    public void onItemDragStarted(int position) {
        notifyDataSetChanged();
    }

    @Override
    public void onItemDragFinished(int fromPosition, int toPosition, boolean result) {
        notifyDataSetChanged();
    }

    @Override
    public boolean onCheckCanStartDrag(IndicatorViewHolder indicatorViewHolder, int i, int i1, int i2) {
        return true;
    }

    @Override
    public ItemDraggableRange onGetItemDraggableRange(IndicatorViewHolder indicatorViewHolder, int i) {
        return null;
    }

    /**
     * reOrderIndicator receives the moved id, the previous id or FirstIndicator, and the next id
     * or -1. ShowCounts is called after each check-box toggle.
     */
    public interface ReOrderIndicatorCallback {
        void reOrderIndicator(int currentId, int previousId, int nextId);
        void ShowCounts();
    }
}
