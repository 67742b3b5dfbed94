/*
 * Binds a list of MySpaceMeasureModel rows into a RecyclerView, showing title, parent name, actual
 * and target values with unit, status with overdue days, due date, signer and a colored score bar,
 * plus an optional selection checkbox per row. Binding uses a context that is captured when view
 * holders are created, and the row click and both detail requests cast that context to
 * HomeActivity. Tapping a row shows the activity's dialog and, depending on the type given to the
 * constructor, requests measure or indicator details. A successful response is packed into a
 * Bundle and opens the matching details fragment through the activity. Checkbox state is stored on
 * each model, so getSelectedIds reads the selection straight from the list.
 */
package adapters;

import activites.HomeActivity;
import activites.IndicatorDetailsContainerFragment;
import activites.MeasureDetailsContainerFragment;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.format.DateUtils;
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

import java.util.ArrayList;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import pojo.AllowedAction;
import pojo.CheckPoint;
import pojo.Indicator;
import pojo.Measure;
import pojo.MySpaceMeasureModel;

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

public class MySpaceMeasuresAdapter extends RecyclerView.Adapter<MySpaceMeasuresAdapter.MySpaceExpectationsViewHolder> {
    /**
     * Row view inflated by onCreateViewHolder; each new holder overwrites it, so it only refers to
     * the most recently created row.
     */
    View view;
    /**
     * Set by every view holder constructor from the parent's context. onBindViewHolder,
     * animateScore and both detail requests read it, so it stays null until the first holder is
     * created, and the detail code casts it to HomeActivity.
     */
    private Context mContext = null;

    /**
     * When true, onBindViewHolder shows each row's checkbox container; it is changed only through
     * showCheckBox, which rebinds all rows.
     */
    boolean showCheckBox;
    /**
     * Holds the list passed to the constructor by reference, so clear and addAll also change the
     * caller's list.
     */
    private ArrayList<MySpaceMeasureModel> mySpaceModels= new ArrayList<MySpaceMeasureModel>();
    private int position = -1;
    /**
     * Highest position already slid in by animate; rows at or below it bind without the animation,
     * so scrolling back up does not replay it.
     */
    private int lastPosition =  -1;
    /**
     * Highest position whose score circle was animated by animateScore; same rule as lastPosition,
     * but for the score value.
     */
    private int animatedPosition = -1;
    /**
     * Text to highlight in the title and parent name; null or empty means plain binding.
     */
    private String SearchText = null;
    /**
     * A value of 1 sends a row click to the measure details request; any other value sends it to
     * the indicator details request.
     */
    int type;
    /**
     * Each row click replaces the matching call with a new one.
     */
    private Call<Measure> getMeasureDetailsCall;
    private Call<Indicator> getIndicatorDetailsCall;
    /**
     * Chooses the text of project_label: "Resource" when true, "Project" otherwise.
     */
    private boolean isFromUti;

    /**
     * Stores the list without copying it; type and isFromUti stay fixed for the adapter's
     * lifetime.
     */
    public MySpaceMeasuresAdapter(int type, ArrayList<MySpaceMeasureModel> mySpaceModels, boolean isFromUti) {
        this.mySpaceModels = mySpaceModels;
        this.type = type;
        this.isFromUti = isFromUti;
    }

    /**
     * Empties the shared list and redraws, leaving no rows.
     */
    public void clear() {
        mySpaceModels.clear();

        notifyDataSetChanged();
    }
    /**
     * Visibility is applied only while binding, so notifyDataSetChanged is needed for rows already
     * on screen to show or hide their checkbox.
     */
    public void showCheckBox(boolean showCheck)
    {
        this.showCheckBox=showCheck;
        notifyDataSetChanged();
    }

    public boolean isShowCheck(){
        return showCheckBox;
    }
    /**
     * Collects the ids of checked rows for a bulk action. With isSign true, a row qualifies when
     * it is checked and carries the sign action; with false, it must be checked, carry the revoke
     * action and have a signer whose lowercase text contains "me". For example, a checked row with
     * action ids 8 and 9 signed by "Me" is returned in both modes. A null or empty list gives an
     * empty result.
     */
    public ArrayList<Integer> getSelectedIds(boolean isSign)
    {
        ArrayList<Integer> selectedIDS=new ArrayList<>();
        if(mySpaceModels!=null)
        {
            for (int i=0;i<mySpaceModels.size();i++)
            {
                if(isSign)
                {
                    // isChecked is written by the checkbox listeners in onBindViewHolder, so a row
                    // that was never bound keeps whatever checked state its model came with.
                    if(mySpaceModels.get(i).isChecked() && CanSignIndicator(mySpaceModels.get(i)))
                        selectedIDS.add(mySpaceModels.get(i).getId());
                }
                else {
                    if(mySpaceModels.get(i).isChecked() && CanRevokeIndicator(mySpaceModels.get(i))){
                        // A null getSignedBy() does not qualify, as in onBindViewHolder.
                        if(mySpaceModels.get(i).getSignedBy() != null && mySpaceModels.get(i).getSignedBy().toLowerCase().contains("me"))
                            selectedIDS.add(mySpaceModels.get(i).getId());
                    }
                }
            }
        }
        return selectedIDS;
    }

