/*
 * Binds Indicator items into draggable list rows, each showing titles, target and actual values
 * with units, signing info, task state with overdue days, and a score bar coloured by band. The
 * constructor stores the row layout, the drag settings and a shared CheckPoint, then hands the
 * list to the DragItemAdapter base. onCreateViewHolder captures the Context that onBindViewHolder
 * and animateScore later read, so a holder must be created before any bind. Binding resets each
 * row's checkbox and the indicator's checked flag, and getSelectedIds later reads those flags
 * back. Row clicks go through ViewHolder.onItemClicked to the AdapterListener set by setListener.
 */
package adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.garnorix.engpro.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;

import pojo.AllowedAction;
import pojo.CheckPoint;
import pojo.Indicator;

import uicomponents.CircleProgressView;
import uicomponents.CustomTextView;
import uicomponents.draglistview.DragItemAdapter;

import utils.CommonUtil;
import utils.ConstantsUtil;
import utils.FormatsUtil;
import utils.StringCustomFunctions;

/**
 * Description: Draggable item for all indicators list
 */

public class AllIndicatorsBoardDragAdapter extends DragItemAdapter<Indicator, AllIndicatorsBoardDragAdapter.ViewHolder> {

    /**
     * Millisecond spans used only by getTimeAgo to sort the gap between two dates into bands;
     * DAY_MILLIS is 24 times HOUR_MILLIS.
     */
    private static final long MINUTE_MILLIS = 60000L;
    private static final long HOUR_MILLIS = 3600000L;
    private static final long DAY_MILLIS = 86400000L;

    /**
     * Layout resource inflated for every row in onCreateViewHolder.
     */
    private int mLayoutId;
    /**
     * The grab handle id and the long-press flag are passed unchanged to each ViewHolder's base
     * constructor to set up dragging.
     */
    private int mGrabHandleId;
    private boolean mDragOnLongPress;
    private AdapterListener listener;
    /**
     * Checkpoint shared by every row: its due date feeds the day text, and it is handed to the
     * listener on each click.
     */
    private CheckPoint mCheckPoint;
    /**
     * Highest position animated so far by animateScore; starting at -1 lets position 0 animate
     * first.
     */
    private int animatedPosition = -1;
    /**
     * Set in onCreateViewHolder from the parent and null until the first holder is created; every
     * colour, drawable and locale lookup during binding goes through it.
     */
    private Context context;
    /**
     * Package-visible flag that onBindViewHolder reads through isShowCheck to show or hide the
     * selection column.
     */
    boolean showCheckBox;
    /**
     * Only stored and returned by its accessors; nothing in this adapter's binding reads it.
     */
    private boolean canAddIndicator = false;



    /**
     * Stores the layout and drag settings, then passes the given items to setItemList so they
     * become the adapter's item list.
     */
    public AllIndicatorsBoardDragAdapter(CheckPoint checkpoint, ArrayList<Indicator> list, int layoutId, int grabHandleId, boolean dragOnLongPress) {
        super();
        mLayoutId = layoutId;
        mGrabHandleId = grabHandleId;
        mDragOnLongPress = dragOnLongPress;
        mCheckPoint = checkpoint;
        setItemList(list);

    }

    /**
     * Changing the flag alone would not update rows already on screen, so notifyDataSetChanged
     * rebinds them, which also clears the checked flag of each rebound indicator.
     */
    public void showCheckBox(boolean isShow) {
        showCheckBox = isShow;
        notifyDataSetChanged();
    }

    public boolean isShowCheck() {
        return showCheckBox;
    }


