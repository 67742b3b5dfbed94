/*
 * Shows a list of Measure objects as draggable card rows in a RecyclerView, with each row's key
 * point title, target and actual values, due date and a colour-coded score. When a row is dragged,
 * onMoveItem moves the item within the shared measures list, reports the moved id and its new
 * neighbours' ids through ReOrderMeasureCallback, and then notifies the RecyclerView. When a row
 * is tapped, its measure's allowed actions are checked. If action 99 is present,
 * MeasureDetailsContainerFragment opens on the HomeActivity back stack with the measure, the whole
 * list and the label strings; otherwise the activity shows a not-authorised dialog. Clicks cast
 * the context to HomeActivity, so the context must be one.
 */
package adapters;

import activites.HomeActivity;
import activites.MeasureDetailsContainerFragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.h6ah4i.android.widget.advrecyclerview.draggable.DraggableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.draggable.ItemDraggableRange;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractDraggableItemViewHolder;
import com.garnorix.engpro.R;

import java.math.BigDecimal;
import java.util.ArrayList;

import pojo.AllowedAction;
import pojo.KeyPoint;
import pojo.Measure;

import uicomponents.CustomTextView;

import utils.ConstantsUtil;
import utils.FormatsUtil;
import utils.StringCustomFunctions;

/**
 * Rendering and the drag library's callbacks (onCheckCanStartDrag, onCheckCanDrop, onMoveItem) all
 * work on the same measures list, so a move is reflected in the next bind.
 */