    /**
     * get if this user has permission to sign indicator or not
     */
    private boolean CanSignIndicator(MySpaceMeasureModel indicator){
        // Returns false for a null model or a null or empty action list; otherwise true as soon as
        // any action matches.
        if (indicator != null&&indicator.getActions()!=null&&indicator.getActions().size()>0){
            for (AllowedAction action : indicator.getActions()) {
                // action id 8 is the sign action
                if(action.getActionID() == 8)
                    return true;
            }
        }
        return false;
    }
    /**
     * get if this user has permission to revoke indicator or not
     */
    private boolean CanRevokeIndicator(MySpaceMeasureModel indicator){
        // Same scan as CanSignIndicator with the revoke id; false when the model or its actions
        // are missing.
        if (indicator != null&&indicator.getActions()!=null&&indicator.getActions().size()>0){
            for (AllowedAction action : indicator.getActions()) {
                // action id 9 is the revoke action
                if(action.getActionID() == 9)
                    return true;
            }
        }
        return false;
    }
    /**
     * Appends results after the current rows and redraws all of them; ids already in the list are
     * not filtered out.
     */
    public void addAll(ArrayList<MySpaceMeasureModel> results) {
        mySpaceModels.addAll(results);
        notifyDataSetChanged();
    }

    /**
     * Only stores the text. Highlighting happens in onBindViewHolder, so rows show it only after
     * the caller triggers a rebind.
     */
    public void AddSearchText(String Search) {
        SearchText = Search;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onViewDetachedFromWindow(MySpaceExpectationsViewHolder holder) {
        // Called when a row leaves the window, before the framework's own handling.
        holder.clearAnimation();
        super.onViewDetachedFromWindow(holder);
    }

    @Override
    public MySpaceExpectationsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates one row layout per holder. The holder constructor also copies the parent's
        // context into mContext, which binding needs.
        view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.all_my_space_measures_single_row_new_ui, parent, false);
        return new MySpaceExpectationsViewHolder(view, parent.getContext());
    }

    /**
     * Fills every field of a possibly recycled row from the model at this position. Most views are
     * set in both branches of their condition, because the holder may still show data from the
     * item it held before.
     */
    @Override
    public void onBindViewHolder(final MySpaceExpectationsViewHolder viewHolder, int position) {
        // Set item views
        if (position > lastPosition) {
            // Only positions beyond lastPosition slide in. Binding 0 to 5 and then 3 animates rows
            // 0 to 5 only, and 3 appears directly.
            animate(viewHolder.itemView);
            lastPosition = position;
        }


        final MySpaceMeasureModel objectiveMySpaceModel = getItemAt(position);
        if(isShowCheck()){
            viewHolder.linear_check.setVisibility(View.VISIBLE);
            // A click on the container copies the checkbox's current state into the model; it does
            // not toggle the box. Taps on the box itself go through the listener below.
            viewHolder.linear_check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(viewHolder.selectUserStory.isChecked()){
                        objectiveMySpaceModel.setChecked(true);
                    }else{
                        objectiveMySpaceModel.setChecked(false);
                    }
                }
            });
        }else{
            viewHolder.linear_check.setVisibility(View.GONE);
        }
        // The old listener is removed first, so setChecked does not write this model's state into
        // the model the holder showed before. The state shown is restored from the model, not kept
        // from the recycled view.
        viewHolder.selectUserStory.setOnCheckedChangeListener(null);
        viewHolder.selectUserStory.setChecked(objectiveMySpaceModel.isChecked());
        viewHolder.selectUserStory.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b){
                    objectiveMySpaceModel.setChecked(true);
                }else{
                    objectiveMySpaceModel.setChecked(false);
                }
            }
        });

        // Rows with no signer, or a signer of "none" in any letter case, hide the signer row.
        if(objectiveMySpaceModel.getSignedBy() != null && !objectiveMySpaceModel.getSignedBy().toLowerCase().equals("none")){
            viewHolder.sign_row.setVisibility(View.VISIBLE);
            viewHolder.sign_value.setText(objectiveMySpaceModel.getSignedBy());
        } else
            viewHolder.sign_row.setVisibility(View.GONE);

        if (SearchText != null && SearchText.length() > 0) {

            // While searching, both texts get a leading space before highlighting. The bold title
            // font is applied only in the non-search branch.
            viewHolder.TacticName.setText(getSearchedTextHighlight(SearchText, " " + objectiveMySpaceModel.getGOOBTitle()));
            viewHolder.ParentName.setText(getSearchedTextHighlight(SearchText, " " + objectiveMySpaceModel.getParentName()));
        } else {
            viewHolder.TacticName.setText(objectiveMySpaceModel.getGOOBTitle());
            viewHolder.TacticName.setBoldFont(mContext);
            viewHolder.ParentName.setText(objectiveMySpaceModel.getParentName());
        }

        // The label depends only on the constructor flag, so every row shows the same text.
        if(isFromUti){
            viewHolder.project_label.setText("Resource");
        }else
            viewHolder.project_label.setText("Project");

        // Titles longer than 50 characters start in the cut form and get the tag that the click
        // listener toggles on. For example, a 60-character title shows its first 50 characters
        // plus "..". Shorter titles are shown in full.
        if (objectiveMySpaceModel.getKeyResultTitle() != null && objectiveMySpaceModel.getKeyResultTitle().length() > 0) {
            if (objectiveMySpaceModel.getKeyResultTitle().length() > 50) {

                viewHolder.Description.setText(toSubStr(objectiveMySpaceModel.getKeyResultTitle(), 50));
                viewHolder.Description.setTag("c");

            } else
                viewHolder.Description.setText(objectiveMySpaceModel.getKeyResultTitle());

        } else viewHolder.Description.setText("");
        viewHolder.Description.setBoldFont(mContext);
        // A click switches between the full title and the 50-character cut only when a tag is set;
        // rows with an untagged title ignore the click.
        viewHolder.Description.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String Desc_tag = (String) view.getTag();
                if (Desc_tag != null) {

                    if (Desc_tag.equals("c")) {
                        viewHolder.Description.setTag("e");
                        viewHolder.Description.setText(objectiveMySpaceModel.getKeyResultTitle());
                    } else if (Desc_tag.equals("e")) {
                        viewHolder.Description.setTag("c");
                        viewHolder.Description.setText(toSubStr(objectiveMySpaceModel.getKeyResultTitle(), 50));
                    }
                }
            }
        });

        // The unit gets a leading space so that values read like "12 kg"; a missing or empty unit
        // adds nothing.
        String unit = "";
        if (objectiveMySpaceModel.getTacticUnit() != null && objectiveMySpaceModel.getTacticUnit().length() > 0) {
            unit = " " + objectiveMySpaceModel.getTacticUnit();
        }

        if (objectiveMySpaceModel.getActualValue() != null) {
            viewHolder.actual_row.setVisibility(View.VISIBLE);
            // Shown with its fraction, if any, and the unit; 2.50 reads "2.5".
            String txtValue = "0";
            try {
                txtValue = objectiveMySpaceModel.getActualValue().stripTrailingZeros().toPlainString();
            } catch (Exception ex) {
            }
            viewHolder.actual_value.setText(txtValue + unit);
        } else {
            viewHolder.actual_row.setVisibility(View.GONE);
        }

        // Formatted like the actual value. For 100.00, stripTrailingZeros gives 1E+2 and
        // toPlainString turns it back into "100". If formatting throws, "0" plus the unit is
        // shown.
        if (objectiveMySpaceModel.getTargetValue() != null) {
            viewHolder.target_row.setVisibility(View.VISIBLE);

            String txtValue = "0";
            try {
                txtValue = objectiveMySpaceModel.getTargetValue().stripTrailingZeros().toPlainString();
            } catch (Exception ex) {
            }
            viewHolder.target_value.setText(txtValue + unit);
        } else {
            viewHolder.target_row.setVisibility(View.GONE);
        }


        // Cleared first so that a recycled row does not keep another item's overdue text when this
        // item has none.
        viewHolder.due_date_days.setText("");
        // States 1 and 2 measure overdue time from now, state 3 from the completion date and state
        // 4 from the cancellation date, each against the due date. Any other state value leaves
        // the status text and color as they were.
        if (objectiveMySpaceModel.getState() == 1) {
            viewHolder.status.setText("Not Started");
            viewHolder.status.setTextColor(mContext.getResources().getColor(R.color.not_started_task));

            // Only due dates already in the past reach getTimeAgo, and the brackets are added only
            // when it returns text.
            if (objectiveMySpaceModel.getTaskDueDate() != null && new Date().after(objectiveMySpaceModel.getTaskDueDate())) {
                String Dues = getTimeAgo(new Date(), objectiveMySpaceModel.getTaskDueDate());
                if (Dues != null && Dues.length() > 0)
                    viewHolder.due_date_days.setText("(" + Dues + ")");
                else
                    viewHolder.due_date_days.setText("");
            }

        } else if (objectiveMySpaceModel.getState() == 2) {
            // Same overdue rule as state 1, only the label and color differ.
            viewHolder.status.setText("In Progress");
            viewHolder.status.setTextColor(mContext.getResources().getColor(R.color.inprogress_task));

            if (objectiveMySpaceModel.getTaskDueDate() != null
                    && new Date().after(objectiveMySpaceModel.getTaskDueDate())) {
                String Dues = getTimeAgo(new Date(),
                        objectiveMySpaceModel.getTaskDueDate());
                if (Dues != null && Dues.length() > 0)
                    viewHolder.due_date_days.setText("(" + Dues + ")");
                else
                    viewHolder.due_date_days.setText("");
            }

        } else if (objectiveMySpaceModel.getState() == 3) {
            viewHolder.status.setText("Completed");
            viewHolder.status.setTextColor(mContext.getResources().getColor(R.color.completed_task));

            // Completed tasks count overdue time up to their completion date. A task finished
            // three days after its due date keeps showing "(3 days overdue)" however much time has
            // passed since.
            if (objectiveMySpaceModel.getTaskDueDate() != null
                    && objectiveMySpaceModel.getCompletedOnDate() != null
                    && objectiveMySpaceModel.getTaskCompletedDate()
                    .after(objectiveMySpaceModel.getTaskDueDate())) {
                String Dues = getTimeAgo(objectiveMySpaceModel.getTaskCompletedDate(),
                        objectiveMySpaceModel.getTaskDueDate());
                if (Dues != null && Dues.length() > 0)
                    viewHolder.due_date_days.setText("(" + Dues + ")");
                else
                    viewHolder.due_date_days.setText("");
            }

        } else if (objectiveMySpaceModel.getState() == 4) {
            viewHolder.status.setText("Cancelled");
            viewHolder.status.setTextColor(mContext.getResources().getColor(R.color.cancelled_task));

            // Cancelled tasks count overdue time up to their cancellation date, in the same way as
            // completed ones.
            if (objectiveMySpaceModel.getTaskDueDate() != null
                    && objectiveMySpaceModel.getCancelledOnDate() != null
                    && objectiveMySpaceModel.getTaskCancelledDate()
                    .after(objectiveMySpaceModel.getTaskDueDate())) {
                String Dues = getTimeAgo(objectiveMySpaceModel.getTaskCancelledDate(),
                        objectiveMySpaceModel.getTaskDueDate());
                if (Dues != null && Dues.length() > 0)
                    viewHolder.due_date_days.setText("(" + Dues + ")");
                else
                    viewHolder.due_date_days.setText("");
            }
        }
        // The date text comes from FormatsUtil's shared formatter. If formatting throws, the
        // previous text of due_date stays in place.
        if (objectiveMySpaceModel.getTaskDueDate() != null) {
            viewHolder.due_date_row.setVisibility(View.VISIBLE);
            try {
                String Date = FormatsUtil.getInstance().getTextViewFormatDateAsDMY()
                        .format(objectiveMySpaceModel.getTaskDueDate());
                viewHolder.due_date.setText(Date);
            } catch (Exception e) {
            }
        } else
            viewHolder.due_date_row.setVisibility(View.GONE);


        // The score drives the bar and its drawable in three bands: 0–50, 51–70 and 71–100. For
        // example, 65 sets progress to 65 and picks progress_between_60_80. The text set here is
        // replaced further down.
        if (objectiveMySpaceModel.getScore() != null) {
            viewHolder.scorestatus.setVisibility(View.VISIBLE);
            viewHolder.score_percentage.setText(objectiveMySpaceModel.getScore() +" %");
            viewHolder.score_bar.setProgress(objectiveMySpaceModel.getScore());

            if (objectiveMySpaceModel.getScore() >= 0 && objectiveMySpaceModel.getScore() <= 50) {
                viewHolder.score_bar.setProgressDrawable(mContext.getResources().
                        getDrawable(R.drawable.progress_less_than60));

            } else if (objectiveMySpaceModel.getScore() >= 51 && objectiveMySpaceModel.getScore() <= 70) {
                viewHolder.score_bar.setProgressDrawable(mContext.getResources().
                        getDrawable(R.drawable.progress_between_60_80));

            } else if (objectiveMySpaceModel.getScore() >= 71 && objectiveMySpaceModel.getScore() <= 100) {
                viewHolder.score_bar.setProgressDrawable(mContext.getResources().
                        getDrawable(R.drawable.progress_over_80));
            }
        } else {
            // INVISIBLE keeps the score area's space in the layout, and the bar gets the
            // empty-score drawable.
            viewHolder.scorestatus.setVisibility(View.INVISIBLE);
            viewHolder.score_bar.setProgressDrawable(mContext.getResources().
                    getDrawable(R.drawable.progress_null));
        }

        // Replaces the "65 %" text set above with "65%" and colors it by the same bands as the
        // bar: 30 is red, 60 orange and 90 green.
        if (objectiveMySpaceModel.getScore() != null) {
            viewHolder.score_percentage.setText(String.format("%d%%", objectiveMySpaceModel.getScore()));
            if (objectiveMySpaceModel.getScore() >= 0 && objectiveMySpaceModel.getScore() <= 50) {
                viewHolder.score_percentage.setTextColor(mContext.getResources().getColor(R.color.Red));
              } else if (objectiveMySpaceModel.getScore() >= 51 && objectiveMySpaceModel.getScore() <= 70) {
                viewHolder.score_percentage.setTextColor(mContext.getResources().getColor(R.color.Orange));
              } else if (objectiveMySpaceModel.getScore() >= 71 && objectiveMySpaceModel.getScore() <= 100) {
                viewHolder.score_percentage.setTextColor(mContext.getResources().getColor(R.color.Green));
              } else {
                // Scores outside 0–100 get the lowest-band drawable and keep their previous text
                // color.
                viewHolder.score_bar.setProgressDrawable(mContext.getResources().
                        getDrawable(R.drawable.progress_less_than60));
              }
        } else {
            // Without a score, the hidden percentage text gets a fixed color.
            viewHolder.score_percentage.setTextColor(Color.parseColor("#558C89"));
        }
    }

    /**
     * Flattens line breaks first, then cuts to count characters plus "..". With count 5,
     * "abc\ndef" becomes "abc def" and then "abc d..". Null and short strings come back unchanged
     * apart from the break replacement.
     */
    public String toSubStr(String s, int count) {
        s = ReplaceEnterChar(s);
        if (s != null && s.length() > count) {
            s = s.substring(0, count) + "..";
            return s;
        }
        return s;
    }

    /**
     * Each run of CR and LF characters becomes one space, so "a\r\n\nb" gives "a b"; null or empty
     * text is returned as is.
     */
    public String ReplaceEnterChar(String text) {
        return ((text != null && text.length() > 0) ? text.replaceAll("(\\r|\\n|\\r\\n)+", " ") : text);
    }

    /**
     * removes every character other than letters and dots, replacing it with the given text
     */
    private String ReplaceSpeicalChars(String text, String Replace) {
        text.trim();
        return text.replaceAll("[^a-zA-Z.]", Replace);
    }

    /**
     * Returns Desc with every case-insensitive occurrence of the cleaned search text tinted, or a
     * plain copy when there is none. The search text first loses all characters but letters and
     * dots, so "road-map" searches for "roadmap". It is then compiled as a pattern against the
     * lowercase Desc.
     */
    private Spannable getSearchedTextHighlight(String SearchText, String Desc) {
        SearchText = ReplaceSpeicalChars(SearchText, "");
        /**take string and index with string lower case*/
        if (Desc.toLowerCase().contains(SearchText.toLowerCase())) {
            /**use this method to make base Spannable instead of new SpannableString
             * to prevent approximate out of range when you take start and end index
             * from spannable, and use this old version from spannable in setSpan
             */
            Spannable spannable = Spannable.Factory.getInstance().newSpannable(Desc);
            /**to check if there is more than one matcher with Search string and store it in matcher*/
            Matcher m = Pattern.compile(SearchText.toLowerCase()).matcher(Desc.toLowerCase());
            // to highlight text
            while (m.find()) {
                try {
                    // Each match gets its own span, running from the match start for the length of
                    // the cleaned search text. An exception while setting it skips only that
                    // match.
                    ColorStateList highlightedTextColor = new ColorStateList(new int[][]{new int[0]},
                            new int[]{Color.parseColor("#93c74b")});
                    TextAppearanceSpan textAppearanceSpan = new TextAppearanceSpan(null, 0, -1, highlightedTextColor, null);
                    spannable.setSpan(textAppearanceSpan, m.start(), m.start() + SearchText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                } catch (Exception e) {
                }
            }
            return spannable;
        } else {
            return new SpannableString(Desc);
        }
    }

    @Override
    public int getItemCount() {
        // The row count is the size of the shared list, so changes made by the caller through its
        // own reference show after the next notify.
        return mySpaceModels.size();
    }

    private MySpaceMeasureModel getItemAt(int position) {
        return mySpaceModels.get(position);
    }

    /**
     * Cancels any running animation, puts the row 500 pixels lower and fully transparent, then
     * animates it back into place at full opacity over 350 ms after a 250 ms delay.
     */
    private void animate(View view) {
        view.animate().cancel();
        view.setTranslationY(500);
        view.setAlpha(0.f);
        view.animate()
                .alpha(1.f)
                .translationY(0).setDuration(350)
                .setStartDelay(250);
    }


    /**
     * Holds the row's views, looked up once in the constructor, and opens the item's details when
     * the row is clicked.
     */
    public class MySpaceExpectationsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        CheckBox selectUserStory;
        RelativeLayout linear_check;
        CustomTextView project_label;
        private SeekBar score_bar;
        CustomTextView score_percentage,TacticName,ParentName,due_date,due_date_days,actual_value;
        CustomTextView status,target_value, Description;
        LinearLayout due_date_row, target_row, actual_row, scorestatus, sign_row;
        CustomTextView sign_value;

        private MySpaceExpectationsViewHolder(View view, Context context) {
            super(view);
            // Also writes the adapter's shared view and mContext fields; this is how binding gets
            // its context.
            MySpaceMeasuresAdapter.this.view = view;
            MySpaceMeasuresAdapter.this.mContext = context;
            selectUserStory = (CheckBox) view.findViewById(R.id.ch_select_userstory);
            linear_check = (RelativeLayout) view.findViewById(R.id.linear_check);
            project_label = (CustomTextView) view.findViewById(R.id.project_label);
            
            score_bar = (SeekBar) view.findViewById(R.id.score_bar);
            score_percentage = (CustomTextView) view.findViewById(R.id.score_percentage);
            
            TacticName = (CustomTextView) view.findViewById(R.id.TacticName);
            ParentName = (CustomTextView) view.findViewById(R.id.ParentName);
            due_date= (CustomTextView) view.findViewById(R.id.due_date);
            due_date_days= (CustomTextView) view.findViewById(R.id.due_date_days);
            actual_value= (CustomTextView) view.findViewById(R.id.actual_value);
            status= (CustomTextView) view.findViewById(R.id.status);
            due_date_row = (LinearLayout) view.findViewById(R.id.due_date_row);
            due_date_row= (LinearLayout) view.findViewById(R.id.due_date_row);
            target_row= (LinearLayout) view.findViewById(R.id.target_row);
            target_value= (CustomTextView) view.findViewById(R.id.target_value);
            Description= (CustomTextView) view.findViewById(R.id.Description);
             actual_row= (LinearLayout) view.findViewById(R.id.actual_row);

             scorestatus= (LinearLayout) view.findViewById(R.id.scorestatus);
             sign_value = (CustomTextView) view.findViewById(R.id.sign_value);
             sign_row = (LinearLayout) view.findViewById(R.id.sign_row);

            // The whole row is the click target for opening details.
            view.setOnClickListener(this);
        }
        public void clearAnimation()
        {
        }

        @Override
        public void onClick(View v) {
            // getLayoutPosition picks the item currently shown in this row. The activity's dialog
            // is shown here, and the request callbacks hide it on each outcome.
            MySpaceMeasureModel mySpaceModel = mySpaceModels.get(getLayoutPosition());
            ((HomeActivity) mContext).showDialog();
            if(type == 1) {
                getMeasureDetailsWebApi(mySpaceModel.getId());
                // HomeActivity.isNotificationCall is set right after the request is handed off, in
                // both branches.
                HomeActivity.isNotificationCall = true;
            } else {
                getIndicatorDetailsWebApi(mySpaceModel.getId());
                HomeActivity.isNotificationCall = true;
            }
        }
    }

    /**
     * Colors a circular progress by score band: 0–50 red, 51–70 orange, 71–100 green, and anything
     * else plain red. The first time a position beyond animatedPosition is seen, the value
     * animates from 0 to the score over 2500 ms; later bindings set it directly. A null score only
     * turns the bar light grey and leaves the value unchanged.
     */
    private void animateScore(CircleProgressView scoreProgress, Integer score, int position) {
        if (score != null) {
            int color;
            if (score >= 0 && score <= 50) {
                color = mContext.getResources().getColor(R.color.Red);
                scoreProgress.setBarColor(color);
            } else if (score > 50 && score <= 70) {
                color = mContext.getResources().getColor(R.color.Orange);
                scoreProgress.setBarColor(color);
            } else if (score > 70 && score <= 100) {
                color = mContext.getResources().getColor(R.color.Green);
                scoreProgress.setBarColor(color);
            } else
                scoreProgress.setBarColor(Color.RED);

            if (position > animatedPosition) {
                scoreProgress.setValueAnimated(0, score, 2500);
                animatedPosition = position;
            } else {
                scoreProgress.setValue(score);
            }
        } else {
            scoreProgress.setBarColor(mContext.getResources().getColor(R.color.LightGrey));
        }
    }

    public void getMeasureDetailsWebApi(int ItemId)
    {
        // The access token is read from the extras of HomeActivity's intent, so mContext must be a
        // HomeActivity whose intent carries extras.
        getMeasureDetailsCall = RestClient.getClient().getMeasureDetails
                (((HomeActivity)mContext).getIntent().getExtras().getString("accessToken"),ItemId);
        // The call is passed to APIHelper.enqueueWithRetry with 3.
        APIHelper.enqueueWithRetry(getMeasureDetailsCall, 3, new Callback<Measure>() {
            @Override
            public void onResponse(Call<Measure> call, Response<Measure> response) {
                // Only a successful, non-empty response opens details; every path ends by hiding
                // the dialog.
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        ((HomeActivity)mContext).hideDialog();
                        Bundle bundle = new Bundle();
                        // The details screen receives the measure, its key point and its parent
                        // name as header, with isReadOnly false and isFromNotificiation true.
                        bundle.putParcelable("Measure", response.body());
                        bundle.putParcelable("KeyPoint", response.body().getKeyPoint());
                        bundle.putBoolean("isReadOnly",false);
                        bundle.putBoolean("isFromNotificiation",true);
                        bundle.putString("headerTitle", response.body().getParentName());

                        // On API 17 and up, the Ar constants are used when the layout direction is
                        // right-to-left. Otherwise, and on older versions, the default constants
                        // are used. Each label is passed through updateStringResources with the
                        // item's label group.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            if (Global.getContext().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL){
                                bundle.putString("objectiveLabel", ((HomeActivity)mContext).updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().BeneficiaryObjectiveAr));
                                bundle.putString("objectivesLabel", ((HomeActivity)mContext).updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().BeneficiaryObjectivesAr));
                                bundle.putString("measureLabel", ((HomeActivity)mContext).updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().MeasureAr));
                                bundle.putString("measuresLabel", ((HomeActivity)mContext).updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().MeasuresAr));
                                bundle.putString("keyResultLabel", ((HomeActivity)mContext).updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().KeyResultAr));
                                bundle.putString("keyResultsLabel", ((HomeActivity)mContext).updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().KeyResultsAr));
                                bundle.putString("keyPointLabel", ((HomeActivity)mContext).updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().KeyPointAr));
                                bundle.putString("keyPointsLabel", ((HomeActivity)mContext).updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().KeyPointsAr));
                            } else{
                                bundle.putString("objectiveLabel", ((HomeActivity)mContext).updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().BeneficiaryObjective));
                                bundle.putString("objectivesLabel", ((HomeActivity)mContext).updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().BeneficiaryObjectives));
                                bundle.putString("measureLabel", ((HomeActivity)mContext).updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().Measure));
                                bundle.putString("measuresLabel", ((HomeActivity)mContext).updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().Measures));
                                bundle.putString("keyResultLabel", ((HomeActivity)mContext).updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().KeyResult));
                                bundle.putString("keyResultsLabel", ((HomeActivity)mContext).updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().KeyResults));
                                bundle.putString("keyPointLabel", ((HomeActivity)mContext).updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().KeyPoint));
                                bundle.putString("keyPointsLabel", ((HomeActivity)mContext).updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().KeyPoints));
                            }
                        }else{
                            bundle.putString("objectiveLabel", ((HomeActivity)mContext).updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().BeneficiaryObjective));
                            bundle.putString("objectivesLabel", ((HomeActivity)mContext).updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().BeneficiaryObjectives));
                            bundle.putString("measureLabel", ((HomeActivity)mContext).updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().Measure));
                            bundle.putString("measuresLabel", ((HomeActivity)mContext).updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().Measures));
                            bundle.putString("keyResultLabel", ((HomeActivity)mContext).updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().KeyResult));
                            bundle.putString("keyResultsLabel", ((HomeActivity)mContext).updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().KeyResults));
                            bundle.putString("keyPointLabel", ((HomeActivity)mContext).updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().KeyPoint));
                            bundle.putString("keyPointsLabel", ((HomeActivity)mContext).updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().KeyPoints));
                        }
                        // The measure is also wrapped in a one-item list, and the container
                        // fragment is opened through the activity with the tag
                        // "MeasuresContainer".
                        ArrayList<Measure> measuresList = new ArrayList<Measure>();
                        measuresList.add(response.body());
                        bundle.putParcelableArrayList("measuresList", measuresList);
                        bundle.putString("ItemType", "Measure");
                        ((HomeActivity)mContext).ReplaceFragmentWithBundleOnBackStack(new MeasureDetailsContainerFragment(), bundle, "MeasuresContainer");
                    }
                    ((HomeActivity)mContext).hideDialog();
                }
                else
                    ((HomeActivity)mContext).hideDialog();
            }

            // A failure only hides the dialog; no details screen is opened.
            @Override
            public void onFailure(Call<Measure> call, Throwable t) {
                ((HomeActivity)mContext).hideDialog();
            }
        });
    }

    public void getIndicatorDetailsWebApi(int ItemId)
    {
        // Same flow as getMeasureDetailsWebApi for indicators, with a check point and the
        // indicator label set in the bundle.
        getIndicatorDetailsCall = RestClient.getClient().getIndicatorDetails
                (((HomeActivity)mContext).getIntent().getExtras().getString("accessToken"),ItemId);
        APIHelper.enqueueWithRetry(getIndicatorDetailsCall, 3, new Callback<Indicator>() {
            @Override
            public void onResponse(Call<Indicator> call, Response<Indicator> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null){
                        ((HomeActivity)mContext).hideDialog();
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("Indicator", response.body());
                        bundle.putBoolean("isReadOnly",false);
                        bundle.putBoolean("isFromNotificiation",true);
                        bundle.putString("headerTitle", response.body().getParentName());

                        // The check point's id is overwritten with the indicator's check point id
                        // before bundling, so the details screen sees that id on the object.
                        CheckPoint checkPoint = response.body().getCheckPoint();
                        checkPoint.setId(response.body().getCheckPointCheckPointId());
                        bundle.putParcelable("CheckPoint", checkPoint);
                        // The labels follow the same right-to-left rule as for measures, but here
                        // the layout direction is read through Global.getAppContext.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            if (Global.getAppContext().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL){
                                bundle.putString("functionLabel", ((HomeActivity)mContext).updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().FunctionAr));
                                bundle.putString("tacticLabel", ((HomeActivity)mContext).updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().TacticAr));
                                bundle.putString("tacticsLabel", ((HomeActivity)mContext).updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().TacticsAr));
                                bundle.putString("indicatorLabel", ((HomeActivity)mContext).updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().IndicatorAr));
                                bundle.putString("indicatorsLabel", ((HomeActivity)mContext).updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().IndicatorsAr));
                                bundle.putString("checkPointLabel", ((HomeActivity)mContext).updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().CheckPointAr));
                                bundle.putString("checkPointsLabel", ((HomeActivity)mContext).updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().CheckPointsAr));
                            } else{
                                bundle.putString("functionLabel", ((HomeActivity)mContext).updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().Function));
                                bundle.putString("tacticLabel", ((HomeActivity)mContext).updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().Tactic));
                                bundle.putString("tacticsLabel", ((HomeActivity)mContext).updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().Tactics));
                                bundle.putString("indicatorLabel", ((HomeActivity)mContext).updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().Indicator));
                                bundle.putString("indicatorsLabel", ((HomeActivity)mContext).updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().Indicators));
                                bundle.putString("checkPointLabel", ((HomeActivity)mContext).updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().CheckPoint));
                                bundle.putString("checkPointsLabel", ((HomeActivity)mContext).updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().CheckPoints));
                            }
                        }else{
                            bundle.putString("functionLabel", ((HomeActivity)mContext).updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().Function));
                            bundle.putString("tacticLabel", ((HomeActivity)mContext).updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().Tactic));
                            bundle.putString("tacticsLabel", ((HomeActivity)mContext).updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().Tactics));
                            bundle.putString("indicatorLabel", ((HomeActivity)mContext).updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().Indicator));
                            bundle.putString("indicatorsLabel", ((HomeActivity)mContext).updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().Indicators));
                            bundle.putString("checkPointLabel", ((HomeActivity)mContext).updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().CheckPoint));
                            bundle.putString("checkPointsLabel", ((HomeActivity)mContext).updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().CheckPoints));
                        }
                        // Wrapped in a one-item list under "indicatorsList", and the container
                        // fragment is opened with the tag "IndecatorsContainer".
                        ArrayList<Indicator> indicatorsList = new ArrayList<Indicator>();
                        indicatorsList.add(response.body());
                        bundle.putParcelableArrayList("indicatorsList", indicatorsList);
                        bundle.putString("ItemType", "Indicator");
                        ((HomeActivity)mContext).ReplaceFragmentWithBundleOnBackStack(new IndicatorDetailsContainerFragment(), bundle, "IndecatorsContainer");
                    }
                    ((HomeActivity)mContext).hideDialog();
                }
                else
                    ((HomeActivity)mContext).hideDialog();
            }

            @Override
            public void onFailure(Call<Indicator> call, Throwable t) {
                ((HomeActivity)mContext).hideDialog();
            }
        });
    }

    // Only overdue periods of a day or more produce text
    private String getTimeAgo(Date ActaulDate, Date DueDate) {
        // Due times below 1000000000000 are multiplied by 1000 before the comparison.
        long taskDueDate = DueDate.getTime();

        if (taskDueDate < 1000000000000L) {
            taskDueDate *= 1000;
        }

        long taskActaulDate = ActaulDate.getTime();

        String dues = "";
        // Text is produced only when the due time is positive and not later than the actual time.
        // 30 hours gives "1 day overdue", and 3.5 days gives "3 days overdue", because integer
        // division counts whole days.
        if (taskDueDate <= taskActaulDate && taskDueDate > 0) {
            long diff = taskActaulDate - taskDueDate;
            if (diff < DateUtils.MINUTE_IN_MILLIS) {
                dues = "";
            } else if (diff < 2 * DateUtils.MINUTE_IN_MILLIS) {
                dues = "";
            } else if (diff < DateUtils.HOUR_IN_MILLIS) {
                dues = "";
            } else if (diff < 2 * DateUtils.HOUR_IN_MILLIS) {
                dues = "";
            } else if (diff < DateUtils.DAY_IN_MILLIS) {
                dues = "";
            } else if (diff < 2 * DateUtils.DAY_IN_MILLIS) {

                dues = "1 day overdue";
            } else {
                dues = Long.toString(diff / DateUtils.DAY_IN_MILLIS)
                        + " days overdue";
            }
        }
        return dues;
    }
}
