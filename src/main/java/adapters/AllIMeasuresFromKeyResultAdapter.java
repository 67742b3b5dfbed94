/*
 * Shows a key point's measures as draggable cards in a RecyclerView and turns each drag step into
 * a reorder request that names the moved measure and its new neighbours. Binding fills each card
 * with the key point title, the formatted target value, a coloured sub-status badge, the creation
 * date and the key point due date. A tap first checks the measure's allowed actions. If reading is
 * allowed, it opens the measure details fragment through HomeActivity with a bundle that carries
 * the measure, the full list, the row position and every display label. The backing list is shared
 * with the caller and changed in place by moves, clears and appends.
 */
package adapters;

import activites.HomeActivity;
import activites.MeasureDetailsContainerFragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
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
import utils.Global;
import utils.StringCustomFunctions;

/**
 * Holds the list, the labels and the host context. It also provides the callbacks the
 * draggable-item library calls while a row is being dragged.
 */
public class AllIMeasuresFromKeyResultAdapter extends RecyclerView.Adapter<AllIMeasuresFromKeyResultAdapter.MeasureViewHolder> implements DraggableItemAdapter<AllIMeasuresFromKeyResultAdapter.MeasureViewHolder> {

    String headerTitle;
    /**
     * Singular and plural display labels. They are only forwarded into the details bundle on a
     * tap.
     */
    private String objectiveLabel, objectivesLabel, keyResultLabel, keyResultsLabel, keyPointLabel, keyPointsLabel,
            measureLabel, measuresLabel;

    /**
     * The context must be a HomeActivity, because taps cast it to that class to navigate. The
     * measures list is stored by reference, so later moves and clears also change the caller's
     * list.
     */
    public AllIMeasuresFromKeyResultAdapter(String objectiveLabel, String objectivesLabel, String keyResultLabel, String keyResultsLabel,
                                            String keyPointLabel, String keyPointsLabel, String measureLabel, String measuresLabel,
                                            ArrayList<Measure> measures, String headerTitle, Context context,
                                            KeyPoint keyPoint, ReOrderMeasureCallback reOrderMeasureCallback) {

        // Stable ids come from each measure's id, as returned by getItemId. This lets RecyclerView
        // and the drag library track rows across moves, so ids must be unique within the list.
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
        this.reOrderMeasureCallback=reOrderMeasureCallback;
    }