    /**
     * With isSign true, this keeps checked indicators that allow action 8. Otherwise it keeps
     * checked indicators that allow action 9 and whose signedBy contains "me", ignoring case. The
     * && short-circuits, so signedBy is read only for checked, revocable items; a null signedBy
     * leaves the item out. An empty or null item list gives an empty result.
     */
    public ArrayList<Integer> getSelectedIds(boolean isSign){
        // Ids are added in list order, and an id appears twice if two checked items share it.
        ArrayList<Integer> list = new ArrayList<>();
        if (getItemList() != null) {
            for (int i = 0; i < getItemList().size(); i++) {
                if (isSign) {
                    if (getItemList().get(i).isChecked() && CanSignIndicator(getItemList().get(i)))
                        list.add(getItemList().get(i).getId());
                }
                else {
                    if (getItemList().get(i).isChecked() && CanRevokeIndicator(getItemList().get(i)) && getItemList().get(i).getSignedBy() != null && getItemList().get(i).getSignedBy().toLowerCase().contains("me"))
                        list.add(getItemList().get(i).getId());
                }
            }
        }
        return list;
    }


    /**
     * Scans the allowed actions and returns true at the first one with ID 8; a null indicator, a
     * null action list or an empty one gives false.
     */
    private boolean CanSignIndicator(Indicator indicator) {
        if (indicator != null && indicator.getAllowedActions() != null && indicator.getAllowedActions().size() > 0) {
            for (AllowedAction action : indicator.getAllowedActions()) {
                if (action.getActionID() == 8)
                    return true;
            }
            return false;
        }
        return false;
    }

    /**
     * Same scan as CanSignIndicator, but for action ID 9.
     */
    private boolean CanRevokeIndicator(Indicator indicator) {
        if (indicator != null && indicator.getAllowedActions() != null && indicator.getAllowedActions().size() > 0) {
            for (AllowedAction action : indicator.getAllowedActions()) {
                if (action.getActionID() == 9)
                    return true;
            }
            return false;
        }
        return false;
    }



    @Override
    public AllIndicatorsBoardDragAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false so that the RecyclerView itself adds the row to the
        // parent.
        View view = LayoutInflater.from(parent.getContext()).inflate(mLayoutId, parent, false);
        // Context is kept from the parent here because onBindViewHolder and animateScore need it
        // and receive no parent of their own.
        context = parent.getContext();

        return new AllIndicatorsBoardDragAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The base class binds first; the rest fills every view from the indicator at this
        // position.
        super.onBindViewHolder(holder, position);
        final Indicator indicator = mItemList.get(position);


        if (isShowCheck()) {
            holder.linear_check.setVisibility(View.VISIBLE);
        } else {
            holder.linear_check.setVisibility(View.GONE);
        }

        // A null tactic shows the ConstantsUtil Tactic default text instead of the trimmed tactic
        // title.
        if (indicator.getTactic() != null)
            holder.indicatorTacticTitle.setText(StringCustomFunctions.getInstance() .removeWhiteSpaces(indicator.getTactic().getTacticTitle()));
        else
            holder.indicatorTacticTitle.setText(ConstantsUtil.getInstance().Tactic);

        // The parent name text is set in either branch, but its container is set to GONE in both,
        // so the text is not shown.
        if(indicator.getCascadeTacticParentName() != null && !indicator.getCascadeTacticParentName().isEmpty()){
            holder.indicatorParent.setText(StringCustomFunctions.getInstance() .removeWhiteSpaces(indicator.getCascadeTacticParentName()));
            holder.indicatorParentContainer.setVisibility(View.GONE);
        }
        else {
            holder.indicatorParent.setText(ConstantsUtil.getInstance().Tactic);
            holder.indicatorParentContainer.setVisibility(View.GONE);
        }

        // The resource row appears only when the tactic and its title are both present, and its
        // label is fixed to Resource.
        if(indicator.getTactic() != null && indicator.getTactic().getTacticTitle() != null){
            holder.ParentName.setText(indicator.getTactic().getTacticTitle());
            holder.project_lable.setText("Resource");
            holder.project_name_row.setVisibility(View.VISIBLE);
        }
        else {
            holder.ParentName.setText("");
            holder.project_name_row.setVisibility(View.GONE);
        }


        // The listener is replaced before the reset below, so setChecked(false) on a recycled
        // checkbox reports to this row's indicator rather than to the one previously bound to the
        // holder.
        holder.selectUserStory.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

