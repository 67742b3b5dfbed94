/*
 * Binds a list of Indicator records to card rows in a RecyclerView, showing each one's tactic
 * title, task state with overdue days, score bar, target and actual values, description and
 * signer. onCreateViewHolder stores the parent Context in a field that the holder constructor,
 * onBindViewHolder and the click handler all read, so a holder must be created before any row is
 * bound. Each row's checkbox writes straight into its Indicator's checked flag. getSelectedIds
 * later reads those flags back, filtered by each indicator's allowed actions, to collect ids for
 * signing or revoking. Tapping a row fills the caller's Bundle and asks the hosting HomeActivity
 * to open the indicator details fragment.
 */
package adapters.userstory;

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

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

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

public class AllUsMeasuresTasksAdapter extends RecyclerView.Adapter<AllUsMeasuresTasksAdapter.TasksViewHolder> {
    /**
     * Backing list, indexed by adapter position; it is also put whole into the click Bundle under
     * indicatorsList.
     */
    private ArrayList<Indicator> mItemList;
    /**
     * Set in onCreateViewHolder, not in a constructor, so it stays null until the first holder is
     * created.
     */
    private Context context;
    /**
     * Bundle supplied by the caller and reused on every click, so keys from an earlier tap stay in
     * it until they are overwritten.
     */
    private Bundle args;
    private int animatedPosition = -1;
    /**
     * Only stored and returned through isCanAddIndicator and setCanAddIndicator; nothing in the
     * binding code reads it.
     */
    private boolean canAddIndicator = false;
    /**
     * When true, the resource row is hidden after every other rule has run, overriding the
     * tactic-title check in onBindViewHolder.
     */
    boolean isFromUs;
    /**
     * Controls whether every row's checkbox container is visible; change it through showCheckBox
     * so that the rows rebind.
     */
    boolean showCheckBox;

    public AllUsMeasuresTasksAdapter() {
    }

    /**
     * The list and Bundle are kept by reference, so later changes to either show up on the next
     * bind or click.
     */
    public AllUsMeasuresTasksAdapter(ArrayList<Indicator> indicators, Bundle args, boolean isFromUs) {
        this.mItemList = indicators;
        this.args = args;
        this.isFromUs = isFromUs;
    }


    /**
     * notifyDataSetChanged sends every visible row through onBindViewHolder again, which is where
     * checkbox visibility is applied.
     */
    public void showCheckBox(boolean b) {
        this.showCheckBox = b;
        notifyDataSetChanged();
    }

    public boolean isShowCheck() {
        return showCheckBox;
    }


    /**
     * Walks the list in order and keeps the id of each checked indicator that passes the rule for
     * the chosen mode; a null or empty list gives an empty result. In sign mode the indicator only
     * needs the sign action. In revoke mode it also needs the revoke action and a signedBy text
     * that, once lowercased, contains "me", so "Signed by Me" qualifies while null does not.
     */
    public ArrayList<Integer> getSelectedIds(boolean isFromSign) {
        ArrayList<Integer> list = new ArrayList<>();
        if (mItemList != null) {
            for (int i = 0; i < mItemList.size(); i++) {
                if (isFromSign) {
                    if (mItemList.get(i).isChecked() && CanSignIndicator( mItemList.get(i))) {
                        list.add(mItemList.get(i).getId());
                    }
                } else {
                    if (mItemList.get(i).isChecked() && this.CanRevokeIndicator( mItemList.get(i)) && mItemList.get(i).getSignedBy() != null && mItemList.get(i).getSignedBy().toLowerCase().contains("me")) {
                        list.add(mItemList.get(i).getId());
                    }

                }
            }
        }
        return list;
    }


    /**
     * Returns true as soon as any allowed action carries the sign id; a null indicator, a null
     * action list or an empty list gives false.
     */
    private boolean CanSignIndicator(Indicator singleIndicator) {

        if (singleIndicator != null && singleIndicator.getAllowedActions() != null && singleIndicator.getAllowedActions().size() > 0)
            for (AllowedAction item : singleIndicator.getAllowedActions()) {
                // action id 8: sign indicator
                if (item.getActionID() == 8) {
                    return true;
                }
            }
        return false;
    }

