/*
 * Shows a list of measures with objective and key-result titles, target and actual values, and a
 * score coloured by range. Rows can be dragged to reorder them; each move updates the shared
 * `measures` list and reports the moved id and its neighbours' ids through
 * `ReOrderMeasureCallback`. Tapping a row first checks the measure's allowed actions. If an action
 * with ID 99 is present, the measure, its position, the whole list, the key point and all the
 * labels are bundled and passed to `HomeActivity` to open `MeasureDetailsContainerFragment` on the
 * back stack. Otherwise a not-authorized dialog is shown. `clear` and `addAll` change the same
 * list and redraw everything.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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

public class AllMeasuresAdapter extends RecyclerView.Adapter<AllMeasuresAdapter.MeasureViewHolder> implements DraggableItemAdapter<AllMeasuresAdapter.MeasureViewHolder> {

    public Context context = null;
    /**
     * Shared by all view holders; `checkAllowedAction` resets it before each click reads it, so a
     * result from one row never carries over to another.
     */
    private boolean canReadMeasure = false;


    /**
     * Holds the caller's list by reference, so moves, `clear` and `addAll` also change the list
     * the caller passed in.
     */
    public ArrayList<Measure> measures = new ArrayList<>();
    private String objectiveLabel;
    private String objectivesLabel;
    private String keyResultLabel;
    private String keyResultsLabel;
    private String keyPointLabel;
    private String keyPointsLabel;
    private String measureLabel;
    private String measuresLabel;
    /**
     * Not shown in the rows; it is only forwarded in the click bundle.
     */
    String headerTitle;
    KeyPoint keyPoint;
    private ReOrderMeasureCallback reOrderMeasureCallback;

    /**
     * Receives the moved measure's id and the ids of the measures now directly before and after
     * it, with -1 where there is no neighbour.
     */
    public interface ReOrderMeasureCallback {
        void reOrderMeasure(int measureId , int previousMeasureId , int nextMeasureId);
    }

    public AllMeasuresAdapter(String objectiveLabel, String objectivesLabel,
                              String keyResultLabel, String keyResultsLabel,
                              String keyPointLabel, String keyPointsLabel,
                              String measureLabel, String measuresLabel,
                              ArrayList<Measure> measures, String headerTitle,
                              Context context, KeyPoint keyPoint , ReOrderMeasureCallback reOrderMeasureCallback){
        // Must be called before the adapter gains observers; ids come from `getItemId`.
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

    /**
     * Removes the measure and inserts it at the target index, then reads the neighbours from the
     * new order. Example: ids [4, 9, 2], moving from 2 to 0 gives [2, 4, 9]; index -1 throws, so
     * previous is -1 and next is 4, and the callback receives (2, -1, 4).
     */
    @Override
    public void onMoveItem(int fromPosition, int toPosition) {
        Measure removedMeasure = measures.remove(fromPosition);
        measures.add(toPosition, removedMeasure);

        int previousMeasureId = -1;
        int nextMeasureId = -1;

        // An index just outside either end of the list throws, and the catch turns that into -1.
        try {
            previousMeasureId = measures.get(toPosition - 1).getId();
        } catch (Exception ignored) {
            previousMeasureId = -1;
        }


        try {
            nextMeasureId = measures.get(toPosition + 1).getId();
        } catch (Exception ignored) {
            nextMeasureId = -1;

        }

        reOrderMeasureCallback.reOrderMeasure(removedMeasure.getId(),previousMeasureId, nextMeasureId);

        notifyItemMoved(fromPosition, toPosition);
    }


    /**
     * Uses the measure id as the stable id, which keeps rows tracked during drags; ids must be
     * unique within the list.
     */
    @Override
    public long getItemId(int position) {
        return measures.get(position).getId();
    }

    public class MeasureViewHolder  extends AbstractDraggableItemViewHolder implements View.OnClickListener{

        CustomTextView measureObjectiveTitle;
        CustomTextView measureKeyResultTitle;
        CustomTextView measureTargetValue;
        CustomTextView measureActualValue;
        ImageView meaureActualValueImageView;

        CustomTextView measureScore;
        CardView cardView;

        MeasureViewHolder(View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.item_layout);

            // Get the views
            measureObjectiveTitle =
                    itemView.findViewById(R.id.measure_objective_title);
            measureObjectiveTitle.setTypeface(Typeface.create(ConstantsUtil.getInstance().SANS_SERIF_LIGHT,
                    Typeface.NORMAL));

            measureKeyResultTitle =
                    itemView.findViewById(R.id.measure_key_result_title);
            measureKeyResultTitle.setTypeface(Typeface.create(ConstantsUtil.getInstance().SANS_SERIF_LIGHT,
                    Typeface.NORMAL));

            measureTargetValue =
                    itemView.findViewById(R.id.measure_target_value);
            measureTargetValue.setTypeface(Typeface.create(ConstantsUtil.getInstance().SANS_SERIF_LIGHT,
                    Typeface.NORMAL));

            measureActualValue =
                    itemView.findViewById(R.id.measure_actual_value);
            measureActualValue.setTypeface(Typeface.create(ConstantsUtil.getInstance().SANS_SERIF_LIGHT,
                    Typeface.NORMAL));

            meaureActualValueImageView = itemView.findViewById(R.id.measure_actual_value_image_view);
            measureScore = itemView.findViewById(R.id.measure_score);

            // Set the onClick listener
            itemView.setOnClickListener(this);


        }


        /**
         * Sets `canReadMeasure` to true if any allowed action has ID 99; an empty action list
         * leaves it false.
         */
        private void checkAllowedAction(Measure measure) {
            canReadMeasure = false;
            for (AllowedAction allowedAction : measure.getAllowedActions()) {
                if (allowedAction.getActionID() == 99) {
                    canReadMeasure = true;
                }
            }
        }



        @Override
        public void onClick(View view) {

            if (getLayoutPosition() == RecyclerView.NO_POSITION) {
                return;
            }

            // Uses the position from the current layout, which is also the `measurePosition` value
            // sent in the bundle.
            final Measure measure = measures.get(getLayoutPosition());

            checkAllowedAction(measure);

            if (canReadMeasure) {
                // Passes the whole `measures` list and the clicked row's index, along with the
                // singular and plural labels for objectives, key results, key points and measures.
                final Bundle measureBundle = new Bundle();
                measureBundle.putParcelable("Measure" ,  measure);
                measureBundle.putString("headerTitle" , headerTitle);
                measureBundle.putInt("measurePosition" , getLayoutPosition());
                measureBundle.putParcelableArrayList("measuresList" , measures);
                measureBundle.putParcelable("KeyPoint" , keyPoint);
                measureBundle.putString("ItemType" ,
                        "Measure");
                measureBundle.putBoolean("isFromNotificiation",true);
                measureBundle.putString("measureLabel" ,
                        measureLabel);
                measureBundle.putString("measuresLabel" ,
                        measuresLabel);
                measureBundle.putString("keyPointLabel" ,
                        keyPointLabel);
                measureBundle.putString("keyPointsLabel" ,
                        keyPointsLabel);
                measureBundle.putString("objectiveLabel",
                        objectiveLabel);
                measureBundle.putString("objectivesLabel",
                        objectivesLabel);
                measureBundle.putString("keyResultLabel",
                        keyResultLabel);
                measureBundle.putString("keyResultsLabel",
                        keyResultsLabel);

                ((HomeActivity) context).
                        ReplaceFragmentWithBundleOnBackStack(new MeasureDetailsContainerFragment(),
                                measureBundle, "MeasuresContainer");


            } else {
                ((HomeActivity) context).ActionNotAuthorizedDialog();

            }
        }

    }

    /**
     * Rebinds every row even when the list was already empty, so stale rows are always removed.
     */
    public void clear() {
        if (measures != null && !measures.isEmpty()) {
            measures.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * Appends to the shared list and redraws every row, not only the new ones.
     */
    public void addAll(ArrayList<Measure> moreMeasures) {
        measures.addAll(moreMeasures);
        notifyDataSetChanged();

    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @NonNull
    @Override
    public MeasureViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.all_measures_single_row, parent, false);
        return new MeasureViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AllMeasuresAdapter.MeasureViewHolder holder, int position) {

        if (holder != null) {
            // The branches below reset every field they touch, because recycled holders keep their
            // previous row's text, colour and visibility.
            Measure measure =
                    getItem(position);

            // Falls back to the literal "Objective" when either the key result or its objective is
            // missing.
            if (measure.getKeyResult() != null && measure.getKeyResult().getGOOB() != null) {
                holder.measureObjectiveTitle.setText(
                        StringCustomFunctions.getInstance().removeWhiteSpaces(measure.getKeyResult().getGOOB().getGOOBName()));
            } else {
                holder.measureObjectiveTitle.setText(
                        "Objective");
            }

            if (measure.getKeyResult() != null) {
                holder.measureKeyResultTitle.setText(
                        StringCustomFunctions.getInstance().removeWhiteSpaces(measure.getKeyResult().getTitle()));
            } else {
                holder.measureKeyResultTitle.setText(
                        ConstantsUtil.getInstance().KeyResult);
            }

            if (measure.getTargetValue() != null) {
                // Rebuilds the value from its plain string form; for a value of 1E+3 the text is
                // "1000", which becomes a decimal with scale 0 before formatting.
                BigDecimal value = new BigDecimal(measure.getTargetValue().toPlainString());
                holder.measureTargetValue.setText(
                        FormatsUtil.getInstance().getFormatedValue(value));
            }else{
                holder.measureTargetValue.setText("");
            }

            // A missing actual value hides both the number and its icon with `GONE`, so neither
            // takes up space; both are made visible again when a value is present.
            if (measure.getActualValue() != null) {
                holder.measureActualValue.setVisibility(View.VISIBLE);
                BigDecimal value = new BigDecimal(measure.getActualValue().toPlainString());
                holder.measureActualValue.setText(
                        FormatsUtil.getInstance().getFormatedValue(value));
                holder.meaureActualValueImageView.setVisibility(View.VISIBLE);
            } else {
                holder.measureActualValue.setVisibility(View.GONE);
                holder.meaureActualValueImageView.setVisibility(View.GONE);
            }

            // Status 1 draws the card fully opaque with normal text colours and a score; any other
            // status draws it at 0.6 alpha with an empty score.
            if (measure.getStatus() == 1) {
                holder.cardView.setAlpha(1.0f);
                holder.measureKeyResultTitle.setTextColor(context.getResources().getColor(R.color.C242928));
                holder.measureTargetValue.setTextColor(context.getResources().getColor(R.color.half_black));
                holder.measureActualValue.setTextColor(context.getResources().getColor(R.color.half_black));

                holder.measureScore.setVisibility(View.VISIBLE);

                holder.measureScore.setVisibility(View.VISIBLE);

                if (measure.getScore() != null) {

                    // Scores are banded by range: 0–50 red, 51–70 orange, 71–100 green, each shown
                    // with a percent sign. For example, 65 shows "65%" in orange.
                    if (measure.getScore() >= 0 && measure.getScore() <= 50) {
                        holder.measureScore.setText(String.format("%d%%",
                                measure.getScore()));
                        holder.measureScore.setTextColor(context.getResources().getColor(R.color.Red));

                    } else if (measure.getScore() >= 51 && measure.getScore() <= 70) {
                        holder.measureScore.setText(String.format("%d%%",
                                measure.getScore()));
                        holder.measureScore.setTextColor(context.getResources().getColor(R.color.Orange));

                    } else if (measure.getScore() >= 71 && measure.getScore() <= 100) {
                        holder.measureScore.setText(String.format("%d%%",
                                measure.getScore()));
                        holder.measureScore.setTextColor(context.getResources().getColor(R.color.Green));
                    }
                } else {
                    // A measure with no score shows the `New` string in the colour #558C89.
                    holder.measureScore.setText(context.getResources().getString(R.string.New), TextView.BufferType.SPANNABLE);
                    holder.measureScore.setTextColor(Color.parseColor("#558C89"));
                }
            } else {
                holder.cardView.setAlpha(0.6f);
                holder.measureScore.setVisibility(View.VISIBLE);
                holder.measureScore.setText("");
            }
        }

    }

    private Measure getItem(int position) {
        return measures.get(position);
    }

    @Override
    public int getItemCount() {
        return measures.size();
    }

    /**
     * Any row can start a drag from any touch point, and every drop target is accepted.
     */
    @Override
    public boolean onCheckCanStartDrag(@NonNull AllMeasuresAdapter.MeasureViewHolder holder, int position, int x, int y) {
        return true;
    }

    /**
     * A null range places no limit on where a row can be dragged.
     */
    @Nullable
    @Override
    public ItemDraggableRange onGetItemDraggableRange(@NonNull AllMeasuresAdapter.MeasureViewHolder holder, int position) {
        return null;
    }

    @Override
    public boolean onCheckCanDrop(int fromPosition, int toPosition) {
        return true;
    }

    /**
     * Rebinds all rows when a drag starts and again when it finishes, so every row is redrawn from
     * the current list order.
     */
    @Override
    public void onItemDragStarted(int position) {
        notifyDataSetChanged();
    }

    @Override
    public void onItemDragFinished(int fromPosition, int toPosition, boolean result) {
        notifyDataSetChanged();
    }
}
