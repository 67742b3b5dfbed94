/*
 * Shows a list of CheckPoint objects as RecyclerView rows and reports row selections to an
 * OnCheckBoxSelect callback. The from_edit flag picks one of two row layouts. onBindViewHolder
 * styles each row from the check point's signed state, status, score, indicator values and due
 * date, and shows a score as a colored "NN/100" span string. A selection reaches the callback in
 * one of two ways: a checkbox toggle made by the user, or a tap on the whole row when
 * hideAddSwitch is set. The adapter holds the caller's list by reference, so clear and addAll
 * change that same list before refreshing the view.
 */
package adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractDraggableItemViewHolder;
import com.garnorix.engpro.R;

import java.util.ArrayList;

import pojo.CheckPoint;

import uicomponents.CustomTextView;

import utils.ConstantsUtil;
import utils.FormatsUtil;
import utils.StringCustomFunctions;

import static android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE;

public class SelectCheckPointsAdapter extends RecyclerView.Adapter<SelectCheckPointsAdapter.KeyResultViewHolder> {
    /**
     * Used during binding for strings, colors and text styles, so it must be non-null before any
     * row is bound.
     */
    public Context context = null;
    /**
     * Appended after the indicator count in each row's count text.
     */
    String indicatorsLabel;
    /**
     * The constructor replaces this empty list with the list it is given, which must be non-null
     * because getItemCount calls size on it.
     */
    public ArrayList<CheckPoint> checkPoints = new ArrayList<>();
    /**
     * Chooses the row layout, and when true it also skips the light title typeface and the title
     * repositioning rules.
     */
    boolean from_edit=false;
    private  OnCheckBoxSelect onCheckBoxSelect;
    /**
     * When true, the checkbox area and footer are hidden, and a tap on the row selects the item
     * instead.
     */
    private boolean hideAddSwitch;

    public SelectCheckPointsAdapter(String indicatorsLabel, ArrayList<CheckPoint> checkPoints,
                                    OnCheckBoxSelect checkBoxSelect,Context context,boolean from_edit) {
        this.indicatorsLabel = indicatorsLabel;
        this.checkPoints = checkPoints;
        this.context = context;
        this.onCheckBoxSelect=checkBoxSelect;
        this.from_edit=from_edit;
    }

    public ArrayList<CheckPoint> getCheckPoints() {
        return checkPoints;
    }

    /**
     * Does not notify the adapter, so rows already bound keep their old state until they are
     * rebound. The holder constructor reads the flag only for holders created after this call.
     */
    public void setHideAddSwitch(boolean hideAddSwitch){
        this.hideAddSwitch=hideAddSwitch;

    }


    /**
     * Empties the list shared with the caller, then forces a full refresh.
     */
    public void clear() {
        if (checkPoints != null) {
            checkPoints.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * Appends the items without checking for duplicates; ArrayList.addAll throws on a null
     * argument.
     */
    public void addAll(ArrayList<CheckPoint> checkPoints) {
        this.checkPoints.addAll(checkPoints);
        notifyDataSetChanged();
    }

    /**
     * Only delegates to the superclass.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    /**
     * The holder constructor looks up the same view ids in either layout.
     */
    @Override
    public KeyResultViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
       if(from_edit) {
            v = LayoutInflater.from(parent.getContext())
                    .inflate(
                            R.layout.select_utilization_add_task_single_row,
                            parent,
                            false);
        }
       else{
            v = LayoutInflater.from(parent.getContext())
                  .inflate(
                    R.layout.select_check_points_single_row,
                    parent,
                    false);
        }
        return new KeyResultViewHolder(v);

    }

    @Override
    public void onBindViewHolder(KeyResultViewHolder holder, int position) {
        if (holder != null) {
            final CheckPoint checkPoint = getItem(position);
            if (checkPoint.getTitle() != null) {
                holder.keyResultTitle.setText(StringCustomFunctions.getInstance().removeWhiteSpaces(checkPoint.getTitle()));
            } else {
                holder.keyResultTitle.setText("");
            }

            // A signed or inactive row shows a status label instead of the checkbox. Signed wins
            // when both apply, so a signed row with status 0 reads as signed. cellFooterLayout is
            // not touched here, so a recycled holder keeps the footer visibility it had before.
            if ((checkPoint.getIsSigned()) || checkPoint.getStatus() == 0) {
                holder.isSignedLinearLayout.setVisibility(View.VISIBLE);
                if (checkPoint.getIsSigned()) {
                    holder.checkPointStatus.setText(context.getString(R.string.signed));
                } else if (checkPoint.getStatus() == 0) {
                    holder.checkPointStatus.setText(context.getString(R.string.inactive));
                }
                holder.isCheckedLinearLayout.setVisibility(View.GONE);
            }  else {
                holder.isSignedLinearLayout.setVisibility(View.GONE);
                // With hideAddSwitch set, selection goes through the row tap handled in onClick
                // instead of the checkbox.
                if(hideAddSwitch){
                    holder.isCheckedLinearLayout.setVisibility(View.GONE);
                    holder.cellFooterLayout.setVisibility(View.GONE);
                }
                else{
                    holder.isCheckedLinearLayout.setVisibility(View.VISIBLE);
                    holder.cellFooterLayout.setVisibility(View.VISIBLE);
                }
            }

            // The checked state is set while the previous binding's listener may still be
            // attached. That listener then fires, but the isPressed test below ignores it.
            if(checkPoint.getIsChecked()){
                holder.appCompatCheckBox.setChecked(true);
            }

            else {
                holder.appCompatCheckBox.setChecked(false);
            }

            holder.appCompatCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // isPressed is false for setChecked calls made during binding, so only a real
                    // user toggle reaches the callback, carrying this row's checkPoint.
                    if(buttonView.isPressed())
                        onCheckBoxSelect.onCheckBoxSelect(checkPoint,isChecked);

                }
            });


