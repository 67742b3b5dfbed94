/*
 * Binds a list of Indicator items into RecyclerView rows. Each row shows tactic and parent names,
 * a description that can be truncated, actual and target values, a status with days overdue, a due
 * date, a signer and a colored score bar, with optional checkboxes that write back into each
 * Indicator's checked flag. The Context is not passed in: each view holder's constructor stores
 * its parent's context in the adapter's shared mContext, which onBindViewHolder and the network
 * callbacks then cast to HomeActivity. Tapping a row shows the activity's dialog and fetches that
 * indicator's details with the intent's access token. On success it pushes a details fragment with
 * a Bundle holding the item and label strings chosen by layout direction.
 */
package adapters;

import activites.HomeActivity;
import activites.IndicatorDetailsContainerFragment;
import activites.MeasureDetailsContainerFragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.garnorix.engpro.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import pojo.CheckPoint;
import pojo.Indicator;
import pojo.Measure;

import rest.RestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uicomponents.CircleProgressView;
import uicomponents.CustomTextView;

import utils.APIHelper;
import utils.ConstantsUtil;
import utils.FormatsUtil;
import utils.Global;

/**
 * RecyclerView adapter over a list owned by the caller. The constructor keeps the list reference
 * rather than a copy, so clear() and addAll() also change the caller's list. Selection state lives
 * on the Indicator objects through setChecked, not in the adapter.
 */
@SuppressLint("ResourceType")
@SuppressWarnings({"deprecation" })
public class MyCheckPointTasksAdapter extends RecyclerView.Adapter<MyCheckPointTasksAdapter.MySpaceExpectationsViewHolder> {
    // Last row view inflated or handed to a view holder; onCreateViewHolder and each holder
    // constructor overwrite it, so it refers only to the most recently created row.
    View view;

    /**
     * variables
     */
    private Context mContext = null;
    // Backing list, replaced by the constructor's argument; that argument must not be null because
    // getItemCount and getItemAt use it without a check.
    private ArrayList<Indicator> mySpaceModels = new ArrayList<>();
    private int position = -1;
    // Highest position that has already had the slide-in animation. Starting at -1 lets position 0
    // animate on its first bind, and because the value only grows, scrolling back up does not
    // replay the animation.
    private int lastPosition = -1;
    // Same high-water mark for animateScore, so each position's circle animates from 0 once and
    // later binds set the value directly.
    private int animatedPosition = -1;
    // Query used to highlight matches in the tactic and parent names; AddSearchText sets it
    // without notifying, so visible rows change only on their next bind.
    private String SearchText = null;

    // Latest indicator-details request; each row tap replaces it with a new Call.
    private Call<Indicator> getIndicatorDetailsCall;
    private Call<Measure> getMeasureDetailsCall;
    int type;

    // Switches rows to resource mode: the label reads "Resource" and, outside a search, the parent
    // line prefers the tactic title.
    private boolean isFromUti;
    /**
     * constructor
     */
    public MyCheckPointTasksAdapter(int type, ArrayList<Indicator> mySpaceModels, boolean isFromUti) {
        super();
        this.mySpaceModels = mySpaceModels;
        this.type = type;
        this.isFromUti = isFromUti;
    }

    // Empties the shared list, which is also the caller's list, and redraws. lastPosition is left
    // unchanged, so rows added later at positions already passed do not slide in.
    public void clear() {
        mySpaceModels.clear();
        notifyDataSetChanged();
    }

    // Whether the checkbox column is shown; onBindViewHolder reads it through isShowCheck on every
    // bind.
    boolean showCheckBox;

    // Applies to every row at once; notifyDataSetChanged rebinds all rows so onBindViewHolder sets
    // the new visibility.
    public void showCheckBox(boolean isShowCheck) {
        showCheckBox = isShowCheck;
        notifyDataSetChanged();
    }

    public boolean isShowCheck() {
        return showCheckBox;
    }

    // Collects, in list order, the IDs of checked items that pass the sign or revoke test. With
    // isSign true an item needs isChecked and CanSignIndicator. With false it also needs
    // CanRevokeIndicator and a signer text containing "me" in any letter case, e.g. "Me". A null
    // list yields an empty result instead of failing.
    public ArrayList<Integer> getSelectedIds(boolean isSign) {
        ArrayList<Integer> selectedIds = new ArrayList<>();
        if (mySpaceModels != null) {
            for (int i = 0; i < mySpaceModels.size(); i++) {
                if (isSign) {
                    if (mySpaceModels.get(i).isChecked() && CanSignIndicator(mySpaceModels.get(i)))
                        selectedIds.add(mySpaceModels.get(i).getId());
                } else {
                    // A checked item without a signer value is left out.
                    if (mySpaceModels.get(i).isChecked() && CanRevokeIndicator(mySpaceModels.get(i)) && mySpaceModels.get(i).getSignedBy() != null && mySpaceModels.get(i).getSignedBy().toLowerCase().contains("me"))
                        selectedIds.add(mySpaceModels.get(i).getId());
                }
            }
        }
        return selectedIds;
    }