public class AllIMeasuresFromKeyResultAdapter_Backup extends RecyclerView.Adapter<AllIMeasuresFromKeyResultAdapter_Backup.MeasureViewHolder>
        implements DraggableItemAdapter<AllIMeasuresFromKeyResultAdapter_Backup.MeasureViewHolder> {


    public Context context = null;
    /**
     * The constructor stores the caller's list itself, so moves, clear and addAll change that list
     * in place, and the same object is later put into the click Bundle.
     */
    public ArrayList<Measure> measures = new ArrayList<>();

    /**
     * checkAllowedAction sets this on every click; all view holders share it, so it always
     * reflects the measure clicked last.
     */
    private boolean canReadMeasure = false;
    /**
     * The singular and plural names for each level are not shown in the rows; they are only
     * forwarded unchanged to the details fragment on click.
     */
    private String objectiveLabel;
    private String objectivesLabel;
    private String keyResultLabel;
    private String keyResultsLabel;
    private String keyPointLabel;
    private String keyPointsLabel;
    private String measureLabel;
    private String measuresLabel;
    String headerTitle;
    /**
     * Forwarded as the "KeyPoint" argument when a row is opened.
     */
    KeyPoint keyPoint;
    private AllIMeasuresFromKeyResultAdapter_Backup.ReOrderMeasureCallback reOrderMeasureCallback;

    /**
     * Receives the moved measure's id and the ids of the items directly before and after its new
     * position.
     */
    public interface  ReOrderMeasureCallback {
        public void reOrderMeasure(int measureId, int previousMeasureId, int nextMeasureId);
    }

    public AllIMeasuresFromKeyResultAdapter_Backup(String objectiveLabel, String objectivesLabel, String keyResultLabel,
                                                   String keyResultsLabel, String keyPointLabel, String keyPointsLabel,
                                                   String measureLabel, String measuresLabel, ArrayList<Measure> measures,
                                                   String headerTitle, Context context, KeyPoint keyPoint, AllIMeasuresFromKeyResultAdapter_Backup.ReOrderMeasureCallback reOrderMeasureCallback) {
        // Stable ids from getItemId (Measure.getId()) let RecyclerView match rows to measures
        // across moves, so two measures with the same id would be confused.
        setHasStableIds(true);
        this.objectiveLabel = objectiveLabel;
        this.objectivesLabel = objectivesLabel;
        this.keyResultLabel = keyResultLabel;
        this.keyResultsLabel = keyResultsLabel;
        this.keyPointLabel = keyPointLabel;
        this.keyPointsLabel = keyPointsLabel;
        this.measureLabel = measureLabel;
        this.measuresLabel = measuresLabel;
        this.headerTitle = headerTitle;
        this.measures = measures;
        this.context = context;
        this.keyPoint = keyPoint;
        this.reOrderMeasureCallback = reOrderMeasureCallback;
    }

    @Override
    public void onMoveItem(int fromPosition, int toPosition) {
        // Removing and then inserting at toPosition produces the final order; for example, moving
        // from 0 to 2 in [A,B,C,D] gives [B,C,A,D], so A's neighbours are C and D.
        Measure movedItem = measures.remove(fromPosition);
        measures.add(toPosition, movedItem);
        // -1 marks a missing neighbour at either end of the list
        int previousId;
        int nextId;
        // At the top toPosition - 1 is -1, and at the bottom toPosition + 1 equals the size;
        // ArrayList.get throws there and the catch turns that into -1, so moving to 0 in a
        // four-item list gives previousId -1, and moving to 3 gives nextId -1.
        try {
            previousId = measures.get(toPosition - 1).getId();
        } catch (Exception ex) {
            previousId = -1;
        }
        try {
            nextId = measures.get(toPosition + 1).getId();
        } catch (Exception ex) {
            nextId = -1;
        }
        // The callback runs before the view is notified, so it must be non-null for the row to
        // move on screen.
        reOrderMeasureCallback.reOrderMeasure(movedItem.getId(), previousId, nextId);
        // The original positions are passed so the row animates to where the list already holds
        // it.
        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public long getItemId(int position) {
        return measures.get(position).getId();
    }

    /**
     * Only the clear call is guarded against a null list; the refresh runs either way.
     */
    public void clear() {
        if (measures != null) {
            measures.clear();
        }

        notifyDataSetChanged();
    }

    /**
     * Appends after any existing items; the list must be non-null here.
     */
    public void addAll(ArrayList<Measure> measuresArrayList){
        measures.addAll(measuresArrayList);
        notifyDataSetChanged();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public AllIMeasuresFromKeyResultAdapter_Backup.MeasureViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View itemRow = LayoutInflater.from(parent.getContext()).inflate(R.layout.all_measures_from_key_result_single_row, parent, false);
        AllIMeasuresFromKeyResultAdapter_Backup.MeasureViewHolder measureViewHolder = new AllIMeasuresFromKeyResultAdapter_Backup.MeasureViewHolder(itemRow);
        return measureViewHolder;
    }

    @Override
    public void onBindViewHolder(AllIMeasuresFromKeyResultAdapter_Backup.MeasureViewHolder holder, int position) {
        if (holder != null) {
            Measure measure = getItem(position);
            // The key point title is shown with its whitespace removed; a measure without a key
            // point shows ConstantsUtil's Tactic text instead.
            if (measure.getKeyPoint() != null){
                holder.measureKeyPointTitle.setText(StringCustomFunctions.getInstance()
                        .removeWhiteSpaces(measure.getKeyPoint().getTitle()));
            }
            else {
                holder.measureKeyPointTitle.setText(ConstantsUtil.getInstance().Tactic);
            }

            if (measure.getTargetValue() != null){
                // Rebuilding the BigDecimal from its plain string gives the formatter a value
                // without exponent notation; for example, 1E+3 is passed as 1000.
                BigDecimal bd = new BigDecimal(measure.getTargetValue().toPlainString());
                holder.measureTargetValue.setText(FormatsUtil.getInstance().getFormatedValue(bd));
            }
            else {
                // Recycled holders keep their old text, so the empty case is cleared explicitly.
                holder.measureTargetValue.setText("");
            }
            if (measure.getActualValue() != null){
                BigDecimal bd = new BigDecimal(measure.getActualValue().toPlainString());
                holder.measureActualValue.setText(FormatsUtil.getInstance().getFormatedValue(bd));
                // The actual value and its icon are always shown or hidden together.
                holder.measureActualValue.setVisibility(View.VISIBLE);
                holder.measureActualValueImageView.setVisibility(View.VISIBLE);
            }
            else {
                holder.measureActualValue.setVisibility(View.GONE);
                holder.measureActualValueImageView.setVisibility(View.GONE);
            }
            if (measure.getKeyPoint() != null){
                if (measure.getKeyPoint().getDueDate() != null) {
                    holder.keyPointDateDay.setVisibility(View.VISIBLE);
                    holder.keyPointDateMonthYear.setVisibility(View.VISIBLE);
                    holder.inactiveImage.setVisibility(View.GONE);
                    // The formatted due date is split at index 2: characters 0–1 go to the day
                    // view and the rest, upper-cased, to the month-year view, so the format must
                    // produce at least two characters.
                    holder.keyPointDateDay.setText(FormatsUtil.getInstance().getMonthYearFormat().format(measure.getKeyPoint().getDueDate()).substring(0,2));
                    holder.keyPointDateMonthYear.setText(FormatsUtil.getInstance().getMonthYearFormat().format(measure.getKeyPoint().getDueDate()).
                            toUpperCase().substring(2, FormatsUtil.getInstance().getMonthYearFormat().format(measure.getKeyPoint().getDueDate()).length()));
                }
                else {
                    // Clearing both date views stops a recycled row from showing an earlier
                    // measure's date.
                    holder.keyPointDateDay.setText("");
                    holder.keyPointDateMonthYear.setText("");
                }
            }
            else {
                holder.keyPointDateDay.setText("");
                holder.keyPointDateMonthYear.setText("");
            }

            // Status 1 rows get full opacity, a visible date and score, and a dark title colour;
            // any other status only fades the card to 0.6, leaving the other views as the holder
            // last had them.
            if (measure.getStatus() == 1) {
                holder.measureKeyPointTitle.setTextColor(context.getResources().getColor(R.color.C242928));
                holder.cardView.setAlpha(1f);
                holder.inactiveImage.setVisibility(View.GONE);
                holder.keyPointDateMonthYear.setVisibility(View.VISIBLE);
                holder.keyPointDateDay.setVisibility(View.VISIBLE);
                holder.scoreProgressView.setVisibility(View.VISIBLE);

                if (measure.getScore() != null) {
                    // Score bands are 0–50 red, 51–70 orange and 71–100 green, each shown as, for
                    // example, "64%" (the %% gives a literal percent sign); 64 falls in the orange
                    // band, and a score outside 0–100 leaves the previous text and colour in
                    // place.
                    if (measure.getScore() >= 0 && measure.getScore() <= 50) {
                        holder.scoreProgressView.setText(String.format("%d%%", measure.getScore()));
                        holder.scoreProgressView.setTextColor(context.getResources().getColor(R.color.Red));
                    } else if (measure.getScore() >= 51 && measure.getScore() <= 70) {
                        holder.scoreProgressView.setText(String.format("%d%%", measure.getScore()));
                        holder.scoreProgressView.setTextColor(context.getResources().getColor(R.color.Orange));
                    } else if (measure.getScore() >= 71 && measure.getScore() <= 100) {
                        holder.scoreProgressView.setText(String.format("%d%%", measure.getScore()));
                        holder.scoreProgressView.setTextColor(context.getResources().getColor(R.color.Green));
                    }
                } else {
                    // A measure without a score shows the New string in a fixed colour instead of
                    // a percentage.
                    holder.scoreProgressView.setText(context.getResources().getString(R.string.New), TextView.BufferType.SPANNABLE);
                    holder.scoreProgressView.setTextColor(Color.parseColor("#558C89"));
                }
            } else {
                holder.cardView.setAlpha(0.6f);
            }
        }
    }

    private Measure getItem(int position) {
        return measures.get(position);
    }

    @Override
    public int getItemCount() {
        // Every item in the list is a row; there is no header row, so adapter positions and list
        // indexes are the same.
        return measures.size();
    }

    @Override
    public boolean onCheckCanStartDrag(AllIMeasuresFromKeyResultAdapter_Backup.MeasureViewHolder holder, int position, int x, int y) {
        // Returning true lets a drag start from any row at any touch point.
        return true;
    }

    @Override
    public ItemDraggableRange onGetItemDraggableRange(AllIMeasuresFromKeyResultAdapter_Backup.MeasureViewHolder holder, int position) {
        // No draggable range is supplied by this adapter.
        return null;
    }

    @Override
    public boolean onCheckCanDrop(int draggingPosition, int dropPosition) {
        // Every drop target is accepted, so a row can move to any position.
        return true;
    }


    /**
     * As an inner class, the holder reads the adapter's measures, labels, keyPoint, context and
     * canReadMeasure directly.
     */
    public class MeasureViewHolder extends AbstractDraggableItemViewHolder implements View.OnClickListener{
        CardView cardView;
        CustomTextView measureKeyPointTitle;
        CustomTextView keyPointDateDay;
        CustomTextView keyPointDateMonthYear;
        CustomTextView measureTargetValue;
        CustomTextView measureActualValue;
        private CustomTextView scoreProgressView;
        ImageView inactiveImage;
        ImageView measureActualValueImageView;

        MeasureViewHolder(View view) {
            super(view);
            cardView = (CardView) view.findViewById(R.id.item_layout);
            measureKeyPointTitle = (CustomTextView) view.findViewById(R.id.measure_key_point_title);
            // The light sans-serif typeface is set on the three value and title views once per
            // holder, not on every bind.
            measureKeyPointTitle.setTypeface(Typeface.create(ConstantsUtil.getInstance().SANS_SERIF_LIGHT, Typeface.NORMAL));
            keyPointDateDay = (CustomTextView) view.findViewById(R.id.key_point_date_day);
            keyPointDateMonthYear = (CustomTextView) view.findViewById(R.id.key_point_date_month_year);
            measureTargetValue = (CustomTextView) view.findViewById(R.id.measure_target_value);
            measureTargetValue.setTypeface(Typeface.create(ConstantsUtil.getInstance().SANS_SERIF_LIGHT, Typeface.NORMAL));
            measureActualValue = (CustomTextView) view.findViewById(R.id.measure_actual_value);
            measureActualValue.setTypeface(Typeface.create(ConstantsUtil.getInstance().SANS_SERIF_LIGHT, Typeface.NORMAL));
            scoreProgressView = (CustomTextView) view.findViewById(R.id.score_text_view);
            inactiveImage = (ImageView) view.findViewById(R.id.image_view_inactive);
            measureActualValueImageView = (ImageView) view.findViewById(R.id.measure_actual_value_image_view);
            // The whole row view is the click target.
            view.setOnClickListener(this);
        }

        private void checkAllowedAction(Measure measure) {
            canReadMeasure = false;
            // The loop checks every action without stopping early; any action with id 99 sets the
            // flag, an empty list leaves it false, and getAllowedActions must not return null.
            for (AllowedAction action : measure.getAllowedActions()) {
                if (action.getActionID() == 99) {
                    canReadMeasure = true;
                }

            }
        }

        @Override
        public void onClick(View view) {
            // Clicks are ignored while the holder has no layout position.
            if (getLayoutPosition() == RecyclerView.NO_POSITION) {
                return;
            }
            // getLayoutPosition indexes measures directly because every position is a measure.
            Measure measure = measures.get(getLayoutPosition());
            checkAllowedAction(measure);
            if (canReadMeasure) {
                Bundle args = new Bundle();
                args.putParcelable("Measure", measure);
                // headerTitle is taken from the clicked measure's key point parent name, or null
                // when the measure has no key point.
                args.putString("headerTitle", measure.getKeyPoint() != null ? measure.getKeyPoint().getParentName() : null);
                // measurePosition is the clicked item's index into the measuresList passed
                // alongside it.
                args.putInt("measurePosition",getLayoutPosition());
                args.putParcelableArrayList("measuresList",measures);
                args.putParcelable("KeyPoint", keyPoint);
                args.putString("ItemType","Measure");
                // This flag is always sent as true from this adapter; the receiving side must use
                // the same literal key spellings as these put calls.
                args.putBoolean("isFromNotificiation",true);
                args.putString("measureLabel", measureLabel);
                args.putString("measuresLabel", measuresLabel);
                args.putString("keyPointLabel", keyPointLabel);
                args.putString("keyPointsLabel", keyPointsLabel);
                args.putString("objectiveLabel", objectiveLabel);
                args.putString("objectivesLabel", objectivesLabel);
                args.putString("keyResultLabel", keyResultLabel);
                args.putString("keyResultsLabel", keyResultsLabel);
                ((HomeActivity) context).ReplaceFragmentWithBundleOnBackStack(new MeasureDetailsContainerFragment(), args, "MeasuresContainer");
            }
            else {
                ((HomeActivity) context).ActionNotAuthorizedDialog();
            }
        }
    }
}
