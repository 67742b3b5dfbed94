/*
 * Binds a list of KeyPoint items into selectable RecyclerView rows. Each row shows a title, a
 * colour-coded score out of 100, a due date, measure values and a measure count, plus either a
 * signed marker or a checkbox. The adapter holds the caller's list by reference, and clear and
 * addAll change that list and then refresh every row. onCreateViewHolder inflates a row whose
 * views KeyResultViewHolder looks up once, and onBindViewHolder resets those views on every bind
 * because holders are recycled. User taps on the checkbox go to the OnCheckBoxSelect given to the
 * constructor, together with the item; the adapter itself never writes the new state back to the
 * item.
 */
package adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Spannable;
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

import java.math.BigDecimal;
import java.util.ArrayList;

import pojo.KeyPoint;

import uicomponents.CustomTextView;

import utils.ConstantsUtil;
import utils.FormatsUtil;
import utils.StringCustomFunctions;

public class SelectKeyPointsAdapter extends
        RecyclerView.Adapter<SelectKeyPointsAdapter.KeyResultViewHolder> {

    public Context context = null;
    public ArrayList<KeyPoint> keyPoints = new ArrayList<KeyPoint>();
    /**
     * Text placed after the measure count in each row, e.g. a count of 3 gives "3 " followed by
     * this label before removeWhiteSpaces is applied.
     */
    String measuresLabel;
    /**
     * Receives user checkbox changes; the checkbox listener calls it without a null check, so it
     * must be non-null.
     */
    private OnCheckBoxSelect onCheckBoxSelect;

    /**
     * Stores the given list itself, not a copy, so later clear and addAll calls also change the
     * caller's list; context is used during binding for strings, colours and text styles.
     */
    public SelectKeyPointsAdapter( String measuresLabel, ArrayList<KeyPoint> keyPoints, OnCheckBoxSelect onCheckBoxSelect, Context context) {
        this.measuresLabel = measuresLabel;
        this.keyPoints = keyPoints;
        this.context = context;
        this.onCheckBoxSelect = onCheckBoxSelect;
    }

    /**
     * Empties the shared list when one exists and redraws every row.
     */
    public void clear() {
        if (keyPoints != null)
            keyPoints.clear();
        notifyDataSetChanged();
    }

    /**
     * Appends to the current list without removing duplicates and refreshes all rows; pKeyPoints
     * must be non-null.
     */
    public void addAll(ArrayList<KeyPoint> pKeyPoints) {
        keyPoints.addAll(pKeyPoints);
        notifyDataSetChanged();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public KeyResultViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = null;
        // attachToRoot is false because RecyclerView adds the row view to its parent itself.
        v = LayoutInflater.from(parent.getContext()).inflate(R.layout.select_key_points_single_row, parent, false);
        return new KeyResultViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final KeyResultViewHolder holder, int position) {
        if (holder != null) {
            final KeyPoint keyPoint = getItem(position);

            if (keyPoint.getTitle() != null)
                holder.keyResultTitle.setText(StringCustomFunctions.getInstance().removeWhiteSpaces(keyPoint.getTitle()));
            else
                holder.keyResultTitle.setText("");


            // Signed items show the signed label and hide the checkbox container, so they cannot
            // be selected from the row; unsigned items show the checkbox instead.
            if (keyPoint.getIsSigned()) {
                holder.isSignedLinearLayout.setVisibility(View.VISIBLE);
                if (keyPoint.getIsSigned())
                    holder.checkPointStatus.setText(context.getString(R.string.signed));
                else if (keyPoint.getStatus() == 0)
                    holder.checkPointStatus.setText(context.getString(R.string.inactive));

                holder.isCheckedLinearLayout.setVisibility(View.GONE);
            } else {
                holder.isSignedLinearLayout.setVisibility(View.GONE);
                holder.isCheckedLinearLayout.setVisibility(View.VISIBLE);
            }

            // This runs before the new listener is attached, so the change reaches the listener
            // left over from this recycled holder's previous bind; the isPressed guard below stops
            // it from being reported.
            if (keyPoint.getIsChecked())
                holder.appCompatCheckBox.setChecked(true);
            else
                holder.appCompatCheckBox.setChecked(false);

            // The listener captures this bind's keyPoint. isPressed is true only while the user is
            // touching the box, so programmatic setChecked calls are ignored and only real taps
            // reach onCheckBoxSelect.
            holder.appCompatCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (compoundButton.isPressed())
                        onCheckBoxSelect.onCheckBoxSelect(keyPoint, b);
                }
            });


            // Status 1 is the active case, which shows the score, a dark title and the due date;
            // any other status hides the score and shows the inactive icon.
            if (keyPoint.getStatus() == 1) {

                holder.KeyPointScore.setVisibility(View.VISIBLE);

                if (keyPoint.getScore() != null) {

                    int score = keyPoint.getScore();
                    SpannableString scoreString;
                    boolean showZeroAtStart = false;
                    // One-digit scores get a leading 0 so scores from 0 to 99 line up before the
                    // slash: 7 gives "07/100" and 85 gives "85/100". A negative single digit such
                    // as -5 already has length 2 and is not padded.
                    if (String.valueOf(score).length() >= 2) {
                        scoreString = new SpannableString(String.format(context.getResources().getConfiguration().locale, "%d%s%d", score, "/", 100));
                    } else {
                        scoreString = new SpannableString(String.format(context.getResources().getConfiguration().locale, "%d%d%s%d", 0, score, "/", 100));
                        showZeroAtStart = true;
                    }
                    // Spans are counted from the end because the suffix is always "/100": the last
                    // three characters get staticStyle and the character before them gets
                    // dividerStyle. For "100/100" these ranges are 4 to 7 and 3 to 4.
                    scoreString.setSpan(new TextAppearanceSpan(context, R.style.staticStyle), scoreString.length() - 3, scoreString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    scoreString.setSpan(new TextAppearanceSpan(context, R.style.dividerStyle), scoreString.length() - 4, scoreString.length() - 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // Only the padding zero at index 0 gets transparentStyle.
                    if (showZeroAtStart)
                        scoreString.setSpan(new TextAppearanceSpan(context, R.style.transparentStyle), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


                    // Colour bands are 50 or below (negatives included) red, 51 to 70 orange, and
                    // 71 and above green. The span covers the whole number, or only index 1 to 2
                    // when the score is padded. E.g. 7 colours index 1 to 2 red, and 85 colours 0
                    // to 2 green.
                    if ((keyPoint.getScore() >= 0 && keyPoint.getScore() <= 50) || keyPoint.getScore() < 0) {
                        if (!showZeroAtStart)
                            scoreString.setSpan(new TextAppearanceSpan(context, R.style.RedStyle), 0, String.valueOf(score).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        else
                            scoreString.setSpan(new TextAppearanceSpan(context, R.style.RedStyle), 1, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else if (keyPoint.getScore() >= 51 && keyPoint.getScore() <= 70) {
                        if (!showZeroAtStart)
                            scoreString.setSpan(new TextAppearanceSpan(context, R.style.OrangeStyle), 0, String.valueOf(score).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        else
                            scoreString.setSpan(new TextAppearanceSpan(context, R.style.OrangeStyle), 1, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else if ((keyPoint.getScore() >= 71 && keyPoint.getScore() <= 100) || keyPoint.getScore() > 100) {
                        if (!showZeroAtStart)
                            scoreString.setSpan(new TextAppearanceSpan(context, R.style.GreenStyle), 0, String.valueOf(score).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        else
                            scoreString.setSpan(new TextAppearanceSpan(context, R.style.GreenStyle), 1, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }

                    holder.KeyPointScore.setText(scoreString, TextView.BufferType.SPANNABLE);
                    holder.inactiveImageView.setVisibility(View.GONE);
                } else {
                    // A missing score shows the New string in a fixed text colour instead of a
                    // number.
                    holder.KeyPointScore.setText(context.getResources().getString(R.string.New), TextView.BufferType.SPANNABLE);
                    holder.KeyPointScore.setTextColor(Color.parseColor("#616161"));
                    holder.inactiveImageView.setVisibility(View.GONE);
                }

                holder.keyResultTitle.setTextColor(context.getResources().getColor(R.color.C242928));

                // The title's end anchor depends on status: active rows end at the day view,
                // inactive rows at the inactive icon. addRule replaces the anchor for the same
                // verb, so a recycled holder switches cleanly. START_OF is only added on API 17
                // and later, where it exists.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.keyResultTitle.getLayoutParams();
                params.addRule(RelativeLayout.LEFT_OF, R.id.key_result_date_day);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    params.addRule(RelativeLayout.START_OF, R.id.key_result_date_day);
                }
                holder.keyResultTitle.setLayoutParams(params);

                holder.KeyPointMeasuresCount.setTextColor(context.getResources().getColor(R.color.half_black));

                if (keyPoint.getDueDate() != null) {
                    holder.KeyPointDueDateDay.setVisibility(View.VISIBLE);
                    holder.KeyPointDueDateMonthYear.setVisibility(View.VISIBLE);
                    holder.inactiveImageView.setVisibility(View.GONE);
                    // The first two characters of the formatted date go to the day view and the
                    // rest, uppercased, go to the month-year view, so the format must start with a
                    // two-character day.
                    holder.KeyPointDueDateDay.setText(FormatsUtil.getInstance().getMonthYearFormat().format(keyPoint.getDueDate()).substring(0, 2));
                    holder.KeyPointDueDateMonthYear.setText(FormatsUtil.getInstance().getMonthYearFormat().format(keyPoint.getDueDate()).toUpperCase().substring(2, FormatsUtil.getInstance().getMonthYearFormat().format(keyPoint.getDueDate()).length()));
                } else {
                    holder.KeyPointDueDateDay.setText("");
                    holder.KeyPointDueDateMonthYear.setText("");
                }
            } else {
                // Inactive rows hide the score and dim the title and count; the date views use
                // INVISIBLE so they keep their space.
                holder.inactiveImageView.setVisibility(View.VISIBLE);

                holder.KeyPointScore.setVisibility(View.GONE);
                holder.keyResultTitle.setTextColor(context.getResources().getColor(R.color.black40));

                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.keyResultTitle.getLayoutParams();
                params.addRule(RelativeLayout.LEFT_OF, R.id.image_view_inactive);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    params.addRule(RelativeLayout.START_OF, R.id.image_view_inactive);
                }
                holder.keyResultTitle.setLayoutParams(params);

                holder.KeyPointMeasuresCount.setTextColor(context.getResources().getColor(R.color.black30));

                holder.KeyPointDueDateDay.setVisibility(View.INVISIBLE);
                holder.KeyPointDueDateMonthYear.setVisibility(View.INVISIBLE);
            }

            // These views are made visible again first because an earlier bind of this recycled
            // holder may have hidden them; the null checks below hide them item by item.
            holder.KeyPointMeasureAcutalValue.setVisibility(View.VISIBLE);
            holder.KeyPointMeasureTargetValue.setVisibility(View.VISIBLE);
            holder.KeyPointMeasuresCount.setVisibility(View.VISIBLE);

            if (keyPoint.getMeasureTargetValue() != null) {
                BigDecimal bigDecimal = new BigDecimal(keyPoint.getMeasureTargetValue().toPlainString());
                holder.KeyPointMeasureTargetValue.setText(FormatsUtil.getInstance().getFormatedValue(bigDecimal));
            } else
                holder.KeyPointMeasureTargetValue.setVisibility(View.GONE);

            if (keyPoint.getMeasureActualValue() != null) {
                BigDecimal bigDecimal1 = new BigDecimal(keyPoint.getMeasureActualValue().toPlainString());
                holder.KeyPointMeasureAcutalValue.setText(FormatsUtil.getInstance().getFormatedValue(bigDecimal1));
            } else
                holder.KeyPointMeasureAcutalValue.setVisibility(View.GONE);

            // A zero count hides the view; otherwise the text is the count, a space and
            // measuresLabel, passed through removeWhiteSpaces.
            if (keyPoint.getMeasureCount() != 0) {
                holder.KeyPointMeasuresCount.setVisibility(View.VISIBLE);
                holder.KeyPointMeasuresCount.setText(StringCustomFunctions.getInstance().removeWhiteSpaces(keyPoint.getMeasureCount() + " " + measuresLabel));
            } else {
                holder.KeyPointMeasuresCount.setVisibility(View.GONE);
                holder.KeyPointMeasuresCount.setText("");
            }

            // This runs for every status, so a non-null due date makes the date views visible even
            // on inactive rows, where they were just set INVISIBLE.
            if (keyPoint.getDueDate() != null) {
                holder.KeyPointDueDateDay.setVisibility(View.VISIBLE);
                holder.KeyPointDueDateMonthYear.setVisibility(View.VISIBLE);
                holder.KeyPointDueDateDay.setText(FormatsUtil.getInstance().getMonthYearFormat().format(keyPoint.getDueDate()).substring(0, 2));
                holder.KeyPointDueDateMonthYear.setText(FormatsUtil.getInstance().getMonthYearFormat().format(keyPoint.getDueDate()).toUpperCase().substring(2, FormatsUtil.getInstance().getMonthYearFormat().format(keyPoint.getDueDate()).length()));
            } else {
                holder.KeyPointDueDateDay.setText("");
                holder.KeyPointDueDateMonthYear.setText("");
            }


            // The action label depends only on whether a target value exists: override when it
            // does, add when it does not.
            if (keyPoint.getMeasureTargetValue() != null)
                holder.KeyPointType.setText(StringCustomFunctions.getInstance().removeWhiteSpaces(context.getString(R.string.override)));
            else
                holder.KeyPointType.setText(context.getResources().getString(R.string.add));

            // Tints the checkbox with the primary colour for the enabled state; any exception is
            // swallowed and the box keeps its previous tint.
            try {
                int[][] states = new int[][]{
                        new int[]{android.R.attr.state_enabled} // enabled
                };

                int[] colors = new int[]{
                        context.getResources().getColor(com.valrelia.R.color.colorPrimary)

                };

                ColorStateList colorStateList = new ColorStateList(states, colors);
                holder.appCompatCheckBox.setSupportButtonTintList(colorStateList);
            } catch (Exception e) {

            }


        }
    }

    /**
     * A position outside the list throws IndexOutOfBoundsException.
     */
    private KeyPoint getItem(int position) {
        return keyPoints.get(position);
    }

    @Override
    public int getItemCount() {
        return keyPoints.size();
    }

    /**
     * Finds each row view once per inflated row and sets the family named by ConstantsUtil
     * SANS_SERIF_LIGHT on most of the text views; it extends the draggable holder type from the
     * advrecyclerview library.
     */
    public class KeyResultViewHolder extends AbstractDraggableItemViewHolder implements View.OnClickListener {

        CardView cardView;
        CustomTextView keyResultTitle, KeyPointType, checkPointStatus;
        CustomTextView KeyPointMeasuresCount, KeyPointDueDateMonthYear, KeyPointDueDateDay, KeyPointScore
                , KeyPointMeasureAcutalValue, KeyPointMeasureTargetValue;
        ImageView inactiveImageView;
        AppCompatCheckBox appCompatCheckBox;
        LinearLayout isSignedLinearLayout, isCheckedLinearLayout;

        KeyResultViewHolder(View itemView) {
            super(itemView);
            cardView = (CardView) itemView.findViewById(R.id.card_view);
            keyResultTitle = (CustomTextView) itemView.findViewById(R.id.key_point_title);
            keyResultTitle.setTypeface(Typeface.create(ConstantsUtil.getInstance().SANS_SERIF_LIGHT, Typeface.NORMAL));
            KeyPointType = (CustomTextView) itemView.findViewById(R.id.key_point_type);

            checkPointStatus = (CustomTextView) itemView.findViewById(R.id.is_signed_text_view);
            checkPointStatus.setTypeface(Typeface.create(ConstantsUtil.getInstance().SANS_SERIF_LIGHT, Typeface.NORMAL));

            KeyPointMeasuresCount = (CustomTextView) itemView.findViewById(R.id.key_point_measures_count);
            KeyPointMeasuresCount.setTypeface(Typeface.create(ConstantsUtil.getInstance().SANS_SERIF_LIGHT, Typeface.NORMAL));
            KeyPointDueDateMonthYear = (CustomTextView) itemView.findViewById(R.id.key_result_date_month_year);
            KeyPointDueDateMonthYear.setTypeface(Typeface.create(ConstantsUtil.getInstance().SANS_SERIF_LIGHT, Typeface.NORMAL));
            KeyPointDueDateDay = (CustomTextView) itemView.findViewById(R.id.key_result_date_day);
            KeyPointDueDateDay.setTypeface(Typeface.create(ConstantsUtil.getInstance().SANS_SERIF_LIGHT, Typeface.NORMAL));
            KeyPointScore = (CustomTextView) itemView.findViewById(R.id.key_point_score);
            KeyPointScore.setTypeface(Typeface.create(ConstantsUtil.getInstance().SANS_SERIF_LIGHT, Typeface.NORMAL));

            KeyPointMeasureAcutalValue = (CustomTextView) itemView.findViewById(R.id.measure_actual_value);
            KeyPointMeasureAcutalValue.setTypeface(Typeface.create(ConstantsUtil.getInstance().SANS_SERIF_LIGHT, Typeface.NORMAL));
            KeyPointMeasureTargetValue = (CustomTextView) itemView.findViewById(R.id.measure_target_value);
            KeyPointMeasureTargetValue.setTypeface(Typeface.create(ConstantsUtil.getInstance().SANS_SERIF_LIGHT, Typeface.NORMAL));

            inactiveImageView = (ImageView) itemView.findViewById(R.id.image_view_inactive);

            appCompatCheckBox = (AppCompatCheckBox) itemView.findViewById(R.id.container_check_box);

            isSignedLinearLayout = (LinearLayout) itemView.findViewById(R.id.is_signed_linear_layout);
            isCheckedLinearLayout = (LinearLayout) itemView.findViewById(R.id.checked_linear_layout);

            // Row taps do nothing beyond the position check, so selection happens only through the
            // checkbox.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (getLayoutPosition() == RecyclerView.NO_POSITION) {
                return;
            }
        }

    }


    /**
     * Implemented by the screen that owns the list; it gets the item and the box's new state and
     * must update getIsChecked if the change should survive rebinding.
     */
    public interface OnCheckBoxSelect {
        void onCheckBoxSelect(KeyPoint pKeyPoint, boolean isChecked);
    }
}