    private boolean CanSignIndicator(Indicator indicator) {
        return false;
    }

    private boolean CanRevokeIndicator(Indicator indicator) {
        return false;
    }

    // Appends rather than replaces, so passing the same page twice shows its rows twice;
    // everything is redrawn afterwards.
    public void addAll(ArrayList<Indicator> mySpaceModels) {
        this.mySpaceModels.addAll(mySpaceModels);
        notifyDataSetChanged();
    }
    // Stores the highlight query only; notifyDataSetChanged is needed afterwards for visible rows
    // to show it.
    public void AddSearchText(String searchText){
        this.SearchText = searchText;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onViewDetachedFromWindow(MySpaceExpectationsViewHolder holder) {
        holder.clearAnimation();
        super.onViewDetachedFromWindow(holder);
    }

    // Inflates the same row layout for every viewType; the holder constructor also captures the
    // parent's context into mContext.
    @Override
    public MySpaceExpectationsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //inflate your layout and pass it to view holder
        view =
                LayoutInflater.from(parent.getContext()).inflate(R.layout.all_my_space_measures_single_row_new_ui, parent, false);
        return new MySpaceExpectationsViewHolder(view, parent.getContext());

    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(final MySpaceExpectationsViewHolder viewHolder, int position) {
        // Slides a row in the first time its position is reached. Binding 0, 1 and 2 animates
        // each; rebinding 1 after scrolling back does not.
        if (position > this.lastPosition) {
            animate(viewHolder.itemView);
            this.lastPosition = position;
        }
        final Indicator objectiveMySpaceModel = getItemAt(position);
        // Clicking the container copies the checkbox's current state into the model; it does not
        // toggle the box itself.
        if (isShowCheck()) {
            viewHolder.linear_check.setVisibility(View.VISIBLE);
            viewHolder.linear_check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (viewHolder.selectUserStory.isChecked())
                        objectiveMySpaceModel.setChecked(true);
                    else
                        objectiveMySpaceModel.setChecked(false);
                }
            });
        } else
            viewHolder.linear_check.setVisibility(View.GONE);
        // The listener is attached before setChecked on purpose. A recycled holder still carries
        // the previous item's listener, so calling setChecked first would write this row's state
        // into that other item. In this order setChecked fires the new listener, which only writes
        // the model's own value back.
        viewHolder.selectUserStory.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked)
                    objectiveMySpaceModel.setChecked(true);
                else
                    objectiveMySpaceModel.setChecked(false);
            }
        });
        viewHolder.selectUserStory.setChecked(objectiveMySpaceModel.isChecked());

        // Shows the signer row unless the signer is null or equals "none" in any letter case.
        if (objectiveMySpaceModel.getSignedBy() != null && !objectiveMySpaceModel.getSignedBy().toLowerCase().equals("none")) {
            viewHolder.sign_row.setVisibility(View.VISIBLE);
            viewHolder.sign_value.setText(objectiveMySpaceModel.getSignedBy());
        } else
            viewHolder.sign_row.setVisibility(View.GONE);
        // With an active query both names get a leading space and green match highlighting.
        // Outside a search the tactic title is also set bold.
        if (SearchText != null && SearchText.length() > 0) {
            // getTactic() is dereferenced without a null check here, in the plain branch and in
            // the unit lookup below, so every item must carry a tactic.
            viewHolder.TacticName.setText(getSearchedTextHighlight(SearchText, " " + objectiveMySpaceModel.getTactic().getTacticTitle()));
            viewHolder.ParentName.setText(getSearchedTextHighlight(SearchText, " " + objectiveMySpaceModel.getParentName()));
        } else {
            viewHolder.TacticName.setText(objectiveMySpaceModel.getTactic().getTacticTitle());
            viewHolder.TacticName.setBoldFont(mContext);
            // In resource mode the parent line shows the tactic title when one is present and
            // falls back to the parent name otherwise.
            if (isFromUti) {
                if (objectiveMySpaceModel.getTactic() != null && objectiveMySpaceModel.getTactic().getTacticTitle() != null)
                    viewHolder.ParentName.setText(objectiveMySpaceModel.getTactic().getTacticTitle());
                else
                    viewHolder.ParentName.setText(objectiveMySpaceModel.getParentName());
            } else
                viewHolder.ParentName.setText(objectiveMySpaceModel.getParentName());
        }
        if (isFromUti)
            viewHolder.project_label.setText("Resource");
        else
            viewHolder.project_label.setText("Project");
        // Descriptions over 50 characters show a 50-character prefix plus ".." and are tagged "c"
        // so a tap can expand them; shorter ones are shown whole; null or empty gives blank text.
        if (objectiveMySpaceModel.getDescription() != null && objectiveMySpaceModel.getDescription().length() > 0) {
            if (objectiveMySpaceModel.getDescription().length() > 50) {
                viewHolder.Description.setText(toSubStr(objectiveMySpaceModel.getDescription(), 50));
                viewHolder.Description.setTag("c");
            } else {
                viewHolder.Description.setText(objectiveMySpaceModel.getDescription());
            }
        } else
            viewHolder.Description.setText("");
        viewHolder.Description.setBoldFont(mContext);
        // A tap swaps between full and truncated text by flipping the view tag; when the tag is
        // null the tap does nothing.
        viewHolder.Description.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "c" = collapsed, "e" = expanded
                String Flag = (String) v.getTag();
                if (Flag != null) {
                    if (Flag.equals("c")) {
                        viewHolder.Description.setTag("e");
                        viewHolder.Description.setText(objectiveMySpaceModel.getDescription());
                    } else if (Flag.equals("e")) {
                        viewHolder.Description.setTag("c");
                        viewHolder.Description.setText(toSubStr(objectiveMySpaceModel.getDescription(), 50));
                    }
                }
            }
        });
        // The unit gets a leading space so a value reads like "12 kg"; with no unit nothing is
        // appended.
        String unittxt = "";
        if (objectiveMySpaceModel.getTactic().getUnit() != null && objectiveMySpaceModel.getTactic().getUnit().length() > 0)
            unittxt = " " + objectiveMySpaceModel.getTactic().getUnit();

        if (objectiveMySpaceModel.getActualValue() != null) {
            viewHolder.actual_row.setVisibility(View.VISIBLE);
            // intValue truncates toward zero, so any fraction is never shown.
            int ActualValue = objectiveMySpaceModel.getActualValue().intValue();
            viewHolder.actual_value.setText(ActualValue + unittxt);
        } else
            viewHolder.actual_row.setVisibility(View.GONE);

        if (objectiveMySpaceModel.getTargetValue() != null) {
            viewHolder.target_row.setVisibility(View.VISIBLE);
            // The same truncating conversion applies to the target value.
            int TargetValue = objectiveMySpaceModel.getTargetValue().intValue();
            viewHolder.target_value.setText(TargetValue + unittxt);
        } else
            viewHolder.target_row.setVisibility(View.GONE);

        // Cleared first so a recycled row never keeps another item's overdue text when this item
        // is not overdue.
        viewHolder.due_date_days.setText("");
        // State codes map 1 to Not Started, 2 to In Progress, 3 to Completed and 4 to Cancelled;
        // getState() must not be null. Any other code leaves the status text and color as they
        // were.
        if (objectiveMySpaceModel.getState().intValue() == 1) {
            viewHolder.status.setText("Not Started");
            viewHolder.status.setTextColor(mContext.getResources().getColor(R.color.not_started_task));

            // Open tasks measure lateness against the current time, and only once the due date has
            // passed. A task due three days ago shows "(3 days overdue)"; one less than a day late
            // gets empty text, so the field stays blank.
            if (objectiveMySpaceModel.getTaskDueDate() != null)
                if (new Date().after(objectiveMySpaceModel.getTaskDueDate())) {
                    String timetxt = getTimeAgo(new Date(), objectiveMySpaceModel.getTaskDueDate());
                    if (timetxt != null && timetxt.length() > 0)
                        viewHolder.due_date_days.setText("(" + timetxt + ")");
                    else
                        viewHolder.due_date_days.setText("");
                }

        } else if (objectiveMySpaceModel.getState().intValue() == 2) {
            viewHolder.status.setText("In Progress");
            viewHolder.status.setTextColor(mContext.getResources().getColor(R.color.inprogress_task));

            if (objectiveMySpaceModel.getTaskDueDate() != null)
                if (new Date().after(objectiveMySpaceModel.getTaskDueDate())) {
                    String timetxt = getTimeAgo(new Date(), objectiveMySpaceModel.getTaskDueDate());
                    if (timetxt != null && timetxt.length() > 0)
                        viewHolder.due_date_days.setText("(" + timetxt + ")");
                    else
                        viewHolder.due_date_days.setText("");
                }

        } else if (objectiveMySpaceModel.getState() == 3) {
            viewHolder.status.setText("Completed");
            viewHolder.status.setTextColor(mContext.getResources().getColor(R.color.completed_task));

            // Completed tasks measure lateness from the completion time instead of now, so the
            // count stops growing once the task is done; it only appears when completion came
            // after the due date.
            if (objectiveMySpaceModel.getTaskDueDate() != null && objectiveMySpaceModel.getCompletedOnDate() != null)
                if (objectiveMySpaceModel.getTaskCompletedDate().after(objectiveMySpaceModel.getTaskDueDate())) {
                    String timetxt = getTimeAgo(objectiveMySpaceModel.getTaskCompletedDate(), objectiveMySpaceModel.getTaskDueDate());
                    if (timetxt != null && timetxt.length() > 0)
                        viewHolder.due_date_days.setText("(" + timetxt + ")");
                    else
                        viewHolder.due_date_days.setText("");
                }

        } else if (objectiveMySpaceModel.getState() == 4) {
            viewHolder.status.setText("Cancelled");
            viewHolder.status.setTextColor(mContext.getResources().getColor(R.color.cancelled_task));

            // Cancelled tasks likewise count from the cancellation time, only when it is after the
            // due date.
            if (objectiveMySpaceModel.getTaskDueDate() != null && objectiveMySpaceModel.getCancelledOnDate() != null)
                if (objectiveMySpaceModel.getTaskCancelledDate().after(objectiveMySpaceModel.getTaskDueDate())) {
                    String timetxt = getTimeAgo(objectiveMySpaceModel.getTaskCancelledDate(), objectiveMySpaceModel.getTaskDueDate());
                    if (timetxt != null && timetxt.length() > 0)
                        viewHolder.due_date_days.setText("(" + timetxt + ")");
                    else
                        viewHolder.due_date_days.setText("");
                }

        }

        // Formats the due date as day-month-year with the shared FormatsUtil formatter. An
        // exception while formatting is swallowed, which leaves the view's previous text in place.
        if (objectiveMySpaceModel.getTaskDueDate() != null) {
            viewHolder.due_date_row.setVisibility(View.VISIBLE);
            try {
                SimpleDateFormat sdf = FormatsUtil.getInstance().getTextViewFormatDateAsDMY();
                String changedDate = sdf.format(objectiveMySpaceModel.getTaskDueDate());
                viewHolder.due_date.setText(changedDate);
            } catch (Exception e) {
            }
        } else
            viewHolder.due_date_row.setVisibility(View.GONE);

        // The score sets both bar progress and drawable: 0–50 uses progress_less_than60, 51–70
        // uses progress_between_60_80, and 71–100 uses progress_over_80. For example, 65 picks the
        // middle drawable. A null score hides scorestatus with INVISIBLE, keeping its space, and
        // resets the drawable to progress_null.
        if (objectiveMySpaceModel.getScore() != null) {
            viewHolder.scorestatus.setVisibility(View.VISIBLE);
            viewHolder.score_percentage.setText(objectiveMySpaceModel.getScore() + " %");
            viewHolder.score_bar.setProgress(objectiveMySpaceModel.getScore());
            if (objectiveMySpaceModel.getScore() >= 0 && objectiveMySpaceModel.getScore() <= 50) {
                viewHolder.score_bar.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.progress_less_than60));
            } else if (objectiveMySpaceModel.getScore() >= 51 && objectiveMySpaceModel.getScore() <= 70) {
                viewHolder.score_bar.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.progress_between_60_80));
            } else if (objectiveMySpaceModel.getScore() >= 71 && objectiveMySpaceModel.getScore() <= 100) {
                viewHolder.score_bar.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.progress_over_80));
            }
        } else {
            viewHolder.scorestatus.setVisibility(View.INVISIBLE);
            viewHolder.score_bar.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.progress_null));
        }
        // This second pass replaces the label set above, so 65 ends up as "65%" with no space. It
        // colors the label red, orange or green on the same bands. A score outside 0–100, such as
        // 120, gets the progress_less_than60 drawable instead of a color change.
        if (objectiveMySpaceModel.getScore() != null) {
            viewHolder.score_percentage.setText(String.format("%d%%", objectiveMySpaceModel.getScore()));

            if (objectiveMySpaceModel.getScore() >= 0 && objectiveMySpaceModel.getScore() <= 50) {
                viewHolder.score_percentage.setTextColor(mContext.getResources().getColor(R.color.Red));
            } else if (objectiveMySpaceModel.getScore() >= 51 && objectiveMySpaceModel.getScore() <= 70) {
                viewHolder.score_percentage.setTextColor(mContext.getResources().getColor(R.color.Orange));
            } else if (objectiveMySpaceModel.getScore() >= 71 && objectiveMySpaceModel.getScore() <= 100) {
                viewHolder.score_percentage.setTextColor(mContext.getResources().getColor(R.color.Green));
            } else {
                viewHolder.score_bar.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.progress_less_than60));
            }
        } else {
            // no score
            viewHolder.score_percentage.setTextColor(Color.parseColor("#558C89"));
        }
    }

    // Flattens line breaks first, then cuts. A 60-character text becomes its first 50 characters
    // plus "..", 52 in total. Null or shorter text is returned flattened but uncut.
    public String toSubStr(String text, int sublength) {
        text = ReplaceEnterChar(text);
        int len = sublength;
        String retting;
        if (text != null && text.length() > len) {
            retting = text.substring(0, len) + "..";
        } else
            retting = text;

        return retting;

    }

    // Each run of carriage returns and line feeds becomes one space, so two consecutive CRLF pairs
    // between "a" and "b" give "a b"; null or empty input is returned unchanged.
    public String ReplaceEnterChar(String text) {
        if (text != null && text.length() > 0) {
            text = text.replaceAll("(\\r|\\n|\\r\\n)+", " ");
        }
        return text;
    }

    // Removes every character other than ASCII letters and dots, e.g. "Q-3 plan" becomes "Qplan".
    private String ReplaceSpeicalChars(String InstringOnly, String replace) {
        InstringOnly.trim();
        return InstringOnly.replaceAll("[^a-zA-Z.]", replace);
    }

    // The first parameter is the query and the second is the text shown. Returns the shown text
    // with every case-insensitive match of the stripped query colored green, or a plain
    // SpannableString when the stripped query is not found.
    private Spannable getSearchedTextHighlight(String textToHighlight, String searchedName) {
        String normalizedName = textToHighlight;
        String normalizedMessage = searchedName;
        Spannable WordToSpan = null;
        String SearchWithoutspecialChar = ReplaceSpeicalChars(normalizedName, "");
        if (normalizedMessage.toLowerCase().contains(SearchWithoutspecialChar.toLowerCase())) {
            WordToSpan = Spannable.Factory.getInstance()
                    .newSpannable(searchedName);
            // The stripped query is compiled as a regular expression, so a dot in it matches any
            // character; lowercasing both sides makes matching ignore case.
            Pattern p = Pattern.compile(SearchWithoutspecialChar.toLowerCase());
            Matcher m = p.matcher(normalizedMessage.toLowerCase());
            while (m.find()) {
                try {
                    ColorStateList myColor = new ColorStateList(
                            new int[][]{new int[]{}},
                            new int[]{Color.parseColor("#93c74b")});
                    // A new span is created for each match because setting an existing span object
                    // again moves it instead of adding a second range.
                    TextAppearanceSpan highlightSpan = new TextAppearanceSpan(null, 0, -1, myColor, null);
                    int begin = m.start();
                    // The match length equals the query length because each character left in the
                    // stripped query, a letter or a dot, matches exactly one character.
                    int end = begin + (SearchWithoutspecialChar.length());
                    WordToSpan.setSpan(highlightSpan, begin, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);


                } catch (Exception ex) {
                }
            }
            return WordToSpan;
        } else
            return new SpannableString(searchedName);
    }

    @Override
    public int getItemCount() {
        // Row count is the size of the backing list.
        return mySpaceModels.size();
    }

    private Indicator getItemAt(int position) {
        return mySpaceModels.get(position);
    }

    // Places the row 500 pixels lower and fully transparent, then after 250 ms raises it and fades
    // it in over 350 ms. Cancelling first stops any animation still running on a recycled view.
    private void animate(View view) {
        view.animate().cancel();
        view.setTranslationY(500);
        view.setAlpha(0f);
        view.animate().alpha(1f).translationY(0).setDuration(350).setStartDelay(250);

    }

    // Caches the row's child views once per holder and handles taps on the whole row.
    public class MySpaceExpectationsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        CheckBox selectUserStory;
        RelativeLayout linear_check;
        CustomTextView project_label;
        private SeekBar score_bar;
        CustomTextView score_percentage;
        CustomTextView TacticName, ParentName, due_date, due_date_days, actual_value, status,
                Description;
        CustomTextView target_value, sign_value;
        LinearLayout due_date_row, target_row, actual_row, scorestatus, sign_row;

        private MySpaceExpectationsViewHolder(View itemView, Context context) {
            super(itemView);
            // Sets the adapter-wide view and mContext. Binding depends on this context, which
            // works because RecyclerView creates a holder before it binds one.
            view = itemView;
            mContext = context;
            selectUserStory = (CheckBox) itemView.findViewById(R.id.ch_select_userstory);
            linear_check = (RelativeLayout) itemView.findViewById(R.id.linear_check);
            project_label = (CustomTextView) itemView.findViewById(R.id.project_label);
            score_bar = (SeekBar) view.findViewById(R.id.score_bar);
            score_percentage = (CustomTextView) itemView.findViewById(R.id.score_percentage);
            TacticName = (CustomTextView) itemView.findViewById(R.id.TacticName);
            ParentName = (CustomTextView) itemView.findViewById(R.id.ParentName);
            due_date = (CustomTextView) itemView.findViewById(R.id.due_date);
            due_date_days = (CustomTextView) itemView.findViewById(R.id.due_date_days);
            actual_value = (CustomTextView) itemView.findViewById(R.id.actual_value);
            status = (CustomTextView) itemView.findViewById(R.id.status);
            due_date_row = (LinearLayout) itemView.findViewById(R.id.due_date_row);
            due_date_row = (LinearLayout) itemView.findViewById(R.id.due_date_row);
            target_row = (LinearLayout) itemView.findViewById(R.id.target_row);
            target_value = (CustomTextView) itemView.findViewById(R.id.target_value);
            Description = (CustomTextView) itemView.findViewById(R.id.Description);
            actual_row = (LinearLayout) itemView.findViewById(R.id.actual_row);
            scorestatus = (LinearLayout) itemView.findViewById(R.id.scorestatus);
            sign_value = (CustomTextView) itemView.findViewById(R.id.sign_value);
            sign_row = (LinearLayout) itemView.findViewById(R.id.sign_row);

            itemView.setOnClickListener(this);
        }

        public void clearAnimation() {
        }

        @Override
        public void onClick(View v) {

            // getLayoutPosition gives the row's position as currently laid out. The context must
            // be a HomeActivity or the cast throws. The dialog opened here is closed by the
            // request's callbacks on every outcome, and the static isNotificationCall flag is set
            // after the request is queued.
            Indicator myspaceitem = mySpaceModels.get(getLayoutPosition());
            ((HomeActivity) mContext).showDialog();
            getIndicatorDetailsWebApi(myspaceitem.getId());
            HomeActivity.isNotificationCall = true;


        }
    }

    // Colors a circular score view by bands: at most 50 red, 51–70 orange, 71–100 green, any other
    // value plain red, and null light grey.
    private void animateScore(CircleProgressView scorecircle, Integer scorevalue, int position) {
        if (scorevalue != null) {
            if (scorevalue >= 0 && scorevalue <= 50) {
                scorecircle.setBarColor(mContext.getResources().getColor(R.color.Red));
            } else if (scorevalue > 50 && scorevalue <= 70) {
                scorecircle.setBarColor(mContext.getResources().getColor(R.color.Orange));
            } else if (scorevalue > 70 && scorevalue <= 100) {
                scorecircle.setBarColor(mContext.getResources().getColor(R.color.Green));
            } else {
                scorecircle.setBarColor(Color.RED);
            }
            // Animates from 0 only the first time a position beyond animatedPosition is seen,
            // passing 2500 as the duration argument; later binds set the value directly.
            if (position > this.animatedPosition) {
                scorecircle.setValueAnimated(0, scorevalue, 2500);
                this.animatedPosition = position;
            } else {
                scorecircle.setValue(scorevalue);
            }
        } else {
            scorecircle.setBarColor(mContext.getResources().getColor(R.color.LightGrey));
        }
    }

    // Requests a measure by ID with the access token read from the hosting activity's intent
    // extras; getExtras() returns null when the intent has none, and then this call throws.
    public void getMeasureDetailsWebApi(int ID) {
        getMeasureDetailsCall = RestClient.getClient().getMeasureDetails(
                ((HomeActivity) mContext).getIntent().getExtras().getString("accessToken"), ID);
        // The request is queued through APIHelper.enqueueWithRetry with 3 as the retry argument,
        // and every branch of the callback hides the loading dialog.
        APIHelper.enqueueWithRetry(getMeasureDetailsCall, 3, new Callback<Measure>() {
            @Override
            public void onResponse(Call<Measure> call, Response<Measure> response) {
                if (response.isSuccessful()) {

                    if (response.body() != null) {
                        ((HomeActivity) mContext).hideDialog();
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("Measure", response.body());
                        // The parcelled measure and its key point go in under separate keys so the
                        // details screen receives both.
                        bundle.putParcelable("KeyPoint", response.body().getKeyPoint());
                        bundle.putBoolean("isReadOnly", false);
                        bundle.putBoolean("isFromNotificiation", true);
                        bundle.putString("headerTitle", response.body().getParentName());
                        // Label strings come from the activity's updateStringResources, keyed by
                        // the response's label group. A layout direction of 1, right-to-left,
                        // picks the Ar constants. Devices below API 17, which lack
                        // getLayoutDirection, always get the default ones.
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            if (Global.getContext().getResources().getConfiguration().getLayoutDirection() == 1) {
                                bundle.putString("objectiveLabel", ((HomeActivity) mContext).updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().BeneficiaryObjectiveAr));
                                bundle.putString("objectivesLabel", ((HomeActivity) mContext).updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().BeneficiaryObjectivesAr));
                                bundle.putString("measureLabel", ((HomeActivity) mContext).updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().MeasureAr));
                                bundle.putString("measuresLabel", ((HomeActivity) mContext).updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().MeasuresAr));
                                bundle.putString("keyResultLabel", ((HomeActivity) mContext).updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().KeyResultAr));
                                bundle.putString("keyResultsLabel", ((HomeActivity) mContext).updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().KeyResultsAr));
                                bundle.putString("keyPointLabel", ((HomeActivity) mContext).updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().KeyPointAr));
                                bundle.putString("keyPointsLabel", ((HomeActivity) mContext).updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().KeyPointsAr));
                            } else {
                                bundle.putString("objectiveLabel", ((HomeActivity) mContext).updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().BeneficiaryObjective));
                                bundle.putString("objectivesLabel", ((HomeActivity) mContext).updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().BeneficiaryObjectives));
                                bundle.putString("measureLabel", ((HomeActivity) mContext).updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().Measure));
                                bundle.putString("measuresLabel", ((HomeActivity) mContext).updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().Measures));
                                bundle.putString("keyResultLabel", ((HomeActivity) mContext).updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().KeyResult));
                                bundle.putString("keyResultsLabel", ((HomeActivity) mContext).updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().KeyResults));
                                bundle.putString("keyPointLabel", ((HomeActivity) mContext).updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().KeyPoint));
                                bundle.putString("keyPointsLabel", ((HomeActivity) mContext).updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().KeyPoints));
                            }
                        } else {
                            bundle.putString("objectiveLabel", ((HomeActivity) mContext).updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().BeneficiaryObjective));
                            bundle.putString("objectivesLabel", ((HomeActivity) mContext).updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().BeneficiaryObjectives));
                            bundle.putString("measureLabel", ((HomeActivity) mContext).updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().Measure));
                            bundle.putString("measuresLabel", ((HomeActivity) mContext).updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().Measures));
                            bundle.putString("keyResultLabel", ((HomeActivity) mContext).updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().KeyResult));
                            bundle.putString("keyResultsLabel", ((HomeActivity) mContext).updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().KeyResults));
                            bundle.putString("keyPointLabel", ((HomeActivity) mContext).updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().KeyPoint));
                            bundle.putString("keyPointsLabel", ((HomeActivity) mContext).updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().KeyPoints));
                        }
                        // Wraps the single measure in a one-element list under "measuresList" so
                        // the container fragment can also read it as a list.
                        ArrayList<Measure> MeasureLIst = new ArrayList<Measure>();
                        MeasureLIst.add(response.body());
                        bundle.putParcelableArrayList("measuresList", MeasureLIst);
                        bundle.putString("ItemType", "Measure");
                        ((HomeActivity) mContext).ReplaceFragmentWithBundleOnBackStack(new MeasureDetailsContainerFragment(), bundle, "MeasuresContainer");

                    }

                    ((HomeActivity) mContext).hideDialog();
                } else {
                    ((HomeActivity) mContext).hideDialog();
                }
            }

            @Override
            public void onFailure(Call<Measure> call, Throwable t) {
                ((HomeActivity) mContext).hideDialog();
            }
        });
    }

    // Same flow for indicators: the token comes from the intent extras, 3 is passed to
    // enqueueWithRetry, and the loading dialog is hidden on every outcome.
    public void getIndicatorDetailsWebApi(int ID) {
        getIndicatorDetailsCall = RestClient.getClient().getIndicatorDetails(
                ((HomeActivity) mContext).getIntent().getExtras().getString("accessToken"), ID);
        APIHelper.enqueueWithRetry(getIndicatorDetailsCall, 3, new Callback<Indicator>() {
            @Override
            public void onResponse(Call<Indicator> call, Response<Indicator> response) {
                if (response.isSuccessful()) {

                    if (response.body() != null) {
                        ((HomeActivity) mContext).hideDialog();
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("Indicator", response.body());
                        bundle.putBoolean("isReadOnly", false);
                        bundle.putBoolean("isFromNotificiation", true);
                        bundle.putString("headerTitle", response.body().getParentName());
                        // getCheckPoint() must not be null or this throws; its id is overwritten
                        // with getCheckPointCheckPointId before it is parcelled.
                        CheckPoint CheckPointObj = response.body().getCheckPoint();
                        CheckPointObj.setId(response.body().getCheckPointCheckPointId());
                        bundle.putParcelable("CheckPoint", CheckPointObj);
                        // Chooses right-to-left or default label constants the same way as the
                        // measure request.
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            if (Global.getAppContext().getResources().getConfiguration().getLayoutDirection() == 1) {
                                bundle.putString("functionLabel", ((HomeActivity) mContext).updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().FunctionAr));
                                bundle.putString("tacticLabel", ((HomeActivity) mContext).updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().TacticAr));
                                bundle.putString("tacticsLabel", ((HomeActivity) mContext).updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().TacticsAr));
                                bundle.putString("indicatorLabel", ((HomeActivity) mContext).updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().IndicatorAr));
                                bundle.putString("indicatorsLabel", ((HomeActivity) mContext).updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().IndicatorsAr));
                                bundle.putString("checkPointLabel", ((HomeActivity) mContext).updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().CheckPointAr));
                                bundle.putString("checkPointsLabel", ((HomeActivity) mContext).updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().CheckPointsAr));
                            } else {
                                bundle.putString("functionLabel", ((HomeActivity) mContext).updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().Function));
                                bundle.putString("tacticLabel", ((HomeActivity) mContext).updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().Tactic));
                                bundle.putString("tacticsLabel", ((HomeActivity) mContext).updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().Tactics));
                                bundle.putString("indicatorLabel", ((HomeActivity) mContext).updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().Indicator));
                                bundle.putString("indicatorsLabel", ((HomeActivity) mContext).updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().Indicators));
                                bundle.putString("checkPointLabel", ((HomeActivity) mContext).updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().CheckPoint));
                                bundle.putString("checkPointsLabel", ((HomeActivity) mContext).updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().CheckPoints));
                            }
                        } else {
                            bundle.putString("functionLabel", ((HomeActivity) mContext).updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().Function));
                            bundle.putString("tacticLabel", ((HomeActivity) mContext).updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().Tactic));
                            bundle.putString("tacticsLabel", ((HomeActivity) mContext).updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().Tactics));
                            bundle.putString("indicatorLabel", ((HomeActivity) mContext).updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().Indicator));
                            bundle.putString("indicatorsLabel", ((HomeActivity) mContext).updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().Indicators));
                            bundle.putString("checkPointLabel", ((HomeActivity) mContext).updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().CheckPoint));
                            bundle.putString("checkPointsLabel", ((HomeActivity) mContext).updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().CheckPoints));
                        }
                        // Wraps the single indicator in a one-element list under "indicatorsList"
                        // so the container fragment can read it as a list.
                        ArrayList<Indicator> indicators = new ArrayList<Indicator>();
                        indicators.add(response.body());
                        bundle.putParcelableArrayList("indicatorsList", indicators);
                        bundle.putString("ItemType", "Indicator");
                        ((HomeActivity) mContext).ReplaceFragmentWithBundleOnBackStack(new IndicatorDetailsContainerFragment(), bundle, "IndecatorsContainer");

                    }

                    ((HomeActivity) mContext).hideDialog();
                } else {
                    ((HomeActivity) mContext).hideDialog();
                }
            }

            @Override
            public void onFailure(Call<Indicator> call, Throwable t) {
                ((HomeActivity) mContext).hideDialog();
            }
        });
    }

    // Returns overdue text for how far date lies before d_til_date. Lateness under 24 hours yields
    // empty text, 24 to 48 hours gives "1 day overdue", and beyond that whole days come from
    // integer division. For example, 3.5 days is 302,400,000 ms, divided by 86,400,000 gives 3, so
    // the result is "3 days overdue".
    private String getTimeAgo(Date d_til_date, Date date) {
        String txttime = "";
        long time = date.getTime();
        // Values below 10^12 are taken as seconds and scaled by 1000 to milliseconds.
        if (time < 1000000000000L) {
            // if timestamp given in seconds, convert to millis
            time *= 1000;
        }
        long now = d_til_date.getTime();
        final long diff = now - time;
        // A date after d_til_date, or at or before the epoch, falls through and returns empty
        // text.
        if (time <= now && time > 0) {
            if (diff < 60000) {
                return txttime;
            } else if (diff < 2 * 60000) {
                return txttime;
            } else if (diff < 60 * 60000) {
                return txttime;
            } else if (diff < 2 * 60 * 60000) {
                return txttime;
            } else if (diff < 24 * 60 * 60000) {
                return txttime;
            } else if (diff < 2 * 24 * 60 * 60000) {
                return "1 day overdue";
            } else {
                return (diff / (24 * 60 * 60000)) + " days overdue";
            }
        }
        return txttime;
    }
}
