/*
 * Binds a list of Indicator objects into draggable RecyclerView cards and lets the user select,
 * reorder and open them. The constructor keeps the caller's list by reference, and that list is
 * the shared state. Dragging reorders it, the row checkbox writes each item's checked flag,
 * getSelectedIds reads those flags back filtered by allowed actions, and a tap passes the same
 * list in a Bundle to the details screen. After a drop, the list changes first, then the moved id
 * and its new neighbours go to ReOrderIndicatorCallback, and only then is RecyclerView told about
 * the move.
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
import pojo.CheckPoint;
import pojo.Indicator;

import uicomponents.CircleProgressView;
import uicomponents.CustomTextView;

import utils.CommonUtil;
import utils.ConstantsUtil;
import utils.FormatsUtil;
import utils.StringCustomFunctions;

public class AllIndicatorsFromTacticAdapter extends RecyclerView.Adapter<AllIndicatorsFromTacticAdapter.IndicatorViewHolder>
        implements DraggableItemAdapter<AllIndicatorsFromTacticAdapter.IndicatorViewHolder> {
    /**
     * Used to load resources while binding. On a tap it is cast to HomeActivity, so a Context of
     * any other type throws ClassCastException.
     */
    public Context context = null;
    /**
     * Replaced by the constructor argument, so clear, addAll and onMoveItem change the caller's
     * list as well as this adapter's view of it.
     */
    public ArrayList<Indicator> indicators = new ArrayList<Indicator>();
    /**
     * Set only through showCheckBox() and read on every bind to show or hide each row's checkbox
     * container.
     */
    boolean showCheckBox;
    private int position = -1;
    private int lastPosition = -1;
    private int animatedPosition = -1;
    /**
     * One flag for the whole adapter, not one per row. checkAllowedAction rewrites it on each tap
     * and onClick reads it straight after, so it only holds the result for the last tapped
     * indicator.
     */
    private boolean canReadIndicator = false;


    /**
     * These labels are passed unchanged into the details Bundle. headerTitle is the fallback title
     * when an indicator has no checkpoint.
     */
    String indicatorLabel;
    String indicatorsLabel;
    String tacticLabel;
    String tacticsLabel;
    String checkPointLabel;
    String checkPointsLabel;
    String functionLabel;
    String headerTitle;
    /**
     * Put into the details Bundle under "CheckPoint" for every tapped row, whatever checkpoint the
     * row's own indicator has.
     */
    CheckPoint checkPoint;
    /**
     * Called on every drop in onMoveItem, so it must not be null if dragging is enabled.
     */
    private ReOrderIndicatorCallback reOrderIndicatorCallback;

    /**
     * In the call from onMoveItem, the second argument receives the id of the item now directly
     * above the moved one and the third the id of the item directly below. Either is -1 when the
     * moved item sits at a list end.
     */
    public interface ReOrderIndicatorCallback {
        void reOrderIndicator(int indicatorId, int beforeIndicator, int afterIndicator);
    }

    public AllIndicatorsFromTacticAdapter(String indicatorLabel, String indicatorsLabel, String tacticLabel, String tacticsLabel, String checkPointLabel, String checkPointsLabel, String functionLabel, ArrayList<Indicator> indicators, String headerTitle, Context context, CheckPoint checkPoint, ReOrderIndicatorCallback reOrderIndicatorCallback) {
        // Stable ids must be switched on before the adapter is attached. The ids come from
        // getItemId, so indicator ids should be unique within the list.
        setHasStableIds(true);
        this.indicatorLabel = indicatorLabel;
        this.indicatorsLabel = indicatorsLabel;
        this.tacticLabel = tacticLabel;
        this.tacticsLabel = tacticsLabel;
        this.checkPointLabel = checkPointLabel;
        this.checkPointsLabel = checkPointsLabel;
        this.functionLabel = functionLabel;
        this.headerTitle = headerTitle;
        this.indicators = indicators;
        this.context = context;
        this.checkPoint = checkPoint;
        this.reOrderIndicatorCallback = reOrderIndicatorCallback;
    }

    /**
     * Rebinds every row so the checkbox containers appear or disappear at once. The checked flags
     * on the indicators are left as they are.
     */
    public void showCheckBox(boolean show) {
        showCheckBox = show;
        notifyDataSetChanged();
    }

    public boolean isShowCheck() {
        return showCheckBox;
    }

    /**
     * Returns ids of checked indicators that the current mode allows. With issign true, an item
     * needs allowed action 8. With issign false, it needs action 9 and a signedBy value containing
     * "me" as a case-insensitive substring, so "Me" and "signed by me" both pass. A null list
     * gives an empty result.
     */
    public ArrayList<Integer> getSelectedIds(boolean issign) {
        ArrayList<Integer> selectedIds = new ArrayList<Integer>();
        if (indicators != null) {

            for (int i = 0; i < indicators.size(); i++) {
                if(issign){
                    if (indicators.get(i).isChecked() && CanSignIndicator(indicators.get(i))) {
                        selectedIds.add((indicators.get(i).getId()));
                    }
                }else{
                    if(indicators.get(i).isChecked() && CanRevokeIndicator(indicators.get(i)) && indicators.get(i).getSignedBy() != null && indicators.get(i).getSignedBy().toLowerCase().contains("me")){
                        selectedIds.add((indicators.get(i).getId()));
                    }
                }

            }
        }
        return selectedIds;
    }

    /**
     * Stops at the first allowed action with id 8. A null indicator or a null or empty action list
     * gives false.
     */
    private boolean CanSignIndicator(Indicator indicator) {
        if (indicator != null && indicator.getAllowedActions() != null && indicator.getAllowedActions().size() > 0) {
            for (AllowedAction allowedAction : indicator.getAllowedActions()) {
                // 8 = sign indicator action
                if (allowedAction.getActionID() == 8) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Same scan as CanSignIndicator, but it looks for action id 9.
     */
    private boolean CanRevokeIndicator(Indicator indicator) {
        if (indicator != null && indicator.getAllowedActions() != null && indicator.getAllowedActions().size() > 0) {
            for (AllowedAction allowedAction : indicator.getAllowedActions()) {
                // 9 = revoke indicator signing action
                if (allowedAction.getActionID() == 9) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Removes the item first, so toPosition is its index in the final list. For [A,B,C,D] moved
     * from 0 to 2: removal gives [B,C,D], insertion gives [B,C,A,D], and the neighbours at 1 and 3
     * make the call reOrderIndicator(A, C, D).
     */
    @Override
    public void onMoveItem(int fromPosition, int toPosition) {
        Indicator indicator = indicators.remove(fromPosition);
        indicators.add(toPosition, indicator);
        int tobeMovedAfter, tobeMovedBefore;
        // At index 0 the lookup of toPosition - 1 throws IndexOutOfBoundsException, which is
        // caught and turned into -1.
        try {
            tobeMovedAfter = indicators.get(toPosition - 1).getId();
        } catch (Exception ex) {
            tobeMovedAfter = -1;
        }
        // At the last index the lookup of toPosition + 1 throws in the same way and becomes -1.
        try {
            tobeMovedBefore = indicators.get(toPosition + 1).getId();
        } catch (Exception ex) {
            tobeMovedBefore = -1;
        }
        reOrderIndicatorCallback.reOrderIndicator(indicator.getId(), tobeMovedAfter, tobeMovedBefore);
        // Sent after the list is already reordered, so positions RecyclerView reads back match the
        // new order.
        notifyItemMoved(fromPosition, toPosition);
    }

    /**
     * Any row can start a drag from any touch point.
     */
    @Override
    public boolean onCheckCanStartDrag(IndicatorViewHolder holder, int position, int i, int i1) {
        return true;
    }

    /**
     * Returning null puts no limit on where an item may be dragged.
     */
    @Override
    public ItemDraggableRange onGetItemDraggableRange(IndicatorViewHolder holder, int position) {
        return null;
    }

    /**
     * Every drop target is accepted.
     */
    @Override
    public boolean onCheckCanDrop(int fromPosition, int toPosition) {
        return true;
    }

    /**
     * A full rebind at drag start and at drag end refreshes every visible row.
     */
    @Override
    public void onItemDragStarted(int position) {
        notifyDataSetChanged();
    }

    @Override
    public void onItemDragFinished(int fromPosition, int toPosition, boolean result) {
        notifyDataSetChanged();
    }

    /**
     * Returns the indicator id widened to long. RecyclerView uses it as the stable id for
     * animations and recycling.
     */
    @Override
    public long getItemId(int position) {
        return indicators.get(position).getId();
    }


    /**
     * Empties the shared list when there is one, then rebinds so the view shows no rows.
     */
    public void clear() {
        if (this.indicators != null)
            this.indicators.clear();
        notifyDataSetChanged();
    }

    /**
     * Appends to the same list object the caller passed in. Unlike clear, it does not check for a
     * null list.
     */
    public void addAll(ArrayList<Indicator> listnew) {
        this.indicators.addAll(listnew);
        notifyDataSetChanged();
    }


    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    /**
     * Passes attachToRoot false because RecyclerView attaches the row view itself.
     */
    @Override
    public IndicatorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.all_indicators_from_tactics_single_row, parent, false);
        return new IndicatorViewHolder(v);
    }

    /**
     * Sets every field of a recycled row on each bind, so old values from another indicator must
     * be replaced or hidden here.
     */
    @Override
    public void onBindViewHolder(IndicatorViewHolder holder, int position) {
        if (holder != null) {
            final Indicator indicator = getItem(position);
            if (isShowCheck()) {
                holder.linear_check.setVisibility(View.VISIBLE);
            } else {
                holder.linear_check.setVisibility(View.GONE);
            }
            // The old listener is removed before setChecked. Otherwise setting the state on a
            // recycled view would fire the previous row's listener and write its indicator's
            // checked flag.
            holder.selectUserStory.setOnCheckedChangeListener(null);
            if (indicator.isChecked()) {
                holder.selectUserStory.setChecked(true);
            } else {
                holder.selectUserStory.setChecked(false);
            }
            // The listener captures this row's indicator, so a toggle writes straight into the
            // list item that getSelectedIds later reads.
            holder.selectUserStory.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        indicator.setChecked(true);
                    } else {
                        indicator.setChecked(false);
                    }
                }
            });

            holder.project_name_row.setVisibility(View.GONE);


            // Shows the checkpoint title with whitespace removed by StringCustomFunctions, or the
            // constant Tactic text when the indicator has no checkpoint.
            if (indicator.getCheckPoint() != null) {
                holder.indicatorCheckPointTitle.setText(StringCustomFunctions.getInstance().removeWhiteSpaces(indicator.getCheckPoint().getTitle()));
            } else {
                holder.indicatorCheckPointTitle.setText(ConstantsUtil.getInstance().Tactic);
            }


            // The unit gets a leading space only when it is present. For example, unit "kg" makes
            // target 1500 read as its formatted value followed by " kg". A null or empty unit adds
            // nothing.
            String unit = "";
            if (indicator.getUnit() != null && indicator.getUnit().length() > 0) {
                unit = " " + indicator.getUnit();
            }

            // Rebuilds the value from its plain string, so a value held as 1E+3 becomes 1000 with
            // scale 0 before it is formatted.
            if (indicator.getTargetValue() != null) {
                BigDecimal targetValue = new BigDecimal(indicator.getTargetValue().toPlainString());
                if (indicator.getUnit() != null)
                    holder.indicatorTargetValue.setText(FormatsUtil.getInstance().getFormatedValue(targetValue) + unit);
                else
                    holder.indicatorTargetValue.setText(FormatsUtil.getInstance().getFormatedValue(targetValue));
                holder.indicatorTargetValue.setVisibility(View.VISIBLE);
            } else {
                holder.indicatorTargetValue.setVisibility(View.GONE);
            }

            // The actual value gets the same unit suffix. The view is hidden when there is no
            // actual value.
            if (indicator.getActualValue() != null) {
                BigDecimal actualValue = new BigDecimal(indicator.getActualValue().toPlainString());
                holder.indicatorActualValue.setText(FormatsUtil.getInstance().getFormatedValue(actualValue) + unit);
                holder.indicatorActualValue.setVisibility(View.VISIBLE);
            } else {
                holder.indicatorActualValue.setVisibility(View.GONE);
            }

            // The signer row shows unless signedBy is null or equals "none" in any letter case.
            if (indicator.getSignedBy() != null && !indicator.getSignedBy().toLowerCase().equals("none")) {
                holder.sign_row.setVisibility(View.VISIBLE);
                holder.sign_value.setText(indicator.getSignedBy());
            } else {
                holder.sign_row.setVisibility(View.GONE);
            }

            // The date views are only written when the indicator has a checkpoint.
            if (indicator.getCheckPoint() != null) {

                if (indicator.getCheckPoint().getDueDate() != null) {
                    holder.checkPointDateDay.setVisibility(View.GONE);
                    holder.checkPointDateMonthYear.setVisibility(View.VISIBLE);
                    // The day view gets the first two characters of the checkpoint due date in
                    // month-year format, but it was hidden on the line above.
                    holder.checkPointDateDay.setText(FormatsUtil.getInstance().getMonthYearFormat().format(indicator.getCheckPoint().getDueDate()).substring(0, 2));
                    try {
                        // The month-year view shows the indicator's task due date, not the
                        // checkpoint date. Any exception from formatting leaves the view's earlier
                        // text in place.
                        String date = FormatsUtil.getInstance().getTextViewFormatDateAsDMY().format(indicator.getTaskDueDate());
                        holder.checkPointDateMonthYear.setText(date);
                    } catch (Exception ex) {
                    }
                } else {
                    holder.checkPointDateDay.setText("");
                    holder.checkPointDateMonthYear.setText("");
                }
            }


            // The score container shows for states 2, 3 and 4 when there is a score. It goes
            // invisible when the score is null or the state is 1. Any other state with a score
            // leaves its visibility as it was. The "65 %" style text set here is replaced below.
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

            // Chooses the progress drawable by score band: 0 to 50, 51 to 70, 71 to 100. For
            // example, 65 picks progress_between_60_80. A score outside 0 to 100 keeps its
            // drawable here and gets progress_less_than60 in the next block.
            if (indicator.getScore() != null) {
                holder.score_bar.setProgress(indicator.getScore());
                if (indicator.getScore() >= 0 && indicator.getScore() <= 50) {
                    holder.score_bar.setProgressDrawable(context.getResources()
                            .getDrawable(R.drawable.progress_less_than60));
                } else if (indicator.getScore() >= 51 && indicator.getScore() <= 70) {
                    holder.score_bar.setProgressDrawable(context.getResources()
                            .getDrawable(R.drawable.progress_between_60_80));
                } else if (indicator.getScore() >= 71 && indicator.getScore() <= 100) {
                    holder.score_bar.setProgressDrawable(context.getResources()
                            .getDrawable(R.drawable.progress_over_80));
                }
            } else {
                holder.score_bar.setProgressDrawable(context.getResources()
                        .getDrawable(R.drawable.progress_null));
            }

            if (indicator.getScore() != null) {
                // Formats without a space, so 65 becomes "65%". Text colour follows the same bands
                // as the drawable: 65 gives Orange.
                holder.indicatorScore.setText(String.format("%d%%", indicator.getScore()));
                if (indicator.getScore() >= 0 && indicator.getScore() <= 50) {
                    holder.indicatorScore.setTextColor(context.getResources().getColor(R.color.Red));
                } else if (indicator.getScore() >= 51 && indicator.getScore() <= 70) {
                    holder.indicatorScore.setTextColor(context.getResources().getColor(R.color.Orange));
                } else if (indicator.getScore() >= 71 && indicator.getScore() <= 100) {
                    holder.indicatorScore.setTextColor(context.getResources().getColor(R.color.Green));
                } else {
                    // For a score outside 0 to 100, this branch sets the bar drawable rather than
                    // the text colour.
                    holder.score_bar.setProgressDrawable(context.getResources()
                            .getDrawable(R.drawable.progress_less_than60));
                }
            } else {
                // A null score gets a fixed hex text colour instead of a band colour.
                holder.indicatorScore.setTextColor(Color.parseColor("#558C89"));
            }


            // Cleared first so a recycled row never keeps another indicator's overdue text. The
            // state branches below only set it when an overdue amount is found.
            holder.due_date_days.setText("");
            // For Not Started and In Progress, lateness is measured from the task due date to now.
            // For example, a due date three days and a few hours ago shows "(3 days overdue)".
            if (indicator.getState() == 1) {
                holder.task_state.setText("Not Started");
                holder.task_state.setTextColor(context.getResources().getColor(R.color.not_started_task));
                if (indicator.getTaskDueDate() != null) {
                    boolean isOverDueIndicator = (new Date()).after(indicator.getTaskDueDate());

                    if (isOverDueIndicator) {

                        Date endDate = new Date();
                        Date startDate = indicator.getTaskDueDate();
                        String timeAgo = getTimeAgo(endDate, startDate);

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
                    boolean isOverDueIndicator = (new Date()).after(indicator.getTaskDueDate());

                    if (isOverDueIndicator) {

                        Date endDate = new Date();
                        Date startDate = indicator.getTaskDueDate();
                        String timeAgo = getTimeAgo(endDate, startDate);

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

                // For Completed, lateness is measured from the due date to the completion date,
                // not to now.
                if (indicator.getTaskDueDate() != null && indicator.getCompletedOnDate() != null) {
                    boolean isTaskOverDue = (indicator.getTaskCompletedDate().after(indicator.getTaskDueDate()));
                    if (isTaskOverDue) {

                        Date endDate = indicator.getTaskCompletedDate();
                        Date startDate = indicator.getTaskDueDate();

                        String timeAgo = getTimeAgo(endDate, startDate);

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
                // For Cancelled, lateness is measured from the due date to the cancellation date.
                if (indicator.getTaskDueDate() != null && indicator.getCancelledOnDate() != null) {

                    boolean isOverDueIndicator = (indicator.getTaskCancelledDate().after(indicator.getTaskDueDate()));
                    if (isOverDueIndicator) {

                        Date endDate = indicator.getTaskCancelledDate();
                        Date startDate = indicator.getTaskDueDate();

                        String timeAgo = getTimeAgo(endDate, startDate);

                        if (timeAgo != null && timeAgo.length() > 0) {
                            holder.due_date_days.setText("(" + timeAgo + ")");
                        } else {
                            holder.due_date_days.setText("");
                        }
                    }
                }
            }

            // The description is shown only when its whitespace-stripped form is non-empty. The
            // displayed text is the raw description passed through CommonUtil.toSubStr with 50.
            if (StringCustomFunctions.getInstance().removeWhiteSpaces(indicator.getDescription()) != null && !StringCustomFunctions.getInstance().removeWhiteSpaces(indicator.getDescription()).isEmpty()) {
                holder.indicatorDescription.setVisibility(View.VISIBLE);
                holder.indicatorDescription.setBoldFont(context);
                holder.indicatorDescription.setText((CommonUtil.toSubStr(indicator.getDescription(), 50)));
            } else {
                holder.indicatorDescription.setVisibility(View.GONE);
            }


            // Both branches leave a white card with the month-year date visible and the day view
            // hidden. Status 1 also sets the title colour.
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
     * Uses the same score bands as the bind code, plus plain red outside 0 to 100 and light grey
     * for a null score. The bar animates from 0 over 2500 ms only when this position is beyond the
     * highest one already animated. Rows at or above that position get their value set directly,
     * so scrolling back does not replay the animation.
     */
    private void animateScore(CircleProgressView score_bar, Integer score, int position) {
        if (score != null) {
            if (score >= 0 && score <= 50) {
                score_bar.setBarColor(context.getResources().getColor(R.color.Red));
            } else if (score > 50 && score <= 70) {
                score_bar.setBarColor(context.getResources().getColor(R.color.Orange));
            } else if (score > 70 && score <= 100) {
                score_bar.setBarColor(context.getResources().getColor(R.color.Green));
            } else {
                score_bar.setBarColor(Color.RED);
            }
            if (position > this.animatedPosition) {
                score_bar.setValueAnimated(0, score, 2500);
                this.animatedPosition = position;
            } else {
                score_bar.setValue(score);
            }
        } else {
            score_bar.setBarColor(context.getResources().getColor(R.color.LightGrey));
        }
    }

    /**
     * Indexes the list directly, so the position must be within getItemCount.
     */
    private Indicator getItem(int position) {
        return indicators.get(position);
    }

    @Override
    public int getItemCount() {
        return indicators.size();
    }


    /**
     * Takes the gap from startDate to endDate. A start time below 1000000000000 is scaled by 1000
     * before comparing. It returns "" when the start is after the end, is not positive, or the gap
     * is under 24 hours. A gap under 48 hours gives "1 day overdue", and anything longer gives
     * whole days rounded down. For example, 50 hours gives 50/24 = 2, so "2 days overdue".
     */
    private String getTimeAgo(Date endDate, Date startDate) {

        long time = startDate.getTime();
        // Values below this are treated as seconds rather than milliseconds
        if (time < 1000000000000L) {
            time *= 1000;
        }

        long now = endDate.getTime();
        if (time > now || time <= 0) {
            return "";
        }

        final long diff = now - time;
        if (diff < 60 * 1000) {
            return "";
        } else if (diff < 2 * 60 * 1000) {
            return "";
        } else if (diff < 60 * 60 * 1000) {
            return "";
        } else if (diff < 2 * 60 * 60 * 1000) {
            return "";
        } else if (diff < 24 * 60 * 60 * 1000) {
            return "";
        } else if (diff < 48 * 60 * 60 * 1000) {
            return "1 day overdue";
        } else {
            return diff / (24 * 60 * 60 * 1000) + " days overdue";
        }

    }


    /**
     * Looks up every row view once when the holder is created, so binds only set values. The whole
     * row is the click target.
     */
    public class IndicatorViewHolder extends AbstractDraggableItemViewHolder implements View.OnClickListener {

        CustomTextView indicatorCheckPointTitle;
        CustomTextView indicatorDescription;
        LinearLayout scorestatus;
        SeekBar score_bar;
        CustomTextView indicatorTargetValue;
        CustomTextView indicatorActualValue;
        CheckBox selectUserStory;
        RelativeLayout linear_check;
        CardView cardView;
        LinearLayout project_name_row;
        LinearLayout indicatorParentContainer;
        CustomTextView indicatorParent;
        CustomTextView checkPointDateDay;
        CustomTextView checkPointDateMonthYear;
        CustomTextView task_state;
        CustomTextView due_date_days;
        LinearLayout sign_row;
        CustomTextView sign_value;
        CustomTextView ParentName;
        TextView indicatorScore;


        IndicatorViewHolder(View itemView) {
            super(itemView);
            selectUserStory = (CheckBox) itemView.findViewById(R.id.ch_select_userstory);
            linear_check = (RelativeLayout) itemView.findViewById(R.id.linear_check);
            sign_value = (CustomTextView) itemView.findViewById(R.id.sign_value);
            sign_row = (LinearLayout) itemView.findViewById(R.id.sign_row);
            ParentName = (CustomTextView) itemView.findViewById(R.id.ParentName);
            // The generic findViewById infers SeekBar from the field type, so no cast is written.
            score_bar = itemView.findViewById(R.id.score_bar);
            cardView = (CardView) itemView.findViewById(R.id.card_view);
            scorestatus = (LinearLayout) itemView.findViewById(R.id.scorestatus);
            indicatorParentContainer = (LinearLayout) itemView.findViewById(R.id.indicator_parent_container);
            project_name_row = (LinearLayout) itemView.findViewById(R.id.project_name_row);
            task_state = (CustomTextView) itemView.findViewById(R.id.task_state);
            due_date_days = (CustomTextView) itemView.findViewById(R.id.due_date_days);
            indicatorCheckPointTitle = (CustomTextView) itemView.findViewById(R.id.indicator_check_point_title);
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

            this.indicatorScore = (TextView) itemView.findViewById(R.id.score_text_view);

            // The holder handles its own taps. The index of the tapped item comes from
            // getLayoutPosition at click time.
            itemView.setOnClickListener(this);
        }

        /**
         * This sets the adapter-wide flag when the indicator allows action 99. It first resets
         * the flag to false. A null allowed-actions list leaves it false, as in CanSignIndicator.
         */
        private void checkAllowedAction(Indicator indicator) {
            canReadIndicator = false;
            if (indicator.getAllowedActions() == null) return;
            for (AllowedAction allowedAction : indicator.getAllowedActions()) {
                // 99 = read indicator action
                if (allowedAction.getActionID().intValue() == 99) {
                    canReadIndicator = true;
                }
            }
        }

        @Override
        public void onClick(View v) {
            // A row that is being removed or is not yet laid out reports NO_POSITION. The tap is
            // ignored, because indexing the list with it would throw.
            if (getLayoutPosition() == RecyclerView.NO_POSITION) return;
            // Uses the layout position against the shared list. Because onMoveItem reorders the
            // list before notifying, a dragged row maps to the item now shown there.
            Indicator indicator = indicators.get(getLayoutPosition());
            checkAllowedAction(indicator);

            // When action 99 is allowed, a details fragment with this Bundle replaces the current
            // screen on the back stack. Otherwise HomeActivity shows its not-authorised dialog.
            if (canReadIndicator) {
                Bundle b = new Bundle();
                // The details screen receives the tapped indicator, the whole shared list and this
                // row's position, along with the adapter's labels.
                b.putParcelable("Indicator", indicator);
                // The header is the indicator checkpoint's parent name when it has a checkpoint,
                // or the adapter's headerTitle otherwise.
                b.putString("headerTitle", indicator.getCheckPoint() != null ? indicator.getCheckPoint().getParentName() : headerTitle);
                b.putInt("indicatorPosition", getLayoutPosition());
                b.putParcelableArrayList("indicatorsList", indicators);
                b.putParcelable("CheckPoint", checkPoint);
                b.putString("ItemType", "Indicator");
                b.putBoolean("isFromNotificiation", true);
                b.putString("indicatorLabel", indicatorLabel);
                b.putString("indicatorsLabel", indicatorsLabel);
                b.putString("checkPointLabel", checkPointLabel);
                b.putString("tacticLabel", tacticLabel);
                b.putString("tacticsLabel", tacticsLabel);
                b.putString("functionLabel", functionLabel);
                ((HomeActivity) context).ReplaceFragmentWithBundleOnBackStack(new IndicatorDetailsContainerFragment(), b, "IndecatorsContainer");
            } else {
                ((HomeActivity) context).ActionNotAuthorizedDialog();
            }
        }
    }
}