                if (isChecked) {

                    indicator.setChecked(true);
                } else {
                    indicator.setChecked(false);
                }
            }
        });
        holder.selectUserStory.setChecked(false);
        // Set directly as well, because setChecked does not call the listener when the box is
        // already unchecked; after any bind the indicator starts unchecked.
        indicator.setChecked(false);

        // The signed-by row shows any non-null value other than none in any letter case, so None
        // or NONE hides it.
        if (indicator.getSignedBy() != null && !indicator.getSignedBy().toLowerCase().equals("none")) {
            holder.sign_row.setVisibility(View.VISIBLE);
            holder.sign_value.setText(indicator.getSignedBy());
        }

        else holder.sign_row.setVisibility(View.GONE);


        if(indicator.getCommentCount() == 0){
            holder.indicatorCommentCount.setVisibility(View.GONE);
        }
        else {
            holder.indicatorCommentCount.setVisibility(View.GONE);
            // The count is formatted with the configuration locale, so its digits follow the
            // device setting.
            holder.indicatorCommentCount.setText(String.format(context.getResources().getConfiguration().locale, "%d", indicator.getCommentCount()));
        }

        // The unit gets a leading space so that it reads after the number: unit kg turns a target
        // into the formatted value followed by " kg". A null or empty unit adds nothing.
        String unitText = "";
        if (indicator.getUnit() != null && indicator.getUnit().length() > 0) {
            unitText = " " + indicator.getUnit();
        }


        // The value is rebuilt from toPlainString before formatting. A null target writes nothing,
        // so a recycled holder keeps its previous text.
        if(indicator.getTargetValue() != null){
            BigDecimal targetValue = new BigDecimal(indicator.getTargetValue().toPlainString());
            holder.indicatorTargetValue.setText(FormatsUtil.getInstance().getFormatedValue(targetValue) + unitText);
        }

        if (indicator.getActualValue() != null) {
            BigDecimal actualValue = new BigDecimal(indicator.getActualValue().toPlainString());
            holder.indicatorActualValue.setText(FormatsUtil.getInstance().getFormatedValue(actualValue) + unitText);
            holder.indicatorActualImageView.setVisibility(View.GONE);
        } else {
            holder.indicatorActualImageView.setVisibility(View.GONE);
        }

        // The blank check uses the description with whitespace removed; the comment count is then
        // anchored below the title, otherwise below the description. addRule with BELOW replaces
        // any earlier BELOW anchor on the same params, so a recycled row that switches case ends
        // with only one anchor.
        if (StringCustomFunctions.getInstance().removeWhiteSpaces(indicator.getDescription()) == null || StringCustomFunctions.getInstance().removeWhiteSpaces(indicator.getDescription()).isEmpty()) {
            holder.indicatorDescription.setVisibility(View.GONE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.indicatorCommentCount.getLayoutParams();
            layoutParams.addRule(RelativeLayout.BELOW, R.id.indicator_check_point_title);
            holder.indicatorCommentCount.setLayoutParams(layoutParams);
        } else {
            holder.indicatorDescription.setVisibility(View.VISIBLE);
            holder.indicatorDescription.setBoldFont(context);
            // Shown in bold and passed through CommonUtil.toSubStr with a limit of 50.
            holder.indicatorDescription.setText(CommonUtil.toSubStr(indicator.getDescription(),50));
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.indicatorCommentCount.getLayoutParams();
            layoutParams.addRule(RelativeLayout.BELOW, R.id.indicator_description);
            holder.indicatorCommentCount.setLayoutParams(layoutParams);
        }

        // The day text comes from the shared checkpoint's due date, not the indicator's: the first
        // two characters of that date formatted with the month-year format.
        if (indicator.getTacticDueDate() != null) {
            if (indicator.getTacticDueDate() != null) {
                holder.checkPointDateDay.setVisibility(View.VISIBLE);
                holder.inactiveImage.setVisibility(View.GONE);
                if (mCheckPoint.getDueDate() != null)
                    holder.checkPointDateDay.setText(FormatsUtil.getInstance().getMonthYearFormat().format(mCheckPoint.getDueDate()).substring(0, 2));
            } else {
                holder.checkPointDateDay.setText("");
                holder.checkPointDateMonthYear.setText("");
            }


            // Any exception while formatting the task due date is swallowed, and the month-year
            // text stays as it was.
            try {
                if (indicator.getTaskDueDate() != null) {
                    String date = FormatsUtil.getInstance().getTextViewFormatDateAsDMY().format(indicator.getTaskDueDate());
                    holder.checkPointDateMonthYear.setText(date);
                    holder.checkPointDateMonthYear.setVisibility(View.VISIBLE);
                }
            } catch (Exception ex) {
            }
        }

        // Only status 1 sets a title colour; any other status keeps whatever colour the view
        // already has.
        if (indicator.getStatus() == 1) {
            holder.indicatorTacticTitle.setTextColor(context.getResources().getColor(R.color.C242928));
        }

        // Cleared first so that a recycled row never keeps overdue text from an earlier indicator;
        // the state branches below write it only when a gap is found.
        holder.due_date_days.setText("");
        // States 1 and 2 measure the overdue time from now back to the task due date. A due date
        // 77 hours ago gives 277200000 ms, and 277200000 / 86400000 = 3, so the row shows (3 days
        // overdue).
        if(indicator.getState() == 1){
            holder.task_state.setText("Not Started");
            holder.task_state.setTextColor(context.getResources().getColor(R.color.not_started_task));
            if (indicator.getTaskDueDate() !=null) {
                Date currentTime = new Date();
                if (currentTime.after(indicator.getTaskDueDate())) {
                    String strOverDueDate = this.getTimeAgo(new Date(), indicator.getTaskDueDate());
                    if (strOverDueDate != null && strOverDueDate.length() > 0) {
                        holder.due_date_days.setText("(" +strOverDueDate+ ")");
                    }
                    else {
                        holder.due_date_days.setText("");
                    }
                }
            }
        }
        else if(indicator.getState() == 2){
            holder.task_state.setText("In Progress");
            holder.task_state.setTextColor(context.getResources().getColor(R.color.inprogress_task));
            if (indicator.getTaskDueDate() !=null) {
                Date currentTime = new Date();
                if (currentTime.after(indicator.getTaskDueDate())) {
                    String strOverDueDate = this.getTimeAgo(new Date(), indicator.getTaskDueDate());
                    if (strOverDueDate != null && strOverDueDate.length() > 0) {
                        holder.due_date_days.setText("(" +strOverDueDate+ ")");
                    }
                    else {
                        holder.due_date_days.setText("");
                    }
                }
            }
        }
        else if(indicator.getState() == 3){
            // Completed and cancelled rows measure the gap from the completion or cancel date
            // instead of from now, so the text does not grow once the task is closed.
            holder.task_state.setText("Completed");
            holder.task_state.setTextColor(context.getResources().getColor(R.color.completed_task));
            if (indicator.getTaskDueDate() !=null && indicator.getCompletedOnDate() != null) {
                if ((indicator.getTaskCompletedDate()).after(indicator.getTaskDueDate())) {
                    String strOverDueDate = this.getTimeAgo(indicator.getTaskCompletedDate(), indicator.getTaskDueDate());
                    if (strOverDueDate != null && strOverDueDate.length() > 0) {
                        holder.due_date_days.setText("(" +strOverDueDate+ ")");
                    }
                    else {
                        holder.due_date_days.setText("");
                    }
                }
            }

        } else if(indicator.getState() == 4){
            holder.task_state.setText("Cancelled");
            holder.task_state.setTextColor(context.getResources().getColor(R.color.cancelled_task));
            // Uses the same measure as the completed case, comparing the cancel date with the due
            // date; a cancel date on or before the due date writes no text.
            if (indicator.getTaskDueDate() !=null && indicator.getCancelledOnDate() != null) {
                if ((indicator.getTaskCancelledDate()).after(indicator.getTaskDueDate())) {
                    String strOverDueDate = this.getTimeAgo(indicator.getTaskCancelledDate(), indicator.getTaskDueDate());
                    if (strOverDueDate != null && strOverDueDate.length() > 0) {
                        holder.due_date_days.setText("(" +strOverDueDate+ ")");
                    }
                    else {
                        holder.due_date_days.setText("");
                    }
                }
            }
        }


        // With a score, states 2, 3 and 4 make the score row visible and set the bar and the text.
        // State 1 or a null score uses INVISIBLE, which keeps the row's space in the layout.
        if (indicator.getScore() != null && indicator.getState() != 1) {

            if(indicator.getScore() != null && indicator.getState() == 2) {
                holder.scorestatus.setVisibility(View.VISIBLE);
                holder.scoreProgressView.setText(indicator.getScore() + " %");
                holder.score_bar.setProgress(indicator.getScore());
            }

            else if(indicator.getScore() != null && ( indicator.getState() == 3 || indicator.getState() == 4 )){
                holder.scorestatus.setVisibility(View.VISIBLE);
                holder.scoreProgressView.setText(indicator.getScore() + " %");
                holder.score_bar.setProgress(indicator.getScore());
            }


        } else {
            holder.scorestatus.setVisibility(View.INVISIBLE);

        }


        // This block runs after the state block, so any non-null score leaves the row visible
        // whatever the state. The bands are 0–50, 51–70 and 71–100, and anything else falls back
        // to the lowest drawable; a score of 65 picks progress_between_60_80.
        if (indicator.getScore() != null) {

            holder.score_bar.setProgress(indicator.getScore());
            holder.scorestatus.setVisibility(View.VISIBLE);
            if (indicator.getScore() >= 0 && indicator.getScore() <= 50) {
                holder.score_bar.setProgressDrawable(context.getResources().getDrawable(R.drawable.progress_less_than60));
            } else if (indicator.getScore() >= 51 && indicator.getScore() <= 70) {
                holder.score_bar.setProgressDrawable(context.getResources().getDrawable(R.drawable.progress_between_60_80));
            } else if (indicator.getScore() >= 71 && indicator.getScore() <= 100) {
                holder.score_bar.setProgressDrawable(context.getResources().getDrawable(R.drawable.progress_over_80));
            } else {
                holder.score_bar.setProgressDrawable(context.getResources().getDrawable(R.drawable.progress_less_than60));
            }
        }


        else {
            holder.scorestatus.setVisibility(View.INVISIBLE);
            // A null score swaps in the progress_null drawable.
            holder.score_bar.setProgressDrawable(context.getResources().getDrawable(R.drawable.progress_null));
        }



        if (indicator.getScore() != null) {
            // The text colour follows the same bands, so 82 shows as 82% in green. A score outside
            // 0–100, such as 120 or -5, keeps its current text colour and sets the bar drawable
            // again.
            holder.scoreProgressView.setText(String.format("%d%%",indicator.getScore()));
            if (indicator.getScore() >= 0 && indicator.getScore() <= 50) {

                holder.scoreProgressView.setTextColor(context.getResources().getColor(R.color.Red));
            } else if (indicator.getScore() >= 51 && indicator.getScore() <= 70) {

                holder.scoreProgressView.setTextColor(context.getResources().getColor(R.color.Orange));
            } else if (indicator.getScore() >= 71 && indicator.getScore() <= 100) {

                holder.scoreProgressView.setTextColor(context.getResources().getColor(R.color.Green));
            } else {
                holder.score_bar.setProgressDrawable(context.getResources().getDrawable(R.drawable.progress_less_than60));
            }
        } else {
            // A null score gets a fixed hex text colour.
            holder.scoreProgressView.setTextColor(Color.parseColor("#558C89"));
        }
    }



    /**
     * Returns the checkpoint given to the constructor.
     */
    public CheckPoint getmCheckPoint() {
        return mCheckPoint;
    }

    public boolean isCanAddIndicator() {
        return canAddIndicator;
    }

    public void setCanAddIndicator(boolean canAddIndicator) {
        this.canAddIndicator = canAddIndicator;
    }

    /**
     * Each row's unique id is its indicator id, and the position must be within the item list.
     */
    @Override
    public long getUniqueItemId(int position) {
        return mItemList.get(position).getId();
    }


    /**
     * Looks up every row view once per holder so that binding only sets values; the base holder
     * sets up dragging from the adapter's grab handle id and long-press flag.
     */
    class ViewHolder extends DragItemAdapter.ViewHolder {
        CustomTextView indicatorTacticTitle, indicatorDescription, indicatorTargetValue, indicatorActualValue, indicatorCommentCount, indicatorParent;
        CustomTextView checkPointDateDay, checkPointDateMonthYear;
        ImageView indicatorActualImageView,inactiveImage;

        LinearLayout indicatorParentContainer;
        CardView cardView;
        RelativeLayout linear_check;
        CheckBox selectUserStory;
        CustomTextView project_lable, ParentName, task_state;
        private CustomTextView scoreProgressView,due_date_days;
        SeekBar score_bar;
        LinearLayout scorestatus, project_name_row, sign_row;
        CustomTextView sign_value;

        ViewHolder(final View itemView) {
            super(itemView, mGrabHandleId, mDragOnLongPress);
            selectUserStory = itemView.findViewById(R.id.ch_select_userstory);
            linear_check = itemView.findViewById(R.id.linear_check);
            cardView = itemView.findViewById(R.id.item_layout);
            indicatorTacticTitle = (CustomTextView) itemView.findViewById(R.id.indicator_check_point_title);
            // Five text views get the light sans-serif typeface here; binding later makes the
            // description bold when it is shown.
            indicatorTacticTitle.setTypeface(Typeface.create(ConstantsUtil.getInstance().SANS_SERIF_LIGHT, Typeface.NORMAL));

            ParentName = itemView.findViewById(R.id.ParentName);
            project_lable = itemView.findViewById(R.id.project_lable);
            scoreProgressView = itemView.findViewById(R.id.score_text_view);
            score_bar =  itemView.findViewById(R.id.score_bar);
            due_date_days  =  itemView.findViewById(R.id.due_date_days);
            scorestatus = itemView.findViewById(R.id.scorestatus);
            project_name_row = (LinearLayout) itemView.findViewById(R.id.project_name_row);
            checkPointDateDay = (CustomTextView) itemView.findViewById(R.id.check_point_date_day);
            sign_value =  itemView.findViewById(R.id.sign_value);
            sign_row = itemView.findViewById(R.id.sign_row);
            checkPointDateMonthYear = (CustomTextView) itemView.findViewById(R.id.check_point_date_month_year);
            task_state =  itemView.findViewById(R.id.task_state);
            indicatorParentContainer = (LinearLayout)itemView.findViewById(R.id.indicator_parent_container);
            indicatorParent = (CustomTextView)itemView.findViewById(R.id.text_view_indicator_parent_name);
            indicatorDescription = (CustomTextView) itemView.findViewById(R.id.indicator_description);
            indicatorDescription.setTypeface(Typeface.create(ConstantsUtil.getInstance().SANS_SERIF_LIGHT, Typeface.NORMAL));

            indicatorTargetValue = (CustomTextView) itemView.findViewById(R.id.indicator_target_value);
            indicatorTargetValue.setTypeface(Typeface.create(ConstantsUtil.getInstance().SANS_SERIF_LIGHT, Typeface.NORMAL));

            indicatorActualValue = (CustomTextView) itemView.findViewById(R.id.indicator_actual_value);
            indicatorActualValue.setTypeface(Typeface.create(ConstantsUtil.getInstance().SANS_SERIF_LIGHT, Typeface.NORMAL));

            indicatorActualImageView = (ImageView) itemView.findViewById(R.id.indicator_actual_value_image_View);
            indicatorCommentCount = (CustomTextView) itemView.findViewById(R.id.indicator_comment_count);
            indicatorCommentCount.setTypeface(Typeface.create(ConstantsUtil.getInstance().SANS_SERIF_LIGHT, Typeface.NORMAL));

            inactiveImage = (ImageView) itemView.findViewById(R.id.image_view_inactive);


        }

        @Override
        public void onItemClicked(View view) {
            // A holder that is being removed or not yet laid out has no position (-1), and
            // returning early avoids indexing the list with it.
            if (getLayoutPosition() == RecyclerView.NO_POSITION) {
                return;
            }
            // A click reports the row position, its indicator, the shared checkpoint and the whole
            // item list; nothing is reported when no listener is set or the item is null.
            Indicator indicatorInfo = mItemList.get(getLayoutPosition());

            if (indicatorInfo != null) {
                if (listener != null) {
                    listener.onRowClicked(getLayoutPosition(), indicatorInfo, mCheckPoint, (ArrayList<Indicator>) getItemList());
                }
            }

        }
    }

    /**
     * Colours the circle by score band. It animates from 0 to the score over 2500 ms only when a
     * position beyond every earlier animated one is reached; lower positions get the value at
     * once. A null score only greys the bar and leaves its value as it was.
     */
    private void animateScore(CircleProgressView taskProgress, Integer mp, int position) {

        if (mp != null) {

            if(mp >= 0 && mp <= 50){
                taskProgress.setBarColor(context.getResources().getColor(R.color.Red));

            }
            else if (mp > 50 && mp <= 70) {

                taskProgress.setBarColor(context.getResources().getColor(R.color.Orange));
            }
            else if ( mp > 70 && mp <= 100) {

                taskProgress.setBarColor(context.getResources().getColor(R.color.Green));
            }
            else {

                // Scores outside 0–100 use the platform red instead of the resource red.
                taskProgress.setBarColor(Color.RED);
            }

            if (position > animatedPosition) {
                taskProgress.setValueAnimated(0.0F, mp, 2500L);
                animatedPosition = position;
            } else {
                taskProgress.setValue(mp);
            }
        } else {
            taskProgress.setBarColor(context.getResources().getColor(R.color.LightGrey));
        }


    }

    /**
     * Replaces any earlier listener; with none set, clicks report nothing.
     */
    public void setListener(AdapterListener listener) {
        this.listener = listener;
    }

    /**
     * Callback for row clicks, given the position, the clicked indicator, the adapter's checkpoint
     * and the list.
     */
    public interface AdapterListener {
        void onRowClicked(int pos, Indicator dataInfo, CheckPoint checkPoint, ArrayList<Indicator> listIndicator);

    }

    // Overdue text in whole days; gaps shorter than a day give an empty string.
    private String getTimeAgo(Date thiscompletedDate, Date pastDueDate) {

        long time = pastDueDate.getTime();
        // treat small values as seconds
        if (time < 1000000000000L) {
            // A due date of 1700000000 becomes 1700000000000 here, while millisecond values of
            // 10^12 and above pass unchanged.
            time *= 1000;
        }

        long now = thiscompletedDate.getTime();
        // A due date after the reference date, or one at or below zero, gives an empty string.
        if (time > now || time <= 0) {
            return "";
        }

        final long diff = now - time;
        // Each band below one day returns the same empty string.
        if (diff < MINUTE_MILLIS) {

            return "";
        } else if (diff < 2 * MINUTE_MILLIS) {

            return "";
        } else if (diff < 60 * MINUTE_MILLIS) {
            return "";
        } else if (diff < 2 * HOUR_MILLIS) {
            return "";
        } else if (diff < DAY_MILLIS) {
            // Gaps from 24 up to 48 hours read as one day; 30 hours is 108000000 ms and lands
            // here.
            return "";
        } else if (diff < 48 * HOUR_MILLIS) {
            return "1 day overdue";
        } else {
            // Whole days come from integer division: 100 hours is 360000000 ms, and 360000000 /
            // 86400000 = 4, giving "4 days overdue".
            return (diff / DAY_MILLIS) + " days overdue";
        }
    }


}