            // Only status 1 gets the score and the due-date layout. Every other status, such as 0
            // or 2, takes the inactive branch.
            if (checkPoint.getStatus() == 1) {
                holder.KeyPointScore.setVisibility(View.VISIBLE);
                if (checkPoint.getScore() != null) {
                    boolean zeroPadded = false;
                    SpannableString spannableChild = null;
                    int score = checkPoint.getScore();
                    // A one-digit score gets a leading 0 so that it takes as many characters as a
                    // two-digit score. For 7 the text is "07/100", and zeroPadded marks that the first
                    // character is padding. A negative single digit such as -5 already has length
                    // 2, so it takes the first branch and shows "-5/100".
                    if (String.valueOf(score).length() >= 2) {
                        // The locale comes from the resources configuration, so the digits follow
                        // it. A score of 85 gives "85/100".
                        spannableChild = new SpannableString(String.format(context.getResources().getConfiguration().locale,
                                "%d%s%d", score, "/", 100));
                        zeroPadded = false;
                    } else {
                        spannableChild = new SpannableString(String.format(context.getResources().getConfiguration().locale,
                                "%d%d%s%d", 0, score, "/", 100));
                        zeroPadded = true;
                    }
                    // The last three characters "100" get staticStyle and the "/" before them gets
                    // dividerStyle. For "85/100" (length 6) these are ranges 3–6 and 2–3, and
                    // "07/100" gives the same offsets.
                    spannableChild.setSpan(new TextAppearanceSpan(context, R.style.staticStyle), spannableChild.length() - 3, spannableChild.length(), SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableChild.setSpan(new TextAppearanceSpan(context, R.style.dividerStyle), spannableChild.length() - 4, spannableChild.length() - 3, SPAN_EXCLUSIVE_EXCLUSIVE);
                    if (zeroPadded) {
                        // Makes the padding 0 invisible while it still takes up its character
                        // width.
                        spannableChild.setSpan(new TextAppearanceSpan(context, R.style.transparentStyle), 0, 1, SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    // The color span covers the score digits. Unpadded, it runs from 0 to the
                    // score's string length, so 85 covers 0–2 and -5 covers 0–2 including the
                    // minus sign. Padded, it covers 1–2, the digit after the hidden 0.
                    int startIndex=0;
                    int endIndex=0;
                    // The three branches together cover every int. Negatives and 0–50 are red,
                    // 51–70 orange, and 71 upward green, so 120 is green as well.
                    if ((checkPoint.getScore() >= 0 && checkPoint.getScore() <= 50)
                            || checkPoint.getScore() < 0) {
                        if (!zeroPadded) {
                            endIndex=String.valueOf(score).length();

                        } else {
                            startIndex=1;
                            endIndex=2;
                        }
                        spannableChild.setSpan(new TextAppearanceSpan(context, R.style.RedStyle), startIndex, endIndex, SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else if (checkPoint.getScore() >= 51 && checkPoint.getScore() <= 70) {
                        if (!zeroPadded) {
                            endIndex=String.valueOf(score).length();
                        }else{
                            startIndex=1;
                            endIndex=2;
                        }

                        spannableChild.setSpan(new TextAppearanceSpan(context, R.style.OrangeStyle), startIndex, endIndex, SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else if ((checkPoint.getScore() >= 71 && checkPoint.getScore() <= 100) || checkPoint.getScore() > 100) {
                        if (!zeroPadded) {
                            endIndex=String.valueOf(score).length();
                        }
                        else {
                            startIndex=1;
                            endIndex=2;
                        }
                        spannableChild.setSpan(new TextAppearanceSpan(context, R.style.GreenStyle), startIndex, endIndex, SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    holder.KeyPointScore.setText(spannableChild, TextView.BufferType.SPANNABLE);
                    holder.inactiveImageView.setVisibility(View.GONE);
                } else {
                    // A null score shows the "New" string in a fixed text color instead of a span
                    // string.
                    holder.KeyPointScore.setText(context.getResources().getString(R.string.New), TextView.BufferType.SPANNABLE);
                    holder.KeyPointScore.setTextColor(Color.parseColor("#616161"));
                    holder.inactiveImageView.setVisibility(View.GONE);
                }
                //change the title text color
                holder.keyResultTitle.setTextColor(context.getResources().getColor(R.color.C242928));
                //place the title before the due date
                if(!from_edit) {
                    // addRule changes the view's existing layout params. A second call with the
                    // same verb replaces the anchor, so a recycled row switches between the date
                    // anchor and the inactive-icon anchor rather than stacking them.
                    RelativeLayout.LayoutParams relParams = (RelativeLayout.LayoutParams) holder.keyResultTitle.getLayoutParams();
                    relParams.addRule(RelativeLayout.LEFT_OF, R.id.key_result_date_day);
                    // START_OF exists only from API 17, so older versions rely on LEFT_OF alone.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        relParams.addRule(RelativeLayout.START_OF, R.id.key_result_date_day);
                    }
                    holder.keyResultTitle.setLayoutParams(relParams);
                }
                holder.KeyPointMeasuresCount.setTextColor(context.getResources().getColor(R.color.half_black));
                // The due-date block after the status branch runs for every status, so its
                // visibility and text overwrite what is set here.
                if (checkPoint.getDueDate() != null) {
                    holder.KeyPointDueDateDay.setVisibility(View.VISIBLE);
                    holder.KeyPointDueDateMonthYear.setVisibility(View.VISIBLE);
                    holder.inactiveImageView.setVisibility(View.GONE);
                    // Takes the first two characters of the formatted date as the day and the
                    // upper-cased remainder as month and year. This requires the formatted string
                    // to have at least two characters.
                    holder.KeyPointDueDateDay.setText((FormatsUtil.getInstance().getMonthYearFormat().format(checkPoint.getDueDate())).substring(0, 2));
                    holder.KeyPointDueDateMonthYear.setText((FormatsUtil.getInstance().getMonthYearFormat().format(checkPoint.getDueDate())).toUpperCase().
                            substring(2, (FormatsUtil.getInstance().getMonthYearFormat().format(checkPoint.getDueDate())).length()));


                } else {

                    holder.KeyPointDueDateDay.setText("");
                    holder.KeyPointDueDateMonthYear.setText("");
                }
            } else {
                // Inactive rows hide the score and dim the title and the count text.
                holder.inactiveImageView.setVisibility(View.VISIBLE);
                holder.KeyPointScore.setVisibility(View.GONE);
                holder.keyResultTitle.setTextColor(context.getResources().getColor(R.color.black40));
                //place the title before the inactive icon
                if(!from_edit) {
                    RelativeLayout.LayoutParams relParams = (RelativeLayout.LayoutParams) holder.keyResultTitle.getLayoutParams();
                    relParams.addRule(RelativeLayout.LEFT_OF, R.id.image_view_inactive);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        relParams.addRule(RelativeLayout.START_OF, R.id.image_view_inactive);
                    }
                    holder.keyResultTitle.setLayoutParams(relParams);
                }
                holder.KeyPointMeasuresCount.setTextColor(context.getResources().getColor(R.color.black30));
                // The due-date block further down makes these visible again whenever a due date is
                // present.
                holder.KeyPointDueDateDay.setVisibility(View.INVISIBLE);
                holder.KeyPointDueDateMonthYear.setVisibility(View.INVISIBLE);
            }
            // Both measure value views are hidden here, and nothing later in this method shows
            // them again. The text set below is stored but not displayed.
            holder.KeyPointMeasureAcutalValue.setVisibility(View.GONE);
            holder.KeyPointMeasureTargetValue.setVisibility(View.GONE);
            holder.KeyPointMeasuresCount.setVisibility(View.VISIBLE);
            if(checkPoint.getIndicatorTargetValue()!=null){
                // Built from the stored value's plain, exponent-free string before it is
                // formatted.
                java.math.BigDecimal targetValue = new java.math.BigDecimal(checkPoint.getIndicatorTargetValue().toPlainString());
                holder.KeyPointMeasureTargetValue.setText(FormatsUtil.getInstance().getFormatedValue(targetValue));

            }
            else{
                holder.KeyPointMeasureTargetValue.setVisibility(View.GONE);
            }
            if(checkPoint.getIndicatorActualValue()!=null){
                java.math.BigDecimal actualValue = new java.math.BigDecimal(checkPoint.getIndicatorActualValue().toPlainString());
                holder.KeyPointMeasureAcutalValue.setText(FormatsUtil.getInstance().getFormatedValue(actualValue));
            }
            else{
                holder.KeyPointMeasureAcutalValue.setVisibility(View.GONE);
            }
            // A zero count hides the count view. A count of 3 produces the text "3 " followed by
            // the label before removeWhiteSpaces is applied.
            if (checkPoint.getIndicatorCount() != 0) {
                holder.KeyPointMeasuresCount.setVisibility(View.VISIBLE);
                holder.KeyPointMeasuresCount.setText(StringCustomFunctions.getInstance().removeWhiteSpaces(checkPoint.getIndicatorCount() + " " + indicatorsLabel));
            } else {
                holder.KeyPointMeasuresCount.setVisibility(View.GONE);
                holder.KeyPointMeasuresCount.setText("");
            }
            // Runs after the status branch for every row, so a due date is shown even on inactive
            // rows, and a null date only clears the text.
            if (checkPoint.getDueDate() != null) {
                holder.KeyPointDueDateDay.setVisibility(View.VISIBLE);
                holder.KeyPointDueDateMonthYear.setVisibility(View.VISIBLE);
                holder.KeyPointDueDateDay.setText((FormatsUtil.getInstance().getMonthYearFormat().format(checkPoint.getDueDate())).substring(0, 2));
                holder.KeyPointDueDateMonthYear.setText((FormatsUtil.getInstance().getMonthYearFormat().format(checkPoint.getDueDate())).toUpperCase().
                        substring(2, (FormatsUtil.getInstance().getMonthYearFormat().format(checkPoint.getDueDate())).length()));

            } else {

                holder.KeyPointDueDateDay.setText("");
                holder.KeyPointDueDateMonthYear.setText("");
            }

            // Every row shows the same add string, whatever the check point's state.
            holder.KeyPointType.setText(context.getResources().getString(R.string.add));


            // The tint list has a single state spec, for enabled, with the primary color. Any
            // exception while looking up the color or applying the tint is swallowed, leaving the
            // checkbox's existing tint.
            try {
                int[][] checkedEnabled = new int[][]{new int[]{android.R.attr.state_enabled}};
                int[] colors = new int[]{context.getResources().getColor(com.valrelia.R.color.colorPrimary)};
                ColorStateList colorStateList = new ColorStateList(checkedEnabled, colors);
                holder.appCompatCheckBox.setSupportButtonTintList(colorStateList);

            } catch (Exception e) {
            }

        }
    }


    /**
     * No bounds check; position comes from RecyclerView during binding.
     */
    private CheckPoint getItem(int position) {
        return checkPoints.get(position);
    }

    @Override
    public int getItemCount() {
        return checkPoints.size();
    }

    /**
     * Looks up and caches the row's views once per holder and applies the light typeface to the
     * text views. It also handles row taps, which select an item only when hideAddSwitch is set.
     */
    public class KeyResultViewHolder extends AbstractDraggableItemViewHolder implements View.OnClickListener {
        CardView cardView;
        CustomTextView keyResultTitle;
        CustomTextView KeyPointType, KeyPointMeasuresCount, KeyPointDueDateMonthYear, KeyPointDueDateDay,
                checkPointStatus,  KeyPointScore,KeyPointMeasureAcutalValue,
                KeyPointMeasureTargetValue;
        ImageView inactiveImageView;
        AppCompatCheckBox appCompatCheckBox;
        LinearLayout isSignedLinearLayout;
        LinearLayout isCheckedLinearLayout;
        LinearLayout cellFooterLayout;

        KeyResultViewHolder(View itemView) {
            super(itemView);
            cardView = itemView
                    .findViewById(R.id.card_view);

            keyResultTitle = itemView
                    .findViewById(R.id.key_point_title);

            // The from_edit layout keeps its own title typeface.
            if(!from_edit)
                keyResultTitle.setTypeface(Typeface.create(ConstantsUtil.getInstance().SANS_SERIF_LIGHT,
                        Typeface.NORMAL));
            KeyPointType = itemView
                    .findViewById(R.id.key_point_type);

            KeyPointMeasuresCount =  itemView
                    .findViewById(R.id.key_point_measures_count);
            KeyPointMeasuresCount .setTypeface(Typeface.create(ConstantsUtil.getInstance().SANS_SERIF_LIGHT,
                    Typeface.NORMAL));

            KeyPointDueDateMonthYear =  itemView
                    .findViewById(R.id.key_result_date_month_year);
            KeyPointDueDateMonthYear .setTypeface(Typeface.create(ConstantsUtil.getInstance().SANS_SERIF_LIGHT,
                    Typeface.NORMAL));

            KeyPointDueDateDay =  itemView
                    .findViewById(R.id.key_result_date_day);
            KeyPointDueDateDay .setTypeface(Typeface.create(ConstantsUtil.getInstance().SANS_SERIF_LIGHT,
                    Typeface.NORMAL));

            checkPointStatus =  itemView
                    .findViewById(R.id.is_signed_text_view);
            checkPointStatus .setTypeface(Typeface.create(ConstantsUtil.getInstance().SANS_SERIF_LIGHT,
                    Typeface.NORMAL));

            KeyPointScore =  itemView
                    .findViewById(R.id.key_point_score);
            KeyPointScore .setTypeface(Typeface.create(ConstantsUtil.getInstance().SANS_SERIF_LIGHT,
                    Typeface.NORMAL));

            KeyPointMeasureAcutalValue =  itemView
                    .findViewById(R.id.measure_actual_value);
            KeyPointMeasureAcutalValue .setTypeface(Typeface.create(ConstantsUtil.getInstance().SANS_SERIF_LIGHT,
                    Typeface.NORMAL));

            KeyPointMeasureTargetValue =  itemView
                    .findViewById(R.id.measure_target_value);
            KeyPointMeasureTargetValue .setTypeface(Typeface.create(ConstantsUtil.getInstance().SANS_SERIF_LIGHT,
                    Typeface.NORMAL));

            inactiveImageView= itemView.findViewById(R.id.image_view_inactive);
            appCompatCheckBox=itemView.findViewById(R.id.container_check_box);
            isSignedLinearLayout=itemView.findViewById(R.id.is_signed_linear_layout);
            isCheckedLinearLayout=itemView.findViewById(R.id.checked_linear_layout);
            cellFooterLayout=itemView.findViewById(R.id.cell_footer);

            // The holder is registered as the row's click listener so taps reach onClick below.
            itemView.setOnClickListener(this);
            // This is only the initial state; onBindViewHolder sets this visibility again on each
            // bind.
            if(hideAddSwitch)
                isCheckedLinearLayout.setVisibility(View.GONE);
            else
                isCheckedLinearLayout.setVisibility(View.VISIBLE);
        }

        @Override
        public void onClick(View view) {
            // The position is NO_POSITION while the row is being removed or an update is waiting
            // for layout, and indexing the list then would fail.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            // A row tap always passes true, so tapping never deselects; with the switch shown, the
            // tap does nothing.
            if(hideAddSwitch) {
                CheckPoint selectkeyPoint = checkPoints.get(getAdapterPosition());
                onCheckBoxSelect.onCheckBoxSelect(selectkeyPoint,true);
            }
        }
    }

    /**
     * The second argument is the checkbox's new state after a user toggle, or true after a row
     * tap.
     */
    public interface OnCheckBoxSelect {
        void onCheckBoxSelect(CheckPoint selectedCheckPoint, boolean isSelectMode);
    }
}