    /**
     * Same scan as CanSignIndicator but looks for the revoke id; only getSelectedIds calls it, and
     * only in revoke mode.
     */
    private boolean CanRevokeIndicator(Indicator singleIndicator) {

        if (singleIndicator != null && singleIndicator.getAllowedActions() != null && singleIndicator.getAllowedActions().size() > 0)
            for (AllowedAction item : singleIndicator.getAllowedActions()) {
                // action id 9: revoke indicator signing
                if (item.getActionID() == 9) {
                    return true;
                }
            }
        return false;
    }


    @Override
    public TasksViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself; passing the
        // parent still lets the row's layout params resolve.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.all_indicators_single_row, parent, false);
        // Must be set before the holder is built, because the TasksViewHolder constructor passes
        // context to setBoldFont.
        context = parent.getContext();
        return new TasksViewHolder(view);
    }


    @Override
    public void onBindViewHolder(TasksViewHolder holder, final int position) {
        final Indicator indicator = mItemList.get(position);

        if (isShowCheck()) {
            holder.linear_check.setVisibility(View.VISIBLE);
        } else {
            holder.linear_check.setVisibility(View.GONE);
        }
        // The listener is cleared before setChecked because a recycled holder still carries the
        // previous row's listener, which would otherwise write this row's checked value into the
        // old Indicator.
        holder.selectUserStory.setOnCheckedChangeListener(null);
        holder.selectUserStory.setChecked(indicator.isChecked());
        // Writes the new state into the Indicator itself, so the selection survives scrolling and
        // is what getSelectedIds reads.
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

        // Falls back to the shared Tactic text from ConstantsUtil when the indicator has no
        // tactic.
        if (indicator.getTactic() != null) {
            holder.indicatorTacticTitle.setText(StringCustomFunctions.getInstance().removeWhiteSpaces(indicator.getTactic().getTacticTitle()));
        } else {
            holder.indicatorTacticTitle.setText(ConstantsUtil.getInstance().Tactic);
        }
        // The next check rewrites ParentName and the row visibility in both of its branches, so
        // the text shown comes from that check.
        if (indicator.getCascadeTacticParentName() != null && !indicator.getCascadeTacticParentName().isEmpty()) {
            holder.ParentName.setText(StringCustomFunctions.getInstance().removeWhiteSpaces(indicator.getCascadeTacticParentName()));
            holder.project_name_row.setVisibility(View.GONE);
        } else {
            holder.ParentName.setText("");
            holder.project_name_row.setVisibility(View.GONE);
        }

        // With a tactic title, the row reads as a "Resource" line showing that title. Without one,
        // the row is hidden and its text cleared so a recycled holder shows nothing stale.
        if (indicator.getTactic() != null && indicator.getTactic().getTacticTitle() != null) {
            holder.ParentName.setText(indicator.getTactic().getTacticTitle());
            holder.project_lable.setText("Resource");
            holder.project_name_row.setVisibility(View.VISIBLE);
        } else {
            holder.ParentName.setText("");
            holder.project_name_row.setVisibility(View.GONE);
        }


        if (isFromUs) {
            holder.project_name_row.setVisibility(View.GONE);
        }

        // Cleared first because the branches below set it only when there is overdue text;
        // otherwise a recycled row would keep an earlier row's days.
        holder.due_date_days.setText("");
        // Tasks in states 1 and 2 are measured against the current time, and tasks in states 3 and
        // 4 against the date they were completed or cancelled.
        if (indicator.getState() == 1) {
            holder.task_state.setText("Not Started");
            holder.task_state.setTextColor(context.getResources().getColor(R.color.not_started_task));
            // Only a due date already in the past is passed on. For example, a task due three days
            // ago shows "(3 days overdue)", while one due five hours ago gets an empty string and
            // no brackets.
            if (indicator.getTaskDueDate() != null && (new Date().after(indicator.getTaskDueDate()))) {
                String pastOrNow = getTimeAgo(new Date(), indicator.getTaskDueDate());
                if (pastOrNow != null && pastOrNow.length() > 0)
                    holder.due_date_days.setText("(" + pastOrNow + ")");
                else
                    holder.due_date_days.setText("");
            }
        } else if (indicator.getState() == 2) {

            holder.task_state.setText("In Progress");
            holder.task_state.setTextColor(context.getResources().getColor(R.color.inprogress_task));
            if (indicator.getTaskDueDate() != null && (new Date().after(indicator.getTaskDueDate()))) {
                String pastOrNow = getTimeAgo(new Date(), indicator.getTaskDueDate());
                if (pastOrNow != null && pastOrNow.length() > 0)
                    holder.due_date_days.setText("(" + pastOrNow + ")");
                else
                    holder.due_date_days.setText("");
            }
        } else if (indicator.getState() == 3) {
            holder.task_state.setText("Completed");
            holder.task_state.setTextColor(context.getResources().getColor(R.color.completed_task));
            // A completed task counts as overdue only if it was finished after its due date; the
            // gap is measured with the completion date in place of the current time.
            if (indicator.getTaskDueDate() != null) {
                if (indicator.getCompletedOnDate() != null) {
                    if (indicator.getTaskCompletedDate().after(indicator.getTaskDueDate())) {
                        String pastOrNow = getTimeAgo(indicator.getTaskCompletedDate(), indicator.getTaskDueDate());
                        if (pastOrNow != null && pastOrNow.length() > 0)
                            holder.due_date_days.setText("(" + pastOrNow + ")");
                        else
                            holder.due_date_days.setText("");
                    }
                }

            }
        } else if (indicator.getState() == 4) {
            holder.task_state.setText("Cancelled");
            holder.task_state.setTextColor(context.getResources().getColor(R.color.cancelled_task));
            // Same rule as the completed case, using the cancellation date.
            if (indicator.getTaskDueDate() != null) {
                if (indicator.getCancelledOnDate() != null) {
                    if (indicator.getTaskCancelledDate().after(indicator.getTaskDueDate())) {
                        String pastOrNow = getTimeAgo(indicator.getTaskCancelledDate(), indicator.getTaskDueDate());
                        if (pastOrNow != null && pastOrNow.length() > 0)
                            holder.due_date_days.setText("(" + pastOrNow + ")");
                        else
                            holder.due_date_days.setText("");
                    }
                }

            }
        }

        // Shows the score block for states 2, 3 and 4 when a score exists. State 1 skips it here,
        // but the score check at the end of this method shows the block for any non-null score.
        if (indicator.getScore() != null && indicator.getState() != 1) {
            if (indicator.getScore() != null && indicator.getState() == 2) {
                holder.scorestatus.setVisibility(View.VISIBLE);
                // Produces text like "75 %"; the status block below may replace it with the same
                // number without the space.
                holder.scoreProgressView.setText(indicator.getScore() + " %");
                holder.score_bar.setProgress(indicator.getScore());
            } else if (indicator.getScore() != null && (indicator.getState() == 3 || indicator.getState() == 4)) {
                holder.scorestatus.setVisibility(View.VISIBLE);
                holder.scoreProgressView.setText(indicator.getScore() + " %");
                holder.score_bar.setProgress(indicator.getScore());
            }
        }

        if (indicator.getCommentCount() == 0) {
            holder.indicatorCommentCount.setVisibility(View.GONE);
        } else {
            holder.indicatorCommentCount.setVisibility(View.GONE);
            // Formatted with the locale from the device configuration, so the digits follow the
            // user's locale.
            holder.indicatorCommentCount.setText(String.format(context.getResources().getConfiguration().locale, "%d", indicator.getCommentCount()));
        }

        // The unit gets a leading space only when present, so a value renders as, for example, "12
        // kg" or just "12".
        String unit = "";
        if (indicator.getUnit() != null && indicator.getUnit().length() > 0) {
            unit = " " + indicator.getUnit();
        }
        if (indicator.getTargetValue() != null) {
            holder.indicatorTargetValue.setVisibility(View.VISIBLE);
            // Rebuilt from the plain-string form so the formatter receives a value without an
            // exponent; for example, 1E+3 arrives as 1000.
            BigDecimal Value = new BigDecimal(indicator.getTargetValue().toPlainString());
            holder.indicatorTargetValue.setText(FormatsUtil.getInstance().getFormatedValue(Value) + unit);
        } else {
            holder.indicatorTargetValue.setVisibility(View.GONE);
        }


        // The actual-value row appears only when a value exists; the image view is hidden in both
        // cases.
        if (indicator.getActualValue() != null) {
            BigDecimal Value = new BigDecimal(indicator.getActualValue().toPlainString());
            holder.indicatorActualValue.setText(FormatsUtil.getInstance().getFormatedValue(Value) + unit);
            holder.indicatorActualImageView.setVisibility(View.GONE);
            holder.actual_row.setVisibility(View.VISIBLE);
        } else {
            holder.indicatorActualImageView.setVisibility(View.GONE);
            holder.actual_row.setVisibility(View.GONE);
        }


        // The description with whitespace removed decides the layout as well as the text. When it
        // is blank, the comment count is anchored below the title; otherwise it goes below the
        // description, which is shortened through CommonUtil.toSubStr with a limit of 50.
        if (StringCustomFunctions.getInstance().removeWhiteSpaces(indicator.getDescription()) == null ||
                StringCustomFunctions.getInstance().removeWhiteSpaces(indicator.getDescription()).isEmpty()) {
            holder.indicatorDescription.setVisibility(View.VISIBLE);
            holder.indicatorDescription.setText("");
            RelativeLayout.LayoutParams commentCountParams = (RelativeLayout.LayoutParams) holder.indicatorCommentCount.getLayoutParams();
            // addRule changes the LayoutParams object in place, and setLayoutParams then requests
            // a new layout with it.
            commentCountParams.addRule(RelativeLayout.BELOW, R.id.indicator_check_point_title);
            holder.indicatorCommentCount.setLayoutParams(commentCountParams);

        } else {
            holder.indicatorDescription.setVisibility(View.VISIBLE);
            holder.indicatorDescription.setText(CommonUtil.toSubStr(indicator.getDescription(), 50));
            RelativeLayout.LayoutParams commentCountParams = (RelativeLayout.LayoutParams) holder.indicatorCommentCount.getLayoutParams();
            commentCountParams.addRule(RelativeLayout.BELOW, R.id.indicator_description);
            holder.indicatorCommentCount.setLayoutParams(commentCountParams);
        }


        // The signer row is hidden when the signer is null or is the word "none" in any letter
        // case.
        if (indicator.getSignedBy() == null || indicator.getSignedBy().toLowerCase().equals("none")) {
            holder.sign_row.setVisibility(View.GONE);
        } else {
            holder.sign_row.setVisibility(View.VISIBLE);
            holder.sign_value.setText(indicator.getSignedBy());
        }

        if (indicator.getDueDate() != null) {
            holder.checkPointDateMonthYear.setVisibility(View.VISIBLE);
            // Any formatting failure is swallowed so binding continues, and the date view then
            // keeps whatever text it already had.
            try {
                String stringDate = FormatsUtil.getInstance().getTextViewFormatDateAsDMY().format(indicator.getTaskDueDate());
                holder.checkPointDateMonthYear.setText(stringDate);
            } catch (Exception e) {
            }
        } else {
            holder.checkPointDateMonthYear.setVisibility(View.GONE);
        }

        // Score colour bands use the Red, Orange and Green colour resources for 0 to 50, 51 to 70
        // and 71 to 100; for example, 65 shows "65%" in the Orange colour. A score outside 0 to
        // 100 gets no text colour change and the lowest band's bar drawable. A null score shows
        // the New string instead.
        if (indicator.getStatus() == 1) {
            holder.indicatorTacticTitle.setTextColor(context.getResources().getColor(R.color.C242928));
            if (indicator.getScore() != null) {
                if (indicator.getScore() >= 0 && indicator.getScore() <= 50) {
                    holder.scoreProgressView.setText(String.format("%d%%", indicator.getScore()));
                } else if (indicator.getScore() >= 51 && indicator.getScore() <= 70) {
                    holder.scoreProgressView.setText(String.format("%d%%", indicator.getScore()));
                } else if (indicator.getScore() >= 71 && indicator.getScore() <= 100) {
                    holder.scoreProgressView.setText(String.format("%d%%", indicator.getScore()));
                }
            } else {
                holder.scoreProgressView.setText(context.getResources().getString(R.string.New), TextView.BufferType.SPANNABLE);
            }

            if (indicator.getScore() != null) {
                holder.scoreProgressView.setText(String.format("%d%%", indicator.getScore()));
                if (indicator.getScore() >= 0 && indicator.getScore() <= 50) {
                    holder.scoreProgressView.setTextColor(context.getResources().getColor(R.color.Red));
                } else if (indicator.getScore() >= 51 && indicator.getScore() <= 70) {
                    holder.scoreProgressView.setTextColor(context.getResources().getColor(R.color.Orange));
                } else if (indicator.getScore() >= 71 && indicator.getScore() <= 100) {
                    holder.scoreProgressView.setTextColor(context.getResources().getColor(R.color.Green));
                } else {
                    holder.score_bar.setProgressDrawable(context.getResources().getDrawable((R.drawable.progress_less_than60)));
                }
            } else {
                holder.scoreProgressView.setTextColor(Color.parseColor("#558C89"));
            }
        }
        // The bar drawable uses the same band limits as the text colour, and any out-of-range
        // score falls back to the lowest band's drawable. A null score makes the block invisible
        // rather than gone, so it still takes up its space in the row.
        if (indicator.getScore() != null) {
            holder.score_bar.setProgress(indicator.getScore());
            holder.scorestatus.setVisibility(View.VISIBLE);
            if (indicator.getScore() >= 0 && indicator.getScore() <= 50) {
                holder.score_bar.setProgressDrawable(context.getResources().getDrawable((R.drawable.progress_less_than60)));
            } else if (indicator.getScore() >= 51 && indicator.getScore() <= 70) {
                holder.score_bar.setProgressDrawable(context.getResources().getDrawable((R.drawable.progress_between_60_80)));
            } else if (indicator.getScore() >= 71 && indicator.getScore() <= 100) {
                holder.score_bar.setProgressDrawable(context.getResources().getDrawable((R.drawable.progress_over_80)));
            } else {
                holder.score_bar.setProgressDrawable(context.getResources().getDrawable((R.drawable.progress_less_than60)));
            }
        } else {
            holder.scorestatus.setVisibility(View.INVISIBLE);
            // The progress_null drawable replaces any band drawable left by an earlier binding of
            // this holder.
            holder.score_bar.setProgressDrawable(context.getResources().getDrawable((R.drawable.progress_null)));
        }
    }

    @Override
    public int getItemCount() {
        // The count comes straight from the backing list.
        return mItemList.size();
    }

    /**
     * Looks up every row view once per holder and sets fixed fonts, so onBindViewHolder only has
     * to change content and visibility.
     */
    class TasksViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        CustomTextView indicatorTacticTitle;
        CustomTextView task_state;
        private CustomTextView scoreProgressView;
        CustomTextView checkPointDateDay;
        CustomTextView checkPointDateMonthYear;
        LinearLayout indicatorParentContainer, project_name_row;
        LinearLayout scorestatus, sign_row, actual_row;
        CustomTextView indicatorParent;
        CustomTextView indicatorDescription;
        CustomTextView indicatorTargetValue, ParentName, sign_value;
        CustomTextView indicatorActualValue, due_date_days, project_lable;
        ImageView indicatorActualImageView;
        CustomTextView indicatorCommentCount;
        ImageView inactiveImage;
        CardView cardView;
        SeekBar score_bar;
        CheckBox selectUserStory;
        RelativeLayout linear_check;

        TasksViewHolder(View itemView) {
            super(itemView);
            selectUserStory = itemView.findViewById(R.id.ch_select_userstory);
            linear_check = itemView.findViewById(R.id.linear_check);
            cardView = itemView.findViewById(R.id.item_layout);
            score_bar = itemView.findViewById(R.id.score_bar);
            // setRadius takes pixels, so the corner radius is 10 px whatever the screen density.
            cardView.setRadius(10);
            indicatorTacticTitle = itemView.findViewById(R.id.indicator_check_point_title);
            project_name_row = itemView.findViewById(R.id.project_name_row);
            task_state = itemView.findViewById(R.id.task_state);
            due_date_days = itemView.findViewById(R.id.due_date_days);
            ParentName = itemView.findViewById(R.id.ParentName);
            project_lable = itemView.findViewById(R.id.project_lable);
            sign_value = itemView.findViewById(R.id.sign_value);
            sign_row = itemView.findViewById(R.id.sign_row);
            actual_row = itemView.findViewById(R.id.actual_row);
            indicatorTacticTitle.setTypeface(Typeface.create(ConstantsUtil.getInstance().SANS_SERIF_LIGHT, Typeface.NORMAL));
            scoreProgressView = itemView.findViewById(R.id.score_text_view);
            checkPointDateDay = itemView.findViewById(R.id.check_point_date_day);
            checkPointDateMonthYear = itemView.findViewById(R.id.check_point_date_month_year);
            indicatorParentContainer = itemView.findViewById(R.id.indicator_parent_container);
            scorestatus = itemView.findViewById(R.id.scorestatus);
            indicatorParent = itemView.findViewById(R.id.text_view_indicator_parent_name);
            indicatorDescription = itemView.findViewById(R.id.indicator_description);
            indicatorDescription.setBoldFont(context);
            indicatorTargetValue = itemView.findViewById(R.id.indicator_target_value);
            indicatorTargetValue.setTypeface(Typeface.create(ConstantsUtil.getInstance().SANS_SERIF_LIGHT, Typeface.NORMAL));
            indicatorActualValue = itemView.findViewById(R.id.indicator_actual_value);
            indicatorActualValue.setTypeface(Typeface.create(ConstantsUtil.getInstance().SANS_SERIF_LIGHT, Typeface.NORMAL));
            indicatorActualImageView = itemView.findViewById(R.id.indicator_actual_value_image_View);
            indicatorCommentCount = itemView.findViewById(R.id.indicator_comment_count);
            indicatorCommentCount.setTypeface(Typeface.create(ConstantsUtil.getInstance().SANS_SERIF_LIGHT, Typeface.NORMAL));
            inactiveImage = itemView.findViewById(R.id.image_view_inactive);
            // The whole card is the click target for opening the details screen.
            itemView.setOnClickListener(this);
        }

        /**
         * Casts context to HomeActivity, so the adapter must be hosted by that activity. The
         * details fragment is pushed onto the back stack under the IndecatorsContainer tag.
         */
        @Override
        public void onClick(View v) {
            // The indicator is read at the current adapter position, and the full list and layout
            // position go along under indicatorsList and indicatorPosition.
            args.putParcelable("Indicator", mItemList.get(getAdapterPosition()));
            args.putString("headerTitle", "");
            args.putInt("indicatorPosition", getLayoutPosition());
            args.putParcelableArrayList("indicatorsList", mItemList);
            args.putString("ItemType", "Indicator");
            args.putBoolean("isFromNotificiation", true);
            args.putBoolean("isUpdateTaskForUsMeasures", true);
            ((HomeActivity) context).ReplaceFragmentWithBundleOnBackStack(new IndicatorDetailsContainerFragment(), args, "IndecatorsContainer");
        }
    }

    public boolean isCanAddIndicator() {
        return canAddIndicator;
    }

    /**
     * Only stores the flag; no rows are rebound when it changes.
     */
    public void setCanAddIndicator(boolean canAddIndicator) {
        this.canAddIndicator = canAddIndicator;
    }

    public interface AdapterListener {
        void onRowClicked(int pos, Indicator item, CheckPoint item1, ArrayList<Indicator> list);
    }


    /**
     * Returns overdue text only once the gap reaches a full day. A gap from 24 hours up to 48
     * hours gives "1 day overdue"; anything longer gives whole days by integer division, so 100
     * hours gives "4 days overdue". A shorter gap, a future time or a non-positive time gives an
     * empty string, which callers treat as no text.
     */
    private String getTimeAgo(Date now, Date past) {
        int MINUTE_MILLIS = 60 * 1000;
        int HOUR_MILLIS = 60 * MINUTE_MILLIS;
        // 86,400,000 ms fits in an int, and diff is a long, so the later division is done in long
        // arithmetic.
        int DAY_MILLIS = 24 * HOUR_MILLIS;

        long time = past.getTime();
        // A value below the threshold is scaled up by 1000; for example, 5,000 becomes 5,000,000.
        if (time < 1000000000000L) {
            // if timestamp given in seconds, convert to millis
            time *= 1000;
        }

        long nowtime = now.getTime();
        // The time must not be after the reference time and must be positive; anything else falls
        // through to the empty string.
        if (time <= nowtime && time > 0) {
            long diff = nowtime - time;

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
                return "1 day overdue";
            } else {
                // Integer division drops partial days; for example, 71 hours gives 2.
                return (diff / DAY_MILLIS) + " days overdue";
            }
        } else {
            return "";
        }
    }
}