    /**
     * Called each time the dragged row crosses another row. For example, with [A,B,C,D], a move
     * from 0 to 2 removes A to give [B,C,D], then inserts it to give [B,C,A,D]. That sends A's id
     * with C as the previous neighbour and D as the next one.
     */
    @Override
    public void onMoveItem(int fromPosition, int toPosition) {

        Measure KeyPoint = measures.remove(fromPosition);
        measures.add(toPosition, KeyPoint);
        // -1 tells the callback that there is no neighbour on that side
        int previousMeasureId=-1;
        int nextMeasureId=-1;
        // At either end, get throws an index exception, which is caught and turned into -1. Moving
        // to position 0 gives no previous neighbour, and moving to the last index gives no next
        // neighbour.
        try {
            previousMeasureId=measures.get(toPosition-1).getId();
        }catch (Exception e){
            previousMeasureId=-1;
        }
        try {
            nextMeasureId=measures.get(toPosition+1).getId();
        }catch (Exception e){
            nextMeasureId=-1;
        }
        // The callback runs on every step of a drag, not once when the row is dropped.
        reOrderMeasureCallback.reOrderMeasure(KeyPoint.getId(),previousMeasureId,nextMeasureId);
        // The list is already reordered at this point, so the view is told about the same move
        // that was applied to the data.
        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public long getItemId(int position) {
        return measures.get(position).getId();
    }

    public Context context = null;
    /**
     * Appended to by addAll and emptied by clear. Each bind, tap and item id reads from this list
     * by position.
     */
    public ArrayList<Measure> measures = new ArrayList<>();
    /**
     * Shared by every view holder and only meaningful right after checkAllowedAction has run for
     * the tapped measure.
     */
    private boolean canReadMeasure = false;

    /**
     * Guards against a null list. The notify still runs, so the view redraws either way.
     */
    public void clear() {
        if (measures != null) {
            measures.clear();
        }
        notifyDataSetChanged();
    }


    /**
     * Each holder looks up its views once, sets the light and medium typefaces, and registers
     * itself as the card's click listener.
     */
    public class MeasureViewHolder extends AbstractDraggableItemViewHolder implements View.OnClickListener {

        CardView cardView;
        CustomTextView measureKeyPointTitle;
        CustomTextView keyPointDueDate;
        CustomTextView keyPointDueDateTime;
        CustomTextView measureTargetValue;
        CustomTextView commitDateTextView;
        CustomTextView status;

        MeasureViewHolder(View view) {
            super(view);
            cardView = view.findViewById(R.id.item_layout);
            measureKeyPointTitle = view.findViewById(R.id.measure_key_point_title);
            measureKeyPointTitle.setTypeface(Typeface.create(ConstantsUtil.getInstance().SANS_SERIF_LIGHT, Typeface.NORMAL));
            keyPointDueDate = view.findViewById(R.id.key_point_due_date);
            keyPointDueDateTime = view.findViewById(R.id.key_point_due_date_time);
            measureTargetValue = view.findViewById(R.id.measure_target_value);
            measureTargetValue.setTypeface(Typeface.create(ConstantsUtil.getInstance().SANS_SERIF_LIGHT, Typeface.NORMAL));
            commitDateTextView = view.findViewById(R.id.measure_create_date);
            commitDateTextView.setTypeface(Typeface.create(ConstantsUtil.getInstance().SANS_SERIF_LIGHT, Typeface.NORMAL));
            status = view.findViewById(R.id.tv_status);
            status.setTypeface(Typeface.create(ConstantsUtil.getInstance().SANS_SERIF_MEDIUM, Typeface.NORMAL));
            view.setOnClickListener(this);
        }

        /**
         * Resets the flag and then scans every allowed action. The flag ends up true if any action
         * matches, and an empty action list leaves it false.
         */
        private void checkAllowedAction(Measure measure) {

            canReadMeasure = false;
            for (AllowedAction allowedAction : measure.getAllowedActions()) {

                // 99 is the "read measure" action
                if (allowedAction.getActionID().intValue() == 99) {
                    canReadMeasure = true;
                }
            }

        }

        @Override
        public void onClick(View view) {
            // The layout position is NO_POSITION while the row is not laid out, so a tap at that
            // moment is ignored instead of indexing the list.
            if (getLayoutPosition() == RecyclerView.NO_POSITION) {
                return;
            }
            Measure measure = measures.get(getLayoutPosition());
            checkAllowedAction(measure);
            if (canReadMeasure) {
                Bundle bundle = new Bundle();
                bundle.putParcelable("Measure", measure);
                // Uses the parent name of the measure's own key point, or null when there is none.
                // The headerTitle field is not used here.
                bundle.putString("headerTitle", measure.getKeyPoint() != null ? measure.getKeyPoint().getParentName() : null);
                bundle.putInt("measurePosition", getLayoutPosition());
                // Passes the whole current list together with the tapped position, so the details
                // screen can work with the full set.
                bundle.putParcelableArrayList("measuresList", measures);
                bundle.putParcelable("KeyPoint", keyPoint);
                bundle.putString("ItemType", "Measure");
                bundle.putBoolean("isFromNotificiation", true);
                bundle.putString("measureLabel", measureLabel);
                bundle.putString("measuresLabel", measuresLabel);
                bundle.putString("keyPointLabel", keyPointLabel);
                bundle.putString("keyPointsLabel", keyPointsLabel);
                bundle.putString("objectiveLabel", objectiveLabel);
                bundle.putString("objectivesLabel", objectivesLabel);
                bundle.putString("keyResultLabel", keyResultLabel);
                bundle.putString("keyResultsLabel", keyResultsLabel);

                ((HomeActivity) context).ReplaceFragmentWithBundleOnBackStack(new MeasureDetailsContainerFragment(), bundle, "MeasuresContainer");
            } else {
                ((HomeActivity) context).ActionNotAuthorizedDialog();
            }
        }
    }

    KeyPoint keyPoint;
    /**
     * Receives every intermediate move made in onMoveItem.
     */
    private ReOrderMeasureCallback reOrderMeasureCallback;
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public MeasureViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates without attaching to the parent, as RecyclerView adds the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.all_userstory_measure_single_row, parent, false);
        return new MeasureViewHolder(view);
    }


    @Override
    public void onBindViewHolder(final MeasureViewHolder holder, int position) {

        if (holder == null) {
            return;
        }
        // The item is read from the list by position, so the position must be within the list's
        // size.
        Measure item = getItem(position);


        // Without a key point, the title falls back to the constant Tactic text.
        if (item.getKeyPoint() != null) {
            holder.measureKeyPointTitle.setText(StringCustomFunctions.getInstance().removeWhiteSpaces(item.getKeyPoint().getTitle()));
        } else {
            holder.measureKeyPointTitle.setText(ConstantsUtil.getInstance().Tactic);
        }

        if (item.getTargetValue() != null) {
            // The target value is rebuilt from its plain string form, so it has no exponent
            // notation before formatting.
            BigDecimal targetValueBigDecimal = new BigDecimal(item.getTargetValue().toPlainString());
            holder.measureTargetValue.setText(FormatsUtil.getInstance().getFormatedValue(targetValueBigDecimal));
        } else {
            holder.measureTargetValue.setText("");
        }
        // The badge background is mutated so that recolouring one card does not change other cards
        // that share the same drawable.
        GradientDrawable gv = (GradientDrawable) holder.status.getBackground().mutate();
        gv.setCornerRadius(50);
        // Only sub-statuses 1, 2 and 3 set the badge. Any other value clears its colour and text.
        if (item.getSubStatus() == 1) {
            gv.setColor(ContextCompat.getColor(Global.getContext(), R.color.DashboardOrange));
            holder.status.setText("IN PROGRESS");
        } else if (item.getSubStatus() == 2) {
            gv.setColor(ContextCompat.getColor(Global.getContext(), R.color.green));
            holder.status.setText("DONE");
        } else if (item.getSubStatus() == 3) {
            gv.setColor(ContextCompat.getColor(Global.getContext(), R.color.Red));
            holder.status.setText("MISSED");
        } else {
            gv.setColor(Color.TRANSPARENT);
            holder.status.setText("");
        }

        // The creation date is written for every item.
        holder.commitDateTextView.setText(FormatsUtil.getInstance().getTextViewFormatDateWithٍSlashes().format(item.getCreationDate()));
        // The due date becomes visible only when a key point with a due date exists. Otherwise its
        // text is cleared.
        if (item.getKeyPoint() != null) {
            if (item.getKeyPoint().getDueDate() != null) {
                holder.keyPointDueDate.setVisibility(View.VISIBLE);
                holder.keyPointDueDate.setText(FormatsUtil.getInstance().getMonthName().format(item.getKeyPoint().getDueDate()));

            } else {
                holder.keyPointDueDate.setText("");
            }
        } else {
            holder.keyPointDueDate.setText("");
        }

        // Status 1 sets the title colour and shows the due date. Other statuses leave both as they
        // were.
        if (item.getStatus() == 1) {
            holder.measureKeyPointTitle.setTextColor(context.getResources().getColor(R.color.C242928));
            holder.keyPointDueDate.setVisibility(View.VISIBLE);
        }
    }

    private Measure getItem(int position) {
        return measures.get(position);
    }


    /**
     * Appends to the current items without replacing them, then redraws the whole list.
     */
    public void addAll(ArrayList<Measure> keyPoints) {
        measures.addAll(keyPoints);
        notifyDataSetChanged();
    }

    /**
     * Any row can start a drag from any touch point.
     */
    @Override
    public boolean onCheckCanStartDrag(MeasureViewHolder holder, int position, int x, int y) {
        return true;
    }

    /**
     * Returning null leaves the drag range unrestricted. Drops are likewise always accepted in
     * onCheckCanDrop.
     */
    @Override
    public ItemDraggableRange onGetItemDraggableRange(MeasureViewHolder holder, int position) {
        return null;
    }

    @Override
    public boolean onCheckCanDrop(int draggingPosition, int dropPosition) {
        return true;
    }

    /**
     * Rebinds every row when a drag starts. onItemDragFinished does the same whatever the result.
     */
    @Override
    public void onItemDragStarted(int position) {
        notifyDataSetChanged();
    }

    @Override
    public void onItemDragFinished(int fromPosition, int toPosition, boolean result) {
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return measures.size();
    }
    /**
     * Implemented by the host to persist a new order. It takes the moved entity's id and its
     * previous and next neighbours' ids, where -1 means there is no neighbour.
     */
    public interface ReOrderMeasureCallback{
        void reOrderMeasure(int entityId,int previousEntityId,int nextEntityId);
    }
}
